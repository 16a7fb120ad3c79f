/*
 * Drives the phone screen's key lamps, LCD text lines, call timer and popups from data kept mostly
 * in static fields. Each key's lamp status is a packed byte: the high nibble is a color and the
 * low nibble a pattern. The byte is stored in LED_STATUS at a slot found by convStatusIdToIdx,
 * then turned into device codes by convertColor and convertPattern and queued on the shared
 * LEDViewManager with a view-type code. LCD lines are rebuilt by counting display columns, one for
 * a half-width character and two for any other, so new text or an icon can overwrite a column
 * range of the stored line. Each constructor call replaces the static activity, theme and LED
 * manager, and every static method works on those. The usual order is to construct, bind buttons
 * with the set...Button methods, store statuses with keepButton, then redraw with setButton or the
 * set...Lamp methods.
 */
package com.solvario.a1mobile.controller;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RemoteViews;

import com.solvario.a1mobile.DialTactsActivity;
import com.solvario.a1mobile.R;
import com.solvario.a1mobile.data.MessagePopUpData;
import com.solvario.a1mobile.data.PassWordPopUpData;
import com.solvario.a1mobile.database.PhoneDataManager;
import com.solvario.a1mobile.database.PreferencesManager;
import com.solvario.a1mobile.define.DefineDisplay;
import com.solvario.a1mobile.define.DefineElement;
import com.solvario.a1mobile.define.RGBLed;
import com.solvario.a1mobile.define.Setting;
import com.solvario.a1mobile.display.DialFragment;
import com.solvario.a1mobile.display.IncomingActivity;
import com.solvario.a1mobile.display.LCDView;
import com.solvario.a1mobile.led.LEDView;
import com.solvario.a1mobile.led.LEDViewManager;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.receiver.Receiver;
import com.solvario.a1mobile.timer.CallTime;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Implements CallTime.OnTickListener so the CallTime created in startCallTime can report elapsed
 * time back here. Each tick rewrites the LCD line chosen by setCallTime.
 */
public class DisplayController implements CallTime.OnTickListener {

	/**
	 * Call information count
	 */
	private static final int CALLTIME_NUM_NORMAL = 1;

	/**
	 * Matches a whole elapsed-time string with optional leading spaces, such as "1:05" or
	 * "12:34:56". "3:7" does not match because seconds need two digits. setText uses it to skip
	 * logging the once-per-tick timer text.
	 */
	public static final String CALLTIME_PATTERN = "\\s*[0-9]{0,}:{0,1}[0-9]{1,2}:[0-9]{2}";

	/**
	 * Contacts popup tag
	 */
	private static final String CONTACTS_TAG = "contacts_tag";

	/**
	 * Slots 36 to 43 of LED_STATUS hold the function keys and slots 0 to 35 the line keys.
	 * convStatusIdToIdx maps attribute IDs 104, 105, 106, 108, 109, 58, 117 and 254 onto these
	 * slots.
	 */
	private static final int DEL_IDX = 41;
	/**
	 * The *_STATUS fields only seed LED_STATUS when the class is initialized. keepButton later
	 * writes to the array, not to these fields.
	 */
	private static int DEL_STATUS = 0x07;
	private static final int DIAL_IDX = 42;
	private static int DIAL_STATUS = 0x07;
	private static final int EXT_IDX = 36;
	private static int EXT_STATUS = 0x07;
	/**
	 * HOLD_IDX is the slot that attribute ID 105 and view type 4 both resolve to.
	 */
	public static final int HOLD_IDX = 40;
	private static int HOLD_STATUS = 0x20;

	/**
	 * Invalid index
	 */
	private static final int INVALID_IDX = 0xff;

	/**
	 * Incoming lamp status
	 */
	private static int LAMP_STATUS = 0x20;

	/**
	 * LCD_CNT through LCD_MODE hold the last arguments given to keepBlinkInversion. LCD_CNT and
	 * LCD_MODE stay at -1 until the first call.
	 */
	public static int LCD_ACT;
	public static int LCD_CNT = -1;
	public static int LCD_FONT;
	public static int LCD_KT;
	public static int LCD_LINE;
	public static int LCD_MODE = -1;

	private static int LK10_STATUS = 0x07;
	private static int LK11_STATUS = 0x07;
	private static int LK12_STATUS = 0x07;
	private static int LK13_STATUS = 0x07;
	private static int LK14_STATUS = 0x07;
	private static int LK15_STATUS = 0x07;
	private static int LK16_STATUS = 0x07;
	private static int LK17_STATUS = 0x07;
	private static int LK18_STATUS = 0x07;
	private static int LK19_STATUS = 0x07;
	/**
	 * LK1_IDX and LK36_IDX are the first and last line-key slots, 0 and 35.
	 */
	private static final int LK1_IDX = 0;
	private static int LK1_STATUS = 0x07;
	private static int LK20_STATUS = 0x07;
	private static int LK21_STATUS = 0x07;
	private static int LK22_STATUS = 0x07;
	private static int LK23_STATUS = 0x07;
	private static int LK24_STATUS = 0x07;
	private static int LK25_STATUS = 0x07;
	private static int LK26_STATUS = 0x07;
	private static int LK27_STATUS = 0x07;
	private static int LK28_STATUS = 0x07;
	private static int LK29_STATUS = 0x07;
	private static int LK2_STATUS = 0x07;
	private static int LK30_STATUS = 0x07;
	private static int LK31_STATUS = 0x07;
	private static int LK32_STATUS = 0x07;
	private static int LK33_STATUS = 0x07;
	private static int LK34_STATUS = 0x07;
	private static int LK35_STATUS = 0x07;
	private static final int LK36_IDX = 35;
	private static int LK36_STATUS = 0x07;
	private static int LK3_STATUS = 0x07;
	private static int LK4_STATUS = 0x07;
	private static int LK5_STATUS = 0x07;
	private static int LK6_STATUS = 0x07;
	private static int LK7_STATUS = 0x07;
	private static int LK8_STATUS = 0x07;
	private static int LK9_STATUS = 0x07;

	/**
	 * Message popup tag
	 */
	private static final String MESSAGE_TAG = "message_tag";

	/**
	 * MUTE_IDX is slot 39, reached from attribute ID 117 or view type 3.
	 */
	public static final int MUTE_IDX = 39;
	private static int MUTE_STATUS = 0x20;

	/**
	 * Password popup tag
	 */
	private static final String PASSWORD_TAG = "password_tag";

	/**
	 * Key attribute RECV
	 */
	private static final int RECV_IDX = 43;
	/**
	 * RECV_STATUS seeds slot 43, which keepButton(254, ...) overwrites when the incoming screen is
	 * set up.
	 */
	private static int RECV_STATUS = 0x07;

	/**
	 * RGB LED color
	 */
	private static final int RGBLED_COLOR_INVALID = -1;

	/**
	 * RGB LED pattern
	 */
	private static final int RGBLED_PATTERN_INVALID = -1;

	/**
	 * SET_IDX is reached from attribute ID 109 or view type 1. SPK_IDX is reached from attribute
	 * ID 106 or view type 2.
	 */
	public static final int SET_IDX = 37;
	private static int SET_STATUS = 0x20;
	public static final int SPK_IDX = 38;
	private static int SPK_STATUS = 0x20;

	/**
	 * One LEDViewManager is shared by all instances. The constructor stops the old manager and
	 * starts a new one, and setLkButton() creates one if none exists.
	 */
	public static LEDViewManager _ledViewManager;

	/**
	 * Current activity
	 */
	public static FragmentActivity mActivity;

	/**
	 * Call time position
	 */
	public static int mCallPos = 1;

	/**
	 * mCallTime is non-null only between startCallTime and stopCallTime. stopCallTime dereferences
	 * it, so callers check getCallTime first.
	 */
	public static CallTime mCallTime;

	/**
	 * Initial time
	 */
	public static boolean mDuration;

	/**
	 * Contacts name
	 */
	public static String mHatName;

	/**
	 * Saved together with mHatName when notifyContactsName finds a contact name for the number.
	 */
	public static String mHatNumber;

	/**
	 * Line-key label strings read from ButtonHelper for the current theme. getLkText returns null
	 * until a setLineKey method has stored them.
	 */
	public static String[] mLkText;

	/**
	 * mPopUp is true when a contact name was found but its popup was not shown right away. It goes
	 * back to false once showContactsNamePopUp is called.
	 */
	public static boolean mPopUp;
	/**
	 * mPopUpDismiss is set when a visible contacts dialog had to be dismissed to make room for a
	 * new name.
	 */
	public static boolean mPopUpDismiss;

	/**
	 * Current theme
	 */
	public static int mTheme;

	/**
	 * TAG name
	 */
	private static final String tag = "DisplayController";

	/**
	 * Button Class
	 */
	private static final ButtonHelper B_HELPER = new ButtonHelper();

