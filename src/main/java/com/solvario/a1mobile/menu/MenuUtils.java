/*
 * Turns parsed menu item definitions into wired Android buttons for the menu screens.
 * setClickEventInfo and setPopupData sort an item's event and popup entries into SparseArrays
 * inside a fresh MenuLcdData. The arrays are keyed by button id and split by key type: "0" is a
 * click, "1" a long click and "2" both. setButton stores the resulting EventData as the button's
 * tag, and its listeners read it back at press time, sending events through eventNotify and
 * opening popups through dispPopup. setIconButton wires add and remove buttons that show or hide
 * address groups held in the static TextInputMenu.mAddressGroup map, and getMenuIcon maps icon
 * numbers to drawable resources.
 */
package com.solvario.a1mobile.menu;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.controller.ButtonHelper;
import com.solvario.a1mobile.data.ActionInfoData;
import com.solvario.a1mobile.data.AddressGroupData;
import com.solvario.a1mobile.data.EventData;
import com.solvario.a1mobile.data.EventInfoData;
import com.solvario.a1mobile.data.IconButtonData;
import com.solvario.a1mobile.data.MenuItemData;
import com.solvario.a1mobile.data.MenuLcdData;
import com.solvario.a1mobile.define.DefineMenuXML;
import com.solvario.a1mobile.display.MenuActivity;
import com.solvario.a1mobile.receiver.Receiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * 表示利用メニュー生成の共通メソッドを扱うクラス
 */
public class MenuUtils {

    /**
     * クリックイベントの設定
     *
     * @param eventInfo このメニューのEventInfo
     * @param menu      このメニューのインスタンス
     * @param type      ぼたんの種類
     * @return このメニューのNotifyData
     */
    public MenuLcdData setClickEventInfo(ArrayList<EventInfoData> eventInfo,
                                            MenuLcdData menu, int type) {

        // A null list leaves the menu untouched. Each entry is filed under its key type, and when
        // several entries share a key type, the later put replaces the earlier one for the same
        // button id.
        if (null != eventInfo) {
            for (EventInfoData eventData : eventInfo) {
                // Key type 0 is a short click, 1 a long click and 2 a shared event that setButton
                // fires on both presses. Any other value, including one convStringToInt does not
                // turn into 0 to 2, is ignored.
                switch (MenuXML.convStringToInt(eventData.mKeyType)) {
                    case 0:
                        // The SparseArrays are created lazily, so a MenuLcdData with no events of
                        // a kind keeps null there, and getEventInfoData returns null for it.
                        if (null == menu.mEvent.mClickEventData.mClickEvent) {
                            menu.mEvent.mClickEventData.mClickEvent = new
                                                                        SparseArray<EventInfoData>();
                        }
                        menu.mEvent.mClickEventData.mClickEvent.put(type, eventData);
                        break;
                    case 1:
                        if (null == menu.mEvent.mClickEventData.mLongClickEvent) {
                            menu.mEvent.mClickEventData.mLongClickEvent = new
                                                                            SparseArray<EventInfoData>();
                        }
                        menu.mEvent.mClickEventData.mLongClickEvent.put(type, eventData);
                        break;
                    case 2:
                        if (null == menu.mEvent.mClickEventData.mBothClickEvent) {
                            menu.mEvent.mClickEventData.mBothClickEvent = new
                                                                            SparseArray<EventInfoData>();
                        }
                        menu.mEvent.mClickEventData.mBothClickEvent.put(type, eventData);
                        break;
                    default:
                        break;
                }
            }
        }
        return menu;
    }

