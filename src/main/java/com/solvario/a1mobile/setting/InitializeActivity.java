/*
 * Runs one of several settings-reset routines on a background thread while a spinner dialog covers
 * the screen, then closes with RESULT_OK or RESULT_CANCELED. The caller picks the routine through
 * intent extras read in onCreate. onCreate shows the dialog, starts the Runnable, and registers a
 * receiver so that a finish broadcast can close the screen early. The worker rewrites setting
 * tables through Setting_func. It always clears the extended call log, and for the factory and
 * mode-change types it also deletes the app's files directory and a fixed list of log files.
 */
package com.solvario.a1mobile.setting;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.database.ExtCallLogWrapper;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.util.FileUtils;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

import java.io.File;

/**
 * Screen with no user interaction: nothing on it is cancelable, and it ends itself once the worker
 * finishes.
 */
public class InitializeActivity extends Activity {
	private static final String tag = "InitializeActivity";
	
	/**
	 * Intent extra keys: INIT_KEY holds one of the INIT_TYPE_* codes and INIT_FLG_KEY holds the
	 * flag passed on to Setting_func.settingChange by factory_init.
	 */
	public final static String INIT_KEY = "INIT_KEY";
	public final static String INIT_FLG_KEY = "INIT_FLG_KEY";
	
	public static final int INIT_TYPE_DEFAULT	= 0;
	public static final int INIT_TYPE_FACTORY	= 1;
	public static final int INIT_TYPE_MODECHANGE	= 2;
	public static final int INIT_TYPE_LINEKEYMODE = 3;
	/**
	 * Set only by onCreate when the intent has no extras; the worker's switch has no case for it,
	 * so the screen finishes with RESULT_CANCELED.
	 */
	public static final int INIT_TYPE_ERR = 5;
	
	private int init_type;
	
	private static final String TAG = "InitializeActivity";

	/**
	 * Created on the UI thread in ProgressBar and cleared either by onPause or by the worker's
	 * finally block, whichever runs first.
	 */
	private ProgressDialog dlg = null;
	private boolean init_flg = false;
	
	/**
	 * Absolute paths that factory_init deletes one by one for the factory and mode-change types; a
	 * path that does not exist is skipped.
	 */
	@SuppressLint("SdCardPath")
	private static final String TELNET_LOG[] = {
			"/data/data/com.solvario.a1mobile/tasktrace.1.log",
			"/data/data/com.solvario.a1mobile/tasktrace.2.log",
			"/data/data/com.solvario.a1mobile/tasktrace.3.log",
			"/data/data/com.solvario.a1mobile/tasktrace.4.log",
			"/data/data/com.solvario.a1mobile/tasktrace.5.log",
			"/data/data/com.solvario.a1mobile/tasktrace.6.log",
			"/data/data/com.solvario.a1mobile/tasktrace.7.log",
			"/data/data/com.solvario.a1mobile/packetlog.bin",
			"/data/data/com.solvario.a1mobile/devicechk1.log",
			"/data/data/com.solvario.a1mobile/devicechk2.log",
			"/data/data/com.solvario.a1mobile/attacklog.b",
			"/data/data/com.solvario.a1mobile/attackmem.b"
	};
	
