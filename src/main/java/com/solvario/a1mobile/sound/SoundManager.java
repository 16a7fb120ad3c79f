/*
 * Routes audio path and volume requests either to the DSP through DspManager or, when the DSP is
 * not initialised, to the Android music stream. After a successful volume change it plays a
 * confirmation sound. Per-line volume levels live in static fields shared by every instance, so
 * SoundOutputService can read back what setVolume stored. It also requests and releases audio
 * focus on the music stream to interrupt other apps' playback, and tracks that state in a static
 * flag. Stream and focus calls use the context given to the constructor, so that context must not
 * be null.
 */
package com.solvario.a1mobile.sound;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.widget.SeekBar;

import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.util.LogWrapper;

/**
 * サウンド管理
 */
public class SoundManager {
    /**
     * Log tag used by every log call in this class, including the static methods.
     */
    private static final String tag = "SoundManager";

    /**
     * Stream volume picked with the dialog's seek bar. It is written when the user lifts their
     * finger and read by the SET button.
     */
    private int mSetVolume;
    private Context mContext;
    private MediaPlayer mPlayer;

    public static int handsetCurrentVolume = 1;
    public static int speakerCurrentVolume = 1;
    public static int callingCurrentVolume = 1;

    /**
     * Set true by otherAppAudioStreamPause and false by otherAppAudioStreamResume. It is static,
     * so the state outlives the short-lived instances other classes create.
     */
    private static boolean audioFocusEnable = false;

    /**
     * <p>
     * サウンドマネージャ
     * </p>
     * 
     * @param context コンテキスト
     */
    public SoundManager(Context context) {
        LogWrapper.i(10, tag, "SoundManager context=" + context);
        mContext = context;
    }

    /**
     * <p>
     * チャンネル設定
     * </p>
     * 
     * @param fromType パス
     * @param toType チャンネル
     * @param ch チャンネル1, 2
     * @param echoCancel アラート
     * @param noiseReject サイドトーン
     * @return 結果
     */
    public int setChannel(int fromType, int toType, int[] ch, boolean echoCancel, boolean noiseReject) {
        // The log reads ch[0] and ch[1], so ch must hold at least two elements, or this throws
        // before anything is switched.
        LogWrapper.i(10, tag, "setChannel pass=" + fromType + ", channel=" + toType
                + ", ch1=" + ch[0] + ", ch2=" + ch[1] + ", alert=" + echoCancel
                + ", sidetone=" + noiseReject);

        int ret = -1;

        DspManager dspManager = new DspManager();
        // With the DSP ready, the switch is applied and its result returned. Otherwise only the
        // pass and channel are saved through DspManager, and the caller gets -1.
        if (DspManager.dspInit() == true) {
            ret = dspManager.setDspSwitch(fromType, toType, ch, echoCancel, noiseReject);
        } else {
            DspManager.savePassChannel(fromType, toType);
        }
        return ret;
    }

    /**
     * <p>
     * 音量設定
     * </p>
     * 
     * @param receivingObject 出力デバイス
     * @param volumeInt 音量レベル
     * @param volumeSound 効果音
     * @return 結果
     */
    public int setVolume(int receivingObject, int volumeInt, int volumeSound) {
        LogWrapper.i(10, tag, "setVolume line=" + receivingObject + ", volume="
                + volumeInt);

        int ret = -1;
        // Stays -1 on the DSP path, which makes playVolumeSound request a native tone instead of
        // playing the media resource.
        int volumeSoundType = -1;

        DspManager dspManager = new DspManager();

        if (DspManager.dspInit() == true) {
            ret = dspManager.setDspVolume(receivingObject, volumeInt);
        } else {
            switch (receivingObject) {
                case 33:
                case 34:
                case 35:
                    volumeSoundType = AudioManager.STREAM_MUSIC;
                    // 5段階の音量レベルをストリーム音量に換算(最小1)
                    volumeInt = getStreamMaxVolume(volumeSoundType) - (5 - volumeInt);
                    // Example: with a stream maximum of 15, level 3 gives 15 - (5 - 3) = 13 and
                    // level 5 gives 15. With a maximum of 3, level 1 gives -1, which is raised to
                    // 1 here.
                    if (volumeInt < 1) {
                        volumeInt = 1;
                    }
                    // A level above 5 lands over the stream maximum, and setStreamVolume then
                    // leaves the stream unchanged.
                    setStreamVolume(volumeSoundType, volumeInt);
                    ret = 0;
                    break;
                default:
                    // nop.
                    break;
            }
        }

        if (ret >= 0) {
            // Runs only on success. On the stream path the stored value is the converted stream
            // volume, not the 5-step level passed in; on the DSP path it is the caller's level.
            playVolumeSound(mContext, volumeSound, volumeSoundType);
            setCurrentVolume(receivingObject, volumeInt);
        }

        return ret;
    }

