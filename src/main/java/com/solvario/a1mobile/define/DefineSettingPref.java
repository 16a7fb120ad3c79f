/*
 * Holds the string keys and numeric limits for the terminal's settings, so that every class
 * reading or writing a setting uses the same names and bounds. PREF joins PACKAGE and NAME into
 * "/data/data/com.solvario.a1mobile/shared_prefs/SETTING.xml", which follows Android's
 * shared_prefs file layout. Most keys come in numbered series, such as one-touch dial 1–16, user
 * rings 1–8 and line keys 1–36, and some series have a matching count constant. The class has no
 * methods. Its only non-constant state is the two public arrays at the end, LK_SETTING and
 * TERM_LOCAL_SETTING_LIST, which any class can reassign or write into.
 */
package com.solvario.a1mobile.define;

/*
 ﾀｰﾐﾅﾙ設定情報
 */
public class DefineSettingPref {

    /* パッケージ名 */
    public static final String PACKAGE = "com.solvario.a1mobile";

    /* プリファレンス名 */
	public static final String NAME = "SETTING";
	/* ファイル名 */
	public static final String PREF = "/data/data/"+ PACKAGE +"/shared_prefs/"+ NAME +".xml";

	/* プリファレンスモード */
	public static final int PREFMODE = 1;

	//** ＜設定項目関連＞ **//
		public static final String HATID_DISP = "HATID_DISP";			/* HT端末ＩＤ通知 */
		/**
		 * Each key's string value, not its field name, is what gets stored, so changing a value
		 * leaves data saved under the old string unreachable through this key. These are
		 * compile-time constants, so javac copies them into every class that reads them, and those
		 * classes must be rebuilt after a change here.
		 */
		public static final String SCREEN_DISP = "SCREEN_DISP";			/* 画面輝度 */
		public static final String USER_MODE = "USER_MODE";				/* ユーザーモード(初期設定ユーザーモード) */
		public static final String MAINTE_MODE = "MAINTE_MODE";			/* メンテモード */
	  	public static final String WIFI_ACTIVE = "WIFI_ACTIVE";         /* WiFi状態 */
	  	public static final String SELF_VIDEO_INPUT = "SELF_VIDEO_INPUT";         /* 自カメラ映像使用 */
		/**
		 * Sixteen name keys, ONE_TOUCH_NAME1 to ONE_TOUCH_NAME16, are numbered to line up with
		 * ONE_TOUCH_NUM1 to ONE_TOUCH_NUM16 below. For example, slot 3 uses ONE_TOUCH_NAME3 and
		 * ONE_TOUCH_NUM3.
		 */
		public static final String ONE_TOUCH_NAME1 = "ONE_TOUCH_NAME1";	/* ワンタッチダイヤル */
		public static final String ONE_TOUCH_NAME2 = "ONE_TOUCH_NAME2";
		public static final String ONE_TOUCH_NAME3 = "ONE_TOUCH_NAME3";
		public static final String ONE_TOUCH_NAME4 = "ONE_TOUCH_NAME4";
		public static final String ONE_TOUCH_NAME5 = "ONE_TOUCH_NAME5";
		public static final String ONE_TOUCH_NAME6 = "ONE_TOUCH_NAME6";
		public static final String ONE_TOUCH_NAME7 = "ONE_TOUCH_NAME7";
		public static final String ONE_TOUCH_NAME8 = "ONE_TOUCH_NAME8";
		public static final String ONE_TOUCH_NAME9 = "ONE_TOUCH_NAME9";
		public static final String ONE_TOUCH_NAME10 = "ONE_TOUCH_NAME10";
		public static final String ONE_TOUCH_NAME11 = "ONE_TOUCH_NAME11";
		public static final String ONE_TOUCH_NAME12 = "ONE_TOUCH_NAME12";
		public static final String ONE_TOUCH_NAME13 = "ONE_TOUCH_NAME13";
		public static final String ONE_TOUCH_NAME14 = "ONE_TOUCH_NAME14";
		public static final String ONE_TOUCH_NAME15 = "ONE_TOUCH_NAME15";
		public static final String ONE_TOUCH_NAME16 = "ONE_TOUCH_NAME16";

