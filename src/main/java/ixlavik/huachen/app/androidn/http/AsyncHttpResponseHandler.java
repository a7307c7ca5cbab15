package ixlavik.huachen.app.androidn.http;

/**
 * The app's response callback: the loopj handler, whose onStart, onSuccess(int, Header[], String),
 * onFailure(Throwable, String) and onFinish the screens override.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

}
