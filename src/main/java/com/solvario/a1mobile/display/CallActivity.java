/*
 * Shows the in-call screen while the native call status is outgoing or in-call, and finishes at
 * once otherwise. onCreate lets the window show over the lock screen, sets the theme and picks a
 * layout, and registers a receiver for the finish broadcasts. onResume builds a DisplayController,
 * publishes it through Receiver, sets up buttons, lamps and text, and starts the call timer;
 * onPause later reaches that same controller through Receiver.mCallDisplayController to stop the
 * timer. The proximity sensor blanks the screen while the phone is near the face: from Android M
 * on it holds a proximity wake lock, and before that it hides the navigation bar, keeps the screen
 * on and runs LayerService. onPause and onDestroy undo those steps.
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
import android.os.PowerManager.WakeLock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solvario.a1mobile.DialTactsActivity;
import com.solvario.a1mobile.R;
import com.solvario.a1mobile.controller.DisplayController;
import com.solvario.a1mobile.define.DefineDisplay;
import com.solvario.a1mobile.define.Setting;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.receiver.Receiver;
import com.solvario.a1mobile.setting.Setting_func;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

import java.util.List;

/**
 * Implements SensorEventListener so proximity readings reach onSensorChanged while the listener
 * registered in onResume is active.
 */
public class CallActivity extends FragmentActivity implements SensorEventListener {

