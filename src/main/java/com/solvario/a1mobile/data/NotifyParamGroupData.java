package com.solvario.a1mobile.data;

import java.util.ArrayList;

/**
 * NotifyParamGroupデータクラス
 *
 */
public class NotifyParamGroupData {
    // 名前
    public String mGroupParamName;

    // NotifyParamデータ
    public ArrayList<NotifyParamData> mNotifyParam = new ArrayList<NotifyParamData>();

}