	/**
	 * Key lamp status
	 */
	public static int[] LED_STATUS = new int[] { LK1_STATUS, LK2_STATUS,
			LK3_STATUS,

			LK4_STATUS, LK5_STATUS, LK6_STATUS,

			LK7_STATUS, LK8_STATUS, LK9_STATUS,

			LK10_STATUS, LK11_STATUS, LK12_STATUS,

			LK13_STATUS, LK14_STATUS, LK15_STATUS,

			LK16_STATUS, LK17_STATUS, LK18_STATUS,

			LK19_STATUS, LK20_STATUS, LK21_STATUS,

			LK22_STATUS, LK23_STATUS, LK24_STATUS,

			LK25_STATUS, LK26_STATUS, LK27_STATUS,

			LK28_STATUS, LK29_STATUS, LK30_STATUS,

			LK31_STATUS, LK32_STATUS, LK33_STATUS,

			LK34_STATUS, LK35_STATUS, LK36_STATUS,

			EXT_STATUS, SET_STATUS, SPK_STATUS, MUTE_STATUS, HOLD_STATUS,
			DEL_STATUS, DIAL_STATUS, RECV_STATUS };

	/**
	 * Replaced by a new ButtonAdapter on each setLineKey(GridView) call.
	 */
	private ButtonAdapter mAdapter;

	/**
	 * Created only for the tab display type with a non-null activity. setTelop does nothing while
	 * it is null.
	 */
	public IMController mIMController = null;

	/**
	 * Type of LCD
	 */
	private int mType;

	/**
	 * Constructor
	 */
	public DisplayController(FragmentActivity activity, int type) {
		// The activity and type are stored first because setTheme and the button lookups below
		// read the static mActivity.
		LogWrapper
				.i(10, tag, "DisplayController");

		// Save activity
		mActivity = activity;
		mType = type;
		// LCDView learns the display type before any text is written. setText also passes mType on
		// each call.
		LCDView.setLCDTyep(mType);
		if (null != mActivity && DefineDisplay.DISPLAY_TAB == mType) {
			mIMController = new IMController(activity);
		}

		// setTheme must run after mActivity is assigned: it reads preferences through it and calls
		// setTheme on it.
		setTheme();

		DefineElement element = new DefineElement();
		// With backup true, setButton stops after checking the stored color and pattern, so this
		// loop only validates the stored values and draws nothing.
		for (int count = 0; count < element.NO_ACTIVE_BUTTON.length; count++) {
			setButton(element.NO_ACTIVE_BUTTON[count],
					element.NO_ACTIVE_BUTTON_STATUS[count], true);
		}

		// Create key management class
		if (null != getLedViewMng()) {
			// The previous static manager is stopped before it is replaced, so the old one is not
			// left running for views that the new one will drive.
			getLedViewMng().stop();
		}

		setLedViewMng(new LEDViewManager());
		getLedViewMng().start();

	}

	/**
	 * Reports whether a LEDViewManager exists. setLkButton() uses this to create and start one
	 * when it is missing.
	 */
	public boolean isLedViewTime() {
		if (null == _ledViewManager) {
			return false;
		}
		return true;
	}

	// ////////////////////////////////DiaTab////////////////////////////////////////////
	/**
	 * Set DialTab key function
	 * @category Dial
	 */
	public void setDialTabButton() {
		LogWrapper
				.i(10, tag, "setDialButton");

		int index = 0;
		DefineElement element = new DefineElement();
		int[] dButton = element.DIAL_TAB_BUTTON;

		if (null == mActivity) {
			return;
		}

		// The redial button gets a plain OtherButtonController rather than an attribute ID.
		Button btn = (Button) mActivity.findViewById(R.id.button_redial);
		if (null != btn) {
			new OtherButtonController(mActivity, btn);
		}

		// The loop stops at the shorter of the two arrays, so a length mismatch cannot overrun
		// either. Each found button is bound to the attribute ID at the same position.
		for (index = 0; index < element.DIAL_TAB_BUTTON_ID.length
				&& index < dButton.length; index++) {

			btn = (Button) mActivity.findViewById(element.DIAL_TAB_BUTTON_ID[index]);
			if (null != btn) {
				new ButtonController(this, btn, dButton[index]);
			}
		}
		//set other  Button
		setOtherButton(element.DIAL_TAB_OTHER_BUTTON_ID);
	}


	/**
	 * Set Other Button
	 */
	public void setOtherButton(int[] otherButton) {
		Button btn;

		// IDs not present in the current layout are skipped. There is no activity check here, so a
		// non-null mActivity is a precondition.
		for (int element : otherButton) {
			btn = (Button) mActivity.findViewById(element);
			if (null != btn) {
				new OtherButtonController(mActivity, btn);
			}
		}
	}

	/**
	 * Set DialTab key lamp
	 */
	public void setDialTabLamp() {
		// Each of the three setters reads its own stored status or native flags, so their order
		// does not change the result.
		setDelKey();
		setCallBackKey();
		setOffHookKey();
	}

	/**
	 * Delete key setting
	 */
	private void setDelKey() {
		// Reads slot 41 directly. A zero status shows the delete and prefix buttons and hides
		// one-touch, and any other value does the reverse.
		if (0 == getButtonIndex(DEL_IDX)) {
			//            [DEL KEY       ] Indicate
			setPartsVisibility(R.id.dial_del            ,View.VISIBLE);
			setPartsVisibility(R.id.dial_del_hide       ,View.VISIBLE);

			setPartsVisibility(R.id.dial_onetouch_button,View.INVISIBLE);
			setPartsVisibility(R.id.dial_prefix_button  ,View.VISIBLE);
		} else {
			//            [DEL KEY  ] Notindicate
			setPartsVisibility(R.id.dial_del            ,View.INVISIBLE);
			setPartsVisibility(R.id.dial_del_hide       ,View.INVISIBLE);

			setPartsVisibility(R.id.dial_onetouch_button,View.VISIBLE);
			setPartsVisibility(R.id.dial_prefix_button  ,View.INVISIBLE);
		}
	}

