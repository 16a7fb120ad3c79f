/*
 * Reads the hook state natively, where -1 is error, 0 on and 1 off. It registers or removes a
 * native callback, and sets or reads the scan interval and the on and off detection times.
 */
package jp.co.dorlelor.android.hardware;

public class HookStatus {

	public static final int HOOK_STATUS_ERROR		= -1;
	public static final int HOOK_STATUS_ON			= 0;
	public static final int HOOK_STATUS_OFF			= 1;

	public native int getHookStatus();

	public native boolean setHookStatusCallback();
	public native void removeHookStatusCallback();

	public native boolean setParametersScanInterval(int interval);
	public native int getParametersScanInterval();
	public native boolean setParametersDetectOn(int time);
	public native int getParametersDetectOn();
	public native boolean setParametersDetectOff(int time);
	public native int getParametersDetectOff();
	
	/**
	 * Does nothing by default; a subclass overrides it to handle a status value.
	 */
	public void onHookStatusChanged(int status) {
		// オーバーライドしてください。
	}

	static {
		System.loadLibrary("HookStatus");
    }
}
