/*
 * Holds the lookup data the keypad screens need: LED state codes, theme and mode indices, shared
 * display strings, and arrays that map numeric button codes to Android view ids and theme indices
 * to drawable resources. Entries are paired by position. Entry i of a code array belongs with
 * entry i of the matching id array, and the theme arrays are read with THEME_W or THEME_B as the
 * index. The static strings are shared by all callers, while every array is a per-instance field
 * created anew with each DefineElement.
 */
package com.solvario.a1mobile.define;

import com.solvario.a1mobile.R;

/**
 * The class has no methods. Every array field is a non-final instance field, so each instance gets
 * its own arrays, and changing one instance's entries leaves other instances unchanged.
 */
public class DefineElement {
    /**
     * The sixteen _OFF and _ON codes in this group are all distinct and together cover 0 through
     * 15, so one code names both the indicator and its state. LK and PK each have two on codes
     * (GON and RON), and RECV takes the top pair, 14 and 15.
     */
    public static final int LED_SPK_OFF = 1;
    public static final int LED_SPK_ON = 8;
    public static final int LED_SET_OFF = 2;
    public static final int LED_SET_ON = 9;
    public static final int LED_MUTE_OFF = 3;
    public static final int LED_MUTE_ON = 10;
    public static final int LED_LK_OFF = 0;
    public static final int LED_LK_GON = 6;
    public static final int LED_LK_RON = 7;
    public static final int LED_PK_OFF = 5;
    public static final int LED_PK_GON = 12;
    public static final int LED_PK_RON = 13;
    public static final int LED_HOLD_OFF = 4;
    public static final int LED_HOLD_ON = 11;
    public static final int LED_RECV_OFF = 14;
    public static final int LED_RECV_ON = 15;

    /**
     * This is a separate numbering from the state codes above and runs 0 through 6. LED_SPK is 2
     * here while LED_SPK_OFF is 1, so a value from one group does not stand for the same indicator
     * in the other.
     */
    public static final int LED_SPK = 2;
    public static final int LED_SET = 1;
    public static final int LED_MUTE = 3;
    public static final int LED_LK = 0;
    public static final int LED_PK = 5;
    public static final int LED_HOLD = 4;
    public static final int LED_INCOMING = 6;


    public static final int MODE_NOMAL = 0;
    public static final int MODE_LIGHT = 1;

    /**
     * 0 and 1 are the two valid indices into every THEME_LED_ array below. Entry 0 is the non-blk
     * or white drawable and entry 1 the blk or black one; the PK_CALL arrays differ at index 0.
     */
    public static final int THEME_W = 0;//white
    public static final int THEME_B = 1;//black


    /**
     * These strings are static but not final, so one value is shared by every instance and any
     * code may reassign it. They start empty.
     */
    public static String TEXT_PLC_DIAL = ""; //diaログ
    public static String TEXT_PLC_DIAL2 = ""; //diaログ
    public static String TEXT_PLC_DIAL3 = ""; //diaログ
    public static String TEXT_PLC_DIAL4 = ""; //diaログ
    public static String TEXT_PLC_DIAL5 = ""; //diaログ
    public static String TEXT_PLC_DIAL6 = ""; //diaログ

    public static String TEXT_PLC_ASPCALL = "";
    public static String TEXT_PLC_ASPTEXT1 = "";
    public static String TEXT_PLC_ASPTEXT2 = "";
    public static String TEXT_PLC_ASPTEXT3 = "";
    public static String TEXT_PLC_ASPTEXT4 = "";
    public static String TEXT_PLC_ASPTEXT5 = "";

    public static String TEXT_PLC_MYNUM = ""; //自端末番号
    public static String TEXT_PLC_CALLNUM = ""; //相手の端末番号
    public static String TEXT_PLC_CALLNAME = ""; //発信者SUB番号
    public static String TEXT_PLC_CALLSTT = ""; //着信ステータス
    public static String TEXT_PLC_CALLREASON = ""; //着信理由
    public static String TEXT_PLC_DURATION = "";    //通話時間

    public static String TEXT_PLC_CATCHNUM = ""; //捕捉相手の端末番号
    public static String TEXT_PLC_CATCHNAME = ""; //発信者SUB番号
    public static String TEXT_PLC_CATCHSTT = ""; //着信ステータス

