/*
 * Stores and reads integer values, such as the three volume keys, in the "STATUS" preferences file
 * of a package context. The context is recreated from the caller's Context on every call, and
 * nothing is cached between calls. Each method returns -1 when the context is null or the package
 * context cannot be created. Writes are committed synchronously and return 0 on success. Missing
 * keys read as the default 2, and updateIntSetting first checks readIntSetting, refusing the write
 * when it returns a negative number.
 */
package com.solvario.a1mobile.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.solvario.a1mobile.util.LogWrapper;

public class SettingManager {
	private static final String tag = "SettingManager";

	/**
	 * Despite the constant's name, the file opened is the one named "STATUS".
	 */
	private static final String DATABASE_SETTING = "STATUS";

	/**
	 * Returned by readIntSetting for any key that has no stored value.
	 */
	private static final int DEFAULT_VOLUME = 2;
	
	public static final String INIT = "Initialized";
	
	public static final String SPEAKER_VOL = "SPEAKER_VOLUME";
	public static final String HANDSET_VOL = "HANDSET_VOLUME";
	public static final String CALLING_VOL = "CALLING_VOLUME";
	
	/**
	 * Builds a package context from c on each call, with CONTEXT_IGNORE_SECURITY, and returns null
	 * if that fails.
	 */
	private SharedPreferences getSharedPreferences(Context c){
		LogWrapper.i(10, tag, "getSharedPreference");
		SharedPreferences preferences;
		
		Context mContext;
		try{
			mContext = c.createPackageContext("com.solvario.a1mobile", Context.CONTEXT_IGNORE_SECURITY);
		}catch(PackageManager.NameNotFoundException e){
			LogWrapper.e(10, tag, "createPackageContext NameNotFoundException:" + e.toString());
			return null;
		}catch(NullPointerException e){
			LogWrapper.e(10, tag, "createPackageContext NullPointerException:" + e.toString());
			return null;			
		}		
		preferences = mContext.getSharedPreferences(DATABASE_SETTING, Context.MODE_PRIVATE);
		LogWrapper.d(10, tag, "getSharedPreferences preferences=" + preferences + ", database=" + DATABASE_SETTING);
		return preferences;
	}
	
	/**
	 * Only checks that c is non-null: returns 0 if so and -1 if not; isRcv is only logged.
	 */
	public int initSetting(Context c, boolean isRcv){
		
		LogWrapper.i(10, tag, "initSetting=" + isRcv);
		
		int ret = 0;
		
		if(null == c){
			return -1;
		}
		
		return ret;
	}
	
	/**
	 * Writes the integer whether or not the key already exists.
	 */
	public int addIntSetting(Context c, String element, int data){
		LogWrapper.i(10, tag, "addSetting element=" + element + ", data=" + data);
		
		if(null == c){
			return -1;
		}		
		SharedPreferences mPreferences = getSharedPreferences(c);
		if(mPreferences == null){
			return -1;
		}
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(element, data);
		if(editor.commit()){
			return 0;
		}else{
			return -1;
		}		
	}
	
	public int updateIntSetting(Context c, String element, int data){
		LogWrapper.i(10, tag, "updateSetting element=" + element + ", data=" + data);
		
		if(null == c){
			return -1;
		}		
		SharedPreferences mPreferences = getSharedPreferences(c);
		if(mPreferences == null){
			return -1;
		}
		// A missing key reads as 2, so the update proceeds; a stored negative value such as -1
		// reads as negative and the update is refused.
		if(readIntSetting(c, element) < 0){
			return -1;
		}
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(element, data);
		if(editor.commit()){
			return 0;
		}else{
			return -1;
		}		
	}
	
	public int readIntSetting(Context c, String element){
		int data;
		LogWrapper.i(10, tag, "readSetting element=" + element);

		if(null == c){
			return -1;
		}		
		SharedPreferences mPreferences = getSharedPreferences(c);
		if(mPreferences == null){
			return -1;
		}
		
		try{
			// getInt throws ClassCastException when the key holds a non-integer value, which this
			// method reports as -1.
			data = mPreferences.getInt(element, DEFAULT_VOLUME);
		}catch(ClassCastException e){
			LogWrapper.e(10, tag, "ClassCastException:" + e.toString());
			return -1;
		}
		LogWrapper.d(10, tag, "readSetting element=" + element + ", data=" + data);		
		return data;		
	}
	
}
