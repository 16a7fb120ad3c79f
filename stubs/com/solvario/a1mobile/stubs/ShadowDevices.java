/*
 * Stand-ins for the device libraries of jp.co.dorlelor.android (power LED, media kill switch,
 * handset codec and handset audio), which can't be had here: each shadow accepts the call, keeps
 * the last value it was given and logs it under the tag "device".
 */
package com.solvario.a1mobile.stubs;

import android.util.Log;

import jp.co.dorlelor.android.hardware.HandsetCodec;
import jp.co.dorlelor.android.hardware.KillMedia;
import jp.co.dorlelor.android.hardware.PowerLed;
import jp.co.dorlelor.android.media.HandsetControl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each shadow logs its call under TAG and returns true whatever the argument; only the LED pattern
 * and the kill-media value are kept, in static fields that nothing here resets between tests.
 */
public class ShadowDevices {

    public static final String TAG = "device";

    @Implements(PowerLed.class)
    public static class ShadowPowerLed {
        public static int pattern;

        @Implementation
        protected boolean setPowerLedPattern(int pattern) {
            Log.i(TAG, "setPowerLedPattern(" + pattern + ")");
            ShadowPowerLed.pattern = pattern;
            return true;
        }
    }

    @Implements(KillMedia.class)
    public static class ShadowKillMedia {
        public static int killControl;

        @Implementation
        protected boolean setKillMedia(int killcontrol) {
            Log.i(TAG, "setKillMedia(" + killcontrol + ")");
            killControl = killcontrol;
            return true;
        }
    }

    @Implements(HandsetCodec.class)
    public static class ShadowHandsetCodec {
        @Implementation
        protected boolean setHandsetCodec(int rated_current) {
            Log.i(TAG, "setHandsetCodec(" + rated_current + ")");
            return true;
        }
    }

    @Implements(HandsetControl.class)
    public static class ShadowHandsetControl {
        @Implementation
        protected boolean HandsetControlInit() {
            Log.i(TAG, "HandsetControlInit()");
            return true;
        }

        @Implementation
        protected boolean HandsetControlExit() {
            Log.i(TAG, "HandsetControlExit()");
            return true;
        }

        @Implementation
        protected boolean audioPlay(byte[] data, int length) {
            Log.i(TAG, "audioPlay(" + length + ")");
            return true;
        }

        @Implementation
        protected boolean audioRecord(byte[] data, int length) {
            Log.i(TAG, "audioRecord(" + length + ")");
            return true;
        }
    }
}
