/*
 * Stores and reads string values in one of two SharedPreferences files, chosen by an integer mode
 * (0 for the STATUS file, 1 for the SETTING file), and reads raw system settings. The preference
 * handles are static and filled by setInitSharedPreferences. The context is static and set by the
 * constructor or setInitSettingContext. Every read or write gives -1 or null until both have
 * succeeded. One fair single-permit semaphore, shared by all instances, serializes the reads and
 * writes of these files. The notify variants also pass committed values to native code, and the
 * single-key one can post a line-key redraw to the receiver handler.
 */
package com.solvario.a1mobile.database;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.solvario.a1mobile.controller.DisplayController;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.receiver.Receiver;
import com.solvario.a1mobile.setting.Setting_func;
import com.solvario.a1mobile.util.LogWrapper;

import java.util.concurrent.Semaphore;

public class PreferencesManager {
	private static final String tag = "PreferenceManager";

	/**
	 * File names opened by setInitSharedPreferences: mode 0 reads and writes DATABASE_STATUS and
	 * mode 1 reads and writes DATABASE_SETTING.
	 */
	private static final String DATABASE_STATUS = "STATUS";

	private static final String DATABASE_SETTING = "SETTING";
	/**
	 * Shared by every instance; the methods only check it for null, and each constructor call or
	 * setInitSettingContext call replaces it.
	 */
	public static Context mContext;

	/**
	 * Reassigned by every read or write to the handle for that call's mode, so it only reflects
	 * the most recent call.
	 */
	private SharedPreferences	mPreferences;
	/**
	 * Both handles stay null until setInitSharedPreferences succeeds, and getSharedPreferences
	 * then returns null for either mode.
	 */
	public static SharedPreferences	status_pref;
	public static SharedPreferences	setting_pref;

	/* セマフォ */
	private static final int AVAILABLE = 1;
	/**
	 * One permit gives mutual exclusion between all readers and writers, and fairness grants
	 * waiting threads the permit in arrival order.
	 */
	private static final Semaphore pref_sem = new Semaphore(AVAILABLE, true);

	/**
	 * Key names for stored entries; HATID_POPUP has the same key string as HATID_DISP, so both
	 * name one stored entry.
	 */
	public final String DEN_DISP_PRIORITY = "DEN_DISP_PRIORITY";
	public final String INTERNAL_USERRING = "INTERNAL_USERRING";			// 内線着信
	public final String OUTSIDE_USERRING = "OUTSIDE_USERRING";				// 外線着信
	public final String REPRESENT_USERRING = "REPRESENT_USERRING";			// 代表着信
	public final String DOORPHONE_USERRING = "DOORPHONE_USERRING";			// ドアホン着信
	public final String HT_USERRING = "HT_USERRING";						// 取次着信

