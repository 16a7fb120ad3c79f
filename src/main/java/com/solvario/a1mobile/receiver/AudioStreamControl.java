/*
 * Wraps one AudioStreamReader for the microphone and one AudioStreamWriter for playback, and maps
 * abstract path numbers onto them. On the M357 model it also maps each path onto the system
 * AudioManager mode. Callers open a path on each side and then call Start, which starts both
 * streams. Close, or the Close method for one side, releases them. Static fields hold the
 * speaker/handset switch, an earpiece flag and a ringer mode that all instances share, and
 * OpenOutputAudio reads the switch and the earpiece flag when it resolves path 0.
 */
package com.solvario.a1mobile.receiver;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

public class AudioStreamControl {

    /**
     * Holds the path as requested, before path 0 is resolved to 1 or 2, and is written only on the
     * M357 model.
     */
    public static int last_path = -1;
    private static final String tag = "AudioStreamControl";
    private static int ringerModeState = -1;
    /**
     * Defaults to 0, which equals HANDSET_ON, until handset_switch_set is called.
     */
    static int handset_sw;
    final static int HANDSET_ON = 0;
    final static int SPEAKER_ON = 1;
    private static boolean earpiece = false;
    boolean muted = false;

    AudioStreamReader audio_in;
    AudioStreamWriter audio_out;

    int payload_type = 0;
    int packet_time = 20;

    public AudioStreamControl(int payload_type, int packet_time) {
        this.payload_type = payload_type;
        this.packet_time = packet_time;
        Log.i(tag, "create : AudioTrack / AudioRecord");
        NativeIf.init();

        audio_in = new AudioStreamReader(payload_type, packet_time);
        audio_out = new AudioStreamWriter(payload_type, packet_time);
    }

    /**
     * Path 0 means automatic: it becomes 2 when the switch is SPEAKER_ON and 1 otherwise, so path
     * 0 with handset_sw = 1 opens the writer on path 2.
     */
    public void OpenOutputAudio(int path) {
        Log.i(tag, "OpenOutputAudio path = " + path);
        // On M357 the AudioManager mode follows the path: 1 gives in-communication, 3 gives
        // ringtone, and 2 or any unknown value gives normal.
        if (Build.MODEL.equals("M357")) {
            last_path = path;
            AudioManager audioMgr = (AudioManager) Receiver.mContext
                    .getSystemService(Context.AUDIO_SERVICE);
            if (path == 0) {
                // This ringtone mode is replaced at once by one of the two modes below, so path 0
                // always ends in normal or in-communication mode.
                audioMgr.setMode(AudioManager.MODE_RINGTONE);
                if (handset_sw == SPEAKER_ON) {
                    audioMgr.setMode(AudioManager.MODE_NORMAL);
                    path = 2;
                } else {
                    audioMgr.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    path = 1;
                }
            } else if (path == 1) {
                audioMgr.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else if (path == 2) {
                audioMgr.setMode(AudioManager.MODE_NORMAL);
            } else if (path == 3) {
                audioMgr.setMode(AudioManager.MODE_RINGTONE);
            } else {
                audioMgr.setMode(AudioManager.MODE_NORMAL);
            }

            // Runs after the path switch, so a set earpiece flag overrides every mode chosen
            // above.
            if (getEarpieceState() == true) {
                audioMgr.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        } else if (path == 0) {
            if (handset_sw == SPEAKER_ON) {
                path = 2;
            } else {
                path = 1;
            }
        }
        audio_out.Open(path);
    }

    public void OpenInputAudio(int path) {
        Log.i(tag, "OpenInputAudio path = " + path);
        // The reader treats a request for its current path as already open, and its path starts at
        // 0, so 0 is mapped to 1 to make sure a recorder is actually created.
        if (path == 0) {
            path = 1;
        }
        audio_in.Open(path);
    }

    public void CloseOutputAudio() {
        Log.i(tag, "CloseOutputAudio");
        audio_out.Close();
    }

    public void CloseInputAudio() {
        Log.i(tag, "CloseInputAudio");
        audio_in.Close();
    }

    /**
     * Both closes share one try, so an exception from the reader skips closing the writer; the
     * exception is logged and not rethrown.
     */
    public void Close() {
        Log.i(tag, "Close");
        try {
            audio_in.Close();
            audio_out.Close();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, "ERROR");
        }
    }

    /**
     * Returns false when a start throws, so Read returns -1.
     */
    public boolean Start() {
        Log.i(tag, "Start");
        try {
            audio_in.Start();
            audio_out.Start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, "Start ERROR");
            return false;
        }
        return true;
    }

    /**
     * Makes muted equal bFlg, since each branch acts only when the flag would change, and always
     * returns true.
     */
    public boolean Pause(boolean bFlg) {
        try {
            if ((bFlg == true) && (this.muted == false)) {
                this.muted = true;
            }
            else if ((bFlg == false) && (this.muted == true)) {
                this.muted = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, "Pause ERROR");
        }
        return true;
    }

    /**
     * Each call only re-runs Start, returning 0 when Start reports success and -1 when it reports
     * failure.
     */
    public synchronized int Read(byte[] buffer, int[] size) {
        if (Start() == false) {
            return -1;
        }
        return 0;
    }

    /**
     * Exceptions from the reader are logged and swallowed here and in sigSem, so callers never see
     * them.
     */
    public void waiSem() {
        try {
            audio_in.waiSem();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, "waiSem ERROR");
        }
    }

    public void sigSem() {
        try {
            audio_in.sigSem();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, "sigSem ERROR");
        }
    }

    /**
     * Any value other than SPEAKER_ON selects HANDSET_ON, so 2 and -1 both select the handset; the
     * result is always true.
     */
    static boolean handset_switch_set(int num) {
        Log.d(tag, "handset_switch_set " + num);
        if (SPEAKER_ON == num) {
            handset_sw = SPEAKER_ON;
            Log.i(tag, "handset_switch_set SPEAKER_ON");
        } else {
            handset_sw = HANDSET_ON;
            Log.i(tag, "handset_switch_set HANDSET_ON");
        }
        return true;
    }

    /**
     * Returns 1 only for SPEAKER_ON; any other stored value reads as 0.
     */
    static int handset_switch_get() {

        if (SPEAKER_ON != handset_sw) {
            return 0;
        } else {
            return 1;
        }
    }

    public static void setEarpieceState(boolean state) {
        earpiece = state;
    }

    public static boolean getEarpieceState() {
        return earpiece;
    }

    /**
     * The stored value is -1 until the first call, which is outside the AudioManager ringer mode
     * values.
     */
    public static void setRingerModeState(int ringerMode) {
        Log.i(tag, "setRingerModeState ringerMode = " + ringerMode);
        ringerModeState = ringerMode;
    }

    public static int getRingerModeState() {
        return ringerModeState;
    }

}
