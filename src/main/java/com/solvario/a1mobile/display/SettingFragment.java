/*
 * Hosts the settings tab: a three-entry list that starts maintenance access, opens app settings,
 * or opens the privacy policy page in a browser, and a right flick on the list moves back one tab.
 * onResume builds the title bar, background and list each time the tab shows, then calls into
 * NativeIf. Touches on the list are routed through onTouch, which records the down and up points
 * and asks swipe_check to classify the gesture. The nested dialog fragments store their dialogs in
 * the static logindialog and warning_dialog fields, so onPause can dismiss whichever instance was
 * created last.
 */
package com.solvario.a1mobile.display;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.solvario.a1mobile.DialTactsActivity;
import com.solvario.a1mobile.R;
import com.solvario.a1mobile.controller.DisplayMessagePopUp;
import com.solvario.a1mobile.data.MessagePopUpData;
import com.solvario.a1mobile.define.Setting;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.receiver.Receiver;
import com.solvario.a1mobile.setting.MainSettingActivity;
import com.solvario.a1mobile.setting.MainteDetailActivity;
import com.solvario.a1mobile.setting.MainteLogin;
import com.solvario.a1mobile.setting.Setting_func;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

public class SettingFragment extends Fragment implements View.OnTouchListener {

    private static final String MESSAGE_TAG = "message_tag";
    private static final String tag = "SettingFragment";

    /**
     * Static, so it is shared by every instance of this fragment.
     */
    public static View setting_view;
    /**
     * Start and end points of the current gesture in view pixels, plus the thresholds swipe_check
     * compares the travel against: more than 150 px horizontally, or more than 300 px vertically.
     */
    private float touchX, touchY, nowTouchX, nowTouchY, adjustX = 150 , adjustY = 300;
    /**
     * Written by both LoginDialog and LoginErrDialog, so it holds whichever of the two was created
     * most recently.
     */
    private static AlertDialog logindialog;
    private static Dialog mDialog;
    private static AlertDialog warning_dialog;
    int swipe;
    /**
     * Name of the displayed activity taken at touch down and touch up; a flick counts only if both
     * match.
     */
    String get_name = "", get_name_after = "";

    public static final int NO_FLICK    = 0;
    public static final int LEFT_FLICK  = 1;
    public static final int RIGHT_FLICK = 2;
    public static final int UP_FLICK    = 3;
    public static final int DOWN_FLICK  = 4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogWrapper.i(20, tag, "onCreateView");

