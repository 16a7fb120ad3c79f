/*
 * Holds the key names and fixed values for the STATUS shared-preferences file. It also holds the
 * path and open mode for that file. Everything here is a compile-time constant, and the class has
 * no methods or state.
 */
package com.solvario.a1mobile.define;

import android.content.Context;

/**
 * Keys and values of the STATUS preferences
 */
public class DefineStatusPref {

    /**
     * These strings are keys in the STATUS file. Renaming one makes the app stop seeing values
     * that were already saved under the old key.
     */
    public final static String UUID = "UUID";
    public final static String LOGIN_NAME = "LOGIN_NAME";
    public final static String LOGIN_PASS = "LOGIN_PASS";
    public final static String CALLED_EXPID = "CALLED_EXPID";
    public final static String RECEIVED_EXPID = "RECEIVED_EXPID";
    public final static String LK_POSITION = "LK_POSITION";
    public final static String MODE = "MODE";

    public final static String RESET_FLG = "RESET_FLG";
    static public final String ANDROID_OS_VER = "ANDROID_OS_VER";
    static public final String LINUX_OS_VER = "LINUX_OS_VER";
    static public final String JAVA_VER = "JAVA_VER";
    static public final String NATIVE_VER = "NATIVE_VER";
    static public final String BUILD_NUMBER = "BUILD_NUMBER";
    static public final String TEL_VER = "TEL_VER";
    /**
     * PACKAGE and NAME are joined into PREF, so both must stay in step with the app's real package
     * and the file it opens.
     */
    public final static String PACKAGE = "com.solvario.a1mobile";
    public final static String NAME = "STATUS";
    /**
     * This resolves to /data/data/com.solvario.a1mobile/shared_prefs/STATUS.xml. Renaming PACKAGE or
     * NAME moves the path, so both must match the preference file that is actually opened.
     */
    public final static String PREF = "/data/data/" + PACKAGE + "/shared_prefs/" + NAME + ".xml";

    public final static String ALARM_MODE = "ALARM_MODE";

    public final static String CALL_LOG = "CALL_LOG";

    // for LoadTest
    public final static String LOAD_TEST = "LOAD_TEST";
    /**
     * LOAD_TEST_USER and LOAD_TEST_PASS are fixed credentials kept alongside the LOAD_TEST key.
     */
    public final static String LOAD_TEST_USER = "loadtest";
    public final static String LOAD_TEST_PASS = "LOAD_TEST_PASS_PLACEHOLDER";

    public final static String XMLKEY_CHKMODE = "XMLKEY_CHKMODE";
    public final static String XMLKEY_LOG = "XMLKEY_LOG";
    public final static String XMLKEY_TERMMACADDR = "XMLKEY_TERMMACADDR";
    public final static String XMLKEY_RECORD_LOG = "XMLKEY_RECORD_LOG";

    // Reset flag values
    public final static String RESET_ON = "1";
    /**
     * The reset flag is stored as the string "1" or "0", so compare it with equals. A missing key
     * matches neither value.
     */
    public final static String RESET_OFF = "0";

    // Line key position range
    public final static int LK_POS_MIN = 1;
    /**
     * LK_POSITION is meant to stay between LK_POS_MIN (1) and LK_POS_MAX (3).
     */
    public final static int LK_POS_MAX = 3;
    /**
     * Context.MODE_PRIVATE is the mode to pass when opening STATUS, which keeps the file private
     * to this app.
     */
    public final static int PREFMODE = Context.MODE_PRIVATE;
}
