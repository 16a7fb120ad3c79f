package com.solvario.a1mobile;


import com.solvario.a1mobile.database.PreferencesManager;
import com.solvario.a1mobile.receiver.DebugReceiver;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.receiver.NativeInterfaceService;
import com.solvario.a1mobile.receiver.Receiver;
import com.solvario.a1mobile.stubs.Host;
import com.solvario.a1mobile.stubs.ShadowNativeIf;
import com.solvario.a1mobile.stubs.ShadowNativeInterfaceService;
import com.solvario.a1mobile.util.LogWrapper;


import java.lang.reflect.Field;

/** What the service and sound tests share: a new process and the first run. */
final class ServiceSteps {

    private ServiceSteps() {
    }

    /** A fresh install started in normal line-key mode, the engine's service running. */
    static Host start() throws Exception {
        newProcess();
        return PhoneSteps.start();
    }

    /**
     * Android runs each start in a new process; Robolectric keeps one. The engine's threads end
     * and the app's process-wide statics that these runs touch start out empty again.
     */
    static void newProcess() throws Exception {
        ShadowNativeInterfaceService.endProcess();
        ShadowNativeIf.reset();
        Receiver.mContext = null;
        Receiver.mHandler = null;
        Receiver.mAudioListener = null;
        Receiver.mNativeService = null;
        Receiver.mReadyNativeIf = false;
        NativeInterfaceService.mReceiver = null;
        NativeInterfaceService.setting_ctxt = null;
        PreferencesManager.mContext = null;
        PreferencesManager.status_pref = null;
        PreferencesManager.setting_pref = null;
        NativeIf.mActiveStatus = 0;
        NativeIf.mActivatingStatus = 0;
        NativeIf.mHandsetUse = 0;
        NativeIf.mBeforeSSID = null;
        clear(DebugReceiver.class, "receiver");
        clear(LogWrapper.class, "currentFile");
        Field resumed = MediaIpTelLifecycleHandler.class.getDeclaredField("_listActivity");
        resumed.setAccessible(true);
        ((java.util.List<?>) resumed.get(null)).clear();
    }

    private static void clear(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
