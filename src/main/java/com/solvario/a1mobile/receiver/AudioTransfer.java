/*
 * Static helpers for a 16 kHz, 16-bit mono voice path with two routes. The hands-free route uses
 * platform AudioRecord and AudioTrack objects held in static fields, and the handset route goes
 * through HandsetControl and HandsetCodec objects. The init methods create the objects for a
 * route, the get and set methods move PCM bytes, and the clear methods release the objects and
 * null the fields. Every method reports failure through its return value (false or -1) and logs
 * any exception it catches instead of throwing. Since all state is static, every caller shares the
 * same recorder, track and handset objects.
 */
package com.solvario.a1mobile.receiver;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import java.util.concurrent.ScheduledExecutorService;

import jp.co.dorlelor.android.hardware.HandsetCodec;
import jp.co.dorlelor.android.media.HandsetControl;

public class AudioTransfer {

    /**
     * Shared by the playback and capture paths below.
     */
    private static int SAMPLE_RATE = 16000; // 16Khz
    /**
     * Set only by a successful handfree_mic_start and cleared by handfree_mic_stop and read_clear.
     */
    static boolean isHandFreeRuning;
    static AudioRecord record;
    static AudioTrack track;
    static HandsetControl handset_class;
    static HandsetCodec codec_class;
    ScheduledExecutorService d_ser = null;

    boolean dsp_clear() {
        return true;
    }

