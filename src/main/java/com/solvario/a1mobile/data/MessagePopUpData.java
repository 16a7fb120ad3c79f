/*
 * Static fields describe one message dialog process-wide; each new writer overwrites the previous
 * values.
 */
package com.solvario.a1mobile.data;

import android.app.Dialog;

/**
 * 共通ポップアップ表示用データ
 *
 */
public class MessagePopUpData {
	public static boolean mPopUp = false;	// 表示状態
	public static int mType = 0;	// ダイアログタイプ
	public static String mMsg = null;	// メッセージ
	public static int mUser_arg = 0;	// ユーザパラメータ
	public static Dialog mDialog;
}