    public static String TEXT_PLC_RENEWSTT = ""; //更新ステータス

    /**
     * These index constants 0 to 5 match the six positions in TEXT_FIELD and TEXT_LAYOUT_ID.
     */
    public static final class TextPosition {
        public static final int DIAL = 0;
        public static final int DIAL2 = 1;
        public static final int DIAL3 = 2;
        public static final int DIAL4 = 3;
        public static final int DIAL5 = 4;
        public static final int DIAL6 = 5;
    }


    /**
     * The array is built per instance from the static TEXT_PLC_DIAL fields, so it holds the
     * references those fields had at construction. Assigning a new string to TEXT_PLC_DIAL later
     * leaves this array unchanged, and writing into this array does not change the static field.
     */
    public String[] TEXT_FIELD = {
            TEXT_PLC_DIAL, //前
            TEXT_PLC_DIAL2, //前々
            TEXT_PLC_DIAL3,
            TEXT_PLC_DIAL4,
            TEXT_PLC_DIAL5,
            TEXT_PLC_DIAL6,
    };

    /**
     * Paired by index with TEXT_FIELD: entry i belongs to view lcd_(i+1). For example,
     * TextPosition.DIAL2 = 1 selects lcd_2.
     */
    public final int[] TEXT_LAYOUT_ID = {
            R.id.lcd_1, //前
            R.id.lcd_2, //前々
            R.id.lcd_3,
            R.id.lcd_4,
            R.id.lcd_5,
            R.id.lcd_6,
    };


    /**
     * Fifteen codes paired by index with DIAL_TAB_BUTTON_ID, so 108 goes with dial_del_hide, 69
     * with button_login and 32 with button_onhook. Adding or reordering an entry here needs the
     * same change there.
     */
    public int[] DIAL_TAB_BUTTON = {
            49,
            50,
            51,
            52,
            53,
            54,
            55,
            56,
            57,
            42,//ast
            48,//0
            35,//shp

            108,//del

            //アイコン
            69,//login
            32,//button_onhook
    };


    public int[] DIAL_TAB_BUTTON_ID = {
            R.id.button_1,
            R.id.button_2,
            R.id.button_3,
            R.id.button_4,
            R.id.button_5,
            R.id.button_6,
            R.id.button_7,
            R.id.button_8,
            R.id.button_9,
            R.id.button_ast,
            R.id.button_0,
            R.id.button_shp,

            R.id.dial_del_hide,
            R.id.button_login,
            R.id.button_onhook,
    };

    /**
     * These view ids have no entry in DIAL_TAB_BUTTON, so no button code maps to them.
     */
    public int[] DIAL_TAB_OTHER_BUTTON_ID = {
            R.id.button_keitai, //携帯
            R.id.button_back,
            R.id.dial_onetouch_button,
    };

    /**
     * 36 codes in all: 161 to 191 in steps of one for lk_1 to lk_31, then 123 to 127 for lk_32 to
     * lk_36. So code 161 + i maps to lk_(i+1) only for i up to 30, and code 123 sits at index 31.
     */
    public int[] LK_BUTTON = {
            161,//a
            162,//b
            163,//c
            164,//d
            165,//e
            166,//f
            167,//G
            168,
            169,
            170,
            171,//k
            172,//l
            173,
            174,
            175,
            176,//p
            177,
            178,
            179,
            180,//t
            181,//u
            182,//v
            183,
            184,//x
            185,
            186,
            187,
            188,
            189,
            190,
            191,

            123,//LF1
            124,
            125,
            126,
            127,
    };

    /**
     * Index i here, in LK_BUTTON and in LK_BUTTON_ID_BAR refers to the same position. For example,
     * index 31 is lk_32, paired with code 123.
     */
    public int[] LK_BUTTON_ID = {
            R.id.lk_1,//a
            R.id.lk_2,//b
            R.id.lk_3,//c
            R.id.lk_4,//d
            R.id.lk_5,//e
            R.id.lk_6,//f
            R.id.lk_7,//G
            R.id.lk_8,
            R.id.lk_9,
            R.id.lk_10,
            R.id.lk_11,//k
            R.id.lk_12,//l
            R.id.lk_13,//m
            R.id.lk_14,
            R.id.lk_15,
            R.id.lk_16,//p
            R.id.lk_17,//ｑ
            R.id.lk_18,//ｒ
            R.id.lk_19,
            R.id.lk_20,//t
            R.id.lk_21,//u
            R.id.lk_22,//ｖ
            R.id.lk_23,//ｗ
            R.id.lk_24,//x
            R.id.lk_25,
            R.id.lk_26,
            R.id.lk_27,
            R.id.lk_28,
            R.id.lk_29,
            R.id.lk_30,
            R.id.lk_31,

            R.id.lk_32,//LF1
            R.id.lk_33,
            R.id.lk_34,
            R.id.lk_35,
            R.id.lk_36,

    };

