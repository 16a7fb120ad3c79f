package com.solvario.a1mobile.data;

/**
 * NotifyParamデータクラス
 *
 */
public class NotifyParamData {
    // 変数名
    public String mNotifyParamName;

    // 変数値
    public String mNotifyParamValue;

    // 入力メニューID
    public String mInputMenuId;

}
