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

public class ConnectIPActivity extends FragmentActivity {
	private static final String tag = "ConnectIPActivity";
	/**
	 * Kept so onDestroy can unregister the same instance; it stays null if onCreate stops before
	 * setReceiver runs.
	 */
	private EventReceiver mReceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Utility util = new Utility();
        // The theme must be set before setContentView so the layout is inflated with the chosen
        // style.
        setTheme(util.getStyle(util.getTheme(ConnectIPActivity.this)));
		setContentView(R.xml.connect_ip_activity);

		util.setActionBarTitle(ConnectIPActivity.this,R.string.connect_main_ipaddr_title,26);
		
		EditText ip1_et = (EditText)findViewById(R.id.MAIN_IPADDR1);
        // An empty default is passed, so a part with no stored value shows an empty field;
        // setSelection then puts the cursor after the loaded text.
        String str=Setting_func. ReadSetting(ConnectIPActivity.this, 1, "MAIN_IPADDR1", "");
		ip1_et.setText(str);
		ip1_et.setSelection(str.length());
		
		EditText ip2_et = (EditText)findViewById(R.id.MAIN_IPADDR2);
		str=Setting_func. ReadSetting(ConnectIPActivity.this, 1, "MAIN_IPADDR2", "");
		ip2_et.setText(str);
		ip2_et.setSelection(str.length());
		
		EditText ip3_et = (EditText)findViewById(R.id.MAIN_IPADDR3);
		str=Setting_func. ReadSetting(ConnectIPActivity.this, 1, "MAIN_IPADDR3", "");
		ip3_et.setText(str);
		ip3_et.setSelection(str.length());
		
		EditText ip4_et = (EditText)findViewById(R.id.MAIN_IPADDR4);
		str=Setting_func. ReadSetting(ConnectIPActivity.this, 1, "MAIN_IPADDR4", "");
		ip4_et.setText(str);
		ip4_et.setSelection(str.length());
		
		Button ok_btn = (Button)findViewById(R.id.MAIN_IPADDR_OK);
		ok_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The screen closes only after a successful save; on rejection it stays open with
				// the typed values kept behind the error dialog.
				if(saveButtonClick()){
					finish();
				}else{
					ErrorDialog dialog = new ErrorDialog();
					dialog.show(getSupportFragmentManager(), "dialog");
				}
			}
		});
		
		Button ng_btn = (Button)findViewById(R.id.MAIN_IPADDR_NG);
		ng_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		setReceiver();
	}

	/**
	 * Reads the fields again at click time instead of keeping references from onCreate. It returns
	 * false at the first part the helper rejects with null. The save happens after the loop, so if
	 * the third part is bad, nothing is stored, not even the first two.
	 */
	private boolean saveButtonClick(){
		EditText ip1_et = (EditText)findViewById(R.id.MAIN_IPADDR1);
		EditText ip2_et = (EditText)findViewById(R.id.MAIN_IPADDR2);
		EditText ip3_et = (EditText)findViewById(R.id.MAIN_IPADDR3);
		EditText ip4_et = (EditText)findViewById(R.id.MAIN_IPADDR4);
		String ip1_str = ip1_et.getText().toString();
		String ip2_str = ip2_et.getText().toString();
		String ip3_str = ip3_et.getText().toString();
		String ip4_str = ip4_et.getText().toString();

		String[][] data = { {"MAIN_IPADDR1",ip1_str} , 
							{"MAIN_IPADDR2",ip2_str} ,
							{"MAIN_IPADDR3",ip3_str} , 
							{"MAIN_IPADDR4",ip4_str}}; 

		for(int i=0; i<data.length; i++){
			// The helper's result replaces the raw text in place, so settingChange receives the
			// returned strings, not what was typed.
			data[i][1] = Setting_func.getIPAddrString(data[i][1]);
			if(data[i][1] == null){
				return false;
			}
		}
		
		Setting_func.settingChange(this, 1, data, true);
		return true;
	}

	@Override 
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers an activity destroyed before setReceiver ran, where unregistering
		// would throw.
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
     * Non-static inner class, so finish() closes this activity instance.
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
     * Public and static so the fragment manager can re-create it by itself, for example after
     * rotation; it can therefore reach only static members of the activity.
     */
    public static class ErrorDialog extends DialogFragment {
    	@Override
    	public Dialog onCreateDialog(Bundle savedInstanceState) {
        	// Not cancelable, so only the positive button closes it; its null listener just
        	// dismisses the dialog.
        	Dialog dialog = new AlertDialog.Builder(getActivity())
        	.setTitle(getString(R.string.input_error_title))
        	.setMessage(getString(R.string.input_range_error_message, "0.0.0.0", "255.255.255.255"))
        	.setCancelable(false)
        	.setPositiveButton(getString(R.string.error_button), null)
        	.create();
        
        return dialog;
    	}
    	
    	@Override
    	public View onCreateView(LayoutInflater inflater, ViewGroup container,
    			Bundle savedInstanceState) {
    		// Returning null leaves the dialog built in onCreateDialog as the fragment's only UI.
    		return null;
    	}
    }
}