		/**
		 * Uses the same 1–16 numbering as the name series. This class has no count constant for
		 * the one-touch group, so adding a slot means adding a key here and a key in the name
		 * series.
		 */
		public static final String ONE_TOUCH_NUM1 = "ONE_TOUCH_NUM1";
		public static final String ONE_TOUCH_NUM2 = "ONE_TOUCH_NUM2";
		public static final String ONE_TOUCH_NUM3 = "ONE_TOUCH_NUM3";
		public static final String ONE_TOUCH_NUM4 = "ONE_TOUCH_NUM4";
		public static final String ONE_TOUCH_NUM5 = "ONE_TOUCH_NUM5";
		public static final String ONE_TOUCH_NUM6 = "ONE_TOUCH_NUM6";
		public static final String ONE_TOUCH_NUM7 = "ONE_TOUCH_NUM7";
		public static final String ONE_TOUCH_NUM8 = "ONE_TOUCH_NUM8";
		public static final String ONE_TOUCH_NUM9 = "ONE_TOUCH_NUM9";
		public static final String ONE_TOUCH_NUM10 = "ONE_TOUCH_NUM10";
		public static final String ONE_TOUCH_NUM11 = "ONE_TOUCH_NUM11";
		public static final String ONE_TOUCH_NUM12 = "ONE_TOUCH_NUM12";
		public static final String ONE_TOUCH_NUM13 = "ONE_TOUCH_NUM13";
		public static final String ONE_TOUCH_NUM14 = "ONE_TOUCH_NUM14";
		public static final String ONE_TOUCH_NUM15 = "ONE_TOUCH_NUM15";
		public static final String ONE_TOUCH_NUM16 = "ONE_TOUCH_NUM16";

	/****************************************************************************************/

    //** ＜設定画面関連＞ **//
		public static final String DISP_SWITCH_INCOMMING = "DISP_SWITCH_INCOMMING";    // 着信画面表示ＯＮ/ＯＦＦ
		public static final String SYS_LOG_LEVEL = "SYS_LOG_LEVEL";       // システムログレベル
		/**
		 * The field is named OUTGOING_LINE, but the stored key is "CALL_LINE". A search of saved
		 * data by the field name will not find this entry.
		 */
		public static final String OUTGOING_LINE = "CALL_LINE";   // 発信回線
		public static final String TX_LEVEL = "TX_LEVEL";   // 送受信レベル
		public static final String DISP_THEME = "DISP_THEME";   // テーマ
	    public static final String FTP_NAME = "FTP_NAME";				/* FTPユーザー名 */
		public static final String FTP_PASS = "FTP_PASS";				/* FTPパスワード */
	    public static final String AUTO_ACTIVE = "AUTO_ACTIVE";       // 自動アクティブ
		public static final String TELOP_SPEED = "TELOP_SPEED"; // テロップスピード
		public static final String STANDBY_AUTO_CHANGE = "STANDBY_AUTO_CHANGE";       // 待受け画面自動切替
	    public static final String DISP_TELOP = "DISP_TELOP";       // テロップ表示ON/OFF
		public static final String AUTO_DOWNLOAD = "AUTO_DOWNLOAD";    // 自動ダウンロード
	    /**
	     * These are four independent keys, PING1 to PING4. None of them equals XMLKEY_PING further
	     * down.
	     */
	    public static final String PING1 = "PING1";
		public static final String PING2 = "PING2";
		public static final String PING3 = "PING3";
		public static final String PING4 = "PING4";

	    /**
	     * Eight keys, USERRING1 to USERRING8, which is the count held in UR_MAXNUM. A key added or
	     * removed here leaves UR_MAXNUM out of step until that constant is changed too.
	     */
	    public static final String USERRING1 = "USERRING1";			/* 着信画像、着信音、ボタンランプ */
		public static final String USERRING2 = "USERRING2";
		public static final String USERRING3 = "USERRING3";
		public static final String USERRING4 = "USERRING4";
		public static final String USERRING5 = "USERRING5";
	    public static final String USERRING6 = "USERRING6";
		public static final String USERRING7 = "USERRING7";
		public static final String USERRING8 = "USERRING8";

	    public static final String LINE_KEY_MODE = "LINE_KEY_MODE";  //回線キー動作モード

		public static final String MODE_CHANGE = "MODE_CHANGE";		/* モード遷移 */
	    /**
	     * DISP_MODE and its suffixed variants _OT, _WAIT and _MENU are four separate keys. Writing
	     * one does not affect the others.
	     */
	    public static final String DISP_MODE = "DISP_MODE";  /* 表示モード */
	    public static final String DISP_MODE_OT = "DISP_MODE_OT";
		public static final String DISP_MODE_WAIT = "DISP_MODE_WAIT";
		public static final String DISP_MODE_MENU = "DISP_MODE_MENU";

		public static final String DIAL_DISP = "DIAL_DISP";		/* ダイアル表示 */

		public static final String LK_NUM = "LK_NUM";						/* 回線キー ナンバー */
		public static final String TEN_NUM = "TEN_NUM";					/* 10キー */

