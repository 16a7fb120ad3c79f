/*
 * Constants giving each phone key and hook request a fixed int code, plus one String marker, so
 * other code can compare and switch on key events by name; as static final primitives and a
 * String, all are compile-time constants.
 */
package com.solvario.a1mobile.define;

public class DefineButton {
	/* キーナンバーの定義 */
	public static final int	KEY_NON			= 255;
	/**
	 * Equal to KEY_NON, so a test against either accepts both; every other code in this class, the
	 * hook requests included, is distinct from all the rest.
	 */
	public static final int	KEY_INVALID		= 255;
	/* 1: ナンバーキー '0'-'9', '*', '#' */
	public static final int	KEY_0			= 48;
	public static final int	KEY_1			= 49;
	public static final int	KEY_2			= 50;
	public static final int	KEY_3			= 51;
	public static final int	KEY_4			= 52;
	public static final int	KEY_5			= 53;
	public static final int	KEY_6			= 54;
	public static final int	KEY_7			= 55;
	public static final int	KEY_8			= 56;
	public static final int	KEY_9			= 57;
	/**
	 * '*' and '#' use their ASCII codes 42 and 35, so a range test for 48 to 57 leaves them out.
	 */
	public static final int	KEY_AST			= 42;
	public static final int	KEY_SHP			= 35;
	/* 2: メニュー操作系キー */
	public static final int	KEY_CLR			= 108;
	public static final int	KEY_MNU			= 103;
	public static final int	KEY_SET			= 109;
	public static final int	KEY_MUTE		= 117;
	/* 3: 表示指定キー */
	public static final int	KEY_LK01		= 161;
	public static final int	KEY_LK02		= 162;
	public static final int	KEY_LK03		= 163;
	public static final int	KEY_LK04		= 164;
	public static final int	KEY_LK05		= 165;
	public static final int	KEY_LK06		= 166;
	public static final int	KEY_LK07		= 167;
	public static final int	KEY_LK08		= 168;
	public static final int	KEY_LK09		= 169;
	public static final int	KEY_LK10		= 170;
	public static final int	KEY_LK11		= 171;
	public static final int	KEY_LK12		= 172;
	public static final int	KEY_LK13		= 173;
	public static final int	KEY_LK14		= 174;
	public static final int	KEY_LK15		= 175;
	public static final int	KEY_LK16		= 176;
	public static final int	KEY_LK17		= 177;
	public static final int	KEY_LK18		= 178;
	public static final int	KEY_LK19		= 179;
	public static final int	KEY_LK20		= 180;
	public static final int	KEY_LK21		= 181;
	public static final int	KEY_LK22		= 182;
	public static final int	KEY_LK23		= 183;
	public static final int	KEY_LK24		= 184;
	public static final int	KEY_LK25		= 185;
	public static final int	KEY_LK26		= 186;
	public static final int	KEY_LK27		= 187;
	public static final int	KEY_LK28		= 188;
	public static final int	KEY_LK29		= 189;
	public static final int	KEY_LK30		= 190;
	public static final int	KEY_LK31		= 191;
	/**
	 * The run breaks here: KEY_LK32 to KEY_LK36 are 123 to 127, so 160 + n no longer applies (it
	 * would give 192 for key 32).
	 */
	public static final int	KEY_LK32		= 123;
	public static final int	KEY_LK33		= 124;
	public static final int	KEY_LK34		= 125;
	public static final int	KEY_LK35		= 126;
	public static final int	KEY_LK36		= 127;
	/* 4: 通話操作系キー */
	public static final int	KEY_PK			= 104;
	public static final int	KEY_SPK			= 106;
	public static final int	KEY_DIAL		= 58;
	public static final int	KEY_BACK		= 59;
	public static final int	KEY_PREFIX_184	= 70;
	public static final int	KEY_PREFIX_186	= 71;
	/**
	 * Declaration order and value order differ for the prefix keys: KEY_PREFIX_0 is 73 while
	 * KEY_PREFIX_010 is 72.
	 */
	public static final int	KEY_PREFIX_0	= 73;
	public static final int	KEY_PREFIX_010	= 72;
	public static final int	KEY_CLRL		= 242;
	public static final int	KEY_BACKL		= 60;
	public static final int	KEY_HLD			= 105;
	/* 6: ログインキー */
	public static final int	KEY_LOGIN		= 69;
	/* 7: フック */
	public static final int	HOOK_ON			= 0x00000020;	/*   2: オンフック要求      */
	/**
	 * Written in hex: 0x20 and 0x21 are 32 and 33.
	 */
	public static final int	HOOK_OF			= 0x00000021;	/*   2: オフフック要求      */
	/* 8: 表示なし */
	public static final String	DISP_NONE		= "0";
	/* 9: その他 */
	public static final int	KEY_RECV		= 254;
}
