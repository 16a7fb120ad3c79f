/*
 * Constants for driving the DSP: attenuator slot indices, bit flags for DSP processing states,
 * path channel numbers, volume codes in 3 dB steps, per-device level tables built from those
 * codes, and default and initial echo canceller settings. ATT_NUM matches the DspAtt slot count,
 * and EC_SET_NUM matches the length of both echo canceller arrays. All arrays are final references
 * with writable elements, so a caller that changes an entry changes it for every user.
 */
package com.solvario.a1mobile.define;

public class DefineDsp {
    /* DSP制御コマンド */
    public static class DspAtt {
        /**
         * Slot indices run from 0 to 20 without gaps, 21 in all, which is the ATT_NUM count below;
         * Ain1 is 0 and S13 is 20.
         */
        public static final int Ain1 = 0; /* Ain1Attch */
        public static final int Ain2 = 1; /* Ain2Attch */
        public static final int Dout1 = 2; /* DoutAttch */
        public static final int Dout2 = 3;
        public static final int Din1 = 4; /* DinAttch */
        public static final int Din2 = 5;
        public static final int Aout1 = 6; /* AoutAttch */
        public static final int Aout2 = 7; /* AoutAttch */
        public static final int S1 = 8; /* S1AttchIn */
        public static final int S2 = 9; /* S2AttchIn */
        public static final int S3 = 10; /* S3AttchIn */
        public static final int S4 = 11; /* S4AttchIn */
        public static final int S5 = 12; /* S5AttchIn */
        public static final int S6 = 13; /* S6AttchIn */
        public static final int S7 = 14; /* S7AttchIn */
        public static final int S8 = 15; /* S8AttchIn */
        public static final int S9 = 16; /* S9AttchIn */
        public static final int S10 = 17; /* S10AttchIn */
        public static final int S11 = 18; /* S11AttchIn */
        public static final int S12 = 19; /* S12AttchIn */
        public static final int S13 = 20; /* S13AttchIn */
    }

    /* DSP設定値 */
    public static final int DSP_SW00 = 0x00000001; /* 0 停止状態 */
    /**
     * Like DSP_SW00 (0x01), each flag is 1 << n for the n in its comment, e.g. DSP_SW05 is 1 << 5
     * = 0x20; distinct bits let several states be combined with OR and tested with AND, and
     * DSP_SW24 at bit 24 keeps them all inside a positive int.
     */
    public static final int DSP_SW01 = 0x00000002; /* 1 ウォームアップ完了待ち */
    public static final int DSP_SW02 = 0x00000004; /* 2 Vch設定実行中 */
    public static final int DSP_SW03 = 0x00000008; /* 3 Vch設定完了 待ち */
    public static final int DSP_SW04 = 0x00000010; /* 4 パス設定要求待ち */
    public static final int DSP_SW05 = 0x00000020; /* 5 パス設定・STROBE設定実行中 */
    public static final int DSP_SW06 = 0x00000040; /* 6 パス設定・STROBE設定完了 待ち */

    public static final int DSP_SW07 = 0x00000080; /* 7 通話路0 科特・逆特 設定実行中 */
    public static final int DSP_SW08 = 0x00000100; /* 8 通話路0 科特・逆特 設定完了 待ち */
    public static final int DSP_SW09 = 0x00000200; /* 9 通話路0 Tone発生実行中 */
    public static final int DSP_SW10 = 0x00000400; /* 10 通話路0 Tone発生完了 待ち */
    public static final int DSP_SW11 = 0x00000800; /* 11 通話路0 Tone停止実行中 */
    public static final int DSP_SW12 = 0x00001000; /* 12 通話路0 Tone停止完了 待ち */

    public static final int DSP_SW13 = 0x00002000; /* 13 通話路1 科特・逆特 設定実行中 */
    public static final int DSP_SW14 = 0x00004000; /* 14 通話路1 科特・逆特 設定完了 待ち */
    public static final int DSP_SW15 = 0x00008000; /* 15 通話路1 Tone発生実行中 */
    public static final int DSP_SW16 = 0x00010000; /* 16 通話路1 Tone発生完了 待ち */
    public static final int DSP_SW17 = 0x00020000; /* 17 通話路1 Tone停止実行中 */
    public static final int DSP_SW18 = 0x00040000; /* 18 通話路1 Tone停止完了 待ち */

    public static final int DSP_SW19 = 0x00080000; /* 19 Attenuator設定実行中 */
    public static final int DSP_SW20 = 0x00100000; /* 20 Attenuator設定完了 待ち */

    public static final int DSP_SW21 = 0x00200000; /* 21 自己診断実行中 */
    public static final int DSP_SW22 = 0x00400000; /* 22 自己診断実行完了 待ち */
    public static final int DSP_SW23 = 0x00800000; /* 23 未使用 */
    public static final int DSP_SW24 = 0x01000000; /* 24 未使用 */

