/*
 * Asks the user to confirm deletion of the user ring entry named by the USERRING_KEY extra. It
 * shows the dialog straight away in onCreate, and each way the dialog can end sets a result and
 * finishes. OK hands the key to Setting_func.settingChange and reports RESULT_OK, while the cancel
 * button or dismissing the dialog reports RESULT_CANCELED. UserRingChgDelActivity forwards that
 * result as its own. A receiver for the app-wide finish broadcast is registered in onCreate and
 * released in onDestroy.
 */
package com.solvario.a1mobile.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

public class UserRingDeleteActivity extends Activity {
    private static final String tag = "UserRingDeleteActivity";
    public static final String USERRING_KEY = "USERRING_KEY";

    private String extra_num = "";
    private EventReceiver mReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utility utility = new Utility();
        // The theme is applied before setContentView so the content is built with it.
        this.setTheme(utility.getStyle(utility.getTheme(this)));
        setContentView(R.xml.userring_delete_activity);
        utility.setActionBarTitle(this, R.string.userring_delete_title, 26);

        // A missing extras bundle ends the activity as cancelled before any dialog is shown or
        // receiver registered, so mReceiver stays null.
        Bundle extras = this.getIntent().getExtras();
        if (extras == null) {
            this.setResult(RESULT_CANCELED);
            finish();
            return;
        }
        extra_num = extras.getString(USERRING_KEY);

        // The activity has no other interaction; it stays open until one of the three dialog
        // callbacks below finishes it.
        new AlertDialog.Builder(this)
                .setTitle(R.string.userring)
                .setMessage(this.getString(R.string.delete_dialog_title))
                .setPositiveButton(this.getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes extra_num with the fixed arguments 1, an empty string and true.
                        // RESULT_OK is set only after this call returns, so an exception here
                        // would skip the result and the finish.
                        Setting_func.settingChange(
                                UserRingDeleteActivity.this,
                                1,
                                extra_num,
                                "",
                                true);
                        UserRingDeleteActivity.this.setResult(RESULT_OK);
                        UserRingDeleteActivity.this.finish();
                    }
                })
                .setNegativeButton(this.getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserRingDeleteActivity.this.setResult(RESULT_CANCELED);
                        UserRingDeleteActivity.this.finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        UserRingDeleteActivity.this.setResult(RESULT_CANCELED);
                        UserRingDeleteActivity.this.finish();
                    }
                }).show();

        setReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Needed because the no-extras path returns before setReceiver runs.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    private void setReceiver() {
        LogWrapper.i(20, tag, "setReceiver");
        mReceiver = new EventReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solvario.a1mobile.action.ACTIVITY_FINISH");
        this.registerReceiver(mReceiver, filter);
    }

    // Closes this screen when the app-wide finish broadcast arrives.
    private class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intent_name = intent.getAction();
            LogWrapper.i(20, tag, "onReceiver intent=" + intent_name);

            // Only this action is in the filter, so in practice every delivery closes the dialog's
            // activity.
            if (intent_name.equals("com.solvario.a1mobile.action.ACTIVITY_FINISH")) {
                finish();
            }
        }
    }
}
