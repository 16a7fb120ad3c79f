/*
 * Shows the import/export preference list, whose single handled entry opens
 * MainteOthersTermSettingActivity. The fragment applies the stored theme in onCreate and again in
 * onResume. In onResume it also recolors that entry's title through getTextColor, so returning
 * from the launched screen picks up whatever theme is stored at that moment. A receiver registered
 * on the host activity closes it when the shared finish action is broadcast, and onDestroy
 * unregisters it.
 */
package com.solvario.a1mobile.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

public class MainteOthersImportExportActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fragment replaces the contents of android.R.id.content, so it fills the whole
		// window.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new MainteOthersImportExportFragment()).commit();
	}

	public static class MainteOthersImportExportFragment extends PreferenceFragment
	{
		private final static String TAG = "OthersImportExportActivity";
		/** ログ用のタグ */
		private final static String tag = "MainteOthersImportExportActivity";

		private static final int REQCODE_TERMSETTING = 0;

		// イベント受信のレシーバ
		private EventReceiver mReceiver;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			Utility util = new Utility();
			int theme = util.getTheme(getActivity());
			int background = util.getBackGroundColor(theme);
			int style = util.getStyle(theme);

			getActivity().getWindow().setBackgroundDrawableResource(background);
			getActivity().setTheme(style);

			addPreferencesFromResource(R.xml.mainte_others_import_export_activity);

			util.setActionBarTitle(getActivity(), R.string.import_export_title, 26);

			PreferenceScreen screen;

			// The cast expects "XMLKEY_TERMSETTING" to be declared as a PreferenceScreen in
			// mainte_others_import_export_activity.
			screen = (PreferenceScreen)findPreference("XMLKEY_TERMSETTING");
			screen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					return screen_terminal_setteing_OnPreferenceClick(preference);
				}
			});

			// イベント受信のレシーバを設定
			setReceiver();
		}

		@Override
		public void onResume() {
			super.onResume();

			// The theme is read again on every resume instead of reusing the values from onCreate,
			// so a theme change made on another screen shows up here.
			Utility util = new Utility();
			int theme = util.getTheme(getActivity());
			int  background = util.getBackGroundColor(theme);
			int  style = util.getStyle(theme);

			getActivity().getWindow().setBackgroundDrawableResource(background);
			getActivity().setTheme(style);

			PreferenceScreen screen;
			screen = (PreferenceScreen)findPreference("XMLKEY_TERMSETTING");

			// The title is wrapped in a SpannableString so the color can be attached to the text
			// itself before it is handed to setTitle.
			SpannableString span = new SpannableString( getResources().getString(R.string.terminal_setting_title));

			// The span runs from 0 to the full length, so every character of the title takes the
			// theme color.
			span.setSpan(new ForegroundColorSpan(getTextColor(util.getTheme(getActivity()))), 0, span.length(), 0 );

			screen.setTitle(span);
		}



		/**
		 * テーマ別設定項目の色の設定
		 * @param theme テーマ（1:ブルー、それ以外:グレー）
		 * @return 文字色
		 */
		public int getTextColor(int theme) {
			int  ret;							// 色
			// For example, theme 1 gives theme_blue_text, while 0, 2 or any other value falls to
			// the default and gives theme_gray_text.
			switch (theme){
			case 1:
				// Context.getColor exists only from API 23 (M), so older versions go through
				// Resources.getColor instead.
				ret = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)?
						getContext().getColor(R.color.theme_blue_text):
							getResources().getColor(R.color.theme_blue_text);

				break;
			default:
				 ret = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)?
						getContext().getColor(R.color.theme_gray_text):
							getResources().getColor(R.color.theme_gray_text);

				break;
			}

			return ret;
		}


		private boolean screen_terminal_setteing_OnPreferenceClick(Preference preference) {
			Intent intent = new Intent(getActivity(), MainteOthersTermSettingActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			// The result returns to onActivityResult, which only logs it.
			startActivityForResult(intent, REQCODE_TERMSETTING);

			return true;
		}


		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			LogWrapper.d(20, TAG, "requestCode=" + requestCode
					+ ", resultCode=" + resultCode);

		}

		/**
		 * 終了処理
		 */
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Unregisters from the same host activity the receiver was registered on in
			// setReceiver.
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
