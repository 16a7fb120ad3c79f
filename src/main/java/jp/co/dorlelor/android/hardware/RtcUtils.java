package jp.co.dorlelor.android.hardware;

/**
 * Clock values are int seconds, limited to the 32-bit signed range.
 */
public class RtcUtils {

	//Gets system clock of linux
	native public int  getRtcTime();

	//Sets system clock of linux
	native public boolean  setRtcTime(int second);

	static {
		System.loadLibrary("RtcUtils");
    }
}
