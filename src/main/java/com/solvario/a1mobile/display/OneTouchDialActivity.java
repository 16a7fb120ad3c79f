/*
 * Shows the sixteen one-touch dial slots as a list and lets the user call, edit, rename or delete
 * each one. init() reads each slot's name and number from PreferencesManager into the static
 * arrays, then builds mOtkList and the list adapter from them, so row positions match slot indexes
 * 0..15. A tap on a registered slot hands the call to NativeIf and switches to DialTactsActivity,
 * while a long press opens a menu whose actions write preferences and rebuild the list through
 * init(). While the screen is up, the proximity sensor blanks or restores the display, using a
 * wake lock from Android M on and LayerService with window flags before M.
 */
package com.solvario.a1mobile.display;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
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
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

public class OneTouchDialActivity extends ListActivity implements SensorEventListener {

	private static final String tag = "OneTouchDialActivity";
	/**
	 * Fixed slot count; it sizes the static arrays and bounds the loop in init() and the id check
	 * in setOneTouchNameValue.
	 */
	private static final int ONETOUCH_MAX = 16;

	/**
	 * Regex and replacement pairs that convertOtkValue applies in list order to incoming values,
	 * collapsing any "LK" followed by three digits to plain "LK".
	 */
	private static final List<Pair<String, String>> CONVERT_REGX_OTK = Arrays
			.asList(new Pair<String, String>("LK[0-9]{3}", "LK"));

	/**
	 * Set true only on the pre-M path, when a near reading starts LayerService. It is cleared on a
	 * far reading, in onPause and in onDestroy.
	 */
	public static boolean mSensor;

	/**
	 * Slot data shared by every instance and by the static setters, indexed by slot 0..15. init()
	 * overwrites all three arrays from preferences on each resume.
	 */
	private static int[] sOneTouchId = new int[ONETOUCH_MAX];
	private static String[] sOneTouchName = new String[ONETOUCH_MAX];
	private static String[] sOneTouchValue = new String[ONETOUCH_MAX];
	/**
	 * Marks slots filled through setOneTouchNameValue; clearOnetouchData resets every bit.
	 */
	private static BitSet sOneTouchValid = new BitSet(ONETOUCH_MAX);

	/**
	 * Rebuilt by init() in slot order, so an adapter position is also a slot index into this list.
	 */
	private List<OneTouchData> mOtkList = new ArrayList<OneTouchData>();
	private ArrayAdapter<String> mAdapter = null;
	private ListView list_view = null;

	Context mContext;
	private int mTheme;
	private FinishReceiver mReceiver = null;
	private AlertDialog mAlertDialog = null;
	private SensorManager mSensorManager;
	private android.os.PowerManager.WakeLock wl = null;

