/*
 * Starts a native version-up, with the argument taking SDCARD (0) or NETWORK (1).
 */
package jp.co.dorlelor.android.hardware;

public class VersionUp {

	native public boolean startVersionUp(int num);
	public static final int SDCARD = 0;
	public static final int NETWORK =1;
	
	static {
		System.loadLibrary("VersionUp");
    }
}
