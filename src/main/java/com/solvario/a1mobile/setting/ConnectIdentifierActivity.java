/*
 * Edits the single MAIN_MACADDR setting through one text field. The field is loaded from stored
 * settings in onCreate. OK hands the text to Setting_func.getMainMacAddrString and saves the
 * returned string, or shows ErrorDialog with the LENGTH value if the helper returns null. Cancel
 * just closes the screen. A receiver registered in onCreate and released in onDestroy closes the
 * screen on the app-wide finish broadcast.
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

public class ConnectIdentifierActivity extends FragmentActivity {
	private static final String tag = "ConnectIdentifierActivity";
	/**
	 * Feeds only the error message text; the actual check happens inside getMainMacAddrString, so
	 * changing this alone changes the message but not what is accepted.
	 */
	private static final int LENGTH = 12;
	private EventReceiver mReceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Utility util = new Utility();
        // Applied before setContentView so the inflated views pick up the theme.
        setTheme(util.getStyle(util.getTheme(ConnectIdentifierActivity.this)));
		setContentView(R.xml.connect_identifier_activity);

		util.setActionBarTitle(this,R.string.connect_main_macaddr_title, 26);
		
		EditText identifier_et = (EditText)findViewById(R.id.MAIN_MACADDR);
        String str = Setting_func.ReadSetting(ConnectIdentifierActivity.this, 1, "MAIN_MACADDR","");
		identifier_et.setText(str);
		// Places the cursor after the loaded value so typing appends.
		identifier_et.setSelection(str.length());
		
		Button ok_btn = (Button)findViewById(R.id.MAIN_MACADDR_OK);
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

		Button ng_btn = (Button)findViewById(R.id.MAIN_MACADDR_NG);
		ng_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		setReceiver();
	}

	private boolean saveButtonClick(){
		EditText identifierName_et = (EditText)findViewById(R.id.MAIN_MACADDR);
		String identifierName = identifierName_et.getText().toString();

        // A null result means the input was rejected. Otherwise the returned string, not the raw
        // input, is what gets stored.
        String str=Setting_func.getMainMacAddrString(identifierName);
		if(str != null){
			Setting_func.settingChange(this, 1, "MAIN_MACADDR", str, true);
	        return true;
		}
		// Nothing is written on rejection, so the previous stored value stays.
		return false;
	}

	@Override 
	protected void onDestroy() {
		super.onDestroy();
		// Skipped if registration never happened, since unregistering an unknown receiver throws.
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
     * Inner class so finish() targets this activity; the action is checked again even though the
     * filter lists only this one.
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
     * Static and public so the fragment manager can re-create it; that is why it uses the static
     * LENGTH.
     */
    public static class ErrorDialog extends DialogFragment {
    	@Override
    	public Dialog onCreateDialog(Bundle savedInstanceState) {
        	// Cannot be cancelled, so the user must press the button, which only dismisses it.
        	Dialog dialog = new AlertDialog.Builder(getActivity())
        	.setTitle(getString(R.string.input_error_title))
        	.setMessage(getString(R.string.input_length_error_message, String.valueOf(LENGTH)))
        	.setCancelable(false)
        	.setPositiveButton(getString(R.string.error_button), null)
        	.create();
        
        return dialog;
    	}
    	
    	@Override
    	public View onCreateView(LayoutInflater inflater, ViewGroup container,
    			Bundle savedInstanceState) {
    		// Null view: the dialog from onCreateDialog is the whole UI.
    		return null;
    	}
    }
}
