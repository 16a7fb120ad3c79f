/*
 * Edits the string stored for one one-touch dial slot. The activity loads the slot's saved string
 * from its launching intent, lets the user build a new one from keypad digits and LK codes picked
 * in OneTouchLkSelectActivity, and writes it to preferences when Register is pressed. Entered keys
 * sit in the static key array at index cnt; setLcd shows the newest key, trimmed to the last
 * ONE_TOUCH_TEXT_MAX characters, then advances cnt. A proximity reading can darken the screen, by
 * a wake lock on API 23 and up or by LayerService below that. A registered receiver closes the
 * screen on its finish broadcasts, on screen off, or when system dialogs close.
 */
package com.solvario.a1mobile.display;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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

/**
 * One Touch Registration Class <br>
 * It prepared the screen to registrate One Touch Dial
 */
public class OneTouchRegistActivity 
	extends Activity 
	implements View.OnClickListener, SensorEventListener{

	private static final String tag = "OneTouchRegistActivity";

	/** category name: ID*/
	public static final String EXTRA_ONETOUCH_ID 	 = "id";
	/** category name: NAME*/
	public static final String EXTRA_ONETOUCH_NAME 	 = "name";
	/** category name: VALUE*/
	public static final String EXTRA_ONETOUCH_VALUE	 = "value";
	/** category name: LK*/
	public static final String EXTRA_ONETOUCH_LK	 = "lk";

	/** id number*/
	private static int id; 
	/** name string*/
	private static String name; 
	/** OneTouch registration string*/
	private static String value; 
	/** lcd display*/
	private static TextView lcd;
	/** lcd display string*/
	private static String lcd_value = "";
	/** delete button*/
	private static Button btn_del;
	/** number of times*/
	private static int cnt;
	/** input counter*/
	private int input_size;
	/** lcd display counter*/
	private int lcd_size;

	/** display character registration array*/
	private static String[] key = new String[DefineOneTouch.ONE_TOUCH_KEY_MAX];
	/** display character check flag*/
	private static boolean clear_flag;
	/** one touch setting number (id + 1)*/
	private static int onetouch_id;

	/**
	 * Theme read from the DISP_THEME setting: 0 selects the white style and 1 the black one; any
	 * other value is reset to 0.
	 */
	private int mTheme = 0;
	/**
	 * Used as the context for the intent that opens the LK selection screen.
	 */
	Context mContext = this;

	// Sensor
	/** sensor manager*/
	private SensorManager mSensorManager = null;
	/** Sensor*/
	public static boolean mSensor = false;

	/**
	 * Held only on API 23 and up, only while the proximity sensor reads near. It is released on a
	 * far reading, in onPause and in onDestroy.
	 */
	private PowerManager.WakeLock wl = null;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogWrapper.i(10,tag, "onCreate");
		
		// Sensor
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		// The theme is applied before setContentView so that the inflated layout picks up its
		// style.
		setTheme();
		setContentView(R.layout.display_one_touch_regist);

		{//action bar
			Utility utility = new Utility();
			utility.setActionBarImage(this, R.drawable.onetouch_reg_title, 16);
		}

		// cnt starts at 0, so the saved string is never loaded into key. The first key typed
		// starts a new string that replaces it. If nothing is typed, Register saves the old value
		// unchanged.
		cnt = 0;
		// clear lcd_value
		lcd_value = "";
		// clear display registration array
		key = new String[DefineOneTouch.ONE_TOUCH_KEY_MAX];
		// read input string
		Intent intent = getIntent();
		// read number
		id    = intent.getIntExtra(EXTRA_ONETOUCH_ID, 0);
		// read name
		name  = intent.getStringExtra(EXTRA_ONETOUCH_NAME);
		// read registration string
		value = intent.getStringExtra(EXTRA_ONETOUCH_VALUE);
		// Preference keys use the 1-based slot number. For example, id 0 reads and writes
		// "ONE_TOUCH_NUM1".
		onetouch_id=id+1;
		// replace LK codes with the display LK and keep only the last ONE_TOUCH_TEXT_MAX characters
		String dispValue = setLcdValue(changeDispLkKey(value));

		// initialize lcd
		lcd = (TextView) findViewById(R.id.one_touch_lcd);
		// The display shows the saved string with each LK code collapsed to DISP_LK, while value
		// keeps the full codes.
		lcd.setText(dispValue);
		// initialize button
		btn_del = (Button) findViewById(R.id.one_touch_btn_del);
		// A saved string is showing, so the first key must wipe it (clear_flag). Delete stays
		// hidden until setLcd stores a key, because key has nothing to remove yet.
		if(!TextUtils.isEmpty(value)) {
			btn_del.setVisibility(View.INVISIBLE);
			clear_flag = true;
		}
		
		ButtonSetting();

		// unique processing of OneTouchRegistActivity
		setReceiver();

	}

	@Override
	public void onResume(){
		super.onResume();
		LogWrapper.i(10,tag, "onResume");

		// start sensor
		List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_PROXIMITY);
		// Only the first proximity sensor is used. With none, no listener is registered and
		// onSensorChanged never runs.
		if(sensors.size() > 0 ) {
			Sensor sensor = sensors.get(0);
			mSensorManager.registerListener((SensorEventListener) this, sensor, SensorManager.SENSOR_DELAY_UI);
		}

		NativeIf.onDisplayFromJava(140);
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onPause(){
		super.onPause();
		LogWrapper.i(10,tag, "onPause");

		if(mSensorManager != null)
			mSensorManager.unregisterListener(this);

		// Undoes whatever onSensorChanged set up: the wake lock on API 23 and up, the LayerService
		// overlay below that.
		if(Build.VERSION.SDK_INT >= 23) {
			if(wl != null) {
				LogWrapper.i(10,tag, "doScreenOffWakelock: wakelock OFF");
				wl.release();
				wl = null;
			}
		}
		else {
			stopService(new Intent(OneTouchRegistActivity.this, LayerService.class));
		}

		// Cleared so that the other screens, which check this flag, no longer treat the display as
		// darkened by this one.
		mSensor = false;
	}

	@SuppressLint("WrongConstant")
	@Override
	protected void onDestroy()
	{
		// Repeats the onPause cleanup, then unregisters the receiver that setReceiver registered
		// in onCreate.
		super.onDestroy();
		LogWrapper.i(10,tag, "onDestroy");

		if(mSensorManager != null)
			mSensorManager.unregisterListener(this);

		if(Build.VERSION.SDK_INT >= 23) {
			if(wl != null) {
				LogWrapper.i(10,tag, "doScreenOffWakelock: wakelock OFF");
				wl.release();
				wl = null;
			}
		}
		else {
			stopService(new Intent(OneTouchRegistActivity.this, LayerService.class));
		}

		mSensor = false;
		// release receiver
		unregisterReceiver(OneTouchRegistActivityReceiver);
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onSensorChanged(SensorEvent event) {
		LogWrapper.i(10,tag, "onSensorChanged");

		int status = NativeIf.getCallStatusFromJava();

		// Near readings only darken the screen while the native call status is 32 or 48. A far
		// reading is always handled.
		if((int) event.values[0] == 0 && status != Setting.STAT_OGOING &&
				status != Setting.STAT_CALL) {
			return;
		}

		// Readings are ignored unless Utility reports this activity as the one on display.
		String activityName = new Utility().getDisplayActivity(Receiver.mContext);
		String thisActivityName = OneTouchRegistActivity.class.getCanonicalName();
		if(!thisActivityName.equals(activityName)) {
			return;
		}

		// Another screen's mSensor flag means it already darkened the display, so this one leaves
		// it alone. In this class the flag is set only on the pre-23 path.
		if(DialTactsActivity.mSensor || OneTouchDetailActivity.mSensor || OneTouchDialActivity.mSensor
				|| OneTouchLkSelectActivity.mSensor || CallActivity.mSensor) {
			return;
		}

		View decorView = getWindow().getDecorView();
		if(event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
			float range = event.values[0];
			// The reading is cast to int, so any distance below 1 counts as near. For example, 0.5
			// truncates to 0.
			if((int)range == 0) {
				if(Build.VERSION.SDK_INT >= 23) {
					if(wl == null) {
						LogWrapper.i(10,tag,"doScreenOffWakelock: wakelock ON");
						PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
						if(pm != null) {
							wl = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, getString(R.string.app_name));
							wl.acquire();
						}
					}
				}
				else {
					// Below API 23 near is handled by hand: hide navigation, keep the screen on,
					// start the LayerService overlay, and set mSensor for the other screens.
					decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
					getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
					startService(new Intent(OneTouchRegistActivity.this, LayerService.class));
					mSensor = true;
				}
			}
			else {
				// A far reading reverses the near branch for the same API level.
				if(Build.VERSION.SDK_INT >= 23) {
					if(wl != null) {
						LogWrapper.i(10,tag, "doScreenOffWakelock: wakelock OFF");
						wl.release();
						wl = null;
					}
				}
				else {
					decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
					stopService(new Intent(OneTouchRegistActivity.this, LayerService.class));
					mSensor = false;
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void setReceiver() {
		LogWrapper.i(10,tag, "setReceiver");
		// receiver
		IntentFilter filter = new IntentFilter();
		// Any of these four actions reaches OneTouchRegistActivityReceiver, which finishes the
		// activity.
		filter.addAction("com.solvario.a1mobile.action.ACTION_DISPLAY_FINISH");
		filter.addAction("com.solvario.a1mobile.action.ACTIVITY_FINISH");
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(OneTouchRegistActivityReceiver, filter);
	}

	@Override
	public void onActivityResult(int requestCode,
			int resultCode,
			Intent data)
	{
		LogWrapper.i(10,tag, "onActivityResult");

		// Only the LK screen is started for a result, so requestCode is not checked. A cancel
		// leaves key and cnt as they are.
		if(resultCode == Activity.RESULT_OK){
			// ignore input beyond ONE_TOUCH_KEY_MAX keys
			if(cnt < DefineOneTouch.ONE_TOUCH_KEY_MAX && cnt >= 0) {
				LogWrapper.i(10,tag, "onActivityResult:OK");

				// register LK key
				String str = data.getStringExtra(EXTRA_ONETOUCH_LK);
				LogWrapper.i(10,tag, "LK_KEY: " + str);
				// The full LK string is stored in key, so Register saves it in full, while setLcd
				// shows only DISP_LK. If the string is empty, setLcd does nothing and cnt is not
				// advanced.
				key[cnt] = str;

				// display lcd 
				setLcd();
			}
		}
		else{
			LogWrapper.i(10,tag, "onActivityResult:CANCELED");
		}
	}


	/**
	 * All fifteen buttons share this activity's onClick, which tells them apart by view id.
	 */
	private void ButtonSetting() {
		// 1
		findViewById(R.id.one_touch_button_1).setOnClickListener(this);
		// 2
		findViewById(R.id.one_touch_button_2).setOnClickListener(this);
		// 3
		findViewById(R.id.one_touch_button_3).setOnClickListener(this);
		// 4
		findViewById(R.id.one_touch_button_4).setOnClickListener(this);
		// 5
		findViewById(R.id.one_touch_button_5).setOnClickListener(this);
		// 6
		findViewById(R.id.one_touch_button_6).setOnClickListener(this);
		// 7
		findViewById(R.id.one_touch_button_7).setOnClickListener(this);
		// 8
		findViewById(R.id.one_touch_button_8).setOnClickListener(this);
		// 9
		findViewById(R.id.one_touch_button_9).setOnClickListener(this);
		// *
		findViewById(R.id.one_touch_button_ast).setOnClickListener(this);
		// 0
		findViewById(R.id.one_touch_button_0).setOnClickListener(this);
		// #
		findViewById(R.id.one_touch_button_shp).setOnClickListener(this);
		// register button
		findViewById(R.id.one_touch_btn_reg).setOnClickListener(this);
		// delete button
		findViewById(R.id.one_touch_btn_del).setOnClickListener(this);
		// LK button
		findViewById(R.id.one_touch_btn_lk).setOnClickListener(this);
	}

	public void onClick(View view) {

		Log.d(tag, "cnt: " + cnt);

		// Each keypad branch only stores its character at key[cnt]. Control then falls to the
		// guarded setLcd call at the end, which shows it and advances cnt. Once cnt reaches
		// ONE_TOUCH_KEY_MAX, keypad presses change nothing.
		int viewId = view.getId();
		// 1
		if(viewId == R.id.one_touch_button_1) {
			if(cnt < DefineOneTouch.ONE_TOUCH_KEY_MAX && cnt >= 0) {
				// store key
				key[cnt] = DefineOneTouch.DISP_1;
			}
		}
		// 2
		else if(viewId == R.id.one_touch_button_2) {
			if(cnt < DefineOneTouch.ONE_TOUCH_KEY_MAX && cnt >= 0) {
				// store key
				key[cnt] = DefineOneTouch.DISP_2;
			}
		}
		// 3
		else if(viewId == R.id.one_touch_button_3) {
			if(cnt < DefineOneTouch.ONE_TOUCH_KEY_MAX && cnt >= 0) {
				// store key
				key[cnt] = DefineOneTouch.DISP_3;
			}
		}
		// 4
		else if(viewId == R.id.one_touch_button_4) {
			if(cnt < DefineOneTouch.ONE_TOUCH_KEY_MAX && cnt >= 0) {
				// store key
				key[cnt] = DefineOneTouch.DISP_4;
			}
		}
		// 5
		else if(viewId == R.id.one_touch_button_5) {
			if(cnt < DefineOneTouch.ONE_TOUCH_KEY_MAX && cnt >= 0) {
				// store key
				key[cnt] = DefineOneTouch.DISP_5;
			}
		}
		// 6
		else if(viewId == R.id.one_touch_button_6) {
			if(cnt < DefineOneTouch.ONE_TOUCH_KEY_MAX && cnt >= 0) {
				// store key
				key[cnt] = DefineOneTouch.DISP_6;
			}
		}
		// 7
		else if(viewId == R.id.one_touch_button_7) {
			if(cnt < DefineOneTouch.ONE_TOUCH_KEY_MAX && cnt >= 0) {
				// store key
				key[cnt] = DefineOneTouch.DISP_7;
			}
		}
		// 8
		else if(viewId == R.id.one_touch_button_8) {
			if(cnt < DefineOneTouch.ONE_TOUCH_KEY_MAX && cnt >= 0) {
				// store key
				key[cnt] = DefineOneTouch.DISP_8;
			}
		}
		// 9
		else if(viewId == R.id.one_touch_button_9) {
			if(cnt < DefineOneTouch.ONE_TOUCH_KEY_MAX && cnt >= 0) {
				// store key
				key[cnt] = DefineOneTouch.DISP_9;
			}
		}
		// *
		else if(viewId == R.id.one_touch_button_ast) {
			if(cnt < DefineOneTouch.ONE_TOUCH_KEY_MAX && cnt >= 0) {
				// store key
				key[cnt] = DefineOneTouch.DISP_AST;
			}
		}
		// 0
		else if(viewId == R.id.one_touch_button_0) {
			if(cnt < DefineOneTouch.ONE_TOUCH_KEY_MAX && cnt >= 0) {
				// store key
				key[cnt] = DefineOneTouch.DISP_0;
			}
		}
		// #
		else if(viewId == R.id.one_touch_button_shp) {
			if(cnt < DefineOneTouch.ONE_TOUCH_KEY_MAX && cnt >= 0) {
				// store key
				key[cnt] = DefineOneTouch.DISP_SHP;
			}
		}
		// register button
		else if(viewId == R.id.one_touch_btn_reg) {
			String pref = "";
			lcd_value = lcd.getText().toString();
			PreferencesManager preman = new PreferencesManager(this);

			// The choice follows the displayed text, not cnt. An empty display, for example after
			// deleting every key, clears both the number and the name of the slot.
			if(!TextUtils.isEmpty(lcd_value)) {
				if(cnt == 0) {
					pref = value;
					preman.updateSetting(1 ,"ONE_TOUCH_NUM" + Integer.toString(onetouch_id), pref);
				}
				else if( cnt <= DefineOneTouch.ONE_TOUCH_KEY_MAX && cnt > 0) {
					for(int i=0; i<cnt; i++) {
						Log.d(tag, "key[" + i + "]: " + key[i]);
						pref += key[i];
					}
					preman.updateSetting(1 ,"ONE_TOUCH_NUM" + Integer.toString(onetouch_id), pref);					
				}
				Log.d(tag, "pref: " + pref + ", length: " + pref.length());
			}
			else {
				preman.updateSetting(1 ,"ONE_TOUCH_NUM" + Integer.toString(onetouch_id), "");
				preman.updateSetting(1 ,"ONE_TOUCH_NAME" + Integer.toString(onetouch_id), "");

			}
			// The activity closes after any Register press, whether or not a preference was
			// written.
			finish();
			return;
		}
		// delete button
		else if(viewId == R.id.one_touch_btn_del) {
			// On API 21 delete runs even at cnt 0, clearing key[0] and the display. At cnt 0 it
			// also sets the text again after 120 ms.
			if(Build.VERSION.SDK_INT == 21) {
				if(cnt >= 0 && cnt <= DefineOneTouch.ONE_TOUCH_KEY_MAX) {
					if(cnt != 0) {
						cnt--;
					}
					key[cnt] = null;						
					lcd_value = "";
					// The display is rebuilt from the remaining keys. For example, keys
					// "1","2","3" with cnt 3 become cnt 2 and display "12". The saved original
					// text is not restored.
					for(int i=0; i<cnt; i++) {
						lcd_value += key[i];
					}						
					lcd_value = setLcdValue(changeDispLkKey(lcd_value));
					lcd.setText(lcd_value);
					if(cnt == 0) {
						// set the text again after a short delay
						new Handler().postDelayed(new Runnable() {	
							@Override
							public void run() {
								if(lcd != null) {
									lcd.setText(lcd_value);
								}
							}
						},120L);
					}
				}
			} else {
				// On other API levels delete does nothing at cnt 0, so the saved string stays on
				// screen.
				if(cnt > 0 && cnt <= DefineOneTouch.ONE_TOUCH_KEY_MAX) {

					cnt--;
					key[cnt] = null;
					lcd_value = "";
					for(int i=0; i<cnt; i++) {
						lcd_value += key[i];
					}
					lcd_value = setLcdValue(changeDispLkKey(lcd_value));
					lcd.setText(lcd_value);
				}
			}
			return;
		}
		// LK button
		else if(viewId == R.id.one_touch_btn_lk) {
			// Request code 1; the chosen LK string comes back in onActivityResult.
			startActivityForResult(new Intent(mContext, OneTouchLkSelectActivity.class), 1);
			return;
		}

		// ignore input beyond ONE_TOUCH_KEY_MAX keys
		if(cnt < DefineOneTouch.ONE_TOUCH_KEY_MAX && cnt >= 0) {
			// display lcd 
			setLcd();
		}
	}

	private void setLcd() {
		// An empty entry is skipped without advancing cnt, so the slot is reused by the next key.
		if(!TextUtils.isEmpty(key[cnt])) {
			Log.d(tag, "cnt: " + cnt + "key: " + key[cnt]);

			// clear lcd as it is display of default status
			if(clear_flag) {
				clear_flag = false;
				lcd.setText("");
			}

			// refresh lcd_value
			lcd_value = lcd.getText().toString();
			if(!key[cnt].startsWith(DefineOneTouch.DISP_LK)) {
				lcd_value += key[cnt];
			}
			else {
				lcd_value += DefineOneTouch.DISP_LK; 
			}
			lcd_value = setLcdValue(lcd_value);
			lcd.setText(lcd_value);
			// On API 21 the first key's text is also set again after 120 ms.
			if(Build.VERSION.SDK_INT == 21) {
				if(cnt == 0) {
					// set the text again after a short delay
					new Handler().postDelayed(new Runnable() {	
						@Override
						public void run() {
							if(lcd != null) {
								lcd.setText(lcd_value);
							}
						}
					},120L);
				}
			}
			// cnt advances only after a key is shown, so it always equals the number of stored
			// keys.
			cnt++;
			if(btn_del.getVisibility() != View.VISIBLE) {
				btn_del.setVisibility(View.VISIBLE);
			}
		}
	}

	// keep only the last ONE_TOUCH_TEXT_MAX characters
	private static String setLcdValue(String value) {
		// Keeps the tail. For example, a string 3 characters longer than ONE_TOUCH_TEXT_MAX loses
		// its first 3 characters.
		int length = value.length();

		if(length > DefineOneTouch.ONE_TOUCH_TEXT_MAX) {
			value =  value.substring(length-DefineOneTouch.ONE_TOUCH_TEXT_MAX,length);
		}
		return value;
	}

	// camouflage display LK codes (LKnnn) -> LK
	private String changeDispLkKey(String dispKey) {
		// Only "LK" followed by exactly three digits is replaced. For example, "1LK1232" becomes
		// "1" + DISP_LK + "2". On an exception the input is logged and returned unchanged.
		try{
			dispKey = dispKey.replaceAll("LK[0-9]{3}",DefineOneTouch.DISP_LK);
		}catch(Exception e){
			LogWrapper.e(10,tag, "changeDispLkKey replaceException="+e.toString());
		}
		return dispKey;
	}

	/**
	 * Registered in setReceiver and unregistered in onDestroy. Every broadcast it receives just
	 * finishes the activity.
	 */
	final private WakefulBroadcastReceiver OneTouchRegistActivityReceiver = new WakefulBroadcastReceiver() {
		@Override
		public void onReceive(Context contextb, Intent intentb) {

			LogWrapper.i(10,tag, "onReceive");
			finish();
		}
	};

	private void setTheme() {
		String theme_key = "0";
		PreferencesManager pref = new PreferencesManager(this);
		// A missing or unparsable DISP_THEME falls back to 0, which selects white. For example,
		// "2" parses but hits default, which resets mTheme to 0 and selects white.
		String  themeStr = pref.readSetting(1 ,"DISP_THEME");
		if(TextUtils.isEmpty(themeStr)) {
			theme_key = "0";
		}
		else{
			theme_key = themeStr;
		}
		try{
			mTheme = Integer.parseInt(theme_key);
		}catch(Exception e){
			LogWrapper.e(10,"", "getTheme Exception=" + e.toString());
			// If the data is strange, The default is white background
			mTheme = 0;
		}

		LogWrapper.e(10,"", "mTheme: " + mTheme);
		switch (mTheme) {
		case 0://white
			setTheme(R.style.PhoneTheme_white);
			break;
		case 1://black
			setTheme(R.style.PhoneTheme_black);
			break;
		default:
			mTheme = 0;	//white
			setTheme(R.style.PhoneTheme_white);
			break;
		}
	}
}
