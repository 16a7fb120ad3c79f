package com.solvario.a1mobile.data;

import java.util.LinkedHashMap;

/**
 * メニューリストデータクラス
 *
 */
public class MenuItemListData {
    // 選択数
    public String mSelectNum;
    // メニューグループ
    public LinkedHashMap<String, Object> mMenuGroup = new LinkedHashMap<String, Object>();

}
