package ixlavik.star.lockpattern.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtil {

	/**
	 * Scales the source so it covers the panel, then crops the top-left panelWidth x panelHeight
	 * region. The crop needs the scaled bitmap to be at least that large in both dimensions.
	 */
	public static Bitmap resizeBitmap(int panelWidth, int panelHeight, Bitmap sourceBitmap) {
		float scaleX = panelWidth / (float) sourceBitmap.getWidth();
		float scaleY = panelHeight / (float) sourceBitmap.getHeight();

		// When the two factors differ, the larger one is used, so neither side ends up smaller
		// than the panel.
		float scaleFactor = 1.0f;

		// Pick the horizontal factor unless none of its cases apply
		if ((scaleX < scaleY || scaleY < 1) && (scaleX < scaleY || scaleX >= 1) && (scaleX < 1 || scaleY >= 1)) {
		} else {
			scaleFactor = scaleX;
		}

		// Pick the vertical factor unless none of its cases apply
		if ((scaleY <= scaleX || scaleX < 1) && (scaleY <= scaleX || scaleY >= 1) && (scaleX >= 1 || scaleY < 1)) {
		} else {
			scaleFactor = scaleY;
		}

		Matrix matrix = new Matrix();
		matrix.postScale(scaleFactor, scaleFactor);
		Bitmap scaledByPivot = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(),
				sourceBitmap.getHeight(), matrix, true);

		// For a 200x100 source and a 100x100 panel, the factors are 0.5 and 1.0, so 1.0 is used
		// and the left 100x100 is kept.
		return Bitmap.createBitmap(scaledByPivot, 0, 0, panelWidth, panelHeight);
	}
}
