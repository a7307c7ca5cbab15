package ixlavik.huachen.app.androidn.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * An id for this phone, the same on every call: the MD5 of the Android id joined with the
 * device's build fields.
 */
public class GetDeviceId {

	private Context mContext;

	public GetDeviceId(Context context) {
		this.mContext = context;
	}

	public String getCombinedId() {
		String androidId = Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String buildId = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
				+ Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
		return Md5Utils.getMD5String(androidId + buildId).toUpperCase();
	}
}
