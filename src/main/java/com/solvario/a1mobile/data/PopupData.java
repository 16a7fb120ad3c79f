package com.solvario.a1mobile.data;

import java.util.ArrayList;

/**
 * ポップアップデータクラス
 *
 */
public class PopupData {
    // メニューアイテムデータ
    public ArrayList<MenuItemData> mMenuItem = new ArrayList<MenuItemData>();
    // ポップアップID
    public String mPopupId;

}
