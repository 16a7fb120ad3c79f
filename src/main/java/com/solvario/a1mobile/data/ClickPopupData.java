package com.solvario.a1mobile.data;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * クリックポップアップデータリスト
 *
 */
public class ClickPopupData {
	// クリックイベントリスト
	public SparseArray<ArrayList<MenuItemData>> mClickEvent = null;
	// 長押しイベントリスト
	public SparseArray<ArrayList<MenuItemData>> mLongClickEvent = null;

}
