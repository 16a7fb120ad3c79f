/*
 * Wraps a native cycle timer. The timeout constructor initializes it and throws
 * IllegalAccessException on failure, and finalize releases it. The no-argument constructor always
 * throws.
 */
package jp.co.dorlelor.android.hardware;

public class CycleTimer {

	public CycleTimer() throws Exception {
		throw new IllegalAccessException();
	}

	public CycleTimer(int timeout) throws Exception
	{
		if(false == CycleTimerInit(timeout)) {
			// Runs the native exit before throwing, even though initialization failed.
			CycleTimerExit();
			throw new IllegalAccessException();
		}
	}
	int fd = -1;

	@Override
	protected void finalize() throws Throwable {
		try {
			super.finalize();
		} finally {
			CycleTimerExit();
		}
	}

	native public int getCycleTimer();

	native public boolean clearCycleTimer();

	native private boolean CycleTimerInit(int timeout);

	native private boolean CycleTimerExit();

	static {
		System.loadLibrary("CycleTimer");
    }
}
