package com.solvario.a1mobile.define;

import com.solvario.a1mobile.R;

/**
 * Shared codes for menu XML handling: event, display, item and group type values, kana conversion
 * tables, and tag ids.
 */
public class DefineMenuXML {

	public static final int CLICK_EVENT = 0;
	public static final int LONG_CLICK_EVENT = 1;
	public static final int BOTH_CLICK_EVENT = 2;

	/**
	 * Each string must equal the decimal form of the int code with the same meaning above. For
	 * example, STRING_LONG_CLICK "1" matches LONG_CLICK_EVENT 1.
	 */
	public static final String STRING_CLICK = "0";
	public static final String STRING_LONG_CLICK = "1";
	public static final String STRING_BOTH_CLICK = "2";
	
	public static final int EVENT_TOUCH = 1;
	public static final int EVENT_FINISH = 5;
	public static final int EVENT_PREV_LIST = 6;
	public static final int EVENT_NEXT_LIST = 7;
	public static final int EVENT_PREV_PAGE = 8;
	public static final int EVENT_NEXT_PAGE = 9;

	public static final int DISPLAY_NORMAL = 0;
	public static final int DISPLAY_FIXED_MENU = 1;
	public static final int DISPLAY_ONETOUCH = 2;
	public static final int DISPLAY_OT_INPUT = 3;
	public static final int DISPLAY_TEXT_INPUT_MENU = 4;
	public static final int DISPLAY_MESSAGE_MENU = 5;
	public static final int DISPLAY_VARIABLE_MENU = 6;
	public static final int DISPLAY_INFO_MENU = 7;
	
	public static final int MENU_TYPE_TITLE = 1;
	public static final int MENU_TYPE_DOC = 2;
	public static final int MENU_TYPE_LISTMENU = 3;
	public static final int MENU_TYPE_TEXT = 4;
	public static final int MENU_TYPE_ENTEXT = 5;
	public static final int MENU_TYPE_TEL = 6;
	public static final int MENU_TYPE_POSETEL = 7;
	public static final int MENU_TYPE_FIXNUMBER = 8;
	public static final int MENU_TYPE_VARIABLENUMBER = 9;
	public static final int MENU_TYPE_PASSWORD = 10;
	public static final int MENU_TYPE_DATE = 11;
	public static final int MENU_TYPE_TIME = 12;
	/**
	 * Values 13 and 14 are not assigned, so SELECTBOX continues at 15.
	 */
	public static final int MENU_TYPE_SELECTBOX = 15;
	public static final int MENU_TYPE_SELECTITEM = 16;
	public static final int MENU_TYPE_BUTTON = 17;
	public static final int MENU_TYPE_ICONBUTTON = 18;
	public static final int MENU_TYPE_ONETOUCH = 19;
	public static final int MENU_TYPE_PICT = 20;
	public static final int MENU_TYPE_EVENT = 21;
	public static final int MENU_TYPE_SELECTPICT = 22;
	
	public static final int GROUP_TYPE_ADDRESS = 1;
	public static final int GROUP_TYPE_OGREC = 2;
	public static final int GROUP_TYPE_SYSMODE = 3;
	public static final int GROUP_TYPE_BUTTONS = 4;
	
	public static final String MENU_CANCEL = "キャンセル";
	
	/**
	 * Visibility flags are kept as strings, "1" shown and "0" hidden, not as ints.
	 */
	public static final String DISPLAYED = "1";
	public static final String DISPLAY_NONE = "0";

	/**
	 * These are not final and can be reassigned at run time. MENU_ICON_MAX equals MENU_ICON.length
	 * (4), so it has to grow when an icon is added.
	 */
	public static int MENU_ICON_MIN = 1;
	public static int MENU_ICON_MAX = 4;
	public static final int MENU_ICON[] = {
			R.drawable.menu_add, 
			R.drawable.menu_del, 
			R.drawable.menu_phone, 
			R.drawable.menu_save
		};
	
	public static final int ACTION_POPUP_OPEN = 1;
	public static final int ACTION_POPUP_CLOSE = 2;
	public static final int ACTION_ADD_ITEM = 3;
	public static final int ACTION_DELETE_ITEM = 4;
	
