// Stand-in for the Umeng push SDK (com.umeng.message), not the real library: the push cloud
// service can't be reached or rebuilt here and the served SDK needs native libraries.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.common.UmLog;
import com.umeng.message.entity.UMessage;

/**
 * Message statistics. There is no cloud to report to, so clicks and dismissals are only logged.
 */
public class UTrack {

    private static final String TAG = "UTrack";

    private static UTrack sInstance;

    /** Answer of an alias operation: whether it worked, and a message. */
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }

    private UTrack() {
    }

    public static synchronized UTrack getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UTrack();
        }
        return sInstance;
    }

    public void trackMsgClick(UMessage msg) {
        UmLog.d(TAG, "click msg_id=" + msg.msg_id);
    }

    public void trackMsgDismissed(UMessage msg) {
        UmLog.d(TAG, "dismiss msg_id=" + msg.msg_id);
    }
}
