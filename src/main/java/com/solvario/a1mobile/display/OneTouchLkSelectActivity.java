/*
 * Shows a list of line keys and hands the chosen one back to the calling activity. The stored line
 * key mode picks both the string array shown and the key mapping used on tap. The result goes back
 * through setResult as an Intent extra "lk", and then the activity finishes. While it is in front,
 * proximity readings during an outgoing call or a call darken the screen. On API 23+ this is done
 * with a proximity screen-off wake lock, and below that with LayerService. A broadcast receiver
 * registered in onCreate and unregistered in onDestroy closes the activity on any of its four
 * actions.
 */
package com.solvario.a1mobile.display;

import android.app.ListActivity;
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
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvario.a1mobile.DialTactsActivity;
import com.solvario.a1mobile.R;
import com.solvario.a1mobile.database.PreferencesManager;
import com.solvario.a1mobile.define.DefineOneTouch;
import com.solvario.a1mobile.define.Setting;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.receiver.Receiver;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * OneTouch line key select activity
 *
 */
public class OneTouchLkSelectActivity extends ListActivity implements SensorEventListener {

    /**
     * Context used as the source of the result Intent in onListItemClick.
     */
    Context mContext = this;
    private static final String tag = "OneTouchLkSelectActivity";
    /**
     * Theme index read by setTheme: 1 gives the black theme, and any other parsed value ends up as
     * 0, the white theme.
     */
    private int mTheme = 0;
    /**
     * Line key mode from preferences: 1 selects the short list (18 rows), and any other value
     * selects the long list (50 rows) in both init and onListItemClick.
     */
    private int mLkmode = 0;

    /**
     * Backing list of the adapter; init clears it and refills it from the chosen string array.
     */
    private List<String> mOtlkList = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter = null;

    /*
     * sensor関連
     */
    private SensorManager mSensorManager;
    /**
     * Static flag read by other activities; it is set true only below API 23 when LayerService is
     * started, and cleared on a far reading, in onPause and in onDestroy.
     */
    public static boolean mSensor = false;

    // WakeLock
    private PowerManager.WakeLock wl = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogWrapper.i(10, tag, "onCreate");
        // Fetched before onResume, which registers the listener with it.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Runs before setContentView because a theme has to be applied before the layout is
        // inflated.
        setTheme();
        setContentView(R.layout.display_one_touch_lk_select);
        // Must run before init, which picks the string array from mLkmode.
        setLkmode();
        Utility mUtility = new Utility();
        mUtility.setActionBarTitle(this, R.string.title_onetouch_key_select, 16);
        init();

        // Paired with unregisterReceiver in onDestroy, so the receiver lives for the whole
        // activity lifetime.
        setReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogWrapper.i(10, tag, "onResume");