	public final String ST_LEVEL = "ST_LEVEL";
	/**
	 * LK_DISP1 to LK_DISP36 and LK_LABEL1 to LK_LABEL36 are per-key entries numbered 1 to 36.
	 */
	public final String LK_DISP1 = "LK_DISP1";
	public final String LK_DISP2 = "LK_DISP2";
	public final String LK_DISP3 = "LK_DISP3";
	public final String LK_DISP4 = "LK_DISP4";
	public final String LK_DISP5 = "LK_DISP5";
	public final String LK_DISP6 = "LK_DISP6";
	public final String LK_DISP7 = "LK_DISP7";
	public final String LK_DISP8 = "LK_DISP8";
	public final String LK_DISP9 = "LK_DISP9";
	public final String LK_DISP10 = "LK_DISP10";
	public final String LK_DISP11 = "LK_DISP11";
	public final String LK_DISP12 = "LK_DISP12";
	public final String LK_DISP13 = "LK_DISP13";
	public final String LK_DISP14 = "LK_DISP14";
	public final String LK_DISP15 = "LK_DISP15";
	public final String LK_DISP16 = "LK_DISP16";
	public final String LK_DISP17 = "LK_DISP17";
	public final String LK_DISP18 = "LK_DISP18";
	public final String LK_DISP19 = "LK_DISP19";
	public final String LK_DISP20 = "LK_DISP20";
	public final String LK_DISP21 = "LK_DISP21";
	public final String LK_DISP22 = "LK_DISP22";
	public final String LK_DISP23 = "LK_DISP23";
	public final String LK_DISP24 = "LK_DISP24";
	public final String LK_DISP25 = "LK_DISP25";
	public final String LK_DISP26 = "LK_DISP26";
	public final String LK_DISP27 = "LK_DISP27";
	public final String LK_DISP28 = "LK_DISP28";
	public final String LK_DISP29 = "LK_DISP29";
	public final String LK_DISP30 = "LK_DISP30";
	public final String LK_DISP31 = "LK_DISP31";
	public final String LK_DISP32 = "LK_DISP32";
	public final String LK_DISP33 = "LK_DISP33";
	public final String LK_DISP34 = "LK_DISP34";
	public final String LK_DISP35 = "LK_DISP35";
	public final String LK_DISP36 = "LK_DISP36";
	public final String LK_LABEL1 = "LK_LABEL1";
	public final String LK_LABEL2 = "LK_LABEL2";
	public final String LK_LABEL3 = "LK_LABEL3";
	public final String LK_LABEL4 = "LK_LABEL4";
	public final String LK_LABEL5 = "LK_LABEL5";
	public final String LK_LABEL6 = "LK_LABEL6";
	public final String LK_LABEL7 = "LK_LABEL7";
	public final String LK_LABEL8 = "LK_LABEL8";
	public final String LK_LABEL9 = "LK_LABEL9";
	public final String LK_LABEL10 = "LK_LABEL10";
	public final String LK_LABEL11 = "LK_LABEL11";
	public final String LK_LABEL12 = "LK_LABEL12";
	public final String LK_LABEL13 = "LK_LABEL13";
	public final String LK_LABEL14 = "LK_LABEL14";
	public final String LK_LABEL15 = "LK_LABEL15";
	public final String LK_LABEL16 = "LK_LABEL16";
	public final String LK_LABEL17 = "LK_LABEL17";
	public final String LK_LABEL18 = "LK_LABEL18";
	public final String LK_LABEL19 = "LK_LABEL19";
	public final String LK_LABEL20 = "LK_LABEL20";
	public final String LK_LABEL21 = "LK_LABEL21";
	public final String LK_LABEL22 = "LK_LABEL22";
	public final String LK_LABEL23 = "LK_LABEL23";
	public final String LK_LABEL24 = "LK_LABEL24";
	public final String LK_LABEL25 = "LK_LABEL25";
	public final String LK_LABEL26 = "LK_LABEL26";
	public final String LK_LABEL27 = "LK_LABEL27";
	public final String LK_LABEL28 = "LK_LABEL28";
	public final String LK_LABEL29 = "LK_LABEL29";
	public final String LK_LABEL30 = "LK_LABEL30";
	public final String LK_LABEL31 = "LK_LABEL31";
	public final String LK_LABEL32 = "LK_LABEL32";
	public final String LK_LABEL33 = "LK_LABEL33";
	public final String LK_LABEL34 = "LK_LABEL34";
	public final String LK_LABEL35 = "LK_LABEL35";
	public final String LK_LABEL36 = "LK_LABEL36";
	public final String HATID_POPUP = "HATID_DISP";

	public final String DISP_THEME = "DISP_THEME";
	public final String LK_NUM = "LK_NUM";			// constant of linekey number
	public final String HATID_DISP = "HATID_DISP";	

	/**
	 * The stored key is "CALL_LINE", not the constant's name, so look-ups by value must use that
	 * string.
	 */
	public final String OUTGOING_LINE = "CALL_LINE";
	public final String CALL_LOG = "CALL_LOG";
	public final String AUTO_ACTIVE = "AUTO_ACTIVE";
	public final String LINE_KEY_MODE = "LINE_KEY_MODE";
	public final String DIAL_DISP = "DIAL_DISP";
	public final String WIFI_ACTIVE = "WIFI_ACTIVE";

