/*
 * Shows one one-touch entry, its name and its value with each "LK" followed by three digits
 * replaced by DefineOneTouch.DISP_LK, together with a button that hands the entry to the native
 * side and opens the dial screen. An empty value or an inactive status shows a dialog instead.
 * While a call is in progress, a proximity listener turns the screen off when the sensor reads
 * near. On API 23 and later this uses a PROXIMITY_SCREEN_OFF wake lock, and on earlier versions it
 * hides navigation, keeps the screen on and starts LayerService. onDestroy undoes whichever
 * mechanism applies. A receiver finishes the activity on two app broadcasts, on screen off and on
 * system-dialog close.
 */
package com.solvario.a1mobile.display;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvario.a1mobile.DialTactsActivity;
import com.solvario.a1mobile.R;
import com.solvario.a1mobile.database.PreferencesManager;
import com.solvario.a1mobile.define.DefineOneTouch;
import com.solvario.a1mobile.define.Setting;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.receiver.Receiver;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

import java.util.List;

public class OneTouchDetailActivity extends Activity implements SensorEventListener{
	/**
	 * Gives the anonymous listeners a Context for building dialogs and intents.
	 */
	Context mContext = this;
	private int mTheme = 0;

	/**
	 * Holds the dialog shown last, so the button listeners and onDestroy can dismiss it.
	 */
	private static AlertDialog mAlertDialog;
	private static final String tag = "OneTouchDetailActivity";
	public static final String EXTRA_ONETOUCH_ID = "id";
	public static final String EXTRA_ONETOUCH_NAME = "name";
	public static final String EXTRA_ONETOUCH_VALUE = "value";
	private FinishReceiver mReceiver;
	private SensorManager mSensorManager;
	/**
	 * True only while the pre-API-23 layer path has the screen blanked; other activities keep
	 * flags of their own with the same name.
	 */
	public static boolean mSensor = false;
	/**
	 * Non-null only while the wake lock is held, on API 23 and later.
	 */
	private PowerManager.WakeLock wl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		LogWrapper.i(10, tag, "onCreate");
		// The theme has to be applied before setContentView inflates the layout, or it has no
		// effect on the views.
		setTheme();
		setContentView (R.layout.display_one_touch_detail);
		Utility utility = new Utility();
		utility.setActionBarTitle (this, R.string.title_onetouch_detail, ActionBar.DISPLAY_SHOW_CUSTOM);

		Intent intent = getIntent();
		// A missing id extra reads as 0.
		final int id = intent.getIntExtra(EXTRA_ONETOUCH_ID, 0);
		final String name = intent.getStringExtra(EXTRA_ONETOUCH_NAME);
		final String value = intent.getStringExtra(EXTRA_ONETOUCH_VALUE);
		LogWrapper.d(10, tag, String.format("OneTouchData id=0x%x, name=%s, value=%s", id, name, value));

		// Example: "LK012" becomes DISP_LK, while "LK12" stays as it is because exactly three
		// digits must follow "LK".
		String dispValue = changeDispLkKey(value);
		TextView nameText = (TextView) findViewById(R.id.OtkName);
		nameText.setText (name);
		TextView valueText = (TextView) findViewById(R.id.OtkValue);
		valueText.setText (dispValue);

