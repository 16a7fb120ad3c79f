package com.solvario.a1mobile.data;

/**
 * ActionInfoデータクラス
 *
 */
public class ActionInfoData {
    // KeyType
    public String mKeyType;

    // ActionType
    public String mActionType;

    // ActionOpt
    public String mActionOpt;

}
