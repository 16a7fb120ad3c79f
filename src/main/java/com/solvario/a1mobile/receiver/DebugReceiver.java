/*
 * Drives NativeIf and IMController callbacks with canned or intent-supplied test data whenever a
 * broadcast carrying one of the listed action strings arrives. setDebugReceiver builds an
 * IntentFilter from the actions table and registers the shared DReceiver once; onDestroy
 * unregisters it and clears the reference so a later call can register again. onReceive compares
 * the action against the table entry by entry and returns after the first branch that handles it.
 * Unhandled actions, and branches that throw IndexOutOfBoundsException, are passed to the base
 * Receiver. Static counters carry state from one broadcast to the next.
 */
package com.solvario.a1mobile.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.util.Log;

import com.solvario.a1mobile.controller.IMController;
import com.solvario.a1mobile.define.DefineOneTouch;
import com.solvario.a1mobile.define.DefineSettingPref;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class DebugReceiver extends Activity {

	static final String TAG = "DebugReceiver";
	/**
	 * Set by setDebugReceiver and cleared by onDestroy; while it is non-null, further
	 * setDebugReceiver calls do not register again.
	 */
	static DReceiver receiver = null;


	/**
	 * Flips on every FINISH broadcast: the first calls setDisplayFromNative(0), the second
	 * restarts the application, and the third hides the display again.
	 */
	static boolean rev = true;

	public static class DReceiver extends Receiver {

		/**
		 * DebugReceiver独自の常駐Receiverクラス.
		 */
		private static DReceiver receiver = new DReceiver();


		public static DReceiver getReceiver() {
			return receiver;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i(TAG,"onReceive action="+intent.getAction());
			try {
				// lk_num alternates the sent value: 0 sends "0", 1 sends "1", 2 sends "0" again.
				if (action.equals(actions[0])) {		// SET_LKNUM

					NativeIf.updateSettingFromNative(1,
							"LK_NUM",
							lk_num%2 == 0? "0": "1");
					lk_num++;
					return;
				}
				if (action.equals(actions[1])) {		// SET_LKNUM
					// Sends 34 entries, LK_SETTING[37] through LK_SETTING[70]; for i=1 the value
					// is "2@" followed by a random digit 0–9, since Math.random()*10 truncated to
					// int lies in 0..9.
					for (int i = 1; i < 35; i++) {
						NativeIf.updateSettingFromNative(1,
								DefineSettingPref.LK_SETTING[i+36],
								String.valueOf(i+1)+"@"+String.valueOf((int)(Math.random()*10)));
					}
					return;
				}
				if (action.equals(actions[2])) {		// IM
					NativeIf.setMenuMarkerFromNative(0, "_item00", 0);
					NativeIf.setMenuMarkerFromNative(1, "_item02", 0);
					// The same random digit is the message id and a text prefix, so id 3 with
					// message "hello" gives "id:3 hello"; a missing message extra is concatenated
					// as "null".
					int i = (int)(Math.random()*10);
					NativeIf.setIMReceiveMessageFromNative("" + i,
							intent.getStringExtra("fromNum"),
							intent.getStringExtra("fromName"),
							intent.getStringExtra("time"),
							"id:"+i+" "+intent.getStringExtra("message"),
							intent.getIntExtra("disp", 1),
							intent.getIntExtra("read", 0));
					return;
			    }
				if (action.equals(actions[3])) {	// DELETE_IM
					NativeIf.IMDeleteMessageFromNative(0, null);
					return;
				}
				if (action.equals(actions[4])) {	// UPDATE_IM
					NativeIf.updateIMListFromNative();
					return;
				}
				if (action.equals(actions[5])) {	// CHANGE_IM_STATUS
					NativeIf.setIMReadStatusFromNative("0");
					NativeIf.setIMReadStatusFromNative("5");
					NativeIf.setIMReadStatusFromNative("9");
					return;
			    }
				if (action.equals(actions[6])) {	// MAKE_IM
					NativeIf.IMCreateMessageFromNative("create from native message",
						0,
						"Param電話番号",
						"Param名前",
						"Param時刻");
					return;
			    }
				if (action.equals(actions[7])) {	// SHOW_TELOP
					return;
				}
				if (action.equals(actions[8])) {	// LIST
					// Extras that are absent fall back to the shown defaults, so start defaults to
					// 1 and end to 0.
					NativeIf.setIMParamListFromNative(
						intent.getIntExtra("list_type", 0),
						intent.getIntExtra("menu_id", 0),					// 処理タイプ
						intent.getIntExtra("menu_type", 0),
						intent.getIntExtra("link_id", 0),
						intent.getStringExtra("list_name"),
						intent.getIntExtra("start", 1),		// 開始インデックス
						intent.getIntExtra("end", 0));		// 終了インデックス
					return;
				}
				if (action.equals(actions[9])) {	// SENDED
					NativeIf.setIMSendCompleteFromNative(intent.getIntExtra("im_dialog_result",
						0),
						intent.getStringExtra("im_dialog_message"));
					return;
			    }
				if (action.equals(actions[10])) {	// LCD
					return;
			    }
				if (action.equals(actions[11])) {	// IM_CLOSE
					NativeIf.IMForceCloseFromNative();
					return;
			    }
				if (action.equals(actions[12])) {	// ADP_SHOW
					return;
			    }
				if (action.equals(actions[13])) {	// ADP_TEXT_BUTTON
					IMController.updateNewIm();
					return;
			    }
				if (action.equals(actions[14])) {	// OT
					NativeIf.setOTKParamListFromNative(257, 1,
						"ワンタッチ" + String.valueOf(1), "LK1", 5);
					NativeIf.setOTKParamListFromNative(258, 1,
										"ワンタッチ" + String.valueOf(2), "PK12", 5);
					NativeIf.setOTKParamListFromNative(261, 1,
										"ワンタッチ" + String.valueOf(5), "Mc", 5);
					return;
			    }
				if (action.equals(actions[15])) {	// com.test.sender.OneTouchButton
					// Key 0 gets a fixed long label, and keys 1..39 follow in the loop, so 40
					// entries of mOneTouchKeyCode are read; a shorter table throws
					// IndexOutOfBoundsException, which falls through to super.onReceive.
					NativeIf.setOTKParamListFromNative(
							DefineOneTouch.mOneTouchKeyCode[0],
							1,
							"ワンタッチ123456789あ",
							String.valueOf(0),
							40);
					for (int i = 1; i < 40; i++) {
						NativeIf.setOTKParamListFromNative(
								DefineOneTouch.mOneTouchKeyCode[i],
								1,
								"ワンタッチ" + String.valueOf(i),
								String.valueOf(i),
								40);
					}

					return;
				}
				// Index 16 has no branch, so that action always reaches super.onReceive.
				if (action.equals(actions[17])) {	// com.test.sender.VideoAdp
					return;
			    }
				if (action.equals(actions[18])) {	// com.test.sender.MENU
					try {
						String[] filename = {
								"test_xml_1.xml","test_xml_2.xml","test_xml_3.xml",
								"test_xml_4.xml","test_xml_5.xml","test_xml_6.xml",
								"test_xml_7.xml","test_xml_8.xml","test_xml_9.xml",
								"test_xml_10.xml","test_xml_11.xml","test_xml_xx.xml","test_xml_12.xml"};
						// A num of -1 (the default) picks the file by the rotating menu_cnt; num
						// equal to the table size (13) closes the system menu instead of reading a
						// file.
						int k = intent.getIntExtra("num", -1);
						if (k == filename.length) {
							NativeIf.quitRequestSystemMenuFromNative();
							return;
						}
						// A num above 13 throws ArrayIndexOutOfBoundsException, which is caught by
						// the outer handler; a missing file throws FileNotFoundException and is
						// only printed here.
						FileInputStream fileInputStream = new FileInputStream("mnt/sdcard/menu_xml/" + filename[k < 0 ? menu_cnt : k]);
						// menu_cnt advances on every read, even when num chose the file, and wraps
						// from 12 back to 0, so it cycles 0..12 over the 13 names.
						if (filename.length <= menu_cnt + 1)
							menu_cnt = 0;
						else menu_cnt++;
						BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
						StringBuilder stringBuilder = new StringBuilder();
						String line;
						while ((line = bufferedReader.readLine()) != null) {
							stringBuilder.append(line);
						}
						bufferedReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return;
			    }
				if (action.equals(actions[19])) {	// PASSWORD
					NativeIf.showPasswordInputWindowFromNative(
						"入力項目名１", 0,			// 入力項目名１
						"入力項目名２", 0,			// 入力項目名２
						"メッセージ1",
						"メッセージ2",
						0,						// フラグ
						"初期値1",
						"初期値2",
						5,
						10);
					return;
			    }
				if (action.equals(actions[20])) {	// MESSAGE
					NativeIf.showMessageWindowFromNative(
						2, // int window_type,
						"メッセージ",
						0);						// フラグ
					return;
				}
				if (action.equals(actions[21])) { // FLICK
					return;
			    }
				if (action.equals(actions[22])) {	// DELETED
					NativeIf.deleteIMCompleteFromNative(
						intent.getIntExtra("im_dialog_result", 0),
						intent.getStringExtra("im_dialog_message")
					);
					return;
				}
				if (action.equals(actions[23])) {	// CLOSE_POPUP
					NativeIf.closePasswordOrMessageWindowFromNative();
					return;
			    }
				if (action.equals(actions[24])) {	// NOTIFY_ICON
					return;
				}
				if (action.equals(actions[25])) {	// DEBUG
					return;
				}
				if (action.equals(actions[26])) {	// SETTING_CHANGE
					NativeIf.updateSettingFromNative(1,
							intent.getStringExtra("key"),
							intent.getStringExtra("value"));
					return;
			    }
				if (action.equals(actions[27])) {	// RESET_IM
					IMController.clearImData(); // データクリア
					return;
			    }
				if (action.equals(actions[28])) {	// FINISH
					if (rev) {
						NativeIf.setDisplayFromNative(0);
					}
					else {
						NativeIf.restartApplicationFromNative();
					}
					rev = !rev;
					return;
				}
			} catch (IndexOutOfBoundsException e) {}
			// Reached only for actions that no branch handled or after the catch above.
			super.onReceive(context, intent);
		}
	}

	static String[] actions = {
		"SET_LKNUM",			// 0
		"SET_LKNUM",			// 1
		"IM",					// 2
		"DELETE_IM",			// 3
		"UPDATE_IM",			// 4
		"CHANGE_IM_STATUS",		// 5
		"MAKE_IM",				// 6
		"SHOW_TELOP",			// 7
		"LIST",					// 8
		"SENDED",			// 9
		"LCD",				// 10
		"IM_CLOSE",			// 11 IMクローズ通知
		"ADP_SHOW",			// 12
		"ADP_TEXT_BUTTON",	// 13
		"OT",				// 14
		"com.test.sender.OneTouchButton",// 15
		"com.test.sender.OneTouchText",	// 16
		"com.test.sender.VideoAdp",	// 17
		"com.test.sender.MENU",			// 18
		"PASSWORD",					// 19
		"MESSAGE",					// 20
		"FLICK",					// 21
		"DELETED",			// 22
		"CLOSE_POPUP",		// 23
		"NOTIFY_ICON",		// 24
		"DEBUG",			// 25
		"SETTING_CHANGE",	// 26
		"RESET_IM",			// 27
		"FINISH"			// 28
		};
	static int lk_num = 0;
	static int add_cnt = 0;
	static int menu_cnt = 0;			// MENUテスト回数


	/**
	 * アクションを登録して、DebugReceiverをレシーバに設定.
	 * @param context コンテキスト
	 * @see DebugReceiver.actions
	 */
	public static void setDebugReceiver(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		// The filter is rebuilt on each call, but it is used only when no receiver is registered
		// yet.
		for (String s : actions) {
			intentFilter.addAction(s);
		}
		if (receiver == null) {
			receiver = DReceiver.getReceiver();
			context.registerReceiver(receiver, intentFilter);
		}
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			// Clearing the reference lets a later setDebugReceiver register the receiver again.
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

    /**
     *  デバッグメニューXMLのSDカード書き出し
     *
     * */
    public static void debugWriteXml(String string) {
    	byte[] data;
    	// getBytes uses the platform default charset; the file is deleted and recreated so old
    	// content never remains, any failure while creating or writing is ignored, and the stream
    	// is closed in finally.
    	data = string.getBytes();

    	File file = null;
    	FileOutputStream fileOutputStream = null;

    	try {
    		file = new File(Environment.getExternalStorageDirectory(), "debug_menu_xml.xml");
    		if (file != null) file.delete();
    		file.createNewFile();
    		fileOutputStream = new FileOutputStream(file);
    		fileOutputStream.write(data);
    	} catch (Exception e) {
    		;
    	} finally {
    		if (fileOutputStream != null) {
    			try {
    				fileOutputStream.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    	}
    }

}
