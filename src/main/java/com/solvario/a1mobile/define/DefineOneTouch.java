/*
 * Holds the constants for one-touch keys: intent and preference key names, numeric key codes,
 * default label resource ids and the short tokens that name each display key. The key codes form
 * one contiguous range whose low byte is the key number, and mOneTouchKeyCode lists them in order
 * so that an index picks a code. ONE_TOUCH_TEXT_FIELD and def_select_key are filled from other
 * fields of this class. Each copies the string values those fields hold when the array is built,
 * so reassigning the non-final strings later does not change the arrays.
 */
package com.solvario.a1mobile.define;

import com.solvario.a1mobile.R;

import java.util.ArrayList;

public class DefineOneTouch {

	/**
	 * The EXTRA_ names spell "ONETOUCH" while the PREF_ names spell "ONE_TOUCH", so they name
	 * different entries and one pair cannot be used in place of the other.
	 */
	public static final String EXTRA_KEY_NUM = "ONETOUCH_NUM";
	public static final String EXTRA_KEY_NAME = "ONETOUCH_NAME";
	
	public static final String PREF_KEY_NUM = "ONE_TOUCH_NUM";
	public static final String PREF_KEY_NAME = "ONE_TOUCH_NAME";
	public static final String KEY_ONETOUCH_ID = "ONETOUCH_ID";
		
	/**
	 * These limits are static but not final, so any code can reassign them at run time;
	 * ONE_TOUCH_KEY_MAX holds 32, while the code table below has 40 entries.
	 */
	public static int ONE_TOUCH_KEY_MAX = 32;
	public static int ONE_TOUCH_TEXT_MAX = 20;
	public static int ONE_TOUCH_LCD_SIZE = 40;
	public static int ONETOUCH_VALID = 1;

	/**
	 * Each code is 0x0100 plus the key number, so the low byte carries the number: KEY_OT10 is
	 * 0x010A (266) and KEY_OT40 is 0x0128 (296).
	 */
	public static final int KEY_OT01 = 0x0101;
	public static final int KEY_OT02 = 0x0102;
	public static final int KEY_OT03 = 0x0103;
	public static final int KEY_OT04 = 0x0104;
	public static final int KEY_OT05 = 0x0105;
	public static final int KEY_OT06 = 0x0106;
	public static final int KEY_OT07 = 0x0107;
	public static final int KEY_OT08 = 0x0108;
	public static final int KEY_OT09 = 0x0109;
	public static final int KEY_OT10 = 0x010A;
	public static final int KEY_OT11 = 0x010B;
	public static final int KEY_OT12 = 0x010C;
	public static final int KEY_OT13 = 0x010D;
	public static final int KEY_OT14 = 0x010E;
	public static final int KEY_OT15 = 0x010F;
	public static final int KEY_OT16 = 0x0110;
	public static final int KEY_OT17 = 0x0111;
	public static final int KEY_OT18 = 0x0112;
	public static final int KEY_OT19 = 0x0113;
	public static final int KEY_OT20 = 0x0114;
	public static final int KEY_OT21 = 0x0115;
	public static final int KEY_OT22 = 0x0116;
	public static final int KEY_OT23 = 0x0117;
	public static final int KEY_OT24 = 0x0118;
	public static final int KEY_OT25 = 0x0119;
	public static final int KEY_OT26 = 0x011A;
	public static final int KEY_OT27 = 0x011B;
	public static final int KEY_OT28 = 0x011C;
	public static final int KEY_OT29 = 0x011D;
	public static final int KEY_OT30 = 0x011E;
	public static final int KEY_OT31 = 0x011F;
	public static final int KEY_OT32 = 0x0120;
	public static final int KEY_OT33 = 0x0121;
	public static final int KEY_OT34 = 0x0122;
	public static final int KEY_OT35 = 0x0123;
	public static final int KEY_OT36 = 0x0124;
	public static final int KEY_OT37 = 0x0125;
	public static final int KEY_OT38 = 0x0126;
	public static final int KEY_OT39 = 0x0127;
	public static final int KEY_OT40 = 0x0128;
	/**
	 * 0xFFFF lies outside the range 0x0101 to 0x0128, so it never equals one of the key codes
	 * above.
	 */
	public static final int KEY_DISABLE = 0xFFFF;
	
	/**
	 * Index i holds 0x0101 + i for i from 0 to 39, so index 9 gives KEY_OT10; an index of 40 or
	 * more throws ArrayIndexOutOfBoundsException.
	 */
	public static final int[] mOneTouchKeyCode = new int[] {
		KEY_OT01,KEY_OT02,KEY_OT03,KEY_OT04,
		KEY_OT05,KEY_OT06,KEY_OT07,KEY_OT08,
		KEY_OT09,KEY_OT10,KEY_OT11,KEY_OT12,
		KEY_OT13,KEY_OT14,KEY_OT15,KEY_OT16,
		KEY_OT17,KEY_OT18,KEY_OT19,KEY_OT20,
		KEY_OT21,KEY_OT22,KEY_OT23,KEY_OT24,
		KEY_OT25,KEY_OT26,KEY_OT27,KEY_OT28,
		KEY_OT29,KEY_OT30,KEY_OT31,KEY_OT32,
		KEY_OT33,KEY_OT34,KEY_OT35,KEY_OT36,
		KEY_OT37,KEY_OT38,KEY_OT39,KEY_OT40
	};
	
