/*
 * Reads one native value, compared against the constants for error (-1), NYC (0) or others (1).
 */
package jp.co.dorlelor.android.hardware;

public class SpecificChange {

	public static final int SPECIFIC_CHANGE_ERROR		= -1;
	public static final int SPECIFIC_CHANGE_NYC			= 0;
	public static final int SPECIFIC_CHANGE_OTHERS		= 1;
	

	native public int getSpecificChange();
	
	static {
		System.loadLibrary("SpecificChange");
    }
}
