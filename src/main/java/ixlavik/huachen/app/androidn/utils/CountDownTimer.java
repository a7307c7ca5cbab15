package ixlavik.huachen.app.androidn.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Counts down to a time in the future, calling onTick every countDownInterval on the main thread
 * and onFinish when the time is up. cancel() stops any further callback.
 */
public abstract class CountDownTimer {

	private static final int MSG = 1;

	private final long mMillisInFuture;
	private final long mCountdownInterval;
	private long mStopTimeInFuture;
	private boolean mCancelled = false;

	public CountDownTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	public synchronized final void cancel() {
		mCancelled = true;
		mHandler.removeMessages(MSG);
	}

	public synchronized final CountDownTimer start() {
		mCancelled = false;
		if (mMillisInFuture <= 0) {
			onFinish();
			return this;
		}
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
		mHandler.sendMessage(mHandler.obtainMessage(MSG));
		return this;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			synchronized (CountDownTimer.this) {
				if (mCancelled) {
					return;
				}
				long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
				if (millisLeft <= 0) {
					onFinish();
				} else {
					long tickStart = SystemClock.elapsedRealtime();
					onTick(millisLeft);
					// The next tick comes one interval after this one started, or at the end
					// when less than one interval is left.
					long delay = millisLeft < mCountdownInterval ? millisLeft
							: mCountdownInterval - (SystemClock.elapsedRealtime() - tickStart);
					while (delay < 0) {
						delay += mCountdownInterval;
					}
					sendMessageDelayed(obtainMessage(MSG), delay);
				}
			}
		}
	};
}
