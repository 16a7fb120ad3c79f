/*
 * Shows an edit field pre-filled with the stored TEN_NUM setting and, on save, checks it through
 * Setting_func, stores the normalized number and closes; invalid input opens an error dialog and
 * leaves the screen open. A receiver registered in onCreate and unregistered in onDestroy closes
 * the screen when the ACTIVITY_FINISH broadcast arrives.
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

/**
 * 個別・本装置電話番号確認画面用親アクティビティ。
 * 個別・本装置電話番号確認画面から、設定した値を保存する。
 */
public class TENNumDetailActivity extends FragmentActivity {
	private static final String tag = "TENNumDetailActivity";
	/**
	 * These bounds only fill the error message text; the real range check is the 0 to 9999 literal
	 * inside Setting_func.isTenNum, so both places must change together.
	 */
	private static final int MIN_NUM = 0;
	private static final int MAX_NUM = 9999;
	private EventReceiver mReceiver = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utility utility = new Utility();
        // The theme is applied before setContentView so the inflated views pick up the chosen
        // style.
        setTheme(utility.getStyle(utility.getTheme(this)));
        setContentView(R.xml.ten_num_detail_activity);
        
        utility.setActionBarTitle(this, R.string.ten_num_title, 26);
        
        EditText editTenNum = (EditText)findViewById(R.id.TEN_NUM);
        // With "" as the fallback, ReadSetting returns "" instead of null when the key is unset or
        // empty, so the length call below is valid.
        String tenNum = Setting_func.ReadSetting(this, 1, "TEN_NUM", "");
        editTenNum.setText(tenNum);
        editTenNum.setSelection(tenNum.length());
        final Button save_button = (Button)findViewById(R.id.TEN_NUM_OK);
        save_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(saveButtonClick()) {
					finish();
				}
				else {
					DialogFragment newFragment = new ErrorDialog();
			    	newFragment.show(getSupportFragmentManager(), "dialog");
				}
			}
		});
        
        Button cancel = (Button)findViewById(R.id.TEN_NUM_NG);
        cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        setReceiver();
    }
    
    private boolean saveButtonClick() {
    	EditText editTenNum = (EditText)findViewById(R.id.TEN_NUM);
    	String tenNumStr = editTenNum.getText().toString();
    	// Returns null when the text is not an integer or falls outside 0 to 9999; otherwise it is
    	// re-formatted through parseInt, so "0042" is stored as "42".
    	String reStr = Setting_func.getTenNumString(tenNumStr);
    	if (reStr != null) {
    		// If mode 1 is Setting.PREFERENCE_SETTING, settingChange also raises RESET_FLG,
    		// because TEN_NUM is in its list of reset keys.
    		Setting_func.settingChange(this, 1, "TEN_NUM", reStr, true);
    		return true;
    	} else {
    		return false;
    	}
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate ended before setReceiver ran.
        if (mReceiver != null) {
    		unregisterReceiver(mReceiver);
    	}
    }
    
 	/**
     * 起動アプリスイッチによるインテントを受信するレシーバを設定する
     */
    private void setReceiver() {
    	LogWrapper.i(20, tag, "setReceiver");
    	
    	mReceiver = new EventReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solvario.a1mobile.action.ACTIVITY_FINISH");
        registerReceiver(mReceiver, filter);  	
    }
    
    //インテントのアクションにより処理を分岐する
    private class EventReceiver extends BroadcastReceiver {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		String action = intent.getAction();
    		LogWrapper.i(20, tag, "onReceiver intent=" + action);

    		if(action.equals("com.solvario.a1mobile.action.ACTIVITY_FINISH")) {
    			finish();
    		} 
    	}
    }
    
    /**
     * Static and public so the fragment manager can recreate it; it can only reach the outer
     * class's static constants.
     */
    public static class ErrorDialog extends DialogFragment {

    	@Override
    	public Dialog onCreateDialog(Bundle savedInstanceState) {
    		// Use the Builder class for convenient dialog construction
    		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    		builder.setTitle(getString(R.string.input_error_title))
    		.setMessage(getString(R.string.input_range_error_message,MIN_NUM, MAX_NUM))
    		.setCancelable(false)
    		.setPositiveButton(getString(R.string.error_button), null);
    		// Create the AlertDialog object and return it
    		return builder.create();
    	}

    	@Override
    	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    		// Returning null leaves the AlertDialog from onCreateDialog as the only content.
    		return null;
    	}
    }
}
