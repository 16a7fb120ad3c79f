/*
 * Lets the user edit the stored PA data port. onCreate loads the saved value into the text field.
 * OK passes the text through Setting_func.getPaDataPortString and saves it, or shows ErrorDialog
 * when that returns null. Cancel closes without saving. A broadcast receiver, registered in
 * onCreate and removed in onDestroy, closes the screen when the ACTIVITY_FINISH action arrives.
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

public class PaPortActivity extends FragmentActivity{
	private static final String tag = "PaPortActivity";
	private static final int MAX_NUM = 65535;
	private static final int MIN_NUM = 0;
	private EventReceiver mReceiver;

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		//タイトルの設定
		Utility utility = new Utility();
		setTheme(utility.getStyle(utility.getTheme(this)));
		setContentView(R.xml.pa_port_activity);
		utility.setActionBarTitle(this, R.string.pa_dataport_title, 26);
		// データポートの取得
		EditText PA_DATAPORT = (EditText)findViewById(R.id.PA_DATAPORT);
		String paDataPort = Setting_func.ReadSetting(this,1,"PA_DATAPORT", "");
		PA_DATAPORT.setText(paDataPort);
		// Puts the cursor after the loaded text so typing continues from the end of the current
		// value.
		PA_DATAPORT.setSelection(paDataPort.length());

		//OKボタン押下
		Button paDataPortOk = (Button)findViewById(R.id.PA_DATAPORT_OK);
		paDataPortOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// On failure the activity stays open behind the dialog, so the user can correct
				// the value and press OK again.
				if(saveButtonClick()) {
					finish();
				}else {
					DialogFragment errorDialog = new ErrorDialog();
					errorDialog.show(getSupportFragmentManager(), "dialog");
				}
			}
		});
		
		//キャンセルボタン押下
		Button paDataPortNg = (Button)findViewById(R.id.PA_DATAPORT_NG);
		paDataPortNg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		// Registered as the last step of onCreate; onDestroy unregisters it, pairing each
		// registration with one removal.
		setReceiver();
	}
	// PAデーポート番号の保存ボタン押下の処理
	private boolean saveButtonClick() {
		String paDataPort = ((EditText)findViewById(R.id.PA_DATAPORT)).getText().toString();
		// A null result means the input was rejected, and nothing is written in that case.
		paDataPort = Setting_func.getPaDataPortString(paDataPort);
		if(paDataPort == null){
			return false;
		}
		// Only reached with a non-null result, so the stored string is the value returned by
		// getPaDataPortString, not the raw field text.
		Setting_func.settingChange(this,1,"PA_DATAPORT",paDataPort, true);
		return true;
	}
	
	private class EventReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String act = intent.getAction();
			LogWrapper.i(20,tag,"onReceiver intent="+act);
			if(act.equals("com.solvario.a1mobile.action.ACTIVITY_FINISH")){
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mReceiver stays null if setReceiver never ran, and unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		if(null!=mReceiver)
			unregisterReceiver(mReceiver);
	}
	private void setReceiver(){
		LogWrapper.i(20,tag,"setReceiver");
		mReceiver = new EventReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.solvario.a1mobile.action.ACTIVITY_FINISH");
		this.registerReceiver(mReceiver, filter);
	}
	/**
	 * 0-65535の範囲外の時のエラーダイアログ
	 */
	public static class ErrorDialog extends DialogFragment{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The dialog is not cancelable, so only the button dismisses it. Its null listener
			// just closes the dialog and leaves the entered text in place. The message is
			// formatted with MIN_NUM and MAX_NUM, that is 0 and 65535.
			AlertDialog dialog = new AlertDialog.Builder(getActivity())
			.setTitle(getString(R.string.input_error_title))
			.setMessage(getString(R.string.input_range_error_message,MIN_NUM,MAX_NUM))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.error_button), null)
			.create();
			return dialog;
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Returning null leaves the AlertDialog built in onCreateDialog as the fragment's only
			// content.
			return null;
		}
	}
}
