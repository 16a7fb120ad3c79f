/*
 * Edits the stored maintenance name. onCreate loads the "MAINTE_NAME" setting into a filtered text
 * field, and the OK button runs saveButtonClick. That method saves the text and closes the screen
 * only when Setting_func.isMainteName accepts it; otherwise LengthErrorDialog is shown and the
 * screen stays open. The back button closes the screen without saving. A receiver registered at
 * the end of onCreate, and released in onDestroy, closes the screen whenever the shared finish
 * action is broadcast.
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

public class MainteNameActivity extends FragmentActivity {
	/** ログ用のタグ */
	private final static String tag = "MainteNameActivity";

	// エラーフラグ
	private static final int ERR_NONE   = 0;
	/**
	 * saveButtonClick returns this for any text that isMainteName rejects, and the OK handler maps
	 * it to LengthErrorDialog.
	 */
	private static final int ERR_LENGTH = 1;

	// 文字数の範囲
	private static final int MIN_LEN = 1;
	/**
	 * Caps the field through LengthFilter; the error dialog names the same limit of 8 characters.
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

		// The style is applied before setContentView so the views inflated from the layout are
		// created with it.
		setTheme(style);
		setContentView(R.xml.mainte_name_activity);

		util.setActionBarTitle(this, R.string.mainte_name_title, 26);

		// Filters run in array order, so NameFilter receives an insertion already cut down to fit
		// the 8-character limit.
		InputFilter[] filter = new InputFilter[] {
				new InputFilter.LengthFilter(MAX_LEN),
				new NameFilter() };

		EditText editText = (EditText)findViewById(R.id.MAINTE_NAME);

		editText.setFilters(filter);

		String mainteName = Setting_func.ReadSetting(this, 1, "MAINTE_NAME", "");

		editText.setText(mainteName);
		// Puts the caret after the loaded text so typing continues at its end.
		editText.setSelection(mainteName.length());

		Button okButton = (Button)findViewById(R.id.MAINTE_NAME_OK);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ERR_NONE closes the screen after the save; ERR_LENGTH leaves it open behind the
				// dialog so the text can be corrected.
				switch (saveButtonClick()) {
				case ERR_NONE:
					finish();
					break;
				case ERR_LENGTH:
					DialogFragment dialog = new LengthErrorDialog();
					dialog.show(getSupportFragmentManager(), "dialog");
					break;
				}
			}
		});

		Button ngButton = (Button)findViewById(R.id.MAINTE_NAME_NG);
		ngButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});


		setReceiver();
	}

	/**
	 * 保存ボタン押下時の処理
	 * @return エラーフラグ
	 */
	private int saveButtonClick() {
		EditText editText = (EditText)findViewById(R.id.MAINTE_NAME);

		String mainteName = editText.getText().toString();

		// Nothing is written unless the check passes, so a rejected entry leaves the stored name
		// as it was.
		if( Setting_func.isMainteName(mainteName)) {
			Setting_func.settingChange(this, 1, "MAINTE_NAME", mainteName, true);
			return ERR_NONE;
		}

		return ERR_LENGTH;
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
		// The receiver stays registered for the life of the activity, and onDestroy unregisters it
		// through mReceiver.
		registerReceiver(mReceiver, filter);
	}

	/**
	 * 半角文字以外の入力を除外します。
	 */
	class NameFilter implements InputFilter
	{
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{
			// The check covers the whole inserted text, so an insertion with any rejected
			// character is dropped entirely rather than trimmed; for example, pasting three
			// characters where one fails inserts nothing.
			if(Setting_func.isHalfSizeString(source.toString(), 2))
			{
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

			// Any component that broadcasts this action closes this screen, together with the
			// other setting screens that register the same action.
			if (action.equals("com.solvario.a1mobile.action.ACTIVITY_FINISH")) {
				// 画面終了
				finish();
			}
		}
	}

	/**
	 * 入力値異常のダイアログ
	 *
	 */
	public static class LengthErrorDialog extends DialogFragment
	{
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Returning null leaves the dialog's content entirely to onCreateDialog.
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
