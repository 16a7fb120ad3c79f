package com.solvario.a1mobile.data;

/**
 * セレクトボックスリストデータクラス
 *
 */
public class SelectBoxListData {
	// テキスト
	public String mText;
	// ピクチャ
	public String mPict;
	// ピクチャフラグ
	public boolean mPictFlg = false;

}
