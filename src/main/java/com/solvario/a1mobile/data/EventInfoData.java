package com.solvario.a1mobile.data;

import java.util.ArrayList;

/**
 * EventInfoデータクラス
 *
 */
public class EventInfoData {
    // EventType
    public String mEventType;

    // NotifyURI
    public String mNotifyURI;

    // KeyType
    public String mKeyType;

    // ParamList
    public ArrayList<ParamListData> mParamList = new ArrayList<ParamListData>();

}
