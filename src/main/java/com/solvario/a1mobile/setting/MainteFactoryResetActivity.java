/*
 * Runs the maintenance factory-reset screen. The activity only hosts MainteFactoryResetFragment,
 * which themes itself and shows two entries: the not-execute entry closes the screen, and the
 * execute entry asks for confirmation in an AlertDialog. On OK, that dialog starts
 * InitializeActivity for a result. When the result comes back under REQCODE_INIT, it is passed to
 * the caller with setResult and shown in ResultDialog, whose OK button finishes the activity. A
 * receiver for the ACTIVITY_FINISH broadcast can also close the activity; it is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.solvario.a1mobile.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

public class MainteFactoryResetActivity extends PreferenceActivity {
	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getFragmentManager().beginTransaction()
			.replace(android.R.id.content, new MainteFactoryResetFragment())
			.commit();
	}
	
	
	public static class MainteFactoryResetFragment extends PreferenceFragment {
		private static final String tag = "MainteFactoryResetActivity";

		private static final String TAG 
			= "MainteFactoryResetActivity";

		private EventReceiver mReceiver;
		/**
		 * Request code for InitializeActivity; onActivityResult acts on this value and ignores any
		 * other.
		 */
		private static final int REQCODE_INIT = 0;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			Utility utility = new Utility();
			this.getActivity().getWindow().setBackgroundDrawableResource(
					utility.getBackGroundColor(utility.getTheme(getActivity())));
			getActivity().setTheme(utility.getStyle(utility.getTheme(getActivity())));
			
			// The preferences must be inflated before the two findPreference lookups below, or
			// those lookups return null.
			addPreferencesFromResource(R.xml.mainte_factory_reset_activity);
			
			utility.setActionBarTitle(getActivity(), R.string.factory_reset_title, 26);

			PreferenceScreen prefScreen =
					(PreferenceScreen)this.findPreference("XMLKEY_FCTINIT_NOTEXEC");
			// Each title is rebuilt as a SpannableString colored by getTextColor over its full
			// length, so it follows the current theme.
			SpannableString notext = new SpannableString(getResources().getString(R.string.not_initialize_title));
			notext.setSpan(new ForegroundColorSpan(getTextColor(utility.getTheme(getActivity()))),
					0, notext.length(), 0);
			prefScreen.setTitle(notext);
			prefScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Choosing not to initialize closes the screen without setting any result.
					getActivity().finish();
					return true;
				}
			});

			prefScreen =
					(PreferenceScreen)this.findPreference("XMLKEY_FCTINIT_EXEC");
			SpannableString text = new SpannableString(getResources().getString(R.string.initialize_title));
			text.setSpan(new ForegroundColorSpan(getTextColor(utility.getTheme(getActivity()))),
					0, text.length(), 0);
			prefScreen.setTitle(text);
			prefScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					return screen_reset_OnPreferenceClick(preference);
				}
			});
			
			setReceiver();
		}

		/**
		 * Same mapping as in the main settings screen: theme 1 gives theme_blue_text and any other
		 * value theme_gray_text, with Context.getColor from API 23 and Resources.getColor before
		 * that.
		 */
		public int getTextColor(int theme) {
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
		 * Shows a confirmation dialog and returns at once; the reset starts only from its OK
		 * button. It returns true only when the dialog's title and message views were both found
		 * and the title was recolored. Either false case happens after the dialog is already on
		 * screen.
		 */
		private boolean screen_reset_OnPreferenceClick(Preference preference) {
			AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getActivity());
			alert_confirm.setTitle(getString(R.string.initialize_confirm_title));
			alert_confirm.setMessage(getString(R.string.initialize_dialog_title));

			alert_confirm.setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(getActivity(), InitializeActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.putExtra("INIT_KEY", 1);
					intent.putExtra("INIT_FLG_KEY", true);
					// Started for a result, so the outcome arrives in onActivityResult under
					// REQCODE_INIT.
					startActivityForResult(intent, REQCODE_INIT);
				}
			});
			alert_confirm.setNegativeButton(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel closes the whole screen, not just the dialog.
					getActivity().finish();
				}
			});
			// show() creates and displays the dialog; its title and message views can be found
			// with findViewById only after this.
			final AlertDialog alert_dialog = alert_confirm.show();
			// Give the dialog title the same text colors as the message
			int resId = getResources().getIdentifier("alertTitle", "id", "android");
			if(resId > 0){
				TextView dialogTitle = (TextView)alert_dialog.findViewById(resId);
				TextView dialogMessage = (TextView)alert_dialog.findViewById(android.R.id.message);
				if(dialogTitle != null && dialogMessage != null){
					dialogTitle.setTextColor(dialogMessage.getTextColors());
				}else{
					return false;
				}
			}else{
				return false;
			}
			return true;
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			LogWrapper.d(20, TAG,
					"requestCode=" + requestCode + ", resultCode=" + resultCode);
			switch (requestCode) {
			case REQCODE_INIT:
				// The child's result code is passed unchanged to whoever started this activity,
				// before the outcome dialog is shown.
				getActivity().setResult(resultCode);
				// The code travels in fragment arguments, which ResultDialog reads in
				// onCreateDialog.
				Bundle args = new Bundle();
				args.putInt("result", resultCode);
				ResultDialog rdialog = new ResultDialog();
				rdialog.setArguments(args);
				rdialog.show(getFragmentManager(), "dialog");
				break;
			}
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public void onDestroy() {
			super.onDestroy();
			if (mReceiver != null) {
				getActivity().unregisterReceiver(mReceiver);
			}
		}
		
		private void setReceiver() {
			LogWrapper.i(20, TAG, "setReceiver");
			mReceiver = new EventReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.solvario.a1mobile.action.ACTIVITY_FINISH");
			getActivity().registerReceiver(mReceiver, filter);
		}
				
		/**
		 * Weiterbearbeitung Class zur Handhabung (andere Aktivitaeten) Ereignis
		 *  zu erhalten
		 */
		private class EventReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent inIntent) {
				String intent = inIntent.getAction();
				LogWrapper.i(20, TAG, "onReceiver intent=" + intent);

			    if (intent.equals("com.solvario.a1mobile.action.ACTIVITY_FINISH")) {
			    	getActivity().finish();
			    }
			}
		}
		
		public static class ResultDialog extends DialogFragment {
			public Dialog onCreateDialog(Bundle savedInstanceState) {
				// result becomes 1, selecting the success strings, only when the argument is -1.
				// It stays 0 when arguments are missing or hold any other code; for example,
				// RESULT_CANCELED (0) selects the failure title and message.
				int result = 0;
				Bundle args = getArguments();
				// RESULT_OK (-1) from the initialization means success
				if ((args != null) &&
					 (-1 == args.getInt("result"))){
					result = 1;
				}
				// The failure message formats initialize_fail with initialize_fail_msg as its
				// argument. Because the dialog is not cancelable, only OK can dismiss it, and OK
				// finishes the activity.
				return new AlertDialog.Builder(getActivity())
				.setTitle((result == 1)?
						getString(R.string.initialize_complete_dialog_title) :
							getString(R.string.initialize_fail_dialog_title))
				.setMessage((result == 1)?
						getString(R.string.initialize_success_msg) :
							getString(R.string.initialize_fail,
									getString(R.string.initialize_fail_msg)))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.ok_button),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								getActivity().finish();
							}
						}
						)
				.create();
			}

			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				// Returning null gives the fragment no view of its own, so only the dialog built
				// in onCreateDialog appears.
				return null;
			}
		}
	}
}