	public OneTouchDialActivity() {
		super();
		mContext = this;
		mTheme = 0;
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		LogWrapper.i(10, tag, "onCreate");

		// Runs before setContentView, because a theme applied after the views are inflated does
		// not restyle them.
		setTheme();

		// set contentView
		setContentView(R.layout.display_one_touch_dial);

		// change title image
		Utility displyUtil = new Utility();
		displyUtil.setActionBarTitleImage(this, R.drawable.onetouch_list_title, 16);

		// set ListView
		list_view = (ListView) findViewById(android.R.id.list);
		list_view
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View itemView, int position, long itemId) {
						// The position indexes mOtkList directly, because init() adds the rows to
						// the adapter in the same order.
						final OneTouchData data = mOtkList.get(position);
						String name = data.name;
						String value = "";
						// An unregistered slot shows an empty detail line. A registered value has
						// each "LK" plus three digits replaced with the display key.
						if(TextUtils.isEmpty(data.value)==false) {
							value = changeDispLkKey(data.value);
						}

						Log.d(tag,"name: "+name+"value: "+data.value);

						View onetouchView = LayoutInflater.from(mContext).inflate(R.layout.one_touch_menu_dlg, null);
						TextView mainTitle1=(TextView)onetouchView.findViewById(R.id.one_touch_title_main1);
						TextView mainTitle2=(TextView)onetouchView.findViewById(R.id.one_touch_title_main2);
						TextView subTitle1=(TextView)onetouchView.findViewById(R.id.one_touch_title_sub1);
						TextView subTitle2=(TextView)onetouchView.findViewById(R.id.one_touch_title_sub2);

						mainTitle1.setText(mContext.getResources().getString(R.string.onetouch_name_label));
						mainTitle2.setText(sOneTouchName[position]);
						subTitle1.setText(mContext.getResources().getString(R.string.dlg_onetouch_detail));
						subTitle2.setText(value);

						// Only one dialog reference is kept, so the one opened last replaces the
						// earlier one and is the one onPause dismisses.
						mAlertDialog = new AlertDialog.Builder(mContext)
										.setCustomTitle(onetouchView)
										.setItems(R.array.onetouch_popup,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														switch (which) {
														// Item 0 opens the registration screen with this
														// slot's zero-based id and current name and value.
														case 0:
														{
															Intent detailIntent = new Intent(mContext, OneTouchRegistActivity.class);
															detailIntent.putExtra("id",data.id);
															detailIntent.putExtra("name",data.name);
															detailIntent.putExtra("value",data.value);
															startActivity(detailIntent);
														}
															break;
														// Item 1 renames only a registered slot. An empty
														// value gets the "not registered" notice instead.
														case 1:
														{
															// check onetouch regist or not
															if(TextUtils.isEmpty(data.value)) {
																// no regist
																oneTouchNoRegistDialog(data.name,R.string.dlg_onetouch_no_reg);
															} else {
																// regist
																oneTouchChangeNameDialog(data);
															}
														}
															break;
														case 2:
														{
															// onetouch delete dialog
															oneTouchDeleteDialog(data);
														}
															break;
														}
													}

												})
										.setNegativeButton(
												mContext.getResources().getString(
														R.string.btn_onetouch_cancel),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														mAlertDialog.dismiss();
													}
												}

												).create();
						mAlertDialog.show();
						return true;
					}

				});
		setReceiver();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Only the first proximity sensor is used. A device without one gets no listener, and
		// onSensorChanged never runs.
		List<Sensor> listSensor = mSensorManager.getSensorList(Sensor.TYPE_PROXIMITY);
		if (listSensor.size() > 0) {
		     Sensor sensor = listSensor.get(0);
		     
		     mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
		LogWrapper.i(10, tag, "onResume");

		// Reloads from preferences on each resume, so changes made in OneTouchRegistActivity show
		// up on return.
		init();

		// onetouch
		NativeIf.onDisplayFromJava(140);
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mSensorManager != null)
		     mSensorManager.unregisterListener(this); 

		// Undoes whichever blanking path onSensorChanged took for this SDK level, so the screen is
		// not left dark or locked on after the activity pauses.
		if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M) {
			if (wl != null) {
				LogWrapper.i(10, tag, "doScreenOffWakelock: wakelock OFF");
				wl.release();
				wl = null;
			}
		} else {
			// stop layersevice
			stopService(new Intent(this,LayerService.class));
		}
		mSensor = false;

		LogWrapper.i(10, tag, "onPause");

		// dismiss dialog
		if(mAlertDialog != null) {
			mAlertDialog.dismiss();
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	    // Keeps the same position-to-slot mapping as the long-click handler.
	    OneTouchData data = mOtkList.get(position);
	    LogWrapper.i(10, tag, String.format("onListItemClick index=%d, id=0x%x, name=%s, value=%s", 
	    		position, id, data.name, data.value));

		// Slot numbers passed to native code and used in preference keys are 1-based, so row 0
		// becomes slot 1.
		int onetouch_id = data.id + 1;
		String onetouch_name = data.name;
		String onetouch_num = data.value;

		// Calls are placed only when a number is stored and the native status equals
		// Setting.ACTIVE. Otherwise an error dialog or the "not registered" notice is shown.
		if(!TextUtils.isEmpty(onetouch_num)) {
			// onetouch call
			if(Setting.ACTIVE != NativeIf.mActiveStatus) {
				DialErrMsgDialog();
			} else {

				// call
				NativeIf.onClickOTKButtonFromJava(onetouch_id, onetouch_name, onetouch_num);

				// Clears the dialer's label and key before switching to it, then finishes so this
				// list is not left on the back stack.
				DialTactsActivity.setLabel("");
				DialTactsActivity.setKey("");

				Intent dialIntent = new Intent();

				dialIntent.setClass(mContext, DialTactsActivity.class);

				startActivity(dialIntent);

				finish();
			}

		} else {
			// no regist
			oneTouchNoRegistDialog(onetouch_name,R.string.dlg_onetouch_no_call);
		}
	}

	/**
	 * Shown when a call is attempted while the native status is not active. OK only dismisses it.
	 */
	private void DialErrMsgDialog() {
		mAlertDialog = new AlertDialog.Builder(mContext)
				.setMessage(R.string.err_msg)
				.setPositiveButton(
							mContext.getResources().getString(R.string.ok_button),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mAlertDialog.dismiss();
								}
							}
						).create();
		mAlertDialog.show();
	}

	/**
	 * Rebuilds the list for all sixteen slots. A stored number keeps the stored name, or the
	 * default from DefineOneTouch.def_name if the name is empty. A missing number gives the
	 * default name and an empty value.
	 */
	private void init() {
		LogWrapper.i(10, tag, "create one touch list");

		// クリア
		mOtkList.clear();
		// Loop index i is the zero-based slot, and index = i + 1 forms the keys, so slot 0 reads
		// ONE_TOUCH_NAME1 and ONE_TOUCH_NUM1.
		for (int i=0; i<ONETOUCH_MAX; i++) {

			int index = i + 1;

			// ONETOUCH_NAME, ONETOUCH_NUM ALL READ
			PreferencesManager readPref = new PreferencesManager(this);
			String onetouch_name = readPref.readSetting(
					1,
					"ONE_TOUCH_NAME"+Integer.toString(index));

			String onetouch_num = readPref.readSetting(
					1,
					"ONE_TOUCH_NUM"+Integer.toString(index));

			if(!TextUtils.isEmpty(onetouch_num)) {
				sOneTouchId[i] = i;

				if(TextUtils.isEmpty(onetouch_name)==false) {
					sOneTouchName[i] = onetouch_name;
				} else {
					sOneTouchName[i] = mContext.getResources().getString(DefineOneTouch.def_name[i]);
				}

				sOneTouchValue[i] = onetouch_num;

			} else {
				// Unregistered slots keep an empty value, which tap and long-press treat as "not
				// registered".
				sOneTouchId[i] = i;

				sOneTouchName[i] = mContext.getResources().getString(DefineOneTouch.def_name[i]);
				sOneTouchValue[i] = "";
			}

			int mId = sOneTouchId[i];
			String mName = sOneTouchName[i];
			String mValue = sOneTouchValue[i];

			OneTouchData addData = new OneTouchData(mId, mName, mValue);
			mOtkList.add(addData);
		}

	    if(mOtkList.size() > 0) {
	    	// update
	    	List<String> list = new ArrayList<String>();
	    	for (OneTouchData data : mOtkList) {
	    		list.add(data.name);
	    	}
	    	Log.d(tag,"init():list: "+list);

			// A new adapter replaces the old one on each call, so rows always show the names just
			// read.
			mAdapter = new ArrayAdapter<String>(this, R.layout.one_touch_list, list);

	    	this.setListAdapter(mAdapter);
	    }
	}

	/**
	 * Stores one slot supplied from outside, addressed by button id. Ids 0x101 through 0x110 map
	 * to slots 0 through 15; for example 0x103 gives index 2.
	 */
	public static void setOneTouchNameValue(int id, int status, String name, String value) {
		// Ids below 0x101 give a negative index, and 0x111 or above gives 16 or more; both are
		// logged and ignored.
		int index = id - 0x101;
		if(index <0 || ONETOUCH_MAX <= index) {
			LogWrapper.w(10, tag, "setOneTouchNameValue Illigal buttonId=" + id);
			return;
		}

		if(!TextUtils.isEmpty(name)) {
			sOneTouchName[index] = name;
		} else {
			sOneTouchName[index] = "";
		}

		// A value is kept only when status equals DefineOneTouch.ONETOUCH_VALID and the value is
		// non-empty. For example "LK123" is stored as "LK", and any other case stores "".
		if((DefineOneTouch.ONETOUCH_VALID == status) && !TextUtils.isEmpty(value)) {
			sOneTouchValue[index] = convertOtkValue(value);
		} else {
			sOneTouchValue[index] = "";
		}
		// Unlike init(), which stores the zero-based slot, this stores the raw button id.
		sOneTouchId[index] = id;
		sOneTouchValid.set(index);
	}

	/**
	 * Applies every pair in CONVERT_REGX_OTK in turn, each as a regex replacement over the whole
	 * string.
	 */
	private static String convertOtkValue(String source) {
		for (Pair<String, String> pair : CONVERT_REGX_OTK) {
			source = source.replaceAll(pair.first, pair.second);
		}
		return source;
	}

	@Override
	protected void onDestroy() {
		// Repeats the onPause cleanup, then unregisters the receiver that setReceiver registered
		// in onCreate.
		super.onDestroy();

		if (mSensorManager != null)
		     mSensorManager.unregisterListener(this);

		if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M) {
			if (wl != null) {
				LogWrapper.i(10, tag, "doScreenOffWakelock: wakelock OFF");
				wl.release();
				wl = null;
			}
		} else {
			// stop layersevice
			stopService(new Intent(this,LayerService.class));
		}
		mSensor = false;

		LogWrapper.i(10, tag, "onDestroy");
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Blanks the screen on a near reading and restores it on a far one, only while this activity
	 * is the one displayed.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {

		LogWrapper.i(10, tag, "onSensorChanged");

		// only while calling out or talking; a far reading is always handled
		int callStatus = NativeIf.getCallStatusFromJava();
		// The reading is truncated to an int, so 0.4 counts as near (0) and 5.0 as far. A near
		// reading is acted on only during an outgoing call or a call in progress, while a far
		// reading always passes, so the screen can be restored.
		if ((int) event.values[0] == 0 && (Setting.STAT_OGOING != callStatus) &&
			(Setting.STAT_CALL != callStatus) ) {

			return;
		}

		// current actitity
		String currentActivity = new Utility().getDisplayActivity(Receiver.mContext);
		// Skips the event unless Utility reports this class as the activity on display.
		if ( !OneTouchDialActivity.class.getCanonicalName().equals(currentActivity) ) {
			return;
		}
	
		// Acts only when none of the other screens has set its own mSensor flag.
		if (! ( DialTactsActivity.mSensor || OneTouchDetailActivity.mSensor || CallActivity.mSensor
				|| OneTouchLkSelectActivity.mSensor || OneTouchRegistActivity.mSensor ) ) {

			View view = getWindow().getDecorView();

			float proximity = event.values[0];
			if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
			     if ((int)proximity == 0) {

					 if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M) {
						 // Acquires only when no lock is held, so repeated near readings do not
						 // stack locks. This wake lock type turns the screen off while the sensor
						 // reports near.
						 if(wl == null) {
							 LogWrapper.i(10, tag, "doScreenOffWakelock: wakelock ON");
							 PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
							 if (powerManager != null) {
								 wl = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
										 getString(R.string.app_name));
								 wl.acquire();
							 }
						 }
					 }
					 else {
						 // Before M, hides navigation, keeps the window on and starts
						 // LayerService.
						 view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
					   	 getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					 	 startService(new Intent(this,LayerService.class));
		                 mSensor = true;
			     	 }
				 }
			     else {
					 // Far reading: releases the M+ wake lock, or reverses the pre-M flags and
					 // stops LayerService.
					 if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M) {
						 if (wl != null) {
							 LogWrapper.i(10, tag, "doScreenOffWakelock: wakelock OFF");
							 wl.release();
							 wl = null;
						 }
					 }
					 else {
						 view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
						 getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						 stopService(new Intent(this,LayerService.class));
		                 mSensor = false;
			     	 }
				 }
			}
		}
	
	}

	/**
	 * Resets all slots: ids become 0xFFFF, names and values become empty strings, and every valid
	 * bit is cleared.
	 */
	public static void clearOnetouchData () {

		sOneTouchValid.clear();
		Arrays.fill(sOneTouchId, 0xFFFF);
		Arrays.fill(sOneTouchName, "");
		Arrays.fill(sOneTouchValue, "");	

	}

	public void deleteOnetouchData(OneTouchData data) {

		// ONETOUCH_NAME, ONETOUCH_NUM ALL Clear
		int onetouch_id = data.id + 1;
		// Writes null to both keys of the 1-based slot, then init() shows the slot again under its
		// default name with no value.
		PreferencesManager prefer = new PreferencesManager(this);
		prefer.updateSetting(1,"ONE_TOUCH_NAME"+Integer.toString(onetouch_id), null);
		prefer.updateSetting(1,"ONE_TOUCH_NUM"+Integer.toString(onetouch_id), null);
		init();
	}

	/**
	 * Finishes the activity on either of the two actions that setReceiver registers.
	 */
	private class FinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogWrapper.i(10, tag, "FinishReceiver onReceiver intent="+action);
			if (action.equals("com.solvario.a1mobile.action.ACTION_DISPLAY_FINISH") ||
					action.equals("com.solvario.a1mobile.action.ACTIVITY_FINISH")) {
				finish();
			} 
		}
	}

	/**
	 * One list row: the zero-based slot id with the name and value read by init().
	 */
	private static class OneTouchData {
		int id;
		String name;
		String value;
		public OneTouchData(int i, String n, String v) {
			id = i;
			name = n;
			value = v;
		}
	}

	private void setReceiver() {
		LogWrapper.i(10, tag, "setReceiver");
		mReceiver = new FinishReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.solvario.a1mobile.action.ACTION_DISPLAY_FINISH");
		filter.addAction("com.solvario.a1mobile.action.ACTIVITY_FINISH");
		registerReceiver(mReceiver, filter);
	}

	/**
	 * Display-only form of a value. Each "LK" plus three digits becomes DefineOneTouch.DISP_LK. On
	 * an exception it logs and returns the input unchanged.
	 */
	private String changeDispLkKey(String value) {
		try {
			value = value.replaceAll("LK[0-9]{3}", DefineOneTouch.DISP_LK);
		} catch (Exception e) {
			LogWrapper.e(10, tag, "changeDispLkKey replaceException=" + e.toString());
		}
		return value;
	}

	//
	//	one touch change name dialog
	//
	private void oneTouchChangeNameDialog(final OneTouchData data) {
		// Rename dialog, prefilled with the current name. OK stores the edited text under the
		// slot's 1-based name key and rebuilds the list.
		LayoutInflater inflater = LayoutInflater.from(mContext);
		final int onetouch_id = data.id + 1;

		View textEntryView = inflater.inflate(R.layout.one_touch_name_dlg, null);
		final EditText edittext = (EditText) textEntryView.findViewById(R.id.onetouch_dlg_edittext);
		
		edittext.setText(data.name);
		
		// Dialog
		mAlertDialog = new AlertDialog.Builder(mContext)
				.setTitle(mContext.getResources().getString(R.string.lst_onetouch_nameedit))
				.setMessage(mContext.getResources().getString(R.string.dlg_onetouch_name_hint))
				.setView(textEntryView)
				.setPositiveButton(
						mContext.getResources().getString(R.string.btn_onetouch_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog_p,
									int which) {
								// entry name
								String onetouch_name = edittext.getText().toString();
								LogWrapper.i(10, tag, "oneTouchChangeName onetouch_name: "+onetouch_name);

								// NAME save
								PreferencesManager prefer = new PreferencesManager(OneTouchDialActivity.this);
								// An empty entry writes null, so init() falls back to the slot's
								// default name.
								if(!TextUtils.isEmpty(onetouch_name)) {
									prefer.updateSetting(1,"ONE_TOUCH_NAME"+Integer.toString(onetouch_id),onetouch_name);
								} else {
									// delete
									prefer.updateSetting(1,"ONE_TOUCH_NAME"+Integer.toString(onetouch_id),null);
								}
								// onetouch list update
								init();

							}
						}
					)
				.setNegativeButton(
						mContext.getResources().getString(R.string.btn_onetouch_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog_p,
									int which) {
								mAlertDialog.dismiss();
							}
						}
					)
				.create();
		mAlertDialog.show();

	}
	//
	//	one touch delete dialog
	//
	private void oneTouchDeleteDialog(final OneTouchData data) {

		// Asks to confirm the delete. OK clears both stored keys through deleteOnetouchData and
		// refreshes the list.
		mAlertDialog = new AlertDialog.Builder(mContext)
				.setTitle(data.name)
				.setMessage(R.string.msg_onetouch_delete)
				.setPositiveButton(
							mContext.getResources().getString(R.string.btn_onetouch_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									deleteOnetouchData(data);
								}
							}
						)
				.setNegativeButton(
							mContext.getResources().getString(R.string.btn_onetouch_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog_p, int which) {
									mAlertDialog.dismiss();
								}
							}
						)
				.create();
		mAlertDialog.show();

	}

	//
	//	one touch no regist dialog
	//
	private void oneTouchNoRegistDialog(String name, int msgid) {
		// Notice titled with the slot name. msgid picks the text: dlg_onetouch_no_reg for rename,
		// dlg_onetouch_no_call for a tap.
		mAlertDialog = new AlertDialog.Builder(mContext)
				.setTitle(name)
				.setMessage(msgid)
				.setPositiveButton(
							mContext.getResources().getString(R.string.btn_onetouch_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mAlertDialog.dismiss();
								}
							}
						).create();
		mAlertDialog.show();
	}

	/**
	 * set activity theme.
	 *
	 */
	private void setTheme() {
		// Reads DISP_THEME. An empty value is treated as "0", and a value that does not parse is
		// also treated as 0.
		String theme = "";

		PreferencesManager prefer = new PreferencesManager(this);
		theme = prefer.readSetting(
				1,
				"DISP_THEME");

		if (TextUtils.isEmpty(theme)) {
			theme = "0";
		}

		try {
			mTheme = Integer.parseInt(theme);
		} catch (Exception e) {
			LogWrapper.e(10, "", "getTheme Exception=" + e.toString());
			mTheme = 0;
		}
		LogWrapper.e(10, "", "mTheme: " + mTheme);

		// Only 1 selects the black theme. 0 and any other number select white, for example "7"
		// gives white.
		switch (mTheme) {
		case 0:
			setTheme(R.style.PhoneTheme_white);
			break;
		case 1:
			setTheme(R.style.PhoneTheme_black);
			break;
		// Resets mTheme to 0, so it always records the theme that was actually applied.
		default:
			mTheme = 0;
			setTheme(R.style.PhoneTheme_white);
			break;
		}
	}
}