    public static final int PATH_CH1 = 0;
    public static final int PATH_CH2 = 1;

    /**
     * Codes rise by one for each 3 dB step in the names, from 0x00 for VOLUME_36dB to 0x0F for
     * VOLUME9dB, with VOLUME0dB at 0x0C and the underscored names taking the codes below it;
     * VOLUME_9dB is 0x09, three steps under 0x0C, and every code fits in four bits.
     */
    public static final int VOLUME_36dB = 0x00;
    public static final int VOLUME_33dB = 0x01;
    public static final int VOLUME_30dB = 0x02;
    public static final int VOLUME_27dB = 0x03;
    public static final int VOLUME_24dB = 0x04;
    public static final int VOLUME_21dB = 0x05;
    public static final int VOLUME_18dB = 0x06;
    public static final int VOLUME_15dB = 0x07;
    public static final int VOLUME_12dB = 0x08;
    public static final int VOLUME_9dB = 0x09;
    public static final int VOLUME_6dB = 0x0A;
    public static final int VOLUME_3dB = 0x0B;
    public static final int VOLUME0dB = 0x0C;
    public static final int VOLUME3dB = 0x0D;
    public static final int VOLUME6dB = 0x0E;
    public static final int VOLUME9dB = 0x0F;

    /**
     * EC_SETTING and EC_SETTING_INIT below each hold exactly this many shorts.
     */
    public static final int EC_SET_NUM = 12; // エコーキャンセラ設定の数
    /**
     * Equals the number of DspAtt slots, 0 to 20. The level tables below hold ascending codes,
     * five each except SIDETONE_ATT with six, so valid indices are 0 to 4 (0 to 5 for side tone);
     * CALLING_ATT_OUT steps two codes (6 dB) at a time, from 0x07 to 0x0F, while the others step
     * one code, e.g. HANDSET_ATT spans 0x09 to 0x0D.
     */
    public static final int ATT_NUM = 21; // アッテネータ設定の数

    // 受話器アッテネータの増幅率
    public static final int[] HANDSET_ATT = new int[] { VOLUME_9dB, VOLUME_6dB, VOLUME_3dB, VOLUME0dB, VOLUME3dB };
    // スピーカアッテネータの増幅率
    public static final int[] SPEAKER_ATT = new int[] { VOLUME_9dB, VOLUME_6dB, VOLUME_3dB, VOLUME0dB, VOLUME3dB };
    // 呼毎出力ATTの増幅率（大音量対応）
    public static final int[] CALLING_ATT_OUT = new int[] { VOLUME_15dB, VOLUME_9dB, VOLUME_3dB, VOLUME3dB, VOLUME9dB };
    // 着信時トーン受話器アッテネータ増幅率
    public static final int[] HANDTONE_ATT_OUT = new int[] { VOLUME_12dB, VOLUME_9dB, VOLUME_6dB, VOLUME_3dB, VOLUME0dB };
    // 着信時トーンスピーカアッテネータ増幅率
    public static final int[] SPEAKERTONE_ATT_OUT = new int[] { VOLUME_18dB, VOLUME_15dB, VOLUME_12dB, VOLUME_9dB, VOLUME_6dB };
    // 着信時トーンヘッドセットアッテネータ増幅率
    public static final int[] HEADTONE_ATT_OUT = new int[] { VOLUME_18dB, VOLUME_15dB, VOLUME_12dB, VOLUME_9dB, VOLUME_6dB };
    // 応動時トーンアッテネータの増幅率
    public static final int[] HANDOUT_ATT = new int[] { VOLUME_12dB, VOLUME_9dB, VOLUME_6dB, VOLUME_3dB, VOLUME0dB };
    // サイドトーンアッテネータの増幅率
    public static final int[] SIDETONE_ATT = new int[] { VOLUME_15dB, VOLUME_12dB, VOLUME_9dB, VOLUME_6dB, VOLUME_3dB, VOLUME0dB };

    // デフォルトエコーキャンセラ設定値（ＨＳ、ＳＰ、ＨＦなどの設定）
    public static final short[] EC_SETTING = new short[] { 0x0001, 0x0007, 0x0000, 0x0006, // 内容：ＨＳ
                                                           (short) (-4), (short) (-10),
                                                           (short) (-5), 0x000E, // 内容：Ｓｐｃ
                                                           0x0000, (short) 200, (short) 100, 0x0000 }; // LoudANR設定

    /**
     * All zero except the last two entries, 0x28 (40) and 4, whereas EC_SETTING sets most of its
     * twelve entries, including negative values such as -4 and -10.
     */
    public static final short[] EC_SETTING_INIT = new short[] { 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000,
                                                                0x0000, 0x0000, 0x0000, 0x0000, 0x0028, 0x0004 }; // LoudANR設定

}
