/*
 * Shows the top settings screen. The activity only puts MainSettingFragment in as its whole
 * content. The fragment loads the preference layout, applies the theme from Utility and wires two
 * entries: USER_MODE opens SettingActivity for a result that is only logged, and MAINTE_MODE shows
 * SettingFragment.WarningDialog. On each resume the theme and title are applied again and both
 * entry titles are recolored, so a theme change made in a child screen shows when the user comes
 * back. A broadcast receiver registered in onCreate and unregistered in onDestroy closes the
 * hosting activity when the ACTIVITY_FINISH action arrives.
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
import com.solvario.a1mobile.display.SettingFragment;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

public class MainSettingActivity extends PreferenceActivity {
    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replacing android.R.id.content makes the fragment fill the window, so the activity
        // itself inflates no layout.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new MainSettingFragment())
                .commit();
    }

    public static class MainSettingFragment extends PreferenceFragment {
        private static final String tag = "MainSettingActivity";

        private static final String TAG = "MainSettingActivity";
        /**
         * Request code passed to startActivityForResult for SettingActivity; onActivityResult only
         * logs it.
         */
        private static final int REQCODE_USERMODE = 1;
        /**
         * Set by setReceiver at the end of onCreate; onDestroy unregisters it only when it is
         * non-null.
         */
        private EventReceiver mReceiver;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Utility utility = new Utility();
            // Background and theme are applied before the preferences are inflated; onResume
            // repeats the same steps.
            this.getActivity().getWindow().setBackgroundDrawableResource(
                    utility.getBackGroundColor(utility.getTheme(getActivity())));
            this.getActivity().setTheme(utility.getStyle(utility.getTheme(getActivity())));

            addPreferencesFromResource(R.layout.setting_activity_main);
            // Both keys looked up below must name PreferenceScreen entries in this layout, because
            // findPreference gives null for a missing key and the casts require that type.
            utility.setActionBarTitle(getActivity(), R.string.app_setting, 26);

            LogWrapper.i(20, TAG, "onCreate");

            ((PreferenceScreen) this.findPreference("USER_MODE"))
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            return screen_userring_OnPreferenceClick(preference);
                        }
                    });
            ((PreferenceScreen) this.findPreference("MAINTE_MODE"))
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // Show a warning before entering maintenance mode
                            new SettingFragment.WarningDialog().show(getFragmentManager(), "dialog");
                            return true;
                        }
                    });

            setReceiver();
        }

        @Override
        public void onPause() {
            super.onPause();

        }

        /**
         * Starts SettingActivity with REQCODE_USERMODE, so its result comes back to this
         * fragment's onActivityResult, and returns true to report the click as handled.
         */
        private boolean screen_userring_OnPreferenceClick(Preference preference) {
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            startActivityForResult(intent, REQCODE_USERMODE);
            return true;
        }

        @Override
        public void onResume() {
            super.onResume();

            Utility utility = new Utility();
            this.getActivity().getWindow().setBackgroundDrawableResource(
                    utility.getBackGroundColor(utility.getTheme(getActivity())));
            this.getActivity().setTheme(utility.getStyle(utility.getTheme(getActivity())));
            utility.setActionBarTitle(getActivity(), R.string.app_setting, 26);

            // Theme number: 1 selects the blue text color and any other value the gray one, as
            // mapped in getTextColor.
            int theme = utility.getTheme(getActivity());
            int text_color = getTextColor(theme);

            this.setPSTextColor(text_color, "USER_MODE", R.string.user_setting);
            this.setPSTextColor(text_color, "MAINTE_MODE", R.string.mainte_mode);

        }

        /**
         * Maps the theme number to a color int: 1 gives theme_blue_text and anything else gives
         * theme_gray_text. From API 23 (M) on, Context.getColor is used because the theme-less
         * Resources.getColor is deprecated there; older releases use the Resources form.
         */
        private int getTextColor(int theme) {
            int text_color;
            if (theme == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    text_color = getContext().getColor(R.color.theme_blue_text);
                } else {
                    text_color = getResources().getColor(R.color.theme_blue_text);
                }
            }else{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    text_color =  getContext().getColor(R.color.theme_gray_text);
                }else{
                    text_color = getResources().getColor(R.color.theme_gray_text);
                }
            }
            return text_color;
        }

        /**
         * Replaces the title of the PreferenceScreen under key screen with the string resid
         * colored over its whole length; for example, a 12-character title gets one span covering
         * 0 to 12.
         */
        private void setPSTextColor(int color, String screen, int resid) {
            PreferenceScreen ps = (PreferenceScreen) this.findPreference(screen);
            SpannableString ss = new SpannableString(getResources().getString(resid));
            ss.setSpan(new ForegroundColorSpan(color), 0, ss.length(), 0);
            ps.setTitle(ss);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            LogWrapper.d(20, TAG, "requestCode=" + requestCode
                    + ", resultCode=" + resultCode);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onDestroy() {
            super.onDestroy();
            // The null check covers a destroy that happens before setReceiver ran; unregistering a
            // receiver that was never registered throws IllegalArgumentException.
            if (mReceiver != null) {
                getActivity().unregisterReceiver(mReceiver);
            }
        }

        private void setReceiver() {
            LogWrapper.i(20, TAG, "setReceiver");
            mReceiver = new EventReceiver();
            IntentFilter filter = new IntentFilter();
            // Only this one action is matched. The receiver is registered on the activity, so
            // onDestroy unregisters it from the same activity.
            filter.addAction("com.solvario.a1mobile.action.ACTIVITY_FINISH");
            getActivity().registerReceiver(mReceiver, filter);
        }

        /**
         * Weiterbearbeitung Class zur Handhabung (andere Aktivitaeten) Ereignis
         * zu erhalten
         */
        private class EventReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent inIntent) {
                // Despite its name, intent holds the action string of the broadcast.
                String intent = inIntent.getAction();
                LogWrapper.i(20, TAG, "onReceiver intent="
                        + intent);

                // Finishing the host activity also destroys this fragment, which unregisters the
                // receiver in onDestroy.
                if (intent.equals("com.solvario.a1mobile.action.ACTIVITY_FINISH")) {
                    getActivity().finish();

                }
            }
        }
    }
}