    /**
     * ポップアップメニューの設定
     *
     * @param menu        このメニューのNotifyData
     * @param actionInfo  このメニューのActionInfo
     * @param popupHash   ポップアップするメニューデータ群
     * @param type        ぼたんの種類
     * @return このメニューのNotifyData
     */
    public MenuLcdData setPopupData(
        MenuLcdData menu,
        ActionInfoData actionInfo,
        HashMap<String, ArrayList<MenuItemData>> popupHash,
        int type
    ) {
        // A popup is attached only when the action type converts to 1, an option id is present and
        // there is a popup map. The option id is then the key into popupHash.
        if (null != actionInfo
            && 1 == MenuXML.convStringToInt(actionInfo.mActionType)
            && !TextUtils.isEmpty(actionInfo.mActionOpt)
            && null != popupHash) {
            ArrayList<MenuItemData> popupMenuItem = popupHash.get(actionInfo.mActionOpt);

            // A popup id with no entry in popupHash leaves the menu unchanged. Here the key type
            // is compared as a string, so only exactly "0", "1" or "2" match.
            if (null != popupMenuItem) {
                if ("0".equals(actionInfo.mKeyType)) {
                    if (null == menu.mEvent.mClickPopupData.mClickEvent) {
                        menu.mEvent.mClickPopupData.mClickEvent =
                            new SparseArray<ArrayList<MenuItemData>>();
                    }
                    menu.mEvent.mClickPopupData.mClickEvent.put(type, popupMenuItem);
                } else if ("1".equals(actionInfo.mKeyType)) {
                    if (null == menu.mEvent.mClickPopupData.mLongClickEvent) {
                        menu.mEvent.mClickPopupData.mLongClickEvent =
                            new SparseArray<ArrayList<MenuItemData>>();
                    }
                    menu.mEvent.mClickPopupData.mLongClickEvent.put(type, popupMenuItem);
                } else if ("2".equals(actionInfo.mKeyType)) {
                    // Key type "2" puts the same list in both the click and the long-click map, so
                    // either press opens it; with button id 17, mClickEvent.get(17) and
                    // mLongClickEvent.get(17) return the same list.
                    if (null == menu.mEvent.mClickPopupData.mClickEvent) {
                        menu.mEvent.mClickPopupData.mClickEvent =
                            new SparseArray<ArrayList<MenuItemData>>();
                    }
                    if (null == menu.mEvent.mClickPopupData.mLongClickEvent) {
                        menu.mEvent.mClickPopupData.mLongClickEvent =
                            new SparseArray<ArrayList<MenuItemData>>();
                    }
                    menu.mEvent.mClickPopupData.mClickEvent.put(type, popupMenuItem);
                    menu.mEvent.mClickPopupData.mLongClickEvent.put(type, popupMenuItem);
                }
            }
        }

        return menu;
    }

    /**
     * 指定のbutton_idからEventInfoを取得する
     *
     * @param notifyData button_id毎のEventInfoData
     * @param type       button_id
     * @return 指定のbutton_idのEventInfoData
     */
    public EventInfoData getEventInfoData(SparseArray<EventInfoData> notifyData, int type) {
        // Returns null both when no map was created and when the map has no entry for this button
        // id, so callers need only one null check.
        if (notifyData != null) {
            return notifyData.get(type);
        }
        return null;
    }

    /**
     * 指定したbutton_idのポップアップメニューデータを取得する
     *
     * @param popupData button_id毎のMenuItemData
     * @param type      button_id
     * @return 指定したbutton_idのMenuItemData
     */
    public ArrayList<MenuItemData> getPopUpMenuItemData(
        SparseArray<ArrayList<MenuItemData>> popupData,
        int type
    ) {
        if (popupData != null) {
            return popupData.get(type);
        }
        return null;
    }