	/**
	 * Worker body, run once on a new thread from onCreate; it dispatches on init_type and reports
	 * the outcome through setResult before finish.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Stays false unless the chosen routine returns true, so an invalid type or any
			// exception ends in RESULT_CANCELED.
			boolean init_ret = false;
			
			String  tmp_mode = null;
			
			try {
				// Delays the reset by one second, so the dialog stays up at least that long even
				// when the reset is quick.
				Thread.sleep(1000);
				
				switch (init_type) {
				case INIT_TYPE_DEFAULT:
					init_ret = factory_init(init_flg);
					break;
				case INIT_TYPE_FACTORY:
					NativeIf.notifySetInitializationFromJava();
					init_ret = factory_init(init_flg);
					NativeIf.notifyClearInitializationFromJava();
					break;
				case INIT_TYPE_MODECHANGE:
					NativeIf.notifySetInitializationFromJava();
					// TERM_INITDATA resets MODE_CHANGE to "0", so the current value is read first
					// and written back after factory_init, keeping the chosen mode across the
					// reset.
					tmp_mode = Setting_func.ReadSetting(InitializeActivity.this, 1, "MODE_CHANGE", "");
					init_ret = factory_init(init_flg);
					NativeIf.notifyClearInitializationFromJava();
					Setting_func.settingChange(InitializeActivity.this, 1, "MODE_CHANGE", tmp_mode, true);
					break;
				case INIT_TYPE_LINEKEYMODE:
					init_ret = linekeymode_init();
					break;
				default:
					LogWrapper.e(20, TAG, "init_type is invalid(" + init_type + ")");
					break;
				}
				
			} catch (Exception e) {
				LogWrapper.e(20, TAG, "Exception:" + e.toString());
				e.printStackTrace();
			} finally {
				// The field is copied and cleared before dismiss, so the dialog is dismissed once
				// here and onPause finds null afterwards.
				ProgressDialog d = dlg;
				dlg = null;
				if (d != null) {
					d.dismiss();
				}
				// The activity finishes on both paths; only the result code tells the caller
				// whether the reset succeeded.
				if (init_ret){
					setResult(RESULT_OK);
					finish();
				} else {
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		}
	};
	
	/***********************************************************************
	 * Activity lifecyle
	 ***********************************************************************/
	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		
		Utility utility = new Utility();
		setTheme(utility.getStyle(utility.getTheme(this)));
		setContentView(R.xml.initialize_activity);
		
