/*
 * Shows a reset message the user cannot dismiss. After DELAY_TIME milliseconds it tells the native
 * side through NativeIf that settings were reset, then closes the screen. The runnable is posted
 * in onCreate and removed in onDestroy, so it runs at most once per activity instance and never
 * after destruction.
 */
package com.solvario.a1mobile.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.util.Utility;

/**
 * 設定初期化アクティビティクラス
 */
public class ResetActivity extends FragmentActivity{
	private static final int DELAY_TIME = 1000;
	Handler handler = new Handler();
	/**
	 * Runs on the thread that created handler, 1000 ms after onCreate. It notifies before finish,
	 * so the notice is sent while the activity is still alive.
	 */
	Runnable finishRunnable = new Runnable() {

		@Override
		public void run() {
			NativeIf.notifySettingResetFromJava();
			finish();
		}
	};
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Utility utility = new Utility();
		//タイトルの設定
		setTheme(utility.getStyle(utility.getTheme(this)));
		setContentView(R.xml.reset_activity);
		utility.setActionBarTitle(this, R.string.reset, 26);
		DialogFragment resetDialog = new ResetDialog();
		resetDialog.show(getSupportFragmentManager(), "dialog");
		handler.postDelayed(finishRunnable, DELAY_TIME);
	}

	@Override
	protected void onDestroy() {
		// If the activity is destroyed before the delay ends, the native notification is never
		// sent.
		handler.removeCallbacks(finishRunnable);
		super.onDestroy();
	}
	
	public static class ResetDialog extends DialogFragment{
		@Override	
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The dialog has no buttons and cannot be cancelled, so it goes away only when the
			// activity finishes.
			Dialog dialog = new AlertDialog.Builder(getActivity())
			.setMessage(R.string.reset_message)
			.setCancelable(false)
			.create();
			return dialog;
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return null;
		}
	}
}
