package com.solvario.a1mobile.data;

/**
 * サブメニューアイテムデータクラス
 *
 */
public class SubMenuItemData {
    // サブメニュータイプ
    public String mSubMenuType;
    // サブメニュー名
    public String mSubMenuName;
    // サブメニューピクチャ
    public String mSubMenuPict;
    // 選択の有無
    public String mSelected;
}
