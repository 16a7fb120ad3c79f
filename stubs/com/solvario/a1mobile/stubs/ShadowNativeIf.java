/*
 * Stand-in for libitron-jni, the phone's call-control engine behind NativeIf, which can't be had
 * here. A Robolectric shadow of NativeIf's native members that the app calls: each call into the
 * engine is logged under the tag "itron-jni" with its arguments and returns what lets the Java
 * callers go on. What the engine reports back through its getters sits in the public fields
 * below, idle by default, for whoever plays the engine (a test, the launcher) to set. The engine's
 * own calls into Java are NativeIf's ...FromNative methods, which are not shadowed.
 */
package com.solvario.a1mobile.stubs;

import android.util.Log;

import com.solvario.a1mobile.define.DefineElement;
import com.solvario.a1mobile.receiver.NativeIf;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Most shadowed natives log their call and return 0, true or one of the public static fields
 * below, so a test steers what the app reads back by setting those fields and calls reset()
 * between runs because the statics persist across tests.
 */
@Implements(NativeIf.class)
public class ShadowNativeIf {

    public static final String TAG = "itron-jni";

    /** Engine state that Java reads back; idle by default. */
    public static int callStatus;
    public static int holdStatus;
    public static int phoneStatus;
    public static int meType;
    public static int routeSwitch;
    public static int txLevel;
    public static int ringingTone;
    public static String dial = "";
    public static String duration = "";
    public static String appMemInfo = "";
    /** "Y,M,D,h,m,s"; null gives the current time. */
    public static String keepAliveTime;
    public static final int[] attenuator = new int[21];
    public static final short[] echoCanceller = new short[12];

    private static final Object ENGINE = new Object();

    /** The engine's state back to idle. Robolectric runs no resetter of these shadows: tests call it. */
    public static void reset() {
        callStatus = holdStatus = phoneStatus = meType = routeSwitch = txLevel = ringingTone = 0;
        dial = duration = appMemInfo = "";
        keepAliveTime = null;
        Arrays.fill(attenuator, 0);
        Arrays.fill(echoCanceller, (short) 0);
    }

    static void log(String name, Object args) {
        Log.i(TAG, name + "(" + args + ")");
    }

