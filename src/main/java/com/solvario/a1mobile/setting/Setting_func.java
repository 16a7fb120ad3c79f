package com.solvario.a1mobile.setting;

import android.app.Activity;
import android.content.Context;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.database.PreferencesManager;
import com.solvario.a1mobile.define.Setting;
import com.solvario.a1mobile.util.LogWrapper;

import java.io.File;
import java.util.Locale;

/**
 * Static helpers that read, validate and write settings. Validators take the raw text from an
 * input field. The get*String variants return the normalized value to store, or null when the
 * input is rejected.
 */
public class Setting_func {
    private static final String TAG = "Setting_func";
    /**
     * Cache for getLinekeyMode(). It holds "" until setLinekeyMode() has run once.
     */
    private static String _linekey_mode = "";
	private static final String lightMode = "1";

	public static final int MATCHTYPE_URL = 1;
	public static final int MATCHTYPE_ALNUM = 2;
	// 変更時に初期化フラグを立てる設定キー
	private static final String settingResetKeys[] = { 
		"TEN_NUM",
		"MAIN_IPADDR1",
		"MAIN_IPADDR2",
		"MAIN_IPADDR3",
		"MAIN_IPADDR4",
		"MAIN_MACADDR",
		"MAIN_DATAPORT",
		"HATID_DISP",
		"MAIN_SIPPORT",
		"MAINTE_NAME",
		"MAINTE_PASS",
		"ACTIVE_RETRY",
		"PA_IPADDR1",
		"PA_IPADDR2",
		"PA_IPADDR3",
		"PA_IPADDR4",
		"PA_DATAPORT",
		"AUTO_ACTIVE",
		"LINE_KEY_MODE",
		"WIFI_ACTIVE",
	};
	
