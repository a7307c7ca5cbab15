/*
 * Negative integer codes for network request failures: no network, unknown error, server error.
 */
package ixlavik.huachen.app.androidn.http;

public interface NetworkErrorType {
	// 请检查网络连接，稍后重试
	int NO_NETWORK = -1;
	// 未知错误
	int UNKNOW_ERROR = -2;
	// 服务器错误
	int SERVER_ERROR = -3;

}
