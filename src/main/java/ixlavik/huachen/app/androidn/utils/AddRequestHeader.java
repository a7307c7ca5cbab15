/*
 * Reads the stored token from PrefHelper and, only when it is non-empty, sends it as the
 * Authorization header on the given client.
 */
package ixlavik.huachen.app.androidn.utils;

import android.content.Context;
import android.text.TextUtils;

import ixlavik.huachen.app.androidn.http.AsyncHttpClient;

public class AddRequestHeader {

	public synchronized static void addHeader(AsyncHttpClient asyncHttpClient, Context context) {
		if (!TextUtils.isEmpty(PrefHelper.getTokenId(context))) {
			String token = PrefHelper.getTokenId(context);
			asyncHttpClient.addHeader("Authorization", token);
		}
	}
	
}