 	/**
 	 * One shared mutable list, empty when the class loads; ArrayList is not synchronized, so
 	 * callers on several threads must coordinate their own access.
 	 */
 	public static ArrayList<Integer> key_array = new ArrayList<Integer>();
 	
 	//SystemSettingにあるOne Touch Key情報を格納するテキスト名
 	public static String TEXT_PLC_ONE_TOUCH1 = "";
    public static String TEXT_PLC_ONE_TOUCH2 = "";
    public static String TEXT_PLC_ONE_TOUCH3 = "";
    public static String TEXT_PLC_ONE_TOUCH4 = "";
    
	/**
	 * An instance field, so each DefineOneTouch object builds its own 49-element array when it is
	 * constructed: indexes 0 to 3 take the four text names, 4 to 47 are empty, and 48 takes
	 * TEXT_PLC_RENEWSTT. That field may be read here although it is declared further down, because
	 * static fields are set before any instance exists.
	 */
	public String[] ONE_TOUCH_TEXT_FIELD = 
	{ 
		TEXT_PLC_ONE_TOUCH1,
		TEXT_PLC_ONE_TOUCH2,
		TEXT_PLC_ONE_TOUCH3,
		TEXT_PLC_ONE_TOUCH4, 
		"","","","",
		"","","","",
		"","","","",
		"","","","",
		"","","","",
		"","","","",
		"","","","",
		"","","","",
		"","","","",
		"","","","",
		"","","","",
		TEXT_PLC_RENEWSTT
	};
	
	// プリセットキーのデフォルト名称
	public static final int[] def_name = 
	{ 
		R.string.button_onetouch01,
		R.string.button_onetouch02,
		R.string.button_onetouch03,
		R.string.button_onetouch04,
		R.string.button_onetouch05,
		R.string.button_onetouch06,
		R.string.button_onetouch07,
		R.string.button_onetouch08,
		R.string.button_onetouch09,
		R.string.button_onetouch10,
		R.string.button_onetouch11,
		R.string.button_onetouch12,
		R.string.button_onetouch13,
		R.string.button_onetouch14,
		R.string.button_onetouch15,
		R.string.button_onetouch16
	};
	
	// 表示キー設定用の配列の中身と、変数の中身は両方合わせる必要アリ
	// 表示キーの番号を設定入力された順番で格納
	
	public static String DISP_LK = "LK";
	/**
	 * Keys 1 to 9 use a digit and keys 10 to 24 continue with the letters A to O, so every token
	 * here is three characters long; key 16, for example, is "LKG".
	 */
	public static String DISP_LK01 = "LK1";
	public static String DISP_LK02 = "LK2";
	public static String DISP_LK03 = "LK3";
	public static String DISP_LK04 = "LK4";
	public static String DISP_LK05 = "LK5";
	public static String DISP_LK06 = "LK6";
	public static String DISP_LK07 = "LK7";
	public static String DISP_LK08 = "LK8";
	public static String DISP_LK09 = "LK9";
	public static String DISP_LK10 = "LKA";
	public static String DISP_LK11 = "LKB";
	public static String DISP_LK12 = "LKC";
	public static String DISP_LK13 = "LKD";
	public static String DISP_LK14 = "LKE";
	public static String DISP_LK15 = "LKF";
	public static String DISP_LK16 = "LKG";	
	public static String DISP_LK17 = "LKH";
	public static String DISP_LK18 = "LKI";
	public static String DISP_LK19 = "LKJ";
	public static String DISP_LK20 = "LKK";
	public static String DISP_LK21 = "LKL";
	public static String DISP_LK22 = "LKM";
	public static String DISP_LK23 = "LKN";
	public static String DISP_LK24 = "LKO";
	/**
	 * Unlike the DISP_LK tokens, the NOTIFY_ tokens pad the key number to three digits, so key 25
	 * is "LK025" and key 1 is "LK001".
	 */
	public static String NOTIFY_LK25 = "LK025";
	public static String NOTIFY_LK26 = "LK026";
	public static String NOTIFY_LK27 = "LK027";
	public static String NOTIFY_LK28 = "LK028";
	public static String NOTIFY_LK29 = "LK029";
	public static String NOTIFY_LK30 = "LK030";
	
