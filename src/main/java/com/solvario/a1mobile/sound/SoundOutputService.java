/*
 * Started service that plays a tone or a ringtone for each start request, chosen by the integer
 * code in the "tone_id" extra: codes above 127 go to startRingtone, the rest to startTone. Before
 * playback it sets the output volume through SoundManager, using saved settings or stored levels.
 * It then hands playback to ToneController or RingtoneController and keeps the latest of each, so
 * onDestroy can stop them. While the handset is in use, it copies the played resource ID and count
 * into static fields for other classes to read.
 */
package com.solvario.a1mobile.sound;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.database.PreferencesManager;
import com.solvario.a1mobile.database.SettingManager;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.util.LogWrapper;

/**
 * トーン・着信音再生サービス
 */
public class SoundOutputService extends Service {
    private static final String tag = "SoundOutputService";

    /**
     * Latest controllers only. Each request replaces the reference, so onDestroy can stop only
     * these.
     */
    RingtoneController mRing;
    ToneController mTone;
    private static final SoundHelper S_HELPER = new SoundHelper();

    private static final String MELODY_SAMPLE1 = "sample1";

    // ハンドセット使用中に再生したトーンのID、回数
    public static int mToneId = 0;
    /**
     * Static, so they outlive the service instance. mToneId holds a resource ID, not the incoming
     * tone code.
     */
    public static int mToneCount = 0;

    /**
     * <p>
     * 初期化処理
     * </p>
     */
    public void onCreate() {
        super.onCreate();
        LogWrapper.i(10, tag, "onCreate");
    }

    /**
     * <p>
     * サービス無効フック
     * </p>
     */
    public void onDestroy() {
        super.onDestroy();
        LogWrapper.i(10, tag, "onDestroy");

        if ((mTone != null) && mTone.isPlaying()) {
            mTone.stop();
        }
        if ((mRing != null) && mRing.isPlaying()) {
            mRing.stop();
        }
    }

    /**
     * <p>
     * サービス起動フック
     * </p>
     * 
     * @param intent インテント
     * @param startId ID
     */
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        LogWrapper.i(10, tag, "onStart id=" + startId);
        // A missing intent, or a missing "tone_id" (default 32), stops the service without playing
        // anything.
        if (intent == null) {
            stopSelf();
            return;
        }

        int toneId = intent.getIntExtra("tone_id", 32);
        // The play count code is passed on unchanged. ToneController decodes it, for example 40 as
        // one play, and the default 32 also plays once there.
        int playTime = intent.getIntExtra("tone_play_number", 32);

        if (toneId == 32) {
            stopSelf();
            return;
        }

