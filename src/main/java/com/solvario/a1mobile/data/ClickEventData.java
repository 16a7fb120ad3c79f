package com.solvario.a1mobile.data;

import android.util.SparseArray;

/**
 * クリックイベントデータリスト
 *
 */
public class ClickEventData {
	// クリックイベントリスト
	public SparseArray<EventInfoData> mClickEvent = null;
	// 長押しイベントリスト
	public SparseArray<EventInfoData> mLongClickEvent = null;
	// クリックイベント/長押しイベントリスト
	public SparseArray<EventInfoData> mBothClickEvent = null;
}
