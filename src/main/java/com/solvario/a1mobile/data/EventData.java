package com.solvario.a1mobile.data;

import android.app.Activity;

/**
 * イベントデータクラス
 *
 */
public class EventData {
	// クリックポップアップデータ(クリック、長押し)
	public ClickPopupData mClickPopupData = new ClickPopupData();
	// クリックイベントデータ(クリック、長押し)
	public ClickEventData mClickEventData = new ClickEventData();
	// チェックフラグ
	public boolean mChkFlg;
    // アクティビティ
    public Activity mActivity;

}
