// Stand-in for the Umeng push SDK (com.umeng.message), not the real library: the push cloud
// service can't be reached or rebuilt here and the served SDK needs native libraries.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.umeng.message.common.UmLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Push entry point. Registration succeeds locally: the device gets a token made once and kept in
 * shared preferences. Aliases live in memory, per alias type. Messages come in through
 * {@link #deliverMessage}, which starts the service class set by {@link #setPushIntentServiceClass}
 * with the message JSON in the extra "body", as the SDK does when a push arrives.
 */
public class PushAgent {

    private static final String TAG = "PushAgent";
    private static final String PREFS = "umeng_push";
    private static final String KEY_TOKEN = "device_token";

    private static PushAgent sInstance;

    private final Context mContext;
    private final Map<String, List<String>> mAliases = new HashMap<String, List<String>>();
    private Class<? extends UmengMessageService> mServiceClass;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    /** Answers with this device's token (made on first use). */
    public void register(IUmengRegisterCallback callback) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        callback.onSuccess(token);
    }

    public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
        mServiceClass = serviceClass;
    }

    public void addAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        List<String> list = aliasList(aliasType);
        if (!list.contains(alias)) {
            list.add(alias);
        }
        callBack.onMessage(true, "alias " + alias + " added");
    }

    /** Binds the alias as the only one of its type. */
    public void addExclusiveAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        List<String> list = aliasList(aliasType);
        list.clear();
        list.add(alias);
        callBack.onMessage(true, "alias " + alias + " added");
    }

    public void removeAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        boolean removed = aliasList(aliasType).remove(alias);
        callBack.onMessage(removed, removed ? "alias " + alias + " removed" : "alias " + alias + " not found");
    }

    /** The aliases now bound under a type (a copy). */
    public List<String> getAliases(String aliasType) {
        return new ArrayList<String>(aliasList(aliasType));
    }

    /**
     * Hands one message (the SDK's message JSON) to the registered message service, the way the
     * SDK does when a push arrives.
     */
    public void deliverMessage(String body) {
        if (mServiceClass == null) {
            UmLog.e(TAG, "no push service class set; message dropped");
            return;
        }
        Intent intent = new Intent(mContext, mServiceClass);
        intent.putExtra("body", body);
        mContext.startService(intent);
    }

    private List<String> aliasList(String aliasType) {
        List<String> list = mAliases.get(aliasType);
        if (list == null) {
            list = new ArrayList<String>();
            mAliases.put(aliasType, list);
        }
        return list;
    }
}
