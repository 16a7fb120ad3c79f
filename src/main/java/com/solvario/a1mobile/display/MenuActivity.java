/*
 * Runs the menu screen: it chooses a layout from the display type in MenuXML.mMenuData, builds a
 * MenuDisplay for it, and forwards back-key presses either to a pop-up menu or to the native side.
 * A receiver registered in onCreate and removed in onDestroy finishes the screen on two broadcast
 * actions and shows an error dialog on a third. Dialogs closed in onPause are noted in mDialogFlg
 * so that the next onResume reopens them through Menu.setDialog. Public static flags hold
 * lifecycle and dialog state: running from onCreate to onDestroy, and displayed from onResume to
 * onPause.
 */
package com.solvario.a1mobile.display;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.data.MenuItemData;
import com.solvario.a1mobile.define.DefineButton;
import com.solvario.a1mobile.menu.Menu;
import com.solvario.a1mobile.menu.MenuDisplay;
import com.solvario.a1mobile.menu.MenuPopUp;
import com.solvario.a1mobile.menu.MenuUtils;
import com.solvario.a1mobile.menu.MenuXML;
import com.solvario.a1mobile.menu.TextInputMenu;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

import java.util.ArrayList;
import java.util.Map;

public class MenuActivity extends FragmentActivity {
	
	private static final String tag = "MenuActivity";
	/**
	 * Set in onCreate to the most recently created instance; the receiver uses it to reach the
	 * fragment manager for the error dialog.
	 */
	public static MenuActivity mActivity;
	public static boolean mRunnning = false;
	public static boolean mDisplay = false;
	/**
	 * Set in onPause when Menu.closeDialog reports that it closed a dialog, and cleared by
	 * onResume after it calls Menu.setDialog.
	 */
	public static boolean mDialogFlg = false;
	/**
	 * Holds the value that onResume last parsed from MenuXML.mMenuData.mDisplayType, including
	 * unsupported values that made it give up.
	 */
	public static int mDisplayType = 0;
	private static final String ONETOUCH_TAG = "onetouch_tag";
	/**
	 * When true at onResume, the one-touch error dialog is shown once and OnetouchErr clears the
	 * flag.
	 */
	public static boolean OntouchErrFlg = false;
	
	private MenuReceiver mReceiver;
	/**
	 * Replaced with a new MenuDisplay on each successful onResume and exposed through getMenuDisp.
	 */
	private static MenuDisplay mMenuDisp;
	public static final String MENU_POPUP_FLG = "MENU_POPUP_FLG";
	/**
	 * Consulted only on a short back press, where MenuUtils.getPopUpMenuItemData looks up the list
	 * for key 17.
	 */
	public static SparseArray <ArrayList<MenuItemData>> mPopUpData;
	
	//エラーダイアログ制御
	public static boolean mErrDialogFlg = false;
	/**
	 * Read by MenuErrorDialogFragment when it builds its dialog, so the receiver must set it
	 * before adding the fragment.
	 */
	public static String mErrorDialogMessage;
	
