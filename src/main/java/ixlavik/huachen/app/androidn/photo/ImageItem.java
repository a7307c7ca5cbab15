package ixlavik.huachen.app.androidn.photo;

/**
 * One image from the device's media store.
 */
public class ImageItem {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	/** Position in the caller's photo list this image was chosen for. */
	private int picPosition;

	public void setPicPosition(int picPosition) {
		this.picPosition = picPosition;
	}
}
