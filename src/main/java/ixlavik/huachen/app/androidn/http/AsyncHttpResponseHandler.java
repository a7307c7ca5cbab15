package ixlavik.huachen.app.androidn.http;

import android.os.Message;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's response callback: the loopj handler, whose onStart, onSuccess(int, Header[], String),
 * onFailure(Throwable, String) and onFinish the screens override. loopj's main-thread Handler holds
 * its callback only weakly, and the screens keep no other reference to their anonymous callbacks,
 * so a callback is kept here from its first message until its finish message has been handled;
 * otherwise a garbage collection in between drops the answer unseen.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	private static final Set<AsyncHttpResponseHandler> PENDING = Collections
			.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	@Override
	protected void sendMessage(Message msg) {
		PENDING.add(this);
		super.sendMessage(msg);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == FINISH_MESSAGE) {
			PENDING.remove(this);
		}
	}
}