	public static boolean settingFileCheck(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            LogWrapper.w(20, TAG, path+" not exists.");
            return false; 
        }
        return true; 
    }

	/***
	 * getting the key values of preference 
	 * @param context
	 * @param mode the preference file, PREFERENCE_STATUS or PREFERENCE_SETTING
	 * @param keys keys for searching
	 * @param other other configuration user wishes to use. Can be null.
	 * @return the array having got searching result
	 */
	public static String[] ReadSetting(Context context, int mode, String[] keys, String[] other) {
		
		// When other is non-null it must be at least as long as keys, because it is indexed by the
		// same i.
		int key_len = keys.length;
		
		PreferencesManager preferencesManager = new PreferencesManager(context.getApplicationContext());
		String[] value_buf = preferencesManager.readSetting(mode, keys);
		if ( other != null ) {
			// If no value was set by preference screen, set default value.
			for ( int i = 0; i < key_len; i++ ) {
				// Both a missing value and an empty string fall back to the default.
				value_buf[i]=(value_buf[i]==null||value_buf[i].length()==0)? other[i] : value_buf[i];
			}
		}
		return value_buf;
	}


	/***
	 * getting the key values of preference 
	 * @param context
	 * @param mode the preference file, PREFERENCE_STATUS or PREFERENCE_SETTING
	 * @param key key for searching
	 * @param other other configuration user wishes to use. Can be null.
	 * @return the value having got searching result
	 */
	public static String ReadSetting(Context context,int mode,String key, String other) {
		PreferencesManager preferencesManager = new PreferencesManager(context.getApplicationContext());
		String value_buf = preferencesManager.readSetting(mode, key);
		if (other != null) {
			// A stored empty string counts as unset. With other = "" the result is therefore never
			// null.
			value_buf=(value_buf==null||value_buf.length()<=0)? other : value_buf;
		}
		return value_buf;
	}

	/**
	 * changing the key values of preferences
	 * @param context
	 * @param mode the preference file, PREFERENCE_STATUS or PREFERENCE_SETTING
	 * @param keyValues the array of key and value pairs for updating
	 * @param reflex passed through to the preferences manager
	 * @return the result
	 */
	public static boolean settingChange(Context context, int mode, String[][] keyValues, boolean reflex) {
		PreferencesManager preferencesManager = new PreferencesManager(context.getApplicationContext());
		int result = preferencesManager.notifySetting(mode, keyValues, reflex);
		// A nonzero result from notifySetting means nothing was changed, so the reset flag is left
		// alone.
		if ( result != 0 ) return false;
		
		// 初期化
		if ( mode == Setting.PREFERENCE_SETTING ) {
			// One matching key is enough. The first match raises the flag and stops the scan.
			for ( int i=0; i < keyValues.length; i++ ) {
				String key = keyValues[i][0];
				for ( int j = 0; j < settingResetKeys.length; j++ ) {
					if ( key.equals(settingResetKeys[j]) ) {
						// The flag is written under mode 0, not the mode being changed.
						ResetFlgEnable(context);
						return true;
					}
				}
			}
		}
		return true;
	}

	/***
	 * changing the key values of preference 
	 * @param context
	 * @param mode the preference file, PREFERENCE_STATUS or PREFERENCE_SETTING
	 * @param key key for searching
	 * @param value value for updating
	 * @param reflex passed through to the preferences manager
	 * @return the result
	 */
	public static boolean settingChange(Context context,int mode,String key, String value,boolean reflex) {

		// Rejected before any write, so the store and the reset flag stay unchanged.
		if( key == null || value == null){
			LogWrapper.e(20, TAG, "settingChange : arguments are invalid!!!");
			return false;
		}
		PreferencesManager preferencesManager = new PreferencesManager(context.getApplicationContext());
		int result = preferencesManager.notifySetting(mode, key, value, reflex);
		if ( result != 0 ) return false;

		// 初期化
		if ( mode == Setting.PREFERENCE_SETTING ) {
			for ( int j = 0; j < settingResetKeys.length; j++ ) {
				if ( key.equals(settingResetKeys[j]) ) {
					ResetFlgEnable(context);
					break;
				}
			}
		}
		return true;
	}
	
	
	/**
	 * Exact, case-sensitive membership test against a resource value list.
	 */
	private static boolean checkSettingRange(String[] check_array,String chkstr) {
		boolean is_return = false;
		
		int array_len = check_array.length;
		
		for (int i = 0; i < array_len; i++) {
			if (chkstr.equals(check_array[i])) {
				is_return = true;
				break;
			}
		}
		return is_return;
    }
	
	
	/**
	 * parseInt accepts a leading sign and leading zeros. "-0" and "007" both pass a 0..255 check
	 * as 0 and 7. A value outside int range fails here as a NumberFormatException.
	 */
	private static boolean checkSettingRange(String chkstr, int chk_min, int chk_max) {
		boolean is_return = false;
		
		int num = 0;
		try {
			num = Integer.parseInt(chkstr);
		} catch (NumberFormatException e) {
			LogWrapper.w(20, TAG, e.toString());
			e.printStackTrace();
			return false;
		}
		if ((chk_min <= num) && (num <= chk_max)) {
			is_return = true;
		} else {
			is_return = false;
		}
		
		return is_return;
	}
	
	
	/**
	 * Checks the character count, not numeric digits. Both bounds are inclusive.
	 */
	private static boolean checkSettingDigit(String chkstr, int digit_min, int digit_max) {
		boolean is_return = false;
		
		
		if (chkstr.length() < digit_min) {
			return false;
		}
		if (chkstr.length() > digit_max) {
			return false;
		} else {
			is_return = true;
		}
		
		return is_return;
    }
	
	private static boolean checkSettingDigit(String chkstr, int digit) {
		boolean is_return = false;
		
	
		 if (chkstr.length() == digit) {
			is_return = true;
		} else {
			is_return = false;
		}
		
		return is_return;
	}
	
	/**
	 * ＩＰアドレスチェック処理
	 * @param chkstr 入力データ
	 * @return true=入力データＯＫ / false=入力データＮＧ
	 */
	public static boolean isIPAddr(String chkstr) {
		boolean is_return = false;
		
		// One octet only. Each of MAIN_IPADDR1..4 is checked separately.
		is_return = checkSettingRange(chkstr, 0, 255);
		if (is_return == false) {
			return false;
		}
		
		return is_return;
	}
	
	/**
	 * ＩＰアドレスチェック処理
	 * @param chkstr 入力データ
	 * @return チェック処理結果（チェック後のストリング）
	 */
	public static String getIPAddrString(String chkstr) {
		String ret_str = null;
		if (isIPAddr(chkstr)) {
			// Normalizes leading zeros: "010" is stored as "10".
			ret_str = String.valueOf(Integer.parseInt(chkstr));
		}
		
		return ret_str;
	}

	/**
	 * 半角英数字文字列チェック処理
	 * @param str 入力データ
	 * @param matchType MATCHTYPE_URL / MATCHTYPE_ALNUM
	 * @return true=入力データＯＫ / false=入力データＮＧ
	 */
	public static boolean isHalfSizeString(String str, int matchType) {
		boolean is_return = true;
		
		String pattern = "";
		switch (matchType) {
			case MATCHTYPE_URL:
				// Each character is matched one at a time against this single-character class.
				pattern = "[-_.!~*\\'()a-zA-Z0-9;\\/:\\@&+\\$]";		//URL
				break;
			case MATCHTYPE_ALNUM:
				pattern = "[a-zA-Z0-9]";							//英数字
				break;
		}
		// An empty string passes. With an unknown matchType the pattern stays "", so every
		// character fails to match and any non-empty input is rejected.
		char[] chkstr = str.toCharArray();
		for (char single_char : chkstr) {
			char[] word ={single_char}; 
			if (!new String(word).matches(pattern)) {
				return false;
			}
		}
		
		return is_return;
	}
	
	/**
	 * 任意話中表示優先順位チェック処理
	 * @param chkstr 入力データ
	 * @param mode "1"の場合はライト用の選択肢で判定
	 * @return true=入力データＯＫ / false=入力データＮＧ
	 */
	public static boolean isDenDispPriority(Activity activity, String chkstr, String mode) {
		boolean is_return = false;
		String[] array_comparison = activity.getResources().getStringArray(R.array.den_disp_priority_values);
		// Only the exact string "1" selects the light list. mode must not be null.
		if(mode.equals(lightMode)) {
			array_comparison = activity.getResources().getStringArray(R.array.den_disp_priority_light_values);
		}
		is_return = checkSettingRange(array_comparison, chkstr);
		if (is_return == false) {
			return false;
		}
		
		return is_return;
	}
	
	/**
	 * ユーザリングファイル名指定処理
	 * @param chkstr 入力データ
	 * @return true=入力データＯＫ / false=入力データＮＧ
	 */
	public static boolean isURFileName(String chkstr) {
		boolean is_return = true;
		
		// The rules are checked in order: at most 255 characters, no path separator, a
		// case-sensitive ".wav" suffix, and every character accepted by chkHalfWidth.
		if (chkstr.length() > 255) {
			is_return = false;
		} else {
			if (chkstr.indexOf(File.separatorChar) != -1) {
				is_return = false;
			} else {
				if (!chkstr.endsWith(".wav")) {
					is_return = false;
				} else {
					for (int i = 0; i < chkstr.length(); i++) {
						if (!chkHalfWidth(chkstr.charAt(i))) {
							is_return = false;
							break;
						}
					}
				}
			}
		}
		
		return is_return;
	}
	
	/**
	 * 本装置電話番号チェック処理
	 * @param chkstr 入力データ
	 * @return true=入力データＯＫ / false=入力データＮＧ
	 */
	public static boolean isTenNum(String chkstr) {
		boolean is_return = false;
		
	  
    	// Range 0..9999. TENNumDetailActivity shows the same bounds in its error message.
    	is_return = checkSettingRange(chkstr, 0, 9999);
    	if (is_return == false) {
    		return false;
    	}
		
		return is_return;
	}
	
	/**
	 * 本装置電話番号チェック処理
	 * @param chkstr 入力データ
	 * @return チェック処理結果（チェック後のストリング）
	 */
	public static String getTenNumString(String chkstr) {
		String ret_str = null;
		if (isTenNum(chkstr)) {
			ret_str = String.valueOf(Integer.parseInt(chkstr));
		}
		
		return ret_str;
	}

	/**
	 * 本装置MACアドレスチェック処理
	 * @param chkstr 入力データ
	 * @return チェック処理結果（チェック後のストリング）
	 */
	public static String getMainMacAddrString(String chkstr) {
		// Exactly 12 characters, read as six hex pairs.
		if (checkSettingDigit(chkstr, 12) == false) {
			return null;
		}
		
		try {
			// The bytes are parsed only to prove that every pair is valid hex. They are then
			// discarded.
			byte[] macAddr = new byte[chkstr.length() / 2];
			for (int i = 0; i < macAddr.length; ++i) {
				String hexStr = chkstr.substring(i * 2, (i + 1) * 2);
				if (Character.digit(hexStr.charAt(0), 16) < 0) {
					throw new NumberFormatException("For input string: \"" + hexStr + "\"");
				}
				macAddr[i] = (byte) (Integer.parseInt(hexStr, 16));
			}
		} catch (NumberFormatException e) {
			LogWrapper.w(20, TAG, e.toString());
			e.printStackTrace();
			return null;
		}
		
		// Fixed locale so upper-casing does not vary with the device language. For example,
		// "00a0c9141f2b" becomes "00A0C9141F2B".
		return chkstr.toUpperCase(Locale.ENGLISH);
	}
	
	/**
	 * 本装置データポートチェック処理
	 * @param chkstr 入力データ
	 * @return true=入力データＯＫ / false=入力データＮＧ
	 */
	public static boolean isMainDataPort(String chkstr) {
		boolean is_return = false;
		  
    	// The main unit's port must be 1024..65535, while the PA port below also allows 0..1023.
    	is_return = checkSettingRange(chkstr, 1024, 65535);
    	if (is_return == false) {
    		return false;
    	}
		
		return is_return;
	}
	
	/**
	 * 本装置データポートチェック処理
	 * @param chkstr 入力データ
	 * @return チェック処理結果（チェック後のストリング）
	 */
	public static String getMainDataPortString(String chkstr) {
		String ret_str = null;
		if (isMainDataPort(chkstr)) {
			ret_str = String.valueOf(Integer.parseInt(chkstr));
		}
		
		return ret_str;
	}
	
	/**
	 * 収容装置データポートチェック処理
	 * @param chkstr 入力データ
	 * @return true=入力データＯＫ / false=入力データＮＧ
	 */
	public static boolean isPaDataPort(String chkstr) {
		boolean is_return = false;
		  
    	is_return = checkSettingRange(chkstr, 0, 65535);
    	if (is_return == false) {
    		return false;
    	}
		
		return is_return;
	}
	
	/**
	 * 収容装置データポートチェック処理
	 * @param chkstr 入力データ
	 * @return チェック処理結果（チェック後のストリング）
	 */
	public static String getPaDataPortString(String chkstr) {
		String ret_str = null;
		if (isPaDataPort(chkstr)) {
			ret_str = String.valueOf(Integer.parseInt(chkstr));
		}
		
		return ret_str;
	}
	
	/**
	 * HAT-ID検索結果表示有無チェック処理
	 * @param chkstr 入力データ
	 * @return true=入力データＯＫ / false=入力データＮＧ
	 */
	public static boolean isHatIdSearch(Activity activity, String chkstr) {
		boolean is_return = false;
		String[] array_comparison = activity.getResources().getStringArray(R.array.hatid_search_values);
		is_return = checkSettingRange(array_comparison, chkstr);
		if (is_return == false) {
			return false;
		}
		return is_return;
	}
	
	/**
	 * 色テーマチェック処理
	 * @param chkstr 入力データ
	 * @return true=入力データＯＫ / false=入力データＮＧ
	 */
	public static boolean isTheme(Activity activity, String chkstr) {
		boolean is_return = false;
		String[] array_comparison = activity.getResources().getStringArray(R.array.theme_values);
		is_return = checkSettingRange(array_comparison, chkstr);
		if (is_return == false) {
			return false;
		}
		return is_return;
	}
	
	/**
	 * 収容装置登録確認再送間隔チェック処理
	 * @param chkstr 入力データ
	 * @return true=入力データＯＫ / false=入力データＮＧ
	 */
	public static boolean isRegisterRetry(Activity activity, String chkstr) {
		boolean is_return = false;
		String[] array_comparison = activity.getResources().getStringArray(R.array.register_retry_values);
		is_return = checkSettingRange(array_comparison, chkstr);
		if (is_return == false) {
			return false;
		}
		return is_return;
	}
	
	/**
	 * 発信回線選択チェック処理
	 * @param chkstr 入力データ
	 * @return true=入力データＯＫ / false=入力データＮＧ
	 */
	public static boolean isOutgoingLine(Activity activity, String chkstr) {
		boolean is_return = false;
		String[] array_comparison = activity.getResources().getStringArray(R.array.outgoing_line_values);
		is_return = checkSettingRange(array_comparison, chkstr);
		if (is_return == false) {
			return false;
		}
		return is_return;
	}
	
	/**
	 * メンテナンスモード開始ユーザ名チェック処理
	 * @param chkstr 入力データ
	 * @return true=入力データＯＫ / false=入力データＮＧ
	 */
	public static boolean isMainteName(String chkstr) {
		boolean is_return = false;
		// Length 1..8 is checked first, so the character check never sees an empty string, which
		// it would accept.
		if (checkSettingDigit(chkstr, 1, 8) == false) {
			return false;
		}
		is_return = isHalfSizeString(chkstr, MATCHTYPE_ALNUM);
		if (is_return == false) {
			return false;
		}
		return is_return;
	}
	
	/**
	 * メンテナンスモード開始パスワードチェック処理
	 * @param chkstr 入力データ
	 * @return true=入力データＯＫ / false=入力データＮＧ
	 */
	public static boolean isMaintePass(String chkstr) {
		boolean is_return = false;
		if (checkSettingDigit(chkstr, 1, 8) == false) {
			return false;
		}
		is_return = isHalfSizeString(chkstr, MATCHTYPE_ALNUM);
		if (is_return == false) {
			return false;
		}
		return is_return;
	}
	
	/**
	 * ダイヤル発信表示設定の選択肢情報
	 * @param chkstr 入力データ
	 * @return true=入力データＯＫ / false=入力データＮＧ
	 */
	public static boolean isDialDisp(Activity activity, String chkstr) {
		boolean is_return = false;
		String[] array_comparison = activity.getResources().getStringArray(R.array.dial_disp_values);
		is_return = checkSettingRange(array_comparison, chkstr);
		if (is_return == false) {
			return false;
		}
		return is_return;
	}
	
	public static boolean isAutoActive(Activity activity, String chkstr) {
		boolean is_return = false;
		String[] array_comparison = activity.getResources().getStringArray(R.array.auto_active_values);
		is_return = checkSettingRange(array_comparison, chkstr);
		if (is_return == false) {
			return false;
		}
		return is_return;
	}
	
	public static boolean isLineKeyMode(Activity activity, String chkstr) {
		boolean is_return = false;
		String[] array_comparison = activity.getResources().getStringArray(R.array.line_key_mode_values);
		is_return = checkSettingRange(array_comparison, chkstr);
		if (is_return == false) {
			return false;
		}
		return is_return;
	}

	public static boolean isWifiActive(Activity activity, String chkstr) {
		boolean is_return = false;
		String[] array_comparison = activity.getResources().getStringArray(R.array.wifi_active_values);
		is_return = checkSettingRange(array_comparison, chkstr);
		if (is_return == false) {
			return false;
		}
		return is_return;
	}

	/**
	 * 設定完了の初期化を行うか判定
	 * @return true=初期化設定反映 / false=初期化反映しない
	 */
	public static boolean ResetFlgCheck(Context context) {
		boolean is_return = false;

		// DBチェック
		String flg = ReadSetting(context,0,"RESET_FLG","");
		if (flg.equals("1")) {
			is_return = true;
			LogWrapper.i(20,TAG,"[Read]Reset Flg Enable");
		}else {
			is_return = false;
			LogWrapper.i(20,TAG,"[Read]Reset Flg Disable");
		}
		return is_return;
	}



	/**
	 * 設定完了の初期化反映主張を無効化
	 */
	public static void ResetFlgDisable(Context context) {
		PreferencesManager preferencesManager = new PreferencesManager(context.getApplicationContext());
		int result = preferencesManager.updateSetting(0,"RESET_FLG","0");
		if(result!=0){
			LogWrapper.e(20,TAG,"[Write]Reset Flg Enable error");
		}
		LogWrapper.i(20,TAG,"[Write]Reset Flg Disable");
	}


	
	/**
	 * 設定完了の初期化反映主張を有効化
	 */
	public static void ResetFlgEnable(Context context) {
		PreferencesManager preferencesManager = new PreferencesManager(context.getApplicationContext());
		int result = preferencesManager.updateSetting(0,"RESET_FLG","1");
		if(result!=0){
			LogWrapper.e(20,TAG,"[Write]Reset Flg Enable error");
		}
		LogWrapper.i(20,TAG,"[Write]Reset Flg Enable");
	}

    public static void setLinekeyMode(Context context) {
        // When LINE_KEY_MODE is unset or empty, the cached value becomes "0".
        Setting_func._linekey_mode = Setting_func.ReadSetting(context, 1, "LINE_KEY_MODE", "0");
        LogWrapper.i(20, TAG, "set _linekey_mode : " + Setting_func._linekey_mode);
    }

    public static String getLinekeyMode() {
        return Setting_func._linekey_mode;
    }

	private static boolean chkHalfWidth(char chkbuf) {
		boolean is_return = true;

		// Accepts every char up to 0x7E, which includes control characters. It also accepts 0xA5,
		// 0x203E and the range 0xFF61..0xFF9F. Any other char fails.
		if (!((chkbuf <= 0x007e) 
		   || (chkbuf == 0x00a5) 
		   || (chkbuf == 0x203e) 
		   || (0xff61 <= chkbuf && chkbuf <= 0xff9f))) {
			is_return = false;
		}

		return is_return;
	}
		
	
}
