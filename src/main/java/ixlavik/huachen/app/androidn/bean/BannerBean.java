/*
 * Holder for one banner page: the three values are set once in the constructor and only read
 * afterwards, since there are no setters.
 */
package ixlavik.huachen.app.androidn.bean;

import java.io.Serializable;

/**
 * 轮播图的一页：标题、图片地址、点击打开的地址
 */
public class BannerBean implements Serializable {

	// 标题
	private String title;
	// 图片地址
	private String imageUrl;
	// 点击打开的地址
	private String linkUrl;

	public BannerBean(String title, String imageUrl, String linkUrl) {
		this.title = title;
		this.imageUrl = imageUrl;
		this.linkUrl = linkUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
