package com.solvario.a1mobile.menu;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.solvario.a1mobile.data.ActionInfoData;
import com.solvario.a1mobile.data.EventInfoData;
import com.solvario.a1mobile.data.GroupBoxData;
import com.solvario.a1mobile.data.MenuInfoData;
import com.solvario.a1mobile.data.MenuItemData;
import com.solvario.a1mobile.data.MenuItemListData;
import com.solvario.a1mobile.data.NotifyParamData;
import com.solvario.a1mobile.data.NotifyParamGroupData;
import com.solvario.a1mobile.data.ParamListData;
import com.solvario.a1mobile.data.PopupData;
import com.solvario.a1mobile.data.SubMenuItemData;
import com.solvario.a1mobile.display.MenuActivity;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.receiver.Receiver;
import com.solvario.a1mobile.util.LogWrapper;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MenuXML
{
	private static final String	tag	= "MenuXMLParse";
	/**
	 * This static field is shared. Every xmlParse replaces it, and fnishMenuDisp sets it to null.
	 */
	public static MenuInfoData mMenuData;
	private static final String DISPLAY_TYPE	    = "DisplayType";
	public static final String MENU_ITEM			= "MenuItem";
	private static final String MENU_ITEM_LIST		= "MenuItemList";
	private static final String SUB_MENU_ITEM		= "SubMenuItem";
	private static final String EVENT_INFO			= "EventInfo";
	private static final String PARAM_LIST			= "ParamList";
	private static final String NOTIFY_EVENT		= "NotifyEvent";
	private static final String NOTIFY_PARAM		= "NotifyParam";
	private static final String NOTIFY_PARAM_GROUP	= "NotifyParamGroup";
	private static final String ACTION_INFO			= "ActionInfo";
	private static final String GROUP_BOX			= "GroupBox";
	private static final String POPUP				= "Popup";
	private static final String MENU_ID				= "MenuId";
	private static final String GROUP_ID			= "GroupId";
	private static final String GROUP_TYPE			= "GroupType";
	private static final String DISPLAYED			= "Displayed";
	private static final String POPUP_ID			= "PopupId";
	private static final String MENU_TYPE			= "MenuType";
	private static final String MENU_NAME			= "MenuName";
	private static final String SUB_MENU_TYPE		= "SubMenuType";
	private static final String SUB_MENU_NAME		= "SubMenuName";
	private static final String SUB_MENU_PICT		= "SubMenuPict";
	private static final String SELECTED			= "Selected";
	private static final String SELECT_NUM			= "SelectNum";
	private static final String EVENT_TYPE			= "EventType";
	private static final String NOTIFY_URI			= "NotifyURI";
	private static final String KEY_TYPE			= "KeyType";
	private static final String GROUP_PARAM_NAME	= "GroupParamName";
	private static final String NOTIFY_PARAM_NAME	= "NotifyParamName";
	private static final String NOTIFY_PARAM_VALUE	= "NotifyParamValue";
	private static final String INPUT_MENU_ID		= "InputMenuId";
	private static final String ACTION_TYPE			= "ActionType";
	private static final String ACTION_OPT			= "ActionOpt";
	private static final String LIST_NUMBER			= "ListNumber";
	private static final String MENU_PARAM_NAME		= "MenuParamName";
	private static final String MAX_LENGTH			= "MaxLength";
	private static final String RELATION			= "Relation";
	private static final String MENU_OPTION			= "MenuOption";
	private static final String INIT_VALUE			= "InitValue";
	private static final String PARAM_GROUP	        = "ParamGroup";
	
	
	private static final String[] MENU_ITEM_ARRAY = {
			MENU_TYPE, MENU_NAME, MENU_ID, LIST_NUMBER, MENU_PARAM_NAME, INIT_VALUE, MAX_LENGTH, RELATION, MENU_OPTION
	};
	private static final String[] SUBMENU_ITEM_ARRAY = {
			SUB_MENU_TYPE, SUB_MENU_NAME, SUB_MENU_PICT, SELECTED
	};
	private static final String[] EVENT_INFO_ARRAY = {
			EVENT_TYPE, NOTIFY_URI
	};
	private static final String[] PARAM_LIST_ARRAY = {
			PARAM_GROUP
	};
	private static final String[] NOTIFY_PARAM_ARRAY = {
			NOTIFY_PARAM_NAME, NOTIFY_PARAM_VALUE, INPUT_MENU_ID
	};
	private static final String[] NOTIFY_PARAM_GROUP_ARRAY = {
			GROUP_PARAM_NAME
	};
	private static final String[] ACTION_INFO_ARRAY = {
			ACTION_TYPE, ACTION_OPT
	};
	private static final String[] GROUP_BOX_ARRAY = {
		GROUP_ID, GROUP_TYPE, DISPLAYED
	};
	private static final String[] POPUP_ARRAY = {
		POPUP_ID
	};
	private static final String[] SELECT_NUM_ARRAY = {
		SELECT_NUM
	};
	
	/**
	 * convStringToInt returns this for null, empty or unparsable text.
	 */
	public static final int ERR_VAL = -1;
	
	private HashMap<String, Object> mItem = null;
	private HashMap<String, Object> mSubmenu = null;
	private HashMap<String, Object> mEvent = null;
	private HashMap<String, Object> mParam = null;
	private HashMap<String, Object> mNotify = null;
	private HashMap<String, Object> mNotifyGroup = null;
	private HashMap<String, Object> mAction = null;
	private HashMap<String, Object> mGroup = null;
	private HashMap<String, Object> mPopup = null;
	private ArrayList<HashMap<String, Object>> mMenuItem_Popup = null;
	private LinkedHashMap<String, Object> mBothMenuItem = null;
	private ArrayList<HashMap<String, Object>> mMenuItem_Group = null;
	private String mSelectnum = null;
	
	private boolean mGroupFlg = false;
	private boolean mPopupFlg = false;
	private boolean mParamGroupFlg = false;
	
	/** running counters used to build the keys of MenuItem and GroupBox entries */
	private int mItemCnt = 0;
	private int mGroupCnt = 0;
	
	public static int MENU_MAX_LENGTH = 20;
	
	/**
	 * analyzes  Xml
	 *
	 * @param paraCnt	parameter count
	 * @param valCode 	parameter categorizes
	 * @param valLens	parameter length
	 * @param value		parameters
	 */
	public void xmlParse(int paraCnt, int[] valCode, int[] valLens, byte[] value)
	{
		try
		{
			/** initialized a menu structure */
			mMenuData = new MenuInfoData();
			
			// These lists live for one call only, while the maps they collect are fields.
			ArrayList<HashMap<String, Object>> arrayItem = null;
			ArrayList<HashMap<String, Object>> arrayEvent = null;
			ArrayList<HashMap<String, Object>> arrayParam = null;
			ArrayList<HashMap<String, Object>> arrayGroup = null;
			ArrayList<HashMap<String, Object>> arrayNotify = null;
			ArrayList<HashMap<String, Object>> arrayNotifyGroup = null;
			
			String str_value = null;
			int index = 0;
			boolean keyTypeflg = false;
			
			for(int i = 0; i < paraCnt; i++)
			{
				// Each value takes valLens[i] bytes, and its last byte is left out of the string
				// while index still skips it. For valLens {4, 6}, the first string is bytes 0 to 2
				// and the second starts at byte 4 and covers bytes 4 to 8. A length of 0 gives a
				// count of -1, which throws and ends the loop through the catch below.
				str_value = new String(value,index, valLens[i]-1,"UTF-8");
				
				// Advancing by the full length, dropped byte included, keeps index on the first
				// byte of the next value. valCode and valLens must each hold at least paraCnt
				// entries.
				index += valLens[i];
				
				switch(valCode[i])
				{
					/** a display type */
					case 1:
						/** set a display type */
						mMenuData.mDisplayType = str_value;
						break;
					/** MenuItemList start */
					case 2:
						/** a both Menuitem for creating a HashMap orders MenuItem and GroupBox */
						mBothMenuItem = new LinkedHashMap<String, Object>();
						// An empty string rather than null marks an open MenuItemList, so that
						// setSelectNum accepts values from here on.
						mSelectnum = new String();
						
						break;
					/** SelectNum */
					case 3:
						/** set selection num of each group */
						setSelectNum(str_value);
						
						break;
					/** GroupBox start */
					case 4:
						/** GroupBoxFlg sets trues */
						mGroupFlg = true;
						/** create a group of each GroupBox */
						mGroup = new HashMap<String, Object>();
						
						mMenuItem_Group = new ArrayList<HashMap<String, Object>>();
						break;
					/** GroupId */
					case 5:
						/** set a group ID */
						setGroupBox(GROUP_ID, str_value);
						break;
					/** GroupType */
					case 6:
						/** set a group type */
						setGroupBox(GROUP_TYPE, str_value);
						break;
					/** Displayed */
					case 7:
						/** set whether display menu items */
						setGroupBox(DISPLAYED, str_value);
						break;
					/** Popup start */
					case 8:
						/** PopupFlg sets trues */
						mPopupFlg = true;
						/** create a HashMap of Popup */
						mPopup = new HashMap<String, Object>();
						mMenuItem_Popup = new ArrayList<HashMap<String, Object>>();
						
						break;
					/** PopupId */
					case 9:
						/** set a Popup ID */
						setPopup(POPUP_ID, str_value);
						break;
					/** MenuItem start */
					case 10:
						/** create a HashMap of MenuItem */
						mItem = new HashMap<String, Object>();
						arrayItem = new ArrayList<HashMap<String, Object>>();
						arrayEvent = new ArrayList<HashMap<String, Object>>();
						mAction = new HashMap<String, Object>();
						break;
					/** MenuType */
					case 11:
						/** a display type  */
						setMenuItem(MENU_TYPE, str_value);
						
						break;
					case 12:
						/** set Menu title */
						setMenuItem(MENU_NAME, str_value);
						
						break;
					case 13:
						/** set menu ID */
						setMenuItem(MENU_ID, str_value);
						
						break;
					case 14:
						/** set selection list number */
						setMenuItem(LIST_NUMBER, str_value);
						break;
					case 15:
						/** set parameter name of the menu */
						setMenuItem(MENU_PARAM_NAME, str_value);
						
						break;
					case 16:
						/** Initialized values during menu display time */
						setMenuItem(INIT_VALUE, str_value);
						
						break;
					case 17:
						/** maximum length of the input string */
						setMenuItem(MAX_LENGTH, str_value);
						
						break;
					case 18:
						/** correspondence relationship */
						setMenuItem(RELATION, str_value);
						
						break;
					case 19:
						/** set menu option */
						setMenuItem(MENU_OPTION, str_value);
						
						break;
					/** SubMenuItem start */
					case 20:
						/** create a HashMap of SubMenuItem */
						mSubmenu = new HashMap<String, Object>();
						
						break;
					/** SubMenuType */
					case 21:
						/** display type */
						setSubMenuItem(SUB_MENU_TYPE, str_value);
						
						break;
					case 22:
						/** set sub-menu title */
						setSubMenuItem(SUB_MENU_NAME, str_value);
						
						break;
					case 23:
						/** image information */
						setSubMenuItem(SUB_MENU_PICT, str_value);
						
						break;
					case 24:
						/** initial selection status */
						setSubMenuItem(SELECTED, str_value);
						
						break;
					/** EventInfo start */
					case 25:
						/** create a HashMap of EventInfo */
						mEvent = new HashMap<String, Object>();
						// This is the ParamList container for this event. A ParamList end (code
						// 45) that arrives without it is skipped.
						arrayParam = new ArrayList<HashMap<String, Object>>();
						
						keyTypeflg = true;
						break;
					/** EventType */
					case 26:
						/** Transition type defined */
						setEventInfo(EVENT_TYPE, str_value);
						
						break;
					case 27:
						/** information URL when the event occurred */
						setEventInfo(NOTIFY_URI, str_value);
						
						break;
					case 28:
						/** key type */
						setKeyType(KEY_TYPE, str_value, keyTypeflg);
						
						break;
					/** ParamList start */
					case 29:
						/** create a HashMap of ParamList */
						mParam = new HashMap<String, Object>();
						arrayNotify = new ArrayList<HashMap<String, Object>>();
						arrayNotifyGroup = new ArrayList<HashMap<String, Object>>();
						arrayGroup = new ArrayList<HashMap<String, Object>>();
						
						break;
					/** ParamGroup */
					case 30:
						/** set parameter group name */
						setParamList(PARAM_GROUP, str_value);
						
						break;
					/** NotifyParamGroup start */
					case 31:
						/** PARAM_GROUP sets trues */
						mParamGroupFlg = true;
						/** create a HashMap of NotifyParamGroup */
						mNotifyGroup = new HashMap<String, Object>();
						
						// A fresh list for each group keeps the parameters of one NotifyParamGroup
						// out of the next. arrayNotifyGroup holds NotifyParam maps, while
						// arrayGroup holds the finished group maps.
						arrayNotifyGroup = new ArrayList<HashMap<String, Object>>();
						
						break;
					/** GroupParamName */
					case 32:
						/** set group name */
						setNotifyParamGroup(GROUP_PARAM_NAME, str_value);
						
						break;
					/** NotifyParam start */
					case 33:
						/** create a HashMap of NotifyParam */
						mNotify = new HashMap<String, Object>();
						
						break;
					/** NotifyParamName */
					case 34:
						/** set notified parameter names */
						setNotifyParam(NOTIFY_PARAM_NAME, str_value);
						
						break;
					case 35:
						
						setNotifyParam(NOTIFY_PARAM_VALUE, str_value);
						
						break;
					case 36:
						/** set referred Menu ID */
						setNotifyParam(INPUT_MENU_ID, str_value);
						
						break;
					case 38:
						/** set transition type */
						setActionInfo(ACTION_TYPE, str_value);
						
						break;
					case 39:
						/** action options */
						setActionInfo(ACTION_OPT, str_value);
						
						break;
					/** MenuItemList end */
					case 40:
						
						mMenuData.mMenuItemList = new MenuItemListData();
						
						// mBothMenuItem is a LinkedHashMap, so items and group boxes reach
						// mMenuGroup in the order their end codes arrived, not sorted by type.
						for(Map.Entry<String, Object> entry : mBothMenuItem.entrySet())
						{
							String key = entry.getKey();
							
							HashMap<String, Object> map = (HashMap<String, Object>)entry.getValue();
							
							// setBothMenuItem builds keys from the type plus a counter, such as
							// "MenuItem0" or "GroupBox1". So any key containing "MenuItem" is a
							// plain item and every other key is read as a group box.
							if (key.matches(".*" + MENU_ITEM + ".*"))
							{
								MenuItemData data = getMenuItem(map);
								if (data != null)
								{
									/** sets to menu data */
									mMenuData.mMenuItemList.mMenuGroup.put(key, data);
								}
							}
							else
							{
								GroupBoxData data = getGroupBox(map);
								if (data != null)
								{
									/** sets to menu data */
									mMenuData.mMenuItemList.mMenuGroup.put(key, data);
								}
							}
						}
						// When SelectNum is empty, mSelectNum keeps whatever value
						// MenuItemListData gives it.
						if (!TextUtils.isEmpty(mSelectnum))
						{
							mMenuData.mMenuItemList.mSelectNum = mSelectnum;
						}
						break;
					/** GroupBox end */
					case 41:
						
						mGroupFlg = false;
						
						// A group box is filed only inside a MenuItemList, and only if it received
						// an id, a type, a display flag or at least one item.
						if (null != mBothMenuItem)
						{
							if (isNoEmptyArrayList(mMenuItem_Group))
							{
								mGroup.put(MENU_ITEM, mMenuItem_Group);
							}
							if (isEmptyHashMap(mGroup))
							{
								/** sets Group Box */
								setBothMenuItem(GROUP_BOX, mGroup);
							}
						}
						
						break;
					/** MenuItem end */
					case 42:
						
						// A MenuItem end is kept only after a MenuItemList start (code 2). Without
						// one the item is discarded, and this applies to items inside a Popup as
						// well.
						if (null != mBothMenuItem)
						{
							// The event, sub-menu and action data are attached to mItem before it
							// is filed, so the stored map already carries them. ActionInfo is
							// attached only when at least one action field arrived.
							if (isNoEmptyArrayList(arrayEvent))
							{
								/** sets EventInfo */
								setMenuItem(EVENT_INFO, arrayEvent);
							}
							
							if (isNoEmptyArrayList(arrayItem))
							{
								/** sets SubmenuItem */
								setMenuItem(SUB_MENU_ITEM, arrayItem);
							}
							if (isEmptyHashMap(mAction))
							{
								/** sets ActionInfo */
								setMenuItem(ACTION_INFO, mAction);
							}
							if (isEmptyHashMap(mItem))
							{
								/**	sets MenuItem */
								setMenuItemArray(mItem);
							}
						}
						
						break;
					/** SubMenuItem end */
					case 43:
						
						if (null != arrayItem)
						{
							if (isEmptyHashMap(mSubmenu))
							{
								/** set subMenu information */
								arrayItem.add(mSubmenu);
							}
						}
						
						break;
					/** EventInfo end */
					case 44:
						if (null != arrayEvent)
						{
							// ParamList is attached before the content test, so an EventInfo that
							// holds only parameters is still kept.
							if (isNoEmptyArrayList(arrayParam))
							{
								/** set ParamList */
								mEvent.put(PARAM_LIST, arrayParam);
							}
							
							if (isEmptyHashMap(mEvent))
							{
								/** set EventInfo information */
								arrayEvent.add(mEvent);
							}
						}
						
						// With the flag cleared, any later KeyType goes to ActionInfo.
						keyTypeflg = false;
						break;
					/** ParamList end */
					case 45:
						if (null != arrayParam)
						{
							if (isNoEmptyArrayList(arrayNotify))
							{
								/** set NOTIFY_PARAM */
								mParam.put(NOTIFY_PARAM, arrayNotify);
							}
							if (isNoEmptyArrayList(arrayGroup))
							{
								/** set NotifyParamGroup */
								mParam.put(NOTIFY_PARAM_GROUP, arrayGroup);
							}
							if (isEmptyHashMap(mParam))
							{
								/** set ParamList */
								arrayParam.add(mParam);
							}
						}
						
						break;
					/** NotifyParam end */
					case 46:
						
						// A NotifyParam that arrives inside a NotifyParamGroup (between codes 31
						// and 48) is collected for that group. Otherwise it goes to the
						// ParamList's own list. In both cases a parameter with no fields is
						// dropped.
						if ((null != arrayNotify) && isEmptyHashMap(mNotify) && !mParamGroupFlg)
						{
							/** set notify information */
							arrayNotify.add(mNotify);
						}
						else if ((null != arrayNotifyGroup) && isEmptyHashMap(mNotify) && mParamGroupFlg)
						{
							/** set notifyGroup information */
							arrayNotifyGroup.add(mNotify);
						}
						break;
					/** Popup end */
					case 47:
						
						// Unlike group boxes, a popup is converted straight into mMenuData.mPopup
						// and needs no MenuItemList. A later popup replaces an earlier one.
						mPopupFlg = false;
						if (isNoEmptyArrayList(mMenuItem_Popup))
						{
							mPopup.put(MENU_ITEM, mMenuItem_Popup);
						}
						if (isEmptyHashMap(mPopup))
						{
							
							PopupData data = getPopup(mPopup);
							if (data != null)
							{
								/** sets to menu data */
								mMenuData.mPopup = data;
							}
						}
						
						break;
					/** NotifyParamGroup end */
					case 48:
						
						mParamGroupFlg = false;
						if (null != arrayGroup)
						{
							if (isNoEmptyArrayList(arrayNotifyGroup))
							{
								/** set notifyGroup information */
								mNotifyGroup.put(NOTIFY_PARAM, arrayNotifyGroup);
							}
							if (isEmptyHashMap(mNotifyGroup))
							{
								/** set notifyGroup information */
								arrayGroup.add(mNotifyGroup);
							}
						}
						
						break;
					default :
						
						break;
				}
			}
		}
		catch (Exception e)
		{
			// Any failure, such as a bad length or an end code without its start, is only logged.
			// mMenuData is assigned first in the try, so the partly built menu is still displayed
			// below.
			LogWrapper.w(10, tag, "xmlParse Error Exception="+e.toString());
		}
		
		LogWrapper.e(10, tag, "java - 3");
		// mMenuData is non-null here whenever the try got past its first statement.
		if(mMenuData != null)
		{
			/** Transition to Menu screen */
			dispMenu();					
		}
		
		LogWrapper.e(10, tag, "java - 4");
	}
	
	/**
	 * Determines empty if HashMap has information
	 * 
	 * @param data target HashMap
	 * @return result
	 */
	private boolean isEmptyHashMap(HashMap<String, Object> data)
	{
		// Despite its name, this returns true only when the map exists and has at least one entry,
		// the same test as isNoEmptyArrayList. Every isEmptyHashMap(x) test in xmlParse therefore
		// means "x has content".
		return ((null != data) && (data.size() > 0));
	}
	
	
	/**
	 * Determines not empty if ArrayList has information
	 * 
	 * @param data target ArrayList
	 * @return result
	 */
	private boolean isNoEmptyArrayList(ArrayList<HashMap<String, Object>> data)
	{
		return ((null != data) && (data.size() > 0));
	}
	
	
	/**
	 * set the menu item to temporary storage area(HashMap)
	 * 
	 * @param parmType the parameter type
	 * @param data parameters
	 */
	private void setMenuItem(String parmType, Object data) {
		// This setter and the ones below store a value only while their holder map exists. A field
		// that arrives before its start code is dropped without a log entry.
		if (null != mItem) {
			mItem.put(parmType, data);
		}
	}
	
	/**
	 * save submenu secretion in temporary storage area(HashMap)
	 *
	 * @param parmType the parameter type
	 * @param data parameters
	 */
	private void setSubMenuItem(String parmType, Object data) {
		if (null != mSubmenu) {
			mSubmenu.put(parmType, data);
		}
	}
	
	/**
	 * save event info secretion in temporary storage area(HashMap)
	 * 
	 * @param parmType the parameter type
	 * @param data parameters
	 */
	private void setEventInfo(String parmType, Object data)
	{
		if (null != mEvent)
		{
			mEvent.put(parmType, data);
		}
	}
	
	/**
	 * save param list secretion in temporary storage area(HashMap)
	 *
	 * @param parmType the parameter type
	 * @param data parameters
	 */
	private void setParamList(String parmType, Object data)
	{
		if (null != mParam)
		{
			mParam.put(parmType, data);
		}
	}
	
	/**
	 * save NotifyParam secretion in temporary storage area(HashMap)
	 *
	 * @param parmType the parameter type
	 * @param data parameters
	 */
	private void setNotifyParam(String parmType, Object data)
	{
		if (null != mNotify)
		{
			mNotify.put(parmType, data);
		}
	}
	
	/**
	 * save NotifyParamGroup secretion in temporary storage area(HashMap)
	 *
	 * @param parmType the parameter type
	 * @param data parameters
	 */
	private void setNotifyParamGroup(String parmType, Object data)
	{
		if (null != mNotifyGroup)
		{
			mNotifyGroup.put(parmType, data);
		}
	}
	
	/**
	 * set action information into a storage area(HashMap)
	 *
	 * @param parmType the parameter type
	 * @param data parameters
	 */
	private void setActionInfo(String parmType, Object data)
	{
		if (null != mAction)
		{
			mAction.put(parmType, data);
		}
	}
	/**
	 * set GroupBox information into a storage area(HashMap)
	 *
	 * @param parmType the parameter type
	 * @param data parameters
	 */
	private void setGroupBox(String parmType, Object data)
	{
		if (null != mGroup)
		{
			mGroup.put(parmType, data);
		}
	}
	/**
	 * set Popup information into a storage area(HashMap)
	 *
	 * @param parmType the parameter type
	 * @param data parameters
	 */
	private void setPopup(String parmType, Object data)
	{
		if (null != mPopup)
		{
			mPopup.put(parmType, data);
		}
	}
	/**
	 * set selection number of Menu into a storage area
	 *
	 * @param num selection number of each group
	 */
	private void setSelectNum(String num)
	{
		// mSelectnum stays null until a MenuItemList start sets it to an empty string, so a
		// SelectNum that arrives earlier is ignored.
		if (null != mSelectnum)
		{
			mSelectnum = num;
		}
	}
	/**
	 * set other information into each storage area.
	 *
	 * @param parmType the parameter type
	 * @param data parameters
	 */
	private void setOtherValue(String parmType, String data)
	{
		// The groups are searched in this fixed order and the first match wins. The comparison
		// ignores case, but the key stored is parmType exactly as passed, while the getters read
		// exact-case keys.
		for (int i = 0; i < MENU_ITEM_ARRAY.length; i++)
		{
			if (MENU_ITEM_ARRAY[i].equalsIgnoreCase(parmType))
			{
				/** sets Menu item */
				setMenuItem(parmType, data);
				return;
			}
		}
		for (int i = 0; i < SUBMENU_ITEM_ARRAY.length; i++)
		{
			if (SUBMENU_ITEM_ARRAY[i].equalsIgnoreCase(parmType))
			{
				/** sets SubMenu item */
				setSubMenuItem(parmType, data);
				return;
			}
		}
		for (int i = 0; i < EVENT_INFO_ARRAY.length; i++)
		{
			if (EVENT_INFO_ARRAY[i].equalsIgnoreCase(parmType))
			{
				/** sets EventInfo */
				setEventInfo(parmType, data);
				return;
			}
		}
		for (int i = 0; i < PARAM_LIST_ARRAY.length; i++)
		{
			if (PARAM_LIST_ARRAY[i].equalsIgnoreCase(parmType))
			{
				/** sets paramList */
				setParamList(parmType, data);
				return;
			}
		}
		for (int i = 0; i < NOTIFY_PARAM_ARRAY.length; i++)
		{
			if (NOTIFY_PARAM_ARRAY[i].equalsIgnoreCase(parmType))
			{
				/** sets notifyParam */
				setNotifyParam(parmType, data);
				return;
			}
		}
		for (int i = 0; i < NOTIFY_PARAM_GROUP_ARRAY.length; i++)
		{
			if (NOTIFY_PARAM_GROUP_ARRAY[i].equalsIgnoreCase(parmType))
			{
				/** sets NotifyParamGroup */
				setNotifyParamGroup(parmType, data);
				return;
			}
		}
		for (int i = 0; i < ACTION_INFO_ARRAY.length; i++)
		{
			if (ACTION_INFO_ARRAY[i].equalsIgnoreCase(parmType))
			{
				/** sets ActionInfo */
				setActionInfo(parmType, data);
				return;
			}
		}
		for(int i = 0; i < GROUP_BOX_ARRAY.length; i++)
		{
			if(GROUP_BOX_ARRAY[i].equalsIgnoreCase(parmType))
			{
				/** sets GroupBox */
				setGroupBox(parmType, data);
				return;
			}
		}
		for(int i = 0; i < POPUP_ARRAY.length; i++)
		{
			if(POPUP_ARRAY[i].equalsIgnoreCase(parmType))
			{
				/** sets PopUp */
				setPopup(parmType, data);
				return;
			}
		}
		for(int i = 0; i < SELECT_NUM_ARRAY.length; i++)
		{
			if(SELECT_NUM_ARRAY[i].equalsIgnoreCase(parmType))
			{
				/** sets selectNum */
				setSelectNum(data);
				return;
			}
		}
	}
	
	/**
	 * decide whether to set a menu item to the GroupBox area, the POPUP area or the MENU_ITEM area
	 *
	 * @param data menu item data
	 */
	private void setMenuItemArray(HashMap<String, Object> data)
	{
		// The GroupBox flag is tested first, so an item inside both a GroupBox and a Popup is
		// filed under the group. mGroupFlg becomes true only at code 4, which also creates
		// mMenuItem_Group.
		if (mGroupFlg)
		{
			mMenuItem_Group.add(data);
		}
		else if (mPopupFlg)
		{
			mMenuItem_Popup.add(data);
		}
		else
		{
			/** sets menu item and GroupBox for BothMenuItem HashMap */
			setBothMenuItem(MENU_ITEM, data);
		}
	}
	
	/**
	 * Add the type and its running count to create a key
	 * 
	 * @param type the category (MenuItem/GroupBox)
	 * @param data save data
	 */
	private void setBothMenuItem(String type, HashMap<String, Object> data)
	{
		int cnt = 0;
		
		if(MENU_ITEM.equals(type))
		{
			cnt = mItemCnt;
			
			mItemCnt++;
		}
		else
		{
			cnt = mGroupCnt;
			
			mGroupCnt++;
		}
		
		// Each type has its own counter, so the sequence item, group, item gives "MenuItem0",
		// "GroupBox0", "MenuItem1". The counters are instance fields that xmlParse never resets,
		// so a second parse on the same instance continues from the earlier numbers.
		mBothMenuItem.put(type + String.valueOf(cnt), data);
	}
	
	/**
	 * differentiates StorageData for key type
	 *
	 * @param parmType the parameter type
	 * @param data parameters
	 * @param type key type
	 */
	private void setKeyType(String parmType, String data, boolean type)
	{
		if (type)
		{
			setEventInfo(parmType, data);
		}
		else
		{
			setActionInfo(parmType, data);
		}
	}
	
	/**
	 * gets information from HashMap and creates a MenuItemData structure
	 * 
	 * @param data HashMap data 
	 * @return null/data
	 */
	private MenuItemData getMenuItem(HashMap<String, Object> data)
	{
		MenuItemData mDisp = null;
		
		if(data != null)
		{
			mDisp = new MenuItemData();
			
			// These literal keys must match the constants used when the maps were filled. A value
			// stored under any other spelling reads back as null.
			mDisp.mMenuType = (String)data.get("MenuType");
			mDisp.mMenuName = (String)data.get("MenuName");
			mDisp.mMenuId = (String)data.get("MenuId");
			mDisp.mListNumber = (String)data.get("ListNumber");
			mDisp.mMenuParamName = (String)data.get("MenuParamName");
			mDisp.mInitValue = (String)data.get("InitValue");
			mDisp.mMaxLength = (String)data.get("MaxLength");
			mDisp.mRelation = (String)data.get("Relation");
			mDisp.mMenuOption = (String)data.get("MenuOption");
			
			ArrayList<HashMap<String, Object>> arrayItem = (ArrayList<HashMap<String, Object>>)data.get("SubMenuItem");
			if(arrayItem != null)
			{
				for(HashMap<String, Object> mMap : arrayItem)
				{
					SubMenuItemData subData = getSubMenuItem(mMap);
					if(subData != null)
					{
						mDisp.mSubMenuItem.add(subData);
					}
				}
			}
			
			ArrayList<HashMap<String, Object>> arrayEvent = (ArrayList<HashMap<String, Object>>)data.get("EventInfo");
			if(arrayEvent != null)
			{
				for(HashMap<String, Object> mMap : arrayEvent)
				{
					EventInfoData eventData = getEventInfo(mMap);
					if(eventData != null)
					{
						mDisp.mEventInfo.add(eventData);
					}
				}
			}
			
			HashMap<String, Object> mMap = (HashMap<String, Object>)data.get("ActionInfo");
			if(mMap != null)
			{
				ActionInfoData mActionData = getActionInfo(mMap);
				if(mActionData != null)
				{
					mDisp.mActionInfo = mActionData;
				}
			}
		}
		
		return mDisp;
	}
	
	/**
	 * gets information from HashMap and creates a SubMenuItemData structure
	 *
	 * @param data HashMap data
	 * @return null/data
	 */
	private SubMenuItemData getSubMenuItem(HashMap<String, Object> data)
	{
		SubMenuItemData mDisp = null;
		
		if(data != null)
		{
			mDisp = new SubMenuItemData();
			
			mDisp.mSubMenuType = (String)data.get("SubMenuType");
			mDisp.mSubMenuName = (String)data.get("SubMenuName");
			mDisp.mSubMenuPict = (String)data.get("SubMenuPict");
			mDisp.mSelected = (String)data.get("Selected");
		}
		
		return mDisp;
	}
	
	/**
	 * gets information from HashMap and creates a EventInfoData structure
	 *
	 * @param data HashMap data
	 * @return null/data
	 */
	private EventInfoData getEventInfo(HashMap<String, Object> data)
	{
		EventInfoData mDisp = null;
		
		if(data != null)
		{
			mDisp = new EventInfoData();
			
			mDisp.mEventType = (String)data.get("EventType");
			mDisp.mNotifyURI = (String)data.get("NotifyURI");
			mDisp.mKeyType = (String)data.get("KeyType");
			
			ArrayList<HashMap<String, Object>> arrayParam = (ArrayList<HashMap<String, Object>>)data.get("ParamList");
			if(arrayParam != null)
			{
				for(HashMap<String, Object> mMap : arrayParam)
				{
					ParamListData paramData = getParamList(mMap);
					if(paramData != null)
					{
						mDisp.mParamList.add(paramData);
					}
				}
			}
		}
		
		return mDisp;
	}
	
	/**
	 * gets information from HashMap and creates a ParamListData structure
	 *
	 * @param data HashMap data
	 * @return null/data
	 */
	private ParamListData getParamList(HashMap<String, Object> data)
	{
		ParamListData mDisp = null;
		
		if(data != null)
		{
			mDisp = new ParamListData();
			
			mDisp.mParamGroup = (String)data.get("ParamGroup");
			
			ArrayList<HashMap<String, Object>> arrayNotify = (ArrayList<HashMap<String, Object>>)data.get("NotifyParam");
			if(arrayNotify != null)
			{
				for(HashMap<String, Object> mMap : arrayNotify)
				{
					NotifyParamData notifyData = getNotifyParam(mMap);
					if(notifyData != null)
					{
						mDisp.mNotifyParam.add(notifyData);
					}
				}
			}
			
			ArrayList<HashMap<String, Object>> arrayNotifyGroup = (ArrayList<HashMap<String, Object>>)data.get("NotifyParamGroup");
			if(arrayNotifyGroup != null)
			{
				for(HashMap<String, Object> mMap : arrayNotifyGroup)
				{
					NotifyParamGroupData groupData = getNotifyParamGroup(mMap);
					if(groupData != null)
					{
						mDisp.mNotifyParamGroup.add(groupData);
					}
				}
			}
		}
		
		return mDisp;
	}
	
	/**
	 * gets information from HashMap and creates a NotifyParamData structure
	 *
	 * @param data HashMap data
	 * @return null/data
	 */
	private NotifyParamData getNotifyParam(HashMap<String, Object> data)
	{
		NotifyParamData mDisp = null;
		
		if(data != null)
		{
			mDisp = new NotifyParamData();
			
			mDisp.mNotifyParamName = (String)data.get("NotifyParamName");
			mDisp.mNotifyParamValue = (String)data.get("NotifyParamValue");
			mDisp.mInputMenuId = (String)data.get("InputMenuId");;
		}
		
		return mDisp;
	}
	
	/**
	 * gets information from HashMap and creates a NotifyParamGroupData structure
	 *
	 * @param data HashMap data
	 * @return null/data
	 */
	private NotifyParamGroupData getNotifyParamGroup(HashMap<String, Object> data)
	{
		NotifyParamGroupData mDisp = null;
		
		if(data != null)
		{
			mDisp = new NotifyParamGroupData();
			
			mDisp.mGroupParamName = (String)data.get("GroupParamName");
			
			ArrayList<HashMap<String, Object>> arrayNotify = (ArrayList<HashMap<String, Object>>)data.get("NotifyParam");
			if(arrayNotify != null)
			{
				for(HashMap<String, Object> mMap : arrayNotify)
				{
					NotifyParamData notifyData = getNotifyParam(mMap);
					if(notifyData != null)
					{
						mDisp.mNotifyParam.add(notifyData);
					}
				}
			}
		}
		
		return mDisp;
	}
	
	/**
	 * gets information from HashMap and creates a ActionInfoData structure
	 *
	 * @param data HashMap data
	 * @return null/data
	 */
	private ActionInfoData getActionInfo(HashMap<String, Object> data)
	{
		ActionInfoData mDisp = null;
		
		if(data != null)
		{
			mDisp = new ActionInfoData();
			
			mDisp.mActionType = (String)data.get("ActionType");
			mDisp.mKeyType = (String)data.get("KeyType");
			mDisp.mActionOpt = (String)data.get("ActionOpt");
		}
		
		return mDisp;
	}
	
	/**
	 * gets information from HashMap and creates a GroupBoxData structure
	 *
	 * @param data HashMap data
	 * @return GroupBoxData data
	 */
	public GroupBoxData getGroupBox(HashMap<String, Object> data)
	{
		// Unlike the other getters, this one and getPopup return an object even for null input, so
		// the null checks at their call sites always pass.
		GroupBoxData mDisp = new GroupBoxData();
		
		if(data != null)
		{
			mDisp.mGroupId = (String)data.get("GroupId");
			mDisp.mGroupType = (String)data.get("GroupType");
			mDisp.mDisplayed = (String)data.get("Displayed");
			
			ArrayList<HashMap<String, Object>> arrayItem = (ArrayList<HashMap<String, Object>>)data.get("MenuItem");
			if(arrayItem != null)
			{
				for(HashMap<String, Object> mMap : arrayItem)
				{
					MenuItemData mItemData = getMenuItem(mMap);
					if(mItemData != null)
					{
						mDisp.mMenuItem.add(mItemData);
					}
				}
			}
		}
		
		return mDisp;
	}
	/**
	 * gets information from HashMap and creates a PopupData structure
	 *
	 * @param data HashMap data
	 * @return PopupData data
	 */
	public PopupData getPopup(HashMap<String, Object> data)
	{
		PopupData mDisp = new PopupData();
		
		if(data != null)
		{
			mDisp.mPopupId = (String)data.get("PopupId");
			
			ArrayList<HashMap<String, Object>> arrayItem = (ArrayList<HashMap<String, Object>>)data.get("MenuItem");
			if(arrayItem != null)
			{
				for(HashMap<String, Object> mMap : arrayItem)
				{
					MenuItemData mItemData = getMenuItem(mMap);
					if(mItemData != null)
					{
						mDisp.mMenuItem.add(mItemData);
					}
				}
			}
		}
		
		return mDisp;
	}
	
	
	/**
	 * decides whether to display a menu screen based on a screen display category
	 */
	public void dispMenu()
	{
		/** convert a screen display category from string to integer */
		int menuType = convStringToInt(mMenuData.mDisplayType);
		
		// An empty or non-numeric display type becomes ERR_VAL and falls to default, which only
		// logs. No screen opens and the native layer is not notified.
		switch(menuType)
		{
			/** display types shown on the Menu screen */
			case 1:
			case 4:
			case 5:
			case 6:
			case 7:
				
				/** create an activity for displaying menu screen */
				
				Intent intent = new Intent(Receiver.mContext, MenuActivity.class);
				
				// Android requires this flag when startActivity is called from a context that is
				// not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				Receiver.mContext.startActivity(intent);
				
				/**	Close a dialog */
				Menu.closeDialog();
				
				break;
			/** display types answered to the native layer without a Menu screen */
			case 2:
			case 3:
				MenuActivity.OntouchErrFlg = true;
				/** notify the native layer of the button event */
				NativeIf.onClickButtonFromJava(108, "", "", "", "");
				
				break;
			default:
				LogWrapper.w(10, tag, "dispMenu illigal display type="+menuType);
				
				break;
		}
	}
	
	
	/**
	 *  convert String type to int type
	 *
	 * @param val string to convert
	 * @return -1/value
	 */
	public static int convStringToInt(String val)
	{
		int value = ERR_VAL;
		
		if(!TextUtils.isEmpty(val))
		{
			try
			{
				// Integer.valueOf throws for text that is not a number, such as "1a", and for
				// values outside the int range. Both cases become ERR_VAL, so a real "-1" cannot
				// be told apart from a failure.
				value = Integer.valueOf(val);
			}
			catch(Exception e)
			{
				LogWrapper.w(10, tag, "dispMenu Integer conv Error val="+val + "Exception="+e.toString());
				
				value = ERR_VAL;
			}
		}
		
		return value;
	}
	
	/**
	 * release screen of MenutActivity
	 */
	public static void fnishMenuDisp(boolean broadcast)
	{
		LogWrapper.i(10, tag, "fnishMenuDisp");
		
		// Static menu state is reset here, so the next menu starts without the previous inputs,
		// fixed lengths or dialogs.
		mMenuData = null;
		
		TextInputMenu.clearInput();
		
		TextInputMenu.clearInputPict();
		
		TextInputMenu.mPausePhone.clear();
		
		TextInputMenu.mFixNumber.clear();
		
		TextInputMenu.mAddressGroup.clear();
		
		MenuActivity.mDisplayType = 0;
		
		MenuActivity.mPopUpData = null;
		
		/** close PopUp Dialog */
		if ((null != MenuPopUp.mDlg) && MenuPopUp.mDlg.isShowing())
		{
			MenuPopUp.mDlg.dismiss();
		}
		
		/** Close the dialog */
		if (null != TextInputMenu.mDialog)
		{
			// Each open text input dialog is dismissed before the map is cleared, because clearing
			// the map alone would leave the dialogs on screen.
			for(Map.Entry<String, AlertDialog> entry : TextInputMenu.mDialog.entrySet())
			{
				entry.getValue().dismiss();
			}
			
			TextInputMenu.mDialog.clear();
		}
		
		/** close the menu dialog and reset the dialog flag */
		Menu.closeDialog();
		if(MenuActivity.mDialogFlg)
		{
			MenuActivity.setDialogFlg(false);
		}
		
		/** whether to send broadcast or not(false: not send / true: send broadcast) */
		if(broadcast)
		{
			// The broadcast is sent only when the caller asks for it.
			Intent intent = new Intent("com.solvario.a1mobile.action.MENU_FINISH");
			
			Receiver.mContext.sendBroadcast(intent);
		}
	}
	
	/**
	 * notify a menu event as XML
	 *
	 * @param data transferred information upon notification
	 */
	public static void notifyMenu(EventInfoData data, boolean deleteInputStr)
	{
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		try
		{
			/** create a DOM document */
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			Document doc = docBuilder.newDocument();
			
			/** root element(NotifyEvent tag) */
			Element menu_notify = doc.createElement(MenuXML.NOTIFY_EVENT);
			
			/** create an event type element */
			if (!TextUtils.isEmpty(data.mEventType))
			{
				Element event_type = doc.createElement(EVENT_TYPE);
				
				/** set event category information */
				event_type.appendChild(doc.createTextNode(data.mEventType));
				
				/** add Event type element */
				menu_notify.appendChild(event_type);
			}
			
			/** create Notify element(only once) */
			if (!TextUtils.isEmpty(data.mNotifyURI))
			{
				Element notify_uri = doc.createElement(NOTIFY_URI);
				
				/** url information */
				notify_uri.appendChild(doc.createTextNode(data.mNotifyURI));
				
				/** add Notify url(URL) element */
				menu_notify.appendChild(notify_uri);
			}
			
			/** create a ParamList parameter element */
			if (null != data.mParamList)
			{
				// One ParamList element is written per entry, in list order. Each holds its
				// optional ParamGroup, then its plain NotifyParam elements, then its
				// NotifyParamGroup elements.
				for (ParamListData paramData : data.mParamList)
				{
					Element param_list = doc.createElement(PARAM_LIST);
					
					if (!TextUtils.isEmpty(paramData.mParamGroup))
					{
						Element param_group = doc.createElement(PARAM_GROUP);
						
						/** parameter group information */
						param_group.appendChild(doc.createTextNode(paramData.mParamGroup));
						
						/** add param group element */
						param_list.appendChild(param_group);
					}
					
					/** create a NotifyParam parameter element(multi) */
					param_list = setNotifyParamElement(doc, param_list, paramData.mNotifyParam, deleteInputStr);
					
					if (null != paramData.mNotifyParamGroup)
					{
						for (NotifyParamGroupData dataGroup : paramData.mNotifyParamGroup)
						{
							Element ntfy_param_group = doc.createElement(NOTIFY_PARAM_GROUP);
							
							if (!TextUtils.isEmpty(dataGroup.mGroupParamName))
							{
								Element group_param_name = doc.createElement(GROUP_PARAM_NAME);
								
								/** parameter name */
								group_param_name.appendChild(doc.createTextNode(dataGroup.mGroupParamName));
								
								/** add paramater name */
								ntfy_param_group.appendChild(group_param_name);
							}
							
							/** create a NotifyParamGroup parameter element(multi) */
							ntfy_param_group = setNotifyParamElement(doc, ntfy_param_group, dataGroup.mNotifyParam, deleteInputStr);
							
							/** add param list element */
							param_list.appendChild(ntfy_param_group);
						}
					}
					/** add param list element */
					menu_notify.appendChild(param_list);
				}
			}
			
			/** add menu Notify element */
			doc.appendChild(menu_notify);
			
			/** convert a Document content into a xml string */
			Source source = new DOMSource(doc);
			StringWriter strWriter = new StringWriter();
			Result result = new StreamResult(strWriter);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			/** output encoding */
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-16");
			transformer.transform(source, result);
			
			StringBuffer strBuff = strWriter.getBuffer();
			String menu_xml = strBuff.toString();
			
			/** transfer menu event information to the native layer */
			NativeIf.notifyMenuEvent(menu_xml);
			
			LogWrapper.i(10, tag, "notifyMenu menu_xml="+menu_xml);
		}
		catch(Exception ex)
		{
			// A null data argument, a DOM failure or a transform failure ends up here, and nothing
			// is sent to the native layer.
			ex.printStackTrace();
			
			LogWrapper.w(10, tag, "notifyMenu Exception="+ex.toString());
		}
	}
	/**
	 * set NotifyParamElement
	 *
	 * @param doc the DOM document
	 * @param element param list element
	 * @param notifyParam notified parameter information
	 * @return element
	 */
	private static Element setNotifyParamElement(Document doc, Element element, ArrayList<NotifyParamData> notifyParam, boolean deleteInputStr)
	{
		// The element passed in is filled and returned, so callers that reassign it get the same
		// object back.
		if(null == notifyParam || element == null)
		{
			return element;
		}
		
		for(NotifyParamData paramNotify : notifyParam)
		{
			Element param_notify = doc.createElement(NOTIFY_PARAM);
			
			if(!TextUtils.isEmpty(paramNotify.mNotifyParamName))
			{
				Element notify_param_name = doc.createElement(NOTIFY_PARAM_NAME);
				
				/** parameter name */
				notify_param_name.appendChild(doc.createTextNode(paramNotify.mNotifyParamName));
				
				/** add parameter name */
				param_notify.appendChild(notify_param_name);
			}
			
			/** input parameter value -> whether input menu id is set or not */
			if(!TextUtils.isEmpty(paramNotify.mInputMenuId))
			{
				// When an InputMenuId is set, the value comes from the user's input and
				// mNotifyParamValue is ignored even if present. The picture input is checked
				// before the text field.
				String value = null;
				
				HashMap<String, Object> mInput = TextInputMenu.getInput();
				
				/** whether an image value exists or not */
				value = TextInputMenu.getInputPict().get(paramNotify.mInputMenuId);
				if(TextUtils.isEmpty(value))
				{
					TextView edit = (TextView)mInput.get(paramNotify.mInputMenuId);
					if(edit != null)
					{
						/** input parameter value */
						value = edit.getText().toString();
						
						/** pad the input with leading zeros up to the fixed length */
						if (!TextUtils.isEmpty(value) && deleteInputStr)
						{
							
							// The fixed length comes from mFixNumber under the same menu id. A
							// missing or non-numeric entry gives ERR_VAL, and then no padding is
							// done.
							int maxLength = MenuXML.convStringToInt(TextInputMenu.mFixNumber.get(paramNotify.mInputMenuId));
							
							/** the convert is successful and input string is shorter than the fixed length */
							if ((MenuXML.ERR_VAL != maxLength) && (maxLength > value.length()))
							{
								// Zeros are added on the left up to the fixed length: maxLength 5
								// and input "42" give "00042". An input of 5 or more characters is
								// sent unchanged.
								StringBuilder valBuild = new StringBuilder();
								
								for (int j = 0; j < (maxLength-value.length()); j++)
								{
									/** 0-complement */
									valBuild.append("0");
								}
								
								value = valBuild.append(value).toString();
							}
						}
					}
				}
				
				/** value is not empty */
				if (!TextUtils.isEmpty(value))
				{
					// If neither input source yields text, the NotifyParamName is sent without a
					// NotifyParamValue.
					Element notify_param_value = doc.createElement(NOTIFY_PARAM_VALUE);
					
					/** input parameter value */
					notify_param_value.appendChild(doc.createTextNode(value));
					
					/** add input parameter value */
					param_notify.appendChild(notify_param_value);
				}
			}
			else if(!TextUtils.isEmpty(paramNotify.mNotifyParamValue))
			{
				Element notify_param_value = doc.createElement(NOTIFY_PARAM_VALUE);
				
				/** input parameter value */
				notify_param_value.appendChild(doc.createTextNode(paramNotify.mNotifyParamValue));
				
				/** add input parameter value */
				param_notify.appendChild(notify_param_value);
			}
			
			/** add notify parameter element */
			element.appendChild(param_notify);
		}
		
		return element;
	}
}