    /** The engine's receive loops: nothing arrives from a real engine here, so the caller waits. */
    private static int waitForEngine() {
        synchronized (ENGINE) {
            try {
                // Nothing in this class ever notifies ENGINE, so each receive call blocks for the
                // full second, or less if interrupted, and then reports 0; the app's receive loops
                // therefore run at most once a second instead of spinning.
                ENGINE.wait(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return 0;
    }

    @Implementation
    protected static int createApplicationFromJava() {
        log("createApplicationFromJava", "");
        return 0;
    }

    @Implementation
    protected static int destroyApplicationFromJava() {
        log("destroyApplicationFromJava", "");
        return 0;
    }

    @Implementation
    protected static int finishApplicationFromJava() {
        log("finishApplicationFromJava", "");
        return 0;
    }

    @Implementation
    protected static int onStartUnitFromJava() {
        log("onStartUnitFromJava", "");
        return 0;
    }

    @Implementation
    protected static int onStartUnit2FromJava() {
        log("onStartUnit2FromJava", "");
        return 0;
    }

    @Implementation
    protected static void setLocale(String lan) {
        log("setLocale", lan);
    }

    @Implementation
    protected static boolean init() {
        log("init", "");
        return true;
    }

    @Implementation
    protected static int notifySettingFromJava(String menu_id, String val) {
        log("notifySettingFromJava", menu_id + ", " + val);
        return 0;
    }

    @Implementation
    protected static void notifyMenuEvent(String id) {
        log("notifyMenuEvent", id);
    }

    @Implementation
    protected static int notifySettingResetFromJava() {
        log("notifySettingResetFromJava", "");
        return 0;
    }

    @Implementation
    protected static int onClickButtonFromJava(int id, String name, String val, String val2, String val3) {
        log("onClickButtonFromJava", id + ", " + name + ", " + val + ", " + val2 + ", " + val3);
        return 0;
    }

    @Implementation
    protected static int onClickOTKButtonFromJava(int id, String name, String val) {
        log("onClickOTKButtonFromJava", id + ", " + name + ", " + val);
        return 0;
    }

    @Implementation
    protected static int onDisplayFromJava(int now_id) {
        log("onDisplayFromJava", now_id);
        return 0;
    }

    @Implementation
    protected static int notifyEditDialFromJava(String val, String num) {
        log("notifyEditDialFromJava", val + ", " + num);
        return 0;
    }

    @Implementation
    protected static int reqToneFromJava(int tone, int count) {
        log("reqToneFromJava", tone + ", " + count);
        return 0;
    }

    @Implementation
    protected static void notifySetInitializationFromJava() {
        log("notifySetInitializationFromJava", "");
    }

    @Implementation
    protected static void notifyClearInitializationFromJava() {
        log("notifyClearInitializationFromJava", "");
    }

    @Implementation
    protected static int rcvSIPFromJava() {
        return waitForEngine();
    }

    @Implementation
    protected static String getKeepAliveTimeFromJava() {
        log("getKeepAliveTimeFromJava", "");
        // With keepAliveTime null the current local time is formatted with unpadded month, day,
        // hour, minute and second fields, so the value changes from call to call.
        return keepAliveTime != null ? keepAliveTime
                : new SimpleDateFormat("yyyy,M,d,H,m,s", Locale.US).format(new Date());
    }

    @Implementation
    protected static byte[] getAudioData(int channel, int size, int option, int milli_sec) {
        log("getAudioData", channel + ", " + size + ", " + option + ", " + milli_sec);
        return new byte[size];
    }

    @Implementation
    protected static int putAudioData(byte[] data) {
        log("putAudioData", data.length);
        return 0;
    }

    @Implementation
    protected static String getDialFromJava() {
        log("getDialFromJava", "");
        return dial;
    }

    @Implementation
    protected static String readDurationFromJava() {
        log("readDurationFromJava", "");
        return duration;
    }

    @Implementation
    protected static int getCallStatusFromJava() {
        log("getCallStatusFromJava", "");
        return callStatus;
    }

    @Implementation
    protected static int getHoldStatusFromJava() {
        log("getHoldStatusFromJava", "");
        return holdStatus;
    }

    @Implementation
    protected static int getPhoneStatusFromJava() {
        log("getPhoneStatusFromJava", "");
        return phoneStatus;
    }

    @Implementation
    protected static int rcvCallDspFromJava(DefineElement j) {
        return waitForEngine();
    }

    @Implementation
    protected static int rcvCallDispFromJava(DefineElement j) {
        return waitForEngine();
    }

    @Implementation
    protected static int rcvCallDatabaseFromJava(DefineElement j) {
        return waitForEngine();
    }

    @Implementation
    protected static int rcvCallFromJava(DefineElement j) {
        return waitForEngine();
    }

    @Implementation
    protected static int rcvCallKeyProcFromJava() {
        return waitForEngine();
    }

    @Implementation
    protected static int finishSetReceiverFromJava() {
        log("finishSetReceiverFromJava", "");
        return 0;
    }

    @Implementation
    protected static int reqIMCreateMessageFromJava(String msg, String dispName, String dispNum, String dispTime) {
        log("reqIMCreateMessageFromJava", msg + ", " + dispName + ", " + dispNum + ", " + dispTime);
        return 0;
    }

    @Implementation
    protected static int reqIMDelete(String[] messageId) {
        log("reqIMDelete", Arrays.toString(messageId));
        return 0;
    }

    @Implementation
    protected static int reqIMReadStatusChange(String messageId) {
        log("reqIMReadStatusChange", messageId);
        return 0;
    }

    @Implementation
    protected static int sendIMMessage(int reqType, int dispType, String sendNum, String msg, int unicodeFlag) {
        log("sendIMMessage", reqType + ", " + dispType + ", " + sendNum + ", " + msg + ", " + unicodeFlag);
        return 0;
    }

    @Implementation
    protected static void notifyInputPassword(int param, String val1, String init_val, int val_cnt) {
        log("notifyInputPassword", param + ", " + val1 + ", " + init_val + ", " + val_cnt);
    }

    @Implementation
    protected static void notifyMessageWindowResult(int id, int result) {
        log("notifyMessageWindowResult", id + ", " + result);
    }

    @Implementation
    protected static void notifyNetworkStatusFromJava(int param) {
        log("notifyNetworkStatusFromJava", param);
    }

    @Implementation
    protected static byte[] getJitterBufferFromJava(int size) {
        log("getJitterBufferFromJava", size);
        return new byte[size];
    }

    @Implementation
    protected static void setRtpDataFromJava(byte[] buff, int size) {
        log("setRtpDataFromJava", Arrays.toString(buff) + ", " + size);
    }

    @Implementation
    protected static int nTxLevel() {
        log("nTxLevel", "");
        return txLevel;
    }

    @Implementation
    protected static boolean nDSPGetEchoCanceller(short[] param) {
        log("nDSPGetEchoCanceller", "");
        // Copying only the shorter of the two lengths lets a caller pass an array shorter or
        // longer than the stored one without an exception; extra caller slots are left untouched.
        System.arraycopy(echoCanceller, 0, param, 0, Math.min(param.length, echoCanceller.length));
        return true;
    }

    @Implementation
    protected static int nDSPGetRouteSwitch() {
        log("nDSPGetRouteSwitch", "");
        return routeSwitch;
    }

    @Implementation
    protected static boolean nDSPGetAttenuator(int[] param) {
        log("nDSPGetAttenuator", "");
        System.arraycopy(attenuator, 0, param, 0, Math.min(param.length, attenuator.length));
        return true;
    }

    @Implementation
    protected static boolean nDSPSetAttenuator(int[] param) {
        log("nDSPSetAttenuator", Arrays.toString(param));
        // The values set here are kept, so a later nDSPGetAttenuator hands them back until reset()
        // clears them.
        System.arraycopy(param, 0, attenuator, 0, Math.min(param.length, attenuator.length));
        return true;
    }

    @Implementation
    protected static int checkRingingToneFromJava() {
        log("checkRingingToneFromJava", "");
        return ringingTone;
    }

    @Implementation
    protected static String getAppMemInfo() {
        log("getAppMemInfo", "");
        return appMemInfo;
    }

    @Implementation
    protected static int set3GApplState(int Receiver_3g_state) {
        log("set3GApplState", Receiver_3g_state);
        return 0;
    }

    @Implementation
    protected static boolean nDSPSetEchoCanceller(short[] param) {
        log("nDSPSetEchoCanceller", Arrays.toString(param));
        // As with the attenuator, stored values are returned by nDSPGetEchoCanceller until
        // reset().
        System.arraycopy(param, 0, echoCanceller, 0, Math.min(param.length, echoCanceller.length));
        return true;
    }

    @Implementation
    protected static int nDSPSetRouteSwitch(int param) {
        log("nDSPSetRouteSwitch", param);
        // The route kept here is what nDSPGetRouteSwitch returns afterwards.
        routeSwitch = param;
        return 0;
    }

    @Implementation
    protected static void notifyZipComplete(byte[] data, int size) {
        log("notifyZipComplete", Arrays.toString(data) + ", " + size);
    }

    @Implementation
    protected static void notifyUnZipComplete(byte[] data, int size, String name) {
        log("notifyUnZipComplete", Arrays.toString(data) + ", " + size + ", " + name);
    }
}
