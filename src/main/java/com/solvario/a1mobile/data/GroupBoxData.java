/*
 * Holds one group box: its type string, an ordered list of menu items, and two more string fields.
 */
package com.solvario.a1mobile.data;

import java.util.ArrayList;

/**
 * グループボックスデータクラス
 *
 */
public class GroupBoxData {
    // グループ種別
    public String mGroupType;
    // メニューアイテムデータ
    public ArrayList<MenuItemData> mMenuItem = new ArrayList<MenuItemData>();

    public String mGroupId;

    public String mDisplayed;

}