	    /**
	     * The field is REGISTER_RETRY, but the stored key is "ACTIVE_RETRY". The stored string is
	     * the one that must stay stable.
	     */
	    public static final String REGISTER_RETRY = "ACTIVE_RETRY";  // レジスターリトライ回数

	    /* カレンダー表示色 */
	    public static final String SCREEN_CALENDER = "SCREEN_CALENDER";
	    /* 画面背景色 */
	    public static final String SCREEN_BGCOLOR = "SCREEN_BGCOLOR";
	    /* 画面文字色 */
	    public static final String SCREEN_TXTCOLOR = "SCREEN_TXTCOLOR";

	    public static final String SCREEN_MSGPOS = "SCREEN_MSGPOS";        /* メッセージ表示位置 */
	    /**
	     * The character bounds SCREEN_MSG_MIN and SCREEN_MSG_MAX below, 0 to 64, carry the same
	     * SCREEN_MSG name prefix as this key.
	     */
	    public static final String SCREEN_MESSAGE = "SCREEN_MESSAGE";    /* メッセージの内容 */

	    public static final String DEN_DISP_PRIORITY = "DEN_DISP_PRIORITY";    // 電話情報優先通信
		public static final String SURVIVAL = "SURVIVAL";    // サバイバル
	    /**
	     * Unlike the upper-case keys around it, this key is mixed case. String keys compare
	     * case-sensitively, so "BUILDMODEL" would be a different entry.
	     */
	    public static final String BuildMODEL = "BuildMODEL";    // モデル名

	/**
	 * *****************************************************************************************
	 */
	/* ＜サーバ接続画面で使用＞ */
	public static final String MAIN_IPADDR1 = "MAIN_IPADDR1";    /* IPアドレス 1 */
	/**
	 * MAIN_IPADDR1 to MAIN_IPADDR4, MAIN_MACADDR, MAIN_DATAPORT and MAIN_SIPPORT are the seven
	 * keys listed in TERM_LOCAL_SETTING_LIST at the end of the class.
	 */
	public static final String MAIN_IPADDR2 = "MAIN_IPADDR2";    /* IPアドレス 2 */
	public static final String MAIN_IPADDR3 = "MAIN_IPADDR3";    /* IPアドレス 3 */
	public static final String MAIN_IPADDR4 = "MAIN_IPADDR4";    /* IPアドレス 4 */
	public static final String MAIN_MACADDR = "MAIN_MACADDR";    /* MACアドレス */
	public static final String MAIN_DATAPORT = "MAIN_DATAPORT";    /* 自装置データポート */
	public static final String MAIN_SIPPORT = "MAIN_SIPPORT";    /* 自装置SIPポート */

	/**
	 * The server-side keys PA_IPADDR1 to PA_IPADDR4 and PA_DATAPORT are not in
	 * TERM_LOCAL_SETTING_LIST. That list holds only the MAIN_ keys of this block.
	 */
	public static final String PA_IPADDR1 = "PA_IPADDR1";        /* 接続サーバ IPアドレス 1 */
	public static final String PA_IPADDR2 = "PA_IPADDR2";        /* 接続サーバ IPアドレス 2 */
	public static final String PA_IPADDR3 = "PA_IPADDR3";        /* 接続サーバ IPアドレス 3 */
	public static final String PA_IPADDR4 = "PA_IPADDR4";        /* 接続サーバ IPアドレス 4 */
	public static final String PA_DATAPORT = "PA_DATAPORT";    /* 接続サーバ データポート */

	public static final String SIGNALING_QOS = "SIGNALING_QOS";    /* シグナリングトラヒック優先度 */
	public static final String PACKET_QOS = "PACKET_QOS";   /* パケットトラヒック優先度 */
	public static final String RTP_RTCP_PORT_MIN = "RTP_RTCP_PORT_MIN";    /* ＲＴＰ／ＲＴＣＰポートの最小番号 */

	public static final String VIDEO_QOS = "VIDEO_QOS";   /* 映像トラヒック優先度 */

	/**
	 * Shares its comment with RTP_RTCP_PORT_MIN, but the two are different strings, so each
	 * minimum port is stored and read on its own.
	 */
	public static final String VIDEO_RTP_RTCP_PORT_MIN = "VIDEO_RTP_RTCP_PORT_MIN";    /* ＲＴＰ／ＲＴＣＰポートの最小番号 */

