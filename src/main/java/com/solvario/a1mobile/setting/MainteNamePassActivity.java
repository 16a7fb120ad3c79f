/*
 * Hosts a preference list that links to the maintenance name and password editors. The activity
 * only swaps MainteNamePassFragment into the content area. The fragment applies the stored theme,
 * loads the preference XML, and makes the "MAINTE_NAME" and "MAINTE_PASS" entries start
 * MainteNameActivity and MaintePasswordActivity. Results from those screens are only logged. A
 * receiver registered on the host activity closes it when the shared finish action arrives.
 */
package com.solvario.a1mobile.setting;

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

public class MainteNamePassActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// replace puts the fragment in android.R.id.content, so the preference list fills the
		// whole window.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new MainteNamePassFragment()).commit();
	}

	public static class MainteNamePassFragment extends PreferenceFragment
	{
		private final static String TAG = "MainteNamePassActivity";
		/** ログ用のタグ */
		private final static String tag = "MainteNamePassActivity";

		private static final int REQCODE_USER = 0;
		/**
		 * Shares the value 0 with REQCODE_USER; onActivityResult only logs the code, so nothing
		 * depends on telling the two launches apart.
		 */
		private static final int REQCODE_PASS = 0;

		// イベント受信のレシーバ
		private EventReceiver mReceiver;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			Utility util = new Utility();
			int theme = util.getTheme(getActivity());
			int background = util.getBackGroundColor(theme);
			int style = util.getStyle(theme);

			// Background and style both come from the same theme value, so the window and the
			// preference rows match.
			getActivity().getWindow().setBackgroundDrawableResource(background);
			getActivity().setTheme(style);
			addPreferencesFromResource(R.xml.mainte_name_pass_activity);

			util.setActionBarTitle(getActivity(), R.string.mainte_namepass_title, 26);

			PreferenceScreen screen;

			// The cast expects "MAINTE_NAME", and "MAINTE_PASS" below, to be declared as
			// PreferenceScreen entries in mainte_name_pass_activity.
			screen = (PreferenceScreen)findPreference("MAINTE_NAME");
			screen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					return screen_name_OnPreferenceClick(preference);
				}
			});

			screen = (PreferenceScreen)findPreference("MAINTE_PASS");
			screen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					return screen_pass_OnPreferenceClick(preference);
				}
			});

			// イベント受信のレシーバを設定
			setReceiver();
		}

		private boolean screen_name_OnPreferenceClick(Preference preference) {
			Intent intent = new Intent(getActivity(), MainteNameActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			// Launching from the fragment routes the result back to this fragment's
			// onActivityResult.
			startActivityForResult(intent, REQCODE_USER);

			// Returning true marks the click as handled.
			return true;
		}

		private boolean screen_pass_OnPreferenceClick(Preference preference) {

			Intent intent = new Intent(getActivity(), MaintePasswordActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			startActivityForResult(intent, REQCODE_PASS);

			return true;
		}


		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			// Logging is the only handling here, because the launched screens save their own
			// values.
			LogWrapper.d(20, tag, "requestCode=" + requestCode
					+ ", resultCode=" + resultCode);



		}

		/**
		 * 終了処理
		 */
		@Override
		public void onDestroy() {
			super.onDestroy();
			// The receiver was registered on the host activity in setReceiver, so it must be
			// unregistered from that same activity.
			if (mReceiver != null) {
				// イベント受信のレシーバを解除
				getActivity().unregisterReceiver(mReceiver);
			}
		}

		/**
		 * イベントを受信するレシーバを設定します。
		 */
		private void setReceiver() {
			LogWrapper.i(20, tag, "setReceiver");

			mReceiver = new EventReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.solvario.a1mobile.action.ACTIVITY_FINISH");
			getActivity().registerReceiver(mReceiver, filter);
		}

		/**
		 * 画面終了のイベントを受け取るレシーバです。
		 */
		private class EventReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				LogWrapper.i(20, tag, "onReceiver intent=" + action);

				if (action.equals("com.solvario.a1mobile.action.ACTIVITY_FINISH")) {
					// 画面終了
					getActivity().finish();
				}
			}
		}
	}
}