        // Example: 130 goes to startRingtone and reads the representative ring setting, while 90
        // goes to startTone.
        if (toneId > 127) {
            startRingtone(toneId, playTime);
        } else {
            startTone(toneId, playTime);
        }
    }

    /**
     * IPCなし
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * <p>
     * トーン再生
     * </p>
     * 
     * @param tone トーンID(～0x7F)
     * @param count 再生回数
     */
    private void startTone(int tone, int count) {
        LogWrapper.i(10, tag, "startTone tone=" + tone
                + ", count=" + count);

        int toneId;

        // トーン種別ごとに音量を設定
        SoundManager soundManager = new SoundManager(this);
        // In each group, the saved setting overwrites the stored level just read, and a setting of
        // 0 or less leaves the volume as it is. Passing 0 as the volume sound keeps setVolume
        // silent.
        switch (tone) {
            case 59:
            case 60:
            case 61:
            case 62:
                int volumeSnd = SoundManager.getCurrentVolume(35);
                SettingManager settingManager = new SettingManager();
                int tempVolume = settingManager.readIntSetting(this, "CALLING_VOLUME");
                volumeSnd = tempVolume;

                if (volumeSnd > 0) {
                    soundManager.setVolume(35, volumeSnd, 0);
                }
                break;
            case 90:
            case 91:
            case 92:
            case 94:
            case 96:
            case 97:
            case 98:
            case 99:
            case 100:
            case 101:
            case 102:
            case 103:
                int currentVolume = SoundManager
                        .getCurrentVolume(35);
                SettingManager settingMg = new SettingManager();
                int volumeSetting = settingMg.readIntSetting(this, "CALLING_VOLUME");
                currentVolume = volumeSetting;

                if (currentVolume > 0) {
                    soundManager.setVolume(35, currentVolume, 0);
                }
                break;
            case 89:
                // Tone 89 always uses level 5, which setVolume turns into the stream maximum when
                // the DSP is not ready.
                soundManager.setVolume(35, 5, 0);
                break;
            default:
                // spc_passでハンドセット/スピーカーを切り替える
                int volume = 0;
                int line;
                String setting = "";
                // spc_pass 0x24 selects the handset line and its saved volume; any other value
                // uses the speaker.
                if (DspManager.spc_pass == 0x24) {
                    line = 33;
                    volume = SoundManager.getCurrentVolume(line);
                    setting = "HANDSET_VOLUME";
                } else {
                    line = 34;
                    volume = SoundManager.getCurrentVolume(line);
                    setting = "SPEAKER_VOLUME";
                }
                SettingManager settings = new SettingManager();
                int tempVol = settings.readIntSetting(this, setting);
                volume = tempVol;

                if (volume > 0) {
                    soundManager.setVolume(line, volume, 0);
                }
                break;
        }

        // トーンIDからリソースIDを取得する
        toneId = S_HELPER.getToneResourceId(tone);

        // トーンコントローラ作成
        if ((mTone != null) && mTone.isPlaying()) {
            mTone.stop();
        }
        // The previous controller is stopped only if it reports playing, and a new controller is
        // built for each request.
        mTone = new ToneController(this, toneId, count);
        // トーン再生
        mTone.start();

        // ハンドセット使用中はID、回数を保持する
        if (NativeIf.mHandsetUse > 0) {
            // Stores the resource ID from SoundHelper, not the tone code passed in.
            mToneId = toneId;
            mToneCount = count;
        }
    }

    /**
     * <p>
     * 着信音再生
     * </p>
     * 
     * @param tone 着信音ID(0x80～)
     * @param count 再生回数
     */
    private void startRingtone(int tone, int count) {
        LogWrapper.i(10, tag, "startRingtone tone=" + tone
                + ", count=" + count);

        String value;

        SoundManager soundManager = new SoundManager(this);
        // Ringtones use the stored calling level, not the saved setting, and skip the volume
        // change when that level is 0 or unset (-1).
        int incomingValue = SoundManager.getCurrentVolume(35);
        if (incomingValue > 0) {
            soundManager.setVolume(35, incomingValue, 0);
        }

        PreferencesManager prefs = new PreferencesManager(this);
        // Each code from 128 to 132 selects its own saved ring preference. Any other code returns
        // without playing, after the volume has already been applied.
        switch (tone) {
            case 128:
                value = prefs.readSetting(1, "INTERNAL_USERRING");
                break;
            case 129:
                value = prefs.readSetting(1, "OUTSIDE_USERRING");
                break;
            case 130:
                value = prefs.readSetting(1, "REPRESENT_USERRING");
                break;
            case 131:
                value = prefs.readSetting(1, "DOORPHONE_USERRING");
                break;
            case 132:
                value = prefs.readSetting(1, "HT_USERRING");
                break;
            default:
                return;
        }

        // With no saved preference, nothing is played.
        if (value == null) {
            return;
        }

        int ID = -1;

        // Only the "sample1" value maps to a bundled resource. Any other value reaches
        // RingtoneController with ID -1 alongside the value string.
        if (MELODY_SAMPLE1.equals(value)) {
            ID = R.raw.chopin_waltz_no1op18;
        }

        // 着信音コントローラ作成
        mRing = new RingtoneController(this, value, ID, count);
        // 着信音再生
        mRing.start();

        // ハンドセット使用中はID、回数を保持する
        if (NativeIf.mHandsetUse > 0) {
            // Records the bundled melody's resource ID, whatever ring value was chosen.
            mToneId = R.raw.chopin_waltz_no1op18;
            mToneCount = count;
        }
    }
}