	/* ＷＥＢＡＰＩ接続先 */
	public static final String WEBADR_IPADDR1 = "WEBADR_IPADDR1";    /* IPアドレス 1 */
	/**
	 * WEBADR_IPADDR1 to WEBADR_IPADDR4 use the same four-key address pattern as MAIN_IPADDR. They
	 * are also separate from XMLKEY_WEBADR and XMLKEY_WEBADR_IP, which are screen keys and not
	 * stored values.
	 */
	public static final String WEBADR_IPADDR2 = "WEBADR_IPADDR2";    /* IPアドレス 2 */
	public static final String WEBADR_IPADDR3 = "WEBADR_IPADDR3";    /* IPアドレス 3 */
	public static final String WEBADR_IPADDR4 = "WEBADR_IPADDR4";    /* IPアドレス 4 */
	public static final String WEBADR_USRNAME = "WEBADR_USRNAME";    /* ユーザー名 */
	public static final String WEBADR_PASSWD = "WEBADR_PASSWD";    /* パスワード */


	/****************************************************************************************/
	/* ＜連絡先画面関連＞ */
	/* テンキー番号 */
	public static final int TEN_NUM_MAX = 9999;    /* 最大値 */
	/**
	 * With TEN_NUM_MAX, the range is 0 to 9999 inclusive, which is at most four decimal digits. A
	 * value of 10000 is above the bound, and -1 is below it.
	 */
	public static final int TEN_NUM_MIN = 0;    /* 最小値 */
	/**
	 * Eight keys, SURV_TENNUM_1 to SURV_TENNUM_8, numbered the same way as SURV_EXTNUM_1 to
	 * SURV_EXTNUM_8 below. No count constant covers either series.
	 */
	public static final String SURV_TENNUM_1 = "SURV_TENNUM_1";
	public static final String SURV_TENNUM_2 = "SURV_TENNUM_2";
	public static final String SURV_TENNUM_3 = "SURV_TENNUM_3";
	public static final String SURV_TENNUM_4 = "SURV_TENNUM_4";
	public static final String SURV_TENNUM_5 = "SURV_TENNUM_5";
	public static final String SURV_TENNUM_6 = "SURV_TENNUM_6";
	public static final String SURV_TENNUM_7 = "SURV_TENNUM_7";
	public static final String SURV_TENNUM_8 = "SURV_TENNUM_8";

	public static final String SURV_EXTNUM_1 = "SURV_EXTNUM_1";
	public static final String SURV_EXTNUM_2 = "SURV_EXTNUM_2";
	public static final String SURV_EXTNUM_3 = "SURV_EXTNUM_3";
	public static final String SURV_EXTNUM_4 = "SURV_EXTNUM_4";
	public static final String SURV_EXTNUM_5 = "SURV_EXTNUM_5";
	public static final String SURV_EXTNUM_6 = "SURV_EXTNUM_6";
	public static final String SURV_EXTNUM_7 = "SURV_EXTNUM_7";
	public static final String SURV_EXTNUM_8 = "SURV_EXTNUM_8";

	/**
	 * The first number in these names selects one of two groups, and the second selects one of
	 * four positions. For example, SURV_DPH_EXTNUM2_3 is group 2, position 3, and the two groups
	 * give eight keys in all.
	 */
	public static final String SURV_DPH_EXTNUM1_1 = "SURV_DPH_EXTNUM1_1";
	public static final String SURV_DPH_EXTNUM1_2 = "SURV_DPH_EXTNUM1_2";
	public static final String SURV_DPH_EXTNUM1_3 = "SURV_DPH_EXTNUM1_3";
	public static final String SURV_DPH_EXTNUM1_4 = "SURV_DPH_EXTNUM1_4";
	public static final String SURV_DPH_EXTNUM2_1 = "SURV_DPH_EXTNUM2_1";
	public static final String SURV_DPH_EXTNUM2_2 = "SURV_DPH_EXTNUM2_2";
	public static final String SURV_DPH_EXTNUM2_3 = "SURV_DPH_EXTNUM2_3";
	public static final String SURV_DPH_EXTNUM2_4 = "SURV_DPH_EXTNUM2_4";

	// 設定
    public static final int IPADDR_MAX = 255;        /* 最大値 */
	public static final int IPADDR_MIN = 0;        /* 最小値 */

	/**
	 * Twelve characters is six bytes at two hex digits each, which is a MAC address written
	 * without separators. The colon-separated form is 17 characters.
	 */
	public static final int MAIN_MACADDR_LENGTH = 12;       /* 文字数 */

	public static final int MAIN_DATAPORT_MAX = 65535;    /* 最大値 */
	/**
	 * The device's own data port, and the SIP port below, are limited to 1024–65535. 65535 is the
	 * largest 16-bit port number, and 1024 is the first port above the well-known range 0–1023.
	 */
	public static final int MAIN_DATAPORT_MIN = 1024;        /* 最小値 */