    /**
     * 各メニューボタンの設定を行うメソッド
     *
     * @param custom_data MenuからMenuItemDataを受け取る
     * @param popupHash   ポップアップするmenuデータ群
     * @param menuBtn     貼り付けるボタンのインスタンス
     * @param mActivity   このボタンのActivityのインスタンス
     * @param mChkFlg     入力チェックを行うかどうかのフラグ
     */
    public void setButton(
        MenuItemData custom_data,
        HashMap<String, ArrayList<MenuItemData>> popupHash,
        Button menuBtn,
        Activity mActivity,
        boolean mChkFlg
    ) {
        // A new MenuLcdData per call keeps each button's event data separate. 17 is the button id
        // used for every lookup below, and it equals the menu type for which MessageMenu calls
        // this method.
        MenuLcdData notifyDataPhone = new MenuLcdData();
        notifyDataPhone = setClickEventInfo(custom_data.mEventInfo, notifyDataPhone,
                                            17);
        notifyDataPhone = setPopupData(notifyDataPhone, custom_data.mActionInfo, popupHash,
                                       17);
        // The activity and the check flag travel inside EventData, so the listeners can read them
        // from the tag instead of from this call's arguments.
        notifyDataPhone.mEvent.mActivity = mActivity;
        notifyDataPhone.mEvent.mChkFlg = mChkFlg;
        // The button is made visible even when no listener is installed below. The name, if any,
        // is passed through ButtonHelper.getMaxText with MenuXML.MENU_MAX_LENGTH before it is
        // shown.
        menuBtn.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(custom_data.mMenuName)) {
            menuBtn.setText(ButtonHelper.getMaxText(custom_data.mMenuName,
                                                    MenuXML.MENU_MAX_LENGTH));
        }

        EventData notify_array = notifyDataPhone.mEvent;
        // Both listeners cast this tag back to EventData at press time, so the tag must stay an
        // EventData.
        menuBtn.setTag(notify_array);

        EventInfoData click_notify =
            getEventInfoData(notify_array.mClickEventData.mClickEvent, 17);
        EventInfoData long_notify =
            getEventInfoData(notify_array.mClickEventData.mLongClickEvent, 17);
        EventInfoData both_notify =
            getEventInfoData(notify_array.mClickEventData.mBothClickEvent, 17);
        ArrayList<MenuItemData> click_popup =
            getPopUpMenuItemData(notify_array.mClickPopupData.mClickEvent,
                                 17);
        ArrayList<MenuItemData> long_popup =
            getPopUpMenuItemData(notify_array.mClickPopupData.mLongClickEvent,
                                 17);