		View button = findViewById(R.id.OtkButton);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the id plus one; for example, an id extra of 4 is sent as 5.
				int onetouch_id = id + 1;
				Log.d(tag,String.format("onClick onetouch_id=%d, name=%s, value=%s", onetouch_id, name, value));
				// A null or empty value means nothing is registered, so the button shows a dialog
				// titled with the name instead of dialing.
				if (!TextUtils.isEmpty(value)) {
					// When the active status is anything other than Setting.ACTIVE, the error
					// dialog is shown and nothing is sent to the native side.
					if (NativeIf.mActiveStatus != Setting.ACTIVE) {
						DialErrMsgDialog();
						return;
					}
					NativeIf.onClickOTKButtonFromJava(onetouch_id, name, value);
					DialTactsActivity.setLabel("");
			   		DialTactsActivity.setKey("");
					// ダイアル画面へ遷移。メニュー画面へは戻らない。
					Intent intent = new Intent(mContext, DialTactsActivity.class);
					startActivity(intent);
					// Finishing removes this screen from the back stack once the dial screen has
					// started.
					finish();
				} else {
					oneTouchNoRegistDialog(name);
				}
			}
		});

		setReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();

		//センサー取得
		List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_PROXIMITY);
		// On a device with no proximity sensor no listener is registered, so onSensorChanged is
		// never called.
		if (sensors.size() > 0) {
			Sensor sensor = sensors.get(0);
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);

		}

		LogWrapper.i(10, tag, "onResume");
		NativeIf.onDisplayFromJava(140);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();

		//センサー開放
		if(mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
		// Undoes the screen-off mechanism that onSensorChanged uses for this API level; the pre-23
		// service is stopped unconditionally.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if(wl != null){
				LogWrapper.i(10, tag, "doScreenOffWakelock: wakelock OFF");
			 	wl.release();
				wl = null;
			}
		} else {
			stopService(new Intent(this , LayerService.class)); //レイヤー表示中に終了したときもここを通る
		}
		mSensor = false;
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
		LogWrapper.i(10, tag, "onDestroy");
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
        }
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		LogWrapper.i(10, tag, "onSensorChanged");

		int status = NativeIf.getCallStatusFromJava();
		// Proximity is handled only while the call status is 32 or 48, or while the screen is still held off.
		if((Setting.STAT_OGOING != status)&&(Setting.STAT_CALL != status)&&(wl == null)&&!mSensor) {
			return;
		}

		//表示中の画面がこの画面の場合のみ処理する
		Utility utility = new Utility();
		String activity = utility.getDisplayActivity(Receiver.mContext);
		// Compares canonical class names, so readings are ignored whenever another activity is in
		// front.
		if (!OneTouchDetailActivity.class.getCanonicalName().equals(activity)) {
			return;
		}

		//DialTactsActivity、CallActivity、OneTouchDialActivity、OneTouchLkSelectActivity、OneTouchRegistActivityがレイヤー表示中なら何もしない
		if(DialTactsActivity.mSensor || CallActivity.mSensor || OneTouchDialActivity.mSensor ||
				OneTouchLkSelectActivity.mSensor || OneTouchRegistActivity.mSensor){
			return;
		}

		View currentWindow = getWindow().getDecorView();

		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY){

			// Truncation makes any reading below 1 cm count as near; for example, 0.5 becomes 0
			// (near) and 5.0 becomes 5 (far).
			int distance = (int) event.values[0]; //cm
			if(distance == 0 ){ // 近接時は画面をオフ
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					// Repeated near readings keep the existing lock rather than acquiring a second
					// one.
					if(wl == null) { //ないときだけ起動する
						LogWrapper.i(10, tag, "doScreenOffWakelock: wakelock ON");
						PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
						if(pm != null) {
							wl = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, getString(R.string.app_name));
							wl.acquire(); //PROXIMITY_SCREEN_OFF_WAKE_LOCKで画面Off
						 }
					}
				} else {
					currentWindow.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); //visibilityとflagsが微妙に違うので注意
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					startService(new Intent(this, LayerService.class));
					mSensor = true;
				}
			} else { // 離れたら画面をオン
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					// A far reading when no lock is held does nothing on this path.
					if(wl != null) {
						LogWrapper.i(10, tag, "doScreenOffWakelock: wakelock OFF");
					  	wl.release();
						wl = null;
					}
				} else {
					currentWindow.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					stopService(new Intent(this , LayerService.class));
					mSensor = false;
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void setReceiver() {
        LogWrapper.i(10,tag,"setReceiver");
        mReceiver = new FinishReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction ("com.solvario.a1mobile.action.ACTION_DISPLAY_FINISH");
        intentfilter.addAction ("com.solvario.a1mobile.action.ACTIVITY_FINISH");
        //共通Finish、OS終了系
        intentfilter.addAction (Intent.ACTION_SCREEN_OFF);
        intentfilter.addAction (Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        this.registerReceiver(mReceiver, intentfilter);
    }

    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWrapper.i(10, tag, "FinishReceiver onReceiver intent=" + action);
            if (action.equals ("com.solvario.a1mobile.action.ACTION_DISPLAY_FINISH") || action.equals ("com.solvario.a1mobile.action.ACTIVITY_FINISH")) {
                finish();
            }
            // Screen off and closing system dialogs also end this screen, through a second check
            // that is independent of the first.
            if (action.equals(Intent.ACTION_SCREEN_OFF) || action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            	finish();
            }
        }
    }

	private String changeDispLkKey(String keyname) {
		String value= keyname;
		try {
			// If keyname is null, the NullPointerException is caught and the method returns null,
			// which is the original value.
			value = keyname.replaceAll("LK[0-9]{3}", DefineOneTouch.DISP_LK);
		} catch (Exception e) {
            LogWrapper.e(10,tag,"changeDispLkKey replaceException="+e.toString());
		}
		return value;
	}

	private void oneTouchNoRegistDialog(String name){
		// Stored in the static field so the OK listener and onDestroy can dismiss this dialog.
		mAlertDialog = new AlertDialog.Builder(mContext)
        .setTitle(name)
        .setMessage(R.string.dlg_onetouch_no_call)
        .setPositiveButton( mContext.getResources().getString(R.string.btn_onetouch_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				mAlertDialog.dismiss();
			}
		}).create();

        mAlertDialog.show();
	}

	private void DialErrMsgDialog(){
		mAlertDialog = new AlertDialog.Builder(mContext)
		.setMessage(R.string.err_msg)
		.setPositiveButton( mContext.getResources().getString(R.string.ok_button), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				mAlertDialog.dismiss();
			}
		}).create();

		mAlertDialog.show();
	}

	/** 共通の視認性設定 */
    private void setTheme() {
        PreferencesManager pref = new PreferencesManager(this);
        // An empty setting counts as "0" and an unparsable one as 0; for example, "1" selects the
        // black theme, while "5" selects white and resets mTheme to 0.
        String theme = pref.readSetting(1, "DISP_THEME");
        if (TextUtils.isEmpty(theme)) {
        	theme = "0";
        }
        try {
        	mTheme = Integer.parseInt(theme);
        } catch(Exception e) {
        	LogWrapper.e(10,"","getTheme Exception="+e.toString());
        	mTheme = 0;
        }
		LogWrapper.e(10,"","mTheme: " + mTheme);
		switch (mTheme) {
		case 0:
			setTheme(R.style.PhoneTheme_white);
			break;
		case 1:
			setTheme(R.style.PhoneTheme_black);
			break;
		default:
			mTheme= 0;
			setTheme(R.style.PhoneTheme_white);
			break;
		}
    }
}
