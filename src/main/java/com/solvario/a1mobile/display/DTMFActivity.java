/*
 * Shows the DTMF call screen, which can appear over the lock screen, and uses the proximity sensor
 * to blank the display during a call. onCreate sets lock-screen visibility and registers a
 * receiver that finishes the activity on any of five finish actions. onResume registers the first
 * proximity sensor and builds a DisplayController, publishing it through Receiver so that onPause
 * can stop the call timer through that same shared field. Blanking takes two paths: on API 23 and
 * later a proximity screen-off wake lock held in wakeLock, below that a LayerService plus a hidden
 * navigation bar and keep-screen-on flag. onPause and onDestroy both release the wake lock or stop
 * the service.
 */
package com.solvario.a1mobile.display;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.controller.DisplayController;
import com.solvario.a1mobile.define.DefineDisplay;
import com.solvario.a1mobile.define.Setting;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.receiver.Receiver;
import com.solvario.a1mobile.util.LogWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * DTMF画面
 */
public class DTMFActivity extends FragmentActivity implements SensorEventListener {

    /** タグ */
    private static final String tag = "DTMFActivity";
    /** Screen off用WakeLock */
    private PowerManager.WakeLock wakeLock = null;

    /** SensorManager */
    private SensorManager mSensorManager;
    /** FinishReceiver */
    private FinishReceiver mReceiver;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // タイトル非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The manager is fetched here, but the listener is registered only in onResume and removed
        // in onPause, so sensor events arrive only while the activity is resumed.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // API 27 and later use setShowWhenLocked; API 26 adds only the show-when-locked window
        // flag; older versions also add FLAG_DISMISS_KEYGUARD.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        // View表示
        setContentView(R.layout.display_dtmf);
        //Receiver設定
        setReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        // Mirrors the two blanking paths in onSensorChanged: release the wake lock on API 23 and
        // later, otherwise stop LayerService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (wakeLock != null) {
                LogWrapper.i(10, tag,
                        "doScreenOffWakelock: wakelock OFF");
                wakeLock.release();
                wakeLock = null;
            }
        } else {
            stopService(new Intent(this, LayerService.class));
        }
        // Undoes the lock-screen setup from onCreate with the same API-level split.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(false);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        // mReceiver is assigned in onCreate through setReceiver, and its registration lasts until
        // here, so finish broadcasts are handled even while the activity is paused or stopped.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the first proximity sensor is used; on a device with none, no listener is
        // registered, onSensorChanged never runs and the screen is not blanked.
        final List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_PROXIMITY);
        if (sensors.size() > 0) {
            final Sensor sensor = sensors.get(0);
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
        // A new controller is built on every resume and stored in Receiver's static field; onPause
        // reads it back from that field rather than keeping its own reference.
        final DisplayController dtmfDispController =
                new DisplayController(this, DefineDisplay.DISPLAY_DTMF);
        Receiver.setDTMFDisplayController(dtmfDispController);

        // ボタン文字変更
        dtmfDispController.setDTMFButton();
        // DTMF使用時のTextArea表示
        dtmfDispController.setTextArea();
        // 経過時間表示
        if (DisplayController.mDuration) {
            // The timer starts only while the static DisplayController.mDuration flag is true;
            // onPause checks getCallTime for null before stopping it, since it may never have
            // started.
            dtmfDispController.startCallTime();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        LogWrapper.i(10, tag,
                "onPause");

        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        // Releasing here means the screen is not held off by the wake lock while another activity
        // is in front.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (wakeLock != null) {
                LogWrapper.i(10, tag,
                        "doScreenOffWakelock: wakelock OFF");
                wakeLock.release();
                wakeLock = null;
            }
        } else {
            stopService(new Intent(this, LayerService.class));
        }
        // This depends on onResume having stored a controller in Receiver.mDTMFDisplayController
        // before this pause.
        final DisplayController dtmfDispController =
                Receiver.mDTMFDisplayController;
        // 経過時間表示停止
        if (dtmfDispController.getCallTime() != null) {
            dtmfDispController.stopCallTime();
        }
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        LogWrapper.i(10, tag,
                "onSensorChanged");
        // 特定の通話状態のときのみ近接センサーで画面を制御
        final int status = NativeIf.getCallStatusFromJava();
        // The proximity sensor only darkens the screen while the native call status is 32 or 48.
        // A far reading is always handled, so a screen darkened during the call comes back.
        if ((Setting.STAT_OGOING == status)
                || (Setting.STAT_CALL == status) || (int) event.values[0] != 0) {

            // LCDのOFF/ON
            final View decoview = getWindow().getDecorView();
            // A reading of 0 is treated as near and any other value, cut to an int, as far; for
            // example 5.0 turns the screen back on, while 0.4 becomes 0 and blanks it.
            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {

                if ((int) event.values[0] == 0) {
                    // LCD Off
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The null check keeps a repeated near reading from acquiring a second
                        // wake lock and losing the reference to the first one.
                        if (wakeLock == null) {
                            LogWrapper.i(10, tag,
                                    "doScreenOffWakelock: wakelock ON");
                            final PowerManager pmanager = (PowerManager) getSystemService(POWER_SERVICE);
                            if (pmanager != null) {
                                // PROXIMITY_SCREEN_OFF_WAKE_LOCK lets the platform switch the
                                // screen off while the sensor reads near; acquire() has no
                                // timeout, so the lock is held until the far branch, onPause or
                                // onDestroy releases it.
                                wakeLock = pmanager.newWakeLock(
                                        PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                                        getString(R.string.app_name));
                                wakeLock.acquire();
                            }
                        }
                    } else {
                        // Below API 23 this path is used instead of a wake lock: the navigation
                        // bar is hidden, the screen is kept on and LayerService is started.
                        decoview.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        startService(new Intent(this, LayerService.class));
                    }
                } else {
                    // LCD ON
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // After release the field is set to null so that the next near reading can
                        // acquire a fresh lock.
                        if (wakeLock != null) {
                            LogWrapper.i(10, tag,
                                    "doScreenOffWakelock: wakelock OFF");
                            wakeLock.release();
                            wakeLock = null;
                        }
                    } else {
                        // Reverses each of the three steps of the pre-API-23 near branch.
                        decoview.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        stopService(new Intent(this, LayerService.class));
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
        // 未使用
    }

    // 本Activityを終了するReceiver
    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            LogWrapper.i(10, tag,
                    "FinishReceiver onReceiver intent=" + action);
            // The list holds the same five actions as the filter in setReceiver; the first match
            // calls finish() once and the loop stops.
            final List<String> actionList = new ArrayList<String>();
            actionList.add("com.solvario.a1mobile.action.ACTION_DISPLAY_FINISH");
            actionList.add("com.solvario.a1mobile.action.CALL_FINISH");
            actionList.add("com.solvario.a1mobile.action.INCOMING_FINISH");
            actionList.add("com.solvario.a1mobile.action.IDLE_FINISH");
            actionList.add("com.solvario.a1mobile.action.ACTION_MOVE_FINISH");

            // finish処理実行
            for (final String str : actionList) {
                if (action.equals(str)) {
                    finish();
                    break;
                }
            }
        }
    }

    /**
     *  Broadcastレシーバ設定
     */
    private void setReceiver() {
        LogWrapper.i(10, tag,
                "setReceiver");

        // 本Activity終了Receiver
        mReceiver = new FinishReceiver();
        // Because registration happens in onCreate and removal in onDestroy, each activity
        // instance has exactly one registered FinishReceiver for its whole lifetime.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.solvario.a1mobile.action.ACTION_DISPLAY_FINISH");
        filter.addAction("com.solvario.a1mobile.action.CALL_FINISH");
        filter.addAction("com.solvario.a1mobile.action.INCOMING_FINISH");
        filter.addAction("com.solvario.a1mobile.action.IDLE_FINISH");
        filter.addAction("com.solvario.a1mobile.action.ACTION_MOVE_FINISH");
        registerReceiver(mReceiver, filter);
    }
}