    private static final String tag = "CallActivity";
    private FinishReceiver mReceiver;
    private SensorManager mSensorManager;
    /**
     * Static so other classes can read it; set true only on the pre-M near path, and cleared on
     * far, in onPause and in onDestroy.
     */
    public static boolean mSensor = false;
    /**
     * Proximity wake lock, held only on Android M and later while the sensor reads near; null at
     * all other times.
     */
    private WakeLock wl = null;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Must come before setContentView, because a window feature can't be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LogWrapper.i(10, tag, "onCreate");
        mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);

        //Keyguard表示非表示
        if(Build.VERSION.SDK_INT >= 27){
            //Android Version 8.1以上
            setShowWhenLocked(true);
        } else if(Build.VERSION.SDK_INT >= 26){
            //Android Version 8.0以上
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } else {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        //テーマ設定
        switch (DisplayController.mTheme){
            case 0:
                setTheme(R.style.PhoneTheme_white);
                break;
            case 1:
                setTheme(R.style.PhoneTheme_black);
                break;
            default:
                DisplayController.mTheme =0;
                setTheme(R.style.PhoneTheme_white);
                break;
        }

        //初期化
        DialTactsActivity.DispActivity = "CallActivity";

        // Line-key mode LINEKEY_MODE_LIGHT selects the *_light layouts. dial_disp 1 and 2 pick the
        // _migi and _hidari variants, and any other value picks the default.
        int dial_disp = new Utility().getDialDisp(this); 
        if (Setting_func.getLinekeyMode().equals(Setting.LINEKEY_MODE_LIGHT)) {
        	switch (dial_disp) {
        	case 1:
                setContentView(R.layout.display_call_light_migi);
                break;
            case 2:
                setContentView(R.layout.display_call_light_hidari);
                break;
            default:
                setContentView(R.layout.display_call_light);
                break;
        	}
        } else {
        	switch (dial_disp) {
        	case 1:
                setContentView(R.layout.display_call_migi);
                break;
            case 2:
                setContentView(R.layout.display_call_hidari);
                break;
            default:
                setContentView(R.layout.display_call);
                break;
        	}
        }

        //通知Receiver生成
        setReceiver();

        //予期しない場合
        if(Setting.STAT_OGOING != NativeIf.getCallStatusFromJava()
                && Setting.STAT_CALL != NativeIf.getCallStatusFromJava()  ){
            //通話状態でない場合
            LogWrapper.i(10, tag, "onCreate Error request");
            finish();
        }

    }

    // Activityの再開
    @Override
    protected void onResume() {
        super.onResume();
        LogWrapper.i(10, tag, "onResume");

        //Sensor
        List<Sensor> list = mSensorManager.getSensorList(Sensor.TYPE_PROXIMITY);
        if (list.size() > 0) {
            final Sensor s = list.get(0);
            mSensorManager.registerListener(this, s,
                    SensorManager.SENSOR_DELAY_UI);
        }

        //宣言
        DisplayController controller = new DisplayController(this, DefineDisplay.DISPLAY_CALL);

        //静的変数更新
        Receiver.setCallDisplayController(controller);

        //ボタン操作の設定
        controller.setCallButton();

        //Menu Lamp表示の設定
        controller.setCallLamp();

        //LineKey ボタン操作の設定
        controller.setLKTabButton();

        //LineKey Lamp表示の設定
        controller.setLKTabLamp();

        //表示メッセージ設定
        controller.setTextArea();

        //通話時間設定
        if(DisplayController.mDuration) {
            controller.startCallTime();
        }

    }

    //Activity破棄
    @Override
    public void onDestroy(){
        super.onDestroy();
        LogWrapper.i(10, tag, "onDestroy");

        //全てのリソースを開放する
        if(mSensorManager != null){
            mSensorManager.unregisterListener(this);
        }

        // Splits on the same API level as onSensorChanged: M and later used the wake lock, older
        // versions used LayerService.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(wl != null){
                LogWrapper.i(10, tag, "doScreenOffWakelock: wakelock OFF");
                wl.release();
                wl = null;
            }
        }else{
            //Android5.x以前
            //LayerService終了
            stopService(new Intent(this, LayerService.class));
        }
        mSensor = false;

        //Android8.1以上
        if(Build.VERSION.SDK_INT >= 27){
            setShowWhenLocked(false);
        } else if(Build.VERSION.SDK_INT >= 26){
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } else {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        //Receiver開放
        if(mReceiver != null){
            unregisterReceiver(mReceiver);
        }

    }

    //Activityの一時停止
    @Override
    protected void onPause() {
        super.onPause();
        LogWrapper.i(10, tag, "onPause");

        //全てのリソースを開放する
        if(mSensorManager != null){
            mSensorManager.unregisterListener(this);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(wl != null){
                LogWrapper.i(10, tag, "doScreenOffWakelock: wakelock OFF");
                wl.release();
                wl = null;
            }
        }else{
            //Android5.x以前
            //LayerService終了
            stopService(new Intent(this, LayerService.class));
        }
        mSensor = false;

        //通話時間停止
        DisplayController mCallDisplayController = Receiver.mCallDisplayController;
        if(mCallDisplayController.getCallTime() != null){
            mCallDisplayController.stopCallTime();
        }

    }

    /**
     * 近接センサー検出イベント
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onSensorChanged(SensorEvent event) {
        LogWrapper.i(10, tag, "onSensorChanged");

        //通話状態
        final int stat = NativeIf.getCallStatusFromJava();
        //予期しない場合
        if((int)event.values[0] == 0 && Setting.STAT_OGOING != stat && Setting.STAT_CALL != stat){
            //通話状態でない場合
            return;
        }

        //Callのみ取得
        Context context = Receiver.mContext;
        Utility utility = new Utility();
        String resumedActivity = utility.getDisplayActivity(context);
        if(!CallActivity.class.getCanonicalName().equals(resumedActivity)){
            //該当Activityでない場合
            return;
        }

        //ダイアログ表示orﾀﾞｲｱﾛｸﾞメニュー中は処理しない
        if(DialTactsActivity.mSensor || OneTouchDetailActivity.mSensor || OneTouchDialActivity.mSensor
                || OneTouchLkSelectActivity.mSensor || OneTouchRegistActivity.mSensor){
            return;
        }

        View decorView = getWindow().getDecorView();

        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // The float reading is cut toward zero, so 0.5 becomes 0 and counts as near, while 5.0
            // counts as far.
            int sensorType = (int)event.values[0];
            Intent serviceIntent = new Intent(this, LayerService.class);
            //センサ変化時
            if(sensorType == 0){
                //Sensor ON
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The null check means repeated near events acquire the lock only once; if
                    // PowerManager is unavailable, no lock is taken.
                    if(wl == null){
                        LogWrapper.i(10, tag, "doScreenOffWakelock: wakelock ON");
                        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                        if (pm != null) {
                            // The app name serves as the wake lock's tag.
                            wl = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, getString(R.string.app_name));
                            wl.acquire();
                        }
                    }
                }else{
                    //Android5.x以前
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    //画面点灯維持
                    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    //LayerService起動
                    startService(serviceIntent);
                    //近接センサー検出ﾌﾗｸﾞ設定
                    mSensor = true;
                }
            }else{
                //Sensor OFF
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Far releases and clears the lock so the next near event can acquire a new
                    // one.
                    if(wl != null){
                        LogWrapper.i(10, tag, "doScreenOffWakelock: wakelock OFF");
                        wl.release();
                        wl = null;
                    }
                }else{
                    //Android5.x以前
                    //全画面表示
                    decorView.setSystemUiVisibility(0);
                    //画面点灯維持解除
                    this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    //LayerService終了
                    stopService(serviceIntent);
                    //近接センサー検出ﾌﾗｸﾞ設定
                    mSensor = false;
                }
            }
        }

    }

    /**
     * Empty because accuracy changes don't affect near or far handling.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 通知Receiver生成
     */
    private void setReceiver(){
        LogWrapper.i(10, tag, "setReceiver");
        mReceiver = new FinishReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Setting.Command.ACTION_DISPLAY_FINISH);
        filter.addAction(Setting.Command.ACTION_MOVE_FINISH);
        filter.addAction(Setting.Command.ACTION_INCOMING_FINISH);
        filter.addAction(Setting.Command.ACTION_IDLE_FINISH);
        registerReceiver(mReceiver, filter);
    }

    //===============================================================================================
    //イベント受信
    //===============================================================================================
    //画面終了要求
    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent){
            String action = intent.getAction();
            LogWrapper.i(10, tag, "FinishReceiver onReceiver intent="+ action);
            // Repeats the filter's action list, so an intent with any other action does nothing.
            if(action.equals(Setting.Command.ACTION_DISPLAY_FINISH)
                    || action.equals(Setting.Command.ACTION_MOVE_FINISH)
                    || action.equals(Setting.Command.ACTION_INCOMING_FINISH)
                    || action.equals(Setting.Command.ACTION_IDLE_FINISH)){

                //待機状態(通話時)以外
                if((action.equals(Setting.Command.ACTION_IDLE_FINISH))
                        && (Setting.STAT_OGOING == NativeIf.getCallStatusFromJava()
                        || Setting.STAT_CALL == NativeIf.getCallStatusFromJava())){
                    return;
                }
                CallActivity.this.finish();
            }

        }
    }

}
