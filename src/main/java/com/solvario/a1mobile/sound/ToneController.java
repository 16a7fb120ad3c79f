/*
 * Plays one raw audio resource through MediaPlayer on the music stream a set number of times, or
 * loops it without end, according to a count code. The constructor decodes the count and, only
 * when the DSP is not initialised, prepares the player. start plays the resource, onCompletion
 * replays it until the count runs out, and stop releases the player. Once stopped, the controller
 * holds no player, so start does nothing and isPlaying returns false until setMediaPlayer is
 * called again.
 */
package com.solvario.a1mobile.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import com.solvario.a1mobile.util.LogWrapper;

/**
 * トーンコントローラ
 */
public class ToneController implements MediaPlayer.OnCompletionListener {
    private static final String tag = "ToneController";

    /**
     * Return codes for setMediaPlayer, start and stop.
     */
    private static final int OK = 0;
    private static final int NG = -1;

    private Context mContext;
    private int mToneId;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Remaining plays, decremented on each completion. A value of -1 together with mLooping marks
     * endless play.
     */
    private int mPlayCount;
    private boolean mLooping;
    private Thread tTone = null;

    /**
     * <p>
     * トーンコントローラ
     * </p>
     * 
     * @param context コンテキスト
     * @param tone トーンID
     * @param count 再生回数
     */
    public ToneController(Context context, int tone, int count) {
        LogWrapper.i(10, tag, "ToneController context=" + context
                + ", tone=" + tone + ", count=" + count);
        mContext = context;
        mToneId = tone;
        mLooping = false;
        // Code 33 loops forever and codes 40 to 46 give 1 to 7 plays. Any other code gives 0,
        // which still plays once, because onCompletion replays only while the decremented count
        // stays above 0.
        switch (count) {
            case 33:
                mPlayCount = -1;
                mLooping = true;
                break;
            case 40:
                mPlayCount = 1;
                break;
            case 41:
                mPlayCount = 2;
                break;
            case 42:
                mPlayCount = 3;
                break;
            case 43:
                mPlayCount = 4;
                break;
            case 44:
                mPlayCount = 5;
                break;
            case 45:
                mPlayCount = 6;
                break;
            case 46:
                mPlayCount = 7;
                break;
            default:
                mPlayCount = 0;
                break;
        }

        // With the DSP ready no player is created, so start returns OK without playing and
        // isPlaying reports false.
        if (DspManager.dspInit() == false) {
            setMediaPlayer();
        }
    }

    /**
     * <p>
     * メディアプレーヤコンプリート
     * </p>
     * 
     * @param mp MediaPlayer
     */
    public void onCompletion(MediaPlayer mp) {
        LogWrapper.i(10, tag, "onCompletion count=" + mPlayCount);

        // Example for code 42 (three plays): the first two completions leave 2 and then 1 and
        // replay each time, and the third leaves 0 and stops. A looping player does not report
        // completion, so code 33 never gets here.
        mPlayCount--;
        if (mPlayCount > 0) {
            // 回数繰り返し
            mp.seekTo(0);
            mp.start();
        } else {
            // stop releases the player, so no further completion can arrive.
            stop();
        }
    }

    /**
     * <p>
     * メディアプレーヤ設定
     * </p>
     * 
     * @return 結果
     */
    public int setMediaPlayer() {
        LogWrapper.i(10, tag, "setMediaPlayer");

        // 不正時によるエラー
        if (mContext == null) {
            return NG;
        }

        // 不正時によるエラー
        if (mToneId < 0) {
            return NG;
        }
        LogWrapper.d(10, tag, "getToneId=0x" + Integer.toHexString(mToneId));

        // NOTE リソースが大量になった場合、処理が重くなるか要確認
        mMediaPlayer = MediaPlayer.create(mContext, mToneId);
        if (mMediaPlayer == null) {
            LogWrapper.e(10, tag, "mMediaPlayer" + mMediaPlayer);
            return NG;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(
                    AudioManager.STREAM_MUSIC).build());
        } else {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        // Completion is routed back to this object so the play count can drive replays.
        mMediaPlayer.setOnCompletionListener(this);
        return OK;
    }

    /**
     * <p>
     * 再生
     * </p>
     * 
     * @return 結果
     */
    public int start() {
        LogWrapper.i(10, tag, "start thread=" + tTone + ", mediaplayer="
                + mMediaPlayer);

        if (tTone != null) {
            tTone.start();
        } else if (mMediaPlayer != null) {
            try {
                // Rewinds so a player that has already finished starts from the beginning. A
                // player in an invalid state throws IllegalStateException, which is reported as
                // NG.
                mMediaPlayer.seekTo(0);
                mMediaPlayer.setLooping(mLooping);
                mMediaPlayer.start();
            } catch (IllegalStateException e) {
                LogWrapper.e(10, tag, "start IllegalStateException:" + e.toString());
                return NG;
            }
        }
        return OK;
    }

    /**
     * <p>
     * 停止
     * </p>
     * 
     * @return 結果
     */
    public int stop() {
        LogWrapper.i(10, tag, "stop");

        if (tTone != null) {
            tTone.stop();
            tTone = null;
        }
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                LogWrapper.e(10, tag, "stop IllegalStateException:" + e.toString());
                return NG;
            }
            mMediaPlayer.release();
            // 解放済みのプレーヤを再利用しない
            mMediaPlayer = null;
        }

        return OK;
    }

    /**
     * <p>
     * 再生状態確認
     * </p>
     * 
     * @return 再生状態 true=再生中
     */
    public boolean isPlaying() {
        LogWrapper.i(10, tag, "isPlaying");

        // MediaPlayerインスタンスがない場合はfalseを返す
        if (null == mMediaPlayer) {
            return false;
        }

        return mMediaPlayer.isPlaying();
    }

    /**
     * <p>
     * 対応ID確認
     * </p>
     * 
     * @param ringingTone トーンID
     * @return チェック結果 true=対応
     */
    public static boolean checkToneID(int ringingTone) {
        LogWrapper.d(10, tag, "checkToneID ringingTone=" + ringingTone);
        // Compares exact values, not ranges, so only the listed codes return true; 131, 132, 93
        // and 95, for example, return false.
        return 90 == ringingTone
                || 91 == ringingTone
                || 92 == ringingTone
                || 96 == ringingTone
                || 97 == ringingTone
                || 98 == ringingTone
                || 99 == ringingTone
                || 100 == ringingTone
                || 94 == ringingTone
                || 59 == ringingTone
                || 60 == ringingTone
                || 61 == ringingTone
                || 62 == ringingTone
                || 101 == ringingTone
                || 102 == ringingTone
                || 103 == ringingTone
                || 104 == ringingTone
                || 105 == ringingTone
                || 106 == ringingTone
                || 107 == ringingTone
                || 89 == ringingTone
                || 55 == ringingTone
                || 58 == ringingTone
                || 128 == ringingTone
                || 129 == ringingTone
                || 130 == ringingTone;
    }
}
