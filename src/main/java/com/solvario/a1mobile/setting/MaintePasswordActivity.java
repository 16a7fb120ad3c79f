/*
 * Edits the stored maintenance password. onCreate loads the "MAINTE_PASS" setting into a text
 * field limited by LengthFilter and PassFilter. The OK button calls saveButtonClick, which writes
 * the text only when Setting_func.isMaintePass accepts it. On success the screen closes; on
 * failure ErrorDialog is shown and the screen stays open. The back button closes the screen
 * without saving. A receiver registered in onCreate and released in onDestroy closes the screen on
 * the shared finish action.
 */
package com.solvario.a1mobile.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

public class MaintePasswordActivity extends FragmentActivity {
	/** ログ用のタグ */
	private final static String tag = "MaintePasswordActivity";

	// 文字数の範囲
	private static final int MIN_LEN = 1;
	/**
	 * Used by LengthFilter, and the error dialog states the same 8-character limit.
	 */
	private static final int MAX_LEN = 8;

	// イベント受信のレシーバ
	private EventReceiver mReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Utility util = new Utility();
		int theme = util.getTheme(this);
		int  style = util.getStyle(theme);

		// The style is set before setContentView so the inflated views are created with it.
		setTheme(style);
		setContentView(R.xml.mainte_password_activity);

		util.setActionBarTitle(this, R.string.mainte_password_title, 26);

		// Filters apply in order, so PassFilter only sees what is left after the text is cut to 8
		// characters.
		InputFilter[] filter = new InputFilter[] {
				new InputFilter.LengthFilter(MAX_LEN),
				new PassFilter() };

		EditText editText = (EditText)findViewById(R.id.MAINTE_PASS);

		editText.setFilters(filter);

		// Holds the stored password text, which is "" when nothing is stored.
		String mainteName = Setting_func.ReadSetting(this, 1, "MAINTE_PASS", "");

		editText.setText(mainteName);
		// Puts the caret after the loaded text.
		editText.setSelection(mainteName.length());

		Button okButton = (Button)findViewById(R.id.MAINTE_PASS_OK);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//保存ボタン押下
				if (saveButtonClick()) {
					finish();
				} else {
					DialogFragment dialog = new ErrorDialog();
					dialog.show(getSupportFragmentManager(), "dialog");
				}
			}
		});

		Button ngButton = (Button)findViewById(R.id.MAINTE_PASS_NG);
		ngButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 戻るボタン押下
				finish();
			}
		});

		setReceiver();
	}

	/**
	 * パスワードを保存します。
	 * @return 保存できた場合true
	 */
	private boolean saveButtonClick() {
		EditText editText = (EditText)findViewById(R.id.MAINTE_PASS);

		String mainteName = editText.getText().toString();

		// Only accepted text reaches settingChange, so a rejected entry leaves the stored password
		// unchanged.
		if (Setting_func.isMaintePass(mainteName)) {
			Setting_func.settingChange(this, 1, "MAINTE_PASS", mainteName, true);
			return true;
		}

		return false;
	}

	/**
	 * 終了処理
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			// レシーバの解除
			unregisterReceiver(mReceiver);
		}
	}

	/**
	 * イベントを受信するレシーバを設定します。
	 */
	private void setReceiver() {
		LogWrapper.i(20, tag, "setReceiver");

		mReceiver = new EventReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.solvario.a1mobile.action.ACTIVITY_FINISH");
		// Kept in mReceiver so onDestroy can unregister the same instance.
		registerReceiver(mReceiver, filter);
	}

	/**
	 * 半角文字以外の入力を除外します。
	 */
	class PassFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// The whole inserted text is tested at once, so if any part fails, the entire
			// insertion is discarded; for example, a pasted string with one rejected character
			// inserts nothing.
			if (Setting_func.isHalfSizeString(source.toString(), 2)) {
				return source;
			}
			return "";
		}
	}

	/**
	 * 画面終了のイベントを受け取るレシーバです。
	 */
	private class EventReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			LogWrapper.i(20, tag, "onReceiver intent=" + action);

			// Closes this screen when any component broadcasts the shared finish action.
			if (action.equals("com.solvario.a1mobile.action.ACTIVITY_FINISH")) {
				// 画面終了
				finish();
			}
		}
	}

	/**
	 * 入力異常ダイアログ
	 *
	 */
	public static class ErrorDialog extends DialogFragment
	{
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Returning null leaves the dialog's content to onCreateDialog.
			return null;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			Dialog dialog = new AlertDialog.Builder(getActivity())
			.setTitle(getString(R.string.input_error_title))
			.setMessage(getString( R.string.input_range_error_message, "1文字", "8文字" ))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.error_button), null)
			.create();

			return dialog;
		}
	}

}
