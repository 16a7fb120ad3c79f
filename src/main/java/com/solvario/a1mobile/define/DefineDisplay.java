/*
 * Shared constants for the display layer: numeric screen IDs, call-direction IDs, display-mode
 * numbers, LCD blink and inversion flags, two lists of activity class names, and two String keys.
 * The name lists are built when the class initializes, by calling getCanonicalName on each
 * activity class, so loading this class also loads every activity it lists, and each entry equals
 * the fully qualified name of that class. The four DISPLAY_ fields are static but not final, so
 * unlike the rest they are not compile-time constants and cannot serve as switch case labels.
 */
package com.solvario.a1mobile.define;

import com.solvario.a1mobile.display.CallActivity;
import com.solvario.a1mobile.display.DTMFActivity;
import com.solvario.a1mobile.display.ExportCsvActivity;
import com.solvario.a1mobile.display.IMActivity;
import com.solvario.a1mobile.display.IMMakeActivity;
import com.solvario.a1mobile.display.IncomingActivity;
import com.solvario.a1mobile.display.MenuActivity;
import com.solvario.a1mobile.display.OneTouchDetailActivity;
import com.solvario.a1mobile.display.OneTouchDialActivity;
import com.solvario.a1mobile.setting.ConnectIPActivity;
import com.solvario.a1mobile.setting.ConnectIdentifierActivity;
import com.solvario.a1mobile.setting.ConnectPortActivity;
import com.solvario.a1mobile.setting.ConnectSipPortActivity;
import com.solvario.a1mobile.setting.InitializeActivity;
import com.solvario.a1mobile.setting.MainSettingActivity;
import com.solvario.a1mobile.setting.MainteDetailActivity;
import com.solvario.a1mobile.setting.MainteFactoryResetActivity;
import com.solvario.a1mobile.setting.MainteLogActivity;
import com.solvario.a1mobile.setting.MainteNameActivity;
import com.solvario.a1mobile.setting.MainteNamePassActivity;
import com.solvario.a1mobile.setting.MainteOthersImportExportActivity;
import com.solvario.a1mobile.setting.MainteOthersTermSettingActivity;
import com.solvario.a1mobile.setting.MaintePasswordActivity;
import com.solvario.a1mobile.setting.ResetActivity;
import com.solvario.a1mobile.setting.SettingActivity;
import com.solvario.a1mobile.setting.TENNumDetailActivity;
import com.solvario.a1mobile.setting.UserRingActivity;
import com.solvario.a1mobile.setting.UserRingChangeActivity;
import com.solvario.a1mobile.setting.UserRingChgDelActivity;
import com.solvario.a1mobile.setting.UserRingDeleteActivity;

public class DefineDisplay {
    /* 画面ID */
    public static final class ID {
        /**
         * Screen IDs are sparse rather than sequential: 0, 1, 3, 4, 6, 8, 9, then 53, 64, 73, 129
         * and 140, with DUMMY and INIT taking the top values 254 and 255.
         */
        public static final int NULL = 0;
        public static final int PMNU = 1;
        public static final int PSHIS = 3;
        public static final int PRHIS = 4;
        public static final int IMLIST = 6;
        public static final int LINEKEY = 8;
        public static final int SETTINGS = 9;
        public static final int CCALLED = 64;
        public static final int CPCALLBK = 73;
        public static final int TRS_CALLBK = 53;
        public static final int DENSET = 129;          /* 通話時の転送時番号設定 */
        public static final int EXTSVCS = 140;         /* ガイダンス鳴動中の付加サービス指定 */
        public static final int DUMMY = 254;
        public static final int INIT = 255;
    }

    /* 着信ID(AP内定義) */
    public static final class RECEIVE_ID {
        /**
         * Shares 0 with ID.NULL, but the two groups are separate numberings, and a bare int does
         * not show which group it came from.
         */
        public static final int NULL = 0;
        public static final int OUTGOING = 8;            /* AP内定義ID(発信) */
        public static final int INCOMING = 9;            /* AP内定義ID(着信) */
        public static final int CALL = 10;
    }

    // Lcd display
    public static int DISPLAY_TAB = 0;
    // Lcd display call
    public static int DISPLAY_CALL = 1;
    // Lcd display incoming
    public static int DISPLAY_INCOMING = 2;
    // DTMF display
    public static int DISPLAY_DTMF = 3;

    public static final int LCDINVERSION = 1; // Lcd反転処理あり
    public static final int LCDBLINK = 0; // Lcd点滅処理あり

    /**
     * LCDBLINKINVERSION_OFF and LCDBLINK are both 0, and LCDBLINKINVERSION_ON and LCDINVERSION are
     * both 1, so a bare int cannot show whether it names an effect or a state; -1 lies outside
     * both groups.
     */
    public static final int LCDBLINKINVERSION_OFF = 0; // Lcd点滅・反転 消灯
    public static final int LCDBLINKINVERSION_ON = 1; // Lcd点滅・反転 点灯
    public static final int LCDBLINKINVALID = -1; // Lcd点滅・反転 無効

    /**
     * IMActivity, IMMakeActivity and MenuActivity appear in both this list and
     * NOACTIVE_MOVE_DISPLAY, so a check against both arrays matches them in each; final fixes only
     * the array reference, and its elements can still be reassigned.
     */
    public static final String[] IGNOR_DISPLAY = new String[] { IMMakeActivity.class.getCanonicalName(),
            IMActivity.class.getCanonicalName(), MenuActivity.class.getCanonicalName(),
            ConnectIdentifierActivity.class.getCanonicalName(), ConnectIPActivity.class.getCanonicalName(),
            ConnectPortActivity.class.getCanonicalName(), ConnectSipPortActivity.class.getCanonicalName(),
            InitializeActivity.class.getCanonicalName(), MainSettingActivity.class.getCanonicalName(),
            MainteDetailActivity.class.getCanonicalName(), MainteFactoryResetActivity.class.getCanonicalName(),
            MainteLogActivity.class.getCanonicalName(), MainteNameActivity.class.getCanonicalName(),
            MainteNamePassActivity.class.getCanonicalName(), MainteOthersImportExportActivity.class.getCanonicalName(),
            MainteOthersTermSettingActivity.class.getCanonicalName(), MaintePasswordActivity.class.getCanonicalName(),
            ResetActivity.class.getCanonicalName(), SettingActivity.class.getCanonicalName(),
            TENNumDetailActivity.class.getCanonicalName(), UserRingActivity.class.getCanonicalName(),
            UserRingChangeActivity.class.getCanonicalName(), UserRingChgDelActivity.class.getCanonicalName(),
            UserRingDeleteActivity.class.getCanonicalName(), ExportCsvActivity.class.getCanonicalName(), };

    /**
     * Eight entries: the three shared with IGNOR_DISPLAY plus CallActivity, IncomingActivity,
     * DTMFActivity, OneTouchDialActivity and OneTouchDetailActivity.
     */
    public static final String[] NOACTIVE_MOVE_DISPLAY = new String[] { IMActivity.class.getCanonicalName(),
            IMMakeActivity.class.getCanonicalName(), MenuActivity.class.getCanonicalName(),
            OneTouchDialActivity.class.getCanonicalName(), OneTouchDetailActivity.class.getCanonicalName(),
            CallActivity.class.getCanonicalName(), DTMFActivity.class.getCanonicalName(),
            IncomingActivity.class.getCanonicalName(), };

    /**
     * Each of these two String constants holds its own name as its value.
     */
    public static final String CONTACS_NAME = "CONTACS_NAME";

    public static final String HAT_ID = "HAT_ID";

}
