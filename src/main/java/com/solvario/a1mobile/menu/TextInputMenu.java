/*
 * Builds an input-form screen from the parsed menu in MenuXML.mMenuData by walking its menu groups
 * in order and turning each menu item into a widget chosen by its numeric type: a label, a text
 * field, a date or time button, a select box, an icon button or an action button. Group type 1
 * (address), 3 and 4 (buttons) each inflate their own layout, and items fill or reveal views
 * inside it, while standalone items are placed directly into the display area. Every widget that
 * has a menu id is registered in the static map mInput, with dialogs in mDialog and chosen
 * pictures in mInputPict, so pickers, list clicks and other classes can find entered values by id.
 * Construct the class, then call setTextInputMenu once the activity layout holding input_disp_area
 * and input_btn_area is set. Action-button handlers are bound only after every group has been
 * built.
 */
package com.solvario.a1mobile.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.controller.ButtonHelper;
import com.solvario.a1mobile.data.AddressGroupData;
import com.solvario.a1mobile.data.GroupBoxData;
import com.solvario.a1mobile.data.MenuButtonData;
import com.solvario.a1mobile.data.MenuItemData;
import com.solvario.a1mobile.data.SelectBoxData;
import com.solvario.a1mobile.data.SelectBoxListData;
import com.solvario.a1mobile.data.SubMenuItemData;
import com.solvario.a1mobile.define.DefineElement;
import com.solvario.a1mobile.display.LCDView;
import com.solvario.a1mobile.util.InputFilterUtils;
import com.solvario.a1mobile.util.LogWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map.Entry;

/**
 * Per-instance fields hold the containers and placement counters for one build, while the static
 * maps are shared by every instance and are emptied only through the clear methods.
 */
public class TextInputMenu {

    /**
     * Log tag passed to LogWrapper.
     */
    private static final String tag = "TextInputMenu";

    /**
     * Helper that attaches click handlers to action buttons and icon buttons and maps option
     * numbers to icon resources.
     */
    private MenuUtils mUtils = new MenuUtils();

    /**
     * Root container found in the activity layout; labels, standalone widgets and the group
     * containers are all added here.
     */
    private LinearLayout mDispArea;
    /**
     * Created in setTextInputMenu and inserted into mDispArea only when the first address group is
     * met, so all address groups stack at that position.
     */
    private LinearLayout mAddressArea;
    /**
     * Same as mAddressArea but for button groups (type 4).
     */
    private LinearLayout mButtonsArea;
    /**
     * Fixed bar holding the two input buttons; made visible when a type-17 item outside a button
     * group takes one of them.
     */
    private LinearLayout mBtnArea;
    public Activity mActivity;

    /**
     * Number of fixed input buttons used so far, an index into INPUT_BTN_ID; it is never reset
     * here, so at most two such buttons exist per instance.
     */
    private int mBtnNum = 0;
    /**
     * Select boxes placed in the current address group: 0 maps to tel_btn, 1 to label_btn, and
     * further ones get no button; reset when each address group starts.
     */
    private int mSelctBoxNum = 0;
    /**
     * Index into BUTTONS_ID for the current button group, reset before every group entry.
     */
    private int mButtonsNum = 0;
    /**
     * Buttons collected during the build; their handlers are set in one pass after all groups,
     * which also decides the first fixed button.
     */
    private ArrayList<MenuButtonData> mButtonData = new ArrayList<MenuButtonData>();
    /**
     * Calendar read at construction; the fields below seed the pickers and are shared by every
     * date and time button of this instance, so a later picker opens at the last valid value
     * parsed or chosen.
     */
    Calendar mCalendar = Calendar.getInstance();
    int mYear = mCalendar.get(Calendar.YEAR);
    int mMonth = mCalendar.get(Calendar.MONTH);
    int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
    int mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
    int mMinute = mCalendar.get(Calendar.MINUTE);

    /**
     * Menu id to widget (EditText or Button); picker callbacks and list clicks look the widget up
     * here instead of holding a reference.
     */
    public static HashMap<String, Object> mInput = new HashMap<String, Object>();
    /**
     * Menu id to the picture number string last shown in a select box.
     */
    public static HashMap<String, String> mInputPict = new HashMap<String, String>();
    /**
     * Menu id to dialog: select-box dialogs are created once and reused, while date and time
     * dialogs are replaced on each click.
     */
    public static HashMap<String, AlertDialog> mDialog = new HashMap<String, AlertDialog>();
    /**
     * Type-7 fields record their menu name here and type-8 fields their max length in mFixNumber;
     * both keep insertion order.
     */
    public static LinkedHashMap<String, String> mPausePhone = new LinkedHashMap<String, String>();
    public static LinkedHashMap<String, String> mFixNumber = new LinkedHashMap<String, String>();
    /**
     * Address group id to its group data and inflated view, filled even for groups that are not
     * displayed.
     */
    public static LinkedHashMap<String, AddressGroupData> mAddressGroup = new LinkedHashMap<String, AddressGroupData>();
    /**
     * Reset before each group entry and set by setMenuItemDisp; when set, the group's own view is
     * not added to mAddressArea or mButtonsArea respectively.
     */
    private boolean addedDispArea = false;
    private boolean addedButtonDispArea = false;

