// Stand-in for the Umeng push SDK (com.umeng.message), not the real library: the push cloud
// service can't be reached or rebuilt here and the served SDK needs native libraries.
package com.umeng.message;

/**
 * Result of {@link PushAgent#register}: the device token, or an error code and text.
 */
public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