    /**
     * A second set of 36 view ids with the same indexing as LK_BUTTON_ID, so an index found from a
     * code in LK_BUTTON addresses both lk_(i+1) and lk_button_(i+1).
     */
    public int[] LK_BUTTON_ID_BAR = {
            R.id.lk_button_1,
            R.id.lk_button_2,
            R.id.lk_button_3,
            R.id.lk_button_4,
            R.id.lk_button_5,
            R.id.lk_button_6,
            R.id.lk_button_7,
            R.id.lk_button_8,
            R.id.lk_button_9,
            R.id.lk_button_10,
            R.id.lk_button_11,
            R.id.lk_button_12,
            R.id.lk_button_13,
            R.id.lk_button_14,
            R.id.lk_button_15,
            R.id.lk_button_16,
            R.id.lk_button_17,
            R.id.lk_button_18,
            R.id.lk_button_19,
            R.id.lk_button_20,
            R.id.lk_button_21,
            R.id.lk_button_22,
            R.id.lk_button_23,
            R.id.lk_button_24,
            R.id.lk_button_25,
            R.id.lk_button_26,
            R.id.lk_button_27,
            R.id.lk_button_28,
            R.id.lk_button_29,
            R.id.lk_button_30,
            R.id.lk_button_31,
            R.id.lk_button_32,
            R.id.lk_button_33,
            R.id.lk_button_34,
            R.id.lk_button_35,
            R.id.lk_button_36,
    };

    /**
     * Thirteen codes paired by index with DTMF_BUTTON_ID. Unlike the dial tab, there is no 108 or
     * 69 entry, and code 32 here maps to onhook_button rather than button_onhook.
     */
    public int[] DTMF_BUTTON = {
            49,
            50,
            51,
            52,
            53,
            54,
            55,
            56,
            57,
            42,//ast
            48,//0
            35,//shp

            //アイコン
            32,//onhook
    };

    public int[] DTMF_BUTTON_ID = {
            R.id.button_1,
            R.id.button_2,
            R.id.button_3,
            R.id.button_4,
            R.id.button_5,
            R.id.button_6,
            R.id.button_7,
            R.id.button_8,
            R.id.button_9,
            R.id.button_ast,
            R.id.button_0,
            R.id.button_shp,

            R.id.onhook_button,

    };


    /**
     * These view ids have no button codes and are kept apart from the code-paired arrays.
     */
    public int[] INCOMING_OTHER_BUTTON_ID = {
            R.id.idle_button,
            R.id.linekey_button,
    };

    /**
     * Seventeen codes paired by index with CALL_BUTTON_ID. After the twelve keypad entries, 117
     * goes with mute_button, 109 with decide_button, 106 with speaker_button, 105 with
     * reservation_button and 32 with onhook_button.
     */
    public int[] CALL_BUTTON = {
            49,
            50,
            51,
            52,
            53,
            54,
            55,
            56,
            57,
            42,//ast
            48,//0
            35,//shp

            //アイコン
            117,
            109,
            106,
            105,
            32,
    };

    public int[] CALL_BUTTON_ID = {
            R.id.button_1,
            R.id.button_2,
            R.id.button_3,
            R.id.button_4,
            R.id.button_5,
            R.id.button_6,
            R.id.button_7,
            R.id.button_8,
            R.id.button_9,
            R.id.button_ast,
            R.id.button_0,
            R.id.button_shp,

            //アイコン
            R.id.mute_button,
            R.id.decide_button,
            R.id.speaker_button,
            R.id.reservation_button,
            R.id.onhook_button,

    };

    public int[] CALL_OTHER_BUTTON_ID = {
            R.id.dial_button,
            R.id.linekey_button,
    };

