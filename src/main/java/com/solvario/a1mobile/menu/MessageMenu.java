/*
 * Builds the message phone LCD from the global MenuXML.mMenuData. setMessageLcd finds the list
 * view and, if it is present, messageLcdDisp wraps the single configured popup in a one-entry map.
 * It then walks the menu group entries whose key contains "MenuItem": type 2 items become text
 * rows, and a type 17 item is wired onto the message button through MenuUtils.setButton. The
 * collected rows are shown through adapterAdd. An exception while sorting an item ends the menu
 * display, and no rows are shown.
 */
package com.solvario.a1mobile.menu;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.controller.ButtonHelper;
import com.solvario.a1mobile.data.MenuItemData;
import com.solvario.a1mobile.util.LogWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * 表示電話のメニューのぼたんを生成する
 */
public class MessageMenu {
    private static final String tag = "MessageMenu";
    private ListView mList;
    private Activity mActivity;

    private MenuUtils mUtils;

    /**
     * 表示電話メニュー管理クラス
     * @param activity 電話LCDのMenuActivityのインスタンス
     */
    public MessageMenu(Activity activity) {

        mUtils = new MenuUtils();
        this.mActivity = activity;
    }

    /**
     * 表示電話メニューを表示するメソッド
     */
    public void setMessageLcd() {
        LogWrapper.i(10, tag, "setMessageLcd");
        // mList is kept in a field because adapterAdd sets the adapter on it later. If the layout
        // has no such view, nothing is built.
        mList = (ListView) mActivity.findViewById(R.id.messeage_menu_lcd);
        if (mList != null) {
            messageLcdDisp();
        }
    }

    /**
     * 表示電話メニューに各メニューを振り分けるメソッド
     */
    private void messageLcdDisp() {
        // popupHash stays null when there is no popup or the popup lacks an id or items;
        // setPopupData then attaches no popups.
        HashMap<String, ArrayList<MenuItemData>> popupHash = null;
        ArrayList<String> lcdList;
        ArrayList<MenuItemData> clickPopupList;

        if (MenuXML.mMenuData.mPopup != null) {
            String key_popup = MenuXML.mMenuData.mPopup.mPopupId;
            clickPopupList = MenuXML.mMenuData.mPopup.mMenuItem;
            if (!TextUtils.isEmpty(key_popup) && clickPopupList != null) {
                popupHash = new HashMap<String, ArrayList<MenuItemData>>();
                popupHash.put(key_popup, clickPopupList);
            }
        }

        if (MenuXML.mMenuData.mMenuItemList.mMenuGroup != null) {
            lcdList = new ArrayList<String>();

            Iterator<Entry<String, Object>> menuGroupIterator =
                    MenuXML.mMenuData.mMenuItemList.mMenuGroup.entrySet().iterator();
            while (menuGroupIterator.hasNext()) {
                Entry<String, Object> entry = (Entry<String, Object>) menuGroupIterator.next();
                String key = entry.getKey();
                // The key test matches any key containing MenuItem. Row order follows the map's
                // iteration order.
                if (key.matches(".*MenuItem.*")) {
                    MenuItemData custom_data = (MenuItemData) entry.getValue();
                    if (custom_data != null) {
                        lcdList = menuItemPut(custom_data, lcdList, popupHash);
                        // A null list means menuItemPut failed and has already finished the
                        // display, so the loop stops without setting an adapter.
                        if (lcdList == null) {
                            LogWrapper.w(10, tag, "messageLcdDisp custom_data " +
                                    "null");
                            return;
                        }
                    }
                }
            }
            if (lcdList.size() > 0) {
                adapterAdd(lcdList);
            }
        }
    }

    /**
     * 表示電話メニューのぼたんタイプを振り分けるメソッド
     * @param custom_data 各メニューのMenuItemData
     * @param lcdList 表示電話のリスト
     * @param popupHash ポップアップメニューデータ群
     * @return 表示電話のリスト
     */
    private ArrayList<String> menuItemPut(
            MenuItemData custom_data,
            ArrayList<String>lcdList,
            HashMap<String, ArrayList<MenuItemData>> popupHash
    ) {
        try {
            if (!TextUtils.isEmpty(custom_data.mMenuType)) {
                // Integer.valueOf throws on a non-numeric type such as "a"; the catch below then
                // calls MenuXML.fnishMenuDisp(true) and returns null. An empty type is skipped
                // without error.
                int menuType = Integer.valueOf(custom_data.mMenuType);
                switch (menuType) {
                    case 2:
                        lcdList.add(ButtonHelper.getMaxText(custom_data.mMenuName,
                                MenuXML.MENU_MAX_LENGTH));
                        break;
                    case 17:
                        Button menu = (Button) mActivity.findViewById(R.id.button_message);
                        if (menu != null) {
                            mUtils.setButton(custom_data, popupHash, menu, mActivity, false);
                        }
                        break;
                    default:
                        LogWrapper.i(10, tag, "menuItemPut illigal Type=" +
                                menuType);
                        break;
                }
            }
        } catch (Exception e) {
            LogWrapper.w(10, tag, "menuItemPut Exception=" + e.toString());
            MenuXML.fnishMenuDisp(true);
            lcdList = null;
        }
        return lcdList;
    }

    /**
     * 表示電話メニューに各メニューのListAdapterを設定するメソッド
     * @param lcdList 表示電話のListAdapter
     */
    private void adapterAdd(ArrayList<String> lcdList) {
        ArrayAdapter<String> lcdListAdapter = new ArrayAdapter<String>(mActivity,
                R.layout.message_menu_list, lcdList);
        // The list is disabled, so its rows only display text.
        mList.setEnabled(false);
        mList.setAdapter(lcdListAdapter);
    }
}
