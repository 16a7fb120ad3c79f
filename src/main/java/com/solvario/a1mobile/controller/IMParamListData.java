/*
 * Mutable holder for one menu list entry: its id, its type (one of the IM_MENU_TYPE constants), a
 * link id and a display name. The fields default to 0 and "", so a new entry has type
 * IM_MENU_TYPE_NONE.
 */
package com.solvario.a1mobile.controller;

public class IMParamListData {
	public static final String IM_MAKE_SELECTION = "内線";

	public static final int IM_MENU_TYPE_NONE  = 0;
	public static final int IM_MENU_TYPE_NUM   = 1;
	public static final int IM_MENU_TYPE_GROUP = 2;
	public static final int IM_MENU_TYPE_GROUP_SUB = 3;

	/**
	 * Package-private, so code in this package can set these fields without the setters.
	 */
	int menuId = 0;
	int menuType = 0;
	int linkId = 0;
	String listName = "";

	public int getMenuId() {
		return menuId;
	}
	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}
	public int getMenuType() {
		return menuType;
	}
	public void setMenuType(int menuType) {
		this.menuType = menuType;
	}
	public int getLinkId() {
		return linkId;
	}
	public void setLinkId(int linkId) {
		this.linkId = linkId;
	}
	public String getListName() {
		return listName;
	}
	public void setListName(String listName) {
		this.listName = listName;
	}
}
