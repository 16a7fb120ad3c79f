/*
 * Four-tab layout with call log, dial, contacts and settings at positions 0 to 3, and no line key
 * tab. Every parallel array lists its entries in that order. The getters return the static arrays
 * themselves, so a caller that writes into one changes it for every later reader.
 */
package com.solvario.a1mobile.define;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.display.CallLogFragment;
import com.solvario.a1mobile.display.ContactFragment;
import com.solvario.a1mobile.display.DialFragment;
import com.solvario.a1mobile.display.SettingFragment;

/**
 * Tab definitions for light mode
 */
public class DefineTab_Light extends DefineTab {

    /** tab positions */
    public static final int CALLLOG = 0;
    /**
     * Positions 0 to 3 index every array below. For example, position 1 gives DialFragment, the
     * tab_phone layout and the tab_dial text.
     */
    public static final int CALL = 1;
    public static final int CONTACTS = 2;
    public static final int SETTINGS = 3;

    /**
     * IDX lists positions 0 to 3 in display order.
     */
    public static int[] IDX = {CALLLOG,
            CALL, CONTACTS, SETTINGS};

    /**
     * TAB_SPEC must line up with TAB_FRAGMENT_CLASS. Swapping two entries in one array would
     * attach the wrong fragment to a tab tag.
     */
    public static final String[] TAB_SPEC = {TAB_CALLLOG, TAB_DIAL, TAB_CONTACTS, TAB_SETTINGS};

    public static final Class<?>[] TAB_FRAGMENT_CLASS = {
            CallLogFragment.class,
            DialFragment.class,
            ContactFragment.class,
            SettingFragment.class};

    public static final int[] TAB_ICON = {
            R.layout.tab_calllog_layout,
            R.layout.tab_phone_layout,
            R.layout.tab_contacs_layout,
            R.layout.tab_setting_layout};

    public static final int[] TAB_TEXT = {
            R.string.tab_calllog,
            R.string.tab_dial,
            R.string.tab_contacts,
            R.string.tab_settings};

    public static int[] TAB_ID = {4, 1, 129, 8, 9};

    /** tab widget areas */
    public static final int[] TAB_TEXT_AREA = {
            R.id.tab_calllog_text,
            R.id.tab_phone_text,
            R.id.tab_contacts_text,
            R.id.tab_settings_text};

    public static final int[] TAB_ICON_AREA = {
            R.id.tab_calllog_icon,
            R.id.tab_phone_icon,
            R.id.tab_contacts_icon,
            R.id.tab_settings_icon};

    /**
     * The four icon pairs, in the same position order as TAB_SPEC.
     */
    public static final int[][] TAB_ICON_ID = {TAB_CALLLOG_ICON, TAB_DIAL_ICON, TAB_CONTACS_ICON, TAB_SETTING_ICON};

    @Override
    public int[] getIDX() {
        // Returns the shared array itself, not a copy.
        return IDX;
    }

    @Override
    public String[] getTAB_SPEC() {
        return TAB_SPEC;
    }

    @Override
    public Class[] getTAB_FRAGMENT_CLASS() {
        return TAB_FRAGMENT_CLASS;
    }

    @Override
    public int[] getTAB_ICON() {
        return TAB_ICON;
    }

    @Override
    public int[] getTAB_TEXT() {
        return TAB_TEXT;
    }

    @Override
    public int[] getTAB_TEXT_AREA() {
        return TAB_TEXT_AREA;
    }

    @Override
    public int[] getTAB_ICON_AREA() {
        return TAB_ICON_AREA;
    }

    @Override
    public int[][] getTAB_ICON_ID() {
        return TAB_ICON_ID;
    }

    public int getCALLLOG() {
        return CALLLOG;
    }

    @Override
    public int getCALL() {
        return CALL;
    }

    @Override
    public int getCONTACTS() {
        return CONTACTS;
    }

    @Override
    public int getLINEKEY() {
        // A caller asking for the line key position gets 3, which opens SettingFragment.
        return SETTINGS;
    }// no line key tab in light mode; maps to the settings position

    @Override
    public int getSETTINGS() {
        return SETTINGS;
    }
}
