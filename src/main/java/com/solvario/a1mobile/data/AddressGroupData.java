package com.solvario.a1mobile.data;

import android.view.View;

/**
 * アドレス帳グループデータクラス
 *
 */
public class AddressGroupData {
    // アドレス帳グループボックスデータ
    public GroupBoxData mGroupBox;
    // アドレス帳グループレイアウト
    public View mAddressLayout;

}
