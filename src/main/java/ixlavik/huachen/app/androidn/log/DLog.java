package ixlavik.huachen.app.androidn.log;

import android.util.Log;

/**
 * App log. Writes only while DavidConstant.SHOW_NORMAL_LOG (that is Constants.isDebug) is on.
 */
public class DLog {

	private static final String TAG = "DLog";

	public static void e(String msg) {
		if (DavidConstant.SHOW_NORMAL_LOG) {
			Log.e(TAG, msg);
		}
	}
}