	/**
	 * There is one entry per code point from ぁ (U+3041) to U+309F, 95 in all. Unassigned or
	 * unconvertible slots hold "" so that every later entry keeps its position. For example, が is
	 * U+304C, offset 11, which gives "ｶﾞ". Inserting or removing an entry shifts every mapping
	 * after it. Voiced kana produce two characters, so converted text can be longer than its
	 * input.
	 */
	public static final String HIRA2HANKANA[] = {
		"ｧ", "ｱ",	//ぁあ
		"ｨ", "ｲ",	//ぃい
		"ｩ", "ｳ",	//ぅう
		"ｪ", "ｴ",	//ぇえ
		"ｫ", "ｵ",	//ぉお
		"ｶ", "ｶﾞ",	//かが
		"ｷ", "ｷﾞ",	//きぎ
		"ｸ", "ｸﾞ",	//くぐ
		"ｹ", "ｹﾞ",	//けげ
		"ｺ", "ｺﾞ",	//こご
		"ｻ", "ｻﾞ",	//さざ
		"ｼ", "ｼﾞ",	//しじ
		"ｽ", "ｽﾞ",	//すず
		"ｾ", "ｾﾞ",	//せぜ
		"ｿ", "ｿﾞ",	//そぞ
		"ﾀ", "ﾀﾞ",	//ただ
		"ﾁ", "ﾁﾞ",	//ちぢ
		"ｯ", "ﾂ", "ﾂﾞ",	//っつづ
		"ﾃ", "ﾃﾞ",	//てで
		"ﾄ", "ﾄﾞ",	//とど
		"ﾅ",		//な
		"ﾆ",		//に
		"ﾇ",		//ぬ
		"ﾈ",		//ね
		"ﾉ",		//の
		"ﾊ", "ﾊﾞ", "ﾊﾟ",	//はばぱ
		"ﾋ", "ﾋﾞ", "ﾋﾟ",	//ひびぴ
		"ﾌ", "ﾌﾞ", "ﾌﾟ",	//ふぶぷ
		"ﾍ", "ﾍﾞ", "ﾍﾟ",	//へべぺ
		"ﾎ", "ﾎﾞ", "ﾎﾟ",	//ほぼぽ
		"ﾏ",	//ま
		"ﾐ",	//み
		"ﾑ",	//む
		"ﾒ",	//め
		"ﾓ",	//も
		"ｬ", "ﾔ", 			//ゃや
		"ｭ", "ﾕ", 			//ゅゆ
		"ｮ", "ﾖ", 			//ょよ
		"ﾗ", "ﾘ", "ﾙ", "ﾚ", "ﾛ",	//らりるれろ
		"ヮ", "ﾜ",			//ゎわ
		"ｲ", "ｴ",			//ゐゑ
		"ｦ", "ﾝ",			//をん
		"ｳﾞ", 				//ゔ
		"ヵ", "ヶ",			//ゕゖ
		"", "",
		"ﾞ", "ﾟ", "ﾞ", "ﾟ",	//濁点・半濁点
		"", "", ""};
	
	
	/**
	 * Same layout as HIRA2HANKANA, covering ァ (U+30A1) to U+30FF in 95 entries. ヴ sits at offset
	 * 83 and gives "ｳﾞ", and ヷ gives three characters. ヮ, ヵ and ヶ stay full-width because
	 * half-width katakana has no such forms.
	 */
	public static final String KANA2HANKANA[] = {
		"ｧ", "ｱ",	//ァア
		"ｨ", "ｲ",	//ィイ
		"ｩ", "ｳ",	//ゥウ
		"ｪ", "ｴ",	//ェエ
		"ｫ", "ｵ",	//ォオ
		"ｶ", "ｶﾞ",	//カガ
		"ｷ", "ｷﾞ",	//キギ
		"ｸ", "ｸﾞ",	//クグ
		"ｹ", "ｹﾞ",	//ケゲ
		"ｺ", "ｺﾞ",	//コゴ
		"ｻ", "ｻﾞ",	//サザ
		"ｼ", "ｼﾞ",	//シジ
		"ｽ", "ｽﾞ",	//スズ
		"ｾ", "ｾﾞ",	//セゼ
		"ｿ", "ｿﾞ",	//ソゾ
		"ﾀ", "ﾀﾞ",	//タダ
		"ﾁ", "ﾁﾞ",	//チヂ
		"ｯ", "ﾂ", "ﾂﾞ", 	//ッツヅ
		"ﾃ", "ﾃﾞ",	//テデ
		"ﾄ", "ﾄﾞ",	//トド
		"ﾅ",		//ナ
		"ﾆ",		//ニ
		"ﾇ",		//ヌ
		"ﾈ",		//ネ
		"ﾉ",		//ノ
		"ﾊ", "ﾊﾞ", "ﾊﾟ",	//ハバパ
		"ﾋ", "ﾋﾞ", "ﾋﾟ",	//ヒビピ
		"ﾌ", "ﾌﾞ", "ﾌﾟ",	//フブプ
		"ﾍ", "ﾍﾞ", "ﾍﾟ",	//ヘベペ
		"ﾎ", "ﾎﾞ", "ﾎﾟ",	//ホボポ
		"ﾏ",	//マ
		"ﾐ",	//ミ
		"ﾑ",	//ム
		"ﾒ",	//メ
		"ﾓ",	//モ
		"ｬ", "ﾔ", 			//ャヤ
		"ｭ", "ﾕ", 			//ュユ
		"ｮ", "ﾖ", 			//ョヨ
		"ﾗ", "ﾘ", "ﾙ", "ﾚ", "ﾛ",	//ラリルレロ
		"ヮ", "ﾜ",			//ヮワ
		"ｲ", "ｴ",			//ヰヱ
		"ｦ", "ﾝ",			//ヲン
		"ｳﾞ", 				//ヴ
		"ヵ", "ヶ",			//ヵヶ
		"ｳﾞｧ", "ｳﾞｨ", "ｳﾞｪ", "ｳﾞｫ", 		//ヷヸヹヺ
		"･", "ｰ",			//・ー
		"", "", ""};
	