	/** 起動時にメニュー画面が表示される時に呼ばれる */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogWrapper.i(10,tag,"onCreate");
		mRunnning = true;
		mActivity = this; //メニューダイアログに渡す
		// onResume later reads the MENU_POPUP_FLG extra from this intent.
		setIntent(getIntent());
		// Registered for the whole lifetime, so broadcasts are handled while the screen is paused
		// as well.
		setReceiver();
	}
	
	private void setReceiver() {
        LogWrapper.i(10,tag,"setReceiver");
        mReceiver = new MenuReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.solvario.a1mobile.action.MENU_FINISH");
        intentfilter.addAction("com.solvario.a1mobile.action.ACTION_DISPLAY_FINISH");
        intentfilter.addAction("com.solvario.a1mobile.action.ACTION_ERROR_DIALOG");

        this.registerReceiver(mReceiver, intentfilter);
        
    }
    
    private class MenuReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWrapper.i(10, tag, "MenuReceiver onReceiver intent=" + action);
            if (action.equals ("com.solvario.a1mobile.action.MENU_FINISH") ||
                    action.equals ("com.solvario.a1mobile.action.ACTION_DISPLAY_FINISH")) {
                // Passes false, while onResume passes true when it cannot show the menu data.
                MenuXML.fnishMenuDisp(false);
                finish();
            } else if(action.equals ("com.solvario.a1mobile.action.ACTION_ERROR_DIALOG")) {
            	if (!mErrDialogFlg) {
            		mErrorDialogMessage = intent.getStringExtra("DIALOG_MESSAGE");
            		MenuErrorDialogFragment messagedialog = new MenuErrorDialogFragment();
                    // commitAllowingStateLoss lets the dialog be added even after the activity has
                    // saved its state, as it can while paused, where commit would throw
                    // IllegalStateException.
                    mActivity.getSupportFragmentManager().beginTransaction().add(messagedialog, "pause_error_tag").commitAllowingStateLoss();
                    mErrDialogFlg = true;
            	} else {
            		LogWrapper.i(10, tag, "mErrDialogFlg is true");
            	}
            }
        }
    }
    
    /** 各メニュータイプの画面に遷移する時に呼ばれる */
	@Override 
	protected void onResume(){
		super.onResume();
		LogWrapper.i(10,tag,"onResume");
		mDisplay = true;
		// Set when there is no menu data or the display type has no layout; either case ends the
		// menu display instead of drawing it.
		boolean dataFlg = false;
		if(MenuXML.mMenuData == null){
			dataFlg = true;
            LogWrapper.w(10,tag,"MenuXML.mMenuData null");
		}else{
      		mDisplayType = MenuXML.convStringToInt(MenuXML.mMenuData.mDisplayType);
      		// Types 1 and 6 share display_menu, and only 1, 4, 5, 6 and 7 are accepted; any other
      		// value falls to default.
      		switch (mDisplayType) {
					case 1:
						setContentView (R.layout.display_menu);
						break;
					case 7:
						setContentView (R.layout.display_info_menu);
						break;
					case 4:
						setContentView (R.layout.display_text_input);
						break;
					case 5:
						setContentView (R.layout.display_message_menu);
						break;
					case 6:
						setContentView (R.layout.display_menu);
						break;
					default:
			            LogWrapper.w(10,tag,"dispMenu illigal display type="+mDisplayType);
						dataFlg = true;
						break;
      		}
      }
		if(dataFlg){
			MenuXML.fnishMenuDisp(true);
		}else{
			Utility utility = new Utility();
			utility.setActionBar(this,R.string.title_menu,ActionBar.DISPLAY_SHOW_CUSTOM);
			// Reopens the dialog that onPause closed, then clears the flag so it is reopened only
			// once.
			if(mDialogFlg){
				Menu.setDialog();
				setDialogFlg(false);
			}
			// The display object is rebuilt on every resume, after setContentView has installed
			// the chosen layout.
			MenuActivity.this.setMenuDisp(new MenuDisplay(this));
			MenuActivity.this.getMenuDisp().setDisplay();
			//ワンタッチエラー
			if (OntouchErrFlg) {
				OnetouchErr(this);
			}
		}
		// The pop-up flag is checked whether or not the menu data was usable.
		Bundle bundle = getIntent().getExtras();
		boolean flg = false;
		if(bundle != null){
			flg = bundle.getBoolean(MenuActivity.MENU_POPUP_FLG);
		}
		if(flg){
			String body = "αA1モードです。\n"
				+ "連携する場合は\n"
				+ "外部連携モードに\n"
				+ "変更してください。";
			NativeIf.showMessageWindowFromNative(1, body, 0);
		}
	}
	
	 /** ワンタッチエラーダイアログによる制御 */
	public static void OnetouchErr(MenuActivity activity) {
		
		// Uses the activity's support fragment manager, so the caller must pass a live
		// MenuActivity.
		OnetouchErrMsgDialogFragment messagedialog = new OnetouchErrMsgDialogFragment();
		messagedialog.show (activity.getSupportFragmentManager(), ONETOUCH_TAG);
		OntouchErrFlg = false;
	}
	
	 /** ワンタッチエラーダイアログ */
    public static class OnetouchErrMsgDialogFragment extends DialogFragment{
    	@Override
    	public Dialog onCreateDialog(Bundle savedInstanceState){
    		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    		String bodyStr = getResources().getString(R.string.function_err_msg);
    		builder.setMessage(bodyStr);
    		
    		String positive = getResources().getString(R.string.ok_button);
    		
    		// A null listener leaves the button with the dialog's default behaviour of dismissing
    		// it.
    		builder.setPositiveButton(positive, null);
    		return builder.create();
    	}
    	
    }
    
	/** エラーのダイアログを制御 */
	public static class MenuErrorDialogFragment extends DialogFragment {
		
	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        LayoutInflater inflater = getActivity().getLayoutInflater();
	        View dialog_layout = inflater.inflate(R.layout.message_dlg, null);
	        TextView mesView = (TextView) dialog_layout.findViewById(R.id.msg);
	        mesView.setText(mErrorDialogMessage);
	        builder.setView(dialog_layout);
	        String positive = getResources().getString(R.string.CONFIRM);
	        builder.setPositiveButton(positive, null);
	        return builder.create();
	    }
	    
	    @Override
	    public void onDestroyView() {
	        super.onDestroyView();
	        // Clearing the flag here lets the next error broadcast show a new dialog.
	        mErrDialogFlg = false;
	    }
	}

	/** 終了時に呼ばれる */
	@Override
	public void onDestroy(){
		// The menu lock is held across super.onDestroy, the receiver removal and the reset of
		// mRunnning, and is released only at the end.
		Menu.menuSemLock();
		super.onDestroy();
		LogWrapper.i(10,tag,"onDestroy");
		if (mReceiver != null) {
        	unregisterReceiver(mReceiver);
        }
		mRunnning = false;
		Menu.menuSemUnLock();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		mDisplay = false;
		if(MenuPopUp.mDlg != null){
			if(MenuPopUp.mDlg.isShowing()){
				MenuPopUp.mDlg.dismiss();
			}
		}
		if(TextInputMenu.mDialog != null){
			// Dismisses every open text-input dialog, then empties the map so none is dismissed
			// twice.
			for (Map.Entry<String, AlertDialog> data : TextInputMenu.mDialog.entrySet()) {
				data.getValue().dismiss();
			}
			TextInputMenu.mDialog.clear();
		}
		if(Menu.closeDialog()){
			setDialogFlg(true);
		}
		LogWrapper.i(10,tag,"onPause");
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A cancelled key-up, such as the one that follows a long press handled in onKeyLongPress,
		// is not treated as a short back press.
		if(keyCode == KeyEvent.KEYCODE_BACK && !event.isCanceled()){
			LogWrapper.i(10,tag,"onKeyUp KEYCODE_BACK");
			boolean sendBackFlag = true;
			if(mPopUpData != null){
				MenuUtils menuUtils = new MenuUtils();
				// When a pop-up list exists for key 17, back opens that pop-up instead of reaching
				// the native side.
				ArrayList<MenuItemData> alMenuData = menuUtils.getPopUpMenuItemData(mPopUpData,17);
				if(alMenuData != null){
					menuUtils.dispPopup(alMenuData, this);
					sendBackFlag = false;
				}
			}
			if(sendBackFlag){
				Menu.setDialog();
				NativeIf.onClickButtonFromJava(DefineButton.KEY_BACK, "", "", "","");
			}
			
			// The back key is always consumed here, so the default finish never happens.
			return true;
			
		}else{
			return super.onKeyUp(keyCode, event);
		}
	}
	
	@Override
	public boolean onKeyLongPress(int keycode,KeyEvent event){
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			LogWrapper.i(10,tag,"onKeyLongPress KEYCODE_BACK");
	 		//ダイアログアウト状態
	 		Menu.setDialog();
	 		// The long press sends KEY_BACKL instead of KEY_BACK and never checks the pop-up data.
	 		NativeIf.onClickButtonFromJava(DefineButton.KEY_BACKL, "", "", "","");
			return true;	
		}
		return super.onKeyLongPress(keycode, event);
	}
	
	public static void setDialogFlg(boolean flg){
		MenuActivity.mDialogFlg = flg;
	}
	
	private void setMenuDisp (MenuDisplay menuDisp) {
		MenuActivity.this.mMenuDisp = null;
		
		MenuActivity.this.mMenuDisp = menuDisp;
	}
	
	public static MenuDisplay getMenuDisp (){
		return mMenuDisp;
	}
	
}