    /**
     * Holds the four icon codes of CALL_BUTTON in the same order, without the final 32. Changing
     * one of those codes in CALL_BUTTON needs the same change here.
     */
    public int[] CALL_RAMP = {
            117,
            109,
            106,
            105,
    };

    /**
     * 71 consecutive values from 57533 to 57603, so the entry at index i equals 57533 + i. For
     * example, index 20 holds 57553.
     */
    public int[] ICON_TYPE = {
            57533,//login
            57534,//monitor
            57535,//p-ent
            57536,//speaker
            57537,//mute
            57538,//volumeup
            57539,//volumedown
            57540,//等
            57541,//予約
            57542,//挙手
            57543,//ｒp
            57544,//転送
            57545,
            57546,
            57547,
            57548,

            57549,
            57550,
            57551,
            57552,
            57553,//とめる

            57554,
            57555,//唄
            57556,
            57557,
            57558,

            57559,
            57560,
            57561,
            57562,
            57563,

            57564,
            57565,
            57566,
            57567,
            57568,

            57569,
            57570,
            57571,
            57572,
            57573,

            57574,
            57575,
            57576,
            57577,
            57578,//同報

            57579,
            57580,
            57581,//すぴかめ

            57582,

            57583,
            57584,
            57585,
            57586,
            57587,

            57588,
            57589,
            57590,
            57591,
            57592,

            57593,
            57594,
            57595,
            57596,
            57597,

            57598,
            57599,
            57600,
            57601,
            57602,
            57603,//#
    };

    /**
     * Fourteen codes: the twelve keypad codes followed by 108 and 69. These are the same codes as
     * DIAL_TAB_BUTTON without its final 32.
     */
    public int[] CLEAR_LABEL_BUTTON = {
            49,
            50,
            51,
            52,
            53,
            54,
            55,
            56,
            57,
            42,//ast
            48,//0
            35,//shp

            //アイコン
            108,
            69,
    };

    // button codes paired one to one with NO_ACTIVE_BUTTON_STATUS
    public int[] NO_ACTIVE_BUTTON = {
            161,//a
            162,//b
            163,//c
            164,//d
            165,//e
            166,//f
            167,//G
            168,
            169,
            170,
            171,//k
            172,//l
            173,//m
            174,
            175,
            176,//p
            177,//q
            178,//r
            179,//s
            180,//t
            181,//u
            182,//v
            183,//w
            184,//x
            185,//y
            186,//z
            187,//]
            188,//a
            189,
            190,//S
            191,//a

            123,//LF1
            124,//LF2
            125,
            126,//MISC
            127,//ex

            104,//res
            109,//m
            106,//sp
            117,//mute
            105,//hold

            108,//del
            58,
            254,//DUMMY
    };

    // status value for each entry of NO_ACTIVE_BUTTON
    public int[] NO_ACTIVE_BUTTON_STATUS = {
            7,//a
            7,//b
            7,//c
            7,//d
            7,//e
            7,//f
            7,//G
            7,
            7,
            7,
            7,//k
            7,//l
            7,//m
            7,
            7,
            7,//p
            7,//q
            7,//r
            7,//s
            7,//t
            7,//u
            7,//v
            7,//w
            7,//x
            7,//y
            7,//z
            7,//]
            7,//a
            7,
            7,//S
            7,//a

            7,//LF1
            7,//LF2
            7,
            7,//MISC
            7,//ex

            7,//res
            32,//m
            32,//sp
            32,//mute
            32,//hold

            7,//del
            7,
            7,//DUMMY
    };

    /**
     * Line-key drawables are read with THEME_W (0) or THEME_B (1). Index 1 picks the blk variant
     * here and in every THEME_LED_LINE_ array below.
     */
    public int[] THEME_LED_LINE_N = {
            R.drawable.button_linekey_normal,
            R.drawable.button_linekey_blk_normal,
    };

    public int[] THEME_LED_LINE_N_LIGHT = {
            R.drawable.button_linekey_normal_light,
            R.drawable.button_linekey_blk_normal_light,
    };

    public int[] THEME_LED_LINE_N_CALL = {
            R.drawable.button_linekey_normal_call,
            R.drawable.button_linekey_blk_normal_call,
    };

    public int[] THEME_LED_LINE_N_LIGHT_CALL = {
            R.drawable.button_linekey_normal_light_call,
            R.drawable.button_linekey_blk_normal_light_call,
    };


