/*
 * Robolectric tests of the app's audio paths. They play the engine's side by calling NativeIf
 * methods and NativeInterfaceService's JNI entry points through reflection. The effects are read
 * from the ShadowNativeIf and ShadowDevices stubs: attenuator slots, route switch, echo canceller,
 * logged audio and device calls. They are also read from SoundOutputService's static fields and
 * the shadow audio and tone services. Volumes are written with SettingManager before a test drives
 * the DSP, and ServiceSteps.newProcess() runs after each test.
 */
package com.solvario.a1mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.solvario.a1mobile.database.SettingManager;
import com.solvario.a1mobile.define.DefineDsp;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.receiver.NativeInterfaceService;
import com.solvario.a1mobile.sound.SoundOutputService;
import com.solvario.a1mobile.stubs.Host;
import com.solvario.a1mobile.stubs.ShadowDevices;
import com.solvario.a1mobile.stubs.ShadowNativeIf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToneGenerator;

import java.lang.reflect.Method;

/** Tones, melodies, DTMF, the DSP's volumes and routes, the call audio and the device. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    /**
     * JUnit runs this after every test, failed ones included, so each test here begins after
     * ServiceSteps.newProcess().
     */
    @After
    public void endProcess() throws Exception {
        ServiceSteps.newProcess();
    }

    /** The first run, with these volumes set on the phone. */
    private static Host started(int handset, int speaker, int calling) throws Exception {
        // The volumes are written after start-up, so they only take effect in DSP work that reads
        // settings later, such as the DSP initialisation and tone calls below.
        Host host = ServiceSteps.start();
        Application app = RuntimeEnvironment.getApplication();
        new SettingManager().updateIntSetting(app, "HANDSET_VOLUME", handset);
        new SettingManager().updateIntSetting(app, "SPEAKER_VOLUME", speaker);
        new SettingManager().updateIntSetting(app, "CALLING_VOLUME", calling);
        return host;
    }

    /** The engine calls NativeInterfaceService's device methods through JNI, which Java access rules don't bind. */
    private static Object engineCalls(String name, Object... args) throws Exception {
        // Takes the first declared method with that name and argument count, lifts private access
        // and invokes it with a null receiver. The target must be static. Boxed Integer arguments
        // are unboxed for int parameters, and an unknown name fails with an AssertionError naming
        // it.
        for (Method method : NativeInterfaceService.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(null, args);
            }
        }
        throw new AssertionError(name);
    }

    private static long count(String tag, String call) {
        // Counts the captured log entries for that tag whose message starts with the given call
        // text. A prefix such as "getAudioData(0, 320" matches whatever follows.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(call)).count();
    }

    @Test
    public void tonesAndMelodiesGoToTheDspAndTheSoundService() throws Exception {
        Host host = started(4, 2, 2);
        Application app = RuntimeEnvironment.getApplication();
        NativeIf.setDspInitializeResultFromNative(1);
        NativeIf.updateSettingFromNative(1, "INTERNAL_USERRING", "sample1");
        NativeIf.setChannelFromNative(36, 33, 1, 0);

        // Ring-back tone, twice, on the handset at its volume.
        assertEquals(0, NativeIf.setToneFromNative(46, 41));
        // Handset volume 4 selects index 3 of HANDSET_ATT for slot 6 and index 3 of
        // HANDTONE_ATT_OUT for slot 19, one below the stored volume.
        assertEquals(DefineDsp.HANDSET_ATT[3], ShadowNativeIf.attenuator[6]);
        assertEquals(DefineDsp.HANDTONE_ATT_OUT[3], ShadowNativeIf.attenuator[19]);
        assertEquals(0, NativeIf.setSoundFromNative(0, 46, 41));
        host.pump();
        // Sound 46 with count 41 plays R.raw.rbt 41 times. Sound 128 plays the melody chosen by
        // INTERNAL_USERRING "sample1".
        assertEquals(R.raw.rbt, SoundOutputService.mToneId);
        assertEquals(41, SoundOutputService.mToneCount);
        assertEquals(0, NativeIf.setSoundFromNative(0, 128, 33));
        host.pump();
        assertEquals(R.raw.chopin_waltz_no1op18, SoundOutputService.mToneId);
        assertEquals(33, SoundOutputService.mToneCount);

        // While the engine rings, a tone leaves the ringing outputs alone.
        ShadowNativeIf.ringingTone = 90;
        ShadowNativeIf.attenuator[19] = 0;
        assertEquals(0, NativeIf.setToneFromNative(43, 33));
        assertEquals(0, ShadowNativeIf.attenuator[19]);
        assertTrue(FirstRunTest.engineWasTold("checkRingingToneFromJava"));

        // Sound and tone 32 with count 0 must end with SoundOutputService stopped.
        assertEquals(0, NativeIf.setSoundFromNative(0, 32, 0));
        assertEquals(0, NativeIf.setToneFromNative(32, 0));
        host.pump();
        assertEquals(SoundOutputService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void dtmfAndRingtoneTakeTheDspPath() throws Exception {
        started(2, 2, 3);
        NativeIf.setDspInitializeResultFromNative(1);
        ShadowLog.clear();
        // With the DSP initialised, DTMF returns -1, plays no ToneGenerator tone and sets no
        // attenuator.
        assertEquals(-1, NativeIf.setDtmfFromNative(5, 100, 50));
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        assertFalse(FirstRunTest.engineWasTold("nDSPSetAttenuator"));

        NativeIf.updateSettingFromNative(1, "OUTSIDE_USERRING", "content://media/internal/audio/media/7");
        // Tone 129 uses OUTSIDE_USERRING and sets slot 9 from calling volume 3, index 2 of
        // CALLING_ATT_OUT. Count 32 is accepted, but tone 133 returns -1.
        assertEquals(0, NativeIf.setToneFromNative(129, 33));
        assertEquals(DefineDsp.CALLING_ATT_OUT[2], ShadowNativeIf.attenuator[9]);
        assertEquals(0, NativeIf.setToneFromNative(129, 32));
        assertEquals(-1, NativeIf.setToneFromNative(133, 40));
    }

    @Test
    public void dspGetsTheVolumesAndRoutes() throws Exception {
        started(4, 5, 3);
        Application app = RuntimeEnvironment.getApplication();
        NativeIf.updateSettingFromNative(1, "ST_LEVEL", "3");
        ShadowNativeIf.txLevel = 4;

        assertEquals(0, NativeIf.setDspInitializeResultFromNative(1));
        int[] att = ShadowNativeIf.attenuator;
        // Each volume selects its table entry one below the stored level: speaker 5 gives index 4
        // and handset 4 gives index 3. ST_LEVEL 3 selects SIDETONE_ATT at index 3 itself, and with
        // txLevel 4 slot 1 reads 9.
        assertEquals(9, att[1]);
        assertEquals(DefineDsp.SPEAKER_ATT[4], att[4]);
        assertEquals(DefineDsp.SPEAKER_ATT[4], att[5]);
        assertEquals(DefineDsp.HANDSET_ATT[3], att[6]);
        assertEquals(DefineDsp.SIDETONE_ATT[3], att[8]);
        assertEquals(DefineDsp.CALLING_ATT_OUT[2], att[9]);
        assertEquals(DefineDsp.HANDTONE_ATT_OUT[3], att[20]);
        assertArrayEquals(DefineDsp.EC_SETTING_INIT, ShadowNativeIf.echoCanceller);

        // Handset off hook on line 1, then the speaker.
        NativeIf.setChannelFromNative(36, 33, 1, 0);
        assertEquals(0x818506, ShadowNativeIf.routeSwitch);
        NativeIf.setChannelFromNative(33, 33, 1, 0);
        assertEquals(0x010130, ShadowNativeIf.routeSwitch);
        assertEquals(0, NativeIf.mHandsetUse);

        // Stopping other apps' audio returns 1 and must both request and abandon audio focus.
        assertEquals(1, NativeIf.otherAppAudioStopFromNative());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertNotNull(shadowOf(audio).getLastAudioFocusRequest());
        assertNotNull(shadowOf(audio).getLastAbandonedAudioFocusRequest());
    }

    @Test
    public void callAudioStreamsStartAndStop() throws Exception {
        Host host = ServiceSteps.start();
        // Command 10 starts reading frames of 320 from the engine, and command 11 stops it.
        // Clearing the log before settling shows no read runs after the stop.
        NativeIf.audioMediaStreamControl(0, 2, 0, false, 10, null, null);
        host.settle();
        assertTrue(count(ShadowNativeIf.TAG, "getAudioData(0, 320") > 0);
        NativeIf.audioMediaStreamControl(0, 0, 0, false, 11, null, null);
        ShadowLog.clear();
        host.settle();
        assertEquals(0, count(ShadowNativeIf.TAG, "getAudioData"));

        // Command 20 starts both writing and reading 320-byte frames, and command 23 stops both.
        NativeIf.audioMediaStreamControl(0, 0, 0, false, 20, null, null);
        host.settle();
        assertTrue(count(ShadowNativeIf.TAG, "putAudioData(320)") > 0);
        assertTrue(count(ShadowNativeIf.TAG, "getAudioData(0, 320") > 0);
        NativeIf.audioMediaStreamControl(0, 0, 0, false, 23, null, null);
        ShadowLog.clear();
        host.settle();
        assertEquals(0, count(ShadowNativeIf.TAG, "putAudioData") + count(ShadowNativeIf.TAG, "getAudioData"));

        // One call's voice: opened, started, paused, closed.
        NativeIf.audioMediaStreamControl(7, 0, 0, false, 1, "remote", "plain");
        NativeIf.audioMediaStreamControl(7, 0, 0, false, 3, null, null);
        NativeIf.audioMediaStreamControl(7, 0, 0, true, 4, null, null);
        NativeIf.audioMediaStreamControl(7, 0, 0, false, 5, null, null);
        NativeIf.audioMediaStreamControl(7, 0, 0, false, 6, null, null);
        host.settle();
        assertTrue(count(ShadowNativeIf.TAG, "putAudioData(320)") > 0);
        NativeIf.audioMediaStreamControl(7, 0, 0, false, 2, null, null);
        ShadowLog.clear();
        host.settle();
        assertEquals(0, count(ShadowNativeIf.TAG, "putAudioData") + count(ShadowNativeIf.TAG, "getAudioData"));
    }

    @Test
    public void audioTransferMovesHandsetAndSpeakerData() throws Exception {
        ServiceSteps.start();
        // Opening device 2 sets handset codec 0 and moves one 640-byte record and one 640-byte
        // play. Closing it sets codec 1.
        assertEquals(1, engineCalls("DeviceAccess", 2, 1));
        assertNotNull(engineCalls("HandMicGet", 0));
        assertEquals(640, engineCalls("HandSpkSet"));
        assertEquals(1, count(ShadowDevices.TAG, "setHandsetCodec(0)"));
        assertEquals(1, count(ShadowDevices.TAG, "audioRecord(640)"));
        assertEquals(1, count(ShadowDevices.TAG, "audioPlay(640)"));
        assertEquals(1, engineCalls("DeviceAccess", 2, 0));
        assertEquals(1, count(ShadowDevices.TAG, "setHandsetCodec(1)"));

        assertEquals(1, engineCalls("DeviceAccess", 0, 1));
        assertEquals(1, engineCalls("DeviceAccess", 1, 1));
        assertNotNull(engineCalls("MicGet", 0));
        assertEquals(512, engineCalls("SpkSet"));
        // DeviceSet(3, 0) returns 1 and hands the engine StrSet(3, 512), the 512 bytes SpkSet
        // reported.
        assertEquals(1, engineCalls("DeviceSet", 3, 0));
        assertTrue(FirstRunTest.engineWasTold("StrSet(3, 512)"));
        assertEquals(1, engineCalls("DeviceAccess", 0, 0));
        assertEquals(1, engineCalls("DeviceAccess", 1, 0));
    }

    @Test
    public void ledAndMediaSwitchReachTheDevice() throws Exception {
        ServiceSteps.start();
        // LedAct does nothing before LedInit, and pattern 5 clears the LED to 0. After LedClear,
        // LedAct 1 no longer changes it.
        engineCalls("LedAct", 1);
        assertEquals(0, count(ShadowDevices.TAG, "setPowerLedPattern"));
        engineCalls("LedInit");
        engineCalls("LedAct", 1);
        assertEquals(1, ShadowDevices.ShadowPowerLed.pattern);
        engineCalls("LedAct", 5);
        assertEquals(0, ShadowDevices.ShadowPowerLed.pattern);
        engineCalls("LedClear");
        engineCalls("LedAct", 1);
        assertEquals(0, ShadowDevices.ShadowPowerLed.pattern);

        // kill_media logs setKillMedia(1) once, and the stub's killControl reads 0 afterwards.
        engineCalls("kill_media");
        assertEquals(1, count(ShadowDevices.TAG, "setKillMedia(1)"));
        assertEquals(0, ShadowDevices.ShadowKillMedia.killControl);
    }
}