	public static final int MAIN_SIPPORT_MAX = 65535;    /* 最大値 */
	public static final int MAIN_SIPPORT_MIN = 1024;        /* 最小値 */

	public static final int PA_DATAPORT_MAX = 65535;    /* 最大値 */
	/**
	 * Unlike the device's own ports, the server data port has a lower bound of 0, so 0 and ports
	 * below 1024 fall inside its limits.
	 */
	public static final int PA_DATAPORT_MIN = 0;            /* 最小値 */

	/**
	 * Because the minimum is 0, an empty message is inside the bounds. A 65-character message is
	 * one over the maximum.
	 */
	public static final int SCREEN_MSG_MAX = 64;        /* 最大文字数 */
	public static final int SCREEN_MSG_MIN = 0;  /* 最小文字数 */


	/**
	 * Matches the eight USERRING1 to USERRING8 keys above. The two must change together.
	 */
	public static final int UR_MAXNUM = 8;	/* 着信音等の設定件数 */
	/**
	 * Applies to each ring name separately, not to all eight names combined.
	 */
	public static final int UR_NAME_MAX	= 255;	/* 着信音等の名称文字数 */
	// メンテナス 設定
	public static final String MAINTE_NAME = "MAINTE_NAME";		/* ﾕｰｻﾞ名 */
	public static final String MAINTE_PASS = "MAINTE_PASS";		/* ﾊﾟｽﾜｰﾄﾞ */
	/**
	 * The user name and password each allow 1 to 8 digits. An empty value is below MAINTE_NAME_MIN
	 * or MAINTE_PASS_MIN, and a nine-digit value is above the maximum.
	 */
	public static final int MAINTE_NAME_MAX = 8;		/* ﾕｰｻﾞ名最大桁数 */
	public static final int MAINTE_NAME_MIN = 1;		/* ﾕｰｻﾞ名最小桁数 */
	public static final int MAINTE_PASS_MAX = 8;		/* ﾊﾟｽﾜｰﾄﾞ最大桁数 */
	public static final int MAINTE_PASS_MIN = 1;		/* ﾊﾟｽﾜｰﾄﾞ最小桁数 */

	// WEB選択画面種類 設定(　）xml
	public static final String XMLKEY_FCTINIT = "XMLKEY_FCTINIT";					/* 初期画面種類 */
	public static final String XMLKEY_INIT = "XMLKEY_INIT";						/* 初期化画面情報 */
	public static final String XMLKEY_TERMSETTING = "XMLKEY_TERMSETTING";			/* 端末設定 */
	public static final String XMLKEY_USERINIT = "XMLKEY_USERINIT";				/* ﾕｰｻﾞｰ初期設定 */
	/**
	 * The field is XMLKEY_MNTINIT, but its value has an extra underscore. Appending "_EXEC" to
	 * this value gives "XMLKEY_MNT_INIT_EXEC", not the XMLKEY_MNTINIT_EXEC constant below.
	 */
	public static final String XMLKEY_MNTINIT = "XMLKEY_MNT_INIT";				/* 保守初期設定 */
	public static final String XMLKEY_CONNECT = "XMLKEY_CONNECT";					/* 接続設定 */
	public static final String XMLKEY_ACCOUNT = "XMLKEY_ACCOUNT";					/* 契約者暗唱番号 */
	public static final String XMLKEY_COMMUNICATION = "XMLKEY_COMMUNICATION";		/* 通信設定 */
	public static final String XMLKEY_CLEAR = "XMLKEY_CLEAR";						/* 初期画面：登録削除情報クリア */
	public static final String XMLKEY_IMPEXP = "XMLKEY_IMPEXP";					/* 初期画面：情報移行 */
	public static final String XMLKEY_VERSION = "XMLKEY_VERSION";					/* バージョン情報 */
	public static final String XMLKEY_UPDATE = "XMLKEY_UPDATE";					/* アップデート情報 */
	public static final String XMLKEY_SOUND = "XMLKEY_SOUND";						/* 音量 */
	public static final String XMLKEY_THEME = "XMLKEY_THEME";						/* テーマ */
	/**
	 * Ends in a colon, unlike XMLKEY_LKDISP_SET ("XMLKEY_LKDISP"). The two strings are unequal,
	 * although this one starts with the other's value.
	 */
	public static final String XMLKEY_LKDISP = "XMLKEY_LKDISP:";					/* 回線キー設定 */
	/**
	 * Ends in a colon, while XMLKEY_USERRING_CHG and XMLKEY_USERRING_DEL below continue with an
	 * underscore instead. No two of these three strings are equal.
	 */
	public static final String XMLKEY_USERRING = "XMLKEY_USERRING:";				/* 着信音設定 */
	public static final String XMLKEY_RTP = "XMLKEY_RTP";							/* ＲＴＰ情報 */

