/*
 * Holds the constants the app shares: package and component names, intent action strings in
 * Command, intent extra keys in Extra, and int or String codes for call status, list kinds, line
 * types, network, input types, scrolling-text speed and on/off settings. Nothing here changes at
 * run time. Senders and receivers must use the same constant for an action or key to match.
 * CallActivity, for example, compares NativeIf's call status with STAT_OGOING and STAT_CALL, and
 * listens for four of the Command finish actions.
 */
package com.solvario.a1mobile.define;

public class Setting {

    //------------------------------------------------------------------------------------------
//	Package Define
    //------------------------------------------------------------------------------------------
    public static final String PACKAGE_NAME					= "com.solvario.a1mobile";
    /**
     * Has the form ComponentName.toString() gives, "ComponentInfo{package/class}", so a string
     * built that way matches this value only when both the package and the full class name are the
     * same.
     */
    public static final String NATIVEIFSERVICE				= "ComponentInfo{com.solvario.a1mobile/com.solvario.a1mobile.receiver.NativeInterfaceService}";

    //------------------------------------------------------------------------------------------
//	Process Define
//----------------------------------------------------------------------------------------------
    public static final String PACKAGE_SETTING		= "com.solvario.a1mobile";
    public static final String DIAL_NAME			= "com.solvario.a1mobile.DialTactsActivity";

    /**
     * Call-log direction codes are kept as strings, with in "1", out "0" and both "2";
     * List.CALLLOG_IN and CALLLOG_OUT use the same 1 and 0 as ints.
     */
    public static final String CALL_LOG_IN 		="1";
    public static final String CALL_LOG_OUT	="0";
    public static final String CALL_LOG_ALL	="2";

    /**
     * General result codes; failure is the negative value, so a caller can test for a result below
     * zero or compare with NG.
     */
    public static final int	OK = 0;					//処理成功
    public static final int NG = -1;				//処理失敗

    //各Activityからの要求イベント
    public static final int RESULT_REBOOT = 2;						//起動時処理依頼(再起動処理)

    /**
     * Key names for stored or passed flags; a reader must use the same string the writer used.
     */
    public static final String PASSWORD_POPUP_KEY = "PASSWORD_POPUP";
    public static final String REBOOT_KEY = "REBOOT";

    /**
     * Broadcast and intent action names; CallActivity closes itself on DISPLAY_FINISH,
     * MOVE_FINISH, INCOMING_FINISH and IDLE_FINISH. Most carry the app package as a prefix so they
     * don't clash with other apps' actions.
     */
    public static final class Command
    {
        //Intent Action
        public static final String ACTION_START_MAIN = "action_start_phone_application";
        public static final String ACTION_SET_DISPLAY = "com.solvario.a1mobile.action.ACTION_SET_DISPLAY";
        public static final String ACTION_DISPLAY_DIAL = "com.solvario.a1mobile.action.ACTION_DISPLAY_DIAL";
        public static final String ACTION_LK_DISPLAY = "com.solvario.a1mobile.action.ACTION_LK_DISPLAY";
        public static final String ACTION_DISPLAY_CALLLOG = "com.solvario.a1mobile.action.ACTION_DISPLAY_CALLLOG";
        public static final String ACTION_DIAL = "com.solvario.a1mobile.action.ACTION_DIAL";
        public static final String ACTION_CALLLOG = "com.solvario.a1mobile.action.ACTION_CALLLOG";
        public static final String ACTION_DISPLAY_FINISH = "com.solvario.a1mobile.action.ACTION_DISPLAY_FINISH";
        public static final String ACTION_CALLLOG_DIAL = "com.solvario.a1mobile.action.CALLLOG_DIAL";
        public static final String ACTION_MENU_FINISH = "com.solvario.a1mobile.action.MENU_FINISH";
        public static final String ACTION_CALL_FINISH = "com.solvario.a1mobile.action.CALL_FINISH";
        public static final String ACTION_IDLE_FINISH = "com.solvario.a1mobile.action.IDLE_FINISH";
        public static final String ACTION_FINISH = "com.solvario.a1mobile.action.ACTIVITY_FINISH";
        public static final String ACTION_INCOMING_FINISH = "com.solvario.a1mobile.action.INCOMING_FINISH";
        public static final String ACTION_IDLE_TRANSITION = "com.solvario.a1mobile.action.IDLE_TRANSITION";

