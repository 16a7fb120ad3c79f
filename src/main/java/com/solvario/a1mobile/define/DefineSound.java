/*
 * Declares only int constants for the sound code, grouped by prefix: CCVOL_ values, CH_ flags, the
 * MAX_VOLUME cap and CCSP_ values. It has no methods or state.
 */
package com.solvario.a1mobile.define;

public class DefineSound {

    public static final int CCVOL_SPK = 0x22;
    public static final int CCVOL_HAND = 0x21;
    public static final int CCVOL_DTMF = 0x100;
    public static final int CCVOL_HAND_OUT = 0x24;
    public static final int CCVOL_SIDE = 0x25;
    public static final int CCVOL_SPK_TONE = 0x32;
    public static final int CCVOL_HAND_TONE = 0x31;
    public static final int CCVOL_CYAKU = 0x23;

    public static final int CH_TRUE = 1;
    public static final int CH_FALSE = 0;
    /**
     * CH_HOLD_FAKE, CH_HOLD_OUT and CH_HOLD are 0x10, 0x20 and 0x40, so each uses its own single
     * bit and none overlaps CH_TRUE or CH_FALSE.
     */
    public static final int CH_HOLD_OUT = 0x20;

    public static final int CH_HOLD_FAKE = 0x10;
    public static final int CH_HOLD = 0x40;

    /*static define*/
    public static final int MAX_VOLUME = 0x05;

    /**
     * Several CCSP values are shared: ONHK and CHIDLE are both 0x20, and SPK and CH1 are both
     * 0x21. A received value alone cannot tell which of these names was meant.
     */
    public static final int CCSP_ONHK = 0x20;
    public static final int CCSP_CHIDLE = 0x20;
    public static final int CCSP_MIC = 0x22;
    public static final int CCSP_SPK = 0x21;
    public static final int CCSP_CH1 = 0x21;
    public static final int CCSP_CHSAME = 0x30;
    public static final int CCSP_CH1SOWA = 0x32;
    public static final int CCSP_HDST = 0x24;
    public static final int CCSP_HDST_SPK = 0x25;
    public static final int CCSP_HDSTMUTE = 0x23;
    public static final int CCSP_CHHOLD = 0x26;
    public static final int CCSP_SDP_HOLD = 0x42;

}
