package ixlavik.huachen.app.androidn.http;

/**
 * Form and file parameters of a request, kept by the loopj RequestParams.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

}