	public PreferencesManager(Context context) {
		LogWrapper.d(10, tag, "PreferenceManager context="
				+ context);
		// CONTEXT_IGNORE_SECURITY is passed when creating the package context; if creation throws,
		// mContext becomes null and the instance's methods return -1 or null until a context is
		// set again.
		try {
			mContext = context.createPackageContext("com.solvario.a1mobile",
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			LogWrapper.e(10, tag,
					"createPackageContext NameNotFoundException:" + e.toString());
			mContext = null;
			return;
		} catch (NullPointerException e) {
			LogWrapper.e(10, tag,
					"createPackageContext NullPointerException:" + e.toString());
			mContext = null;
			return;
		}
		LogWrapper.d(10, tag, "PreferencesManager context="
				+ mContext);
	}

	private static void prefSemLock() {
		try {
			// Blocks until the single permit is free.
			pref_sem.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	private static void prefSemUnLock() {
		pref_sem.release();
	}

	// mode 0: STATUS, mode 1: SETTING
	private SharedPreferences getSharedPreferences(int mode) {
		LogWrapper.d(10, tag,
				"getSharedPreference mode=" + mode);
		SharedPreferences preferences;
		// Any mode other than 0 or 1 gives null, which callers turn into -1 or null.
		if (mode == 0) {
			preferences = status_pref;
		} else if (1 == mode) {
			preferences = setting_pref;
		} else {
			return null;
		}
		LogWrapper.d(10, tag,
				"getSharedPreferences preferences=" + preferences);
		return preferences;
	}

	/**
	 * Writes one string synchronously. Returns 0 when commit succeeds, and -1 for no context, an
	 * unknown or unopened mode, or a failed commit.
	 */
	public int updateSetting(int mode, String element, String data) {
		if (mContext == null) {
			return -1;
		}
		mPreferences = getSharedPreferences(mode);
		if (mPreferences == null) {
			return -1;
		}
		prefSemLock();
		SharedPreferences.Editor editor = mPreferences.edit();
		LogWrapper.i(10, tag, "updateSetting mode=" + mode
				+ ", element=" + element + ", data=" + data);
		editor.putString(element, data);

		// The permit is released on both branches so a failed commit does not block later callers.
		if (editor.commit()) {
			prefSemUnLock();
			return 0;
		} else {
			prefSemUnLock();
			return -1;
		}
	}

	/**
	 * All pairs go into one editor and one commit, so they are stored together or not at all; each
	 * row must hold key at index 0 and value at index 1, and a repeated key keeps its last value.
	 */
	public int updateSetting(int mode, String[][] settings) {
		if (mContext == null) {
			return -1;
		}
		mPreferences = getSharedPreferences(mode);
		if (mPreferences == null) {
			return -1;
		}
		prefSemLock();
		SharedPreferences.Editor editor = mPreferences.edit();
		for (int i = 0; i < settings.length; i++) {
			LogWrapper.i(10, tag, "updateSetting mode=" + mode
					+ ", element=" + settings[i][0] + ", data="
					+ settings[i][1]);
			editor.putString(settings[i][0], settings[i][1]);
		}
		if (editor.commit()) {
			prefSemUnLock();
			return 0;
		} else {
			prefSemUnLock();
			return -1;
		}
	}

	/**
	 * Same write as the single-key updateSetting, without its log line, followed by side effects
	 * that run only after a successful commit.
	 */
	public int notifySetting(int mode, String element, String data,
			boolean isRcv) {
		if (mContext == null) {
			return -1;
		}
		mPreferences = getSharedPreferences(mode);
		if (mPreferences == null) {
			return -1;
		}
		prefSemLock();
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(element, data);

		if (editor.commit()) {
			prefSemUnLock();
			// Native code is told only after the permit is released and the value is committed.
			if (isRcv) {
				NativeIf.notifySettingFromJava(element, data);
			}
			// The redraw needs the tab controller. Line-key mode "1" selects the "tab_dial"
			// fragment, and any other mode selects "tab_linekey". For example, with mode "0" and
			// element "SYSDATA_RCV_COMPLETE", setLineKey is posted only if the "tab_linekey"
			// fragment is resumed.
			if(Receiver.mTabDisplayController != null){
				Fragment fragment = null;
				
				if(Setting_func.getLinekeyMode().equals("1")){
					fragment = DisplayController.mActivity.getSupportFragmentManager().findFragmentByTag("tab_dial");
				}else{
					fragment = DisplayController.mActivity.getSupportFragmentManager().findFragmentByTag("tab_linekey");
				}
				if(fragment!= null && fragment.isResumed() && element.equals("SYSDATA_RCV_COMPLETE")){
					// Posting runs setLineKey on the receiver handler's thread instead of the
					// caller's.
					Receiver.mHandler.post(new Runnable(){
						@Override
						public void run() {
							Receiver.mTabDisplayController.setLineKey();
						}
						
					});
				}
			}
			return 0;
		} else {
			prefSemUnLock();
			return -1;
		}

	}

	/**
	 * Commits all pairs at once, then, when isRcv is set, forwards each pair to native code in
	 * array order; this variant never posts a line-key redraw.
	 */
	public int notifySetting(int mode, String[][] settings, boolean isRcv) {
		if (mContext == null) {
			return -1;
		}
		mPreferences = getSharedPreferences(mode);
		if (mPreferences == null) {
			return -1;
		}
		prefSemLock();
		SharedPreferences.Editor editor = mPreferences.edit();
		for (int i = 0; i < settings.length; i++) {
			editor.putString(settings[i][0], settings[i][1]);
		}
		if (editor.commit()) {
			prefSemUnLock();
			if (isRcv) {
				for (int i = 0; i < settings.length; i++) {
					NativeIf.notifySettingFromJava(settings[i][0],
							settings[i][1]);
				}
			}
			return 0;
		} else {
			prefSemUnLock();
			return -1;
		}

	}

	/**
	 * Returns the stored string, or null if the key is missing, the context or mode handle is
	 * absent, or the key holds a non-string value.
	 */
	public String readSetting(int mode, String element) {
		LogWrapper.i(10, tag, "readSetting mode=" + mode
				+ ", element=" + element);
		String data;
		if (mContext == null) {
			return null;
		}
		mPreferences = getSharedPreferences(mode);
		if (mPreferences == null) {
			return null;
		}
		try {
			prefSemLock();
			data = mPreferences.getString(element, null);
			prefSemUnLock();
		} catch (ClassCastException e) {
			// The try block's release is skipped when getString throws, so the permit is released
			// here.
			prefSemUnLock();
			LogWrapper.e(10, tag,
					"ClassCastException:" + e.toString());
			return null;
		}
		LogWrapper.d(10, tag, "readSetting mode=" + mode
				+ ", element=" + element + ", data=" + data);

		return data;
	}

	/**
	 * Returns values in the same order as the keys. Missing keys give "" here, unlike null in the
	 * single-key read, and one non-string value makes the whole call return null.
	 */
	public String[] readSetting(int mode, String[] elment) {
		String[] data;
		if (mContext == null) {
			return null;
		}
		mPreferences = getSharedPreferences(mode);
		if (mPreferences == null) {
			LogWrapper.i(10, tag, "readSetting 4");
			return null;
		}
		data = new String[elment.length];
		try {
			prefSemLock();
			for (int i = 0; i < elment.length; i++) {
				data[i] = mPreferences.getString(elment[i], "");
			}
			prefSemUnLock();
		} catch (ClassCastException e) {
			prefSemUnLock();
			LogWrapper.e(10, tag,
					"ClassCastException:" + e.toString());
			return null;
		}
		return data;
	}

	/**
	 * Reads the system-wide Settings.System table through mContext's content resolver, not the
	 * preference files, and takes no semaphore; returns null when no context is set.
	 */
	public String readStringSettings(String key) {
		String value;

		LogWrapper.i(10, tag, "readStringSettings element=" + key);
		if (mContext == null) {
			return null;
		}

		ContentResolver mContentResolver = mContext.getContentResolver();
		value = Settings.System.getString(mContentResolver, key);

		return value;
	}

	/**
	 * Creates a restricted package context, stores it in the shared mContext and returns it; if
	 * the package is not found both become null, which disables every instance method.
	 */
	public static Context setInitSettingContext(Context context) {
		LogWrapper.i(10, tag, "setInitSettingContext");
		Context retContext = null;
		try {
			retContext = context.createPackageContext("com.solvario.a1mobile",
					Context.CONTEXT_RESTRICTED);
		} catch (PackageManager.NameNotFoundException e) {
			retContext = null;
		}
		mContext = retContext;
		return mContext;
	}

	/**
	 * Opens both preference files privately from the given context and returns true only if both
	 * handles are non-null.
	 */
	public static boolean setInitSharedPreferences(Context context) {
		LogWrapper.i(10, tag, "setInitSharedPreferences");
		boolean ret = true;
		if (null != context) {
			status_pref = context.getSharedPreferences(DATABASE_STATUS,
					Context.MODE_PRIVATE);
			setting_pref = context.getSharedPreferences(DATABASE_SETTING,
					Context.MODE_PRIVATE);
		} else {
			ret = false;
		}
		// With a null context the earlier static handles are kept unchanged, but the result is
		// still false.
		if ((status_pref == null) || (setting_pref == null)) {
			ret = false;
		}
		return ret;
	}
}
