/*
 * Native on/off switch for the second remote control setting; the constants give the error (-1),
 * on (0) and off (1) status codes.
 */
package jp.co.dorlelor.android.hardware;

public class RemoteControl2 {
	public static final int REMOTECONTROL2_ERROR		= -1;
	public static final int REMOTECONTROL2_ON			= 0;
	public static final int REMOTECONTROL2_OFF			= 1;

	public native boolean setRemoteControl2(int num);
	public native int getRemoteControl2Status();


	static {
		System.loadLibrary("RemoteControl2");
    }
}
