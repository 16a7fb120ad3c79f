/*
 * Gathers UI and device helpers that keep no instance state. Instance methods read display
 * settings through PreferencesManager, dress the action bar with inflated custom views, and map a
 * theme number to resource IDs. Static methods wrap popup text, inspect mobile network state and
 * search a phonebook cursor. getTheme yields the number that getBackGroundColor, getStyle and
 * getTextColor accept; each maps 1 to its alternative resource and every other value to its
 * default. The network checks choose one of three paths by API level and report their result
 * through LogWrapper.i with the class tag.
 */
package com.solvario.a1mobile.util;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.solvario.a1mobile.MediaIpTelLifecycleHandler;
import com.solvario.a1mobile.R;
import com.solvario.a1mobile.database.PhoneDataManager;
import com.solvario.a1mobile.database.PreferencesManager;
import com.solvario.a1mobile.receiver.Receiver;

import java.util.List;

public class Utility {
    /**
     * Passed to LogWrapper as the position argument, so it appears after the mode prefix in each
     * entry.
     */
    private static final String tag = "Utility";

    /**
     * 表示されたアクティビティーを取得する
     *
     * @param context
     * @return 表示されたアクティビティー
     */
    public String getDisplayActivity(Context context) {
        // OSバージョンがLollipop以降
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, MediaIpTelLifecycleHandler reports the foreground activity. Older
            // versions ask ActivityManager, looked up from Receiver.mContext, so that static must
            // be set for this path.
            return MediaIpTelLifecycleHandler.onDisplayActivity();
        } else {
            // OSバージョンがLollipopより前
            /* アクティビティ管理クラス */
            ActivityManager activityManager = (ActivityManager) Receiver.mContext.getSystemService(Context.ACTIVITY_SERVICE);

            /* 先頭が最前面のアクティビティ */
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(3);
            // getRunningTasks lists the most recent task first, so element 0 holds the foreground
            // task; three are requested but only the first is read.
            return tasks.get(0).topActivity.getClassName();
        }
    }

    /**
     * ポップアップの文字変換(１行20文字で改行)
     *
     * @param target_str 対象文字
     * @return 変換後文字
     */
    public static String convertPopUpString(String target_str) {

        // Worked example: 45 characters with no line break become lines of 20, 20 and 5, because a
        // break is inserted before a character whenever count is a non-zero multiple of 20.
        final int max_word_num = 20;

        StringBuilder sb = new StringBuilder();
        int i = 0;
        int count = 0;
        boolean flg_new_line = false;

        // Characters are counted one UTF-16 char at a time. A null argument throws
        // NullPointerException, and an empty one returns an empty string.
        while (i < target_str.length()) {
            if (flg_new_line) {
                flg_new_line = false;
                count = 0;
            }

            String str = target_str.substring(i, i + 1);
            // An input newline is copied and sets the flag, so counting restarts at 0 on the next
            // character. Because this branch comes first, a newline arriving when count is 20 gets
            // no extra break before it.
            if ("\n".equals(str)) {
                flg_new_line = true;
            } else if ((count != 0) && (count % (max_word_num) == 0)) {
                sb.append("\n");
            }
            sb.append(str);
            count++;
            i++;
        }
        return sb.toString();
    }

    /**
     * 呼/未応答一覧の表示形式取得関数
     *
     * @param activity
     * @return 表示形式
     */
    public int getDialDisp(final Activity activity) {
        PreferencesManager pref = new PreferencesManager(activity);
        // Reads DIAL_DISP with first argument 1. An absent or empty value falls back to 0, and a
        // non-numeric one is logged and also yields 0.
        String disp_str = pref.readSetting(1, "DIAL_DISP");

        if (TextUtils.isEmpty(disp_str)) {
            disp_str = "0";
        }

        int disp = 0;
        try {
            disp = Integer.parseInt(disp_str);
        } catch (Exception e) {
            LogWrapper.e(LogWrapper.TYPE_MAIN, "", "getDialDisp Exception=" + e.toString());
        }

        // Logged at error level, so it appears whenever LogWrapper's level is 6 or lower.
        LogWrapper.e(LogWrapper.TYPE_MAIN, "", "disp: " + disp);

        return disp;
    }

    /**
     * テーマを取得する
     *
     * @param activity
     * @return テーマ
     */
    public int getTheme(Activity activity) {
        PreferencesManager pref = new PreferencesManager(activity);
        // Same fallback as getDialDisp: a missing or empty DISP_THEME gives 0, and a parse failure
        // is logged and gives 0.
        String theme_str = pref.readSetting(1, "DISP_THEME");

        if (TextUtils.isEmpty(theme_str)) {
            theme_str = "0";
        }

        int theme = 0;
        try {
            theme = Integer.parseInt(theme_str);
        } catch (Exception e) {
            LogWrapper.e(LogWrapper.TYPE_MAIN, "", "getTheme Exception=" + e.toString());
        }

        LogWrapper.e(LogWrapper.TYPE_MAIN, "", "theme: " + theme);

        return theme;
    }

    /**
     * アクションバーにタイトル文字列を設定する
     *
     * @param  activity 対象activity
     * @param  res_id   文字列リソースID
     * @param  gravity  表示オプションのマスク
     */
    public void setActionBar(Activity activity, int res_id, int gravity) {
        final ActionBar actionbar = activity.getActionBar();

        // setDisplayOptions(options, mask) changes only the bits in mask, so this clears
        // DISPLAY_SHOW_HOME and leaves the other options as they were.
        actionbar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
        // With a non-null root, inflate attaches the layout to the new LinearLayout and returns
        // that LinearLayout. viewGroup is therefore the wrapper, the lookup below searches inside
        // it, and the wrapper becomes the custom view.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.actionbar_title, new LinearLayout(activity));
        actionbar.setDisplayShowCustomEnabled(true);
        // gravity acts as a mask here: DISPLAY_SHOW_CUSTOM is set only if gravity contains it, and
        // any other option bit in gravity is cleared.
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, gravity);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        final TextView textView = viewGroup.findViewById(R.id.actionbar_title);
        textView.setText(res_id);

        // Context.getDrawable is used from API 22 on, and the deprecated Resources.getDrawable
        // before that; the color resource gives the bar a solid background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            actionbar.setBackgroundDrawable(activity.getDrawable(R.color.old_white_text));
        } else {
            actionbar.setBackgroundDrawable(activity.getResources().getDrawable(R.color.old_white_text));
        }

        // Hiding the title leaves the custom view as the only content shown.
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setCustomView(viewGroup, lp);
    }

    /**
     * アクションバーにタイトル画像を設定する
     *
     * @param  activity 対象activity
     * @param  res_id   画像リソースID
     * @param  gravity  表示オプションのマスク
     */
    public void setActionBarImage(Activity activity, int res_id, int gravity) {
        final ActionBar actionbar = activity.getActionBar();

        actionbar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation exists only from Lollipop; 0 removes the bar's shadow.
            actionbar.setElevation(0);
        }
        // Same inflate-into-wrapper pattern as setActionBar, with the image layout.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.actionbar_title_image, new LinearLayout(activity));
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, gravity);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        final ImageView imageView = viewGroup.findViewById(R.id.actionbar_title_image);
        imageView.setImageResource(res_id);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            actionbar.setBackgroundDrawable(activity.getDrawable(R.color.old_white_text));
        } else {
            actionbar.setBackgroundDrawable(activity.getResources().getDrawable(R.color.old_white_text));
        }

        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setCustomView(viewGroup, lp);
    }

    /**
     * テーマ用アクションバーにタイトル文字列を設定する
     *
     * @param  activity 対象activity
     * @param  res_id   文字列リソースID
     * @param  gravity  表示オプションのマスク
     */
    public void setActionBarTitle(Activity activity, int res_id, int gravity) {
        final ActionBar actionbar = activity.getActionBar();
        // Unlike setActionBar, this enables custom display before clearing DISPLAY_SHOW_HOME and
        // leaves the background unchanged.
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, gravity);
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.actionbar_title_theme, new LinearLayout(activity));
        final TextView tv = viewGroup.findViewById(R.id.one_touch_title_text);
        tv.setText(res_id);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        actionbar.setCustomView(viewGroup, layout);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionbar.setElevation(0);

            // getParent must be read after setCustomView, once the wrapper sits in the bar. The
            // cast expects that parent to be a Toolbar and throws ClassCastException otherwise.
            // Zero insets let the custom view reach both edges.
            Toolbar parent = (Toolbar) viewGroup.getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }
    }

    /**
     * テーマ用アクションバーにタイトル画像を設定する
     *
     * @param  activity 対象activity
     * @param  res_id   画像リソースID
     * @param  gravity  表示オプションのマスク
     */
    public void setActionBarTitleImage(Activity activity, int res_id, int gravity) {
        final ActionBar actionbar = activity.getActionBar();
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, gravity);

        // Reuses the layout of setActionBarImage; the rest follows setActionBarTitle, including
        // the Toolbar inset reset.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.actionbar_title_image, new LinearLayout(activity));
        final ImageView imageView = viewGroup.findViewById(R.id.actionbar_title_image);

        imageView.setImageResource(res_id);

        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        actionbar.setCustomView(viewGroup, layout);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionbar.setElevation(0);

            Toolbar parent = (Toolbar) viewGroup.getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }
    }

    /**
     * 現在使っている回線状態が3gであるか取得する
     *
     * @param  cm ConnectionManager
     * @return true:3G回線接続中 false:3G回線未接続
     */
    static public boolean get3GNetWorkState(ConnectivityManager cm) {

        // Returns true at the first matching network that is CONNECTED. From API 28 a network
        // matches by Bluetooth or cellular transport, and from 23 to 27 by type MOBILE or
        // MOBILE_DUN; before 23 each of the five mobile types is queried directly. An empty
        // network list or no match leaves false.
        boolean isConnect = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//　6.0　以降の場合
            Network[] nets = cm.getAllNetworks();
            int length = nets.length;
            if (length > 0) {
                for (Network network : nets) {
                    NetworkInfo info = cm.getNetworkInfo(network);
                    if (info != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { //9.0以降の場合

                            // getNetworkCapabilities can return null for a network that has gone
                            // away, so the null check comes before hasTransport.
                            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);//ネットワークの機能

                            if (capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))) {//対象の通信手段か?
                                if (info.getState() == NetworkInfo.State.CONNECTED) {
                                    isConnect = true;
                                    break;
                                }
                            }

                        } else {
                            if (info.getType() == ConnectivityManager.TYPE_MOBILE_DUN ||
                                    info.getType() == ConnectivityManager.TYPE_MOBILE) {
                                if (info.getState() == NetworkInfo.State.CONNECTED) {
                                    isConnect = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

        } else {
            // getNetworkInfo(int) looks up a network by type; a type the device lacks gives null
            // and is skipped.
            int[] con_type = {
                    ConnectivityManager.TYPE_MOBILE_DUN,
                    ConnectivityManager.TYPE_MOBILE_HIPRI,
                    ConnectivityManager.TYPE_MOBILE_MMS,
                    ConnectivityManager.TYPE_MOBILE_SUPL,
                    ConnectivityManager.TYPE_MOBILE
            };

            for (int aCon_type : con_type) {
                NetworkInfo networkInfo = cm.getNetworkInfo(aCon_type);
                if (networkInfo != null) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        isConnect = true;
                        break;
                    }
                }
            }
        }

        LogWrapper.i(LogWrapper.TYPE_MAIN, tag, "get3GNetWorkState connect=" + isConnect);
        return isConnect;
    }

    /**
     * 3G回線が切断状態(サブタイプ判明済み)であるか取得する
     *
     * @param  cm ConnectionManager
     * @return true:3G回線切断状態 false:それ以外
     */
    static public boolean get3GNetWorkSubType(ConnectivityManager cm) {
        // Returns true at the first matching network whose state and detailed state are both
        // DISCONNECTED and whose subtype name is not UNKNOWN. It uses the same three API-level
        // paths and matching rules as get3GNetWorkState.
        boolean isOff = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//　6.0　以降の場合
            Network[] nets = cm.getAllNetworks();
            int length = nets.length;
            if (length > 0) {
                for (Network network : nets) {
                    NetworkInfo info = cm.getNetworkInfo(network);
                    if (info != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { //9.0以降の場合

                            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);//ネットワークの機能

                            if (capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))) {//対象の通信手段か?
                                android.net.NetworkInfo.State state = info.getState();  // ステータスを取得

                                android.net.NetworkInfo.DetailedState detailedState = info.getDetailedState();//詳細なステータス

                                // 切断状態の場合
                                if (state == android.net.NetworkInfo.State.DISCONNECTED &&
                                        detailedState == android.net.NetworkInfo.DetailedState.DISCONNECTED) {
                                    String subType = info.getSubtypeName();

                                    // A null subtype name also passes, since equals on the literal
                                    // returns false for null.
                                    if (!"UNKNOWN".equals(subType)) {
                                        isOff = true;
                                        break;
                                    }
                                }
                            }

                        } else {
                            if ((info.getType() == ConnectivityManager.TYPE_MOBILE_DUN) ||
                                    (info.getType() == ConnectivityManager.TYPE_MOBILE)) {
                                android.net.NetworkInfo.State state = info.getState();// ステータスを取得

                                android.net.NetworkInfo.DetailedState detailedState = info.getDetailedState();//詳細なステータス

                                // 切断状態の場合
                                if (state == android.net.NetworkInfo.State.DISCONNECTED &&
                                        detailedState == android.net.NetworkInfo.DetailedState.DISCONNECTED) {

                                    String subType = info.getSubtypeName();

                                    if (!"UNKNOWN".equals(subType)) {
                                        isOff = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

          } else {

            int[] con_type = {
                    ConnectivityManager.TYPE_MOBILE_DUN,
                    ConnectivityManager.TYPE_MOBILE_HIPRI,
                    ConnectivityManager.TYPE_MOBILE_MMS,
                    ConnectivityManager.TYPE_MOBILE_SUPL,
                    ConnectivityManager.TYPE_MOBILE
            };

             for (int aCon_type : con_type) {
                NetworkInfo networkInfo = cm.getNetworkInfo(aCon_type);   // 種別ごとのネットワーク取得

                if (networkInfo != null) {
                    android.net.NetworkInfo.State state = networkInfo.getState();  // ステータスを取得
                    android.net.NetworkInfo.DetailedState detailedState = networkInfo.getDetailedState();//詳細なステータス

                    // 切断状態の場合
                    if (state == android.net.NetworkInfo.State.DISCONNECTED &&
                            detailedState == android.net.NetworkInfo.DetailedState.DISCONNECTED) {
                        String subType = networkInfo.getSubtypeName();

                        if (!"UNKNOWN".equals(subType)) {
                            isOff = true;
                            break;
                        }
                    }
                }
            }
        }

        LogWrapper.i(LogWrapper.TYPE_MAIN, tag, "get3GNetWorkSubType connect=" + isOff);

        return isOff;
    }


    /**
     * 電話帳から、検索対象となるデータが存れているかのチェック
     * @param cursor　電話帳データ
     * @param serch_data 検索データ
     */
    static public boolean getPhonebookSearchResult(Cursor cursor, String serch_data) {

        // Column 4 of each row is read as the number and passed through PhoneDataManager.ignHatid
        // before comparing. The first pass looks for serch_data exactly. If that fails, a second
        // pass toggles one trailing #, so 123# is retried as 123 and 123 as 123#. The cursor is
        // moved but not closed, so the caller keeps ownership; it ends on the matching row or past
        // the last one.
        boolean result = false;
        // Stays true unless the first pass matched, so a null cursor still reaches the checks
        // below, which then return false.
        boolean isFindPattern2 = true;
        if (cursor != null) {

            for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext()) {

                String tel_no = cursor.getString(4);//検索パターン１ そのままで検索する場合

                if (TextUtils.isEmpty(tel_no)) {
                    continue;
                }

                tel_no = PhoneDataManager.ignHatid(tel_no);

                if (tel_no.equals(serch_data)) {
                    result = true;
                    isFindPattern2 = false;
                    break;
                }
            }
        }

        if (isFindPattern2) {
            // serch_data must be non-null here. An empty string reaching this line throws
            // StringIndexOutOfBoundsException, because substring receives -1.
            boolean endsWithHash = "#".equals(serch_data.substring(serch_data.length() - 1));
            if (endsWithHash) {//末尾が"#"の場合
                String search = serch_data.substring(0, serch_data.length() - 1);

                // A lone # leaves nothing to search for, so the result stays false.
                if (TextUtils.isEmpty(search)) {
                    return result;
                }

                if (cursor == null) {
                    return result;
                }

                //検索パターン２ #なしで、検索する
                for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext()) {
                    String tel_no = cursor.getString(4);
                    if (TextUtils.isEmpty(tel_no)) {
                        continue;
                    }

                    tel_no = PhoneDataManager.ignHatid(tel_no);

                    if (tel_no.equals(search)) {

                        result = true;
                        break;
                    }
                }
            } else {

                if (cursor == null) {
                    return result;
                }

                String search = serch_data +"#";
                //検索パターン２ #付きで、検索する
                for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext()) {
                    String tel_no = cursor.getString(4);
                    if (TextUtils.isEmpty(tel_no)) {
                        continue;
                    }

                    tel_no = PhoneDataManager.ignHatid(tel_no);

                    if (tel_no.equals(search)) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * 背景色を取得する
     * @param theme
     * @return ID
     */
    public int getBackGroundColor(int theme) {
        // Only 1 selects the blue color; 0 and any other value keep the gray default.
        int rtnval = R.color.theme_gray;
        switch (theme) {
            case 0:
                break;
            case 1:
                rtnval = R.color.theme_blue;
                break;
        }
        return rtnval;
    }

    /**
     * スタイルを取得する
     * @param theme
     * @return ID
     */
    public int getStyle(int theme) {
        // Only 1 selects PhoneTheme_black; every other value keeps PhoneTheme_white.
        int rtnval = R.style.PhoneTheme_white;
        switch (theme) {
            case 0:
                break;
            case 1:
                rtnval = R.style.PhoneTheme_black;
                break;
        }
        return rtnval;
    }

    /**
     * 文字色を取得する
     * @param theme
     * @return ID
     */
    public int getTextColor(int theme) {
        // Mirrors getBackGroundColor: 1 selects the blue text color, and every other value keeps
        // the gray one.
        int rtnval = R.color.theme_gray_text;
        switch (theme) {
            case 0:
                break;
            case 1:
               rtnval = R.color.theme_blue_text;
                break;
        }
        return rtnval;
    }
}
