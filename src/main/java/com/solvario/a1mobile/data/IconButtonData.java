/*
 * Plain holder that ties an action type and group ID string to a group layout and a text input
 * menu.
 */
package com.solvario.a1mobile.data;

import android.widget.LinearLayout;

import com.solvario.a1mobile.menu.TextInputMenu;

/**
 * アイコンボタンデータクラス
 *
 */
public class IconButtonData {
    // アクションタイプ
    public String mActionType;

    // グループID
    public String mGroupId;

    // グループレイアウト
    public LinearLayout mGroupLayout;

    public TextInputMenu mTextInputMenu;
}