    /**
     * Padding used when a select box shows text rather than an icon.
     */
    private static final int PADDING_TOP_BUTTOM = 10;
    private static final int PADDING_LEFT = 10;
    private static final int BTN_MARGIN = 10;
    /**
     * menuType value meaning a standalone item outside any group; its widgets go straight into
     * mDispArea.
     */
    private static final int NONE = 255;

    /**
     * The two fixed input buttons, filled in order across the whole screen.
     */
    private int[] INPUT_BTN_ID = {
            R.id.input_btn_1,
            R.id.input_btn_2
    };
    /**
     * Index values 0 to 3 used by the counters mBtnNum, mButtonsNum and mSelctBoxNum.
     */
    private static final int BTN_NONE = 0;
    private static final int BTN_1 = 1;
    private static final int BTN_2 = 2;
    private static final int BTN_3 = 3;
    /**
     * The four buttons of one button group; a fifth type-17 item in a group gets no button.
     */
    private int[] BUTTONS_ID = {
            R.id.buttons_1,
            R.id.buttons_2,
            R.id.buttons_3,
            R.id.buttons_4
    };
    /**
     * Maximum label length passed to ButtonHelper.getMaxText for type-2 items.
     */
    final int MAX_LENGTH_DOC = 40;

    /**
     * mMaxArea fills the parent, mGroupArea is full width with wrapped height for group
     * containers, and mMaxArea_button fills the parent with a 10-pixel margin on every side.
     */
    private LinearLayout.LayoutParams mMaxArea;
    private LinearLayout.LayoutParams mGroupArea;
    private LinearLayout.LayoutParams mMaxArea_button;