        // Raises the static flag on the activity each time the view is created.
        DialTactsActivity.mSettingFragmentback = true;
        return inflater.inflate(R.layout.display_setting, container, false);
    }

    private void setTitle() {

        ActionBar  actionBar;
        View custom_view;
        ViewGroup parent;

        // Without an action bar the title step is skipped silently.
        actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM,
                                        actionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowTitleEnabled(false);

            // From Lollipop the layout is inflated into a throwaway RelativeLayout, so custom_view
            // is that wrapper rather than the bare title layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actionBar.setElevation(0);
                parent = new RelativeLayout(getActivity());
                custom_view = LayoutInflater.from(getActivity()).inflate(R.layout.setting_title, (ViewGroup)parent);
                // The custom view fills the bar, and the insets below are zeroed so the title
                // spans the full width. The cast assumes the bar hosts its custom view directly
                // inside a framework Toolbar; otherwise it throws ClassCastException.
                actionBar.setCustomView(custom_view, new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                ((Toolbar) custom_view.getParent()).setContentInsetsAbsolute(0, 0);

            } else {
                actionBar.setCustomView(R.layout.setting_title);
            }

        }
    }

    @Override
    public void onResume() {

        ListView list;
        ArrayAdapter<String> adapter;

        super.onResume();

        LogWrapper.i(20, tag, "onResume");

        setTitle();

        // Resolves the theme's background attribute to a resource id, so the tab follows whichever
        // theme is active.
        TypedValue background_resource       = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.theme_background, background_resource, true);
        getView().setBackgroundResource(background_resource.resourceId);

        // The row order fixes the positions tested in the click handler: 0 maintenance entry, 1
        // app settings, 2 privacy policy.
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.setting_list);
        adapter.add(getResources().getString(R.string.main_setting));
        adapter.add(getResources().getString(R.string.app_setting));
        adapter.add(getResources().getString(R.string.privacy_policy));

        // Looked up through the activity rather than getView(); if the id is absent the list gets
        // no adapter or listeners.
        list = (ListView) getActivity().findViewById(R.id.tab_setting);

        if(list != null){
            list.setAdapter(adapter);

            list.setOnTouchListener(this);
            list.setOnItemClickListener(new ListView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                    if (0 == position) {
                        // Only when the status equals Setting.ACTIVE is NativeIf notified and the
                        // activity's label and key cleared. Otherwise an error dialog is shown.
                        if (NativeIf.mActiveStatus == Setting.ACTIVE) {
                            NativeIf.onClickButtonFromJava(103, "", "", "", "");
                            DialTactsActivity.setLabel("");
                            DialTactsActivity.setKey("");
                        } else {
                            // The tag check keeps repeated taps from stacking several error
                            // dialogs.
                            if (getFragmentManager().findFragmentByTag("err_tag") == null) {
                                new DialFragment.DialErrMsgDialogFragment().
                                        show(getFragmentManager(), "err_tag");
                            }
                        }

                    } else if (1 == position) {
                        /* アプリ設定 */
                        Intent intent = new Intent(getActivity(), MainSettingActivity.class);
                        startActivity(intent);

                    } else if (2 == position) {
                        /* プライバシーポリシー */
                        Uri uri = Uri.parse("http://vendor.example/policy.html");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        if (null != intent) {
                            // The system throws when no app can handle ACTION_VIEW for the URI,
                            // and BrowserErrMsgDialog reports that instead of crashing.
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                LogWrapper.e(10, "", "ActivityNotFoundException=起動可能なブラウザ無し");
                                BrowserErrMsgDialog();
                            }
                        }
                    }
                }
            });
        }

        // A pending popup flagged in MessagePopUpData is shown whenever the tab resumes.
        if (true == MessagePopUpData.mPopUp) {
            DisplayMessagePopUp message_pop = new DisplayMessagePopUp();
            message_pop.show(getFragmentManager(), MESSAGE_TAG);
        }
        NativeIf.onDisplayFromJava(9);
    }

    @Override
    public void onPause(){

        super.onPause();

        // Dismissing the static dialogs here keeps them from lingering once the fragment is
        // paused.
        if(logindialog != null && logindialog.isShowing()){
            logindialog.dismiss();
        }

        if(warning_dialog != null && warning_dialog.isShowing()){
            warning_dialog.dismiss();
        }

    }

    // イベントの実装
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // イベントの種類ごとに処理を記述
        Utility utility = new Utility();

        switch (event.getAction()) {

            // タッチダウン時（押された瞬間）
            case MotionEvent.ACTION_DOWN:
                // The touch-down position is kept for swipe_check, which measures travel from this
                // point.
                touchX = event.getX();
                touchY = event.getY();
                get_name = utility.getDisplayActivity(Receiver.mContext);
                break;
            case MotionEvent.ACTION_UP:
                // タッチアップ時（離した瞬間）
                nowTouchX = event.getX();
                nowTouchY = event.getY();
                // Example: a down at (100,500) and an up at (300,600) give swipe_check 200 px
                // right and 100 px down, which is RIGHT_FLICK.
                swipe = swipe_check();

                get_name_after = utility.getDisplayActivity(Receiver.mContext);

                if(swipe == RIGHT_FLICK){
                    // If the displayed activity changed between down and up, the gesture is
                    // ignored and passed on.
                    if(!TextUtils.equals(get_name, get_name_after)){
                        return false;
                    }

                    //フリックしたら1つ前のタブへ遷移
                    if(DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getSETTINGS()){
                        int tab = (Setting_func.getLinekeyMode().equals("1") ? DialTactsActivity.getTabIndex(DialTactsActivity.DefineTabMode.getCONTACTS()) :
                            DialTactsActivity.getTabIndex(DialTactsActivity.DefineTabMode.getLINEKEY()));

                        DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tab]);

                    }
                    // Returning true consumes the up event, so the list's own touch handling,
                    // including the item click, does not run for this gesture.
                    return true;
                }else{
                    LogWrapper.i(10, tag, "ELSE_FLICK");
                    // Any other result passes the event on, so an ordinary tap still reaches
                    // onItemClick.
                    return false;
                }
            case MotionEvent.ACTION_MOVE:
                // ドラッグ時
                break;
        }

        return false;
        }

    /**
     * Tests are made in a fixed order (left, right, up, down), and the first match wins. A
     * horizontal flick needs more than adjustX of sideways travel and no more than adjustY of
     * vertical drift; a stroke that fails that falls through to the vertical tests. Example:
     * moving 200 px right and 400 px down fails the horizontal drift limit, and the 400 px exceeds
     * 300, so the result is DOWN_FLICK. Movement at or below both thresholds returns NO_FLICK.
     */
    private int swipe_check(){
        if(touchX > nowTouchX) {

            // Either vertical difference above adjustY cancels a horizontal flick, whichever way
            // the finger drifted.
            if(((touchX - nowTouchX) > adjustX) && (!((touchY - nowTouchY) > adjustY)) && (!((nowTouchY - touchY) > adjustY))){
                return LEFT_FLICK;
            }
        }

        if(nowTouchX > touchX ) {

            if(((nowTouchX - touchX) > adjustX) && (!((touchY - nowTouchY) > adjustY)) && (!((nowTouchY - touchY) > adjustY))){
                return RIGHT_FLICK;
            }
        }

        if(touchY>nowTouchY) {
            if((touchY - nowTouchY)>adjustY){
                return UP_FLICK;
            }
        }

        if(nowTouchY>touchY) {
            if((nowTouchY - touchY)>adjustY){
                return DOWN_FLICK;
            }
        }

        return NO_FLICK;
    }

    /**
     * A plain AlertDialog rather than a DialogFragment, so the fragment manager does not track it.
     */
    private void BrowserErrMsgDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.dialog_message_browser_start_error)
                .setPositiveButton(getResources().getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Shown as a DialogFragment; the content is an AlertDialog built in code, not from a layout.
     */
    public static class LoginDialog extends DialogFragment {
        /**
         * The value MainteLogin.LoginCheck must return for the login to be accepted.
         */
        private static final int LOGIN_SUCCESS = 1;
        private static final int REQCODE_LOGIN = 0;
        EditText et_login_name;
        EditText et_login_pass;

        private final int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;
        private final int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            LayoutParams lp;

            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.mainte_mode_title);

            et_login_name = new EditText(getActivity());
            et_login_pass = new EditText(getActivity());

            // The visible-password variation shows the user name in plain text and typically stops
            // the keyboard from suggesting words; the password field below is masked.
            et_login_name.setInputType(
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
            et_login_name.setImeOptions(EditorInfo.IME_ACTION_DONE);

            et_login_pass.setInputType(
                    InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
            et_login_pass.setImeOptions(EditorInfo.IME_ACTION_DONE);

            TextView text_list_name = new TextView(getActivity());
            text_list_name.setText(R.string.mainte_user_title);
            text_list_name.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            text_list_name.setPadding(40,0,0,0);

            TextView text_list_pass = new TextView(getActivity());
            text_list_pass.setText(R.string.mainte_login_title);
            text_list_pass.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            text_list_pass.setPadding(40,0,0,0);

            TextView text_list_message = new TextView(getActivity());
            text_list_message.setText(R.string.mainte_mode_message);
            text_list_message.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            text_list_message.setPadding(40, 0, 0, 0);

            // Heights are given in dp and converted by dp(), so the labels scale with screen
            // density.
            lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(30));
            layout.addView(text_list_message, lp);

            lp = new LayoutParams(matchParent, dp(30));
            layout.addView(text_list_name, lp);

            lp = new LayoutParams(matchParent, wrapContent);
            layout.addView(et_login_name, lp);

            lp = new LayoutParams(matchParent, dp(25));
            layout.addView(text_list_pass, lp);

            lp = new LayoutParams(matchParent, wrapContent);
            layout.addView(et_login_pass, lp);
            builder.setView(layout);

            builder.setPositiveButton(R.string.ok_button,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MainteLogin mainte_login = new MainteLogin();
                            int login_res = 0;

                            String user_name =
                                    et_login_name.getText().toString();
                            String password = et_login_pass.getText().toString();

                            // On success the maintenance detail screen opens; any other result
                            // shows LoginErrDialog under the tag "err_dialog".
                            login_res = mainte_login.LoginCheck(user_name, password, getActivity());

                            if (LOGIN_SUCCESS == login_res) {
                                Intent intent =
                                        new Intent(getActivity(), MainteDetailActivity.class);
                                // Started from this DialogFragment, so the result is delivered to
                                // it under request code 0.
                                startActivityForResult(intent, REQCODE_LOGIN);
                            }else{
                                LoginErrDialog err_dialog = new LoginErrDialog();
                                err_dialog.show(getFragmentManager(), "err_dialog");
                            }
                        }
                    });
            builder.setNegativeButton(R.string.cancel_button, null);

            // Kept in the outer static field so SettingFragment.onPause can dismiss it.
            logindialog = builder.create();

            return logindialog;
        }

        /**
         * Converts dp to pixels by the display density and rounds; for example, 30 dp at density
         * 2.0 gives 60 px.
         */
        private int dp(float fdp) {
            float scale = getResources().getDisplayMetrics().density;
            return Math.round(fdp * scale);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Returning null leaves the AlertDialog from onCreateDialog as the whole content.
            return null;
        }
    }

    public static class LoginErrDialog extends DialogFragment{
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.password_err_title);
            // Not cancelable, so only the button closes it; a back press or an outside tap does
            // not.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.error_button, null);

            // Overwrites the logindialog reference, so a later onPause dismisses this error dialog
            // rather than the login dialog.
            logindialog = builder.create();

            return logindialog;
        }
    }

    public static class WarningDialog extends DialogFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            return null;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {    // ダイアログの作成
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("この設定変更をすると電話が利用できなくなる可能性があります。");
            // OK opens the maintenance detail screen for a result; cancel only closes the dialog.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent =
                        new Intent(getActivity(), MainteDetailActivity.class);
                    startActivityForResult(intent, 0);
                }
            });
            builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // Create the AlertDialog object and return it
            warning_dialog = builder.create();

            // Stored statically so SettingFragment.onPause can dismiss it.
            return warning_dialog;
        }
    }

}
