/*
 * Hosts a preference-based maintenance screen. The activity only places MainteDetailFragment into
 * its content view. The fragment loads the preference XML, wires click handlers that launch
 * sub-screens for a result, and binds list preferences to values stored through Setting_func.
 * Summaries and list listeners are set up in onCreate and rebuilt in onResume through SummarySet,
 * so values edited in a child screen show up on return. Mode and line-key changes go through a
 * confirmation dialog and then InitializeActivity, whose result is shown by one of two nested
 * DialogFragments. A child result code of 2 or a finish broadcast closes the screen, and onDestroy
 * may open ResetActivity.
 */
package com.solvario.a1mobile.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvario.a1mobile.DialTactsActivity;
import com.solvario.a1mobile.R;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

/**
 * 保守モード画面Activity
 */
public class MainteDetailActivity extends PreferenceActivity {

    /**
     * Every call, including a re-creation with a saved state, commits a new MainteDetailFragment
     * through replace, so any fragment already in android.R.id.content is swapped for a fresh one
     * that rebuilds its preferences in its own onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 保守モード画面の表示
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new MainteDetailFragment())
                .commit();
    }
     /**
     * loggerTag文字列
     */
    private static final String TAG = "MainteDetailActivity";
    /**
     * 保守モード画面フラグメントクラス
     */
    public static class MainteDetailFragment extends PreferenceFragment {

        /** 内線番号編集一覧 */
        private static final int REQCODE_TENNUM = 0;
        /** メイン系 IP アドレス */
        private static final int REQCODE_IPADDR = 1;
        /** メイン系 MAC アドレス */
        private static final int REQCODE_MACADDR = 2;
        /** メイン系 DATA-PORT */
        private static final int REQCODE_DATAPORT = 3;
        /** 登録 SIP サイトの計 SIP PORT */
        private static final int REQCODE_SIPPORT = 4;
        /** 装置ログダウンロード */
        private static final int REQCODE_LOG = 5;
        /** 工場出荷状態リセット */
        private static final int REQCODE_FCT_RESET = 6;
        /** 他装置設定データインポート / エクスポート */
        private static final int REQCODE_IMPEXP = 7;
        /** 登録SIPユーザ名/パスワード REQコード*/
        private static final int REQCODE_ACCOUNT = 8;
        /** PA IP アドレス */
        private static final int REQCODE_PA_IPADDR = 9;
        /** PA DATA-PORT */
        private static final int REQCODE_PA_DATAPORT = 10;
        /** 動作モード変更 REQコード */
        private static final int REQCODE_INIT = 11;
        /** 回線キーモード変更 REQコード */
        private static final int REQCODE_ONETOUCH_CALLLOG_INIT = 12;

