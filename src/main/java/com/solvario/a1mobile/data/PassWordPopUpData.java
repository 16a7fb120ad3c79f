/*
 * Static state for a dialog with two input fields, each with its own title, message, input type,
 * maximum length and initial text. All of it is shared process-wide, so the settings of only one
 * such dialog are held at a time.
 */
package com.solvario.a1mobile.data;

import android.app.Dialog;

/**
 * 共通ポップアップ表示用(パスワード入力有り)データ
 *
 */
public class PassWordPopUpData {
	public static boolean mPopUp = false;	// 表示状態
	public static String mTitle1 = null;	// １つ目入力項目タイトル
	public static String mMsg1 = null;	// １つ目入力項目メッセージ
	public static int mInputType1 = 0;	// １つ目入力項目タイプ
	public static int mMaxLength1 = 0;	// １つ目入力項目最大文字数
	public static String mInitStr1 = null;		// １つ目入力項目初期表示文字
	public static String mTitle2 = null;	// ２つ目入力項目タイトル
	public static String mMsg2 = null;	// ２つ目入力項目メッセージ
	public static int mInputType2 = 0;	// ２つ目入力項目タイプ
	public static int mMaxLength2 = 0;	// ２つ目入力項目最大文字数
	public static String mInitStr2 = null;		// ２つ目入力項目初期表示文字
	public static int mUser_arg = 0;	// ユーザパラメータ
	/**
	 * The dialog instance itself, null until assigned.
	 */
	public static Dialog mDialog;
}
