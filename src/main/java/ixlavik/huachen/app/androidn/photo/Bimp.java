package ixlavik.huachen.app.androidn.photo;

import java.util.ArrayList;

/**
 * The images chosen in the album, shared between screens.
 */
public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
