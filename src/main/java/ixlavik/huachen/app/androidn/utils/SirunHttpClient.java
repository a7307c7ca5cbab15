package ixlavik.huachen.app.androidn.utils;

import android.content.Context;

import org.apache.http.HttpEntity;

import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.http.AsyncHttpClient;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.http.RequestParams;

/**
 * One client shared by the whole app, so headers added to it (token, IOC header) go with every
 * later request. Relative paths are resolved against Urls.CONFIG_URL; a full address starting with
 * "http" is used as given.
 */
public class SirunHttpClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static AsyncHttpClient getClient() {
		return client;
	}

	public static void post(String url, AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), responseHandler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void post(Context context, String url, HttpEntity entity,
			String contentType, AsyncHttpResponseHandler responseHandler) {
		client.post(context, url, entity, contentType, responseHandler);
	}

	public static void getUrl(String url, AsyncHttpResponseHandler responseHandler) {
		client.get(url, responseHandler);
	}

	public static void postUrl(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(url, params, responseHandler);
	}

	private static String getAbsoluteUrl(String url) {
		if (url.startsWith("http")) {
			return url;
		}
		return Urls.CONFIG_URL + url;
	}
}