        // Only the first proximity sensor is used; on a device with none, no listener is
        // registered and the screen is never darkened.
        List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_PROXIMITY);
        if (sensors.size() > 0) {
            Sensor sensor = sensors.get(0);
            mSensorManager.registerListener(this, sensor,
                    SensorManager.SENSOR_DELAY_UI);
        }
        NativeIf.onDisplayFromJava(140);

    }

    @Override
    protected void onPause() {
        super.onPause();
        LogWrapper.i(10, tag, "onPause");
        // Cleanup runs on every pause so the screen is not left dark or the wake lock held when
        // another screen takes over.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }

        // Below API 23 stopService is called whether or not LayerService was started here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (wl != null) {
                LogWrapper.i(10, tag, "doScreenOffWakelock: wakelock OFF");
                wl.release();
                wl = null;
            }
        } else {
            // deactivate darkness screen
            stopService(new Intent(this, LayerService.class));
        }
        // Cleared so other activities checking this flag do not see a stale darkened state.
        mSensor = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogWrapper.i(10, tag, "onDestroy");

        // Same cleanup as onPause, repeated in case the activity is destroyed without the pause
        // path having released everything.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (wl != null) {
                LogWrapper.i(10, tag, "doScreenOffWakelock: wakelock OFF");
                wl.release();
                wl = null;
            }
        } else {
            // deactivate darkness screen
            stopService(new Intent(this, LayerService.class));
        }
        mSensor = false;

        // Matches the registration done in setReceiver from onCreate.
        unregisterReceiver(OneTouchLkSelectActivityReceiver);
    }


    /**
     * Accuracy changes are ignored; only the distance value matters.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        LogWrapper.i(10, tag, "onSensorChanged");

        // The float distance is cast to int, so a reading of 0.5 counts as near (0) and 5.0 counts
        // as far (5).
        int mCallStatus = NativeIf.getCallStatusFromJava();
        // For any other call status the screen is not darkened.
        if ((int) event.values[0] == 0 && Setting.STAT_OGOING != mCallStatus
                && Setting.STAT_CALL != mCallStatus) {
            // Example: a near reading while idle returns here, but a far reading always passes, so
            // the screen can still be restored after a call ends.
            return;
        }

        // Compares the canonical name of the foreground activity with this class, so readings
        // arriving while another activity is on top do nothing.
        String msg = new Utility().getDisplayActivity(Receiver.mContext);
        if (!OneTouchLkSelectActivity.class.getCanonicalName().equals(msg)) {
            return;
        }  // Do not display dark screen at other activity 

        // if existing transition screen activity, do not use dark screen
        if ((DialTactsActivity.mSensor)
                || (OneTouchDetailActivity.mSensor) || (OneTouchDialActivity.mSensor)
                || (CallActivity.mSensor) || (OneTouchRegistActivity.mSensor)) {
            // While any of these flags is set, far readings are skipped here too, so this activity
            // neither darkens nor restores the screen.
            return;
        }
        // The decor view is only used by the branches below API 23.
        View decor = getWindow().getDecorView();

        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // dark screen
            if ((int) event.values[0] == 0) {
                // On API 23+ the system turns the display off and on from the proximity sensor
                // while the lock is held; the null check keeps repeated near readings from
                // acquiring a second lock.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (wl == null) {
                        LogWrapper.i(10, tag, "doScreenOffWakelock: wakelock ON");
                        PowerManager pM = (PowerManager) getSystemService(POWER_SERVICE);
                        if (pM != null) {
                            wl = pM.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                                    getString(R.string.app_name));
                            wl.acquire();
                        }
                    }
                } else {
                    // Below API 23 the navigation bar is hidden and the screen kept on while
                    // LayerService draws the dark layer.
                    decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    // activate darkness screen
                    startService(new Intent(this, LayerService.class));
                    // Publishes the darkened state to other activities, which check it before
                    // darkening themselves.
                    mSensor = true;
                }
            } else {
                // screen on
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A far reading releases the lock, and the display returns.
                    if (wl != null) {
                        LogWrapper.i(10, tag, "doScreenOffWakelock: wakelock OFF");
                        wl.release();
                        wl = null;
                    }
                } else {
                    // deactivate darkness screen
                    decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    // Undoes both flags set on the near reading, then stops the layer.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    stopService(new Intent(this, LayerService.class));
                    mSensor = false;
                }
            }
        }
    }

    /**
     * setReceiver
     */
    private void setReceiver() {
        LogWrapper.i(10, tag, "setReceiver");

        // Any of these four actions closes the activity, including the screen going off and system
        // dialogs closing.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solvario.a1mobile.action.ACTION_DISPLAY_FINISH");
        filter.addAction("com.solvario.a1mobile.action.ACTIVITY_FINISH");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(OneTouchLkSelectActivityReceiver, filter);
    }
    /**
     * Finishes the activity for every received intent without checking its action; the filter
     * alone decides what arrives.
     */
    private final WakefulBroadcastReceiver OneTouchLkSelectActivityReceiver = new WakefulBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogWrapper.i(10, tag, "onReceive");
            OneTouchLkSelectActivity.this.finish();
            return;
        }
    };

    /**
     * init variable
     */
    private void init() {
        LogWrapper.i(10, tag, "create lk key list");

        String[] lkstr;

        // The order of each array has to match the position switch in onListItemClick row by row,
        // or a tap returns the wrong key.
        if (mLkmode != 1) {
            lkstr = getResources().getStringArray(R.array.onetouch_key_select);
        } else {
            lkstr = getResources().getStringArray(R.array.onetouch_key_select2);
        }
        // Clearing first keeps a repeated call from duplicating rows.
        mOtlkList.clear();
        for (int i = 0; i < lkstr.length; ++i) {
            mOtlkList.add(lkstr[i]);
        }

        mAdapter = new ArrayAdapter<String>(this, R.layout.one_touch_lk_list, mOtlkList);
        setListAdapter(mAdapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // A position not covered by the switch leaves this null, and null is then put as the "lk"
        // extra.
        String lkKey = null;

        switch (mLkmode) {
            // Mode 1 mapping: positions 0-3 give LK01-LK04 and positions 4-17 give DISP_P1 through
            // DISP_MNU, so position 5 gives DISP_P2.
            case 1:
                switch (position) {
                    case 0:
                        lkKey = DefineOneTouch.NOTIFY_LK01;
                        break;
                    case 1:
                        lkKey = DefineOneTouch.NOTIFY_LK02;
                        break;
                    case 2:
                        lkKey = DefineOneTouch.NOTIFY_LK03;
                        break;
                    case 3:
                        lkKey = DefineOneTouch.NOTIFY_LK04;
                        break;
                    case 4:
                        lkKey = DefineOneTouch.DISP_P1;
                        break;
                    case 5:
                        lkKey = DefineOneTouch.DISP_P2;
                        break;
                    case 6:
                        lkKey = DefineOneTouch.DISP_P3;
                        break;
                    case 7:
                        lkKey = DefineOneTouch.DISP_P4;
                        break;
                    case 8:
                        lkKey = DefineOneTouch.DISP_P5;
                        break;
                    case 9:
                        lkKey = DefineOneTouch.DISP_P6;
                        break;
                    case 10:
                        lkKey = DefineOneTouch.DISP_P7;
                        break;
                    case 11:
                        lkKey = DefineOneTouch.DISP_P8;
                        break;
                    case 12:
                        lkKey = DefineOneTouch.DISP_P9;
                        break;
                    case 13:
                        lkKey = DefineOneTouch.DISP_PK;
                        break;
                    case 14:
                        lkKey = DefineOneTouch.DISP_HLD;
                        break;
                    case 15:
                        lkKey = DefineOneTouch.DISP_CLR;
                        break;
                    case 16:
                        lkKey = DefineOneTouch.DISP_SET;
                        break;
                    case 17:
                        lkKey = DefineOneTouch.DISP_MNU;
                        break;
                }
                break;
            // Other modes: positions 0-35 give LK01-LK36 and positions 36-49 give the same display
            // keys, so position 5 gives LK06 and position 37 gives DISP_P2.
            default:
                switch (position) {
                    case 0:
                        lkKey = DefineOneTouch.NOTIFY_LK01;
                        break;
                    case 1:
                        lkKey = DefineOneTouch.NOTIFY_LK02;
                        break;
                    case 2:
                        lkKey = DefineOneTouch.NOTIFY_LK03;
                        break;
                    case 3:
                        lkKey = DefineOneTouch.NOTIFY_LK04;
                        break;
                    case 4:
                        lkKey = DefineOneTouch.NOTIFY_LK05;
                        break;
                    case 5:
                        lkKey = DefineOneTouch.NOTIFY_LK06;
                        break;
                    case 6:
                        lkKey = DefineOneTouch.NOTIFY_LK07;
                        break;
                    case 7:
                        lkKey = DefineOneTouch.NOTIFY_LK08;
                        break;
                    case 8:
                        lkKey = DefineOneTouch.NOTIFY_LK09;
                        break;
                    case 9:
                        lkKey = DefineOneTouch.NOTIFY_LK10;
                        break;
                    case 10:
                        lkKey = DefineOneTouch.NOTIFY_LK11;
                        break;
                    case 11:
                        lkKey = DefineOneTouch.NOTIFY_LK12;
                        break;
                    case 12:
                        lkKey = DefineOneTouch.NOTIFY_LK13;
                        break;
                    case 13:
                        lkKey = DefineOneTouch.NOTIFY_LK14;
                        break;
                    case 14:
                        lkKey = DefineOneTouch.NOTIFY_LK15;
                        break;
                    case 15:
                        lkKey = DefineOneTouch.NOTIFY_LK16;
                        break;
                    case 16:
                        lkKey = DefineOneTouch.NOTIFY_LK17;
                        break;
                    case 17:
                        lkKey = DefineOneTouch.NOTIFY_LK18;
                        break;
                    case 18:
                        lkKey = DefineOneTouch.NOTIFY_LK19;
                        break;
                    case 19:
                        lkKey = DefineOneTouch.NOTIFY_LK20;
                        break;
                    case 20:
                        lkKey = DefineOneTouch.NOTIFY_LK21;
                        break;
                    case 21:
                        lkKey = DefineOneTouch.NOTIFY_LK22;
                        break;
                    case 22:
                        lkKey = DefineOneTouch.NOTIFY_LK23;
                        break;
                    case 23:
                        lkKey = DefineOneTouch.NOTIFY_LK24;
                        break;
                    case 24:
                        lkKey = DefineOneTouch.NOTIFY_LK25;
                        break;
                    case 25:
                        lkKey = DefineOneTouch.NOTIFY_LK26;
                        break;
                    case 26:
                        lkKey = DefineOneTouch.NOTIFY_LK27;
                        break;
                    case 27:
                        lkKey = DefineOneTouch.NOTIFY_LK28;
                        break;
                    case 28:
                        lkKey = DefineOneTouch.NOTIFY_LK29;
                        break;
                    case 29:
                        lkKey = DefineOneTouch.NOTIFY_LK30;
                        break;
                    case 30:
                        lkKey = DefineOneTouch.NOTIFY_LK31;
                        break;
                    case 31:
                        lkKey = DefineOneTouch.NOTIFY_LK32;
                        break;
                    case 32:
                        lkKey = DefineOneTouch.NOTIFY_LK33;
                        break;
                    case 33:
                        lkKey = DefineOneTouch.NOTIFY_LK34;
                        break;
                    case 34:
                        lkKey = DefineOneTouch.NOTIFY_LK35;
                        break;
                    case 35:
                        lkKey = DefineOneTouch.NOTIFY_LK36;
                        break;
                    case 36:
                        lkKey = DefineOneTouch.DISP_P1;
                        break;
                    case 37:
                        lkKey = DefineOneTouch.DISP_P2;
                        break;
                    case 38:
                        lkKey = DefineOneTouch.DISP_P3;
                        break;
                    case 39:
                        lkKey = DefineOneTouch.DISP_P4;
                        break;
                    case 40:
                        lkKey = DefineOneTouch.DISP_P5;
                        break;
                    case 41:
                        lkKey = DefineOneTouch.DISP_P6;
                        break;
                    case 42:
                        lkKey = DefineOneTouch.DISP_P7;
                        break;
                    case 43:
                        lkKey = DefineOneTouch.DISP_P8;
                        break;
                    case 44:
                        lkKey = DefineOneTouch.DISP_P9;
                        break;
                    case 45:
                        lkKey = DefineOneTouch.DISP_PK;
                        break;
                    case 46:
                        lkKey = DefineOneTouch.DISP_HLD;
                        break;
                    case 47:
                        lkKey = DefineOneTouch.DISP_CLR;
                        break;
                    case 48:
                        lkKey = DefineOneTouch.DISP_SET;
                        break;
                    case 49:
                        lkKey = DefineOneTouch.DISP_MNU;
                        break;
                }
                break;
        }

        // The Intent is used only as result data for setResult; the caller reads the "lk" extra
        // from it.
        Intent intent = new Intent(mContext, OneTouchRegistActivity.class);
        intent.putExtra("lk", lkKey);
        setResult(RESULT_OK, intent);
        // Finishing right after setResult returns control to the caller with RESULT_OK.
        this.finish();
    }

    /**
     * setTheme
     */
    private void setTheme() {
        String themeValue;

        PreferencesManager prefs = new PreferencesManager(this);
        // An empty or missing value falls back to "0", the white theme.
        themeValue = prefs.readSetting(1, "DISP_THEME");
        if (TextUtils.isEmpty(themeValue)) {
            themeValue = "0";
        }

        try {
            // A value that does not parse also falls back to 0.
            mTheme = Integer.parseInt(themeValue);
        } catch (Exception e) {
            LogWrapper.e(10, "", "getTheme Exception=" + e.toString());
            mTheme = 0;
        }

        LogWrapper.e(10, "", "mTheme: " + mTheme);

        switch (mTheme) {
            case 0:
                setTheme(R.style.PhoneTheme_white);
                break;
            case 1:
                setTheme(R.style.PhoneTheme_black);
                break;
            // Out-of-range values such as 2 are reset to 0 and get the white theme, so mTheme is
            // always 0 or 1 after this method.
            default:
                mTheme = 0;
                setTheme(R.style.PhoneTheme_white);
                break;
        }

    }

    /**
     * setLkmode
     */
    private void setLkmode() {
        String mode;

        PreferencesManager prefs = new PreferencesManager(this);
        // Read the same way as DISP_THEME: empty becomes "0", and a parse failure becomes 0.
        mode = prefs.readSetting(1, "LINE_KEY_MODE");
        if (TextUtils.isEmpty(mode)) {
            mode = "0";
        }

        try {
            mLkmode = Integer.parseInt(mode);
        } catch (Exception e) {
            LogWrapper.e(10, "", "setLkmode Exception=" + e.toString());
            mLkmode = 0;
        }

        // Unlike setTheme there is no range check, so a stored 2 stays 2 and behaves like 0 in
        // init and onListItemClick.
        LogWrapper.e(10, "", "mLkmode: " + mLkmode);
    }
}