    public int[] THEME_LED_LINE_G = {
            R.drawable.button_linekey_green,
            R.drawable.button_linekey_blk_green,
    };

    public int[] THEME_LED_LINE_G_LIGHT = {
            R.drawable.button_linekey_green_light,
            R.drawable.button_linekey_blk_green_light,
    };


    public int[] THEME_LED_LINE_G_LIGHT_CALL = {
            R.drawable.button_linekey_green_light_call,
            R.drawable.button_linekey_blk_green_light_call,
    };


    public int[] THEME_LED_LINE_R = {
            R.drawable.button_linekey_red,
            R.drawable.button_linekey_blk_red,
    };

    public int[] THEME_LED_LINE_R_LIGHT = {
            R.drawable.button_linekey_red_light,
            R.drawable.button_linekey_blk_red_light,
    };

    public int[] THEME_LED_LINE_R_LIGHT_CALL = {
            R.drawable.button_linekey_red_light_call,
            R.drawable.button_linekey_blk_red_light_call,
    };

    /**
     * PK drawables follow the same indexing: index 0 is the white variant and index 1 the black,
     * down through THEME_LED_PK_R_INCOMING.
     */
    public int[] THEME_LED_PK_N = {
            R.drawable.button_incoming_extention_white,
            R.drawable.button_incoming_extention_black,
    };


    public int[] THEME_LED_PK_N_LKTUB = {
            R.drawable.button_incoming_extention_white_lktub,
            R.drawable.button_incoming_extention_black_lktub,
    };

    public int[] THEME_LED_PK_N_CALL = {
            R.drawable.button_incoming_extention_white_call,
            R.drawable.button_incoming_extention_black_call,
    };

    public int[] THEME_LED_PK_N_INCOMING = {
            R.drawable.button_incoming_extention_white_incoming,
            R.drawable.button_incoming_extention_black_incoming,
    };


    public int[] THEME_LED_PK_G = {
            R.drawable.button_incoming_extention_white_green,
            R.drawable.button_incoming_extention_black_green,
    };


    public int[] THEME_LED_PK_G_LKTUB = {
            R.drawable.button_incoming_extention_white_green_lktub,
            R.drawable.button_incoming_extention_black_green_lktub,
    };


    public int[] THEME_LED_PK_G_CALL = {
            R.drawable.button_incoming_extention_white_green_call,
            R.drawable.button_incoming_extention_black_green_call,
    };

    public int[] THEME_LED_PK_G_INCOMING = {
            R.drawable.button_incoming_extention_white_green_incoming,
            R.drawable.button_incoming_extention_black_green_incoming,
    };


    public int[] THEME_LED_PK_R = {
            R.drawable.button_incoming_extention_white_red,
            R.drawable.button_incoming_extention_black_red,
    };


    public int[] THEME_LED_PK_R_LKTUB = {
            R.drawable.button_incoming_extention_white_red_lktub,
            R.drawable.button_incoming_extention_black_red_lktub,
    };

    public int[] THEME_LED_PK_R_CALL = {
            R.drawable.button_incoming_extention_white_red_call,
            R.drawable.button_incoming_extention_black_red_call,
    };

    public int[] THEME_LED_PK_R_INCOMING = {
            R.drawable.button_incoming_extention_white_red_incoming,
            R.drawable.button_incoming_extention_black_red_incoming,
    };

    /**
     * Unlike the other PK arrays, index 0 is a calling_ drawable, while index 1 is the same
     * drawable as THEME_LED_PK_N[1]. So with THEME_B this array yields the same image as
     * THEME_LED_PK_N.
     */
    public int[] THEME_LED_PK_CALL_N = {
            R.drawable.calling_gray_naisen,
            R.drawable.button_incoming_extention_black,
    };


    /**
     * Index 1 is the same drawable as THEME_LED_PK_G[1].
     */
    public int[] THEME_LED_PK_CALL_G = {
            R.drawable.calling_green_naisen,
            R.drawable.button_incoming_extention_black_green,
    };




    /**
     * Index 1 is the same drawable as THEME_LED_PK_R[1].
     */
    public int[] THEME_LED_PK_CALL_R = {
            R.drawable.calling_red_naisen,
            R.drawable.button_incoming_extention_black_red,
    };


}
