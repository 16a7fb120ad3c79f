/*
 * Hosts a preference fragment that offers two actions, change and delete, for one user ring entry
 * whose key and index arrive as intent extras. A click on either entry starts a sub-activity with
 * those extras. When that sub-activity returns, whatever result it reports becomes this activity's
 * result and the screen closes. A receiver is registered in onCreate and unregistered in
 * onDestroy, so the app-wide finish broadcast can close the screen while it is open.
 */
package com.solvario.a1mobile.setting;

import android.app.Activity;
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

public class UserRingChgDelActivity extends PreferenceActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getFragmentManager().beginTransaction().replace(android.R.id.content,
                new UserRingChgDelFragment()).commit();
    }

    public static class UserRingChgDelFragment extends PreferenceFragment {
        private static final String TAG = "UserRingChgDelActivity";
        private static final String tag = "UserRingChgDelActivity";
        /**
         * Request codes tell the two sub-activities apart in onActivityResult, though both are
         * handled the same way there.
         */
        private static final int REQCODE_CHG = 0;
        private static final int REQCODE_DEL = 1;
        /**
         * Key names for the incoming and outgoing extras; UserRingDeleteActivity reads the same
         * "USERRING_KEY" string.
         */
        public static final String USERRING_KEY = "USERRING_KEY";
        public static final String USERRING_INDEX = "USERRING_INDEX";

        /**
         * Start as empty strings, but Bundle.getString returns null for a missing key, so after
         * onCreate these can be null.
         */
        private String extra_num = "";
        private String extra_index = "";
        private EventReceiver mReceiver;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Utility utility = new Utility();
            // Background colour and style both come from the same theme value, so the two stay
            // consistent.
            this.getActivity().getWindow().setBackgroundDrawableResource(
                    utility.getBackGroundColor(utility.getTheme(this.getActivity())));
            this.getActivity().setTheme(utility.getStyle(utility.getTheme(this.getActivity())));

            addPreferencesFromResource(R.xml.userring_chgdel_activity);
            utility.setActionBarTitle(this.getActivity(), R.string.userring, 26);

            // Without extras the screen has nothing to act on, so it reports RESULT_CANCELED and
            // closes. The early return skips the click listeners and setReceiver, which leaves
            // mReceiver null; onDestroy checks for that.
            Bundle extras = this.getActivity().getIntent().getExtras();
            if (extras == null) {
                this.getActivity().setResult(Activity.RESULT_CANCELED);
                this.getActivity().finish();
                return;
            }
            extra_num = extras.getString(USERRING_KEY);
            extra_index = extras.getString(USERRING_INDEX);

            // Relies on the preference XML declaring this key and the delete key as
            // PreferenceScreen entries; a missing key or another type fails here.
            PreferenceScreen screen = (PreferenceScreen) this.findPreference("XMLKEY_USERRING_CHG");
            screen.setOnPreferenceClickListener(new PreferenceScreen.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Returning true marks the click as handled.
                    return screen_userring_chg_OnPreferenceClick(preference);
                }
            });

            screen = (PreferenceScreen) this.findPreference("XMLKEY_USERRING_DEL");
            screen.setOnPreferenceClickListener(new PreferenceScreen.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    return screen_userring_del_OnPreferenceClick(preference);
                }
            });

            setReceiver();
        }

        /**
         * The change screen gets both the key and the index; the delete screen below gets only the
         * key.
         */
        private boolean screen_userring_chg_OnPreferenceClick(Preference preference) {
            Intent intent = new Intent(this.getActivity(), UserRingChangeActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra(USERRING_KEY, extra_num);
            intent.putExtra(USERRING_INDEX, extra_index);
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult.
            this.startActivityForResult(intent, REQCODE_CHG);
            return true;
        }

        private boolean screen_userring_del_OnPreferenceClick(Preference preference) {
            Intent intent = new Intent(this.getActivity(), UserRingDeleteActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra(USERRING_KEY, extra_num);
            this.startActivityForResult(intent, REQCODE_DEL);
            return true;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            LogWrapper.d(20, tag, "requestCode=" + requestCode + ", resultCode=" + resultCode);

            switch (requestCode) {
                case REQCODE_CHG:
                case REQCODE_DEL:
                    // The child's result code is passed through unchanged, so a cancel in the
                    // child also closes this screen. For example, confirming a delete gives
                    // RESULT_OK here, and backing out gives RESULT_CANCELED; either way the screen
                    // finishes.
                    this.getActivity().setResult(resultCode);
                    this.getActivity().finish();
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            // Covers the no-extras path, where registration never happened.
            if (mReceiver != null) {
                this.getActivity().unregisterReceiver(mReceiver);
            }
        }

        /**
         * Must be paired with the unregister call in onDestroy; otherwise the receiver would
         * outlive the activity.
         */
        private void setReceiver() {
            LogWrapper.i(20, TAG, "setReceiver");
            mReceiver = new EventReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.solvario.a1mobile.action.ACTIVITY_FINISH");

            this.getActivity().registerReceiver(mReceiver, filter);
        }

        // Closes this screen when the app-wide finish broadcast arrives.
        private class EventReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                String intent_name = intent.getAction();
                LogWrapper.i(20, TAG, "onReceiver intent=" + intent_name);

                // The filter only lists this action, but the check guards the finish call anyway.
                if (intent_name.equals("com.solvario.a1mobile.action.ACTIVITY_FINISH")) {
                    UserRingChgDelFragment.this.getActivity().finish();
                }
            }
        }
    }
}
