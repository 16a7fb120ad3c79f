/*
 * Shows the user settings screen as a preference fragment that fills the activity, or, when
 * launched with an initialize request, starts the initialization screen instead. onCreate reads
 * stored values through Setting_func, sets each list's current value and summary, colors row
 * titles by the current theme, and attaches change listeners that write the chosen value back
 * through Setting_func.settingChange. A counter of taps on the version row opens a version dialog
 * on the tenth tap; tapping any other row or pausing the screen sets it back to zero.
 * onActivityResult handles the initialization and ring screens and may close the activity with
 * RESULT_OK, and a broadcast receiver registered at the end of onCreate and unregistered in
 * onDestroy finishes the activity when the finish action arrives.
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
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

/**
 * Host activity with no state of its own; all behavior lives in the nested Setting_Fragment.
 */
public class SettingActivity extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replacing into android.R.id.content makes the fragment fill the whole content area;
        // ThemeSetting's change listener does the same replace to rebuild the screen with new
        // colors.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new Setting_Fragment()).commit();
    }

    /**
     * Public static nested class with a public no-argument constructor, so the framework can
     * re-create it on its own when the activity is restored.
     */
    public static class Setting_Fragment extends PreferenceFragment {
        private EventReceiver mReceiver;
        private static final String tag = "SettingActivity";

        /**
         * Intent extra name read in onCreate and written by initialize; a value of 1 in the
         * launching intent makes onCreate start initialization instead of building the rows.
         */
        public static final String INIT_KEY = "INIT_KEY";
        public static final String INIT_TYPE = "INIT_TYPE";

        public static final int INIT_EXEC = 1;
        /**
         * Init types select the pair of extras initialize() puts on the InitializeActivity intent;
         * any other value makes initialize() return without starting anything.
         */
        public static final int INIT_TYPE_DEF = 0;
        public static final int INIT_TYPE_FACT = 1;
        public static final int INIT_TYPE_ERROR = 2;

        /**
         * Request codes routed in onActivityResult; initialize() passes the literal 16, which
         * equals REQCODE_INIT, so its result lands in the REQCODE_INIT case.
         */
        private static final int REQCODE_USERRING = 1;
        private static final int REQCODE_INIT = 16;

        /**
         * Static so that ErrorDialog, a static nested class with no reference to the fragment, can
         * read it; true only when onCreate was launched with the initialize request.
         */
        private static boolean init_req;

        /**
         * Counts consecutive taps on the version row; set to zero by taps on other rows, by
         * onPause and after the dialog opens.
         */
        private int versionClickCount;

        private static final String TAG = "SettingActivity";

        public Setting_Fragment () {
            super();
            versionClickCount = 0;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Cleared on every creation, so a fragment rebuilt after a theme change does not keep
            // the flag from an earlier launch.
            init_req = false;
            Utility util = new Utility();
            // Background and style are applied before the preference XML is added, so the rows are
            // built under the chosen theme.
            getActivity().getWindow().setBackgroundDrawableResource(util.getBackGroundColor(util.getTheme(getActivity())));
            getActivity().setTheme(util.getStyle(util.getTheme(getActivity())));
            // A stored LINE_KEY_MODE of "1" selects the light layout; DenDispPrioritySetting and
            // its listener make the same check to pick the light entry arrays, so all three must
            // stay in step.
            if(Setting_func.ReadSetting(getActivity(), 1, "LINE_KEY_MODE", "").equals(String.valueOf(1))) {
                addPreferencesFromResource(R.layout.setting_activity_light);
            } else {
                addPreferencesFromResource(R.layout.setting_activity);
            }
            util.setActionBarTitle(getActivity(), R.string.user_setting, 26);
            int disp_memory = util.getTheme(getActivity());
            LogWrapper.i(20, TAG, "onCreate");
            /* 初期化処理起動チェック */
            Bundle extras = getActivity().getIntent().getExtras();
            // getInt returns 0 when the key is absent, so a missing INIT_KEY is treated as no
            // initialize request.
            if (extras != null && 1 == extras.getInt(INIT_KEY)) {
                /* 初期化処理起動指示あり */
                init_req = true;
                // In this branch none of the rows are set up; the fragment only waits for the
                // initialization result in onActivityResult.
                initialize(extras.getInt(INIT_TYPE));
            } else {
                /* 初期化処理起動指示無し */
                /* 設定ファイルの存在チェック */
                if(!(Setting_func.settingFileCheck(getActivity(), getActivity().getApplicationInfo().dataDir + "/shared_prefs/STATUS.xml")&&
                            Setting_func.settingFileCheck(getActivity(), getActivity().getApplicationInfo().dataDir + "/shared_prefs/SETTING.xml"))) {
                    /* 片方ないね*/
                    LogWrapper.w(20, TAG, "setting initialize start");
                    // If either settings file is missing, initialization is launched as the error
                    // type, but the rows below are still filled in at once; init_req stays false,
                    // so a successful result leaves the screen open.
                    initialize(INIT_TYPE_ERROR);
                }
                DenDispPrioritySetting();
                // The user ring row opens UserRingActivity through
                // screen_userring_OnPreferenceClick.
                Preference pref = (PreferenceScreen)findPreference("XMLKEY_USERRING:");
                SpannableString spannableStrings = new SpannableString(getResources().getString(R.string.userring));
                spannableStrings.setSpan(new ForegroundColorSpan(getTextColor(disp_memory)),0, spannableStrings.length(), 0);
                pref.setTitle(spannableStrings);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        versionClickCount = 0; //他のリストをクリックしたとき、バージョンリストのカウントをリセットします
                        return screen_userring_OnPreferenceClick(preference);
                    }
                });
                ThemeSetting();
                pref = (PreferenceScreen)findPreference("XMLKEY_VERSION");
                // Summary is the package version name, or empty if the package lookup failed.
                pref.setSummary(getPackageVerName());
                pref = (Preference)findPreference("XMLKEY_VERSION");
                spannableStrings = new SpannableString(getResources().getString(R.string.mainte_version_title));
                spannableStrings.setSpan(new ForegroundColorSpan(getTextColor(disp_memory)), 0 ,spannableStrings.length(), 0);
                pref.setTitle(spannableStrings);
                //バージョン情報表示
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        // The counter is only ever incremented by version-row taps, so starting
                        // from zero the tenth tap in a row reaches 10 and opens the dialog; a tap
                        // on another row in between starts the count over.
                        versionClickCount++;
                        if (versionClickCount >= 10) {
                            versionClickCount = 0;
                            // The dialog cannot be dismissed by back or outside touch; only the OK
                            // button closes it.
                            new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.mainte_version_title))
                                    .setMessage(getString(R.string.mainte_product_version) + " : "
                                            + getPackageVerName() + " / "
                                            + getPackageVerCode() + "\n"
                                            + getString(R.string.mainte_design_version) + " : 0.7.14")
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    }).show();
                        }
                        return true;
                    }
                });
                // Outgoing line and dial display rows are set up last; both read their stored
                // value through Setting_func before filling in summaries.
                OutgoingLineSet();
                DiaDispSet();
            }
            /***************************************************************************
             *ブロードキャストレシーバを生成
             ***************************************************************************/
            setReceiver();
        }

        @Override
        public void onPause() {
            super.onPause();
            // Leaving the screen resets the count, so the ten taps must happen within one visit.
            versionClickCount = 0;
        }

        /******************************************************************
         * テキスト色を取得
         * @param int themeno 背景番号(1=blue)
         * @return int テキスト色
         ******************************************************************/
        public int getTextColor(int themeno) {
            // Theme number 1 gives the blue text color and every other value falls to the default
            // gray; on API 23 and above the color comes from Context.getColor, below it from the
            // older Resources.getColor.
            int retColor = 0;
            switch(themeno) {
                default:
                    if(android.os.Build.VERSION.SDK_INT >= 23) {
                        retColor = getContext().getColor(R.color.theme_gray_text);
                    } else {
                        retColor = getResources().getColor(R.color.theme_gray_text);
                    }
                    break;
                case 1:
                    if(android.os.Build.VERSION.SDK_INT >= 23) {
                        retColor = getContext().getColor(R.color.theme_blue_text);
                    } else {
                        retColor = getResources().getColor(R.color.theme_blue_text);
                    }
                    break;
            }
            return retColor;
        }

        /******************************************************************
        *発呼時着信表示優先
        ******************************************************************/
        private void DenDispPrioritySetting() {
            int i;
            ListPreference list = (ListPreference)findPreference("DEN_DISP_PRIORITY");
            String mArray[] = getResources().getStringArray(R.array.den_disp_priority_entries);
            if(Setting_func.ReadSetting(getActivity(), 1, "LINE_KEY_MODE", "").equals(String.valueOf(1))) {
                mArray = getResources().getStringArray(R.array.den_disp_priority_light_entries);
            }
            String settingValue = Setting_func.ReadSetting(getActivity(), 1, "DEN_DISP_PRIORITY", "");
            // The stored value is read as a position in the entries array: a stored "2" sets the
            // list value to "2" and the summary to entry 2; an empty or unmatched value leaves the
            // list as the XML defined it.
            for (i=0; i<mArray.length; i++) {
                if (settingValue.equals(String.valueOf(i))) {
                    list.setValue(String.valueOf(i));
                    list.setSummary(mArray[i]);
                    break;
                }
            }
            Utility util = new Utility();
            int dispMemory = util.getTheme(getActivity());
            SpannableString spannableStrings = new SpannableString(getResources().getString(R.string.den_disp_priority_title));
            spannableStrings.setSpan(new ForegroundColorSpan(getTextColor(dispMemory)), 0, spannableStrings.length(), 0);
            // Title is wrapped in a colored span so it follows the current theme's text color
            // rather than the default style.
            list.setTitle(spannableStrings);
            list.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    versionClickCount = 0; //他のリストをクリックしたとき、バージョンリストのカウントをリセットします
                    return true;
                }
            });
            list.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    String selectedValue = "";
                    // Arrays are looked up again on each change, using the same LINE_KEY_MODE
                    // check as on load, so the entries match the layout currently shown.
                    String mArray[] = getResources().getStringArray(R.array.den_disp_priority_entries);
                    String mArrayValue[] = getResources().getStringArray(R.array.den_disp_priority_values);
                    if(Setting_func.ReadSetting(getActivity(), 1, "LINE_KEY_MODE", "").equals(String.valueOf(1))) {
                        mArray = getResources().getStringArray(R.array.den_disp_priority_light_entries);
                        mArrayValue = getResources().getStringArray(R.array.den_disp_priority_light_values);
                    }
                    // The new value o is matched against the values array; on a match the value is
                    // stored and its entry at the same position becomes the summary. Loading reads
                    // the stored value back as a position, so the two agree only while each value
                    // string equals its own index.
                    for (int i = 0; i < mArrayValue.length; i++) {
                        if (mArrayValue[i].equals(o)) {
                            selectedValue = mArray[i];
                            String selectedValuePrefs = mArrayValue[i];
                            Setting_func.settingChange(getActivity(), 1, "DEN_DISP_PRIORITY", selectedValuePrefs, true);
                            break;
                        }
                    }
                    ListPreference list = (ListPreference)preference;
                    // If no value matched, the summary is set to an empty string and nothing is
                    // stored; returning true still lets the ListPreference keep the new value.
                    list.setSummary(selectedValue);
                    return true;
                }
            });
        }

        /******************************************************************
        * 背景色設定
        ******************************************************************/
        private void ThemeSetting() {
            int i;
            ListPreference list = (ListPreference)findPreference("XMLKEY_THEME");
            String mArray[] = getResources().getStringArray(R.array.theme_entries);
            String mArrayValue[] = getResources().getStringArray(R.array.theme_values);
            String backgroundTheme = Setting_func.ReadSetting(getActivity(), 1, "DISP_THEME", "");
            // Unlike the other lists, the stored theme is matched against the values array, not by
            // position; the loop is bounded by the entries array and indexes the values array, so
            // both arrays need the same length.
            for(i = 0; i < mArray.length; i++) {
                if(backgroundTheme.equals(mArrayValue[i])) {
                    list.setValue(mArrayValue[i]);
                    list.setSummary(mArray[i]);
                    break;
                }
            }
            list.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    versionClickCount = 0; //他のリストをクリックしたとき、バージョンリストのカウントをリセットします
                    return true;
                }
            });
            Utility util = new Utility();
            int dispMemory = util.getTheme(getActivity());
            SpannableString spannableStrings = new SpannableString(getResources().getString(R.string.theme_title));
            spannableStrings.setSpan(new ForegroundColorSpan(getTextColor(dispMemory)), 0, spannableStrings.length(), 0);
            list.setTitle(spannableStrings);
            list.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    String selectedValue = "";
                    String mArray[] = getResources().getStringArray(R.array.theme_entries);
                    String mArrayValue[] = getResources().getStringArray(R.array.theme_values);
                    for (int i = 0; i < mArrayValue.length; i++) {
                        // On a match the value is written to DISP_THEME before the fragment is
                        // rebuilt, so the new fragment's onCreate reads the updated setting.
                        if (mArrayValue[i].equals(o)) {
                            selectedValue = mArray[i];
                            String selectedValuePrefs = mArrayValue[i];
                            Setting_func.settingChange(getActivity(), 1, "DISP_THEME", selectedValuePrefs, true);
                            break;
                        }
                    }
                    ListPreference list = (ListPreference)preference;
                    list.setSummary(selectedValue);
                    //ここでフラグメントを再生成して背景色変更を反映させる
                    getFragmentManager().beginTransaction().replace(android.R.id.content, new Setting_Fragment()).commit();
                    return true;
                }
            });
        }

        private boolean screen_userring_OnPreferenceClick(Preference preference) {
            Intent intent;
            // Also clears the version tap count, like the other rows' click listeners.
            versionClickCount = 0;

            intent = new Intent(getActivity(), UserRingActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            // The ring screen's result returns through the default branch of onActivityResult,
            // where a result code of 2 finishes this activity with RESULT_OK.
            startActivityForResult(intent, REQCODE_USERRING);
            return true;
        }

        /***************************************************************************
         * パッケージのバージョン名を取得
         ***************************************************************************/
        private String getPackageVerName() {
            // Returns an empty string when the package cannot be found; the failure is only
            // logged.
            String verName = "";
            try {
                verName = this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                LogWrapper.e(20, TAG, e.toString());
                e.printStackTrace();
            }
            return verName;
        }

        /***************************************************************************
         * パッケージのバージョンコードを取得
         ***************************************************************************/
        private String getPackageVerCode() {
            String verCode = "";
            try {
                PackageInfo info = this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(), PackageManager.GET_ACTIVITIES);

                // From API 28 the long version code is used; older releases only have the int
                // versionCode field.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    verCode = String.valueOf(info.getLongVersionCode());
                } else {
                    verCode = String.valueOf(info.versionCode);
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogWrapper.e(20, TAG, e.toString());
                e.printStackTrace();
            }
            return verCode;
        }

        /******************************************************************
         * 送信回線のサマリーを設定
         ******************************************************************/
        private void OutgoingLineSet() {
            // Loading and summary updates both go through UpdateSummarySet, which reads the stored
            // value as a position in the entries array.
            ListPreference list = (ListPreference) findPreference("CALL_LINE");
            String settingValue = Setting_func.ReadSetting(getActivity(), 1, "CALL_LINE", "");
            String outgoingmArray[] = getResources().getStringArray(R.array.outgoing_line_entries);
            UpdateSummarySet(list, settingValue, outgoingmArray);
            list.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    versionClickCount = 0; //他のリストをクリックしたとき、バージョンリストのカウントをリセットします
                    return true;
                }
            });
            Utility util = new Utility();
            int dispMemory = util.getTheme(getActivity());
            SpannableString spannableStrings = new SpannableString(getResources().getString(R.string.outgoing_line_title));
            spannableStrings.setSpan(new ForegroundColorSpan(getTextColor(dispMemory)), 0, spannableStrings.length(), 0);
            list.setTitle(spannableStrings);
            list.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    String outgoingmArray[] = getResources().getStringArray(R.array.outgoing_line_values);
                    String outgoingEntManArray[] = getResources().getStringArray(R.array.outgoing_line_entries);
                    // The new value is matched in the values array, stored under CALL_LINE and
                    // then turned into a summary by position; if nothing matches, the setting and
                    // summary are left untouched but true is still returned.
                    for (int i = 0; i < outgoingmArray.length; i++) {
                        if (outgoingmArray[i].equals(o)) {
                            String selectedValuePrefs = outgoingmArray[i];
                            Setting_func.settingChange(getActivity(), 1, "CALL_LINE", selectedValuePrefs, true);
                            UpdateSummarySet((ListPreference) preference, selectedValuePrefs, outgoingEntManArray);
                            break;
                        }
                    }
                    return true;
                }
            });
        }

        private void DiaDispSet() {
            int i;

            ListPreference list = (ListPreference)findPreference("DIAL_DISP");
            String settingValue = Setting_func.ReadSetting(getActivity(), 1, "DIAL_DISP", "");
            // An empty stored value is replaced by "0" and read back, so a first visit shows the
            // first entry and the setting exists from then on.
            if(settingValue.equals("")) {
                Setting_func.settingChange(getActivity(), 1, "DIAL_DISP", "0", true);
                settingValue = Setting_func.ReadSetting(getActivity(), 1, "DIAL_DISP", "");
            }
            String mArray[] = getResources().getStringArray(R.array.dial_disp_entries);
            // As with the other lists, the stored value is taken as a position into the entries;
            // "1" selects entry 1.
            for(i = 0; i < mArray.length; i++) {
                if(settingValue.equals(String.valueOf(i))) {
                    list.setValue(String.valueOf(i));
                    list.setSummary(mArray[i]);
                    break;
                }
            }
            list.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    versionClickCount = 0; //他のリストをクリックしたとき、バージョンリストのカウントをリセットします
                    return true;
                }
            });
            Utility util = new Utility();
            int dispMemory = util.getTheme(getActivity());
            SpannableString spannableStrings = new SpannableString(getResources().getString(R.string.dial_disp_title));
            spannableStrings.setSpan(new ForegroundColorSpan(getTextColor(dispMemory)), 0, spannableStrings.length(), 0);
            list.setTitle(spannableStrings);
            list.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    String selectedValue = "";
                    String mArray[] = getResources().getStringArray(R.array.dial_disp_entries);
                    String mArrayValue[] = getResources().getStringArray(R.array.dial_disp_values);
                    // Stores the matched value under DIAL_DISP; an unmatched value leaves the
                    // setting as it was and blanks the summary.
                    for (int i = 0; i < mArrayValue.length; i++) {
                        if (mArrayValue[i].equals(o)) {
                            selectedValue = mArray[i];
                            String selectedValuePrefs = mArrayValue[i];
                            Setting_func.settingChange(getActivity(), 1, "DIAL_DISP", selectedValuePrefs, true);
                            break;
                        }
                    }
                    ListPreference list = (ListPreference)preference;
                    list.setSummary(selectedValue);
                    return true;
                }
            });
        }

        /******************************************************************
         * 設定サマリーの更新
         * @param   ListPreference lp
         * @param   String settingValue
         * @param   String[] array
         * @return  None
         ******************************************************************/
        private void UpdateSummarySet(ListPreference lp, String settingValue, String[] array) {
            // Treats settingValue as a decimal index: "1" sets value "1" and summary array[1]; an
            // empty, non-numeric or out-of-range value leaves the preference unchanged.
            for(int i = 0; i < array.length; i++) {
                if(settingValue.equals(String.valueOf(i))) {
                    lp.setValue(String.valueOf(i));
                    lp.setSummary(array[i]);
                    break;
                }
            }
        }

        private void initialize(int init_type) {
            Intent intent;

            intent = new Intent(getActivity(), InitializeActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            // DEF sends INIT_KEY 0 with INIT_FLG_KEY false, FACT sends 1 with true, ERROR sends 0
            // with true.
            switch(init_type) {
                case INIT_TYPE_DEF:
                    intent.putExtra(INIT_KEY, 0);
                    intent.putExtra("INIT_FLG_KEY", false);
                    break;
                case INIT_TYPE_FACT:
                    intent.putExtra(INIT_KEY, 1);
                    intent.putExtra("INIT_FLG_KEY", true);
                    break;
                case INIT_TYPE_ERROR:
                    intent.putExtra(INIT_KEY, 0);
                    intent.putExtra("INIT_FLG_KEY", true);
                    break;
                default:
                    return;
            }
            // 16 is the same number as REQCODE_INIT, which is how onActivityResult tells this
            // result apart from the ring screen's.
            startActivityForResult(intent, 16);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            LogWrapper.d(20, tag, "requestCode=" + requestCode + ", resultCode=" + resultCode);
            switch (requestCode) {
                case REQCODE_INIT:
                    // Any result other than RESULT_OK from initialization shows the blocking error
                    // dialog, whether or not this launch was an initialize request.
                    if (Activity.RESULT_OK != resultCode) {
                        /* error dialog */
                        DialogFragment dialog = new ErrorDialog();
                        dialog.show(getFragmentManager(), "dialog");
                    } else {
                        // Only a launch that asked for initialization closes the screen; after the
                        // missing-file case the user stays on the settings rows.
                        if(init_req) {
                            /* 初期化により、通話中優先を無効化する */
                            Setting_func.ResetFlgDisable(getActivity());
                            /* ルート画面の再構築指示を出して終了。 */
                            getActivity().setResult(Activity.RESULT_OK);
                            // RESULT_OK tells the calling screen to rebuild itself.
                            getActivity().finish();
                        }
                    }
                    break;
                default:
                    // Every other request code, including REQCODE_USERRING, lands here; a result
                    // code of 2 closes this screen with RESULT_OK.
                    if (resultCode == 2) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                    break;
            }
        }

        /**
         * Public static so the fragment manager can re-create it; it reaches the launch state only
         * through the static init_req.
         */
        public static class ErrorDialog extends DialogFragment {

            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                // Both the fragment and the dialog are made non-cancelable, so the button is the
                // only way out.
                setCancelable(false);
                return new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.initialize_fail_dialog_title))
                        .setMessage(getString(R.string.initialize_fail,
                                getString(R.string.initialize_fail_msg)))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.error_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // In initialize-request mode the button resets the flags, returns
                                // RESULT_CANCELED and finishes the activity; otherwise it only
                                // closes the dialog.
                                if (init_req) {
                                    /* ルート画面の再構築指示を出して終了。 */
                                    Setting_func.ResetFlgDisable(ErrorDialog.this.getActivity());
                                    ErrorDialog.this.getActivity().setResult(Activity.RESULT_CANCELED);
                                    ErrorDialog.this.getActivity().finish();
                                }
                            }
                        }).create();
            }

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
                // Returning null leaves only the dialog built in onCreateDialog on screen.
                return null;
            }
        }

        /***************************************************************************
         * onDestroy
         ***************************************************************************/
        @Override
        public void onDestroy() {
            super.onDestroy();
            // The receiver was registered on the activity, so it is unregistered from the same
            // activity; the null check covers a fragment whose onCreate did not reach setReceiver.
            if(mReceiver != null) {
                getActivity().unregisterReceiver(mReceiver);
            }
        }

        /***************************************************************************
         * ブロードキャストレシーバをセット
         ***************************************************************************/
        private void setReceiver() {
            LogWrapper.i(20, TAG, "setReceiver");
            // A new receiver is made on each onCreate, so each fragment instance unregisters only
            // the one it registered.
            mReceiver = new EventReceiver();
            IntentFilter action = new IntentFilter();
            // Only the finish action is in the filter, so this receiver reacts to no other
            // broadcast.
            action.addAction("com.solvario.a1mobile.action.ACTIVITY_FINISH");
            getActivity().registerReceiver(mReceiver, action);
        }

        /***************************************************************************
         * 終了通知を受けるブロードキャストレシーバ
         ***************************************************************************/
        private class EventReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                String intentNow = intent.getAction();
                LogWrapper.i(20, TAG, "onReceiver intent=" + intentNow);
                //アプリプロセスが終了する場合
                if(intentNow.equals("com.solvario.a1mobile.action.ACTIVITY_FINISH")) {
                    getActivity().finish();
                }
            }
        }
    }
}
