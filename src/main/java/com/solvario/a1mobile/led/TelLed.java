/*
 * Integer codes for an LED's state. LEDViewManager maps each code to a steady action or to one of
 * its blink lists and ignores any other value.
 */
package com.solvario.a1mobile.led;

public class TelLed {
    public static final int STATE_OFF    = 0x00;
    public static final int STATE_ON     = 0x01;
    public static final int STATE_I240     = 0x02;
    public static final int STATE_I120     = 0x03;
    public static final int STATE_I60     = 0x04;
    public static final int STATE_MYLINE     = 0x05;
    public static final int STATE_MYHOLD     = 0x06;
    public static final int STATE_DISALE     = 0x07;

}