        public static final String ACTION_SET_IM_HOLD = "com.solvario.a1mobile.action.SET_IM_HOLD";
        public static final String ACTION_SET_IM_NUM = "com.solvario.a1mobile.action.SET_IM_NUM";
        public static final String ACTION_IM_MAKE = "com.solvario.a1mobile.action.IM_MAKE";
        public static final String ACTION_IM_SENDED = "com.solvario.a1mobile.action.IM_SENDED";
        public static final String ACTION_IM_DELETED = "com.solvario.a1mobile.action.IM_DELETED";

        /**
         * The platform's own connectivity-change broadcast action, not one of this app's actions.
         */
        public static final String ACTION_CONNECTIVITY = "android.net.conn.CONNECTIVITY_CHANGE";

        public static final String ACTION_ERROR_DIALOG = "com.solvario.a1mobile.action.ACTION_ERROR_DIALOG";
        public static final String ACTION_TEL_RESET = "com.solvario.a1mobile.TEL_RESET";
        public static final String ACTION_MOVE_FINISH = "com.solvario.a1mobile.action.ACTION_MOVE_FINISH";
    }


    /**
     * Intent extra keys; casing differs between keys (e.g. "LABEL" versus "im_num"), and a lookup
     * returns nothing unless sender and reader use the same constant.
     */
    public static final class Extra
    {
        public static final String LABEL = "LABEL";
        public static final String PHONE_NUMBER = "PHONE_NUMBER";
        public static final String SETTING_KEY = "KEY";
        public static final String SETTING_VALUE = "VALUE";
        public static final String CALLLOG_LABEL = "CALLLOG_LABEL";
        public static final String CALLLOG_KEY = "CALLLOG_KEY";
        public static final String DISPLAY_TYPE = "display_type";
        public static final String DISPLAY_ID = "display_id";
        public static final String CONTACTS_TAB = "CONTACTS_TAB_ID";
        public static final String CONTACTS_LAUNCH = "CONTACTS_TAB_LAUNCH";
        public static final String DISPLAY_NAME = "DISPLAY_NAME";
        public static final String CALLLOG_NAME = "CALLLOG_NAME";
        public static final String CALLLOG_NUM = "CALLLOG_NUM";
        public static final String FROM_MESSAGE = "from_message";
        public static final String FROM_CALLLOG = "from_calllog";
        public static final String RESET_FLAG = "reset";

        public static final String IM_NUM = "im_num";
        public static final String IM_HOLD = "im_hold";
        public static final String IM_MAKE_NAME = "im_make_name";
        public static final String IM_MAKE_NUM = "im_make_num";
        public static final String IM_MAKE_SEND = "im_make_send";
        public static final String IM_MAKE_MSG = "im_make_msg";
        public static final String IM_MAKE_TIME = "im_make_time";
        public static final String IM_MAKE_LOOKUP = "im_make_lookup";
        public static final String IM_MAKE_SEND_NUM = "im_make_send_num";
        public static final String IM_MAKE_DISP = "im_make_disp";
        public static final String IM_DIALOG_MESSAGE = "im_dialog_message";
        public static final String IM_DIALOG_TYPE = "im_dialog_type";
        public static final String IM_DIALOG_RESULT = "im_dialog_result";

        public static final String DIALOG_TITLE = "DIALOG_TITLE";
        public static final String DIALOG_MESSAGE = "DIALOG_MESSAGE";
        public static final String DIALOG_POSITIVE = "DIALOG_POSITIVE";

        public static final String NO_MOVE_TAB = "no_move_tab";

        public static final String TONE_ID = "tone_id";
        public static final String TONE_PLAY_NUMBER = "tone_play_number";
    }

    //ダイアログ
    public static final int BUTTON_ID_CANCEL = 0;
    public static final int BUTTON_ID_OK = 1;