		// Bundle.getInt returns 0 for a missing key, so extras without INIT_KEY select
		// INIT_TYPE_DEFAULT, not INIT_TYPE_ERR.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			init_type = bundle.getInt(INIT_KEY);
			init_flg = bundle.getBoolean(INIT_FLG_KEY);
		} else {
			init_type = INIT_TYPE_ERR;
		}
		 
		// Only the default type uses the settings title; the three reset types share the
		// initialize title, and INIT_TYPE_ERR leaves the action bar title unset.
		if (init_type == INIT_TYPE_DEFAULT) {
			utility.setActionBarTitle(this, R.string.initialize_setting_title, ActionBar.DISPLAY_SHOW_HOME
					| ActionBar.DISPLAY_SHOW_TITLE
					| ActionBar.DISPLAY_SHOW_CUSTOM);
		} else if (init_type == INIT_TYPE_FACTORY) {
			utility.setActionBarTitle(this, R.string.initialize_title, ActionBar.DISPLAY_SHOW_HOME
					| ActionBar.DISPLAY_SHOW_TITLE
					| ActionBar.DISPLAY_SHOW_CUSTOM);
		} else if (init_type == INIT_TYPE_MODECHANGE) {
			utility.setActionBarTitle(this, R.string.initialize_title, ActionBar.DISPLAY_SHOW_HOME
					| ActionBar.DISPLAY_SHOW_TITLE
					| ActionBar.DISPLAY_SHOW_CUSTOM);
		} else if (init_type == INIT_TYPE_LINEKEYMODE) {
			utility.setActionBarTitle(this, R.string.initialize_title, ActionBar.DISPLAY_SHOW_HOME
					| ActionBar.DISPLAY_SHOW_TITLE
					| ActionBar.DISPLAY_SHOW_CUSTOM);
		}
		
		// The dialog must exist before the worker starts, because the worker's finally block is
		// what dismisses it.
		if (dlg == null) {
			ProgressBar(init_type);
		}
		
		if (runnable != null) {
			// A new thread is started on every onCreate, so if the activity is recreated the reset
			// can run again.
			new Thread(runnable).start();
		}
		
		// Registered after the worker starts; onDestroy removes it again.
		setReceiver();
	}
	
	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		// Dismissing here keeps the dialog from outliving the window when the screen leaves the
		// foreground; the worker keeps running and still calls finish.
		super.onPause();
		if (dlg != null) {
			dlg.dismiss();
			dlg = null;
		}
	}

	/***********************************************************************
	 * private method
	 ***********************************************************************/
	private void ProgressBar(int init_type) {
		
		// Progress Dialog生成（Modalとして）
		dlg = new ProgressDialog(this);
		
		// メッセージ文字列
		if (init_type == INIT_TYPE_DEFAULT) {
			// The default type gets a message but no title, and INIT_TYPE_ERR falls through every
			// branch and shows a spinner with neither.
			dlg.setMessage(getString(R.string.initialize_setting_msg));
		} else if (init_type == INIT_TYPE_FACTORY) {
			dlg.setMessage(getString(R.string.initialize_working_msg));
			dlg.setTitle(getString(R.string.initialize_during_dialog_title));
		} else if (init_type == INIT_TYPE_MODECHANGE) {
			dlg.setMessage(getString(R.string.initialize_working_msg));
			dlg.setTitle(getString(R.string.initialize_during_dialog_title));
		} else if (init_type == INIT_TYPE_LINEKEYMODE) {
			dlg.setMessage(getString(R.string.initialize_onetouch_calllog_msg));
			dlg.setTitle(getString(R.string.initialize_during_dialog_title));
		} 
		
		// 円スタイル（円の場合はSTYLE_SPINNERを指定）
		dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		// Cancel無効とする
		dlg.setCancelable(false);
		
		// Progress Dialog 表示
		dlg.show();		
	}
	
	/*
	 * 工場出荷リセット
	 */
	public boolean factory_init(boolean init_flg) {
		// Key/value pairs written through settingChange with group 0 before the terminal table;
		// clearing the stored login fields is part of every factory_init call.
		final String RESET_STATUS[][] = {
				{"RESET_FLG", "0"},
				{"LOGIN_NAME", ""},
				{"LOGIN_PASS", ""},
				{"CALLED_EXPID", "1"},
				{"RECEIVED_EXPID", "1"},
				{"CALL_LOG", "0"}
		};
		
		// Key/value defaults written with group 1. The table covers every key that
		// linekeymode_init resets and more. BuildMODEL is taken from the running device rather
		// than a constant, and MODE_CHANGE is restored afterwards by the mode-change path.
		final String TERM_INITDATA[][] = {
				{"DEN_DISP_PRIORITY", "1"},
				{"LK_DISP1", "1"},
				{"LK_DISP2", "2"},
				{"LK_DISP3", "3"},
				{"LK_DISP4", "4"},
				{"LK_DISP5", "5"},
				{"LK_DISP6", "6"},
				{"LK_DISP7", "7"},
				{"LK_DISP8", "8"},
				{"LK_DISP9", "9"},
				{"LK_DISP10", "10"},
				{"LK_DISP11", "11"},
				{"LK_DISP12", "12"},
				{"LK_DISP13", "13"},
				{"LK_DISP14", "14"},
				{"LK_DISP15", "15"},
				{"LK_DISP16", "16"},
				{"LK_DISP17", "17"},
				{"LK_DISP18", "18"},
				{"LK_DISP19", "19"},
				{"LK_DISP20", "20"},
				{"LK_DISP21", "21"},
				{"LK_DISP22", "22"},
				{"LK_DISP23", "23"},
				{"LK_DISP24", "24"},
				{"LK_DISP25", "25"},
				{"LK_DISP26", "26"},
				{"LK_DISP27", "27"},
				{"LK_DISP28", "28"},
				{"LK_DISP29", "29"},
				{"LK_DISP30", "30"},
				{"LK_DISP31", "31"},
				{"LK_DISP32", "32"},
				{"LK_DISP33", "33"},
				{"LK_DISP34", "34"},
				{"LK_DISP35", "35"},
				{"LK_DISP36", "36"},
				{"LK_LABEL1", "１"},
				{"LK_LABEL2", "２"},
				{"LK_LABEL3", "３"},
				{"LK_LABEL4", "４"},
				{"LK_LABEL5", "５"},
				{"LK_LABEL6", "６"},
				{"LK_LABEL7", "７"},
				{"LK_LABEL8", "８"},
				{"LK_LABEL9", "９"},
				{"LK_LABEL10", "１０"},
				{"LK_LABEL11", "１１"},
				{"LK_LABEL12", "１２"},
				{"LK_LABEL13", "１３"},
				{"LK_LABEL14", "１４"},
				{"LK_LABEL15", "１５"},
				{"LK_LABEL16", "１６"},
				{"LK_LABEL17", "１７"},
				{"LK_LABEL18", "１８"},
				{"LK_LABEL19", "１９"},
				{"LK_LABEL20", "２０"},
				{"LK_LABEL21", "２１"},
				{"LK_LABEL22", "２２"},
				{"LK_LABEL23", "２３"},
				{"LK_LABEL24", "２４"},
				{"LK_LABEL25", "２５"},
				{"LK_LABEL26", "２６"},
				{"LK_LABEL27", "２７"},
				{"LK_LABEL28", "２８"},
				{"LK_LABEL29", "２９"},
				{"LK_LABEL30", "３０"},
				{"LK_LABEL31", "３１"},
				{"LK_LABEL32", "３２"},
				{"LK_LABEL33", "３３"},
				{"LK_LABEL34", "３４"},
				{"LK_LABEL35", "３５"},
				{"LK_LABEL36", "３６"},
				{"DISP_THEME", "0"},
				{"USERRING1", ""},
				{"USERRING2", ""},
				{"USERRING3", ""},
				{"USERRING4", ""},
				{"USERRING5", ""},
				{"USERRING6", ""},
				{"USERRING7", ""},
				{"USERRING8", ""},
				{"ONE_TOUCH_NAME1", ""},
				{"ONE_TOUCH_NAME2", ""},
				{"ONE_TOUCH_NAME3", ""},
				{"ONE_TOUCH_NAME4", ""},
				{"ONE_TOUCH_NAME5", ""},
				{"ONE_TOUCH_NAME6", ""},
				{"ONE_TOUCH_NAME7", ""},
				{"ONE_TOUCH_NAME8", ""},
				{"ONE_TOUCH_NAME9", ""},
				{"ONE_TOUCH_NAME10", ""},
				{"ONE_TOUCH_NAME11", ""},
				{"ONE_TOUCH_NAME12", ""},
				{"ONE_TOUCH_NAME13", ""},
				{"ONE_TOUCH_NAME14", ""},
				{"ONE_TOUCH_NAME15", ""},
				{"ONE_TOUCH_NAME16", ""},
				{"ONE_TOUCH_NUM1", ""},
				{"ONE_TOUCH_NUM2", ""},
				{"ONE_TOUCH_NUM3", ""},
				{"ONE_TOUCH_NUM4", ""},
				{"ONE_TOUCH_NUM5", ""},
				{"ONE_TOUCH_NUM6", ""},
				{"ONE_TOUCH_NUM7", ""},
				{"ONE_TOUCH_NUM8", ""},
				{"ONE_TOUCH_NUM9", ""},
				{"ONE_TOUCH_NUM10", ""},
				{"ONE_TOUCH_NUM11", ""},
				{"ONE_TOUCH_NUM12", ""},
				{"ONE_TOUCH_NUM13", ""},
				{"ONE_TOUCH_NUM14", ""},
				{"ONE_TOUCH_NUM15", ""},
				{"ONE_TOUCH_NUM16", ""},
				{"TEN_NUM", "0"},
				{"MAIN_IPADDR1", "0"},
				{"MAIN_IPADDR2", "0"},
				{"MAIN_IPADDR3", "0"},
				{"MAIN_IPADDR4", "0"},
				{"MAIN_MACADDR", "000000000000"},
				{"MAIN_DATAPORT", "50000"},
				{"MAIN_SIPPORT", "5060"},
				{"PACKET_QOS", "46"},
				{"SIGNALING_QOS", "0"},
				{"RTP_RTCP_PORT_MIN", "50002"},
				{"HATID_DISP", "0"},
				{"TELOP_SPEED", "1"},
				{"SYS_LOG_LEVEL","3"},
				{"MAINTE_NAME", "9999"},
				{"MAINTE_PASS", "9999"},
				{"AUTO_DOWNLOAD", "1"},
				{"DISP_MODE_WAIT", "0"},
				{"DISP_MODE_MENU", "0"},
				{"DISP_MODE_OT", "0"},
				{"TERM_LOCAL_SETTING", "0"},
				{"ACTIVE_RETRY", "3"},

				{"CALL_LINE", "1"},
				{"MODE_CHANGE", "0"},
				{"PA_IPADDR1", "0"},
				{"PA_IPADDR2", "0"},
				{"PA_IPADDR3", "0"},
				{"PA_IPADDR4", "0"},
				{"PA_DATAPORT", "443"},
				{"DIAL_DISP", "0"},
				{"AUTO_ACTIVE", "0"},
				{"LINE_KEY_MODE", ""},

				{"WIFI_ACTIVE", "0"},
		
				{"BuildMODEL", Build.MODEL},
		};
		
		int i;
		
		boolean init_ret;
		
		/* 設定項目 "RESET_FLG"を0にリセット。*/
		init_ret = Setting_func.settingChange(this, 0, RESET_STATUS, init_flg);
		/* 設定項目の初期化失敗時はfalseを返し終了。*/
		if (!init_ret) {
			// A failure on the first table returns before the terminal table or any deletion is
			// touched, so the caller can tell that nothing else changed.
			return false;
		}
		
		/* Termial関係の設定項目を変更する。*/
		init_ret = Setting_func.settingChange(this, 1, TERM_INITDATA, init_flg);
		/* 設定項目の初期化失敗時はfalseを返し終了。*/
		if (!init_ret) {
			return false;
		}
		
		/* タイプが工場出荷状態初期化時は通話ログCDBを消去する。*/
		if (init_type == INIT_TYPE_FACTORY) {
			// Reads the init_type field rather than a parameter, so the result depends on which
			// type started the worker.
			LogWrapper.w(20, tag, "delete all CallLogs");
			/* CDBスレッドにログ消去指示→CDB消去*/
			ExtCallLogWrapper.deleteAllExtCallLog(this);
			
			// Delete files directory
			File tmpdir = this.getFilesDir();
			// FileUtils.deleteDirectory is called only when getFilesDir reports an existing
			// directory.
			if ( tmpdir.exists() ) {
				LogWrapper.w(20, tag, "delete " + tmpdir.getPath());
				FileUtils.deleteDirectory(tmpdir);
			}
			
			// Delete TELNET LOG
			for (i = 0; i < TELNET_LOG.length; i++) {
				// The outcome of each delete is ignored; a file that cannot be removed does not
				// change the returned value.
				File logfile = new File(TELNET_LOG[i]);
				if ( logfile.exists() ) {
					LogWrapper.w(20, tag, "delete " + TELNET_LOG[i]);
					logfile.delete();
				}
			}
		} else if (init_type == INIT_TYPE_MODECHANGE) {
			// Same cleanup as the factory branch: call log, files directory and log files.
			LogWrapper.w(20, tag, "delete all CallLogs");
			/* CDBスレッドにログ消去指示→CDB消去*/
			ExtCallLogWrapper.deleteAllExtCallLog(this);
			
			// Delete files directory
			File tmpdir = this.getFilesDir();
			if ( tmpdir.exists() ) {
				LogWrapper.w(20, tag, "delete " + tmpdir.getPath());
				FileUtils.deleteDirectory(tmpdir);
			}
			
			// Delete TELNET LOG
			for (i = 0; i < TELNET_LOG.length; i++) {
				File logfile = new File(TELNET_LOG[i]);
				if ( logfile.exists() ) {
					LogWrapper.w(20, tag, "delete " + TELNET_LOG[i]);
					logfile.delete();
				}
			}
		} else {
			// Reached for INIT_TYPE_DEFAULT, which clears only the call log and keeps files on
			// disk.
			LogWrapper.w(20, tag, "delete all CallLogs");
			/* CDBスレッドにログ消去指示→CDB消去*/
			ExtCallLogWrapper.deleteAllExtCallLog(this);
		}
		
		// True means both setting tables were written; deletion results play no part in it.
		return true;
	}
	
	public boolean linekeymode_init() {
		// Only the priority key and the sixteen one-touch name and number slots are reset; the
		// line-key labels and network settings keep their values.
		final String TERM_INITDATA[][] = {
				{"DEN_DISP_PRIORITY", "1"},
				{"ONE_TOUCH_NAME1", ""},
				{"ONE_TOUCH_NAME2", ""},
				{"ONE_TOUCH_NAME3", ""},
				{"ONE_TOUCH_NAME4", ""},
				{"ONE_TOUCH_NAME5", ""},
				{"ONE_TOUCH_NAME6", ""},
				{"ONE_TOUCH_NAME7", ""},
				{"ONE_TOUCH_NAME8", ""},
				{"ONE_TOUCH_NAME9", ""},
				{"ONE_TOUCH_NAME10", ""},
				{"ONE_TOUCH_NAME11", ""},
				{"ONE_TOUCH_NAME12", ""},
				{"ONE_TOUCH_NAME13", ""},
				{"ONE_TOUCH_NAME14", ""},
				{"ONE_TOUCH_NAME15", ""},
				{"ONE_TOUCH_NAME16", ""},
				{"ONE_TOUCH_NUM1", ""},
				{"ONE_TOUCH_NUM2", ""},
				{"ONE_TOUCH_NUM3", ""},
				{"ONE_TOUCH_NUM4", ""},
				{"ONE_TOUCH_NUM5", ""},
				{"ONE_TOUCH_NUM6", ""},
				{"ONE_TOUCH_NUM7", ""},
				{"ONE_TOUCH_NUM8", ""},
				{"ONE_TOUCH_NUM9", ""},
				{"ONE_TOUCH_NUM10", ""},
				{"ONE_TOUCH_NUM11", ""},
				{"ONE_TOUCH_NUM12", ""},
				{"ONE_TOUCH_NUM13", ""},
				{"ONE_TOUCH_NUM14", ""},
				{"ONE_TOUCH_NUM15", ""},
				{"ONE_TOUCH_NUM16", ""}
		};
		
		boolean init_ret;
		
		// Passes false whatever INIT_FLG_KEY carried, since this routine never reads init_flg.
		init_ret = Setting_func.settingChange(this, 1, TERM_INITDATA, false);
		
		if (!init_ret) {
			return false;
		}
		
		// The call log is cleared only after the one-touch entries were written without error.
		LogWrapper.w(20, tag, "delete all CallLogs");
		/* CDBスレッドにログ消去指示→CDB消去*/
		ExtCallLogWrapper.deleteAllExtCallLog(this);
		
		return true;
	}
    
	@Override
    protected void onDestroy() {
		super.onDestroy();
		
		// The receiver field is set in onCreate, so this null check only matters if onCreate did
		// not get as far as setReceiver.
		if (mReceiver != null)
			unregisterReceiver(mReceiver);
	}
	
	/**************************************************
	 * Broadcast receiver
	 **************************************************/
	private EventReceiver mReceiver;
	/**
	 * Listens for one app-defined action so another component can close this screen while the
	 * reset is still running.
	 */
	private void setReceiver() {
		LogWrapper.i(20, TAG, "setReceiver");
		
		mReceiver = new EventReceiver();
		
		IntentFilter filter = new IntentFilter();
	    filter.addAction("com.solvario.a1mobile.action.ACTIVITY_FINISH");
	    registerReceiver(mReceiver, filter);
	}
	
	private class EventReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogWrapper.i(20, TAG, "onReceiver intent=" + action);
			
			// The filter lets only this action through, so the check passes in practice; getAction
			// returning null would throw here.
			if (action.equals("com.solvario.a1mobile.action.ACTIVITY_FINISH")) {
				finish();
			}
		}
	}
}