	/**
	 * BACK key, IP mobile key, RECALL key setting
	 */
	public void setCallBackKey() {
		LogWrapper
				.i(10, tag, "setCallBackKey");

		// While a call exists only the back button shows. Otherwise redial needs a non-zero slot
		// 42 and native active status 1 with activating status not 1. For example, slot 0x07 with
		// activating 0 and active 1 shows redial.
		if(NativeIf.getCallStatusFromJava() != 0){
			//           [BACK KEY Exists     ] Indicate
			setPartsVisibility(R.id.button_back         ,View.VISIBLE);
			setPartsVisibility(R.id.button_keitai       ,View.INVISIBLE);
			setPartsVisibility(R.id.button_redial       ,View.INVISIBLE);
		}else{
			setPartsVisibility(R.id.button_back         ,View.INVISIBLE);

			if (0 == LED_STATUS[DIAL_IDX]) {
				//            [REDIAL KEY  ] Notindicate
				setPartsVisibility(R.id.button_redial     ,View.INVISIBLE);
			} else {
				int activeStatus = NativeIf.mActiveStatus;
				int activatingStatus = NativeIf.mActivatingStatus;
				if (1 == activatingStatus) {
					setPartsVisibility(R.id.button_redial, View.INVISIBLE);
				} else if (1 == activeStatus) {
					setPartsVisibility(R.id.button_redial, View.VISIBLE);
				} else {
					setPartsVisibility(R.id.button_redial, View.INVISIBLE);
				}
			}
			// After redial is decided, the dial fragment with tag "tab_dial", if present,
			// refreshes its mobile button.
			DialFragment df = (DialFragment) mActivity.getSupportFragmentManager()
					.findFragmentByTag("tab_dial");
			if (null != df)
				df.setMobileButtonVisble();
		}
	}
	/**************************************************************************
	 *     KeyLamp Setting for Disp Interface
	 **************************************************************************/
	/**
	 * Offhook key setting
	 */
	public void setOffHookKey() {
		LogWrapper
				.i(10, tag, "setOffHookKey");

		// Activating status 1 takes priority over active status 1, and anything else counts as
		// deactivated.
		int activeStatus = NativeIf.mActiveStatus;
		int activatingStatus = NativeIf.mActivatingStatus;

		if (1 == activatingStatus) {
			//            [ACTING]
			setPartsEnable(R.id.button_login, false);

			setPartsVisibility(R.id.button_redial, View.INVISIBLE);
			setPartsVisibility(R.id.button_offhook, View.INVISIBLE);
		} else if (1 == activeStatus) {
			//            [ACTIVED ]
			if (0 == LED_STATUS[DIAL_IDX]) {
				//            [  With character input]
				setPartsVisibility(R.id.button_redial, View.INVISIBLE);

				// The extension button is hidden only when the activity shown on screen is
				// DialTactsActivity.
				Utility util = new Utility();
				String activity = util.getDisplayActivity(Receiver.mContext);
				if (DialTactsActivity.class.getCanonicalName().equals(activity)) {
					setPartsVisibility(R.id.extension_button, View.INVISIBLE);
				}

				setPartsVisibility(R.id.button_offhook, View.VISIBLE);
			} else {
				//            [    No character input ] AND [RECALL KEY ] AND [HANGUP KEY     ]
				if (NativeIf.getCallStatusFromJava() != 0) {
					//            [Call Existence          ] Set as no entry
					setPartsVisibility(R.id.button_redial, View.INVISIBLE);
				} else {
					//            [No call                 ] Indicate
					setPartsVisibility(R.id.button_redial, View.VISIBLE);
				}
				setPartsVisibility(R.id.extension_button, View.VISIBLE);
				setPartsVisibility(R.id.button_offhook, View.INVISIBLE);
			}
			// On API 21 exactly the login button is GONE and frees its layout space. On other
			// versions it is INVISIBLE and keeps its space.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
				setPartsVisibility(R.id.button_login, View.GONE);
			} else {
				setPartsVisibility(R.id.button_login, View.INVISIBLE);
			}
		} else {
			//            [DEACTIVED]
			setPartsVisibility(R.id.button_redial, View.INVISIBLE);

			// In the deactivated state the extension button is hidden only while the call tab is
			// the current tab.
			if (DialTactsActivity.mTabHost.getCurrentTab() ==
					DialTactsActivity.DefineTabMode.getCALL()) {
				setPartsVisibility(R.id.extension_button, View.INVISIBLE);
			}

			setPartsVisibility(R.id.button_offhook, View.INVISIBLE);
			setPartsEnable(R.id.button_login, true);
			setPartsVisibility(R.id.button_login, View.VISIBLE);

		}
	}

	// ////////////////////////////////LKTab////////////////////////////////////////////
	/**
	 * Set LineKeyTab key function
	 */
	public void setLKTabButton() {
		LogWrapper
				.i(10, tag, "setLKTabButton");
		if (null == mActivity) {
			return;
		}

		// Binds the same redial and dial-tab buttons as setDialTabButton, then adds the extension
		// and back buttons.
		Button btn = (Button) mActivity.findViewById(R.id.button_redial);
		if (null != btn) {
			new OtherButtonController(mActivity, btn);
		}

		DefineElement element = new DefineElement();
		int[] dButton = element.DIAL_TAB_BUTTON;

		for (int cnt = 0; cnt < element.DIAL_TAB_BUTTON_ID.length
				&& cnt < dButton.length; cnt++) {
			btn = (Button) mActivity.findViewById(element.DIAL_TAB_BUTTON_ID[cnt]);
			if (null != btn) {
				new ButtonController(this, btn, dButton[cnt]);
			}
		}

		btn = (Button) mActivity.findViewById(R.id.extension_button);
		if (null != btn) {
			// 104 is the extension attribute, which convStatusIdToIdx maps to EXT_IDX.
			new ButtonController(this, btn, 104);
		}
		//set Otherbutton
		btn = (Button) mActivity.findViewById(R.id.button_back);
		if (null != btn) {
			new OtherButtonController(mActivity, btn);
		}

		// Binds a controller to each displayed line-key button and draws all their lamps.
		setLineKey();
	}

	/**
	 * Set LineKeyTab key lamp
	 */
	public void setLKTabLamp() {

		setCallBackKey();
		// Redraws the extension lamp from the status already stored for attribute 104.
		setButton(104, LED_STATUS[EXT_IDX], false);
	}

	// ////////////////////////////////Dialing///////////////////////////////////////////
	/**
	 * Set Dialing key function
	 * @category Dial
	 */
	public void setDTMFButton() {
		LogWrapper
				.i(10, tag, "setDTMFButton");
		int index = 0;
		DefineElement element = new DefineElement();
		int[] dButton = element.DTMF_BUTTON;

		if (null == mActivity) {
			return;
		}

		// Binds each DTMF button found to its attribute ID, bounded by both array lengths.
		for (index = 0; index < element.DTMF_BUTTON_ID.length
				&& index < dButton.length; index++) {
			Button btn = (Button) mActivity
					.findViewById(element.DTMF_BUTTON_ID[index]);
			if (null != btn) {
				new ButtonController(this, btn, dButton[index]);
			}
		}
	}

	// //////////////////////////////IncomingPhone///////////////////////////////////////
	/**
	 * Set IncomingPhone key function
	 */
	public void setInComingButton() {
		LogWrapper
				.i(10, tag, "setInComingButton");
		DefineElement element = new DefineElement();

		if (null == mActivity) {
			return;
		}
		Button btn = (Button) mActivity.findViewById(R.id.ic_offhook_button);
		if (null != btn) {
			// The incoming off-hook button is bound to attribute 33.
			new ButtonController(this, btn, 33);
		}

		// Stores 34 (0x22) in slot 43 before drawing it. The color bits 0x20 convert to 1 and
		// pattern 2 converts to 3, which go onto the incoming button as view type 6.
		keepButton(254, 34);
		setButton(254, 34, false);
		//set Other Button
		setOtherButton(element.INCOMING_OTHER_BUTTON_ID);
	}


	// ////////////////////////////////Incoming///////////////////////////////////////////
	/**
	 * Set Incoming key function
	 * @category Dial
	 */
	public void setCallButton() {
		LogWrapper
				.i(10, tag, "setCallButton");
		int index = 0;
		DefineElement element = new DefineElement();
		int[] cButton = element.CALL_BUTTON;

		if (null == mActivity) {
			return;
		}

		for (index = 0; index < element.CALL_BUTTON_ID.length
				&& index < cButton.length; index++) {
			Button btn = (Button) mActivity.findViewById(element.CALL_BUTTON_ID[index]);
			if (null != btn) {
				new ButtonController(this, btn, cButton[index]);
			}
		}
		//set Other Button
		setOtherButton(element.CALL_OTHER_BUTTON_ID);
	}

	/**
	 * Set Incoming key lamp
	 */
	public void setCallLamp() {
		DefineElement element = new DefineElement();
		int[] cButton = element.CALL_RAMP;

		for (int cnt = 0; cnt < cButton.length; cnt++) {
			// Every ID in CALL_RAMP must be one convStatusIdToIdx knows. INVALID_IDX (0xff) lies
			// outside the 44-slot LED_STATUS array.
			int index = convStatusIdToIdx(cButton[cnt]);
			int lampStatus = LED_STATUS[index];
			setButton(cButton[cnt], lampStatus, false);
		}
	}

	/**
	 * Lamp color setting judgment according to the function attribute button
	 */
	private boolean isButtonEnabled() {
		// Keys are enabled only while the native active status is exactly 1.
		int status = NativeIf.mActiveStatus;
		if (1 == status) {
			return true;
		}

		return false;
	}

	/**
	 * The lamp is drawn from the value already stored for idx through getButton, so a new status
	 * has to be stored with keepButton first.
	 */
	public int setButton(int idx, int status, boolean backup) {
		return setButton(idx, backup);
	}

	/**
	 * Lamp color setting of the button
	 */
	public int setButton(int idx, boolean backup) {
		// Keep key label setting
		final int value = getButton(idx);
		// Splits the stored byte into pattern and color nibbles. For 0x22 the pattern is 2 and the
		// raw color 0x20. An unknown idx gives -1, whose high nibble 0xf0 is rejected as an
		// invalid color.
		final int pattern = value & 0x0f;
		final int colorRaw = value & 0xf0;
		final int color = convertColor(colorRaw);
		if (RGBLED_COLOR_INVALID == color) {
			LogWrapper.w(10, tag,
					"setButton illigal color");
			return -1;
		}

		final int key = convertPattern(pattern);
		if (RGBLED_PATTERN_INVALID == key) {
			LogWrapper.w(10, tag,
					"setButton illigal pattern");
			return -1;
		}

		// The lamp is not redrawn
		if (backup) {
			// backup true only validates the stored value and returns 0 without touching any view.
			return 0;
		}
		// If lamp setting is impossible when shifting to another screen, lamp setting is impossible and process is ended
		else if (DialFragment.mImpossibleToUse) {
			// Returns 0 (success) while the screen is marked unusable, so callers do not treat the
			// skip as an error.
			return 0;
		}// Line key
		else if ((161 <= idx && 191 >= idx)
				|| (123 <= idx && 127 >= idx)) {
			setLkButton(idx, color, key);
		}// Extension key
		else if (104 == idx) {
			LEDView btn = (LEDView) mActivity.findViewById(R.id.extension_button);
			if (null == btn) {
				return -1;
			}
			// The fourth argument is the view type that checkButtonKeep maps back to a slot. It is
			// 5 for extension, 2 speaker, 1 decide, 3 mute, 4 reservation, 6 incoming and 0 line
			// keys.
			_ledViewManager.add(btn, color, key, 5, getTheme());

			// The extension button is enabled only while the native active status is 1.
			boolean enable = isButtonEnabled();
			setPartsEnable(R.id.extension_button, enable);
		}// Speaker key
		else if (106 == idx) {
			LEDView btn = (LEDView) mActivity.findViewById(R.id.speaker_button);
			if (null == btn) {
				return -1;
			}
			_ledViewManager.add(btn, color, key, 2, getTheme());
		}// Determination key
		else if (109 == idx) {
			LEDView btn = (LEDView) mActivity.findViewById(R.id.decide_button);
			if (null == btn) {
				return -1;
			}
			_ledViewManager.add(btn, color, key, 1, getTheme());
		}// Mute key
		else if (117 == idx) {
			LEDView btn = (LEDView) mActivity.findViewById(R.id.mute_button);
			if (null == btn) {
				return -1;
			}
			_ledViewManager.add(btn, color, key, 3, getTheme());
		}// Reservation key
		else if (105 == idx) {
			LEDView btn = (LEDView) mActivity
					.findViewById(R.id.reservation_button);
			if (null == btn) {
				return -1;
			}
			_ledViewManager.add(btn, color, key, 4, getTheme());
		}// Delete key
		else if (108 == idx) {
			// The delete and off-hook keys have no LED view. Their visibility is recomputed from
			// stored and native status instead.
			setDelKey();
		}// Offhook key
		else if (58 == idx) {
			setOffHookKey();
		}// Incoming key
		else if (254 == idx) {
			LEDView btn = (LEDView) mActivity.findViewById(R.id.incoming_button);
			if (null == btn) {
				return -1;
			}
			_ledViewManager.add(btn, color, key, 6, getTheme());
		} else {
			// Any ID not listed above is logged and reported as -1.
			LogWrapper.w(10, tag,
					"setButton illegal id=" + idx);
			return -1;
		}

		return 0;
	}

	public void clearLedButton() {
		convertColor(0x20);
		convertPattern(0);
	}

	// ///////////////////////TELOP//////////////////////
	/**
	 * Set telop display character string
	 * @category CommonView
	 */
	public void setTelop() {
		LogWrapper
				.i(10, tag, "setTelop");
		if (null != mIMController) {
			// Asks the IM controller to show the telop for its TELOP_STATUS. This runs only on the
			// tab display type.
			mIMController.setTelop(IMController.TELOP_STATUS);
		}
	}

	// ////////////////////////Function of system independence/////////////////////////
	/**
	 * Set onscreen display LCD character string
	 * @category Dial
	 */
	public void setTextArea() {

		LogWrapper
				.i(10, tag, "setTextArea");
		new DefineElement();
		byte index = 0;
		byte size = 6;
		if (null == mActivity) {
			return;
		}

		String[] tmp = DisplayController.getText();

		// Writes up to six stored lines, skipping null entries. The array from getText must
		// therefore hold at least six entries.
		for (index = 0; index < size; index++) {
			if (null != tmp[index]) {
				setText(index, tmp[index]);
			}
		}
	}

	// ////////////////////////Procedure independence/////////////////////////
	/**
	 * Wrap processing of setTextField according to OS upgrade
	 * @param pos : 0-6 LCD Display position designation (following position designation)
	 * @param kt : Display start dot position specification
	 * @param cnt : Display limited dot number
	 */
	public int setTextField(int pos, int kt, int cnt) {
		if (null == mActivity) {
			return -1;
		}

		String[] text = getText();
		LogWrapper.i(10, tag, "setTextField position="
				+ pos + ", kt=" + kt + ", cnt=" + cnt + ", text=" + text);
		// setEditText returns null for a bad position, column or count, and that turns into -1
		// here without any write.
		String editStr = setEditText(pos, kt, cnt, text[pos]);

		if (null == editStr) {
			return -1;
		}

		return setText(pos, editStr);
	}

	/**
	 * Wrap processing of setTextField, using only character string operation
	 * after creating pre-emphasis character string.
	 * @param kt : Display start dot position specification
	 * @param cnt : Display limited dot number
	 */
	public static String setEditText(int pos, int kt, int cnt, String oText) {
		String setText = "";

		// Only positions 0 to 5 are valid. An empty oText returns "", which setTextField then
		// writes as an empty line.
		if (pos < 0 || pos >= 6) {
			return null;
		}
		if (!TextUtils.isEmpty(oText)) {
			// The start column kt must be 0 to 33 and the count 1 to 34, in display columns where
			// a half-width character counts one and any other two.
			if (kt < 0 || kt > 33) {
				LogWrapper.w(10,
						tag, "setTextField illigal kt=" + kt);
				return null;
			}

			if (cnt <= 0 || cnt > 34) {
				LogWrapper.w(10, tag,
						"setTextField illigal cnt=" + cnt);
				return null;
			}

			String text = getText()[pos];

			StringBuilder dmyStr = new StringBuilder();

			// A count of 34 or more means the whole of oText and is replaced by its column width.
			if (cnt >= 34) {
				cnt = chkCnt(oText);
			}

			// Pads one half-width or full-width space per character of the old line up to column
			// kt, so the character count matches the old line's. Those pads are overwritten with
			// the old characters further down.
			if (0 != kt) {
				int size = 0;
				for (int cnt2 = 0; cnt2 < text.length(); cnt2++) {
					if (size < kt) {
						if (LCDView.chkHalfWidth(text.charAt(cnt2))) {
							dmyStr.append(" ");
							size += 1;
						} else {
							dmyStr.append("　");
							size += 2;
						}
					} else if (size >= kt) {
						break;
					}
				}
			}

			// If the old line is narrower than kt, plain spaces fill the gap up to the start
			// column.
			int ext = kt - chkCnt(text);
			if (ext > 0) {
				for (int cnt2 = 0; cnt2 < ext; cnt2++) {
					dmyStr.append(" ");
				}
			}

			int size = 0;
			int cnt_num = 0;
			int cnt2 = 0;
			// Copies the characters of oText whose own starting column lies in [kt, kt+cnt). For
			// kt=2, cnt=3 and "ABCDEFG" that copies "CDE", then stops when the column passes 5.
			for (; cnt2 < oText.length(); cnt2++) {
				if (size >= kt && size < kt + cnt) {
					String dStr = oText.substring(cnt2, cnt2 + 1);
					dmyStr.append(dStr);
					if (" ".equalsIgnoreCase(dStr)) {
						cnt_num++;
					}
				}
				if (LCDView.chkHalfWidth(oText.charAt(cnt2))) {
					size += 1;
				} else {
					size += 2;
				}
				if (size > kt + cnt) {
					break;
				}
			}

			// When cnt is narrower than the old line, the old characters before kt are restored
			// over the pads, and those from kt+cnt on are appended. For old "0123456789", kt=2,
			// cnt=3 and new "ABCDEFG" the result is "01CDE56789". The restore is skipped when
			// exactly 34 spaces were copied.
			if (cnt < chkCnt(text)) {
				if (34 != cnt_num) {
					size = 0;
					for (cnt2 = 0; cnt2 < text.length(); cnt2++) {
						if (size < kt) {
							char str2 = text.charAt(cnt2);
							if (LCDView.chkHalfWidth(str2)) {
								size += 1;
							} else {
								size += 2;
							}
							dmyStr.setCharAt(cnt2, str2);
						} else if (size >= kt + cnt) {
							dmyStr.append(text.substring(cnt2, cnt2 + 1));
						} else {
							if (LCDView.chkHalfWidth(text.charAt(cnt2))) {
								size += 1;
							} else {
								size += 2;
							}
						}
					}
				}
			}
			setText = dmyStr.toString();
		}

		return setText;
	}

	// //////////// ////////-------------------
	/**
	 * Number-of-digits calculation of half-size-full-size permission
	 */
	private static int chkCnt(String setText) {
		// Sums display width: one per character chkHalfWidth accepts and two for any other. Null
		// or empty gives 0, so a line of three half-width and one other character gives 5.
		int cnt = 0;
		if (!TextUtils.isEmpty(setText)) {
			for (int cnt2 = 0; cnt2 < setText.length(); cnt2++) {
				if (LCDView.chkHalfWidth(setText.charAt(cnt2))) {
					cnt += 1;
				} else {
					cnt += 2;
				}
			}
		}

		return cnt;
	}

	/**
	 * Set LCD text
	 * @params idx : 0-5 Text position specification
	 * @params str : String to be displayed for each position
	 */
	public int setText(int idx, String str) {
		if (str != null)
		{
			//The periodic call time update is not logged
			if(str.matches(CALLTIME_PATTERN) == false) {
				LogWrapper.i(10, tag, "setText position="
						+ idx + ", text=" + str);
			}
		}
		// The position is range-checked only after the log line, so a bad index can still appear
		// in the log.
		DefineElement element = new DefineElement();

		if (idx < 0 || idx >= 6) {
			return -1;
		}

		// Returns 0 while the screen is unusable, so callers see success even though nothing is
		// drawn.
		if (DialFragment.mImpossibleToUse) {
			return 0;
		}

		if (null == mActivity) {
			return -1;
		}

		LCDView lBtn = (LCDView) mActivity
				.findViewById(element.TEXT_LAYOUT_ID[idx]);
		if (null == lBtn) {
			return -1;
		}
		try {
			// The LCD type is passed with each write so LCDView can lay out the text for that
			// display.
			lBtn.setText(idx, str, mType);
		} catch (RemoteViews.ActionException e) {
			LogWrapper.e(10,
					tag, "setText ActionException=" + e.toString());
			return -1;
		}
		return 0;
	}


	/**
	 * Clear all LCD text
	 */
	public int clearAllText() {
		DefineElement element = new DefineElement();
		int num = 6;

		if (null == mActivity) {
			return -1;
		}

		try {
			// LCD mode 1 uses six lines and any other mode four, so only that many views are
			// cleared.
			if (1 == LCDView.mLcdMode) {
				num = 6;
			} else {
				num = 4;
			}

			for (int cnt = 0; cnt < num; cnt++) {
				LCDView lBtn = (LCDView) mActivity.findViewById(element.TEXT_LAYOUT_ID[cnt]);
				if (null == lBtn) {
					continue;
				}
				// Clears each line with null text and type 0. Views missing from the layout are
				// skipped rather than failing.
				lBtn.setText(cnt, null, 0);
			}
		} catch (RemoteViews.ActionException e) {
			return -1;
		}
		return 0;
	}

	/**
	 * Redraw all LCD text
	 */
	public void RedrawAllText() {
		String[] str = getText();

		setText(0, str[0]);
		setText(1, str[1]);
		setText(2, str[2]);
		setText(3, str[3]);
		if (1 == LCDView.mLcdMode) {
			setText(4, str[4]);
			setText(5, str[5]);
		}
	}

	/**
	 * Color conversion operation
	 *
	 * @params value : Color bits of the lamp status
	 */
	private static int convertColor(int value) {
		int dValue = -1;
		// Maps the high nibble of a status to a device color code. 0x00 and 0x30 both give 0, 0x20
		// gives 1 and 0xa0 gives 160. Any other nibble gives -1, which equals
		// RGBLED_COLOR_INVALID.
		switch (value) {
			case 0x00:
				dValue = 0;
				break;
			case 0x20:
				dValue = 1;
				break;
			case 0x30:
				dValue = 0;
				break;
			case 0x40:
				dValue = 2;
				break;
			case 0x50:
				dValue = 3;
				break;
			case 0x60:
				dValue = 5;
				break;
			case 0x70:
				dValue = 4;
				break;
			case 0x80:
				dValue = 6;
				break;
			case 0x90:
				dValue = 7;
				break;
			case 0xa0:
				dValue = 160;
				break;
			default:
				LogWrapper.w(10, tag,
						"convertColor illigal color");
				break;
		}
		return dValue;
	}

	/**
	 * Pattern conversion operation
	 *
	 * @params pattern : Lamp pattern lighting/scanning
	 */
	private static int convertPattern(int pattern) {
		int dPattern = -1;
		// Maps the low nibble to a lamp pattern code. Only 0, 1, 2, 4, 7, 13, 14 and 15 are
		// accepted, for example 15 to 1. Any other value gives -1, which equals
		// RGBLED_PATTERN_INVALID.
		switch (pattern) {
			case 0:
				dPattern = 0;
				break;
			case 1:
				dPattern = 2;
				break;
			case 2:
				dPattern = 3;
				break;
			case 4:
				dPattern = 4;
				break;
			case 7:
				dPattern = 7;
				break;
			case 13:
				dPattern = 5;
				break;
			case 14:
				dPattern = 6;
				break;
			case 15:
				dPattern = 1;
				break;
			default:
				LogWrapper.w(10, tag,
						"convertColor illigal pattern");
				break;
		}
		return dPattern;
	}

	/**
	 * Drives the RGB LED directly from a packed status, using the same nibble split and checks as
	 * setButton.
	 */
	public static int setIncKey(int lampStatus) {

		final int pattern = lampStatus & 0x0f;
		final int colorRaw = lampStatus & 0xf0;
		final int color = convertColor(colorRaw);
		if (RGBLED_COLOR_INVALID == color) {
			LogWrapper.w(10, tag,

					"setIncKey illigal color");
			return -1;
		}

		final int key = convertPattern(pattern);
		if (RGBLED_PATTERN_INVALID == key) {
			LogWrapper.w(10, tag,
					"setIncKey illigal pattern");
			return -1;
		}

		// Saving
		LAMP_STATUS = lampStatus;

		// If lamp setting is impossible when shifting to another screen, lamp setting is impossible and process is ended
		if (DialFragment.mImpossibleToUse) {
			// LAMP_STATUS is saved only after both checks pass and before the unusable-screen
			// check, so RedrawIncKey can replay the last valid value later.
			return 0;
		}
		// Pattern and color are written only when they differ from the LED's current values.
		if (RGBLed.getPattern() != key) {
			RGBLed.setPattern(key);
		}
		if (RGBLed.getColor() != color) {
			RGBLed.setColor(color);
		}
		return 0;
	}

	public static void clearIncKey() {
		// Only the pattern goes to 0. The color and LAMP_STATUS are kept, so RedrawIncKey restores
		// the previous lamp.
		RGBLed.setPattern(0);
	}

	public static void RedrawIncKey() {
		// Replays the last status that setIncKey accepted.
		setIncKey(LAMP_STATUS);
	}
	// //////////////////////

	public static synchronized void keepText(int idx, String str) {
		// Positions outside 0 to 5 are ignored. The method is synchronized with getText and the
		// lamp accessors on the class lock.
		switch (idx) {
			case 0:
				DefineElement.TEXT_PLC_DIAL = str;
				break;
			case 1:
				DefineElement.TEXT_PLC_DIAL2 = str;
				break;
			case 2:
				DefineElement.TEXT_PLC_DIAL3 = str;
				break;
			case 3:
				DefineElement.TEXT_PLC_DIAL4 = str;
				break;
			case 4:
				DefineElement.TEXT_PLC_DIAL5 = str;
				break;
			case 5:
				DefineElement.TEXT_PLC_DIAL6 = str;
				break;
		}
	}

	//Get the character string on the screen
	public static synchronized String[] getText() {
		DefineElement element = new DefineElement();

		// Returns TEXT_FIELD from a new DefineElement. Callers index it 0 to 5 and expect non-null
		// rows where they read characters.
		return element.TEXT_FIELD;
	}

	// ////////////////////////////////Others to system functions depend on/////////////////////////
	/**
	 * Function of blinking/reverse display LCD character string
	 * @params cnt : Display limited dot number
	 * @params act : Blinking/reverse display specification
	 * @params mode : 1line/2lines specification
	 * @params line : Line number
	 * @params kt : Display start dot position specification
	 * @params font : Font specification
	 * @category Dial
	 */
	public int setBlinkInversion(int cnt, int act, int mode, int line, int kt, int font) {
		LogWrapper
				.i(10, tag, "setBlinkInversion");
		DefineElement element = new DefineElement();
		// Keeping
		keepBlinkInversion(cnt, act, mode, line, kt, font);

		if (null == mActivity) {
			return -1;
		}

		// line indexes TEXT_LAYOUT_ID without a range check, so it must be a valid line position.
		LCDView lBtn = (LCDView) mActivity.findViewById(element.TEXT_LAYOUT_ID[line]);
		if (null == lBtn) {
			return -1;
		}

		try {
			//Set blinking/reverse display
			lBtn.setInversionText(act, mode, line, kt, font);

		} catch (RemoteViews.ActionException e) {
			LogWrapper.e(10,
					tag, "setText ActionException=" + e.toString());
			return -1;
		}

		return 0;
	}

	// ////////////////////////////////Procedure independence/////////////////////////
	/**
	 * Function of character string display to LCD character parts in combination
	 * with character string and icon
	 * @params position : 0-6 LCD Display position specification (following position specification)
	 * @params kt : Display start dot position specification
	 * @params LCD Display icon specification type
	 * @category Dial
	 */
	public int setLcdIcon(int position, int kt, int type) {

		LogWrapper.i(10, tag, "setIcon");

		// Builds the line with the icon and writes it at the same position. Nothing is checked
		// between the two steps.
		String mText = setEditLcdIcon(position, kt, type);
		return setText(position, mText);
	}

	/**
	 * Function of character string display to LCD character parts in combination
	 * with character string and icon, create pre-emphasis character string only
	 * here
	 * @params kt : Display start dot position specification
	 * @params type : LCD Display icon specification type
	 */
	public static String setEditLcdIcon(int position, int kt, int type) {
		DefineElement element = new DefineElement();
		String setText = null;
		String text = getText()[position];

		// type selects a code from ICON_TYPE, which is inserted as a single character. The stored
		// line at position must be non-null.
		char cType = (char) element.ICON_TYPE[type];
		StringBuilder dmyStr = new StringBuilder();

		int size = 0;
		// Pads up to column kt the same way as setEditText, one pad character per old character.
		for (int cnt = 0; cnt < text.length(); cnt++) {
			if (size < kt) {
				if (LCDView.chkHalfWidth(text.charAt(cnt))) {
					dmyStr.append(" ");
					size += 1;
				} else {
					dmyStr.append("　");
					size += 2;
				}
			} else if (size >= kt) {
				break;
			}
		}

		int clm = kt;
		int ext = clm - chkCnt(text);

		if (ext > 0) {
			for (int cnt2 = 0; cnt2 < ext; cnt2++) {
				dmyStr.append(" ");
			}
		}
		// The icon lands right after the padding, at column kt.
		dmyStr.append(String.valueOf(cType));

		size = 0;
		int cnt2 = 0;
		// Old characters before kt are restored over the pads, and those starting after kt+1 are
		// appended. For "0123456789" and kt=3 the result is "012", the icon, then "56789", so the
		// icon replaces columns 3 and 4.
		for (; cnt2 < text.length(); cnt2++) {
			if (size < kt) {
				char str3 = text.charAt(cnt2);
				if (LCDView.chkHalfWidth(str3)) {
					size += 1;
				} else {
					size += 2;
				}
				dmyStr.setCharAt(cnt2, str3);
			} else if (size > kt + 1) {
				dmyStr.append(text.substring(cnt2, cnt2 + 1));
			} else {
				if (LCDView.chkHalfWidth(text.charAt(cnt2))) {
					size += 1;
				} else {
					size += 2;
				}
			}
		}

		setText = dmyStr.toString();

		return setText;
	}

	// ///LCD blink control
	// //
	public static void keepBlinkInversion(int cnt, int act, int mode, int line,
	                                      int kt, int font) {
		// Stores the arguments only. The stored values are read later by code outside this method.
		LogWrapper
				.i(10, tag, "keepBlinkInversion");
		// Blinking/reverse display specification
		LCD_CNT = cnt;
		LCD_ACT = act;
		LCD_MODE = mode;
		LCD_LINE = line;
		LCD_KT = kt;
		LCD_FONT = font;
	}

	// //////Key lamp
	// // /////////////////////////////////////
	public static synchronized void keepButton(int idx, int status) {
		// IDs that convStatusIdToIdx does not know are ignored, so nothing is stored for them.
		int dIdx = convStatusIdToIdx(idx);
		if (INVALID_IDX != dIdx) {
			LED_STATUS[dIdx] = status;
		}
	}

	// ////////////////////////////////Function dependence/////////////////////////
	/**
	 * Function of key label
	 * @params idx : (Status ID number) number of all labels
	 * @category Dial
	 */
	public static synchronized int getButton(int idx) {
		int idx2 = convStatusIdToIdx(idx);

		// Returns -1 for an unknown ID. setButton then rejects it because the color nibble 0xf0
		// has no mapping.
		return (INVALID_IDX != idx2) ? LED_STATUS[idx2] : -1;
	}

	/**
	 * Function of key label
	 * @params idx : (Index) label number newly set
	 * @category Dial
	 */
	public static synchronized int getButtonIndex(int idx) {
		// Takes a slot index 0 to 43 directly, not an attribute ID, with no conversion or range
		// check.
		return LED_STATUS[idx];
	}

	/**
	 * Index conversion operation from attribute ID to index value
	 * @params idx : (Status ID number) number of all labels
	 * @category Dial
	 */
	private static int convStatusIdToIdx(int idx) {
		int base = 0;

		DefineElement element = new DefineElement();

		// A line-key ID's position in LK_BUTTON is its slot. When no entry matches, the loop ends
		// at LK_BUTTON.length.
		for (base = 0; base < element.LK_BUTTON.length; base++) {
			if (idx == element.LK_BUTTON[base]) {
				break;
			}
		}

		// Not a line key
		if (element.LK_BUTTON.length == base) {
			// Non-line attributes map to fixed slots: 104 to 36, 109 to 37, 106 to 38, 117 to 39,
			// 105 to 40, 108 to 41, 58 to 42 and 254 to 43.
			switch (idx) {
				case 104:
					base = EXT_IDX;
					break;
				case 105:
					base = HOLD_IDX;
					break;
				case 106:
					base = SPK_IDX;
					break;
				case 108:
					base = DEL_IDX;
					break;
				case 109:
					base = SET_IDX;
					break;
				case 58:
					base = DIAL_IDX;
					break;
				case 117:
					base = MUTE_IDX;
					break;
				case 254:
					base = RECV_IDX;
					break;
				default:
					LogWrapper.w(10, tag,
							"convStatusIdToIdx INVALID id=" + idx);
					base = INVALID_IDX;
					break;
			}
		}

		return base;
	}

	// ////////------------
	/**
	 * Call information timer start processing
	 * @param ctcActive : 0 starts the timer, any other value stops it
	 * @category Dial
	 */
	public void setCallTime(int ctcActive, int npos) {

		mCallPos = npos - 1;
		// 0 starts the timer and any other value stops it. mDuration is true only for 0.
		if (ctcActive == 0) {
			startCallTime();
		} else if (getCallTime() != null) {
			stopCallTime();
		}
		if (ctcActive == 0) {
			mDuration = true;
		} else {
			mDuration = false;
		}
	}

	/**
	 * Call information timer start processing
	 *
	 * @category Dial
	 */
	public int startCallTime() {
		LogWrapper
				.i(10, tag, "startCallTime");

		long time = 0;

		// Starting again first cancels any running timer, so only one CallTime ticks at a time.
		if (getCallTime() != null) {
			stopCallTime();
		}

		try {
			// A non-numeric or negative native duration returns -1 without creating a timer.
			String conversationTime = NativeIf
					.readDurationFromJava();
			time = Long.parseLong(conversationTime);
			LogWrapper.d(10, tag,
					"setCallTime time=" + mDuration);
		} catch (NumberFormatException e) {
			LogWrapper
					.e(10, tag, "Duration initialize:" + e.toString());
			return -1;
		}

		if (0 > time) {
			LogWrapper.w(10, tag,
					"duration invalid duration=" + time);
			return -1;
		}

		// The new CallTime reports ticks to this controller, and periodicUpdateTimer(true) starts
		// its periodic updates.
		if (getCallTime() == null) {
			mCallTime = new CallTime(this);
			mCallTime.periodicUpdateTimer(true);
		}

		return 0;
	}

	public CallTime getCallTime() {
		return mCallTime;
	}

	public void stopCallTime() {
		LogWrapper
				.i(10, tag, "stopCallTime");
		// Requires a running timer. setCallTime and startCallTime both check getCallTime before
		// calling this.
		mCallTime.cancelTimer();
		mCallTime = null;
	}

	/**
	 * Function of setting contacts name.
	 *
	 * @param number : Phone number
	 * @param name2 : Contacts name
	 */
	public static void notifyContactsName(final String number, final String name2) {
		LogWrapper
				.i(10, tag, "notifyContactsName");

		// flag records whether the previous contacts dialog was visible before it is dismissed
		// here.
		boolean flag = false;
		mPopUp = false;

		if (null != DisplayContactsNamePopup.mDialog) {
			flag = DisplayContactsNamePopup.mDialog.isShowing();
			DisplayContactsNamePopup.mDialog.dismiss();
		}

		PreferencesManager prefMan = new PreferencesManager(Receiver.mContext);
		// An empty setting counts as "0", which stops here. The old dialog is already dismissed
		// and mPopUp cleared by then.
		String value = prefMan.readSetting(1, "HATID_DISP");
		String tmp = (TextUtils.isEmpty(value)) ? "0" : value;
		if ("0".equals(tmp)) {
			return;
		}

		// number must be non-empty, and its first character must be a digit or "+" for a lookup to
		// happen.
		String number2 = number.substring(0, 1);
		String name = "";
		if (chkHatNum(number2)) {
			// Slashes become "*", then ignHatid keeps only digits, "+", "*" and "#". For example
			// "03/12-34" becomes "03*1234".
			String dmyNum2 = number.replaceAll("/", "*");
			dmyNum2 = ignHatid(dmyNum2);
			if (!TextUtils.isEmpty(dmyNum2)) {
				PhoneDataManager man = new PhoneDataManager();
				String found = man.getContactsName(Receiver.mContext, dmyNum2);
				if (!TextUtils.isEmpty(found)) {
					name = found;
				}
			}
		}
		LogWrapper.i(10, tag,
				"notifyContactsName cachename=" + name);

		if (!TextUtils.isEmpty(name)) {
			int cnt = 0;
			StringBuilder nameTmp = new StringBuilder();
			// Truncates the name to 20 columns. Ten two-column characters fit, and an eleventh
			// stops the copy.
			for (int i = 0; i < name.length(); i++) {
				char w = name.charAt(i);
				if (LCDView.chkHalfWidth(w)) {
					cnt += 1;
				} else {
					cnt += 2;
				}

				if (20 >= cnt) {
					nameTmp.append(w);
				} else {
					break;
				}
			}

			mPopUp = true;
			mHatName = nameTmp.toString();
			mHatNumber = number;

			if (null != DisplayContactsNamePopup.mDialog) {
				if (flag) {
					mPopUpDismiss = true;
				}
			}

			// The popup is shown now only when an incoming display controller exists and
			// IncomingActivity is resumed. Otherwise mPopUp stays true with the name saved.
			if (null != Receiver.mInComingDisplayController) {
				if (normalPhoneDisp()) {
					mPopUp = false;
					showContactsNamePopUp(mHatNumber, mHatName);
				}
			}
		}
	}

	/**
	 * Hat number availability confirmation operation
	 *
	 * @param num : Phone number
	 */
	private static boolean chkHatNum(String num) {
		// True only for a single character that is a digit or "+".
		List<String> LISTT = Arrays.asList("0", "1", "2", "3", "4", "5", "6",
				"7", "8", "9", "+");

		return LISTT.contains(num);
	}

	/**
	 * Hat ID exclusion operation
	 *
	 * @param num : Phone number
	 */
	private static String ignHatid(String num) {
		String NUM_START = "0";
		String NUM_STOP = "9";
		String NUM_PHUS = "+";
		String NUM_AST = "*";
		String NUM_SHARP = "#";

		// Drops every character outside the digits, "+", "*" and "#", keeping the order of the
		// rest.
		List<String> LISTT = Arrays.asList(NUM_START, "1", "2",
				"3", "4", "5", "6", "7", "8", NUM_STOP, NUM_PHUS, NUM_AST,
				NUM_SHARP);

		StringBuilder nameTmp = new StringBuilder();
		for (int i = 0; i < num.length(); i++) {
			String dStr = num.substring(i, i + 1);
			if (LISTT.contains(dStr)) {
				nameTmp.append(dStr);
			}
		}

		return nameTmp.toString();
	}

	/**
	 * Whether states other than autonomous operation phone number
	 *
	 */
	public static boolean normalPhoneDisp() {
		// True while IncomingActivity reports itself resumed.
		return IncomingActivity.isResume;
	}

	@Override
	public void onTickForCallTimeElapsed(long elapsedTime) {
		updateElapsedTime(elapsedTime);
	}

	private void updateElapsedTime(long time2) {
		String elapsedTime;
		if (null == mActivity) {
			return;
		}

		// DateUtils.formatElapsedTime takes seconds. For example 3725 becomes "1:02:05", which
		// matches CALLTIME_PATTERN and so is not logged by setText.
		elapsedTime = DateUtils.formatElapsedTime(time2);

		try {
			setText(mCallPos, elapsedTime);
		} catch (RemoteViews.ActionException e) {
			LogWrapper.e(10,
					tag, "setLcdIcon ActionException=" + e.toString());
			return;
		}
	}

	/**
	 * Set to the preference
	 *
	 * @param str : Character string of LineKey
	 */
	private void setLkText(String[] str) {
		mLkText = str;
	}

	public String getLkText(int index) {

		String result = null;

		// index is not range-checked against the stored labels.
		if (mLkText != null) {
			result = mLkText[index];
		}
		return result;
	}

	private void setLedViewMng(LEDViewManager mng) {
		_ledViewManager = mng;
	}

	public static LEDViewManager getLedViewMng() {
		return _ledViewManager;
	}

	/**
	 * Show password popup
	 *
	 * @param Title1 : First edit title
	 * @param InputType1 : First edit type
	 * @param Title2 : Second edit title
	 * @param InputType2 : Second edit type
	 * @param Msg1 : First message
	 * @param Msg2 : Second message
	 * @param Arg : User iterative definition
	 * @param initStirng1 : First initial string
	 * @param initStirng2 : Second initial string
	 * @param maxLength1 : First maximum length
	 * @param maxLength2 : Second maximum length
	 */
	public static void showPasswordPopUp(String Title1, int InputType1, String Title2, int InputType2, String Msg1,
	                                     String Msg2, int Arg, String initStirng1, String initStirng2, int maxLength1, int maxLength2) {

		LogWrapper.i(10, tag, "showPasswordPopUp");

		// The fields are stored first, whether or not a dialog ends up being shown.
		PassWordPopUpData.mTitle1 = Title1;
		PassWordPopUpData.mInputType1 = InputType1;
		PassWordPopUpData.mMsg1 = Msg1;
		PassWordPopUpData.mInitStr1 = initStirng1;
		PassWordPopUpData.mMaxLength1 = maxLength1;

		PassWordPopUpData.mTitle2 = Title2;
		PassWordPopUpData.mInputType2 = InputType2;
		PassWordPopUpData.mMsg2 = Msg2;
		PassWordPopUpData.mInitStr2 = initStirng2;
		PassWordPopUpData.mMaxLength2 = maxLength2;

		PassWordPopUpData.mUser_arg = Arg;
		PassWordPopUpData.mPopUp = true;

		// The popup appears only with a tab display controller present and the dial tab resumed.
		// Any earlier password dialog is removed in the same transaction.
		if (null != Receiver.mTabDisplayController) {
			FragmentTransaction PtransactionA = mActivity
					.getSupportFragmentManager().beginTransaction();
			Fragment prev = mActivity
					.getSupportFragmentManager().findFragmentByTag(PASSWORD_TAG);
			if (null != prev) {
				PtransactionA.remove(prev);
			}

			Fragment dialFragment = mActivity
					.getSupportFragmentManager().findFragmentByTag("tab_dial");
			if (null != dialFragment && dialFragment.isResumed()) {
				new DisplayPasswordPopUp().show(PtransactionA, PASSWORD_TAG);
			}
		}
	}

	/**
	 * Show message popup
	 *
	 * @param type : Type
	 * @param msg : Message
	 * @param arg : User iterative definition
	 */
	public static void showMsgPopUp(int type, String msg, int arg) {

		LogWrapper.i(10, tag, "showMsgPopUp");

		MessagePopUpData.mType = type;
		MessagePopUpData.mMsg = msg;
		MessagePopUpData.mUser_arg = arg;
		MessagePopUpData.mPopUp = true;

		// The close type dismisses any showing message dialog and clears the pending flag instead
		// of showing anything.
		if (Setting.MSGPOP_ID_CLOSE == type) {
			if (null != MessagePopUpData.mDialog
					&& MessagePopUpData.mDialog.isShowing()) {
				MessagePopUpData.mDialog.dismiss();
			}
			MessagePopUpData.mPopUp = false;
		} else {
			if (null != Receiver.mTabDisplayController) {
				FragmentTransaction MtransactionA = mActivity
						.getSupportFragmentManager().beginTransaction();
				Fragment prev = mActivity
						.getSupportFragmentManager().findFragmentByTag(MESSAGE_TAG);
				if (null != prev)
				{
					MtransactionA.remove(prev);
				}

				Fragment dialFragment = mActivity
						.getSupportFragmentManager().findFragmentByTag("tab_dial");

				Fragment calllogFragment = mActivity
						.getSupportFragmentManager().findFragmentByTag("tab_calllog");

				Fragment contactsFragment = mActivity
						.getSupportFragmentManager().findFragmentByTag("tab_contacts");

				Fragment linekeyFragment = mActivity
						.getSupportFragmentManager().findFragmentByTag("tab_linekey");

				Fragment settingsFragment = mActivity
						.getSupportFragmentManager().findFragmentByTag("tab_settings");

				// The message dialog is shown when any one of the five tab fragments is resumed,
				// after an earlier one is removed in the same transaction.
				if ((null != dialFragment && dialFragment.isResumed())
						|| (null != calllogFragment && calllogFragment.isResumed())
						|| (null != contactsFragment && contactsFragment.isResumed())
						|| (null != linekeyFragment && linekeyFragment.isResumed())
						|| (null != settingsFragment && settingsFragment.isResumed())
						) {
					new DisplayMessagePopUp().show(MtransactionA, MESSAGE_TAG);
				}

			}
		}
	}

	/**
	 * Contacts name popup display
	 *
	 * @param number : Phone number
	 * @param name : Contacts name
	 */
	public static void showContactsNamePopUp(String number, String name) {
		LogWrapper
				.i(10, tag, "showContactsNamePopUp");

		if (null != Receiver.mInComingDisplayController) {
			// Requires mActivity to be non-null, since the transaction is built from it.
			FragmentTransaction transactionA = mActivity
					.getSupportFragmentManager().beginTransaction();
			DisplayContactsNamePopup alertdialogFragment = DisplayContactsNamePopup
					.newInstance(number, name);
			alertdialogFragment.show(transactionA, CONTACTS_TAG);
		}
	}

	/**
	 * Setting of line key
	 *
	 * @param grid : Grid of the line keys
	 */
	@SuppressLint("UseSparseArrays")
	public void setLineKey(GridView grid) {

		// Get preference
		String[] LKDisp = B_HELPER.getPreferenceLKDisp();
		setLkText(B_HELPER.getPreferenceLKText(mTheme));

		DefineElement element = new DefineElement();
		String nStr;

		int cnt2;
		HashMap<Integer, Integer> dispLk = new HashMap<Integer, Integer>();
		// Each LK_BUTTON position maps to a display slot 1 to 36 read from preferences, and empty
		// means its own position plus one. For example, a value of "5" at position 2 puts
		// LK_BUTTON[2] in slot 4. "0", out-of-range and non-numeric values are skipped.
		for (int cnt = 0; cnt < element.LK_BUTTON.length; cnt++) {
			nStr = LKDisp[cnt];

			if (TextUtils.isEmpty(nStr)) {
				nStr = String.valueOf(cnt + 1);
			}

			try {
				cnt2 = Integer.parseInt(nStr);
				if (1 <= cnt2 && 36 >= cnt2) {
					dispLk.put(cnt2 - 1, element.LK_BUTTON[cnt]);
				}
			} catch (Exception e) {
				LogWrapper.e(10, "", "setBusinessLk Exception="
						+ e.toString());
			}
		}
		mAdapter = new ButtonAdapter(mActivity, this);
		grid.setAdapter(mAdapter);
		// The adapter is filled in display-slot order. If two positions name the same slot, the
		// later position wins.
		for (int cnt = 0; cnt < element.LK_BUTTON.length; cnt++) {
			if (dispLk.get(cnt) != null) {
				int lkbutton = dispLk.get(cnt);// LK_BUTTON
				mAdapter.add(lkbutton);
			}
		}

		// notifyDataSetChanged if mAdapter is changed
		mAdapter.notifyDataSetChanged();
	}

	public void setLineKey() {
		String[] LKDisp = B_HELPER.getPreferenceLKDisp();
		B_HELPER.setButtonTextColorType(mType);
		setLkText(B_HELPER.getPreferenceLKText(mTheme));

		DefineElement element = new DefineElement();

		String nStr;

		int cnt2;
		for (int cnt = 0; cnt < element.LK_BUTTON.length; cnt++) {
			nStr = LKDisp[cnt];

			if (TextUtils.isEmpty(nStr)) {
				nStr = String.valueOf(cnt + 1);
			}

			// "0" hides the key. Any other value must parse as 1 to 36, because no exception is
			// caught here.
			if (!nStr.equals("0")) {
				cnt2 = Integer.parseInt(nStr) - 1;

				Button btn2;
				// The main button and its bar counterpart for the slot both get a controller for
				// the same attribute ID.
				btn2 = (Button) mActivity.findViewById(element.LK_BUTTON_ID[cnt2]);
				if (null != btn2) {
					new LkButtonController(this, btn2, element.LK_BUTTON[cnt]);
				}

				btn2 = (Button) mActivity.findViewById(element.LK_BUTTON_ID_BAR[cnt2]);
				if (null != btn2) {
					new LkButtonController(this, btn2, element.LK_BUTTON[cnt]);
				}
				// Redraws every displayed line key's lamp after each binding, not only the key
				// just bound.
				setLkButton();

			}
		}
	}

	/**
	 * LineKey setting
	 *
	 * @params idx : Key number
	 * @params color : Color
	 * @params key : Lamp pattern
	 */
	public int setLkButton(int idx, int color, int key) {
		if (null == mActivity) {
			return -1;
		}

		boolean flag = false;
		int base = 0;
		DefineElement element = new DefineElement();
		// The ID's position in LK_BUTTON picks the preference entry that gives its display slot.
		for (base = 0; base < element.LK_BUTTON.length; base++) {
			if (idx == element.LK_BUTTON[base]) {
				flag = true;
				break;
			}
		}

		if (!flag) {
			return -1;
		}

		// Error processing
		String[] LKDisp = B_HELPER.getPreferenceLKDisp();
		String nStr = LKDisp[base];
		if (TextUtils.isEmpty(nStr)) {
			nStr = String.valueOf(base + 1);
		}
		int disp = Integer.parseInt(nStr);
		// A hidden key ("0") returns 0 without drawing, so it is not treated as an error.
		if (--disp < 0) {
			return 0;
		}

		int id = element.LK_BUTTON_ID[disp];
		LEDView btn = (LEDView) mActivity.findViewById(id);
		if (null != btn) {
			_ledViewManager.add(btn, color, key, 0, mTheme);
		}
		return 0;
	}

	/**
	 * Lamp setting of all displayed line keys
	 */
	public int setLkButton() {
		DefineElement element = new DefineElement();
		// Error processing
		if (null == mActivity) {
			return -1;
		}

		// Creates and starts a manager if none exists, so the add calls below have a target.
		if (!isLedViewTime()) {
			setLedViewMng(new LEDViewManager());
			getLedViewMng().start();
		}

		String[] LKDisp = B_HELPER.getPreferenceLKDisp();

		int disp;
		int idx;
		for (int cnt = 0; cnt < element.LK_BUTTON.length; cnt++) {

			// Entries of -1 in LK_BUTTON and keys hidden with "0" are skipped.
			if (-1 == element.LK_BUTTON[cnt]) {
				continue;
			}

			String nStr = LKDisp[cnt];
			if (TextUtils.isEmpty(nStr)) {
				nStr = String.valueOf(cnt + 1);
			}

			if (nStr.equals("0")) {
				continue;
			}

			disp = Integer.parseInt(nStr) - 1;

			// Line-key position cnt is also its LED_STATUS slot.
			idx = getButtonIndex(cnt);

			final int pattern = idx & 0x0f;
			final int colorRaw = idx & 0xf0;
			final int color = convertColor(colorRaw);

			if (RGBLED_COLOR_INVALID == color) {
				LogWrapper.w(10, tag,
						"setLkButton illigal color");
				// The first invalid status or missing view returns -1 and leaves the remaining
				// keys undrawn.
				return -1;
			}
			final int key = convertPattern(pattern);
			if (RGBLED_PATTERN_INVALID == key) {
				LogWrapper.w(10, tag,
						"setLkButton illigal pattern");
				return -1;
			}

			int id = element.LK_BUTTON_ID[disp];

			LEDView btn = (LEDView) mActivity.findViewById(id);
			if (null == btn) {
				return -1;
			}
			_ledViewManager.add(btn, color, key, 0, mTheme);

			// Line keys are enabled only while the native active status is 1.
			boolean enable = isButtonEnabled();
			btn.setEnabled(enable);

		}
		return 0;

	}

	/**
	 * LineKey setting
	 *
	 * @params idx : Key number
	 * @params btn : Button
	 */
	public int setGridLkButton(int idx, LEDView btn) {
		if (null == mActivity) {
			return -1;
		}

		// Key type conversion
		int idx2 = convStatusIdToIdx(idx);
		idx2 = getButtonIndex(idx2);

		final int pattern = idx2 & 0x0f;
		final int colorRaw = idx2 & 0xf0;
		final int color = convertColor(colorRaw);

		if (RGBLED_COLOR_INVALID == color) {
			LogWrapper.w(10, tag,
					"setGridLkButton illigal color");
			return -1;
		}
		final int key = convertPattern(pattern);
		if (RGBLED_PATTERN_INVALID == key) {
			LogWrapper.w(10, tag,
					"setGridLkButton illigal pattern");
			return -1;
		}

		// The button is checked only after the status checks, so an invalid status is reported
		// first.
		if (null == btn) {
			LogWrapper.w(10, tag,
					"setGridLkButton button null");
			return -1;
		}
		_ledViewManager.add(btn, color, key, 0, mTheme);

		boolean enable = isButtonEnabled();
		btn.setEnabled(enable);

		return 0;
	}

	/**
	 * Set Theme
	 */
	public static void setTheme() {
		String theme = "0";

		PreferencesManager prefMan = new PreferencesManager(mActivity);
		String value = prefMan.readSetting(1, "DISP_THEME");

		// An empty DISP_THEME counts as "0". A non-numeric value is logged and also falls back to
		// 0.
		theme = (TextUtils.isEmpty(value)) ? "0" : value;

		try {
			mTheme = Integer.parseInt(theme);
		} catch (Exception e) {
			LogWrapper.e(10, "",
					"getTheme Exception=" + e.toString());

			mTheme = 0;
		}

		// Theme 0 is white and 1 black. Any other number is reset to 0 so getTheme and the applied
		// style agree.
		switch (mTheme) {
			case 0:
				mActivity.setTheme(R.style.PhoneTheme_white);
				break;
			case 1:
				mActivity.setTheme(R.style.PhoneTheme_black);
				break;
			default:
				mTheme = 0;
				mActivity.setTheme(R.style.PhoneTheme_white);
				break;
		}
	}

	public int getTheme() {
		return mTheme;
	}

	public void setPartsVisibility(int resId, int visibility)
	{
		// The view is cast to Button, so the ID must name a Button or be absent.
		View btn = (Button) mActivity.findViewById(resId);
		if(btn != null)
		{
			btn.setVisibility(visibility);
		}
	}
	private void setPartsEnable(int id, boolean setenable) {
		Button btn;
		// Views not present in the layout are skipped.
		btn = (Button) mActivity.findViewById(id);
		if (null != btn) {
			btn.setEnabled(setenable);
		}
	}

	/**
	 * To keep the instruction of  a LED lamp Type
	 *
	 * @param mLinekey : LED Lamp
	 */
	public boolean checkButtonKeep(LEDView mLinekey) {
		// Compares the view's current color and status with those converted from the stored
		// LED_STATUS value. It queues a redraw and returns true only when they differ.
		int byType = mLinekey.getType();
		int byColor = mLinekey.getColor();
		int byStatus = mLinekey.getStatus();
		int dIdx;
		int dColor;
		int dStatus;
		boolean dChg = false;

		switch (byType) {
			// For a line key, finds the LK_BUTTON position whose displayed button is this view.
			// That position is the slot, or -1 when no button matches.
			case 0: //LineKey
				DefineElement element = new DefineElement();
				int cnt2;
				String nStr;
				String[] LKDisp = B_HELPER.getPreferenceLKDisp();
				for (dIdx = 0; dIdx < element.LK_BUTTON.length; dIdx++) {
					if (-1 == element.LK_BUTTON[dIdx]) {
						continue;
					}

					nStr = LKDisp[dIdx];
					if (TextUtils.isEmpty(nStr)) {
						nStr = String.valueOf(dIdx + 1);
					}

					if (nStr.equals("0")) {
						continue;
					}

					cnt2 = Integer.parseInt(nStr) - 1;

					LEDView btn = (LEDView) mActivity.findViewById(element.LK_BUTTON_ID[cnt2]);
					if (mLinekey == btn) {
						break;
					}
				}
				if (dIdx == element.LK_BUTTON.length) {
					dIdx = -1;
				}
				break;
			// Types 1 to 5 map straight to their slots. Type 6 and any other type fall to -1, so
			// those views are never refreshed here.
			case 1: //BtnEnter
				dIdx = SET_IDX;
				break;
			case 2: //BtnSpk
				dIdx = SPK_IDX;
				break;
			case 3: //BtnMute
				dIdx = MUTE_IDX;
				break;
			case 4: //BtnReserve
				dIdx = HOLD_IDX;
				break;
			case 5://Extension key
				dIdx = EXT_IDX;
				break;
			default:
				dIdx = -1;
				break;
		}

		if (-1 != dIdx) {

			int value;
			value = DisplayController.getButtonIndex(dIdx);
			final int pattern = value & 0x0f;
			final int colorRaw = value & 0xf0;
			dColor = convertColor(colorRaw);
			dStatus = convertPattern(pattern);

			// The view is re-queued with the stored values and its own type and the current theme.
			if ((byColor != dColor) || (byStatus != dStatus)) {
				_ledViewManager.add(mLinekey, dColor, dStatus, byType, getTheme());
				dChg = true;
			}
		}
		return dChg;
	}

}
