/*
 * Edits the four stored parts of an address, kept under "PA_IPADDR1" to "PA_IPADDR4". onCreate
 * loads each part into its own field. The OK button runs saveButtonClick, which passes every part
 * through Setting_func.getIPAddrString and saves all four together only if none is rejected.
 * Otherwise ErrorDialog shows the allowed range and the screen stays open. The back button closes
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

public class PaIPActivity extends FragmentActivity {
	/** ログ用のタグ */
	private final static String tag = "PaIPActivity";

	// イベント受信のレシーバ
	private EventReceiver mReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Utility util = new Utility();
		int theme = util.getTheme(this);
		int  style = util.getStyle(theme);

		// The theme is applied before setContentView so the layout is inflated with it.
		setTheme(style);
		setContentView(R.xml.pa_ip_activity);

		util.setActionBarTitle(this, R.string.pa_ipaddr_title, 26);

		EditText editText;
		String ipAddr;

		// The four fields follow the same steps with their own keys: load the stored text, where
		// "" means nothing is stored, then put the caret at its end.
		editText = (EditText)findViewById(R.id.PA_IPADDR1);
		ipAddr = Setting_func.ReadSetting(this, 1, "PA_IPADDR1", "");
		editText.setText(ipAddr);
		editText.setSelection(ipAddr.length());

		editText = (EditText)findViewById(R.id.PA_IPADDR2);
		ipAddr = Setting_func.ReadSetting(this, 1, "PA_IPADDR2", "");
		editText.setText(ipAddr);
		editText.setSelection(ipAddr.length());

		editText = (EditText)findViewById(R.id.PA_IPADDR3);
		ipAddr = Setting_func.ReadSetting(this, 1, "PA_IPADDR3", "");
		editText.setText(ipAddr);
		editText.setSelection(ipAddr.length());

		editText = (EditText)findViewById(R.id.PA_IPADDR4);
		ipAddr = Setting_func.ReadSetting(this, 1, "PA_IPADDR4", "");
		editText.setText(ipAddr);
		editText.setSelection(ipAddr.length());

		Button okButton = (Button)findViewById(R.id.PA_IPADDR_OK);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A successful save closes the screen; a rejected part keeps it open behind the
				// dialog.
				if (saveButtonClick()) {
				finish();
				} else {
					DialogFragment dialog = new ErrorDialog();
					dialog.show(getSupportFragmentManager(), "dialog");
				}
			}
		});

		Button ngButton = (Button)findViewById(R.id.PA_IPADDR_NG);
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
	 * @return 保存できた場合true
	 */
	private boolean saveButtonClick() {
		EditText edit;
		edit = (EditText)findViewById(R.id.PA_IPADDR1);
		String ipAddr1 = edit.getText().toString();

		edit = (EditText)findViewById(R.id.PA_IPADDR2);
		String ipAddr2 = edit.getText().toString();

		edit = (EditText)findViewById(R.id.PA_IPADDR3);
		String ipAddr3 = edit.getText().toString();

		edit = (EditText)findViewById(R.id.PA_IPADDR4);
		String ipAddr4 = edit.getText().toString();

		// Each key is paired with the text of its field so the loop can replace the values in
		// place, and the whole set can be saved in one call.
		String[][] keyDatas = {
				{ "PA_IPADDR1", ipAddr1 },
				{ "PA_IPADDR2", ipAddr2 },
				{ "PA_IPADDR3", ipAddr3 },
				{ "PA_IPADDR4", ipAddr4 } };

		for (int i = 0; i < keyDatas.length; i++) {
			// The string that getIPAddrString returns replaces the typed text, so that returned
			// form is what gets saved.
			keyDatas[i][1] = Setting_func.getIPAddrString(keyDatas[i][1]);
			if (keyDatas[i][1] == null) {
				// Returning at the first null means nothing is saved. For example, if the third
				// part is rejected, the loop stops at i = 2, and the two values already replaced
				// are discarded with the rest.
				return false;
			}
		}

		// 入力された設定値の保存
		Setting_func.settingChange(this, 1, keyDatas, true);

		return true;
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
		// The receiver stays registered until onDestroy unregisters it through mReceiver.
		registerReceiver(mReceiver, filter);
	}

	/**
	 * 画面終了のイベントを受け取るレシーバです。
	 */
	private class EventReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			LogWrapper.i(20, tag, "onReceiver intent=" + action);

			// Any component that broadcasts this action closes the screen without saving.
			if (action.equals("com.solvario.a1mobile.action.ACTIVITY_FINISH")) {
				// 画面終了
				finish();
			}
		}
	}

	/**
	 * 値異常のダイアログ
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
			.setMessage(getString( R.string.input_range_error_message, "0.0.0.0", "255.255.255.255" ))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.error_button), null)
			.create();

			return dialog;
		}
	}
}
