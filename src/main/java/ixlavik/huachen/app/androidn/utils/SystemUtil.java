package ixlavik.huachen.app.androidn.utils;

import android.os.Build;

public class SystemUtil {

	/** The phone maker's brand. */
	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	/** The phone model. */
	public static String getSystemModel() {
		return Build.MODEL;
	}
}