	// 詳細設定画面種類
	public static final String XMLKEY_WEBADR			= "XMLKEY_WEBADR";				/* ＷＥＢＡＰＩ接続情報 */
	public static final String XMLKEY_TERMSET_INP			= "XMLKEY_TERMSET_INP";		/* 端末個別設定情報(入力用) */
	public static final String XMLKEY_TERMSET_EXP			= "XMLKEY_TERMSET_EXP";		/* 端末個別設定情報(出力用) */

	/**
	 * Appending "_EXEC" or "_NOTEXEC" to XMLKEY_USERINIT's value gives exactly these two strings.
	 * The maintenance pair below does not follow this rule.
	 */
	public final static String XMLKEY_USERINIT_EXEC = "XMLKEY_USERINIT_EXEC";			// ユーザ初期設定実行済み
	public final static String XMLKEY_USERINIT_NOTEXEC = "XMLKEY_USERINIT_NOTEXEC";		// ユーザ初期設定未実行

	public final static String XMLKEY_MNTINIT_EXEC = "XMLKEY_MNTINIT_EXEC";				// 保守初期設定実行済み
	public final static String XMLKEY_MNTINIT_NOTEXEC = "XMLKEY_MNTINIT_NOTEXEC";		// 保守初期設定未実行

	/**
	 * Each clear-state string equals XMLKEY_CLEAR plus a suffix. The factory-init pair below
	 * equals XMLKEY_FCTINIT plus the same suffixes.
	 */
	public static final String XMLKEY_CLEAR_EXEC = "XMLKEY_CLEAR_EXEC";						/* クリア実行済み */
	public static final String XMLKEY_CLEAR_NOTEXEC = "XMLKEY_CLEAR_NOTEXEC";					/* クリア未実行 */

	public static final String XMLKEY_FCTINIT_EXEC = "XMLKEY_FCTINIT_EXEC";					/* 工場初期化済み */
	public static final String XMLKEY_FCTINIT_NOTEXEC = "XMLKEY_FCTINIT_NOTEXEC";			/* 工場初期化未実行 */

	// ユーザーインポート・エクスポート画面種類
	public static final String XMLKEY_FTP				= "XMLKEY_FTP";					/* ＦＴＰ接続情報 */
	public static final String XMLKEY_FTPACCOUNT		= "XMLKEY_FTPACCOUNT";			/* ＦＴＰアカウント情報 */
	public static final String XMLKEY_HTTP				= "XMLKEY_HTTP";				/* ＷＥＢ接続情報 */
	public static final String XMLKEY_HTTPURL			= "XMLKEY_HTTPURL";				/* ＦＴＰアクセス情報 */
	public static final String XMLKEY_MANUAL_UPDATE		= "XMLKEY_MANUAL_UPDATE";		/* マニュアル更新 */
	/**
	 * These state strings do not extend XMLKEY_MANUAL_UPDATE. Appending "_EXEC" to it gives
	 * "XMLKEY_MANUAL_UPDATE_EXEC", which is not this value.
	 */
	public static final String XMLKEY_MANUAL_EXEC		= "XMLKEY_MANUAL_EXEC";			/* マニュアル更新実行済み */
	public static final String XMLKEY_MANUAL_NOTEXEC		= "XMLKEY_MANUAL_NOTEXEC";	/* マニュアル更新未実行 */

	// 端末設定
	public static final String XMLKEY_MAIN_IPADDR		= "XMLKEY_MAIN_IPADDR";			/* ＩＰアドレス */
	public static final String XMLKEY_WEBADR_IP			= "XMLKEY_WEBADR_IP";			/* ＩＰアドレス（WEBAPI） */
	public static final String XMLKEY_PA_IPADDR			= "XMLKEY_PA_IPADDR";			/* 接続サーバ IPアドレス */
	public static final String XMLKEY_MACADR			= "XMLKEY_MACADR";				/* ＭＡＣアドレス */
	public static final String XMLKEY_PING				= "XMLKEY_PING";				/* Ping情報 */

	// 外線・内線番号登録
	public static final String XMLKEY_LKDISP_SET		= "XMLKEY_LKDISP";				/* 回線キー表示設定 */
	public static final String XMLKEY_LKDISP_LABEL		= "XMLKEY_LKDISP_LABEL";		/* 回線キーラベル表示設定 */
	public static final String XMLKEY_TENNUM			= "XMLKEY_TENNUM";				/* 10キー */

