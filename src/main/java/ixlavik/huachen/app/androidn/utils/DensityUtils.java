package ixlavik.huachen.app.androidn.utils;

import android.content.Context;

public class DensityUtils {

	/**
	 * dp to whole pixels for this screen's density.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
