package com.solvario.a1mobile.data;

/**
 * メニューinfoデータクラス
 *
 */
public class MenuInfoData {
    // メニュー表示種別
    public String mDisplayType;
    // メニューアイテムリストデータ
    public MenuItemListData mMenuItemList;
    // ポップアップデータ
    public PopupData mPopup;

}
