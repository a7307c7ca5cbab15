/*
 * Mutable serializable bean for one ad banner, holding the picture address and the address opened
 * on tap, each read and written through a plain getter and setter pair.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

/**
 * 广告（轮播图）
 */
public class AdInfoDomain implements Serializable {

	// 图片地址
	private String bannerPicUrl;
	// 点击打开的地址
	private String bannerHUrl;

	public String getBannerPicUrl() {
		return bannerPicUrl;
	}

	public void setBannerPicUrl(String bannerPicUrl) {
		this.bannerPicUrl = bannerPicUrl;
	}

	public String getBannerHUrl() {
		return bannerHUrl;
	}

	public void setBannerHUrl(String bannerHUrl) {
		this.bannerHUrl = bannerHUrl;
	}
}
