/*
 * Native handset codec switch from the HandsetCodec library, with constants for the error (-1), on
 * (0) and off (1) status values.
 */
package jp.co.dorlelor.android.hardware;

public class HandsetCodec {
	public static final int HANDSETCODEC_ERROR		= -1;
	public static final int HANDSETCODEC_ON			= 0;
	public static final int HANDSETCODEC_OFF		= 1;

	public native boolean setHandsetCodec(int rated_current);
	public native int getHandsetCodecStatus();

	static {
		System.loadLibrary("HandsetCodec");
    }
}
