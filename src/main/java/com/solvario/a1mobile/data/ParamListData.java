package com.solvario.a1mobile.data;

import java.util.ArrayList;

/**
 * ParamListデータクラス
 *
 */
public class ParamListData {
	// 名前
	public String mParamGroup;
	// NotifyParamデータ
	public ArrayList<NotifyParamData> mNotifyParam = new ArrayList<NotifyParamData>();
	// NotifyParamGroupデータ
	public ArrayList<NotifyParamGroupData> mNotifyParamGroup = new ArrayList<NotifyParamGroupData>();

}