	// 着信音登録
	public static final String XMLKEY_USERRING_CHG		= "XMLKEY_USERRING_CHG";		/* 着信音アクション（変更） */
	public static final String XMLKEY_USERRING_DEL		= "XMLKEY_USERRING_DEL";		/* 着信音アクション（削除） */

	// 画面情報
	public static final String XMLKEY_SCREEN_MSG 		= "XMLKEY_SCREEN_MSG";			/* ユーザーメッセージ */
	public static final String XMLKEY_SCREEN_PREVIEW 	= "XMLKEY_SCREEN_PREVIEW";		/* 画像プレビュー */
	public static final String XMLKEY_SCREEN_IMGEXP		= "XMLKEY_SCREEN_IMGEXP";		/* 端末画像エクスポート */
	public static final String XMLKEY_SCREEN_IMGIMP		= "XMLKEY_SCREEN_IMGIMP";		/* 端末画像インポート */
	public static final String XMLKEY_SCREEN_DELETE		= "XMLKEY_SCREEN_DELETE";		/* ログファイル削除 */

	// 個別設定
	public static final String XMLKEY_MAINTELOGIN		= "XMLKEY_MAINTELOGIN";			/* 保守ログイン情報 */
	public static final String XMLKEY_MAINTE			= "XMLKEY_MAINTE";				/* 保守設定 */
	public static final String XMLKEY_MAINTE_OTHER		= "XMLKEY_MAINTE_OTHER";		/* 保守その他 */

	/**
	 * The matching key list is TERM_LOCAL_SETTING_LIST at the end of the class. It holds seven
	 * entries: the four MAIN_IPADDR parts, MAIN_MACADDR, MAIN_DATAPORT and MAIN_SIPPORT. PA_,
	 * WEBADR_ and MAINTE_ keys are not in it.
	 */
	public static final String TERM_LOCAL_SETTING		= "TERM_LOCAL_SETTING";			// 端末ローカル設定情報（メンテ以外）確認用

	/* 回線キー表示 */
	public static final String LK_DISP1 = "LK_DISP1";
	/**
	 * Thirty-six display keys, LK_DISP1 to LK_DISP36. This class has no count constant for them,
	 * so the size of LK_SETTING is the only place the number 36 appears.
	 */
	public static final String LK_DISP2 = "LK_DISP2";
	public static final String LK_DISP3 = "LK_DISP3";
	public static final String LK_DISP4 = "LK_DISP4";
	public static final String LK_DISP5 = "LK_DISP5";
	public static final String LK_DISP6 = "LK_DISP6";
	public static final String LK_DISP7 = "LK_DISP7";
	public static final String LK_DISP8 = "LK_DISP8";
	public static final String LK_DISP9 = "LK_DISP9";
	public static final String LK_DISP10 = "LK_DISP10";
	public static final String LK_DISP11 = "LK_DISP11";
	public static final String LK_DISP12 = "LK_DISP12";
	public static final String LK_DISP13 = "LK_DISP13";
	public static final String LK_DISP14 = "LK_DISP14";
	public static final String LK_DISP15 = "LK_DISP15";
	public static final String LK_DISP16 = "LK_DISP16";
	public static final String LK_DISP17 = "LK_DISP17";
	public static final String LK_DISP18 = "LK_DISP18";
	public static final String LK_DISP19 = "LK_DISP19";
	public static final String LK_DISP20 = "LK_DISP20";
	public static final String LK_DISP21 = "LK_DISP21";
	public static final String LK_DISP22 = "LK_DISP22";
	public static final String LK_DISP23 = "LK_DISP23";
	public static final String LK_DISP24 = "LK_DISP24";
	public static final String LK_DISP25 = "LK_DISP25";
	public static final String LK_DISP26 = "LK_DISP26";
	public static final String LK_DISP27 = "LK_DISP27";
	public static final String LK_DISP28 = "LK_DISP28";
	public static final String LK_DISP29 = "LK_DISP29";
	public static final String LK_DISP30 = "LK_DISP30";
	public static final String LK_DISP31 = "LK_DISP31";
	public static final String LK_DISP32 = "LK_DISP32";
	public static final String LK_DISP33 = "LK_DISP33";
	public static final String LK_DISP34 = "LK_DISP34";
	public static final String LK_DISP35 = "LK_DISP35";
	public static final String LK_DISP36 = "LK_DISP36";