	public static String NOTIFY_LK31 = "LK031";
	public static String NOTIFY_LK32 = "LK032";
	public static String NOTIFY_LK33 = "LK033";
	public static String NOTIFY_LK34 = "LK034";
	public static String NOTIFY_LK35 = "LK035";
	public static String NOTIFY_LK36 = "LK036";
	/**
	 * Keys 1 to 24 also get a padded NOTIFY_ form here, but def_select_key takes the DISP_LK form
	 * for those keys and the NOTIFY_ form only for keys 25 to 36.
	 */
	public static String NOTIFY_LK01 = "LK001";
	public static String NOTIFY_LK02 = "LK002";
	public static String NOTIFY_LK03 = "LK003";
	public static String NOTIFY_LK04 = "LK004";
	public static String NOTIFY_LK05 = "LK005";
	public static String NOTIFY_LK06 = "LK006";
	public static String NOTIFY_LK07 = "LK007";
	public static String NOTIFY_LK08 = "LK008";
	public static String NOTIFY_LK09 = "LK009";
	public static String NOTIFY_LK10 = "LK010";
	public static String NOTIFY_LK11 = "LK011";
	public static String NOTIFY_LK12 = "LK012";
	public static String NOTIFY_LK13 = "LK013";
	public static String NOTIFY_LK14 = "LK014";
	public static String NOTIFY_LK15 = "LK015";
	public static String NOTIFY_LK16 = "LK016";
	public static String NOTIFY_LK17 = "LK017";
	public static String NOTIFY_LK18 = "LK018";
	public static String NOTIFY_LK19 = "LK019";
	public static String NOTIFY_LK20 = "LK020";
	public static String NOTIFY_LK21 = "LK021";
	public static String NOTIFY_LK22 = "LK022";
	public static String NOTIFY_LK23 = "LK023";
	public static String NOTIFY_LK24 = "LK024";
	
	/**
	 * Its value at construction time becomes the last slot, index 48, of each ONE_TOUCH_TEXT_FIELD
	 * array.
	 */
	public static String TEXT_PLC_RENEWSTT = "";
	
	public static String DISP_0 = "0";
	public static String DISP_1 = "1";
	public static String DISP_2 = "2";
	public static String DISP_3 = "3";	
	public static String DISP_4 = "4";
	public static String DISP_5 = "5";
	public static String DISP_6 = "6";
	public static String DISP_7 = "7";
	public static String DISP_8 = "8";
	public static String DISP_9 = "9";
	
	/**
	 * def_select_key, declared after these fields, holds 50 tokens: the 24 DISP_LK tokens,
	 * NOTIFY_LK25 to NOTIFY_LK36, P1s to P9s, and then PK, Ht, Cl, St and Me. The digit tokens and
	 * the remaining function tokens are not in it.
	 */
	public static String DISP_FUNC = "Fc";
	public static String DISP_P1 = "P1s";
	public static String DISP_P2 = "P2s";
	public static String DISP_P3 = "P3s";
	public static String DISP_P4 = "P4s";
	public static String DISP_P5 = "P5s";
	public static String DISP_P6 = "P6s";
	public static String DISP_P7 = "P7s";
	public static String DISP_P8 = "P8s";
	public static String DISP_P9 = "P9s";
	public static String DISP_PK = "PK";
	public static String DISP_SPK = "Sp";
	public static String DISP_MIC = "Mc";
	public static String DISP_HLD = "Ht";
	public static String DISP_SET = "St";
	public static String DISP_HHIST = "Rd";
	public static String DISP_CHIST = "Rc";
	public static String DISP_SPD = "Sd";
	public static String DISP_CT = "Hk";
	public static String DISP_SHP = "#";
	public static String DISP_AST = "*";
	public static String DISP_MNU = "Me";
	public static String DISP_CLR = "Cl";
	
	// 表示キー設定用の配列（上の変数の後で初期化すること）
	public static final String[] def_select_key =
	{
		DISP_LK01, DISP_LK02, DISP_LK03, DISP_LK04,
		DISP_LK05, DISP_LK06, DISP_LK07, DISP_LK08,
		DISP_LK09, DISP_LK10, DISP_LK11, DISP_LK12,
		DISP_LK13, DISP_LK14, DISP_LK15, DISP_LK16,
		DISP_LK17, DISP_LK18, DISP_LK19, DISP_LK20,
		DISP_LK21, DISP_LK22, DISP_LK23, DISP_LK24,
		NOTIFY_LK25, NOTIFY_LK26, NOTIFY_LK27, NOTIFY_LK28,
		NOTIFY_LK29, NOTIFY_LK30, NOTIFY_LK31, NOTIFY_LK32,
		NOTIFY_LK33, NOTIFY_LK34, NOTIFY_LK35, NOTIFY_LK36,
		DISP_P1, DISP_P2, DISP_P3, DISP_P4, DISP_P5,
		DISP_P6, DISP_P7, DISP_P8, DISP_P9,
		DISP_PK, DISP_HLD, DISP_CLR, DISP_SET, DISP_MNU
	};
	
	public static final int DIALOG_SENDING			= 16;	//送信中...ダイアログ
}