    /**
     * Uses eight times the platform minimum buffer for 16 kHz mono 16-bit output, and starts
     * playback right away so handfree_spk_set can write at once; any exception makes the result
     * false.
     */
    static boolean write_init() {
        boolean ret = false;
        try {
            int min = AudioTrack
                    .getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                            AudioFormat.ENCODING_PCM_16BIT)*8;
            Log.v("write_init", "minBufferSize " + min);
            // API 26 and later use AudioTrack.Builder with a legacy voice-call stream type; older
            // releases use the stream-type constructor with the same rate, format and buffer size.
            if (Build.VERSION.SDK_INT >= 26) {
                track = new AudioTrack.Builder().setAudioAttributes(new AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_VOICE_CALL).build())
                        .setAudioFormat(new AudioFormat.Builder()
                                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                .setSampleRate(SAMPLE_RATE)
                                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                                .setChannelIndexMask(1).build())
                        .setBufferSizeInBytes(min).build();
            } else {
                track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, SAMPLE_RATE,
                            AudioFormat.CHANNEL_OUT_MONO,  AudioFormat.ENCODING_PCM_16BIT, min,
                            AudioTrack.MODE_STREAM);
            }            
            track.play();
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("write_init", "ERROR");
            ret = false;
        }
        return ret;
    }

    /**
     * Builds the microphone recorder with an eight-times-minimum buffer and starts recording at
     * once, so handfree_mic_get can read right away; any exception makes the result false.
     */
    static boolean read_init() {
        boolean ret = false;
        try {
            int min = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT)*8;
            Log.v("read_init", "min " + min);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 
                    SAMPLE_RATE,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, min);
            record.startRecording();
            ret = true;

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("read_init", "ERROR");
            ret = false;
        }
        return ret;
    }

    /**
     * The codec is set to 0 before HandsetControl is created; if either step throws, handset_clear
     * resets the codec (when it exists) and drops both objects, so a failed init leaves neither
     * field set.
     */
    static boolean handset_init() {
        boolean ret = false;
        try {
            codec_class = new HandsetCodec();
            codec_class.setHandsetCodec(0);
            handset_class = new HandsetControl();
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("handset_init", "ERROR");
            handset_clear();
        }
        return ret;
    }


    /**
     * The inner finally releases the track even when stop throws, and the outer catch logs and
     * returns false. With no track, the stop call itself throws, so a second call returns false.
     */
    static boolean write_clear() {
        boolean ret = false;
        try {
            try {
                track.stop();
            } finally {
                track.release();
            }
            track = null;
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("write_clear", "ERROR");
        }
        // Repeated so that the field is null on the failure path as well.
        track = null;
        return ret;
    }

    static boolean read_clear() {
        boolean ret = false;
        try {
            try {
                record.stop();
            } finally {
                record.release();
            }
            record = null;
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("read_clear", "ERROR");
        }

        // The hands-free running flag is cleared whether or not the release succeeded.
        record = null;
        isHandFreeRuning = false;
        return ret;
    }

    /**
     * Returns true only when a codec existed and switching it to 1 did not throw; both handset
     * fields are nulled in every case, and a garbage collection is requested.
     */
    static boolean handset_clear() {
        boolean ret = false;
        if (codec_class != null) {
            ret = true;
            try {
                codec_class.setHandsetCodec(1);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("handset_clear", "ERROR");
                ret = false;
            }
        }
        codec_class = null;
        handset_class = null;
        System.gc();
        return ret;
    }

    /**
     * A cyclic counter for throttled logging: when count is a multiple of num it logs and restarts
     * at 1, and otherwise it adds one. With num = 50, count 50 logs and returns 1, and count 49
     * returns 50. num must be nonzero, or the remainder throws ArithmeticException.
     */
    static int count_printf(int count, int num, String tag)
    {
        int tmp_count = count;

        if(tmp_count % num == 0)
        {
            Log.e(tag,"count");
            tmp_count = 1;
        }
        else
            tmp_count++;

        return tmp_count;
    }


    /**
     * Logs the first 20 bytes; an array shorter than 20 throws ArrayIndexOutOfBoundsException.
     */
    void printf_byte_20( String tag, byte[] data)
    {
        Log.v(tag, " D0:" + String.valueOf(data[0]) + " D1:" + String.valueOf(data[1]) + " D2:" + String.valueOf(data[2]) + " D3:" + String.valueOf(data[3]) +
                " D4:" + String.valueOf(data[4]) + " D5:" + String.valueOf(data[5]) + " D6:" + String.valueOf(data[6]) + " D7:" + String.valueOf(data[7]) +
                " D8:" + String.valueOf(data[8]) + " D9:" + String.valueOf(data[9]) + " D10:" + String.valueOf(data[10]) + " D11:" + String.valueOf(data[11]) +
                " D12:" + String.valueOf(data[12]) + " D13:" + String.valueOf(data[13]) + " D14:" + String.valueOf(data[14]) + " D15:" + String.valueOf(data[15]) +
                " D16:" + String.valueOf(data[16]) + " D17:" + String.valueOf(data[17]) + " D18:" + String.valueOf(data[18]) + " D19:" + String.valueOf(data[19]) );
    }
    /**
     * Logs the first 20 ints; it needs at least 20 elements.
     */
    static void printf_int_20( String tag, int[] data)
    {
        Log.v(tag, " D0:" + String.valueOf(data[0]) + " D1:" + String.valueOf(data[1]) + " D2:" + String.valueOf(data[2]) + " D3:" + String.valueOf(data[3]) +
                " D4:" + String.valueOf(data[4]) + " D5:" + String.valueOf(data[5]) + " D6:" + String.valueOf(data[6]) + " D7:" + String.valueOf(data[7]) +
                " D8:" + String.valueOf(data[8]) + " D9:" + String.valueOf(data[9]) + " D10:" + String.valueOf(data[10]) + " D11:" + String.valueOf(data[11]) +
                " D12:" + String.valueOf(data[12]) + " D13:" + String.valueOf(data[13]) + " D14:" + String.valueOf(data[14]) + " D15:" + String.valueOf(data[15]) +
                " D16:" + String.valueOf(data[16]) + " D17:" + String.valueOf(data[17]) + " D18:" + String.valueOf(data[18]) + " D19:" + String.valueOf(data[19]) );
    }
    /**
     * Logs the first 9 shorts; it needs at least 9 elements.
     */
    static void printf_short_9( String tag, short[] data)
    {
        Log.v(tag, " D0:" + String.valueOf(data[0]) + " D1:" + String.valueOf(data[1]) + " D2:" + String.valueOf(data[2]) + " D3:" + String.valueOf(data[3]) +
                " D4:" + String.valueOf(data[4]) + " D5:" + String.valueOf(data[5]) + " D6:" + String.valueOf(data[6]) + " D7:" + String.valueOf(data[7]) +
                " D8:" + String.valueOf(data[8]) );
    }




    public static void str_init() {
    }

    /**
     * Returns size when HandsetControl reports success, and -1 when there is no handset object,
     * when it reports failure, or when it throws.
     */
    static int handset_mic_get(byte[] data, int size) {
        int ret = -1;
        try {
            if (handset_class != null && true == handset_class.audioRecord(data, size))
                ret = size;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("handset_mic_get", "ERROR :");
        }
        return ret;
    }

    /**
     * Returns the result of AudioRecord.read, which is the byte count or a negative error code, or
     * -1 when there is no recorder or the read throws.
     */
    static int handfree_mic_get(byte[] data, int size) {
        int ret = -1;
        try {
            if (record != null)
                ret = record.read(data, 0, size);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("handfree_mic_get", "ERROR :");
        }
        return ret;
    }


    /**
     * The playback counterpart of handset_mic_get: it returns size on success and -1 in every
     * other case.
     */
    static int handset_spk_set(byte[] data, int size) {
        int ret = -1;
        try {
            if (handset_class != null && true == handset_class.audioPlay(data, size))
                ret = size;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("handset_spk_set", "ERROR :");
        }
        return ret;
    }




    /**
     * Returns the byte count or negative error code from AudioTrack.write, or -1 when there is no
     * track or the write throws.
     */
    static int handfree_spk_set(byte[] data, int size) {
        int ret = -1;
        try {
            if (track != null)
                ret = track.write(data, 0, size);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("handset_spk_set", "ERROR :");
        }
        return ret;
    }

    /**
     * Restarts capture on an existing recorder, for example after handfree_mic_stop; it returns 0
     * and sets the running flag only when startRecording did not throw.
     */
    static int handfree_mic_start() {
        int ret = -1;
        try {
            if (record != null) {
                record.startRecording();
                ret = 0;
                Log.v("handfree_mic_start", "Success");
                isHandFreeRuning = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("handfree_mic_start", "ERROR :");
        }
        return ret;
    }

    /**
     * The running flag is cleared even with no recorder or when stop throws; the recorder is kept,
     * so handfree_mic_start can resume it.
     */
    static int handfree_mic_stop() {
        int ret = -1;
        try {
            if (record != null) {
                record.stop();
                ret = 0;
                Log.v("handfree_mic_stop", "Success");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("handfree_mic_stop", "ERROR :");
        }
        isHandFreeRuning = false;
        return ret;
    }
}
