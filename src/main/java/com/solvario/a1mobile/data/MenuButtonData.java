package com.solvario.a1mobile.data;

import android.widget.Button;

/**
 * メニューボタンデータクラス
 *
 */
public class MenuButtonData {
	// メニューアイテム
	public MenuItemData mItem = null;

	// ボタン
	public Button mBtn = null;

	// 先頭ボタンフラグ
	public boolean mBtnFirst = false;

}