	/* 回線キーラベル */
	public static final String LK_LABEL1 = "LK_LABEL1";
	/**
	 * The label series uses the same 1–36 numbering as LK_DISP, so label n belongs with display
	 * key n.
	 */
	public static final String LK_LABEL2 = "LK_LABEL2";
	public static final String LK_LABEL3 = "LK_LABEL3";
	public static final String LK_LABEL4 = "LK_LABEL4";
	public static final String LK_LABEL5 = "LK_LABEL5";
	public static final String LK_LABEL6 = "LK_LABEL6";
	public static final String LK_LABEL7 = "LK_LABEL7";
	public static final String LK_LABEL8 = "LK_LABEL8";
	public static final String LK_LABEL9 = "LK_LABEL9";
	public static final String LK_LABEL10 = "LK_LABEL10";
	public static final String LK_LABEL11 = "LK_LABEL11";
	public static final String LK_LABEL12 = "LK_LABEL12";
	public static final String LK_LABEL13 = "LK_LABEL13";
	public static final String LK_LABEL14 = "LK_LABEL14";
	public static final String LK_LABEL15 = "LK_LABEL15";
	public static final String LK_LABEL16 = "LK_LABEL16";
	public static final String LK_LABEL17 = "LK_LABEL17";
	public static final String LK_LABEL18 = "LK_LABEL18";
	public static final String LK_LABEL19 = "LK_LABEL19";
	public static final String LK_LABEL20 = "LK_LABEL20";
	public static final String LK_LABEL21 = "LK_LABEL21";
	public static final String LK_LABEL22 = "LK_LABEL22";
	public static final String LK_LABEL23 = "LK_LABEL23";
	public static final String LK_LABEL24 = "LK_LABEL24";
	public static final String LK_LABEL25 = "LK_LABEL25";
	public static final String LK_LABEL26 = "LK_LABEL26";
	public static final String LK_LABEL27 = "LK_LABEL27";
	public static final String LK_LABEL28 = "LK_LABEL28";
	public static final String LK_LABEL29 = "LK_LABEL29";
	public static final String LK_LABEL30 = "LK_LABEL30";
	public static final String LK_LABEL31 = "LK_LABEL31";
	public static final String LK_LABEL32 = "LK_LABEL32";
	public static final String LK_LABEL33 = "LK_LABEL33";
	public static final String LK_LABEL34 = "LK_LABEL34";
	public static final String LK_LABEL35 = "LK_LABEL35";
	/**
	 * LK_SETTING below lists LK_DISP1 to LK_DISP36 and then LK_LABEL1 to LK_LABEL36, 72 entries in
	 * all. The display key for line n is at index n−1 and its label is at index n+35. For example,
	 * LK_DISP5 is at index 4 and LK_LABEL5 is at index 40. Adding a 37th key shifts every label
	 * index up by one.
	 */
	public static final String LK_LABEL36 = "LK_LABEL36";

	// 回線キーラベル
	public static String[] LK_SETTING = { LK_DISP1, LK_DISP2, LK_DISP3, LK_DISP4, LK_DISP5, LK_DISP6, LK_DISP7, LK_DISP8, LK_DISP9, LK_DISP10,
						    LK_DISP11, LK_DISP12, LK_DISP13, LK_DISP14, LK_DISP15, LK_DISP16, LK_DISP17, LK_DISP18, LK_DISP19, LK_DISP20,
						    LK_DISP21, LK_DISP22, LK_DISP23, LK_DISP24, LK_DISP25, LK_DISP26, LK_DISP27, LK_DISP28, LK_DISP29, LK_DISP30,
						    LK_DISP31, LK_DISP32, LK_DISP33, LK_DISP34, LK_DISP35, LK_DISP36,
							LK_LABEL1, LK_LABEL2, LK_LABEL3, LK_LABEL4, LK_LABEL5, LK_LABEL6, LK_LABEL7, LK_LABEL8, LK_LABEL9, LK_LABEL10,
						    LK_LABEL11, LK_LABEL12, LK_LABEL13, LK_LABEL14, LK_LABEL15, LK_LABEL16, LK_LABEL17, LK_LABEL18, LK_LABEL19, LK_LABEL20,
							LK_LABEL21, LK_LABEL22, LK_LABEL23, LK_LABEL24, LK_LABEL25, LK_LABEL26, LK_LABEL27, LK_LABEL28, LK_LABEL29, LK_LABEL30,
							LK_LABEL31, LK_LABEL32, LK_LABEL33, LK_LABEL34, LK_LABEL35, LK_LABEL36 };

	// 端末ローカル設定リスト
	public static String[] TERM_LOCAL_SETTING_LIST = { MAIN_IPADDR1, MAIN_IPADDR2, MAIN_IPADDR3, MAIN_IPADDR4, MAIN_MACADDR, MAIN_DATAPORT, MAIN_SIPPORT
			                              		};
}
