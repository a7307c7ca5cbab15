// Stand-in for the Umeng push SDK (com.umeng.message), not the real library: the push cloud
// service can't be reached or rebuilt here and the served SDK needs native libraries.
package com.umeng.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's push handler. Each start intent is one message (its JSON in the extra
 * "body"); it is handed to {@link #onMessage} and the service stops when done. Messages are
 * started by {@link PushAgent#deliverMessage}; the subclass must be declared as a service in the
 * manifest.
 */
public abstract class UmengMessageService extends Service {

    public abstract void onMessage(Context context, Intent intent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessage(this, intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
