/*
 * Holds state for an LCD-style menu: int-keyed sparse arrays of menu names, options and event
 * lists, plus group key, list menu ID, display type and flag.
 */
package com.solvario.a1mobile.data;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * LCDデータクラス
 *
 */
public class MenuLcdData {
	// メニュー名
	public SparseArray<String> mMenuName = new SparseArray<String>();
	// メニューオプション
	public SparseArray<String> mMenuOption = new SparseArray<String>();
	// イベント情報
	public SparseArray<ArrayList<EventInfoData>> mEventInfo = new SparseArray<ArrayList<EventInfoData>>();

	// グループボックスキー
	public String mGroupBoxKey;
	// リストメニューのメニューID
	public String mListMenuMenuId;
	// 表示種別
	public int mDisplayType;

	/**
	 * Created eagerly, so callers can fill its click and popup tables without a null check.
	 */
	public EventData mEvent = new EventData();

	// グループなし
	public boolean mNoGrpFlg = false;

}
