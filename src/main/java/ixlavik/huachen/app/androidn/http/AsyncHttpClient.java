package ixlavik.huachen.app.androidn.http;

/**
 * The app's HTTP client: hands every call on to the loopj android-async-http client.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

}
