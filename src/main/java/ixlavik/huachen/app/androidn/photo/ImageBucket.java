/*
 * Holds one album folder: its name, an image count and its image items.
 */
package ixlavik.huachen.app.androidn.photo;

import java.util.List;

/**
 * 文件夹类
 *
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