    //List Type
    public static class List
    {
        public static final int CALLLOG_OUT = 0;
        public static final int CALLLOG_IN = 1;
        public static final int CONTACTS = 2;
        public static final int INCOMING = 3;
        public static final int ONE_TOUCH_SERVICE = 4;
    }

//LKMAX
public static final int LK_MAX24 = 24;
public static final int LK_MAX36 = 36;

//LK Info.
public static final int LINE_NONE = 0;
public static final int LINE_SELECT = 1;
public static final int LINE_OUTSIDE = 2;
public static final int LINE_EXTENSION = 3;
public static final int LINE_MOBILE = 4;

    /**
     * Compared with equals() against Setting_func.getLinekeyMode(). LINEKEY_MODE_LIGHT makes the
     * call screen load its *_light layouts, and any other value loads the standard ones.
     */
    public static final String LINEKEY_MODE_NORMAL = "0";
    public static final String LINEKEY_MODE_LIGHT = "1";
    /**
     * String that identifies the dial screen.
     */
    public static final String SEARCHNAME_DIAL = "DIAL";

    /**
     * Message popup kinds 0 to 2, one for each set of buttons.
     */
    public static final int MSGPOP_ID_CLOSE = 0; //メッセージポップアップ (Close)
    public static final int MSGPOP_ID_CONFIRM = 1; //メッセージポップアップ (Confirm)
    public static final int MSGPOP_ID_OKCANCEL = 2; //メッセージポップアップ (OK/Cancel)

    //通話状態
    public static final int STAT_IDLE = 0x0;					//待機状態
    public static final int STAT_OGOING = 0x20;					//発信中処理
    public static final int STAT_ICOMING = 0x40;				//着信処理
    public static final int STAT_CALL = 0x30;					//通信

    //network
    public static final int NETWORK_OUT_RANGE = 0;
    public static final int NETWORK_3G = 1;
    public static final int NETWORK_WIFI = 2;
    public static final int NETWORK_WIMAX = 3;

    //Preference
    public static final int PREFERENCE_STATUS = 0;
    public static final int PREFERENCE_SETTING = 1;

    //Reboot value
    public static final int REBOOT = 1;

    //Input type
    public static final int INPUT_TYPE_NORMAL = 0;				//0:全角もヨミ
    public static final int INPUT_TYPE_NUMBER = 1;				//1:数値
    public static final int INPUT_TYPE_NUMTEL = 2;				//2:数字(TEL)
    public static final int INPUT_TYPE_PASSWORD_NUM = 4;			//4:パスワード(数字)
    public static final int INPUT_TYPE_PASSWORD_NUMTEL = 5;		//5:パスワード(数字TEL)
    public static final int INPUT_TYPE_HANKAKU = 6;				//6:半角
    public static final int INPUT_TYPE_PAUSE_NUMTEL = 7;			//7:数値(TEL)ポーズあり
    public static final int INPUT_TYPE_PASSWORD_NUMALPHA = 8;  //8:パスワード(半角英数字)

    //telop speed
    public static final int TELOP_SLOW = 0;
    public static final int TELOP_NORMAL = 1;
    public static final int TELOP_FAST = 2;

    public static final int TELOP_SPEED_SLOW = 900;
    public static final int TELOP_SPEED_NORMAL = 700;
    public static final int TELOP_SPEED_FAST = 500;

    /**
     * Fixed at true, so any test of this flag always passes.
     */
    public static final boolean DSP_ENABLE = true;

    /**
     * On/off values for settings kept as strings, compared as text: "1" is on and "0" is off.
     */
    public static final String SETTING_ENABLE = "1";
    public static final String SETTING_DISABLE = "0";

    /**
     * Start/stop and active/inactive flags both use 1 and 0.
     */
    public static final int EXEC_ACTIVATING = 1;
    public static final int STOP_ACTIVATING = 0;
    public static final int ACTIVE = 1;
    public static final int NO_ACTIVE = 0;


    //IM
    public static final int IM_DELETE_MODE_ALL = 0;
    public static final int IM_DELETE_MODE_LIST = 1;

    //LCD
    public static final int LCD_4LINE = 0;
    public static final int LCD_6LINE = 1;

    //メディア処理
    public static final boolean MEDIA_TONE= false;

    //Debug Flag
    public static final int DEBUG_LEVEL = 0;
}
