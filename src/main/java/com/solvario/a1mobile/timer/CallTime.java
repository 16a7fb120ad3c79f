package com.solvario.a1mobile.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.solvario.a1mobile.util.LogWrapper;

/**
 * Call time timer. It reports the seconds elapsed since its start to the listener once a second,
 * on the main thread, until cancelTimer is called.
 */
public class CallTime {
	private static final String tag = "CallTime";

	/**
	 * Receives the elapsed call time.
	 */
	public interface OnTickListener {
		void onTickForCallTimeElapsed(long seconds);
	}

	private final OnTickListener mListener;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Start time in SystemClock.elapsedRealtime milliseconds.
	 */
	private long mStartTime;

	private boolean mRunning = false;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			periodicUpdateTimer(false);
		}
	};

	public CallTime(OnTickListener listener) {
		mListener = listener;
	}

	/**
	 * Reports the elapsed time and schedules the next report at the next whole second.
	 * @param start : true starts the count at 0 seconds, false continues a running count
	 */
	public void periodicUpdateTimer(boolean start) {
		long now = SystemClock.elapsedRealtime();
		if (start) {
			LogWrapper.i(10, tag, "periodicUpdateTimer start");
			mHandler.removeCallbacks(mTick);
			mStartTime = now;
			mRunning = true;
		} else if (!mRunning) {
			return;
		}

		long elapsed = now - mStartTime;
		if (mListener != null) {
			mListener.onTickForCallTimeElapsed(elapsed / 1000);
		}
		mHandler.postDelayed(mTick, 1000 - (elapsed % 1000));
	}

	public void cancelTimer() {
		LogWrapper.i(10, tag, "cancelTimer");
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}
}
