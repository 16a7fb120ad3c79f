/*
 * Hosts the main tabbed screen: a FragmentTabHost whose tab order, labels, icons and fragments
 * come from the current DefineTab variant, which is picked from the stored line key mode on every
 * resume. On first creation it either opens initial setup, or checks runtime and overlay
 * permissions and then calls setupNativeIf, which starts the native layer, registers EventReceiver
 * and starts NativeInterfaceService once. Each resume builds or restyles the tabs, registers the
 * proximity sensor, chooses the visible tab from the pending intent or a Cloud URI through
 * setTabDisplay, and installs a flick detector that steps between tabs or line key pages. Several
 * fields are static and shared with other screens: the tab host, the tab definition, the dial
 * label and key, and the sensor and running flags.
 */
package com.solvario.a1mobile;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.solvario.a1mobile.controller.DisplayController;
import com.solvario.a1mobile.data.MessagePopUpData;
import com.solvario.a1mobile.database.PreferencesManager;
import com.solvario.a1mobile.define.DefineButton;
import com.solvario.a1mobile.define.DefineDisplay;
import com.solvario.a1mobile.define.DefineTab;
import com.solvario.a1mobile.define.DefineTab_Light;
import com.solvario.a1mobile.define.DefineTab_Normal;
import com.solvario.a1mobile.define.Setting;
import com.solvario.a1mobile.display.CallActivity;
import com.solvario.a1mobile.display.ContactFragment;
import com.solvario.a1mobile.display.DialFragment;
import com.solvario.a1mobile.display.FlickCheck;
import com.solvario.a1mobile.display.IMActivity;
import com.solvario.a1mobile.display.IncomingActivity;
import com.solvario.a1mobile.display.LayerService;
import com.solvario.a1mobile.display.LineKeyFragment;
import com.solvario.a1mobile.display.MenuActivity;
import com.solvario.a1mobile.display.OneTouchDetailActivity;
import com.solvario.a1mobile.display.OneTouchDialActivity;
import com.solvario.a1mobile.display.OneTouchLkSelectActivity;
import com.solvario.a1mobile.display.OneTouchRegistActivity;
import com.solvario.a1mobile.menu.MenuXML;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.receiver.NativeInterfaceService;
import com.solvario.a1mobile.receiver.Receiver;
import com.solvario.a1mobile.setting.InitializeActivity;
import com.solvario.a1mobile.setting.ResetActivity;
import com.solvario.a1mobile.setting.SettingActivity;
import com.solvario.a1mobile.setting.Setting_func;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

import java.util.List;

/**
 * DialTactsActivity
 * タブ画面のActivity
 * タブの初期化や切り替えを行う
 *
 */
public class DialTactsActivity extends FragmentActivity implements SensorEventListener {

    private static final String tag = "DialTactsActivity";
    public static String DispActivity = "DialTactsActivity";
    /**
     * Maximum count kept for Cloud numbers; the code here does not read it.
     */
    private static final int CLOUD_NUM_MAX = 32;
    private static final String CLOUD_SCHEME = "a1system";

    private static final String DialDisp_normal = "0";      // ダイヤル表示 通常
    private static final String DenDispPriority_dial = "1";   // 着信表示優先設定 ダイヤル表示
    private static final String DenDispPriority_den = "2" ;   // 着信表示優先設定 着信表示
    private static final String AutoActive_on = "0" ;       // 自動接続/切断 自動接続
    /**
     * Values written to the LINE_KEY_MODE setting by the mode dialog; onResume and the flick
     * handler treat "1" as light mode and anything else as normal.
     */
    private final static String normalMode = "0";
    private final static String lightMode = "1";


    /**
     * Request codes are kept distinct because onActivityResult and onRequestPermissionsResult
     * route on them.
     */
    private final static int REQCODE_INIT = 1;
    private final static int REQUEST_SYSTEM_OVERLAY = 2;
    /**
     * True while the pre-API-23 proximity path has hidden the navigation bar and started
     * LayerService; reset in onStop and onDestroy.
     */
    public static boolean mSensor;
    private static final int MY_PERMISSIONS_REQUEST = 3;
    private final static int REQCODE_LINEKEYMODE_INIT = 4;


    /**
     * Non-null while the line key mode dialog is showing, which stops LineKeyModeSettingDialog
     * from opening a second copy.
     */
    private static Dialog mDialog;
    /**
     * Static so setTabEnabled, getTabIndex callers and the flick handler can reach the tab host
     * from outside an instance.
     */
    public static FragmentTabHost mTabHost;
    /**
     * Set elsewhere when a theme change is pending; the tab touch listener in onResume applies it
     * and clears it.
     */
    public static boolean mChgTheme;
    /**
     * Non-null once setupNativeIf has registered the receiver; it doubles as the marker that
     * native setup already ran for this instance.
     */
    private EventReceiver mReceiver;
    /**
     * Label and line key button kind of the number last placed in the dial; notifyPresetDial sets
     * them and the Cloud path clears them.
     */
    private static String mLabel = "";
    private static String mKey = "";
    /**
     * Proximity wake lock held on API 23 and above while something is near the sensor during a
     * call; null when not held.
     */
    private PowerManager.WakeLock wl = null;

    private SensorManager mSensorManager;
    /**
     * True from the end of native setup until onDestroy.
     */
    public static boolean mRunnning;
    public static boolean mSettingFragmentback;
    /**
     * Flip animations loaded on each vertical flick and left in static fields for other classes.
     */
    public static Animation inFromDownAnimation;
    public static Animation inFromUpAnimation;
    public static Animation outToDownAnimation;
    public static Animation outToUpAnimation;

    /**
     * Current tab layout; replaced in onResume with the light or normal variant, so tab indices
     * read from it can change between resumes.
     */
    public static DefineTab DefineTabMode = new DefineTab_Normal();

    /**
     * loadLibrary
     * ネイティブライブラリ(libitron-jni.so)を読み込む
     *
     */
    static {
        LogWrapper.i(10, tag, "loadLibrary");
        // A load failure is only logged with its stack trace and not rethrown, so the class still
        // initializes even without the native library.
        try{
            System.loadLibrary("itron-jni");
        } catch(UnsatisfiedLinkError e){
            StackTraceElement[] steArray = e.getStackTrace();
            LogWrapper.e(10, tag,  "loadLibrary2 UnsatisfiedLinkError : "+e.getMessage());
            for (int i = 0; i < steArray.length; i++) {
                LogWrapper.e(10, tag,  "loadLibrary2 : "+steArray[i]);
            }
        }
    }

