package com.solvario.a1mobile.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.define.DefineSettingPref;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

/**
 * 端末設定画面Activity
 * Host activity whose content area is replaced by MainteOthersTermSettingFragment.
 */
public class MainteOthersTermSettingActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getFragmentManager().beginTransaction().replace(android.R.id.content, new MainteOthersTermSettingFragment()).commit();
	}

	/**
	 * Two entries, built in code:
	 * XMLKEY_TERMSET_INP switches TERM_LOCAL_SETTING ("1" on, "0" off). While it is off,
	 * NativeIf.updateSettingFromNative ignores updates of the TERM_LOCAL_SETTING_LIST keys, so
	 * imported settings leave this terminal's own addresses and ports alone.
	 * XMLKEY_TERMSET_EXP shows the current values of those TERM_LOCAL_SETTING_LIST keys.
	 */
	public static class MainteOthersTermSettingFragment extends PreferenceFragment
	{
		/** ログ用のタグ */
		private final static String tag = "MainteOthersTermSettingActivity";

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

			// No preference XML exists for this screen, so the entries are made here. They are not
			// persistent: the values live in the setting preferences read through Setting_func.
			PreferenceScreen root = getPreferenceManager().createPreferenceScreen(getActivity());

			CheckBoxPreference input = new CheckBoxPreference(getActivity());
			input.setKey(DefineSettingPref.XMLKEY_TERMSET_INP);
			input.setPersistent(false);
			input.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String value = ((Boolean) newValue) ? "1" : "0";
					LogWrapper.i(20, tag, "TERM_LOCAL_SETTING=" + value);
					return Setting_func.settingChange(getActivity(), 1, DefineSettingPref.TERM_LOCAL_SETTING, value, true);
				}
			});
			root.addPreference(input);

			Preference output = new Preference(getActivity());
			output.setKey(DefineSettingPref.XMLKEY_TERMSET_EXP);
			output.setPersistent(false);
			output.setSelectable(false);
			root.addPreference(output);

			setPreferenceScreen(root);

			util.setActionBarTitle(getActivity(), R.string.terminal_setting_title, 26);

			// イベント受信のレシーバを設定
			setReceiver();
		}

		/**
		 * Runs again each time the screen returns to the front. It reapplies the theme, rereads
		 * the values and recolours the entry titles.
		 */
		@Override
		public void onResume() {
			super.onResume();

			Utility util = new Utility();
			int theme = util.getTheme(getActivity());
			int  background = util.getBackGroundColor(theme);
			int  style = util.getStyle(theme);

			getActivity().getWindow().setBackgroundDrawableResource(background);
			getActivity().setTheme(style);

			int textColor = getTextColor(theme);

			// 端末ローカル設定（未設定は無効）
			CheckBoxPreference input = (CheckBoxPreference)findPreference(DefineSettingPref.XMLKEY_TERMSET_INP);
			String localSet = Setting_func.ReadSetting(getActivity(), 1, DefineSettingPref.TERM_LOCAL_SETTING, "0");
			input.setChecked(localSet.equals("1"));
			input.setTitle(getColoredTitle(R.string.terminal_setting_inp_title, textColor));

			// 端末ローカル設定値: IPアドレス1～4, MACアドレス, DATA-PORT, SIP-PORT の順
			Preference output = findPreference(DefineSettingPref.XMLKEY_TERMSET_EXP);
			// Absent keys read as "".
			String[] values = Setting_func.ReadSetting(getActivity(), 1, DefineSettingPref.TERM_LOCAL_SETTING_LIST, null);
			String summary = getString(R.string.connect_main_ipaddr_title) + " : "
					+ values[0] + "." + values[1] + "." + values[2] + "." + values[3] + "\n"
					+ getString(R.string.connect_main_macaddr_title) + " : " + values[4] + "\n"
					+ getString(R.string.connect_main_dataport_title) + " : " + values[5] + "\n"
					+ getString(R.string.connect_main_sipport_title) + " : " + values[6];
			output.setTitle(getColoredTitle(R.string.terminal_setting_exp_title, textColor));
			output.setSummary(summary);
		}

		/**
		 * タイトル文字列に色を付ける
		 * @param resId 文字列リソースID
		 * @param color 文字色
		 * @return 色付きのタイトル
		 */
		private SpannableString getColoredTitle(int resId, int color) {
			SpannableString span = new SpannableString(getResources().getString(resId));
			// The colour span covers the whole title, from 0 to its length.
			span.setSpan(new ForegroundColorSpan(color), 0, span.length(), 0);
			return span;
		}

		/**
		 * テーマ別設定項目の色の設定
		 * @param theme テーマ（1:ブルー、それ以外:グレー）
		 * @return 文字色
		 */
		public int getTextColor(int theme) {
			int  ret;							// 色
			switch (theme){
			case 1:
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

		/**
		 * 終了処理
		 */
		@Override
		public void onDestroy() {
			super.onDestroy();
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
