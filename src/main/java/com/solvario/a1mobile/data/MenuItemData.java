package com.solvario.a1mobile.data;

import java.util.ArrayList;

/**
 * メニューアイテムデータクラス
 *
 */
public class MenuItemData {
    // メニュータイプ
    public String mMenuType;
    // メニューリレーション
    public String mRelation;
    // メニューID
    public String mMenuId;
    // メニュー名
    public String mMenuName;
    // リスト番号
    public String mListNumber;
    // メニューオプション
    public String mMenuOption;
    // メニューパラメータ名
    public String mMenuParamName;
    // 初期値
    public String mInitValue;
    // 最大文字数
    public String mMaxLength;
    // サブメニューアイテムデータ
    public ArrayList<SubMenuItemData> mSubMenuItem = new ArrayList<SubMenuItemData>();
    // アクションインフォデータ
    public ActionInfoData mActionInfo;
    // イベントインフォデータ
    public ArrayList<EventInfoData> mEventInfo = new ArrayList<EventInfoData>();

}