    /**
     * @param mActivity Activity
     */
    public TextInputMenu(Activity mActivity) {
        // Only prepares layout parameters; no views are looked up until setTextInputMenu.
        this.mActivity = mActivity;
        mMaxArea = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        mGroupArea = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        mMaxArea_button = new LinearLayout.LayoutParams(
                    new MarginLayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT)
                    );
        mMaxArea_button.setMargins(
                BTN_MARGIN,
                BTN_MARGIN,
                BTN_MARGIN,
                BTN_MARGIN);
    }

    /**
     * Entry point: finds the two fixed containers, creates fresh address and button containers and
     * builds the whole screen; the static maps keep entries from earlier builds unless cleared.
     */
    public void setTextInputMenu() {
        LogWrapper.i(10, tag, "setTextInputMenu");

        mDispArea = (LinearLayout) mActivity.findViewById(R.id.input_disp_area);
        mAddressArea = new LinearLayout(mActivity);
        mAddressArea.setOrientation(LinearLayout.VERTICAL);
        mButtonsArea = new LinearLayout(mActivity);
        mButtonsArea.setOrientation(LinearLayout.VERTICAL);
        mBtnArea = (LinearLayout) mActivity.findViewById(R.id.input_btn_area);
        menuTextInputDisp();
    }

    /**
     * Iterates the menu groups, creating the right layout per group, passing each item to
     * setMenuItemDisp and adding the resulting group view to the right container, then binds the
     * collected action buttons.
     */
    private void menuTextInputDisp() {

        // The popup map is built only when the popup has a non-empty id and an item list;
        // otherwise null is passed down to the button setup.
        HashMap<String, ArrayList<MenuItemData>> mPopup = null;
        if (MenuXML.mMenuData.mPopup != null) {
            String popupId = MenuXML.mMenuData.mPopup.mPopupId;
            ArrayList<MenuItemData> mPopupItem = MenuXML.mMenuData.mPopup.mMenuItem;
            if (!TextUtils.isEmpty(popupId) && mPopupItem != null) {
                mPopup = new HashMap<String, ArrayList<MenuItemData>>();
                mPopup.put(popupId, mPopupItem);
            }
        }

        // MenuItem
        if (MenuXML.mMenuData.mMenuItemList.mMenuGroup != null) {
            // Act as once-only flags so each group container is inserted into mDispArea a single
            // time, at the place of the first group of its kind.
            int addedAddress = 0;
            int addedButton = 0;
            for (Entry<String, Object> item : MenuXML.mMenuData.mMenuItemList.mMenuGroup.entrySet()) {
                // Each entry starts with cleared flags and a fresh button-group index, so one
                // group's items never affect the next one.
                addedDispArea = false;
                addedButtonDispArea = false;
                
                clearButtonsNum();
                
                // The entry key alone decides the value's type: keys containing "MenuItem" hold a
                // single MenuItemData, all others a GroupBoxData.
                if (item.getKey().matches(".*MenuItem.*")) {
                    MenuItemData menuItem = (MenuItemData) item.getValue();
                    if (menuItem != null) {
                        LayoutInflater inflater = mActivity.getLayoutInflater();
                        // The dummy layout supplies menu_button_dummy for standalone date, time
                        // and select items; text fields and labels ignore it.
                        View dum = inflater.inflate(R.layout.display_menu_dummy, null);
                        setMenuItemDisp(menuItem, mPopup, NONE, dum, null);
                    }
                } else {
                    GroupBoxData groupItem = (GroupBoxData) item.getValue();
                    if (groupItem != null) {
                        try {
                            // A missing or non-numeric group type throws NumberFormatException,
                            // which the catch below turns into ending the whole display.
                            int menuType = Integer.valueOf(groupItem.mGroupType);
                            View view = null;
                            boolean addressMenu = false;
                            boolean buttonMenu = false;
                            // Only types 1, 3 and 4 are built; any other group is logged and
                            // skipped without stopping the loop.
                            switch (menuType) {
                            case 1:
                            case 3:
                            case 4:
                                break;
                            default:
                                LogWrapper.i(10, tag, "menuLcdDDisp illigal Type=" + menuType);
                                continue;
                            }
                            LayoutInflater inflater = mActivity.getLayoutInflater();
                            if (1 == menuType) {
                                view = inflater.inflate(R.layout.display_adress, null);
                                // Address groups with a non-empty id are registered with their
                                // view before the displayed check, so hidden groups are registered
                                // too.
                                if (!TextUtils.isEmpty(groupItem.mGroupId)) {
                                    AddressGroupData data = new AddressGroupData();
                                    data.mGroupBox = groupItem;
                                    data.mAddressLayout = view;
                                    mAddressGroup.put(groupItem.mGroupId, data);
                                }
                                if (0 == addedAddress) {
                                    mDispArea.addView(mAddressArea, mGroupArea);
                                    addedAddress = 1;
                                }
                                addressMenu = true;
                                // Restarts select-box placement so each address group maps its
                                // first two select boxes to tel_btn and label_btn.
                                clearSelctBoxNum();
                            }  else if (3 == menuType) {
                                view = inflater.inflate(R.layout.display_sysmode, null);
                            } else if (4 == menuType) {
                                view = inflater.inflate(R.layout.display_buttons, null);
                                if (0 == addedButton) {
                                    mDispArea.addView(mButtonsArea, mGroupArea);
                                    addedButton = 1;
                                }
                                buttonMenu = true;
                            } else {
                                view = inflater.inflate(R.layout.display_menu_dummy, null);
                            }

                            // Only groups whose mDisplayed is exactly "1" get their items placed
                            // and their view added.
                            if ("1".equals(groupItem.mDisplayed)) {
                                if (groupItem.mMenuItem != null) {
                                    for (MenuItemData menuItem : groupItem.mMenuItem) {
                                        // All items of the group fill the same inflated view; a
                                        // null result means the item threw and the display was
                                        // already ended.
                                        view = setMenuItemDisp(menuItem,
                                                                mPopup,
                                                                menuType,
                                                                view,
                                                                groupItem.mGroupId);
                                    }
                                    // A failed item leaves no view to add, so the group is
                                    // skipped.
                                    if (view == null) {
                                        continue;
                                    }
                                    // Address and button views are added only when no item set the
                                    // matching flag, for example when no label was placed; type-3
                                    // views are always added.
                                    if (addressMenu) {
                                        if (!addedDispArea) {
                                            mAddressArea.addView(view);
                                        }
                                    } else if (buttonMenu){
                                        if (!addedButtonDispArea) {
                                            mButtonsArea.addView(view);
                                        }
                                    } else {
                                        mDispArea.addView(view);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogWrapper.w(10, tag, "menuLcdDDisp Exception=" + e.toString());
                            MenuXML.fnishMenuDisp(true);
                            return;
                        }
                    }
                }
            }
            // Runs after all groups so every button is known; entries whose button was not found
            // are skipped.
            for (MenuButtonData buttonData : mButtonData) {
                if (buttonData.mBtn != null) {
                    mUtils.setButton(buttonData.mItem,
                                     mPopup,
                                     buttonData.mBtn,
                                     mActivity,
                                     buttonData.mBtnFirst);
                }
            }
        }
    }

    /**
     * Places one item by its mMenuType and returns the group view it may have filled, or null
     * after an exception; menuType is NONE for standalone items or the group type, and parentId is
     * the group id.
     */
    public View setMenuItemDisp(MenuItemData menuItem, HashMap<String, ArrayList<MenuItemData>> mPopup, int menuType,View view, String parentId) {
        try {
            // An empty item type places nothing and returns the view unchanged.
            if (!TextUtils.isEmpty(menuItem.mMenuType)) {
                int mType = Integer.valueOf(menuItem.mMenuType);
                switch (mType) {
                // A label always goes directly into mDispArea, cut to 40 characters, and it sets
                // both flags so the enclosing group view is not added.
                case 2:
                    if (!TextUtils.isEmpty(menuItem.mMenuName)) {
                        TextView textView = new TextView(mActivity);
                        textView.setText(ButtonHelper.getMaxText(menuItem.mMenuName,MAX_LENGTH_DOC));
                        // API 23 replaced the setTextAppearance overload that takes a Context.
                        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M) {
                            textView.setTextAppearance(android.R.style.TextAppearance_Medium);
                        } else {
                            textView.setTextAppearance(mActivity, android.R.style.TextAppearance_Medium);
                        }
                        mDispArea.addView(textView, mMaxArea);
                    }
                    addedDispArea = true;
                    addedButtonDispArea = true;
                    break;

                // Types 4 to 10 are text fields: standalone items get a new single-line EditText,
                // address groups reveal menu_edit and hide menu_edit_btn, and other group types
                // get no field.
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    EditText editText = null;
                    if (NONE == menuType) {
                        editText = new EditText(mActivity);
                        editText.setSingleLine(true);
                        mDispArea.addView(editText, mMaxArea);
                    } else if (1 == menuType) {
                        if (view != null) {
                            editText = (EditText) view.findViewById(R.id.menu_edit);
                            if (editText != null) {
                                editText.setVisibility(View.VISIBLE);
                            }
                            Button pmBtn = (Button) view.findViewById(R.id.menu_edit_btn);
                            if (pmBtn != null) {
                                pmBtn.setVisibility(View.GONE);
                            }
                        }
                    }
                    if (editText != null) {
                        // The item type is mapped to a text box type, which, with the initial
                        // value and max length, configures input filtering on the field.
                        String menuTextType = InputFilterUtils.convTextBoxType(mType);
                        InputFilterUtils.setInputFileld(editText, menuTextType,menuItem.mInitValue,MenuXML.convStringToInt(menuItem.mMaxLength));
                        // A non-empty mRelation links this field to another through InputRelation.
                        if (!TextUtils.isEmpty(menuItem.mRelation)) {
                            InputRelation inputRelation = new InputRelation(editText, menuItem.mRelation);
                            inputRelation.setFuriGana();
                        }
                        // Fields are registered only with a non-empty id; type 7 also records the
                        // menu name and type 8 the max length.
                        if (!TextUtils.isEmpty(menuItem.mMenuId)) {
                            setInput(menuItem.mMenuId, editText);
                            if (7 == mType) {
                                mPausePhone.put(menuItem.mMenuId, menuItem.mMenuName);
                            } else if (8 == mType) {
                                mFixNumber.put(menuItem.mMenuId, menuItem.mMaxLength);
                            }
                        }
                    }
                    addedButtonDispArea = true;
                    break;

                // Type 11 is a date button: standalone items use the dummy button added to
                // mDispArea, address groups hide menu_edit and show menu_edit_btn, and other
                // groups get none.
                case 11:
                    final Button dateBtn;
                    if (NONE == menuType) {
                        if (view != null) {
                            dateBtn = (Button) view.findViewById(R.id.menu_button_dummy);
                            if (dateBtn != null) {
                                mDispArea.addView(dateBtn, mMaxArea_button);
                            }
                        } else {
                            dateBtn = null;
                        }
                    } else if (1 == menuType) {
                        if (view != null) {
                            EditText editTextDate = (EditText) view.findViewById(R.id.menu_edit);
                            if (editTextDate != null) {
                                editTextDate.setVisibility(View.GONE);
                            }
                            dateBtn = (Button) view.findViewById(R.id.menu_edit_btn);
                            if (dateBtn != null) {
                                dateBtn.setVisibility(View.VISIBLE);
                            }
                        } else {
                            dateBtn = null;
                        }
                    } else {
                        dateBtn = null;
                    }
                    if (dateBtn != null) {
                        if (!TextUtils.isEmpty(menuItem.mMenuId)) {
                            setInput(menuItem.mMenuId, dateBtn);
                        }
                        // The initial value is read as yy/mm/dd; for "24/03/05" the array becomes
                        // {24, 3, 5}, and missing or dropped parts stay -1.
                        int[] dateParam = {-1, -1, -1};
                        parseDateTimeString(menuItem.mInitValue,
                                            dateParam,
                                            dateParam.length,
                                            '/');
                        // Only two-digit years are accepted because the year is stored as an
                        // offset from 2000.
                        if (dateParam[0] > 99) {
                            // 100 ~
                            dateParam[0] = -1;
                        }
                        // Day is checked only against 1 to 31, not against the month, so
                        // "24/02/31" passes.
                        if (dateParam[1] < 1 || dateParam[1] > 12) {
                            // ~ 0
                            // 13 ~
                            dateParam[1] = -1;
                        }
                        if (dateParam[2] < 1 || dateParam[2] > 31) {
                            // ~ 0
                            // 32 ~
                            dateParam[2] = -1;
                        }

                        String dateBtnId = menuItem.mMenuId;
                        // The tag carries the menu id so the click handler can find the registered
                        // button and key its dialog; with an empty id the click does nothing.
                        dateBtn.setTag(dateBtnId);
                        // With {24, 3, 5}: mYear = 2024, mMonth = 2 (zero-based for the picker),
                        // mDay = 5, and the text is "24/03/05" after substring(2) drops the
                        // century.
                        if ((dateParam[0] != -1) && (dateParam[1] != -1) && (dateParam[2] != -1)) {
                            mYear = dateParam[0] + 2000;
                            mMonth = dateParam[1] - 1;
                            mDay = dateParam[2];
                            dateBtn.setText(
                                    Integer.toString(mYear).substring(2) +
                                    "/" +
                                    String.format("%02d", mMonth + 1) +
                                    "/" +
                                    String.format("%02d", mDay));
                        } else {
                            // Placeholder when any part is invalid; the shared picker fields keep
                            // their earlier values.
                            dateBtn.setText("/  /");
                        }
                        dateBtn.setOnClickListener(new OnClickListener(){
                            @Override
                            public void onClick(View view) {
                                // Each click builds a new DatePickerDialog opened at the shared
                                // mYear, mMonth and mDay and stores it in mDialog, replacing any
                                // earlier one for this id.
                                final String dateBtnId = (String) view.getTag();
                                if (!TextUtils.isEmpty(dateBtnId)) {
                                    DatePickerDialog.OnDateSetListener dateCallback = new DatePickerDialog.OnDateSetListener() {
                                        public void onDateSet(DatePicker datepicker,int year, int month, int day) {
                                            if (!TextUtils.isEmpty(dateBtnId)) {
                                                // The widget is found through mInput by id; for year
                                                // 2025, month 0, day 9 the text becomes "25/01/09"
                                                // and those values seed the next picker.
                                                TextView dateView = (TextView) getInput().get(dateBtnId);
                                                if (dateView != null) {
                                                    dateView.setText(
                                                            Integer.toString(year).substring(2) +
                                                            "/" +
                                                            String.format("%02d", month + 1) +
                                                            "/" +
                                                            String.format("%02d", day));
                                                    mYear = year;
                                                    mMonth = month;
                                                    mDay = day;
                                                }
                                            }
                                        }
                                    };
                                    DatePickerDialog alertDialog = new DatePickerDialog(
                                            mActivity,
                                            dateCallback,
                                            mYear,
                                            mMonth,
                                            mDay);
                                    mDialog.put(dateBtnId, alertDialog);
                                    alertDialog.show();
                                }
                            }
                        });
                    }
                    addedButtonDispArea = true;
                    break;
                // Type 12 is a time button, placed like the date button except that button groups
                // and type-3 groups reveal time_btn.
                case 12:
                    final Button timeButton;
                    if (NONE == menuType) {
                        if (view != null) {
                            timeButton = (Button) view.findViewById(R.id.menu_button_dummy);
                            if (timeButton != null) {
                                mDispArea.addView(timeButton, mMaxArea_button);
                            }
                        } else {
                            timeButton = null;
                        }
                    } else if (1 == menuType) {
                        if (view != null) {
                            EditText editTextDate = (EditText) view.findViewById(R.id.menu_edit);
                            if (editTextDate != null) {
                                editTextDate.setVisibility(View.GONE);
                            }
                            timeButton = (Button) view.findViewById(R.id.menu_edit_btn);
                            if (timeButton != null) {
                                timeButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            timeButton = null;
                        }
                    } else {
                        if (view != null) {
                            timeButton = (Button) view.findViewById(R.id.time_btn);
                            if (timeButton != null) {
                                timeButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            timeButton = null;
                        }
                    }
                    if (timeButton != null) {
                        if (!TextUtils.isEmpty(menuItem.mMenuId)) {
                            setInput(menuItem.mMenuId, timeButton);
                        }
                        // The initial value is read as hh:mm; "9:5" gives {9, 5} and shows
                        // "09:05", while "25:00" drops the hour and shows ":".
                        int[] TimeParam = {-1, -1};
                        parseDateTimeString(menuItem.mInitValue,
                                            TimeParam,
                                            TimeParam.length,
                                            ':');
                        if (TimeParam[0] > 23) {
                            // 0 ~ 23
                            // 24 ~
                            TimeParam[0] = -1;
                        }
                        if (TimeParam[1] > 59) {
                            // 0 ~ 59
                            // 60 ~
                            TimeParam[1] = -1;
                        }

                        String timeButtonId = menuItem.mMenuId;
                        timeButton.setTag(timeButtonId);
                        if ((TimeParam[0] != -1) && (TimeParam[1] != -1)) {
                            mHour = TimeParam[0];
                            mMinute = TimeParam[1];
                            timeButton.setText(
                                    String.format("%02d", mHour) +
                                    ":" +
                                    String.format("%02d", mMinute));
                        } else {
                            timeButton.setText(":");
                        }
                        timeButton.setOnClickListener(new OnClickListener(){
                            @Override
                            public void onClick(View view) {
                                final String timeButtonId = (String) view.getTag();
                                if (!TextUtils.isEmpty(timeButtonId)) {
                                    TimePickerDialog.OnTimeSetListener dateCallback = new TimePickerDialog.OnTimeSetListener() {
                                        public void onTimeSet(TimePicker timepicker,int hour, int minute) {
                                            if (!TextUtils.isEmpty(timeButtonId)) {
                                                TextView timeTextView = (TextView) getInput().get(timeButtonId);
                                                if (timeTextView != null) {
                                                    timeTextView.setText(
                                                            String.format("%02d", hour) +
                                                            ":" +
                                                            String.format("%02d", minute));
                                                    mHour = hour;
                                                    mMinute = minute;
                                                }
                                            }
                                        }
                                    };
                                    // The final true selects the 24-hour picker, matching the 0 to
                                    // 23 hour check above.
                                    TimePickerDialog alertDialog = new TimePickerDialog(
                                                                        mActivity,
                                                                        dateCallback,
                                                                        mHour,
                                                                        mMinute,
                                                                        true);
                                    mDialog.put(timeButtonId, alertDialog);
                                    alertDialog.show();
                                }
                            }
                        });
                    }
                    addedButtonDispArea = true;
                    break;
                // Type 15 is a select box; dispSelcectBox places and registers it.
                case 15:
                    dispSelcectBox(menuItem, menuType, view);
                    addedButtonDispArea = true;
                    break;
                // Type 18 is an icon button used only in address groups; mUtils wires it with this
                // menu, the address container and the group id.
                case 18:
                    Button pmBtn = null;
                    if (1 == menuType) {
                        pmBtn = (Button) view.findViewById(R.id.pm_btn);
                        if (pmBtn != null) {
                            mUtils.setIconButton(menuItem, pmBtn, this, mAddressArea, parentId);
                        }
                    }
                    if (pmBtn != null) {
                        // The option number selects an icon; the button is shown with that
                        // background only when both the option and the icon lookup differ from -1,
                        // otherwise its layout visibility stays.
                        int opType = MenuXML.convStringToInt(menuItem.mMenuOption);
                        if (-1 != opType) {
                            int bgResId = mUtils.getMenuIcon(opType);
                            if (-1 != bgResId) {
                                pmBtn.setVisibility(View.VISIBLE);
                                pmBtn.setBackgroundResource(bgResId);
                            }
                        }
                    }
                    addedButtonDispArea = true;
                    break;
                // Type 17 is an action button; inside a button group it fills buttons_1 to
                // buttons_4 in order, and the index advances only when the button is found.
                case 17:
                    MenuButtonData buttonData = new MenuButtonData();
                    if (4 == menuType) {
                        switch (mButtonsNum) {
                        case BTN_NONE:
                        case BTN_1:
                        case BTN_2:
                        case BTN_3:
                            Button button = (Button) view.findViewById(BUTTONS_ID[mButtonsNum]);
                            if (button != null) {
                                if (!TextUtils.isEmpty(menuItem.mMenuName)) {
                                    button.setText(menuItem.mMenuName);
                                }
                                buttonData.mItem = menuItem;
                                buttonData.mBtn = button;
                                mButtonData.add(buttonData);
                                mButtonsNum++;
                            }
                            break;
                        default:
                            break;
                        }
                        // Button groups leave the area flags unset so the group view is still added
                        break;
                    } else {
                        // Outside button groups the first two type-17 items on the whole screen
                        // take the fixed input buttons, the first flagged mBtnFirst; the bar is
                        // shown even when the button is not found.
                        Button button = null;
                        switch (mBtnNum) {
                        case BTN_NONE:
                        case BTN_1:
                            mBtnArea.setVisibility(View.VISIBLE);
                            button = (Button) mActivity.findViewById(INPUT_BTN_ID[mBtnNum]);
                            if (button != null) {
                                if (!TextUtils.isEmpty(menuItem.mMenuName)) {
                                    button.setText(menuItem.mMenuName);
                                }
                                buttonData.mItem = menuItem;
                                buttonData.mBtn = button;
                                if (mBtnNum == 0) {
                                    buttonData.mBtnFirst = true;
                                }
                                mButtonData.add(buttonData);
                                mBtnNum++;
                            }
                            break;
                        default:
                            break;
                        }
                    }
                    // Both flags are set, so an address group holding an action button does not
                    // add its own view.
                    addedDispArea = true;
                    addedButtonDispArea = true;
                    break;
                // Unknown item types are logged and otherwise ignored.
                default:
                    LogWrapper.i(10, tag, "setMenuItemDisp illigal Type=" + mType);
                    break;
                }
            }
            return view;
        } catch (Exception e) {
            LogWrapper.w(10, tag, "setMenuItemDisp Exception=" + e.toString());
            MenuXML.fnishMenuDisp(true);
            return null;
        }
    }

    /**
     * Null widgets are never stored; a repeated key replaces the earlier widget, so with duplicate
     * menu ids the last one wins.
     */
    public static void setInput(String key, Object obj) {
        if (null != obj) {
            mInput.put(key, obj);
        }
    }

    public static void removeInput(String key) {
        mInput.remove(key);
    }

    public static void clearInput() {
        mInput.clear();
    }

    /**
     * Returns the live shared map itself, so callers see and can change every registration.
     */
    public static HashMap<String, Object> getInput() {
        return mInput;
    }

    /**
     * Null picture values are ignored, so an existing entry is kept.
     */
    public static void setInputPict(String key, String obj) {
        if (null != obj) {
            mInputPict.put(key, obj);
        }
    }

    public static void removeInputPict(String key) {
        mInputPict.remove(key);
    }

    public static void clearInputPict() {
        mInputPict.clear();
    }

    /**
     * Returns the live shared map of picture selections.
     */
    public static HashMap<String, String> getInputPict() {
        return mInputPict;
    }

    /**
     * @param menuItem
     *            In menuItem
     * @param menuType
     *            In menuType
     * @param view
     *            In view
     */
    private void dispSelcectBox(MenuItemData menuItem, int menuType, View view) {
        // Collects choices from sub items: type 16 adds a text entry and type 22 a picture entry,
        // both cut to 100 characters; the first entry marked selected "1" sets the initial label,
        // so for text "A", selected text "B" and a selected picture "3", the label is "B" as text.
        String selctStr = "";
        boolean isSelectedPict = false;
        SelectBoxAdapter listAdapter = new SelectBoxAdapter(mActivity);
        ListView selectListView = new ListView(mActivity);
        if (menuItem.mSubMenuItem != null) {
            for (SubMenuItemData subData : menuItem.mSubMenuItem) {
                int subtType = MenuXML.convStringToInt(subData.mSubMenuType);
                if (16 == subtType) {
                    if (!TextUtils.isEmpty(subData.mSubMenuName)) {
                        String subMenuName = ButtonHelper.getMaxText(subData.mSubMenuName,100);
                        String disp = addSelectBoxAdpter(subMenuName, "",false,listAdapter);
                        if ("1".equals(subData.mSelected) && TextUtils.isEmpty(selctStr)) {
                            selctStr = disp;
                            isSelectedPict = false;
                        }
                    }
                } else if (22 == subtType) {
                    if (!TextUtils.isEmpty(subData.mSubMenuPict)) {
                        String subMenuPict = ButtonHelper.getMaxText(subData.mSubMenuPict,100);
                        String disp = addSelectBoxAdpter("", subMenuPict,true,listAdapter);
                        if ("1".equals(subData.mSelected) && TextUtils.isEmpty(selctStr)) {
                            selctStr = disp;
                            isSelectedPict = true;
                        }
                    }
                }
            }
        }

        // Standalone items use the dummy button, address groups use tel_btn then label_btn for
        // their first two select boxes, and other group types use select_btn.
        Button selecBtn = null;
        if (NONE == menuType) {
            if (view != null) {
                selecBtn = (Button) view.findViewById(R.id.menu_button_dummy);
                if (selecBtn != null) {
                    mDispArea.addView(selecBtn, mMaxArea_button);
                }
            }
        } else if (1 == menuType) {
            if (view != null) {
                switch (mSelctBoxNum) {
                case BTN_NONE:
                    selecBtn = (Button) view.findViewById(R.id.tel_btn);
                    mSelctBoxNum++;
                    break;
                case BTN_1:
                    selecBtn = (Button) view.findViewById(R.id.label_btn);
                    mSelctBoxNum++;
                    break;
                default:
                    break;
                }
                if (selecBtn != null) {
                    selecBtn.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (view != null) {
                selecBtn = (Button) view.findViewById(R.id.select_btn);
                if (selecBtn != null) {
                    selecBtn.setVisibility(View.VISIBLE);
                }
            }
        }

        // The list is wired only when it has entries; a click writes the chosen text or icon to
        // the widget registered under the list's tag, the menu id, and dismisses that id's cached
        // dialog.
        if (listAdapter.getCount() > 0) {
            selectListView.setBackgroundColor(Color.WHITE);
            selectListView.setAdapter(listAdapter);
            selectListView.setScrollingCacheEnabled(false);
            selectListView.setTag(menuItem.mMenuId);
            selectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> aparent,View aview,int position,long id) {
                    ListView listView = (ListView) aparent;
                    SelectBoxListData selectBoxData = (SelectBoxListData) listView.getItemAtPosition(position);
                    String tag = (String) listView.getTag();
                    if (!TextUtils.isEmpty(tag)) {
                        TextView textView = (TextView) getInput().get(tag);
                        if (textView != null) {
                            setSelectBoxName(textView,
                                             selectBoxData.mPictFlg ? selectBoxData.mPict : selectBoxData.mText,
                                             selectBoxData.mPictFlg,
                                             true,
                                             tag);
                        }
                        AlertDialog dialog = mDialog.get(tag);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            });
        }
        // Button id and list view travel on the button's tag so the click handler needs no outer
        // references.
        SelectBoxData selectBox = new SelectBoxData();
        String boxDialogBtnId = menuItem.mMenuId;
        selectBox.mBtnId = boxDialogBtnId;
        selectBox.mListView = selectListView;
        if (selecBtn != null) {
            // An empty initial label leaves the button text as in the layout, because
            // setSelectBoxName ignores empty text.
            setSelectBoxName(selecBtn,selctStr,isSelectedPict,true,menuItem.mMenuId);
            selecBtn.setTag(selectBox);
            selecBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is created on the first click and cached under the menu id; later
                    // clicks reuse it, so the list view is attached to a dialog only once.
                    SelectBoxData selectBoxData = (SelectBoxData) v.getTag();
                    if (selectBoxData != null) {
                        String dblbtnId = selectBoxData.mBtnId;
                        if (!TextUtils.isEmpty(dblbtnId)) {
                            AlertDialog dialog = mDialog.get(dblbtnId);
                            if (dialog == null) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
                                alertDialog.setTitle(R.string.select);
                                dialog = alertDialog.create();
                                dialog.setView(selectBoxData.mListView,0,0,0,0);
                                mDialog.put(dblbtnId, dialog);
                            }
                            dialog.show();
                        }
                    }
                }
            });
            // Registration happens only when a button exists and the id is non-empty; list clicks
            // rely on it to update the button.
            if (!TextUtils.isEmpty(menuItem.mMenuId)) {
                setInput(menuItem.mMenuId, selecBtn);
            }
        }
    }

    /**
     * @param text
     *            In text
     * @param pict
     *            In pict
     * @param pictFlag
     *            In pictFlag
     * @param adapter
     *            In adapter
     * @return ret. String.
     */
    private String addSelectBoxAdpter(String text,
                                      String pict,
                                      boolean pictFlag,
                                      SelectBoxAdapter adapter) {
        // Appends one entry to the adapter and returns the string that represents it: the picture
        // number for picture entries, otherwise the text.
        String ret = "";
        SelectBoxListData data = new SelectBoxListData();
        data.mPictFlg = pictFlag;
        data.mPict = pict;
        data.mText = text;
        adapter.add(data);
        if (pictFlag) {
            ret = pict;
        } else {
            ret = text;
        }
        return ret;
    }

    /**
     * @param textView
     *            In textView
     * @param value
     *            IN value 
     * @param pictFlag
     *            In pictFlag
     * @param isIcon
     *            In isIcon
     * @param id 
     *            In id
     */
    public static void setSelectBoxName(TextView textView,
                                        String value,
                                        boolean pictFlag,
                                        boolean isIcon,
                                        String id) {
        // Pictures are 1-based numbers drawn as glyphs of LCDView.mTypeface: "5" becomes index 4
        // of ICON_TYPE, and only 1 to 71 are shown and recorded in mInputPict under the id.
        if (pictFlag) {
            textView.setTypeface(LCDView.mTypeface);
            int pictNo = MenuXML.convStringToInt(value);
            // A non-numeric or out-of-range picture number leaves the text and mInputPict
            // unchanged.
            if (-1 != pictNo) {
                pictNo--;
                if (0 <= pictNo && 70 >= pictNo) {
                    textView.setText(String.valueOf((char)
                            new DefineElement().ICON_TYPE[pictNo]));
                    if (!TextUtils.isEmpty(id)) {
                        setInputPict(id, value);
                    }
                }
            }
        } else {
            // Text is written, with padding, only when non-empty.
            if (!TextUtils.isEmpty(value)) {
                textView.setText(value);
                textView.setPadding(PADDING_LEFT, PADDING_TOP_BUTTOM, 0, PADDING_TOP_BUTTOM);
            }
        }
    }

    /**
     * Called at the start of each address group.
     */
    public void clearSelctBoxNum() {
        mSelctBoxNum = 0;
    }
    
    /**
     * Called before every group entry.
     */
    public void clearButtonsNum() {
        mButtonsNum = 0;
    }
    
    /**
     * Splits str at delimiter into numbers; fields left empty stay -1,
     * and any other character stops parsing.
     */
    private void parseDateTimeString(String str,
                                     int[] strParam,
                                     int paramSize,
                                     char delimiter) {
        // Index of the field being filled; parsing stops once it reaches paramSize.
        int index = 0;
        // str must not be null; a null initial value throws here, which setMenuItemDisp catches
        // and ends the display.
        char[] dateTimeArray = str.toCharArray();
        int num = 0;
        // True once the current field has a digit, so empty fields such as in "24//05" stay -1.
        boolean flag = false;
        // Every field starts as -1, marking it missing.
        for (int i = 0;  i < paramSize;  i++) {
            strParam[i] = -1;
        }
        for (char number : dateTimeArray) {
            // Spaces are skipped anywhere, so " 9 : 05" reads as {9, 5}.
            if (number == ' ') {
            } else if (number == delimiter) {
                if (flag) {
                    // With "24/3/" and three fields, the delimiters store 24 and 3 and the empty
                    // last field stays -1.
                    strParam[index] = num;
                }
                index++;
                if (index >= paramSize) {
                    break;
                }
                num = 0;
                flag = false;
            } else if ('0' <= number && '9' >= number) {
                // Digits build the number in base 10; long digit runs are not bounded and can
                // overflow int.
                num = (num * 10) + Character.getNumericValue(number);
                flag = true;
            } else {
                // Any other character ends parsing: "12:3a" keeps hour 12 while the unfinished
                // minute stays -1.
                return;
            }
        }
        // The last field has no trailing delimiter, so it is stored here when it has digits and
        // room remains.
        if (index < paramSize) {
            if (flag) {
                strParam[index] = num;
            }
        }
    }
}