    /**
     * onCreate
     * Activity作成
     * @param savedInstanceState：情報
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogWrapper.i(10, tag, "onCreate");
        // LineKeyFragment reads this static flipper; onResume and the flick handler look it up
        // again once the layout exists.
        LineKeyFragment.viewFlipper = (ViewFlipper) findViewById(R.id.flipper);
        DispActivity = "DialTactsActivity";

        mDialog = null;
        mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        // ホームアイコンを非表示にする
        getActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);

        // The theme is applied before setContentView so the layout is inflated with it.
        this.setTheme(R.style.PhoneTheme_white);
        setContentView(R.layout.display_dialtacts);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // The host is bound to the support fragment manager and container here, but tabs are only
        // added later by tabManager during onResume.
        mTabHost.setup(this, getSupportFragmentManager(),
                R.id.container);
        // The launch intent stays current so the first onResume can read its action in
        // setTabDisplay, which then replaces it with an empty intent.
        setIntent(getIntent());

        // Preferences are initialized once per process: only when the shared status preferences
        // are still null is the settings context created and stored in
        // NativeInterfaceService.setting_ctxt.
        if (PreferencesManager.status_pref == null) {
            NativeInterfaceService.setting_ctxt = PreferencesManager.setInitSettingContext(this);
            PreferencesManager.setInitSharedPreferences(NativeInterfaceService.setting_ctxt);
        }

        // On a first run SettingActivity is opened for the result REQCODE_INIT; onActivityResult
        // then runs setupNativeIf on success or finishes the activity, and no permission check
        // happens on this path.
        if (((MediaIpTelApplication)getApplication()).isNecessarySettingInit()) {
            LogWrapper.i(10, tag, "DialTactsActivity Initial Starting Setting");
            Intent intent = new Intent(this, SettingActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("INIT_KEY", 1);
            intent.putExtra("INIT_TYPE", 0);

            startActivityForResult(intent, REQCODE_INIT);
        } else {
            // 着信表示優先設定の設定値
            String mDenDispPriority = Setting_func.ReadSetting(this, 1, "DEN_DISP_PRIORITY", "");
            // ダイヤル表示設定の設定値
            String mDialDisp = Setting_func.ReadSetting(this, 1, "DIAL_DISP", "");
            // ダイヤル表示設定が未設定の場合は着信表示優先設定を入れ替える
            if (mDialDisp.equals("")) {
                // When DIAL_DISP has never been written, the two incoming priority values are
                // swapped; for example a stored "1" becomes "2" and a stored "2" becomes "1",
                // while any other value is left as is.
                if (mDenDispPriority.equals(DenDispPriority_dial)) {
                    // 着信表示にするようにする
                    Setting_func.settingChange(this, 1, "DEN_DISP_PRIORITY", DenDispPriority_den, false);
                } else if (mDenDispPriority.equals(DenDispPriority_den)) {
                    // ダイヤル表示にするようにする
                    Setting_func.settingChange(this, 1, "DEN_DISP_PRIORITY", DenDispPriority_dial, false);
                }
            }

            // The device model is saved as a setting on every normal start.
            Setting_func.settingChange(this, 1, "BuildMODEL", Build.MODEL, false);

            // Android 6.0以降はストレージ、マイク、連絡先、電話の権限を確認する
            if (Build.VERSION.SDK_INT >= 23) {
                // A value of 1 means a permission request or overlay dialog is outstanding;
                // setupNativeIf then waits for onRequestPermissionsResult, and onResume skips its
                // own check once. If all five permissions are granted and overlays are allowed,
                // the flag stays 0 and setupNativeIf runs at once.
                permission_flg = 0;
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    permission_flg = 1;
                    // The order of this array matters: onRequestPermissionsResult reads
                    // grantResults[0] to [4] in the same order.
                    String[] permissions = new String[5];
                    permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    permissions[1] = Manifest.permission.RECORD_AUDIO;
                    permissions[2] = Manifest.permission.READ_CONTACTS;
                    permissions[3] = Manifest.permission.CALL_PHONE;
                    permissions[4] = Manifest.permission.READ_PHONE_STATE;

                    requestPermissions(permissions, MY_PERMISSIONS_REQUEST);
                }

                // Without overlay permission the dialog sends the user to the system settings page
                // and finishes the activity.
                if (checkOverlayPermission() == false) {
                    permission_flg = 1;
                    overlay_dialog();
                }

                if (permission_flg != 1) {
                    setupNativeIf();
                }
            }else{
                setupNativeIf();
            }

        }
        // The stored line key mode is loaded on every creation path, before onResume reads
        // Setting_func.getLinekeyMode to choose the tab layout.
        Setting_func.setLinekeyMode(this);

        // Android 8.0以降は通知チャネルを作成する
        if(Build.VERSION.SDK_INT >= 26){
            // Channels are created on each creation; creating a channel whose ID already exists
            // does not add a duplicate.
            NotificationManager manager =  (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

            String stForeground = "startForeground";
            String nameForeground = "A1mobileService";
            //0は非通知
            NotificationChannel channelForeground = new NotificationChannel(stForeground, nameForeground, NotificationManager.IMPORTANCE_NONE);

            String stStartup = "startRegist";
            String nameStartup = "A1mobileRegist";
            //2は通知
            NotificationChannel channelStartup = new NotificationChannel(stStartup, nameStartup, NotificationManager.IMPORTANCE_LOW);

            // Both channels must exist before the foreground service posts a notification on API
            // 26 and above.
            manager.createNotificationChannel(channelForeground);
            manager.createNotificationChannel(channelStartup);

        }

    }

    /**
     * Shows a modal, non-cancelable choice between normal and light line key mode. OK stores "0"
     * or "1" in LINE_KEY_MODE, reloads the mode and calls setupNativeIf again; with the mode now
     * set, setupNativeIf takes its native start branch. Choosing light also opens
     * InitializeActivity, and its result leads to ResetActivity in onActivityResult.
     */
    private void LineKeyModeSettingDialog(){
        if(mDialog != null){
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater =
                (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.display_setting_dialog,
                (ViewGroup) findViewById(R.id.dialog_root));

        builder.setTitle(R.string.line_key_mode_title_dialog_title);
        builder.setMessage(R.string.line_key_mode_title_dialog_message);
        builder.setView(view);

        final RadioGroup LINEKEYMODE = (RadioGroup)view.findViewById(R.id.ACTIVE_MODE);
        // Normal is preselected, so OK finds a checked button even if the user changes nothing.
        LINEKEYMODE.check(R.id.NORMAL);

        builder.setPositiveButton(getResources().getString(R.string.ok_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RadioButton radioButton = (RadioButton) LINEKEYMODE.findViewById(LINEKEYMODE.getCheckedRadioButtonId());
                        // The choice is detected by comparing the button text with the light_mode
                        // string, so the layout label and that resource must match.
                        if(radioButton.getText().toString().equals(getString(R.string.light_mode))){
                            Setting_func.settingChange(DialTactsActivity.this, 1, "LINE_KEY_MODE", lightMode, false);
                            // ライトモード選択時は初期化画面を開く
                            Intent intent = new Intent(DialTactsActivity.this, InitializeActivity.class);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.putExtra("INIT_KEY", 3);
                            intent.putExtra("INIT_FLG_KEY", false);
                            startActivityForResult(intent, REQCODE_LINEKEYMODE_INIT);
                        }else{
                            Setting_func.settingChange(DialTactsActivity.this, 1, "LINE_KEY_MODE", normalMode, false);
                        }
                        // The mode is reloaded before setupNativeIf so that later getLinekeyMode
                        // calls see the new value.
                        Setting_func.setLinekeyMode(DialTactsActivity.this);
                        setupNativeIf();
                        // Clearing the field lets the dialog be shown again later.
                        mDialog = null;
                    }
                });
        mDialog = builder.create();
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * setupNativeIf
     *  Nativeプラットフォーム間のI/F用の初期処理
     *
     */
    private void setupNativeIf() {
        // 物理ラインキーセットモードの設定値
        String mLineKeyMode = Setting_func.ReadSetting(this, 1, "LINE_KEY_MODE", "");
        // ダイヤル表示設定の設定値
        String mDialDisp = Setting_func.ReadSetting(this, 1, "DIAL_DISP", "");

        // An empty LINE_KEY_MODE means the mode was never chosen. Defaults for DIAL_DISP,
        // AUTO_ACTIVE and WIFI_ACTIVE are written only when DIAL_DISP is also empty, and the
        // native start is deferred until the dialog's OK calls this method again.
        if(mLineKeyMode.equals("")){
            if (mDialDisp.equals("")) {
                Setting_func.settingChange(this, 1, "DIAL_DISP", DialDisp_normal, false);

                // HS接続/切断処理
                Setting_func.settingChange(this, 1, "AUTO_ACTIVE", AutoActive_on, false);

                // 無線接続/切断処理の設定値
                Setting_func.settingChange(this, 1, "WIFI_ACTIVE", "0", false);
            }
            LineKeyModeSettingDialog();
        }else{
            // Setup already done by this instance; the receiver and native side are not created again.
            if (mReceiver != null) return;
            // The native application is created before the receiver is registered, because
            // setReceiver ends by telling the native side that the receiver is ready.
            NativeIf.createApplicationFromJava();
            setReceiver();
            mRunnning = true;
            // The started service name is kept statically in Receiver, so a service started by an
            // earlier instance is not started again; the finish paths clear it after stopping the
            // service.
            if (Receiver.getNativeService() != null) return;
            // On API 26 and above a background start must go through startForegroundService, after
            // which the service has to call startForeground promptly.
            if (Build.VERSION.SDK_INT >= 26) {
                Receiver.setNativeService(startForegroundService(new Intent(this, NativeInterfaceService.class)));
            }else{
                Receiver.setNativeService(startService(new Intent(this, NativeInterfaceService.class)));
            }

        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogWrapper.i(10, tag, "onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogWrapper.i(10, tag, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogWrapper.i(10, tag, "onStop");

        // Sensor events stop while the screen is hidden; onResume registers the listener again.
        if(mSensorManager != null) mSensorManager.unregisterListener(this);	// センサ停止

        // 近接センサーによる画面消灯を解除する
        if (Build.VERSION.SDK_INT >= 23) {
            // Releasing here keeps the screen from staying blanked after the activity leaves the
            // foreground; below API 23 the overlay service is stopped instead.
            if (wl != null) {
                LogWrapper.i(10, tag, "doScreenOffWakelock: wakelock OFF");
                wl.release();
                wl = null;
            }
        } else {
            // レイヤーサービス停止
            Intent intent = new Intent(this, LayerService.class);
            stopService(intent);
        }

        // Other screens read this flag, so it must not stay true once proximity handling has
        // stopped.
        mSensor = false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogWrapper.i(10, tag, "onDestroy");
        // Same sensor and screen cleanup as onStop, in case onStop did not run first.
        if(mSensorManager != null) mSensorManager.unregisterListener(this);

        // 近接センサーによる画面消灯を解除する
        if (Build.VERSION.SDK_INT >= 23) {
            if (wl != null) {
                LogWrapper.i(10, tag, "doScreenOffWakelock: wakelock OFF");
                wl.release();
                wl = null;
            }
        } else {
            // レイヤーサービス停止
            Intent intent = new Intent(this, LayerService.class);
            stopService(intent);
        }

        mSensor = false;

        // Pairs with createApplicationFromJava in setupNativeIf.
        NativeIf.destroyApplicationFromJava();
        // mReceiver stays null if setupNativeIf never reached registration, for example after
        // refused permissions, and unregistering is then skipped.
        if(mReceiver != null){
            unregisterReceiver(mReceiver);
        }
        mRunnning = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogWrapper.i(10, tag, "onResume");
        // The layout is picked again on each resume, so a mode change made elsewhere takes effect
        // the next time this screen returns.
        DefineTabMode = Setting_func.getLinekeyMode().equals("1") ? new DefineTab_Light() : new DefineTab_Normal();

        if (Build.VERSION.SDK_INT >= 23) {
            if (permission_flg != 1) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED
                        ||  checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED
                        ||  checkSelfPermission(Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED
                        ||  checkSelfPermission((Manifest.permission.CALL_PHONE))
                        != PackageManager.PERMISSION_GRANTED
                        ||  checkSelfPermission((Manifest.permission.READ_PHONE_STATE))
                        != PackageManager.PERMISSION_GRANTED) {
                    permission_flg = 1;
                    String[] permissions = new String[5];
                    permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    permissions[1] = Manifest.permission.RECORD_AUDIO;
                    permissions[2] = Manifest.permission.READ_CONTACTS;
                    permissions[3] = Manifest.permission.CALL_PHONE;
                    permissions[4] = Manifest.permission.READ_PHONE_STATE;

                    requestPermissions(permissions,MY_PERMISSIONS_REQUEST);
                }

                // Unlike onCreate, this path does not set the flag when only overlay permission is
                // missing.
                if (checkOverlayPermission() == false) {
                    overlay_dialog();
                }
            }

            permission_flg = 0;
        }

        /* 近接センサーの設定 */
        List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_PROXIMITY);//TYPE_PROXIMITY・・・近接センサ
        // Devices without a proximity sensor get no listener, and onSensorChanged is then never
        // called.
        if(sensors.size() > 0) {
            Sensor sensor = sensors.get(0);
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }

        /* タブの制御 */
        Receiver.setTabDisplayController(new DisplayController(DialTactsActivity.this,DefineDisplay.DISPLAY_TAB));
        // 画面タブ表示処理
        for(int i=0;i < DefineTabMode.getTAB_SPEC().length;i++) {
            // On the first resume tabManager adds each tab; on later resumes the views exist and
            // are only restyled.
            tabManager(i, Receiver.mTabDisplayController.getTheme());
            //タップ時にテーマを切り替えるためのリスナーの設定
            mTabHost.getTabWidget().getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                /*
                 * mChgTheme :画面全体のテーマ変更を制御するフラグ
                 * テーマ変更時点で「true」、テーマ変更処理完了時点で「false」
                 */
                    if (mChgTheme == true) {
                        // テーマ切り替え処理
                        DisplayController.setTheme();
                        for(int i=0;i < DefineTabMode.getTAB_SPEC().length;i++) {
                            tabManager(i, Receiver.mTabDisplayController.getTheme());
                        }
                        // テーマ変更完了
                        mChgTheme = false;
                    }

                //タッチイベントは消費せず、通常のタブ処理に渡す
                return false;
                }
            });
        }




        // setTabDisplay selects the tab from the pending intent; the second getPriorityDisplay
        // call has its return value ignored and is made for its side effect of enabling or
        // disabling the Settings tab according to the call status.
        setTabDisplay(getIntent());
        getPriorityDisplay();

        //フリックイベント検出
        View flickView = getWindow().getDecorView();
        LogWrapper.i(10, tag,"flickView="+flickView);

        //onResumeのたびにビューフリッパーを取得し直す
        LineKeyFragment.viewFlipper = (ViewFlipper) findViewById(R.id.flipper);

        // A new FlickCheck is attached to the decor view on each resume; getFlick receives a
        // direction code and acts only when this activity or, for vertical flicks,
        // IncomingActivity is the displayed activity.
        new FlickCheck(flickView, 150, 300) {
            public void getFlick(int resultValue) {
                //表示中のActivityを取得する
                String get_name = new Utility().getDisplayActivity(Receiver.mContext);
                int tabIndex;

                // Left flicks step CALLLOG to CALL to CONTACTS to LINEKEY to SETTINGS. In light
                // mode CONTACTS leads to SETTINGS instead, and SETTINGS is reached only when the
                // call status is 0; otherwise the tab stays put.
                switch (resultValue) {
                    case 0:		//フリックで「←」を検出

                        if(DialTactsActivity.class.getCanonicalName().equals(get_name)) {
                            if(mTabHost.getCurrentTab() == DefineTabMode.getCALLLOG()) {
                                tabIndex = getTabIndex(DefineTabMode.getCALL());
                                LogWrapper.d(10, tag,"setTabDisplay tabIndex=");
                                mTabHost.setCurrentTabByTag(DefineTabMode.getTAB_SPEC()[tabIndex]);
                            }else if(mTabHost.getCurrentTab() == DefineTabMode.getCALL()) {
                                tabIndex = getTabIndex(DefineTabMode.getCONTACTS());
                                mTabHost.setCurrentTabByTag(DefineTabMode.getTAB_SPEC()[tabIndex]);
                                LogWrapper.d(10, tag,"setTabDisplay tabIndex=");
                            }else if(mTabHost.getCurrentTab() == DefineTabMode.getCONTACTS()) {
                                //ライトモード時は設定タブ、それ以外はラインキータブへ
                                if(Setting_func.getLinekeyMode().equals("1")){
                                    if(NativeIf.getCallStatusFromJava() == 0) {// アイドル時：設定タブ表示
                                        tabIndex = getTabIndex(DefineTabMode.getSETTINGS());
                                        LogWrapper.d(10, tag, "setTabDisplay tabIndex=");
                                        mTabHost.setCurrentTabByTag(DefineTabMode.getTAB_SPEC()[tabIndex]);
                                    }
                                }else{
                                    tabIndex = getTabIndex(DefineTabMode.getLINEKEY());    // ラインキータブ表示
                                    LogWrapper.d(10, tag,"setTabDisplay tabIndex=");
                                    mTabHost.setCurrentTabByTag(DefineTabMode.getTAB_SPEC()[tabIndex]);
                                }
                            }else if(mTabHost.getCurrentTab() == DefineTabMode.getLINEKEY()) {
                                if(NativeIf.getCallStatusFromJava() == 0){// アイドル時：設定タブ表示
                                    tabIndex = getTabIndex(DefineTabMode.getSETTINGS());
                                    LogWrapper.d(10, tag,"setTabDisplay tabIndex=");
                                    mTabHost.setCurrentTabByTag(DefineTabMode.getTAB_SPEC()[tabIndex]);
                                }
                            }
                        }
                        break;

                    // Right flicks step the other way, SETTINGS to LINEKEY to CONTACTS to CALL to
                    // CALLLOG, and nothing happens on CALLLOG; no call status check applies in
                    // this direction.
                    case 1:	    //フリックで「→」を検出
                        if(DialTactsActivity.class.getCanonicalName().equals(get_name)) {
                            if(mTabHost.getCurrentTab() == DefineTabMode.getCALL()) {
                                tabIndex = getTabIndex(DefineTabMode.getCALLLOG());
                                LogWrapper.d(10, tag,"setTabDisplay tabIndex=");
                                mTabHost.setCurrentTabByTag(DefineTabMode.getTAB_SPEC()[tabIndex]);
                            }  else if(mTabHost.getCurrentTab() == DefineTabMode.getCONTACTS()) {
                                tabIndex = getTabIndex(DefineTabMode.getCALL());
                                LogWrapper.d(10, tag,"setTabDisplay tabIndex=");
                                mTabHost.setCurrentTabByTag(DefineTabMode.getTAB_SPEC()[tabIndex]);
                            } else if(mTabHost.getCurrentTab() == DefineTabMode.getLINEKEY()) {
                                tabIndex = getTabIndex(DefineTabMode.getCONTACTS());
                                LogWrapper.d(10, tag,"setTabDisplay tabIndex=");
                                mTabHost.setCurrentTabByTag(DefineTabMode.getTAB_SPEC()[tabIndex]);
                            }else if(mTabHost.getCurrentTab() == DefineTabMode.getSETTINGS()) {
                                tabIndex = getTabIndex(DefineTabMode.getLINEKEY());    // ラインキータブ表示
                                LogWrapper.d(10, tag,"setTabDisplay tabIndex=");
                                mTabHost.setCurrentTabByTag(DefineTabMode.getTAB_SPEC()[tabIndex]);
                            }
                        }
                        break;
                    // Vertical flicks page the line key flipper only on the LINEKEY tab and never
                    // in light mode; the up flick shows the next page, entering from below.
                    case 2:		    //フリックで「↑」を検出
                        //ライトモード時はフリックでのページ切り替えを行わない
                        if(Setting_func.getLinekeyMode().equals("1")){
                            break;
                        }
                        if(DialTactsActivity.class.getCanonicalName().equals(get_name)){
                            if (mTabHost.getCurrentTab() == DefineTabMode.getLINEKEY()) {//ラインキータブ処理
                                inFromDownAnimation = AnimationUtils.loadAnimation(DialTactsActivity.this,R.xml.down_in);
                                inFromUpAnimation = AnimationUtils.loadAnimation(DialTactsActivity.this,R.xml.up_in);
                                outToDownAnimation = AnimationUtils.loadAnimation(DialTactsActivity.this,R.xml.down_out);
                                outToUpAnimation = AnimationUtils.loadAnimation(DialTactsActivity.this,R.xml.up_out);
                                LineKeyFragment.viewFlipper = (ViewFlipper)DialTactsActivity.this.findViewById(R.id.flipper);
                                LineKeyFragment.viewFlipper.setInAnimation(inFromDownAnimation);
                                LineKeyFragment.viewFlipper.setOutAnimation(outToUpAnimation);
                                // ViewFlipper's showNext wraps from the last page back to the
                                // first.
                                LineKeyFragment.viewFlipper.showNext();
                                // The page dots follow the flipper's displayed child index after
                                // the move.
                                LineKeyFragment.setPageDot(LineKeyFragment.viewFlipper.getDisplayedChild());
                            }
                            break;
                        }else if(IncomingActivity.class.getCanonicalName().equals(get_name)) {
                            if (mTabHost.getCurrentTab() == DefineTabMode.getLINEKEY()) {//ラインキータブ処理
                                inFromDownAnimation = AnimationUtils.loadAnimation(DialTactsActivity.this,R.xml.down_in);
                                inFromUpAnimation = AnimationUtils.loadAnimation(DialTactsActivity.this,R.xml.up_in);
                                outToDownAnimation = AnimationUtils.loadAnimation(DialTactsActivity.this,R.xml.down_out);
                                outToUpAnimation = AnimationUtils.loadAnimation(DialTactsActivity.this,R.xml.up_out);
                                LineKeyFragment.viewFlipper = (ViewFlipper)DialTactsActivity.this.findViewById(R.id.flipper);
                                LineKeyFragment.viewFlipper.setInAnimation(inFromDownAnimation);
                                LineKeyFragment.viewFlipper.setOutAnimation(outToUpAnimation);
                                LineKeyFragment.viewFlipper.showNext();
                                LineKeyFragment.setPageDot(LineKeyFragment.viewFlipper.getDisplayedChild());
                            }
                            break;
                        }else{
                            break;
                        }
                    // The down flick shows the previous page with the opposite animations,
                    // wrapping from the first page to the last.
                    case 3:		//フリックで「↓」を検出
                        //ライトモード時はフリックでのページ切り替えを行わない
                        if(Setting_func.getLinekeyMode().equals("1")){
                            break;
                        }
                        if(DialTactsActivity.class.getCanonicalName().equals(get_name)) {
                            if (mTabHost.getCurrentTab() == DefineTabMode.getLINEKEY()) {//ラインキータブ処理
                                inFromDownAnimation = AnimationUtils.loadAnimation(DialTactsActivity.this,R.xml.down_in);
                                inFromUpAnimation = AnimationUtils.loadAnimation(DialTactsActivity.this,R.xml.up_in);
                                outToDownAnimation = AnimationUtils.loadAnimation(DialTactsActivity.this,R.xml.down_out);
                                outToUpAnimation = AnimationUtils.loadAnimation(DialTactsActivity.this,R.xml.up_out);
                                LineKeyFragment.viewFlipper = (ViewFlipper)DialTactsActivity.this.findViewById(R.id.flipper);
                                LineKeyFragment.viewFlipper.setInAnimation(inFromUpAnimation);
                                LineKeyFragment.viewFlipper.setOutAnimation(outToDownAnimation);
                                LineKeyFragment.viewFlipper.showPrevious();
                                LineKeyFragment.setPageDot(LineKeyFragment.viewFlipper.getDisplayedChild());
                            }
                            break;
                        }else if(IncomingActivity.class.getCanonicalName().equals(get_name)) {
                            if (mTabHost.getCurrentTab() == DefineTabMode.getLINEKEY()) {//ラインキータブ処理
                                inFromDownAnimation = AnimationUtils.loadAnimation(DialTactsActivity.this,R.xml.down_in);
                                inFromUpAnimation = AnimationUtils.loadAnimation(DialTactsActivity.this,R.xml.up_in);
                                outToDownAnimation = AnimationUtils.loadAnimation(DialTactsActivity.this,R.xml.down_out);
                                outToUpAnimation = AnimationUtils.loadAnimation(DialTactsActivity.this,R.xml.up_out);
                                LineKeyFragment.viewFlipper = (ViewFlipper)DialTactsActivity.this.findViewById(R.id.flipper);
                                LineKeyFragment.viewFlipper.setInAnimation(inFromUpAnimation);
                                LineKeyFragment.viewFlipper.setOutAnimation(outToDownAnimation);
                                LineKeyFragment.viewFlipper.showPrevious();
                                LineKeyFragment.setPageDot(LineKeyFragment.viewFlipper.getDisplayedChild());
                            }
                            break;
                        }else{
                            break;
                        }
                }
            }
        };
    }

    /**
     * onSensorChanged
     *  センサー値取得
     *
     * @param event：情報
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // The first reading is cast to int, so any distance below 1 counts as near (0) and
        // anything else as far.
        LogWrapper.i(10, tag, "onSensorChanged");
        //通話時以外は無効
        int call_status = NativeIf.getCallStatusFromJava();
        // A near reading acts only while the call status is 32 or 48; a far reading is always
        // handled.
        if(((int)event.values[0] == 0) && (Setting.STAT_OGOING != call_status) && (Setting.STAT_CALL != call_status)){
            return;
        }
        // Only the screen whose displayed activity is this one reacts to the sensor.
        String get_name = new Utility().getDisplayActivity(Receiver.mContext);
        LogWrapper.i(10, tag, "onSensorChanged"+" "+" get_name="+get_name);

        if(!DialTactsActivity.class.getCanonicalName().equals(get_name)) {
            return;
        }
        //他画面で近接センサーが反応しているかの確認
        if(CallActivity.mSensor
                || OneTouchDetailActivity.mSensor
                || OneTouchDialActivity.mSensor
                || OneTouchLkSelectActivity.mSensor
                || OneTouchRegistActivity.mSensor){
            // When any one-touch or call screen already handles proximity, this screen does
            // nothing so two screens do not fight over the display.
            return ;
        }else {
            View decorView = getWindow().getDecorView();

            if(event.sensor.getType()==Sensor.TYPE_PROXIMITY) {
                if((int)event.values[0]==0){
                    if(Build.VERSION.SDK_INT >= 23) {
                        // The null check stops a second wake lock from being acquired on repeated
                        // near readings.
                        if(wl == null) {
                            LogWrapper.i(10, tag, "doScreenOffWakelock: wakelock ON");
                            PowerManager power = (PowerManager) getSystemService(Context.POWER_SERVICE);
                            if(power != null) {
                                // A proximity screen-off wake lock lets the system turn the
                                // display off while the sensor is covered and back on when it
                                // clears.
                                wl = power.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, getString(R.string.app_name));
                                wl.acquire();
                            }
                        }
                    }else{
                        // Below API 23 the screen is not switched off; the navigation bar is
                        // hidden, the screen kept on, and LayerService started instead.
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);// ナビゲーションバーを隠す
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   // スリープを遅らせ、その間画面を点灯

                        // レイヤーサービス開始
                        Intent intent = new Intent(this, LayerService.class);
                        startService(intent);
                        mSensor = true;
                    }
                }else{
                    if(Build.VERSION.SDK_INT >= 23) {
                        // A far reading releases the lock and drops the reference, so the next
                        // near reading acquires a new one.
                        if(wl != null) {
                            LogWrapper.i(10, tag, "doScreenOffWakelock: wakelock OFF");
                            wl.release();
                            wl = null;
                        }
                    }else{
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);// ナビゲーションバーを表示
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // スリープ禁止フラグを消して通常の「タイムアウトでスリープ」復帰

                        // レイヤーサービス停止
                        Intent intent = new Intent(this, LayerService.class);
                        stopService(intent);
                        mSensor = false;
                    }
                }
            }
        }
    }

    /**
     * setTabDisplay
     *  タブ設定
     *
     * @param intent：情報
     */
    private void setTabDisplay(Intent intent) {
        // Chooses the tab to show from the current intent. A Cloud URI is handled by MODE_CHANGE,
        // dial actions preload the dial, display actions name a tab directly, and anything else
        // follows the stored priority. The intent is then cleared so the same action is not
        // replayed on the next resume, and the menu screen may be opened.
        LogWrapper.i(10, tag, "setTabDisplay intent="+intent);
        // インテントがnullの場合は処理を終了
        if (intent == null) {
            return;
        }
        String action = "";
        // getAction is wrapped so a failure is only logged and action stays an empty string.
        try {
            action = intent.getAction();
        } catch (NullPointerException e){
            LogWrapper.e(10, tag, "setTabDisplay NullPointerException : "+e.toString());
        }
        if (action == null) {
            // An intent with no action, such as the empty one stored at the end of this method,
            // leaves the current tab unchanged.
            return;
        }
        LogWrapper.d(10, tag, "setTabDisplay action=" + action);

        boolean isCloud = false;
        boolean menuFlg = false;
        boolean menuPopupFlg = false;
        int pri_display = -1;		// 着信表示優先設定
        // The native side is notified before the tab is chosen.
        NativeIf.onDisplayFromJava(0);

        // 【Cloudインテント処理】(スキーマ)
        Uri uri = intent.getData();
        if (uri != null && CLOUD_SCHEME.equals(uri.getScheme())) {
            isCloud = true;
        }

        Utility getdisp_utility = new Utility();
        String get_name = "";

        if (Receiver.mContext != null) {
            get_name = getdisp_utility.getDisplayActivity(Receiver.mContext);
        }

        // With MODE_CHANGE "0" Cloud requests are not linked: a menu popup opens if menu data
        // exists, otherwise a fixed message is shown and the priority tab is used.
        if (isCloud == true && Setting_func.ReadSetting(this, 1, "MODE_CHANGE", "").equals("0")) {
            // 【A1モード】Cloud連携は行わない
            if (MenuXML.mMenuData != null) {
                menuPopupFlg = true;
            } else {
                NativeIf.showMessageWindowFromNative(1, "αA1モードです。\n連携する場合は\n外部連携モードに\n変更してください。", 0);
                pri_display = getPriorityDisplay();
            }
            menuFlg = true;
        } else if (isCloud == true && Setting_func.ReadSetting(this, 1, "MODE_CHANGE", "").equals("1")) {
            // 【外部連携モード】Cloudからの発信番号表示
            if (MessagePopUpData.mPopUp == true) {
                pri_display = getPriorityDisplay();
            } else if (NativeIf.mActiveStatus == Setting.NO_ACTIVE) {
                // 未ログイン時はメッセージを表示
                NativeIf.showMessageWindowFromNative(1, "ログインしてください。", 0);
                pri_display = getPriorityDisplay();
            } else if (NativeIf.getCallStatusFromJava() == 0) {
                if (DialTactsActivity.class.getCanonicalName().equals(get_name)) {
                    // 設定タブ表示中は設定タブのまま
                    if (DefineTabMode.getTAB_SPEC()[DefineTabMode.getSETTINGS()].equals(mTabHost.getCurrentTabTag())) {
                        pri_display = DefineTabMode.getSETTINGS();
                    } else if (MenuXML.mMenuData == null && !IMActivity.showingImList) {
                        LogWrapper.d(10, tag, "setTabDisplay from Cloud");
                        pri_display = getPriorityDisplay();

                        // Cloudの電話番号の表示
                        String cNumber = uri.toString();
                        // The pattern requires the whole URI to start with the scheme followed by
                        // "://tel/"; "." does not match line breaks.
                        String rex = CLOUD_SCHEME + "://" + "tel/" + ".*";
                        if (!TextUtils.isEmpty(cNumber) && cNumber.matches(rex)) {
                            // The prefix is cut off, so a URI ending in "tel/0312345678" yields
                            // "0312345678"; a remainder containing "/" or an empty remainder is
                            // ignored.
                            cNumber = cNumber.substring((CLOUD_SCHEME + "://tel/").length());
                            if (!TextUtils.isEmpty(cNumber) && !cNumber.contains("/")) {
                                NativeIf.notifyEditDialFromJava(cNumber, "");
                                LogWrapper.i(10, tag, "setTabDisplay from Cloud number=" + cNumber);
                                // Cloud numbers carry no label or line key kind, so earlier values
                                // are cleared.
                                setLabel("");
                                setKey("");
                            }
                        } else {
                            LogWrapper.w(10, tag, "setTabDisplay from Cloud illigal Number");
                        }
                    }
                }
            } else {
                pri_display = getPriorityDisplay();
            }
            menuFlg = true;
        } else if (action.equals("com.solvario.a1mobile.action.CALLLOG_DIAL")) {
            // 【ダイヤル表示】
            LogWrapper.d(10, tag, "setTabDisplay from ACTION_CALLLOG_DIAL");

            // The number is placed in the dial, the CALL tab chosen, and a dial key press sent to
            // native with the call log label and key.
            Bundle bd = intent.getExtras();
            notifyPresetDial(bd, "CALLLOG_NUM", "CALLLOG_NAME", "CALLLOG_LABEL", "CALLLOG_KEY");
            pri_display = DefineTabMode.getCALL();
            NativeIf.onClickButtonFromJava(DefineButton.KEY_DIAL, "", bd.getString("CALLLOG_LABEL",""), "", bd.getString("CALLLOG_KEY",""));
        } else if (action.equals("com.solvario.a1mobile.action.ACTION_DIAL")) {
            LogWrapper.d(10, tag, "setTabDisplay from ACTION_DIAL");

            Bundle bd = intent.getExtras();
            // No key extra is used here, so the stored line key kind becomes empty.
            notifyPresetDial(bd, "PHONE_NUMBER", "DISPLAY_NAME", "LABEL", "");
            pri_display = DefineTabMode.getCALL();
            NativeIf.onClickButtonFromJava(DefineButton.KEY_DIAL, "", bd.getString("LABEL",""), "", "");
        } else {
            // These actions name the tab directly; for example ACTION_LK_DISPLAY selects LINEKEY.
            if (action.equals("com.solvario.a1mobile.action.ACTION_DISPLAY_CALLLOG")) {
                LogWrapper.d(10, tag, "setTabDisplay from NATIVE");
                pri_display = DefineTabMode.getCALLLOG();
            } else if (action.equals("com.solvario.a1mobile.action.ACTION_DISPLAY_DIAL")) {
                LogWrapper.d(10, tag, "setTabDisplay from ACTION_DISPLAY_DIAL");
                pri_display = DefineTabMode.getCALL();
            } else if (action.equals("com.solvario.a1mobile.action.ACTION_SET_DISPLAY")) {
                pri_display = DefineTabMode.getCALL();
            } else if (action.equals("com.solvario.a1mobile.action.ACTION_LK_DISPLAY")) {
                pri_display = DefineTabMode.getLINEKEY();
            } else {
                // Launcher starts and unknown actions follow the incoming display priority.
                LogWrapper.d(10, tag, "setDisplay from LAUNCHER");
                // 着信表示優先設定に従う
                pri_display = getPriorityDisplay();
            }
            menuFlg = true;
        }

        // An empty intent replaces the handled one so onResume does not repeat the action.
        setIntent(new Intent());

        // getTabIndex maps unset or unknown values to CALL; for example a Cloud request in
        // external mode while another activity is displayed leaves pri_display at -1, which shows
        // CALL.
        int tabIndex = getTabIndex(pri_display);
        LogWrapper.d(10, tag, "setTabDisplay tabIndex=");
        mTabHost.setCurrentTabByTag(DefineTabMode.getTAB_SPEC()[tabIndex]);

        // メニューデータがあればメニュー画面を表示する
        if (menuFlg && (MenuXML.mMenuData != null)) {
            Intent _intent = new Intent(DialTactsActivity.this, MenuActivity.class);
            if (menuPopupFlg == true) {
                _intent.setAction(Intent.ACTION_VIEW);
                _intent.putExtra("MENU_POPUP_FLG", true);
            }
            startActivity(_intent);
        }

    }

    /**
     * notifyPresetDial
     *  本体発信インテント
     *
     * @param bd：バンドル
     * @param numberKey：番号キー
     * @param nameKey：名前キー
     * @param labelKey：ラベルキー
     * @param areaKey：ラインキーボタン種類キー
     */
    private void notifyPresetDial(Bundle bd, String numberKey, String nameKey, String labelKey, String areaKey){
        // 【本体発信インテント】
        if (bd != null) {
            // Missing keys fall back to empty strings; the line key kind is read only when a key
            // name is given.
            String number = bd.getString(numberKey,"");
            String name = bd.getString(nameKey,"");
            String label = bd.getString(labelKey,"");
            String pushArea = "";
            if(!TextUtils.isEmpty(areaKey)){
                pushArea = bd.getString(areaKey,"");
            }
            // Nothing happens without a number, so label and key keep their previous values.
            if (!TextUtils.isEmpty(number)) {
                // Hyphens are removed, so "03-1234-5678" is sent to native as "0312345678".
                number = number.replaceAll("-", "");
                NativeIf.notifyEditDialFromJava(number,name);
                LogWrapper.i(10, tag, "notifyPresetDial num=" + number+ " name=" + name);
                // ラベル保持
                setLabel(label);
                setKey(pushArea);
            }
        }
    }

    /**
     * tabManager
     *  画面表示の変更
     *
     * @param position：TABの中でどのタブがタッチされたかの位置
     * @param theme：テーマ
     */
    private void tabManager(int position,int theme) {
        // Adds the tab for a layout position if its view does not exist yet, otherwise restyles
        // the existing view with the given theme.
        LogWrapper.i(10, tag, "tabManager position=" + position);
        // Positions outside the TAB_SPEC array are logged and ignored.
        if(position >= 0 && position < DefineTabMode.getTAB_SPEC().length) {
            String tabSpec = DefineTabMode.getTAB_SPEC()[position];
            String tabText = getString(DefineTabMode.getTAB_TEXT()[position]);
            // IDX maps the layout position to the child index in the tab widget.
            View tab = mTabHost.getTabWidget().getChildAt(DefineTabMode.getIDX()[position]);
            if (tab == null) {
                // Positions without a fragment class get no tab.
                if(DefineTabMode.getTAB_FRAGMENT_CLASS()[position] != null) {
                    Class fragmentClass = (DefineTabMode.getTAB_FRAGMENT_CLASS()[position]);
                    View popupView = setTab(LayoutInflater.from(this).inflate(DefineTabMode.getTAB_ICON()[position], null),position,tabText,theme);
                    // The tab is keyed by its TAB_SPEC string, which is what setCurrentTabByTag
                    // uses elsewhere.
                    TabHost.TabSpec tabSpec1 = mTabHost.newTabSpec(tabSpec).setIndicator(popupView);
                    mTabHost.addTab(tabSpec1, fragmentClass, null);
                }
            } else {
                setTab(tab,position,tabText,theme);
            }
        } else {
            LogWrapper.e(10, tag, "tabManager position is out of Array");
        }
    }

    /**
     * setTab
     *  タブのテーマ設定（アイコン、タブ名の色、背景を変える）
     *
     * @param tab：TABに対して単位のView
     * @param position：TABの中でどのタブがタッチされたかの位置
     * @param text：タブ文字
     * @param theme：テーマ
     * @return tab：TABに対して単位のView
     */
    private View setTab(View tab, int position, String text, int theme) {
        // theme is used as an index into the background, text color and icon arrays, so it must be
        // a valid index for all three.
        tab.setBackgroundResource(DefineTab.TAB_BACKGROUND_COLOR[theme]);
        TextView tv = (TextView) tab.findViewById(DefineTabMode.getTAB_TEXT_AREA()[position]);
        if (tv != null) {
            tv.setText(text);
            // Context.getColorStateList(int) exists from API 23; older versions go through
            // Resources.
            tv.setTextColor(Build.VERSION.SDK_INT >= 23 ? getColorStateList(DefineTab.TAB_TEXT_COLOR[theme])
                    : getResources().getColorStateList(DefineTab.TAB_TEXT_COLOR[theme]));
        }
        View iv = tab.findViewById(DefineTabMode.getTAB_ICON_AREA()[position]);
        if (iv != null) {
            // Icons are looked up per position and theme in a two-level array.
            iv.setBackgroundResource(DefineTabMode.getTAB_ICON_ID()[position][theme]);
        }
        return tab;
    }

    /**
     * getTabIndex
     *  タブ割り当て番号の確認
     *
     * @param pri_display：配置順番
     * @return タブ割り当て番号　問題なければ配置順番、問題あればCALLを返す
     */
    public static int getTabIndex(int pri_display) {
        LogWrapper.i(10, tag, "getTabIndex pri_display=" + pri_display);
        // Returns the value unchanged when it equals one of the five tab indices of the current
        // layout, otherwise CALL; for example -1 becomes CALL.
        return (	pri_display == DefineTabMode.getCALLLOG() ||
                pri_display == DefineTabMode.getCONTACTS() ||
                pri_display == DefineTabMode.getCALL() ||
                pri_display == DefineTabMode.getLINEKEY() ||
                pri_display == DefineTabMode.getSETTINGS()) ? pri_display : DefineTabMode.getCALL();
    }

    /**
     * getPriorityDisplay
     *  着信表示優先設定の取得
     *
     * @return 表示するタブ番号
     */
    private int getPriorityDisplay() {
        LogWrapper.i(10, tag, "initCallDisplay");
        int priorty = -1;
        boolean isEnabled = true;

        PreferencesManager manager = new PreferencesManager(this);
        try {
            // A value that does not parse as an integer is logged and treated as 0.
            priorty = Integer.parseInt(manager.readSetting(1, "DEN_DISP_PRIORITY"));
        } catch (NumberFormatException e) {
            LogWrapper.e(10, tag, "priority=" + priorty );
            priorty = 0;
        }

        // A non-zero call status disables the Settings tab, and a priority equal to the Settings
        // index is replaced by CALL.
        if (NativeIf.getCallStatusFromJava() != 0) {
            isEnabled = false;
            if(DefineTabMode.getSETTINGS() == priorty)priorty = DefineTabMode.getCALL();	// 通話中は設定画面を表示しない
        }

        // Runs on every call, so the Settings tab is enabled again once the call status returns to
        // 0.
        setTabEnabled(DefineTabMode.getSETTINGS(), isEnabled);
        return priorty;
    }

    /**
     * setReceiver
     *  インテントフィルター処理
     *　アクティビティの完了、アイドルへの移行、ネットワーク接続の変更を受信する。
     */
    private void setReceiver(){
        LogWrapper.i(10, tag, "setReceiver");

        // Listens for the app's finish and idle transition actions and for network changes.
        mReceiver = new EventReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solvario.a1mobile.action.ACTIVITY_FINISH");
        intentFilter.addAction("com.solvario.a1mobile.action.IDLE_TRANSITION");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // On API 33 and above the receiver is registered as not exported, so other apps cannot
        // deliver the two app actions to it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentFilter);
        }

        // レシーバー設定完了をNativeへ通知
        NativeIf.finishSetReceiverFromJava();
    }




    /**
     * onActivityResult
     *  startActivityForResult()メソッドを介して実行されたアクティビティが終了した時に来る。
     *
     * @param requestCode：リクエストコード
     * @param resultCode：結果コード
     * @param data：情報
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        LogWrapper.d(10, tag, "requestCode="+requestCode+", resultCode="+resultCode);

        switch( requestCode ) {
            // After initial setup, success marks setup as done, starts the native layer and shows
            // CALL; any other result finishes the activity.
            case REQCODE_INIT:
                //初期設定が成功しなかった場合は、アプリを終了する
                if(resultCode == Activity.RESULT_OK){
                    ((MediaIpTelApplication)getApplication()).setUnnecessarySettingInit();
                    setupNativeIf();
                    mTabHost.setCurrentTabByTag(DefineTabMode.getTAB_SPEC()[DefineTabMode.getCALL()]);
                }else{
                    finish();
                }
                break;
            // Returning from the overlay settings page finishes the activity and stops the native
            // service if one was recorded.
            case REQUEST_SYSTEM_OVERLAY: {
                //システムアラートウィンドウ許可設定から戻った場合はアプリを終了する
                finish();
                ComponentName cn = Receiver.getNativeService();
                if (cn != null) {
                    Receiver.mContext.stopService(new Intent().setComponent(cn));
                    Receiver.setNativeService( null);
                }
                break;
            }
            // After the light mode initialize screen, ResetActivity is opened whatever the result
            // code.
            case REQCODE_LINEKEYMODE_INIT:
                Intent intent = new Intent(this, ResetActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
                break;
        }
    }

    /**
     * onNewIntent
     *  このActivityがすでに起動している状況で再度インテントを受けた場合
     *
     * @param intent：情報
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogWrapper.i(10, tag, "onNewIntent");
        // The new intent is stored because onResume, which follows onNewIntent, reads it in
        // setTabDisplay.
        setIntent(intent);
    }

    /**
     * setLabel
     *  ラベル設定
     *
     * @param label：ラベル
     */
    public static void setLabel(String label) {
        // Static so other screens can read the label of the number last preset in the dial.
        mLabel = label;
    }

    /**
     * getLabel
     *  ラベル取得
     *
     * @return mLabel：ラベル保存の変数
     */
    public static String getLabel() {
        return mLabel;
    }

    /**
     * setKey
     *  ラインキーボタン種類設定
     *
     * @param key：アドレス設定種類（例：短縮ダイヤル）
     */
    public static void setKey(String key) {
        // Static so other screens can read which line key button kind preset the dial.
        mKey = key;
    }

    /**
     * getKey
     *  ラインキーボタン種類取得
     *
     * @return mKey：ラインキーボタン種類保存の変数
     */
    public static String getKey() {
        return mKey;
    }

    /**
     * setTabEnabled
     *  選択されたタブのEnable設定
     *
     * @param tabIndex：タブ割り当て番号
     * @param enabled：trueならEnable
     */
    public static void setTabEnabled(int tabIndex, boolean enabled) {
        // tabIndex is a child index in the tab widget; a missing child is ignored.
        View tab = mTabHost.getTabWidget().getChildAt(tabIndex);
        if (tab != null) {
            tab.setEnabled(enabled);
        }
    }

    /**
     * onBackPressed
     *  ContactFragmentが戻るキーを処理しなかった場合はActivityを終了する
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // The contacts fragment is found by its tab tag and gets the first chance to consume Back.
        ContactFragment fragment = (ContactFragment) fm.findFragmentByTag("tab_contacts");

        // The activity finishes when there is no contacts fragment or when its onBack returns
        // false.
        if (fragment == null || (fragment != null && !fragment.onBack())) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length <= 0) {
                    return;
                }
                // Native setup runs only if all five permissions and the overlay permission are
                // granted; otherwise the activity finishes and any recorded native service is
                // stopped and cleared.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED
                        && grantResults[3] == PackageManager.PERMISSION_GRANTED
                        && grantResults[4] == PackageManager.PERMISSION_GRANTED
                        && checkOverlayPermission() == true ) {
                    permission_flg = 0;
                    setupNativeIf();
                } else {
                    finish();
                    ComponentName cn = Receiver.getNativeService();
                    if (cn != null) {
                        Receiver.mContext.stopService(new Intent().setComponent(cn));
                        Receiver.setNativeService( null);
                    }
                }
                return;
            }
        }
    }

    /**
     * Outstanding request flag described at its use in onCreate; package-private and per instance.
     */
    int permission_flg = 0;
    /**
     * Shows a non-cancelable message; OK opens the system overlay permission page for this
     * package, finishes at once and stops the recorded native service.
     */
    private void overlay_dialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("「他のアプリの上に表示」が許可されていません。\n許可を選択後、アプリを再起動してください。");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The package URI lets the settings page open directly on this app's entry.
                Uri uri = Uri.parse("package:" + getPackageName());
                final Intent newIntent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
                startActivityForResult(newIntent, REQUEST_SYSTEM_OVERLAY);
                finish();
                ComponentName cn = Receiver.getNativeService();
                if(cn !=null) {
                    Receiver.mContext.stopService(new Intent().setComponent(cn));
                    Receiver.setNativeService( null);
                }
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
        // mDialog is cleared so this dialog never blocks the line key mode dialog.
        mDialog = null;
    }

    /**
     * checkOverlayPermission
     * システムアラートウィンドウ許可管理の状態を取得
     *
     * @return true:許可、false:不許可
     */
    private boolean checkOverlayPermission() {
        // Before API 23 overlays need no runtime grant, so true is returned.
        if (Build.VERSION.SDK_INT < 23) {
            //Android 6.0未満は許可したものとする
            return true;
        } else {
            // SYSTEM_ALERT_WINDOWのパーミッション確認
            return Settings.canDrawOverlays(this);
        }
    }

    /**
     * EventReceiver
     * Activity終了、アイドル移行、ネットワーク変更の通知を受信する
     *
     */
    private class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive( Context context, Intent intent ) {
            // Dispatches on the action; the three actions match the filter built in setReceiver.
            String action = intent.getAction();
            LogWrapper.i(10, tag, "onReceiver intent=" + action);
            if ( action.equals("com.solvario.a1mobile.action.ACTIVITY_FINISH") ) {
                finish();

                // The extra REBOOT set to 1 schedules this activity's launcher entry to start
                // again about 3000 ms later.
                if (intent.getExtras() != null && 1 == intent.getExtras().getInt("REBOOT")) {
                    // Baseアクティビティを再起動
                    AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    // The trigger is wall clock time plus 3000 ms; RTC alarms fire without waking
                    // a sleeping device.
                    long triggerTime = System.currentTimeMillis() + 3000;
                    Intent startintent = new Intent();
                    startintent.setClassName("com.solvario.a1mobile", "com.solvario.a1mobile.DialTactsActivity");
                    startintent.setAction(Intent.ACTION_MAIN);
                    startintent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // FLAG_ONE_SHOT lets the pending intent be used once; FLAG_IMMUTABLE is added
                    // on API 23 and above.
                    PendingIntent pi = PendingIntent.getActivity(DialTactsActivity.this, 0, startintent,
                            Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT);
                    //RTC：起動のみ
                    manager.set(AlarmManager.RTC, triggerTime, pi);
                }

                // The native service is stopped and its stored name cleared, so a later
                // setupNativeIf starts it again.
                ComponentName cn = Receiver.getNativeService();
                if (cn != null) {
                    Receiver.mContext.stopService(new Intent().setComponent(cn));
                    Receiver.setNativeService( null);
                }

            } else if (action.equals("com.solvario.a1mobile.action.IDLE_TRANSITION")) {
                // アイドル移行時はロック画面上での表示を解除する
                if (Build.VERSION.SDK_INT >= 27) {
                    // Each API level uses its own way to stop the window showing over the lock
                    // screen.
                    setShowWhenLocked(false);
                } else if (Build.VERSION.SDK_INT >= 26) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                }
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // ネットワークの接続状態が変更された場合に、データ接続設定ボタンの表示を更新
                DialFragment fragment = (DialFragment) getSupportFragmentManager().findFragmentByTag("tab_dial");
                // The dial fragment exists only once its tab has been created, so a null result is
                // skipped.
                if (fragment != null)
                    fragment.setMobileButtonVisble();
            }
        }
    }

	/**
	 * Accuracy changes are ignored; only distance readings matter.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