        private static final String tag = "MainteDetailActivity";
        /**
         * Assigned in setReceiver at the end of onCreate and released in onDestroy; the null check
         * there covers a fragment destroyed before registration ran.
         */
        private EventReceiver mReceiver;
        /**
         * 保守モード画面の表示を準備
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Must run before any findPreference call below. Each lookup is cast to
            // PreferenceScreen or ListPreference, so the XML must declare these keys with exactly
            // those types, or the cast or the following call fails here.
            addPreferencesFromResource(R.xml.mainte_detail_activity);

            // Called before any listener is wired; onDestroy later consults
            // Setting_func.ResetFlgCheck to decide whether to open ResetActivity.
            Setting_func.ResetFlgDisable(getActivity());

            ((PreferenceScreen) this.findPreference("XMLKEY_TENNUM")).setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        /**
                         * 内線番号編集一覧画面アクティビティの開始
                         */
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // The click logic is delegated to a named method so all screen
                            // launchers sit together; the returned true marks the click as
                            // handled.
                            return screen_TEN_num_OnPreferenceClick(preference);
                        }
                    }
            );

            ((PreferenceScreen) this.findPreference("XMLKEY_MAIN_IPADDR")).setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        /**
                         * IPアドレス設定画面アクティビティ開始
                         */
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                           return screen_ipaddr_OnPreferenceClick(preference);
                        }
                    }
            );

            ((PreferenceScreen) this.findPreference("MAIN_MACADDR")).setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        /**
                         * MACアドレス設定画面アクティビティ開始
                         * @return true
                         */
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            return screen_macaddr_OnPreferenceClick(preference);
                        }
                    }
            );

            ((PreferenceScreen) this.findPreference("MAIN_DATAPORT")).setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        /**
                         * データポート番号設定画面アクティビティ開始
                         */
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            return screen_dataport_OnPreferenceClick(preference);
                        }
                    }
            );

            ((PreferenceScreen) this.findPreference("XMLKEY_SIPPORT")).setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        /**
                         * SIP PORT設定画面アクティビティ開始
                         */
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            return screen_sipport_OnPreferenceClick(preference);
                        }
                    }
            );

            ((PreferenceScreen) this.findPreference("XMLKEY_NAMEPASS")).setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        /**
                         * 登録SIPユーザ名 / パスワード設定画面アクティビティ開始
                         */
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            return screen_namepass_OnPreferenceClick(preference);
                        }
                    }
            );

            ((PreferenceScreen) this.findPreference("XMLKEY_PA_IPADDR")).setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        /**
                         * PA IPアドレス設定画面アクティビティ開始
                         */
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            return screen_paipaddr_OnPreferenceClick(preference);
                        }
                    }
            );

            ((PreferenceScreen) this.findPreference("XMLKEY_PA_DATAPORT")).setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        /**
                         * PA DATA-PORT番号設定画面アクティビティ開始
                         */
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            return screen_padataport_OnPreferenceClick(preference);
                        }
                    }
            );

            // 動作モード変更
            ModeChange();

            ((PreferenceScreen) this.findPreference("XMLKEY_FCTINIT")).setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        /**
                         * 初期化設定画面
                         */
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // Opens the factory-reset screen rather than resetting anything
                            // directly from this click.
                            return screen_reset_OnPreferenceClick(preference);
                        }
                    }
            );

            ((PreferenceScreen) this.findPreference("XMLKEY_LOG")).setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        /**
                         * 装置ログダウンロード設定画面アクティビティ開始
                         */
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            return screen_log_OnPreferenceClick(preference);
                        }
                    }
            );

            // 内線番号検索の設定
            HatidSearchSet();

            ((PreferenceScreen) this.findPreference("XMLKEY_IMPEXP")).setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        /**
                         * 他装置設定データインポート オンクリックイベント
                         */
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            return screen_import_export_OnPreferenceClick(preference);
                        }
                    }
            );

            // 登録リトライ
            RegisterRetrySet();

            // 自動初期化
            AutoActiveSet();

            // 回線キーモード変更
            LineKeyModeSet();

            //Wifi時動作有効化
            WifiActiveSet();
            // Registration comes last, after every preference is bound, and is paired with
            // unregisterReceiver in onDestroy.
            setReceiver();

        }

        /**
         * 内線番号編集一覧画面アクティビティの開始
         */
        private boolean screen_TEN_num_OnPreferenceClick(Preference preference) {
                // startActivityForResult on the fragment routes the result back to this fragment's
                // onActivityResult under REQCODE_TENNUM. That code gets no dialog there, so only
                // the shared resultCode 2 check applies to it.
                Intent intent = new Intent(getActivity(), TENNumDetailActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                this.startActivityForResult(intent, REQCODE_TENNUM);
                return true;
        }

        /**
         * サマリーの設定
         */
        private void SummarySet() {
            // メイン系 IPアドレス・MACアドレス・DATA-PORT
            String strAddress;
            // The four octets are read separately and joined with dots, e.g. 192, 168, 0 and 10
            // give 192.168.0.10. With nothing stored, each part is the empty default and the
            // summary becomes three dots.
            String ipAddr1 = Setting_func.ReadSetting(getActivity(), 1, "MAIN_IPADDR1", "");
            String ipAddr2 = Setting_func.ReadSetting(getActivity(), 1, "MAIN_IPADDR2", "");
            String ipAddr3 = Setting_func.ReadSetting(getActivity(), 1, "MAIN_IPADDR3", "");
            String ipAddr4 = Setting_func.ReadSetting(getActivity(), 1, "MAIN_IPADDR4", "");
            strAddress = ipAddr1 + "." + ipAddr2 + "." + ipAddr3 + "." + ipAddr4;
            ((PreferenceScreen) this.findPreference("XMLKEY_MAIN_IPADDR")).setSummary(strAddress);

            // The MAC address and data port are shown exactly as stored, with an empty summary
            // when unset.
            String MACADDRAddr = Setting_func.ReadSetting(getActivity(), 1, "MAIN_MACADDR", "");
            ((PreferenceScreen) this.findPreference("MAIN_MACADDR")).setSummary(MACADDRAddr);

            String dataPortAddr = Setting_func.ReadSetting(getActivity(), 1, "MAIN_DATAPORT", "");
            ((PreferenceScreen) this.findPreference("MAIN_DATAPORT")).setSummary(dataPortAddr);

            // 内線番号編集一覧画面
            String tenNum = Setting_func.ReadSetting(getActivity(), 1, "TEN_NUM", "");

            ((PreferenceScreen) this.findPreference("XMLKEY_TENNUM")).setSummary(tenNum);

            // 内線番号検索の設定
            HatidSearchSet();

            // 登録リトライ
            RegisterRetrySet();

            // 動作モード変更
            ModeChange();

            // 自動初期化
            AutoActiveSet();

            // 回線キーモード変更
            LineKeyModeSet();

            //Wifi時動作有効化
            WifiActiveSet();

        }

        /**
         * IPアドレス設定画面アクティビティ開始
         */
        private boolean screen_ipaddr_OnPreferenceClick(Preference preference) {
            // Results from ConnectIPActivity return under REQCODE_IPADDR; onResume then refreshes
            // the IP summary through SummarySet.
            Intent intent = new Intent(getActivity(),
                    ConnectIPActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            this.startActivityForResult(intent, REQCODE_IPADDR);
            return true;
        }

        /**
         * MACアドレス設定画面アクティビティ開始
         */
        private boolean screen_macaddr_OnPreferenceClick(Preference preference) {
            Intent intent = new Intent(getActivity(),
                    ConnectIdentifierActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            this.startActivityForResult(intent, REQCODE_MACADDR);
            return true;
        }
        /**
         * データポート番号設定画面アクティビティ開始
         */
        private boolean screen_dataport_OnPreferenceClick(Preference preference) {
            Intent intent = new Intent(getActivity(),
                    ConnectPortActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            this.startActivityForResult(intent, REQCODE_DATAPORT);
            return true;
        }
        /**
         * 動作モード変更
         */
        private void ModeChange() {
            // Called from onCreate, SummarySet and the dialog's cancel button. Each call re-reads
            // MODE_CHANGE, redraws the summary and attaches a new listener that replaces the
            // previous one.
            ListPreference lpf;

            // モード変更選択
            lpf = (ListPreference) this.findPreference("MODE_CHANGE");
            // Read with an empty default so that the unset case can be detected and replaced
            // below.
            String modeStr = Setting_func.ReadSetting(getActivity(), 1, "MODE_CHANGE", "");
            // An empty stored value is treated as mode 0 and written back, so later reads and the
            // listener's comparison see "0" rather than an empty string.
            if (modeStr.equals("")) {
                modeStr = "0";
                Setting_func.settingChange(getActivity(), 1, "MODE_CHANGE", "0", true);
            }
            Resources r = getResources();
            // The stored value doubles as an index into the entries array: UpdateSummarySet picks
            // entry i when the value equals the decimal string of i.
            String[] arry = r.getStringArray(R.array.mode_change_entries);
            UpdateSummarySet(lpf, modeStr, arry);

            // Returning true below lets the ListPreference take the new value at once, before the
            // dialog is answered. The stored MODE_CHANGE setting changes only on OK, and cancel
            // calls ModeChange to restore the value and summary from it.
            lpf.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Resources r = getResources();
                    String[] key = r.getStringArray(R.array.mode_change_values);
                    // 動作モード選択
                    for (int i = 0; i < key.length; i++) {
                        // Only values found in mode_change_values are acted on; an unknown value
                        // opens no dialog but is still accepted, because true is returned.
                        if (key[i].equals(newValue)) {
                            String defModeStr = Setting_func.ReadSetting(getActivity(), 1, "MODE_CHANGE", "");
                            final String value = key[i];
                            // Reselecting the current mode, e.g. stored "1" and chosen "1", opens
                            // no dialog and starts no initialization.
                            if (!defModeStr.equals(value)) {
                                // 既存データを比べ、変更がある場合のみメッセージ表示
                                mode_change_dialog(value);
                            }
                            break;
                        }
                    }
                    return true;
                }
            });
        }

        /**
         * 動作モード変更ダイアログ.
         * @param value 選択した動作モードの値
         */
        private void mode_change_dialog(final String value) {
            // The builder is tied to the host activity; the dialog's buttons act on this fragment
            // through MainteDetailFragment.this.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("\u52d5\u4f5c\u30e2\u30fc\u30c9\u3092\u5909\u66f4\u3057\u305f\u5834\u5408\u3001\u521d\u671f\u5316\u3092\u884c\u3044\u307e\u3059\u3002");
            builder.setPositiveButton("OK", new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //  リストプリファレンスを取得
                    ListPreference lpf = (ListPreference) MainteDetailFragment.this.findPreference(
                            "MODE_CHANGE");
                    Resources r = getResources();
                    // OKを選択したら動作モードの値を変更
                    String[] arry = r.getStringArray(R.array.mode_change_entries);
                    // The new mode is saved before the summary update and before
                    // InitializeActivity is launched, so it is already stored when initialization
                    // starts.
                    Setting_func.settingChange(getActivity(), 1, "MODE_CHANGE", value , true);
                    // 概要を変更
                    UpdateSummarySet(lpf, value, arry);
                    // 動作モード変更初期化画面へ
                    Intent intent = new Intent(getActivity(),
                            InitializeActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    // INIT_KEY 2 with INIT_FLG_KEY true is what InitializeActivity receives from
                    // this flow; the line-key flow sends INIT_KEY 3 instead.
                    intent.putExtra("INIT_KEY", 2);
                    intent.putExtra("INIT_FLG_KEY", true);
                    // The result returns under REQCODE_INIT, which makes onActivityResult show
                    // ResultDialog.
                    MainteDetailFragment.this.startActivityForResult(intent, REQCODE_INIT);
                }
            });
            // Cancel only calls ModeChange, which reloads MODE_CHANGE and sets the list back,
            // undoing the value the ListPreference took when the change was accepted.
            builder.setNegativeButton("\u30ad\u30e3\u30f3\u30bb\u30eb", new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                // 動作モード変更を取消したら再設定
                ModeChange();
                }
            });
            // With setCancelable(false), a back press or an outside tap does not close the dialog,
            // so it ends only through the OK or cancel handler.
            builder.setCancelable(false);
            builder.show();
        }

        /**
         * PA IPアドレス設定画面アクティビティ開始
         */
        private boolean screen_paipaddr_OnPreferenceClick(Preference preference) {
            Intent intent = new Intent(getActivity(),
                    PaIPActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            this.startActivityForResult(intent, REQCODE_PA_IPADDR);
            return true;
        }
        /**
         * PA DATA-PORT番号設定画面アクティビティ開始
         */
        private boolean screen_padataport_OnPreferenceClick(Preference preference) {
            Intent intent = new Intent(getActivity(),
                    PaPortActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            this.startActivityForResult(intent, REQCODE_PA_DATAPORT);
            return true;
        }

        /**
         * 登録 SIP サイトの計 SIP PORT 設定画面アクティビティ開始
         */
        private boolean screen_sipport_OnPreferenceClick(Preference preference) {
            Intent intent = new Intent(getActivity(),
                    ConnectSipPortActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            this.startActivityForResult(intent, REQCODE_SIPPORT);
            return true;
        }

        /**
         * 工場出荷状態リセット
         */
        private boolean screen_reset_OnPreferenceClick(Preference preference){

            // The result arrives as REQCODE_FCT_RESET; a resultCode of 2 from
            // MainteFactoryResetActivity also finishes this screen.
            Intent intent = new Intent(getActivity(),
            MainteFactoryResetActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            this.startActivityForResult(intent, REQCODE_FCT_RESET);
            return true;
        }
        /**
         * 装置ログダウンロード設定画面アクティビティ開始
         */
        private boolean screen_log_OnPreferenceClick(Preference preference) {
            Intent intent = new Intent(getActivity(),
            MainteLogActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            this.startActivityForResult(intent, REQCODE_LOG);

            return true;
        }

        /**
         * 内線番号検索の設定
         */
        private void HatidSearchSet() {
             // 内線番号
            ListPreference lpf = (ListPreference) this.findPreference("HATID_DISP");
            // No default is written here. An empty or out-of-range stored value leaves the list
            // without a matched summary, because UpdateSummarySet then matches no index.
            String setResult = Setting_func.ReadSetting(getActivity(), 1, "HATID_DISP", "");
            Resources r = getResources();
            String[] arry = r.getStringArray(R.array.hatid_search_entries);

            UpdateSummarySet(lpf, setResult, arry);

            // Unlike a mode change, a choice here is saved at once with no confirmation, and the
            // summary is refreshed through the same index rule.
            lpf.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                 @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    Resources r = getResources();

                    String[] key = r.getStringArray(R.array.hatid_search_values);
                    String[] arry = r.getStringArray(R.array.hatid_search_entries);

                    // 内線番号検索選択
                    for (int i = 0; i < key.length; i++) {
                        // newValue is the chosen entry value; a value missing from
                        // hatid_search_values is accepted by the preference without being saved.
                        if (key[i].equals(newValue)) {
                            final String value = key[i];
                            Setting_func.settingChange(getActivity(), 1, "HATID_DISP", value, true);
                            UpdateSummarySet((ListPreference) preference, value, arry);
                            break;
                        }
                    }

                    return true;
                }
            });
        }
        /**
         * 他装置設定データインポート オンクリックイベント
         * @param preference
         * @return
         */
        public boolean screen_import_export_OnPreferenceClick(
            Preference preference) {
                Intent intent = new Intent(getActivity(),
                MainteOthersImportExportActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                this.startActivityForResult(intent, REQCODE_IMPEXP);

                return true;
        }

        /**
         * 登録リトライ
         */
        private void RegisterRetrySet() {
            // Retry values 20, 30 and 255 cannot be resolved by UpdateSummarySet, which treats a
            // value as an array index. They are therefore mapped to fixed entries 11, 12 and 13.
            // Any other value, such as "3", goes through the index rule and selects entry 3.
            ListPreference lpf = (ListPreference) this.findPreference("ACTIVE_RETRY");

            String setResult = Setting_func.ReadSetting(getActivity(), 1, "ACTIVE_RETRY", "");
            Resources r = getResources();
            String[] arry = r.getStringArray(R.array.register_retry_entries);

            // 概要変更
            if(setResult.equals("20")){
                // The value and summary are set directly here, because the index lookup would not
                // match these three values.
                lpf.setValue(String.valueOf(setResult));
                lpf.setSummary(arry[11]);
            }else if(setResult.equals("30")){
                lpf.setValue(String.valueOf(setResult));
                lpf.setSummary(arry[12]);
            }else if(setResult.equals("255")){
                lpf.setValue(String.valueOf(setResult));
                lpf.setSummary(arry[13]);
           }else{
                // Valid index strings resolve here; an empty or unknown value leaves the summary
                // unchanged.
                UpdateSummarySet(lpf, setResult, arry);
            }

           lpf.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                 @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    Resources r = getResources();

                    // key and arry are expected to line up, so key[11] to key[13] pair with the
                    // summaries arry[11] to arry[13] used for 20, 30 and 255.
                    String[] key = r.getStringArray(R.array.register_retry_values);
                    String[] arry = r.getStringArray(R.array.register_retry_entries);

                    // 登録リトライ
                    for (int i = 0; i < key.length; i++) {
                        // A value listed in register_retry_values is saved directly and its
                        // summary found by index. The else branches are tested at each index whose
                        // key does not match, so a 20, 30 or 255 reaches them at the first such
                        // index and stores key[11], key[12] or key[13] with the fixed summary.
                        if (key[i].equals(newValue)) {
                            final String value = key[i];
                            Setting_func.settingChange(getActivity(), 1, "ACTIVE_RETRY", value, true);
                            UpdateSummarySet((ListPreference) preference, value, arry);
                             break;
                        }
                        else if (newValue.equals("20")){
                            final String value = key[11];
                            Setting_func.settingChange(getActivity(), 1, "ACTIVE_RETRY", value, true);
                            ((ListPreference) preference).setValue(String.valueOf(value));
                            ((ListPreference) preference).setSummary(arry[11]);
                            break;
                        } else if (newValue.equals("30")){
                            final String value = key[12];
                            Setting_func.settingChange(getActivity(), 1, "ACTIVE_RETRY", value, true);
                            ((ListPreference) preference).setValue(String.valueOf(value));
                            ((ListPreference) preference).setSummary(arry[12]);
                            break;
                        } else if (newValue.equals("255")){
                            final String value = key[13];
                            Setting_func.settingChange(getActivity(), 1, "ACTIVE_RETRY", value, true);
                            ((ListPreference) preference).setValue(String.valueOf(value));
                            ((ListPreference) preference).setSummary(arry[13]);
                            break;
                        }
                    }

                    // true is returned whether or not anything was saved, so the ListPreference
                    // keeps the chosen value either way.
                    return true;
                }
            });
        }

        /**
         * 自動初期化
         */
        private void AutoActiveSet() {
            ListPreference lpf;

            // 自動初期化選択
            lpf = (ListPreference) this.findPreference("AUTO_ACTIVE");
            // The default passed is "0", yet an empty result is still mapped to "0" and written
            // back, so a stored empty string is replaced as well.
            String autoActive = Setting_func.ReadSetting(getActivity(), 1, "AUTO_ACTIVE", "0");
            if (autoActive.equals("")) {
                autoActive = "0";
                Setting_func.settingChange(getActivity(), 1, "AUTO_ACTIVE", "0", true);
            }
            Resources r = getResources();
            String[] arry = r.getStringArray(R.array.auto_active_entries);
            UpdateSummarySet(lpf, autoActive, arry);

            // A choice is saved immediately; values missing from auto_active_values are accepted
            // by the preference without being stored.
            lpf.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Resources r = getResources();
                    String[] key = r.getStringArray(R.array.auto_active_values);
                    String[] arry = r.getStringArray(R.array.auto_active_entries);

                    // 自動初期化選択
                    for (int i = 0; i < key.length; i++) {
                        if (key[i].equals(newValue)) {
                            final String value = key[i];
                            Setting_func.settingChange(getActivity(), 1, "AUTO_ACTIVE", value, true);
                            UpdateSummarySet((ListPreference) preference, value, arry);
                            break;
                        }
                    }
                    return true;
                }
            });
        }

        /**
         * 回線キーモード変更
         */
        private void LineKeyModeSet() {
            ListPreference lpf;

            // 回線キーモード変更
            lpf = (ListPreference) this.findPreference("LINE_KEY_MODE");
            // Unlike MODE_CHANGE, AUTO_ACTIVE and WIFI_ACTIVE, an empty value gets no default. The
            // list is cleared so that no entry appears selected until one is chosen.
            String lineModeStr = Setting_func.ReadSetting(getActivity(), 1, "LINE_KEY_MODE", "");

            if (lineModeStr.equals("")) {
                ((ListPreference) lpf).setValue("");
                ((ListPreference) lpf).setSummary("");
            }else{
                Resources r = getResources();
                String[] arry = r.getStringArray(R.array.line_key_mode_entries);

                UpdateSummarySet(lpf, lineModeStr, arry);
            }

            // Same pattern as ModeChange: true is returned so the preference takes the value now,
            // while the stored LINE_KEY_MODE changes only when the dialog's OK is pressed.
            lpf.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    Resources r = getResources();
                    String[] key = r.getStringArray(R.array.line_key_mode_values);
                    // 回線キーモードモード選択
                    for (int i = 0; i < key.length; i++) {
                        if (key[i].equals(newValue)) {
                            String defModeStr = Setting_func.ReadSetting(getActivity(), 1, "LINE_KEY_MODE", "");
                            final String value = key[i];
                            // With nothing stored, defModeStr is empty, so any first choice
                            // differs from it and opens the dialog.
                            if (!defModeStr.equals(value)) {
                                // 既存データを比べ、変更がある場合のみメッセージ表示
                                line_mode_change_dialog(value);
                            }

                            break;
                        }
                    }
                    return true;
                }
            });
        }

        /**
         * 回線キーモード変更ダイアログ.
         * @param value 選択した回線キーモードの値
         */
        private void line_mode_change_dialog(final String value) {
            // Mirrors mode_change_dialog, but launches InitializeActivity with INIT_KEY 3 and
            // returns under REQCODE_ONETOUCH_CALLLOG_INIT, so the outcome is shown by
            // ResultDialog_OneTouch_CallLog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setMessage("\u56de\u7dda\u30ad\u30fc\u30e2\u30fc\u30c9\u3092\u5909\u66f4\u3057\u305f\u5834\u5408\u3001\u30ef\u30f3\u30bf\u30c3\u30c1\u3068\u767a\u7740\u4fe1\u5c65\u6b74\u306e\u521d\u671f\u5316\u3092\u884c\u3044\u307e\u3059\u3002");

            builder.setPositiveButton("OK", new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //  リストプリファレンスを取得
                    ListPreference lpf = (ListPreference) MainteDetailFragment.this.findPreference(
                            "LINE_KEY_MODE");

                    String[] arry = getResources().getStringArray(R.array.line_key_mode_entries);

                    // The new mode is stored before the summary update and the launch, so
                    // InitializeActivity starts with the new line-key mode already saved.
                    Setting_func.settingChange(getActivity(), 1, "LINE_KEY_MODE", value , true);
                    // 概要を変更
                    UpdateSummarySet(lpf, value, arry);

                    // 回線キーモード変更初期化画面へ
                    Intent intent = new Intent(getActivity(),
                            InitializeActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.putExtra("INIT_KEY", 3);
                    intent.putExtra("INIT_FLG_KEY", true);
                    MainteDetailFragment.this.startActivityForResult(intent, REQCODE_ONETOUCH_CALLLOG_INIT);
                }
            });
            // Cancel reruns LineKeyModeSet, which pulls the value and summary back from the
            // unchanged stored setting.
            builder.setNegativeButton("\u30ad\u30e3\u30f3\u30bb\u30eb", new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // 回線キーモード変更を取消したら再設定
                    LineKeyModeSet();
                }
            });
            // As with the mode dialog, only OK or cancel can close it, so the list never stays on
            // an unconfirmed value through a back press.
            builder.setCancelable(false);
            builder.show();
        }
        /**
         *  Wifi に接続時に動作を有効にする設定
         */
        private void WifiActiveSet() {
            ListPreference lpf;
            lpf = (ListPreference) this.findPreference("WIFI_ACTIVE");
            // Same default handling as AutoActiveSet: an empty result is replaced with "0" and
            // persisted.
            String autoActive = Setting_func.ReadSetting(getActivity(), 1, "WIFI_ACTIVE", "0");
            if (autoActive.equals("")) {
                autoActive = "0";
                Setting_func.settingChange(getActivity(), 1, "WIFI_ACTIVE", "0", true);
            }
            Resources r = getResources();
            String[] arry = r.getStringArray(R.array.wifi_active_entries);
            UpdateSummarySet(lpf, autoActive, arry);

            // A choice is saved immediately with no dialog, and its summary is found through the
            // index rule.
            lpf.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Resources r = getResources();
                    String[] key = r.getStringArray(R.array.wifi_active_values);
                    String[] arry = r.getStringArray(R.array.wifi_active_entries);
                    for (int i = 0; i < key.length; i++) {
                        if (key[i].equals(newValue)) {
                            final String value = key[i];
                            Setting_func.settingChange(getActivity(), 1, "WIFI_ACTIVE", value, true);
                            UpdateSummarySet((ListPreference) preference, value, arry);
                            break;
                        }
                    }
                    return true;
                }
            });

        }
        /**
         * 登録SIPユーザ名 / パスワードオンクリックイベント
         */
        private boolean screen_namepass_OnPreferenceClick(Preference preference) {
            // The qualified fragment reference acts the same as this here; the result arrives
            // under REQCODE_ACCOUNT.
            Intent intent = new Intent(getActivity(), MainteNamePassActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            MainteDetailFragment.this.startActivityForResult(intent, REQCODE_ACCOUNT);
            return true;
        }



        /**
         * onResume override
         * 概要更新・テーマカラー更新を行なう
         */
        @Override
        public void onResume() {
            // 概要表示更新
            SummarySet();
            // SummarySet runs before super.onResume, so summaries and listeners are rebuilt from
            // stored settings before the fragment resumes, including any value a child screen
            // changed.
            super.onResume();

            // The theme value from Utility drives the window background, the style, the action bar
            // title and the title color below.
            Utility u = new Utility();
            int intTheme;
            int intTextColor;
            int intActionBarStringID;

            // テーマ取得
            intTheme = u.getTheme(getActivity());

            // 色あわせ
            getActivity().getWindow().setBackgroundDrawableResource(u.getBackGroundColor(intTheme));
            getActivity().setTheme(u.getStyle(intTheme));

            // タイトル文字列を取得
            intActionBarStringID = R.string.mainte_mode;
            // ActionBarタイトルを変更
            u.setActionBarTitle(getActivity(), intActionBarStringID, 26);

            // One color is computed per resume and applied to every title below. A key's type must
            // match its helper: PreferenceScreen keys go to setPSTextColor and ListPreference keys
            // to setLPTextColor, or the cast fails.
            intTextColor = getTextColor(intTheme);
            // 画面の色合わせ
            // xmlにて表示している各画面のタイトル色
            setPSTextColor(intTextColor, "XMLKEY_TENNUM", R.string.ten_num_title);
            setPSTextColor(intTextColor, "XMLKEY_MAIN_IPADDR", R.string.connect_main_ipaddr_title);
            setPSTextColor(intTextColor, "MAIN_MACADDR", R.string.connect_main_macaddr_title);
            setPSTextColor(intTextColor, "MAIN_DATAPORT", R.string.connect_main_dataport_title);
            setPSTextColor(intTextColor, "XMLKEY_FCTINIT", R.string.factory_reset_title);
            setPSTextColor(intTextColor, "XMLKEY_LOG", R.string.mainte_log_title);
            setLPTextColor(intTextColor, "HATID_DISP", R.string.hatid_search_title);
            setPSTextColor(intTextColor, "XMLKEY_IMPEXP", R.string.import_export_title);
            setLPTextColor(intTextColor, "ACTIVE_RETRY", R.string.register_retry_title);
            setLPTextColor(intTextColor, "MODE_CHANGE", R.string.mode_change_title);
            setLPTextColor(intTextColor, "AUTO_ACTIVE", R.string.auto_active_title);
            setLPTextColor(intTextColor, "LINE_KEY_MODE", R.string.line_key_mode_title);
            setLPTextColor(intTextColor, "WIFI_ACTIVE", R.string.wifi_active_title);
        }

        /**
         * 色あわせ
         * @param intTheme テーマ
         * @return intTextColor テーマごとの文字色
         */
        public int getTextColor(int intTheme) {
            // Theme 1 picks the blue text color and any other value the gray one. Context.getColor
            // and Fragment.getContext exist from API level 23, so older devices fall back to
            // Resources.getColor, which is deprecated from that level on.
            int intTextColor;
            // テーマ 1 は青、それ以外は灰色
            if (intTheme == 1) {
                if(Build.VERSION.SDK_INT >= 23) {
                    intTextColor = getContext().getColor(R.color.theme_blue_text);
                } else {
                    intTextColor = getResources().getColor(R.color.theme_blue_text);
                }
            }
            else {
                if(Build.VERSION.SDK_INT >= 23) {
                    intTextColor = getContext().getColor(R.color.theme_gray_text);
                } else {
                    intTextColor = getResources().getColor(R.color.theme_gray_text);
                }
            }
            return intTextColor;
        }

        /**
         * プリファレンスタイトル色設定
         * @param intTextColor 色
         * @param strIDName keyID
         * @param intTitleSourceId TitleString
         */
        private void setPSTextColor(int intTextColor, String strIDName, int intTitleSourceId) {
            // The title is rebuilt from the string resource on each call. A ForegroundColorSpan
            // over the whole range, 0 to length, colors every character.
            PreferenceScreen pRename = (PreferenceScreen)this.findPreference(strIDName);
            SpannableString StringTitle = new SpannableString(getResources().getString(intTitleSourceId));
            StringTitle.setSpan(new ForegroundColorSpan(intTextColor), 0, StringTitle.length(), 0);
            pRename.setTitle(StringTitle);
        }

        /**
         * ListPreferenceタイトル文字色設定
         * @param intTextColor 色
         * @param strIDName keyID
         * @param intTitleSourceId TitleString
         */
        private void setLPTextColor(int intTextColor, String strIDName, int intTitleSourceId) {
            // Same as setPSTextColor, but casts to ListPreference for the list-type keys.
            ListPreference LPRename = (ListPreference)this.findPreference(strIDName);
            SpannableString StringTitle = new SpannableString(getResources().getString(intTitleSourceId));
            StringTitle.setSpan(new ForegroundColorSpan(intTextColor), 0, StringTitle.length(), 0);
            LPRename.setTitle(StringTitle);
        }

        /**
         * 概要表示更新
         * @param lpf 更新表示するList
         * @param setResult 選択したボタンの連番取得
         * @param arry リソース(ボタン表示)取得
         */
        private void UpdateSummarySet(ListPreference lpf, String setResult, String[] arry){
            // Treats setResult as a decimal index into arry. For "2" with a three-entry array, i
            // reaches 2, the value "2" is set and arry[2] becomes the summary. An empty,
            // non-numeric or out-of-range value such as "5", or a padded form such as "02",
            // matches nothing and leaves value and summary untouched.
            for (int i = 0; i < arry.length; i++) {
                if(setResult.equals(String.valueOf(i))){
                    lpf.setValue(String.valueOf(i));
                    lpf.setSummary(arry[i]);
                    break;
                }
            }
        }

        /**
         * 別Activityからの結果取得
         * @param requestCode 呼び出し元で設定したコード
         * @param resultCode Activityの結果コード
         * @param data 結果データ
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Every child screen launched from this fragment reports here. Only REQCODE_INIT and
            // REQCODE_ONETOUCH_CALLLOG_INIT get a result dialog. The later resultCode 2 check
            // applies to all of them: it passes 2 on to this activity's caller and finishes it, so
            // a chain of such screens unwinds in turn.
            super.onActivityResult(requestCode, resultCode, data);

            LogWrapper.d(20, TAG, "requestCode=" + requestCode + ", resultCode=" + resultCode);

            // リターン値の格納
            if(requestCode == REQCODE_INIT) {
             // 初期化が成功した場合と失敗した場合にダイアログ表示
                getActivity().setResult(resultCode);

                // 初期化結果ダイアログ表示
                Bundle args = new Bundle();
                // The result code reaches the dialog through its arguments, which a re-created
                // DialogFragment keeps. Activity.RESULT_OK gives the success text and anything
                // else the failure text.
                args.putInt("result", resultCode);
                ResultDialog rd = new ResultDialog();
                rd.setArguments(args);
                // Both result dialogs are shown under the same "dialog" tag in this fragment
                // manager.
                rd.show(getFragmentManager(), "dialog");
            }

            // Not an else-if, but the two request codes differ, so at most one of the two dialogs
            // is shown per result.
            if(requestCode == REQCODE_ONETOUCH_CALLLOG_INIT) {
                // 初期化が成功した場合と失敗した場合にダイアログ表示
                getActivity().setResult(resultCode);

                // 初期化結果ダイアログ表示
                Bundle args = new Bundle();
                args.putInt("result", resultCode);
                ResultDialog_OneTouch_CallLog rd2 = new ResultDialog_OneTouch_CallLog();
                rd2.setArguments(args);
                rd2.show(getFragmentManager(), "dialog");
            }

            // 保守モードまで戻す系であるか否か。
            if (resultCode == 2){
                // 保守モードまで戻す
                getActivity().setResult(resultCode);
                // 自身を終了
                getActivity().finish();
            }
        }

        /**
         * リセット中フラグが有効で、DialTactsActivity が動作中の場合、
         * リセット中表示画面に遷移する
          */
        @Override
        public void onDestroy(){
            // The reset check runs after super.onDestroy while getActivity still returns the host.
            // ResetActivity opens only when ResetFlgCheck returns true and
            // DialTactsActivity.mRunnning is set.
            super.onDestroy();
            // 参照前にリセット中フラグが立っているかどうか判断し、リセット中画面へ遷移
            if(Setting_func.ResetFlgCheck(getActivity())){
                if((DialTactsActivity.mRunnning)){
                    // Started as a plain activity, without a result, since this screen is already
                    // going away.
                    Intent intent = new Intent(getActivity(), ResetActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    this.startActivity(intent);
                }
            }
            // Pairs with the registration in setReceiver; it is skipped when that never ran.
            if (mReceiver != null) {
                getActivity().unregisterReceiver(mReceiver);
            }
        }

        /**
         * Registers on the host activity with a filter for the single finish action, so
         * EventReceiver sees only that action while this fragment lives.
         */
        private void setReceiver() {
            LogWrapper.i(20, TAG, "setReceiver");
            mReceiver = new EventReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.solvario.a1mobile.action.ACTIVITY_FINISH");
            getActivity().registerReceiver(mReceiver, filter);
        }

        /**
         * A non-static inner class, so it can reach getActivity. On the finish action it closes
         * the host activity, which destroys this fragment and unregisters the receiver in
         * onDestroy.
         */
        private class EventReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = (intent.getAction());
                LogWrapper.i(20, TAG, "onReceiver intent=" + action);

                if (action.equals("com.solvario.a1mobile.action.ACTIVITY_FINISH")) {
                    getActivity().finish();
                }
            }
        }

        /**
         * 保守モードの初期化画面結果ダイアログ.
         * レイアウトは不要のため onCreateView は null を返す。
         */
        public static class ResultDialog extends DialogFragment {

            /**
             * flag stays false when the arguments are missing or the result is not
             * Activity.RESULT_OK, so a canceled result or a custom code such as 2 shows the
             * failure title and message.
             */
            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                Bundle args = getArguments();
                boolean flag = false;
                // 初期化が成功した場合と失敗した場合にダイアログ表示
                if (args != null) {
                    if (Activity.RESULT_OK == args.getInt("result")) {
                        flag = true;
                    }
                }
                // ダイアログ生成
                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(flag ? getString(R.string.initialize_complete_dialog_title) : getString(R.string.initialize_fail_dialog_title))
                .setMessage(
                        flag ?
                                getString(R.string.initialize_success_msg) :
                                    getString(R.string.initialize_fail, getString(R.string.initialize_fail_msg))
                )
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok_button),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing to do here; pressing a dialog button already dismisses the
                        // AlertDialog.
                        ;
                    }
                }
                )
                .create();

                return dialog;
            }

            /**
             * Returning null leaves only the dialog built in onCreateDialog, with no extra content
             * view.
             */
            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
                return null;
            }
        }

        /**
         * Same as ResultDialog, except that success shows the one-touch and call-log message; it
         * is shown for REQCODE_ONETOUCH_CALLLOG_INIT results.
         */
        public static class ResultDialog_OneTouch_CallLog extends DialogFragment {

            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                Bundle args = getArguments();
                boolean flag = false;
                // 初期化が成功した場合と失敗した場合にダイアログ表示
                if (args != null) {
                    // Any result other than Activity.RESULT_OK, or missing arguments, selects the
                    // failure title and message.
                    if (Activity.RESULT_OK == args.getInt("result")) {
                        flag = true;
                    }
                }
                // ダイアログ生成
                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(flag ? getString(R.string.initialize_complete_dialog_title) : getString(R.string.initialize_fail_dialog_title))
                .setMessage(
                        flag ?
                                getString(R.string.initialize_success_onetouch_calllog_msg) :
                                    getString(R.string.initialize_fail, getString(R.string.initialize_fail_msg))
                )
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok_button),
                        new DialogInterface.OnClickListener() {
                    // Empty handler; the button press alone closes the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                }
                )
                .create();

                return dialog;
            }

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
                // No layout of its own; the AlertDialog from onCreateDialog is the whole display.
                return null;
            }
        }
    }
}
