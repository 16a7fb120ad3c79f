/*
 * Drives a power LED natively with one integer code: 0 turns it off, 1 turns it on, and 2 through
 * 12 choose the blink pattern constants below.
 */
package jp.co.dorlelor.android.hardware;

public class PowerLed {

	public static final int LED_OFF = 0;
	public static final int LED_ON	= 1;
	public static final int LED_BLINK_PATTERN1 = 2;
	public static final int LED_BLINK_PATTERN2 = 3;
	public static final int LED_BLINK_PATTERN3 = 4;
	public static final int LED_BLINK_PATTERN4 = 5;

	public static final int LED_BLINK_PATTERN5 = 6;
	public static final int LED_BLINK_PATTERN6 = 7;
	public static final int LED_BLINK_PATTERN7 = 8;
	public static final int LED_BLINK_PATTERN8 = 9;

	/**
	 * The codes stay consecutive: LED_BLINK_PATTERN8 is 9, so this constant continues at 10.
	 */
	public static final int LED_BLINK_PATTERN10 = 10;
	public static final int LED_BLINK_PATTERN60INT = 11;
	public static final int LED_BLINK_PATTERN240INT = 12;

	/**
	 * Takes any LED_ constant from LED_OFF (0) to LED_BLINK_PATTERN240INT (12).
	 */
	native public boolean setPowerLedPattern(int pattern);

	static {
		System.loadLibrary("PowerLed");
    }
}
