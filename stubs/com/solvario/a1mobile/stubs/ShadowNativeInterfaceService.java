/*
 * Stand-in for the natives of NativeInterfaceService in libitron-jni (the call-control engine's
 * audio path), which can't be had here. Each call is logged under ShadowNativeIf's tag; the audio
 * getters hand back silence of the asked size, the setters accept the data.
 */
package com.solvario.a1mobile.stubs;

import com.solvario.a1mobile.receiver.NativeInterfaceService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowService;

import java.util.ArrayList;
import java.util.List;

@Implements(NativeInterfaceService.class)
public class ShadowNativeInterfaceService extends ShadowService {

    /** Services that started the engine (RtpStart, in onCreate) since the last endProcess. */
    private static final List<NativeInterfaceService> started = new ArrayList<>();

    @RealObject
    private NativeInterfaceService realService;

    /**
     * The process ends between runs (Robolectric keeps it, and runs no resetter of these shadows):
     * the engine threads of the services started in it stop.
     */
    public static void endProcess() {
        for (NativeInterfaceService service : started) {
            service.isRepeat = false;
        }
        started.clear();
    }

    @Implementation
    protected static byte[] StrGet(int in_mode, int get_size) {
        ShadowNativeIf.log("StrGet", in_mode + ", " + get_size);
        return new byte[get_size];
    }

    @Implementation
    protected static boolean StrSet(int in_mode, byte[] data, int set_size) {
        ShadowNativeIf.log("StrSet", in_mode + ", " + set_size);
        return true;
    }

    @Implementation
    protected static byte[] HandSpkDataGet(int get_size) {
        ShadowNativeIf.log("HandSpkDataGet", get_size);
        return new byte[get_size];
    }

    @Implementation
    protected static byte[] SpkDataGet(int get_size) {
        ShadowNativeIf.log("SpkDataGet", get_size);
        return new byte[get_size];
    }

    @Implementation
    protected boolean RtpStart() {
        ShadowNativeIf.log("RtpStart", "");
        started.add(realService);
        return true;
    }

    @Implementation
    protected boolean RtpStop() {
        ShadowNativeIf.log("RtpStop", "");
        return true;
    }
}
