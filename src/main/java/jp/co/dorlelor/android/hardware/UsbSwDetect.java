/*
 * Reads the USB switch detection state natively, where -1 is error, 0 on and 1 off, and registers
 * or removes a native callback for changes.
 */
package jp.co.dorlelor.android.hardware;

public class UsbSwDetect {

	public static final int USBSW_DETECT_ERROR		= -1;
	public static final int USBSW_DETECT_ON			= 0;
	public static final int USBSW_DETECT_OFF		= 1;

	public native boolean setUsbSwDetectCallback();

	public native void removeUsbSwDetectCallback();
	
	/**
	 * Does nothing by default; a subclass overrides it to handle a status value.
	 */
	public void onUsbSwDetectChanged(int status) {
		// オーバーライドしてください。
	}

	public native int getUsbSwDetect();

	static {
		System.loadLibrary("UsbSwDetect");
    }
}
