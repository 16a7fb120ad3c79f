/*
 * Edits the MAIN_SIPPORT setting through one text field, loaded from stored settings in onCreate.
 * OK checks the text with Setting_func.getMainDataPortString, the same helper the data port screen
 * uses. It saves the result if that is non-null and otherwise shows ErrorDialog with the MIN_NUM
 * to MAX_NUM range. Unlike the other connect screens, this one sets no theme and calls
 * setActionBar after setContentView. A finish broadcast receiver follows the same onCreate and
 * onDestroy pairing.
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

public class ConnectSipPortActivity extends FragmentActivity {
	private static final String tag = "ConnectSipPortActivity";
	/**
	 * Used only for the error message text; the accepted range comes from getMainDataPortString.
	 */
	private static final int MIN_NUM = 1024;
	private static final int MAX_NUM = 65535;
	private EventReceiver mReceiver = null;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.xml.connect_main_sipport_activity);

	      Utility util = new Utility();
	         // Called after setContentView, and no setTheme call precedes it here, so the
	         // activity's default theme applies.
	         util.setActionBar(this,R.string.connect_main_sipport_title ,26);
		
		EditText port_et = (EditText)findViewById(R.id.MAIN_SIPPORT);
        String str=Setting_func.ReadSetting(ConnectSipPortActivity.this, 1, "MAIN_SIPPORT", "");
		port_et.setText(str);
		// Puts the cursor after any loaded value.
		port_et.setSelection(str.length());
		
		Button ok_btn = (Button)findViewById(R.id.MAIN_SIPPORT_OK);
		ok_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(saveButtonClick()){
					finish();
				}else{
					ErrorDialog dialog = new ErrorDialog();
					dialog.show(getSupportFragmentManager(), "dialog");
				}
			}
		});

		Button ng_btn = (Button)findViewById(R.id.MAIN_SIPPORT_NG);
		ng_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		setReceiver();
	}

	private boolean saveButtonClick(){
		EditText port_et = (EditText)findViewById(R.id.MAIN_SIPPORT);
		String str = port_et.getText().toString();
		
        // Uses the data port helper, so this field accepts and rejects exactly what the data port
        // screen does.
        str=Setting_func.getMainDataPortString(str);

		if(str != null){
			// Only reached when the helper returned a value, so the stored port is never replaced
			// by rejected input.
			Setting_func.settingChange(this, 1, "MAIN_SIPPORT", str, true);
			return true;
		}
		
		return false;
	}

	@Override 
	protected void onDestroy() {
		super.onDestroy();
		// Guards against unregistering when setReceiver never ran.
		if(mReceiver != null) unregisterReceiver(mReceiver);
	}

	private void setReceiver() {
		LogWrapper.i(20,tag, "setReceiver");
		mReceiver = new EventReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.solvario.a1mobile.action.ACTIVITY_FINISH");
		registerReceiver(mReceiver, filter);
	}

    /**
     * Non-static so finish() closes this activity on the finish broadcast.
     */
    private class EventReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String act = intent.getAction();
			LogWrapper.i(20,tag, "onReceiver intent=" + act);
			if(act.equals("com.solvario.a1mobile.action.ACTIVITY_FINISH")){
				finish();
				return;
			}
		}
	}
    
    /**
     * Static and public so the fragment manager can re-create it; its message uses the static
     * bounds.
     */
    public static class ErrorDialog extends DialogFragment {
    	@Override
    	public Dialog onCreateDialog(Bundle savedInstanceState) {
        	Dialog dialog = new AlertDialog.Builder(getActivity())
        	.setTitle(getString(R.string.input_error_title))
        	.setMessage(getString(R.string.input_range_error_message, MIN_NUM, MAX_NUM))
        	.setCancelable(false)
        	.setPositiveButton(getString(R.string.error_button), null)
        	.create();
        
        return dialog;
    	}
    	
    	@Override
    	public View onCreateView(LayoutInflater inflater, ViewGroup container,
    			Bundle savedInstanceState) {
    		// Null view: the dialog built in onCreateDialog is the whole UI.
    		return null;
    	}
    }
}
