/*
 * Hosts a preference fragment that lists eight user ring slots. On each onResume, every slot's
 * summary shows the name stored under USERRING1 to USERRING8, or a "no settings" text when the
 * value is empty, so edits made elsewhere show on return. Clicking a slot takes the slot number
 * from the preference key "XMLKEY_USERRING:n" and opens UserRingChgDelActivity with the storage
 * key and a full-width index label. A receiver for ACTIVITY_FINISH closes the host activity.
 */
package com.solvario.a1mobile.setting;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

/**
 * ユーザリング設定画面用親アクティビティ。
 * ユーザリング設定画面を表示するための、フラグメントの生成を行う。
 */
public class UserRingActivity extends PreferenceActivity {
	/****************************************************************************
	 * pulic method
	 ****************************************************************************/
	/**
	 * 生成時に呼び出される
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FragmentManager fragmentManager = getFragmentManager();
	    UserRingFragment userRingFragment = new UserRingFragment();
	    FragmentTransaction transaction = fragmentManager.beginTransaction();
	    // The fragment is placed into android.R.id.content, so it takes the activity's whole
	    // content area.
	    transaction.replace(android.R.id.content, userRingFragment);
	    transaction.commit();
	}
	
	/****************************************************************************
	 * local class
	 ****************************************************************************/
	/**
	 * ユーザリング設定画面のフラグメントクラス
	 * このクラスの表示イベントを受けて、ユーザリング設定画面を表示します。
	 */
	public static class UserRingFragment extends PreferenceFragment {
		/****************************************************************************
		 * data
		 ****************************************************************************/
		private static final String TAG = "UserRingActivity";
		/**
		 * Has the same value as TAG; the receiver code logs with this one and onActivityResult
		 * logs with TAG.
		 */
		private static final String tag = "UserRingActivity";
		// ユーザリング登録数
	    private static final int UR_MAXNUM = 8;
	    /**
	     * Stored values use this prefix plus the slot number (slot 3 is "USERRING3"), while the
	     * XML preferences are keyed "XMLKEY_USERRING:3".
	     */
	    private static final String KEYSTR_USERRING = "USERRING";
        private EventReceiver mReceiver = null;
		
		/****************************************************************************
		 * pulic method
		 ****************************************************************************/
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        Utility utility = new Utility();
			getActivity().getWindow().setBackgroundDrawableResource(utility.getBackGroundColor(utility.getTheme(getActivity())));
	        getActivity().setTheme(utility.getStyle(utility.getTheme(getActivity())));
	        // The XML must be loaded before the loop below, because findPreference returns entries
	        // only from the loaded hierarchy.
	        addPreferencesFromResource(R.xml.userring_activity);
	        
	        utility.setActionBarTitle(getActivity(), R.string.userring, 26);
	        
	        //ユーザリング設定のプリファレンス画面遷移時のリスナ処理
	        for(int i = 1; i < UR_MAXNUM + 1; i++) {
	        	// The resource must define keys XMLKEY_USERRING:1 through XMLKEY_USERRING:8; a
	        	// missing one makes screen null and the listener call throws.
	        	PreferenceScreen screen = (PreferenceScreen)findPreference("XMLKEY_USERRING:" + i);
	        	screen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	        		@Override
					public boolean onPreferenceClick(Preference preference) {
	        			return screen_user_OnPreferenceClick(preference);
					}
	        	});
	        }
	        setReceiver();
	    }
		
		/**
		 * ユーザリング設定一覧画面を表示する
		 * @return なし
		 */
		private void SummarySet() {
	        {
	            PreferenceScreen screen;
	            String str;

	            //ユーザリング
	            for(int i = 1; i < UR_MAXNUM + 1; i++) {
	            	String keystr = KEYSTR_USERRING + i;

	                //ユーザリング名称設定
	                str = Setting_func.ReadSetting(getActivity(), 1, keystr, ""); 
	                // Because the fallback is "", str is never null here, only empty.
	                if ( str.length() == 0 ) {
	                    str = getString(R.string.no_settings);
	                }
	                screen = (PreferenceScreen)findPreference("XMLKEY_USERRING:" + i);
	                screen.setSummary(str);
	            }
	        }
	    }
		
		/*
		 * onPreferenceClick用リスナ処理
		 */
	    public boolean screen_user_OnPreferenceClick(Preference preference) {
	    	// Key: XMLKEY_USERRING:Num
			String[] strkey = preference.getKey().split(":");
			if (strkey[1] == null) return false;
			int list_num = Integer.parseInt(strkey[1]);
			// Keeps list_num - 1 within the eight entries of idxstr; the listeners cover only
			// slots 1 to 8.
			if (list_num > UR_MAXNUM) return false;

			String[] idxstr = {
					"１", "２", "３", "４",
					"５", "６", "７", "８",
					};
			// For slot 3, this sends the key "USERRING3" and the label "３" to the detail screen.
			String setKey = KEYSTR_USERRING + list_num;
			Intent intent = new Intent(getActivity(),UserRingChgDelActivity.class); 
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("USERRING_KEY",setKey);
			intent.putExtra("USERRING_INDEX",idxstr[list_num - 1]);
			// The slot number serves as the request code; the result only reaches the log below,
			// and the summaries are refreshed by onResume instead.
			startActivityForResult(intent, list_num);
			return true;
		}
		
	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	super.onActivityResult(requestCode, resultCode, data);
	    	LogWrapper.d(20, TAG, "requestCode=" + requestCode + ", resultCode=" + resultCode);
	    }
		
		/**
		 * アクティビティが表示された場合に呼び出される
		 */
		@Override
		public void onResume() {
			// Summaries are rebuilt on each return to the screen, so a name changed or deleted in
			// UserRingChgDelActivity is shown without handling the activity result.
			SummarySet();
			super.onResume();
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			if (mReceiver != null) {
				// The receiver is registered on the host activity, so it must be removed through
				// that same activity.
				getActivity().unregisterReceiver(mReceiver);
			}
		}
		
		/**
	     * 起動アプリスイッチによるインテントを受信するレシーバを設定する
	     */
	    private void setReceiver() {
	    	LogWrapper.i(20, tag, "setReceiver");
	    	mReceiver = new EventReceiver();
	        IntentFilter filter = new IntentFilter();
	        filter.addAction("com.solvario.a1mobile.action.ACTIVITY_FINISH");
	        getActivity().registerReceiver(mReceiver, filter); 	
	    }
	    
	    //インテントのアクションにより処理を分岐する
	    private class EventReceiver extends BroadcastReceiver {
	    	@Override
	    	public void onReceive(Context context, Intent intent) {
	    		String action = intent.getAction();
	    		LogWrapper.i(20, tag, "onReceiver intent=" + action);

	    		if(action.equals("com.solvario.a1mobile.action.ACTIVITY_FINISH")) {
	    			// Finishing the host activity also destroys this fragment, and that runs the
	    			// unregister in onDestroy.
	    			getActivity().finish();
	    		} 
	    	}
	    }
		
	}
}
