/*
 * Builds the info menu list from the parsed menu data in MenuXML.mMenuData. setInfoMenu() attaches
 * a MenuAdapter to the info_menu ListView and calls infoMenuDisp(). infoMenuDisp() turns each
 * standalone item and each displayed type-2 group box into one MenuLcdData row, using
 * menuItemPut() and adapterAdd(). While the list fills, a type-21 item can set mEvent, which
 * setInfoMenu() then wires to long presses. A group whose id matches the select number sets
 * mDispIndex, the row selected at the end, and a parse failure calls MenuXML.fnishMenuDisp(true).
 */
package com.solvario.a1mobile.menu;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.data.EventInfoData;
import com.solvario.a1mobile.data.GroupBoxData;
import com.solvario.a1mobile.data.MenuItemData;
import com.solvario.a1mobile.data.MenuLcdData;
import com.solvario.a1mobile.util.LogWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InfoMenu {
    private static final String tag ="InfoMenu";

    private Activity mActivity;
    private MenuAdapter mAdapter;
    private ListView mList;
    private String mNumber = "";
    /**
     * Row to select after filling; it stays 0 unless a group id matches mSelectNum.
     */
    private int mDispIndex = 0;
    /**
     * Set once the selected row has been found, so later rows cannot move the selection.
     */
    private boolean mNumFlg = false;
    /**
     * Event captured by menuItemPut() from a type-21 item; it stays null if there is none.
     */
    private EventInfoData mEvent = null;
    private MenuUtils mUtils = new MenuUtils();

    public InfoMenu(Activity context) {
        mActivity = context;
    }

    public void setInfoMenu() {
        LogWrapper.i(10, tag, "setInfoMenu");
        mList = (ListView)mActivity.findViewById(R.id.info_menu);
        if(null != mList){
            mAdapter = new MenuAdapter(mActivity);
            mList.setAdapter(mAdapter);
            infoMenuDisp();
            // Checked after infoMenuDisp() because that is where mEvent gets set. A long press on
            // either the list or its surrounding layout sends the same event.
            if (null != mEvent && "1".equals(mEvent.mKeyType)) {
                mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        mUtils.eventNotify(mEvent, false);
                        return true;
                    }
                });

                LinearLayout layout =(LinearLayout)mActivity.findViewById(R.id.info_menu_layout);
                if (layout != null) {
                    layout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            mUtils.eventNotify(mEvent, false);
                            return true;
                        }
                    });
                }
            }
        }
    }

    private void infoMenuDisp() {
    	HashMap<String, ArrayList<MenuItemData>> popupinfo = null;

		// Popup lookup keyed by popup id and handed to setPopupData. It stays null unless the
		// popup has both a non-empty id and an item list.
		if (MenuXML.mMenuData.mPopup != null) {

	
	    	String popID = MenuXML.mMenuData.mPopup.mPopupId;
	    	ArrayList<MenuItemData> item = MenuXML.mMenuData.mPopup.mMenuItem;
	    	
	    	if (!TextUtils.isEmpty(popID) && null != item) {
	    		popupinfo = new HashMap<String, ArrayList<MenuItemData>>();
	    		popupinfo.put(popID, item);
	    	}
		}
		
        if (MenuXML.mMenuData.mMenuItemList.mMenuGroup != null) {
            for (Map.Entry<String,Object> entry : MenuXML.mMenuData.mMenuItemList.mMenuGroup.entrySet()) {
                // Keys containing "MenuItem" hold standalone MenuItemData; every other key is cast
                // as GroupBoxData.
                if (entry.getKey().matches(".*MenuItem.*")) {
                    MenuItemData item = (MenuItemData) entry.getValue();
                    if (null != item) {
                        MenuLcdData lcdData = new MenuLcdData();
                        lcdData.mEvent.mActivity = mActivity;

                        lcdData = menuItemPut(item, lcdData, popupinfo);

                        if (null != lcdData) {
                            // Marks the row as not belonging to a group box.
                            lcdData.mNoGrpFlg = true;
                            adapterAdd(lcdData);
                        }
                    }
                } else {
                    GroupBoxData data = (GroupBoxData) entry.getValue();
                    if (null != data) {
                        boolean flg = false;
                        MenuLcdData lcdData = new MenuLcdData();
                        lcdData.mEvent.mActivity = mActivity;

                        try {
                            // A non-numeric group type throws here. The catch then ends the menu
                            // display and returns before any row is selected.
                            int type = Integer.valueOf(data.mGroupType);
                            switch (type) {
                            case 2:
                                if ("1".equals(data.mDisplayed)) {
                                    if (null != data.mMenuItem) {
                                        // All items of a group are merged into one row. An item
                                        // that menuItemPut() rejects returns null and leaves the
                                        // row built so far, and flg records whether any item was
                                        // accepted.
                                        for (MenuItemData item : data.mMenuItem) {
                                            MenuLcdData putData = menuItemPut(item, lcdData, popupinfo);
                                            if (null != putData) {
                                                flg = true;
                                                lcdData = putData;
                                            }
                                        }
                                        // Recorded before adapterAdd() runs, so the selection
                                        // check there compares this group's id.
                                        if (!TextUtils.isEmpty(data.mGroupId)) {
                                            mNumber = data.mGroupId;
                                        }
                                    }
                                }
                                break;
                            default:
                                LogWrapper.i(10, tag, "menuLcdDDisp illigal Type=" + type);
                                break;
                            }
                        } catch (Exception e) {
                            LogWrapper.w(10, tag, "menuLcdDDisp Exception=" + e.toString());
                            MenuXML.fnishMenuDisp(true);
                            return;
                        }

                        if (flg) {
                            adapterAdd(lcdData);
                        }
                    }
                }
            }
        }
        mList.setSelection(mDispIndex);
    }

    /**
     * Fills lcdData from one item according to its numeric menu type: 2 adds the name, 20 the
     * option, and 18 the option, event list and popup data. Type 21 returns null and instead
     * stores in mEvent the last of its events whose type is 1. Unknown types and failed parses
     * also give null. An empty menu type adds nothing but still returns lcdData, so the item
     * counts as accepted.
     */
    private MenuLcdData menuItemPut(MenuItemData item, MenuLcdData lcdData,
    		HashMap<String, ArrayList<MenuItemData>> popupinfo) {
        lcdData.mDisplayType = MenuXML.convStringToInt(MenuXML.mMenuData.mDisplayType);

        try {
            if (!TextUtils.isEmpty(item.mMenuType)) {
                int _type = Integer.valueOf(item.mMenuType);

                switch(_type) {
                case 2:
                    lcdData.mMenuName.put(_type, item.mMenuName);
                    break;
                case 20:
                    lcdData.mMenuOption.put(_type, item.mMenuOption);
                    break;
                case 21:
                    if (null != item.mEventInfo) {
                        for (EventInfoData eventInfo : item.mEventInfo) {
                            int evtType = MenuXML.convStringToInt(eventInfo.mEventType);

                            if (1 != evtType) {
                                continue;
                            }
                            mEvent = eventInfo;
                        }
                    }
                    return null;
                case 18:
                    
                	lcdData.mMenuOption.put(_type, item.mMenuOption);
                	lcdData.mEventInfo.put(_type, item.mEventInfo);

                	// The object returned here becomes the row data.
                	lcdData = mUtils.setPopupData(lcdData, item.mActionInfo, popupinfo, _type);
                    
                    break;
                default:
                    LogWrapper.i(10, tag, "InfoMenu menuItemPut illigal Type=" + _type);
                    return null;
                }
            }
        } catch (Exception e) {
            LogWrapper.w(10, tag, "InfoMenu menuItemPut Exception=" + e.toString());
            MenuXML.fnishMenuDisp(true);
            return null;
        }
        return lcdData;
    }
    /**
     * Only the type-18 event list is used for click handling. The object from setClickEventInfo,
     * not lcdData itself, is what goes into the adapter.
     */
    private void adapterAdd(MenuLcdData lcdData) {

        ArrayList<EventInfoData> evtInfo = lcdData.mEventInfo.get(18);
        
        MenuLcdData clickData = null;

        clickData = mUtils.setClickEventInfo(evtInfo, lcdData, 18);
        
        mAdapter.add(clickData);

        mAdapter.notifyDataSetChanged();
        // Only the first row whose group id equals the menu's select number is chosen; mNumFlg
        // blocks any later match.
        if (!TextUtils.isEmpty(mNumber)
                && mNumber.equals(MenuXML.mMenuData.mMenuItemList.mSelectNum)
                && !mNumFlg) {
            // This list has no header row, so the row's own index is the one to select.
            mDispIndex = mAdapter.getCount() - 1;
            mNumFlg = true;
        }
    }
}