    /**
     * <p>
     * 音量変更確認音再生
     * </p>
     * 
     * @param context コンテキスト
     * @param soundResource 効果音のリソースID
     * @param streamType ストリームタイプ。負の場合はチャイム再生。
     */
    private void playVolumeSound(Context context, int soundResource, int streamType) {
        // A zero resource ID means no confirmation sound, so callers that pass 0, as
        // SoundOutputService does, change volume silently.
        if ((context == null) || (soundResource == 0)) {
            return;
        }

        // A negative stream type, which only the DSP path of setVolume produces, asks the native
        // side for a tone instead of playing the resource.
        if (streamType < 0) {
            NativeIf.reqToneFromJava(84, 40);
        } else {
            // create() returns an already prepared player, so start can follow without prepare. A
            // null result means the resource could not be loaded.
            mPlayer = MediaPlayer.create(context, soundResource);
            if (mPlayer == null) {
                LogWrapper.e(10, tag, "MediaPlayer don't get");
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mPlayer.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(
                        AudioManager.STREAM_MUSIC).build());
            } else {
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            // The player stops and releases itself when playback ends, so each call builds a fresh
            // one.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    if (mp != null) {
                        mp.stop();
                        mp.release();
                    }
                }
            });
            mPlayer.seekTo(0);
            mPlayer.start();
        }
    }

    /**
     * <p>
     * 音量設定ダイアログ作成
     * </p>
     * 
     * @param activity Activity
     * @return 結果
     */
    public int setVolumeDialog(Activity activity) {
        LogWrapper.v(10, tag, "setVolumeDialog");

        // Without a context no seek bar or audio service can be made, so -1 is returned and no
        // dialog is shown.
        if (mContext == null)
            return -1;

        SeekBar seekVolume = new SeekBar(mContext);
        mSetVolume = getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The bar runs in raw stream steps from 0 to the stream maximum, not in the 5-step levels
        // that setVolume takes.
        seekVolume.setMax(maxVolume);
        seekVolume.incrementProgressBy((maxVolume / 5));
        seekVolume.setProgress(mSetVolume);
        // Only releasing the thumb updates mSetVolume, so the value is where the user let go, not
        // each intermediate position.
        seekVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                mSetVolume = seekBar.getProgress();
            }
        });

        LogWrapper.d(10, tag, "setVolumeDialog currentVolume=" + mSetVolume
                + ", maxVolume=" + maxVolume);

        // RETURN has no listener and just dismisses the dialog without a change. SET applies
        // mSetVolume to the music stream.
        new AlertDialog.Builder(activity)
                .setTitle("VOLUME")
                .setView(seekVolume)
                .setPositiveButton("SET", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setStreamVolume(AudioManager.STREAM_MUSIC, mSetVolume);
                    }
                })
                .setNegativeButton("RETURN",
                        (DialogInterface.OnClickListener) null)
                .show();

        return 0;
    }

    /**
     * <p>
     * 音量取得
     * </p>
     * 
     * @param stream ストリームタイプ
     * @return 音量
     */
    private int getStreamVolume(int stream) {
        LogWrapper.v(10, tag, "getStreamVolume stream=" + stream);

        // Each call fetches the AudioManager from the stored context; a null context throws here.
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(stream);
    }

    /**
     * <p>
     * 音量最大値取得
     * </p>
     * 
     * @param stream ストリームタイプ
     * @return 音量
     */
    private int getStreamMaxVolume(int stream) {
        LogWrapper.v(10, tag, "getStreamMaxVolume stream=" + stream);

        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamMaxVolume(stream);
    }

    /**
     * <p>
     * 音量設定
     * </p>
     * 
     * @param stream ストリームタイプ
     * @param volume 音量
     */
    private void setStreamVolume(int stream, int volume) {
        LogWrapper.v(10, tag, "setStreamVolume stream=" + stream);

        // A value above the stream maximum is dropped with no change and no error reported.
        if (volume > getStreamMaxVolume(stream))
            return;

        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Flag 0 means the change shows no system volume panel and plays no sound.
        audioManager.setStreamVolume(stream, volume, 0);
    }

    /**
     * <p>
     * 音量設定値保存
     * </p>
     * 
     * @param line 出力デバイス
     * @param currentVolume 音量値
     */
    public static void setCurrentVolume(int line, int currentVolume) {
        LogWrapper.i(10, tag, "setCurrentVolume line=" + Integer.toHexString(line)
                + ", volume=" + currentVolume);

        // Lines other than 33, 34 and 35 fall through, so their values are never stored.
        switch (line) {
            case 33:
                handsetCurrentVolume = currentVolume;
                break;
            case 34:
                speakerCurrentVolume = currentVolume;
                break;
            case 35:
                callingCurrentVolume = currentVolume;
                break;
            default:
                // nop.
                break;
        }
    }

    /**
     * <p>
     * 音量設定値取得
     * </p>
     * 
     * @param line 出力デバイス
     * @return 音量値
     */
    public static int getCurrentVolume(int line) {
        LogWrapper.i(10, tag, "getCurrentVolume line=" + Integer.toHexString(line));

        // Unknown lines return -1, and the callers in SoundOutputService apply only values above
        // 0.
        int volume = -1;

        switch (line) {
            case 33:
                volume = handsetCurrentVolume;
                break;
            case 34:
                volume = speakerCurrentVolume;
                break;
            case 35:
                volume = callingCurrentVolume;
                break;
            default:
                // nop.
                break;
        }

        return volume;
    }

    /**
     * <p>
     * 他アプリの音声再生中断解除
     * </p>
     */
    public void otherAppAudioStreamResume() {
        LogWrapper.i(10, tag, "otherAppAudioStreamResume");
        AudioManager audioManager = ((AudioManager) mContext.getSystemService(
                Context.AUDIO_SERVICE));
        // API 26 and up release focus with an AudioFocusRequest; older versions release it by
        // listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocusRequest(new AudioFocusRequest.Builder(
                    AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(
                            AudioManager.STREAM_MUSIC).build())
                    .setOnAudioFocusChangeListener(mChangeListener)
                    .build());
        } else {
            audioManager.abandonAudioFocus(mChangeListener);
        }
        // The flag changes without checking the call's result.
        audioFocusEnable = false;
    }

    /**
     * <p>
     * 他アプリの音声再生中断
     * </p>
     */
    public void otherAppAudioStreamPause() {
        LogWrapper.i(10, tag, "otherAppAudioStreamPause");
        AudioManager audioManager = ((AudioManager) mContext.getSystemService(
                Context.AUDIO_SERVICE));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Requesting full, not transient, focus on the music stream tells apps holding focus
            // that they have lost it, which is what interrupts their playback.
            audioManager.requestAudioFocus(new AudioFocusRequest.Builder(
                    AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(
                            AudioManager.STREAM_MUSIC).build())
                    .setOnAudioFocusChangeListener(mChangeListener)
                    .build());
        } else {
            audioManager.requestAudioFocus(mChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        // Set without checking whether the request was granted.
        audioFocusEnable = true;
    }

    /**
     * <p>
     * オーディオフォーカス状態取得
     * </p>
     * 
     * @return オーディオフォーカス状態
     */
    public boolean isAudioFocusEnable() {
        return audioFocusEnable;
    }

    /**
     * Static listener used for both the request and the release. It only logs, so losing focus to
     * another app does not change audioFocusEnable.
     */
    private static AudioManager.OnAudioFocusChangeListener mChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            LogWrapper.i(10, tag, "focusChanged:" + focusChange);
        }
    };

    /**
     * <p>
     * 他アプリの音声停止
     * </p>
     */
    public void otherAppAudioStop() {
        // 停止→解除の順で処理
        otherAppAudioStreamPause();
        // Requesting and then immediately releasing focus sends other apps their loss notice, but
        // leaves this app without focus and the flag false.
        otherAppAudioStreamResume();
    }
}