        // A click listener is installed only if a click event, a shared event or a click popup
        // exists. The long-press listener below follows the same rule for its own kinds.
        if (click_notify != null || both_notify != null || click_popup != null) {
            // For the button named キャンセル, the click popup map is also published in the static
            // MenuActivity.mPopUpData, which other code shares.
            if ("キャンセル".equals(custom_data.mMenuName)) {
                MenuActivity.mPopUpData = notify_array.mClickPopupData.mClickEvent;
            }

            menuBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View mView) {
                    EventData notify = (EventData) mView.getTag();
                    // Actions run only when chkInputData reports no error. The specific event is
                    // sent first, then the shared one, and then the popup is shown; each step
                    // skips a null value.
                    if (!chkInputData(notify.mChkFlg, notify.mActivity)) {
                        EventInfoData click = getEventInfoData(notify.mClickEventData.mClickEvent,
                                                               17);
                        EventInfoData both = getEventInfoData(notify.mClickEventData.mBothClickEvent,
                                                              17);
                        ArrayList<MenuItemData> click_popup
                            = getPopUpMenuItemData(notify.mClickPopupData.mClickEvent,
                                                   17);
                        eventNotify(click, notify.mChkFlg);
                        eventNotify(both, notify.mChkFlg);
                        dispPopup(click_popup, notify.mActivity);
                    }
                }
            });
        }

        if (long_notify != null || both_notify != null || long_popup != null) {
            menuBtn.setOnLongClickListener(new View.OnLongClickListener() {

                public boolean onLongClick(View mView) {
                    EventData notify = (EventData) mView.getTag();
                    if (!chkInputData(notify.mChkFlg, notify.mActivity)) {
                        EventInfoData long_click =
                            getEventInfoData(notify.mClickEventData.mLongClickEvent,
                                             17);
                        EventInfoData both = getEventInfoData(notify.mClickEventData.mBothClickEvent,
                                                              17);
                        ArrayList<MenuItemData> long_popup =
                            getPopUpMenuItemData(notify.mClickPopupData.mLongClickEvent,
                                                 17);
                        eventNotify(long_click, notify.mChkFlg);
                        eventNotify(both, notify.mChkFlg);
                        dispPopup(long_popup, notify.mActivity);
                    }
                    // Returning true marks the long press as consumed, so Android does not also
                    // deliver a click for the same press.
                    return true;
                }
            });
        }
    }

    /**
     * イベント情報を通知するメソッド
     *
     * @param eventInfo EventInfo
     * @param mChkFlg   入力チェックフラグ
     */
    public void eventNotify(EventInfoData eventInfo, boolean mChkFlg) {
        if (eventInfo != null) {
            // Menu.setDialog is called before the event is handed to MenuXML.notifyMenu; a null
            // event does neither.
            Menu.setDialog();
            MenuXML.notifyMenu(eventInfo, mChkFlg);
        }
    }

    /**
     * ポップアップメニューを表示するメソッド
     *
     * @param menuItem  表示するMenuItem
     * @param mActivity 表示するActivity
     */
    public void dispPopup(ArrayList<MenuItemData> menuItem, Activity mActivity) {
        if (menuItem != null) {
            // Each call builds a new MenuPopUp for the given activity; a null list shows nothing.
            MenuPopUp menuPopup = new MenuPopUp(mActivity);
            menuPopup.setMenuPopUp(menuItem);
        }
    }

    /*
    * ボタンを押下した際、一時停止("P")の直後に"0","*","#","P"が続いていないかを確認する
    * 結果は常にfalseを返す
    * @param allChk    入力チェックフラグ
    * @param mActivity メニュー表示のActivity
    */
    private boolean chkInputData(boolean allChk, Activity mActivity) {
        boolean err_res = false;
        String[] error_str = new String[] {"0", "*", "#", "P"};
        // The scan runs only when allChk is set. It walks TextInputMenu.mPausePhone and reads the
        // current text of the TextInputMenu.mInput view registered under each non-empty key.
        if (allChk) {
            ArrayList<String> keyList = new ArrayList<String>();
            Iterator<Entry<String, String>> mPauseIterator = TextInputMenu.mPausePhone.entrySet()
                                                                                      .iterator();
            while (mPauseIterator.hasNext()) {
                Entry<String, String> entryPause = (Entry<String, String>) mPauseIterator.next();
                String sendid = entryPause.getKey();
                String inputid = entryPause.getValue();
                if (!TextUtils.isEmpty(sendid)) {
                    TextView mTextView = (TextView) TextInputMenu.mInput.get(sendid);
                    if (mTextView != null) {
                        String mData = mTextView.getText().toString();
                        if (!TextUtils.isEmpty(mData)) {
                            int stop_index = 0;
                            int sub_index = 1;
                            // Finds each "P" in turn: the first pass searches from index 0, later
                            // passes from one past the last hit. The scan stops at the first "P"
                            // followed by 0, *, # or P, or when no further "P" exists. For
                            // example, in "12P3P#" it checks "3" after the P at index 2, then "#"
                            // after the P at index 4, and stops.
                            while (stop_index < mData.length() - 1) {
                                if (sub_index == 0) {
                                    stop_index++;
                                } else {
                                    stop_index = 0;
                                }
                                stop_index = mData.indexOf("P", stop_index);
                                if (stop_index >= 0) {
                                    // A "P" in the last position has no following character and is
                                    // not checked.
                                    if (stop_index < mData.length() - 1) {
                                        if (Arrays.asList(error_str).contains(
                                                mData.substring(stop_index + 1, stop_index + 2))) {
                                            break;
                                        }
                                    }
                                    sub_index = 0;
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return err_res;
    }

    /**
     * メニューのぼたんを作る
     *
     * @param custom_data 置くぼたんのMenuItemData
     * @param menuBtn     貼り付けるボタンのインスタンス
     * @param mTextInputImpl 入力ボタンを制御するインスタンス
     * @param groupLayout 追加する場所のレイアウト
     * @param groupId 所属するグループのID
     */
    public void setIconButton(MenuItemData custom_data,
                              Button menuBtn,
                              TextInputMenu mTextInputImpl,
                              LinearLayout groupLayout,
                              String groupId) {
        // Only items with action info and key type "0" get a listener. The IconButtonData tag
        // carries the action type, input menu, target layout and group id to press time.
        if (custom_data.mActionInfo != null) {
            String actionType = custom_data.mActionInfo.mActionType;
            if ("0".equals(custom_data.mActionInfo.mKeyType)) {
                IconButtonData data = new IconButtonData();
                data.mActionType = actionType;
                data.mTextInputMenu = mTextInputImpl;
                data.mGroupLayout = groupLayout;
                data.mGroupId = groupId;

                menuBtn.setTag(data);

                menuBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View mView) {
                        IconButtonData data = (IconButtonData) mView.getTag();
                        if (data != null) {
                            // Action type 3 shows the next hidden address group and 4 removes this
                            // button's own group; other values do nothing.
                            switch (MenuXML.convStringToInt(data.mActionType)) {
                                case 3:
                                    String addId = "";
                                    // Picks the first group the iterator yields whose box is
                                    // marked "0" (hidden). For example, with group A marked "1"
                                    // and group B "0", B is chosen. If no group is hidden, nothing
                                    // is added.
                                    Iterator<Entry<String, AddressGroupData>> addIterator =
                                        TextInputMenu.mAddressGroup.entrySet().iterator();
                                    while (addIterator.hasNext()) {
                                        Entry<String, AddressGroupData> entry =
                                            (Entry<String, AddressGroupData>) addIterator.next();
                                        String GroupId = entry.getKey();
                                        if (!TextUtils.isEmpty(GroupId)) {
                                            AddressGroupData groupData = (AddressGroupData) entry.getValue();
                                            if (groupData != null) {
                                                if ("0".equals(groupData.mGroupBox.mDisplayed)) {
                                                    addId = GroupId;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (!TextUtils.isEmpty(addId)) {
                                        AddressGroupData groupData = TextInputMenu.mAddressGroup.get(
                                                                     addId);
                                        // Marking the group "1" before building it keeps the next
                                        // press from choosing it again.
                                        groupData.mGroupBox.mDisplayed = "1";
                                        TextInputMenu.mAddressGroup.put(addId, groupData);
                                        if (data.mTextInputMenu != null && groupData.mGroupBox.mMenuItem != null) {
                                            LayoutInflater
                                                mLayoutInflater =
                                                    data.mTextInputMenu.mActivity.getLayoutInflater();
                                            View GroupView = mLayoutInflater.inflate(R.layout.display_adress, null);
                                            // The entry is replaced under the box's own group id
                                            // with a new AddressGroupData holding the inflated
                                            // view. Action 4 later removes that view from the
                                            // layout.
                                            if (!TextUtils.isEmpty(groupData.mGroupBox.mGroupId)) {
                                                AddressGroupData GroupBox = new AddressGroupData();
                                                GroupBox.mGroupBox = groupData.mGroupBox;
                                                GroupBox.mAddressLayout = GroupView;
                                                TextInputMenu.mAddressGroup.put(
                                                    groupData.mGroupBox.mGroupId, GroupBox);
                                            }
                                            // setMenuItemDisp is given the view each time, and its
                                            // return becomes the view for the next item, so all
                                            // items of the group render into one layout. A null
                                            // result is not added.
                                            data.mTextInputMenu.clearSelctBoxNum();
                                            for (MenuItemData menuitem : groupData.mGroupBox.mMenuItem) {
                                                GroupView = data.mTextInputMenu.setMenuItemDisp(menuitem,
                                                        null,
                                                        1,
                                                        GroupView,
                                                        groupData.mGroupBox.mGroupId);
                                            }
                                            if (GroupView != null) {
                                                //追加した入力欄にフォーカスを移す
                                                final EditText edit = (EditText) GroupView.findViewById(
                                                                          R.id.menu_edit);
                                                // The focus request is posted to Receiver.mHandler
                                                // instead of being made here, and edit is final so
                                                // the Runnable can use it. A layout without
                                                // R.id.menu_edit gives null, and focus is left
                                                // alone.
                                                Receiver.mHandler.post(new Runnable() {
                                                    public void run() {
                                                        if (edit != null) {
                                                            edit.setFocusable(true);
                                                            edit.setFocusableInTouchMode(true);
                                                            edit.requestFocus();
                                                        }
                                                    }
                                                });
                                                data.mGroupLayout.addView(GroupView);
                                            }
                                        }
                                    }
                                    break;
                                case 4:
                                    // Uses the group id stored when this button was set up, so the
                                    // button removes the group it was built into.
                                    if (!TextUtils.isEmpty(data.mGroupId)) {
                                        AddressGroupData groupData = TextInputMenu.mAddressGroup.get(
                                                                     data.mGroupId);
                                        if (groupData != null && data.mGroupLayout != null) {
                                            if (groupData.mAddressLayout != null) {
                                                data.mGroupLayout.removeView(groupData.mAddressLayout);
                                                // Setting the box back to "0" lets action 3 choose
                                                // this group again. The stored layout reference is
                                                // kept after the view is removed.
                                                groupData.mGroupBox.mDisplayed = "0";
                                                if (groupData.mGroupBox.mMenuItem != null) {
                                                    for (int i = 0; i < groupData.mGroupBox.mMenuItem.size(); i++) {
                                                        if (!TextUtils.isEmpty(groupData.mGroupBox.mMenuItem.get(
                                                                                   i).mMenuId)) {
                                                            // Inputs and pictures registered under each item's
                                                            // menu id are dropped from TextInputMenu. Every
                                                            // item, with or without an id, is then reset by
                                                            // clearMenuItem.
                                                            TextInputMenu.removeInput(groupData.mGroupBox.mMenuItem.get(
                                                                                           i).mMenuId);
                                                            TextInputMenu.removeInputPict(groupData.mGroupBox.mMenuItem.get(
                                                                                               i).mMenuId);
                                                        }
                                                        groupData.mGroupBox.mMenuItem.set(i, clearMenuItem(
                                                                                                groupData.mGroupBox.mMenuItem.get(
                                                                                                    i)));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Resets an item in place and returns the same object. The initial value becomes empty and
     * only the first sub-item stays selected; for example, three sub-items end as "1", "0", "0".
     * mSubMenuItem must not be null.
     */
    private MenuItemData clearMenuItem(MenuItemData item) {
        item.mInitValue = "";
        for (int i = 0; i < item.mSubMenuItem.size(); i++) {
            if (i == 0) {
                item.mSubMenuItem.get(i).mSelected = "1";
            } else {
                item.mSubMenuItem.get(i).mSelected = "0";
            }
        }
        return item;
    }

    /**
     * アイコン番号から画像のリソースを取得するメソッド
     *
     * @param iconNum アイコン番号
     * @return 画像のリソース、範囲外の場合は-1
     */
    public int getMenuIcon(int iconNum) {
        // Icon numbers are one-based: number n reads MENU_ICON[n - 1], so 1 gives the first entry.
        // Numbers outside MENU_ICON_MIN to MENU_ICON_MAX give -1.
        if (DefineMenuXML.MENU_ICON_MIN <= iconNum && DefineMenuXML.MENU_ICON_MAX >= iconNum) {
            return DefineMenuXML.MENU_ICON[iconNum - 1];
        } else {
            return -1;
        }
    }
}
