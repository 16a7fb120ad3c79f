package com.solvario.a1mobile.data;

import android.widget.ListView;

/**
 * セレクトボックスデータクラス
 *
 */
public class SelectBoxData {
	// ボタンID
	public String mBtnId;
	// リストビュー
	public ListView mListView;

}
