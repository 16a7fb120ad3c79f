/*
 * Native speaker mute switch from the SpeakerMute library; the constants give the error (-1), on
 * (0) and off (1) status codes.
 */
package jp.co.dorlelor.android.hardware;

public class SpeakerMute {

	public static final int SPEAKERMUTE_ERROR		= -1;
	public static final int SPEAKERMUTE_ON			= 0;
	public static final int SPEAKERMUTE_OFF			= 1;
	
	public native boolean setSpeakerMute(int status);
	public native int getSpeakerMuteStatus();

	static {
		System.loadLibrary("SpeakerMute");
    }
}
