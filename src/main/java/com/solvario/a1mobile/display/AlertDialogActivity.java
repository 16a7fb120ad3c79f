package com.solvario.a1mobile.display;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.solvario.a1mobile.util.LogWrapper;

/**
 * Shows the dialog that NativeIf.showMessageWindowFromNative asks for. The title comes from the
 * "DIALOG_TITLE" extra and the button text from "DIALOG_POSITIVE". Dismissing the dialog, by its
 * button or by back, finishes this activity.
 */
public class AlertDialogActivity extends Activity {
	private static final String tag = "AlertDialogActivity";

	private AlertDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogWrapper.i(10, tag, "onCreate");

		Intent intent = getIntent();
		String title = intent.getStringExtra("DIALOG_TITLE");
		String positive = intent.getStringExtra("DIALOG_POSITIVE");

		// The positive button only closes the dialog; the dismiss listener then ends the activity.
		mDialog = new AlertDialog.Builder(this)
				.setTitle(title)
				.setPositiveButton(positive, null)
				.create();
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// onDestroy also dismisses the dialog when the activity is only being recreated;
				// that must not finish the new instance.
				if (!isChangingConfigurations()) {
					finish();
				}
			}
		});
		mDialog.show();
	}

	@Override
	protected void onDestroy() {
		// The dialog is closed with the activity so that its window does not leak.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}
}
