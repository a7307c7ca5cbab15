package ixlavik.huachen.app.androidn.http;

import android.os.Message;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's response callback: the loopj handler, whose onStart, onSuccess(int, Header[], String),
 * onFailure(Throwable, String) and onFinish the screens override.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

    /**
     * loopj 1.4.4 hands each answer to the main thread through a handler that holds the callback
     * only weakly, and the screens keep no reference to their callbacks: one collected before the
     * main thread gets to it loses its answer. A callback is kept here from its start to its finish.
     */
    private static final Set<AsyncHttpResponseHandler> UNDER_WAY =
            Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

    @Override
    protected void sendMessage(Message message) {
        if (message.what == START_MESSAGE) {
            UNDER_WAY.add(this);
        }
        super.sendMessage(message);
    }

    @Override
    protected void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == FINISH_MESSAGE) {
            UNDER_WAY.remove(this);
        }
    }
}