	//タグID
	//DisplayType
	public static final int TAGID_S_DisplayType = 1;
	//MenuItemList
	public static final int TAGID_S_MenuItemList = 2;
	//SelectNum
	public static final int TAGID_S_SelectNum = 3;
	//GroupBox
	public static final int TAGID_S_GroupBox = 4;
	//GroupId
	public static final int TAGID_S_GroupId = 5;
	//GroupType
	public static final int TAGID_S_GroupType = 6;
	//Displayed
	public static final int TAGID_S_Displayed = 7;
	//Popup
	public static final int TAGID_S_Popup = 8;
	//PopupId
	public static final int TAGID_S_PopupId = 9;
	//MenuItem
	public static final int TAGID_S_MenuItem = 10;
	//MenuType
	public static final int TAGID_S_MenuType = 11;
	//MenuName
	public static final int TAGID_S_MenuName = 12;
	//MenuId
	public static final int TAGID_S_MenuId = 13;
	//ListNumber
	public static final int TAGID_S_ListNumber = 14;
	//MenuParamName
	public static final int TAGID_S_MenuParamName = 15;
	//InitValue
	public static final int TAGID_S_InitValue = 16;
	//MaxLength
	public static final int TAGID_S_MaxLength = 17;
	//Relation
	public static final int TAGID_S_Relation = 18;
	//MenuOption
	public static final int TAGID_S_MenuOption = 19;
	//SubMenuItem
	public static final int TAGID_S_SubMenuItem = 20;
	//SubMenuType
	public static final int TAGID_S_SubMenuType = 21;
	//SubMenuName
	public static final int TAGID_S_SubMenuName = 22;
	//SubMenuPict
	public static final int TAGID_S_SubMenuPict = 23;
	//Selected
	public static final int TAGID_S_Selected = 24;
	//EventInfo
	public static final int TAGID_S_EventInfo = 25;
	//EventType
	public static final int TAGID_S_EventType = 26;
	//NotifyURI
	public static final int TAGID_S_NotifyURI = 27;
	//KeyType
	public static final int TAGID_S_KeyType = 28;
	//ParamList
	public static final int TAGID_S_ParamList = 29;
	//ParamGroup
	public static final int TAGID_S_ParamGroup = 30;
	//NotifyParamGroup
	public static final int TAGID_S_NotifyParamGroup = 31;
	//GroupParamName
	public static final int TAGID_S_GroupParamName = 32;
	//NotifyParam
	public static final int TAGID_S_NotifyParam = 33;
	//NotifyParamName
	public static final int TAGID_S_NotifyParamName = 34;
	//NotifyParamValue
	public static final int TAGID_S_NotifyParamValue = 35;
	//InputMenuId
	public static final int TAGID_S_InputMenuId = 36;
	//ActionInfo
	public static final int TAGID_S_ActionInfo = 37;
	//ActionType
	public static final int TAGID_S_ActionType = 38;
	//ActionOpt
	public static final int TAGID_S_ActionOpt = 39;
	//Element
	//MenuItemList
	public static final int TAGID_E_MenuItemList = 40;
	//GroupBox
	public static final int TAGID_E_GroupBox = 41;
	//MenuItem
	public static final int TAGID_E_MenuItem = 42;
	//SubMenuItem
	public static final int TAGID_E_SubMenuItem = 43;
	//EventInfo
	public static final int TAGID_E_EventInfo = 44;
	//ParamList
	public static final int TAGID_E_ParamList = 45;
	//NotifyParam
	public static final int TAGID_E_NotifyParam = 46;
	//Popup
	public static final int TAGID_E_Popup = 47;
	//NotifyParamGroup
	public static final int TAGID_E_NotifyParamGroup = 48;
}
