/*
 * Edits the MAIN_DATAPORT setting in one text field, loaded from stored settings when the screen
 * opens. OK passes the text to Setting_func.getMainDataPortString. A non-null result is saved and
 * the screen closes; a null result shows ErrorDialog with the MIN_NUM to MAX_NUM range. Cancel
 * closes without saving. A broadcast receiver tied to onCreate and onDestroy closes the screen on
 * the app-wide finish action.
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

public class ConnectPortActivity extends FragmentActivity {
	private static final String tag = "ConnectPortActivity";
	/**
	 * MIN_NUM and MAX_NUM appear only in the error message; the range itself is enforced inside
	 * getMainDataPortString, so both must be changed together.
	 */
	private static final int MIN_NUM = 1024;
	private static final int MAX_NUM = 65535;
	private EventReceiver mReceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
       Utility util = new Utility();
       // Set before setContentView so inflation uses the chosen theme.
       setTheme(util.getStyle(util.getTheme(ConnectPortActivity.this)));
		setContentView(R.xml.connect_port_activity);

		util.setActionBarTitle(this, R.string.connect_main_dataport_title , 26);

		EditText port_et = (EditText)findViewById(R.id.MAIN_DATAPORT);
        String str=Setting_func.ReadSetting(ConnectPortActivity.this, 1, "MAIN_DATAPORT", "");
		port_et.setText(str);
		// Cursor goes to the end of the loaded value, or position 0 when the stored value is
		// empty.
		port_et.setSelection(str.length());
		
		Button ok_btn = (Button)findViewById(R.id.MAIN_DATAPORT_OK);
		ok_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closes only after a successful save; a rejected value leaves the field as typed.
				if(saveButtonClick()){
					finish();
				}else{
					ErrorDialog dialog = new ErrorDialog();
					dialog.show(getSupportFragmentManager(), "dialog");
				}
			}
		});

		Button ng_btn = (Button)findViewById(R.id.MAIN_DATAPORT_NG);
		ng_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		setReceiver();
	}

	private boolean saveButtonClick(){
		EditText port_et = (EditText)findViewById(R.id.MAIN_DATAPORT);
		String str = port_et.getText().toString();
		
        // Null means rejected. Otherwise the helper's string replaces the raw text and is what
        // gets stored.
        str=Setting_func.getMainDataPortString(str);

		if(str != null){
			// Runs only for accepted input, so a rejected entry never overwrites the saved port.
			Setting_func.settingChange(this, 1, "MAIN_DATAPORT", str, true);
			return true;
		}
		
		return false;
	}

	@Override 
	protected void onDestroy() {
		super.onDestroy();
		// The null check avoids unregistering a receiver that was never registered, which would
		// throw.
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
     * Inner class so finish() closes this activity when the finish broadcast arrives.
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
     * Public static so the fragment manager can re-create it after a configuration change; it
     * reads only the static bounds.
     */
    public static class ErrorDialog extends DialogFragment {
    	@Override
    	public Dialog onCreateDialog(Bundle savedInstanceState) {
        	// The bounds are passed as ints into the shared range message. Not cancelable, so the
        	// button must be pressed.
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
    		// Returns no view, so only the dialog from onCreateDialog is shown.
    		return null;
    	}
    }
}
