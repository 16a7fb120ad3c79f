/*
 * Abstract contract for a tab layout. Each subclass supplies parallel arrays and tab positions
 * through the abstract getters, and entry i of every array describes the tab at position i. The
 * class itself holds the shared tag strings and the two-entry resource pairs.
 */
package com.solvario.a1mobile.define;

import com.solvario.a1mobile.R;

/**
 * Tab definitions
 */
public abstract class DefineTab {

    /** tab widget colours and icons */
    public static final int[] TAB_BACKGROUND_COLOR = {R.color.white_text, R.color.tab_black};
    /**
     * Each of these arrays has two resource IDs, with the _blk variant second. Using the same
     * index across them picks a matching background, text colour and icon set.
     */
    public static final int[] TAB_TEXT_COLOR = {R.color.tab_text, R.color.tab_text_blk};
    public static final int[] TAB_CALLLOG_ICON = {R.drawable.tab_calllog, R.drawable.tab_calllog_blk};
    public static final int[] TAB_CONTACS_ICON = {R.drawable.tab_contacts, R.drawable.tab_contacts_blk};
    public static final int[] TAB_DIAL_ICON = {R.drawable.tab_phone, R.drawable.tab_phone_blk};
    public static final int[] TAB_LINEKEY_ICON = {R.drawable.tab_linekey, R.drawable.tab_linekey_blk};
    public static final int[] TAB_SETTING_ICON = {R.drawable.tab_setting, R.drawable.tab_setting_blk};

    /**
     * These are the tag strings that subclasses place in TAB_SPEC to name their tabs.
     */
    public static final String TAB_CALLLOG = "tab_calllog";
    public static final String TAB_CONTACTS = "tab_contacts";
    public static final String TAB_DIAL = "tab_dial";
    public static final String TAB_LINEKEY = "tab_linekey";
    public static final String TAB_SETTINGS = "tab_settings";

    /**
     * From getIDX through getTAB_ICON_ID, every returned array must have the same length and order
     * as the subclass's tab positions.
     */
    public abstract int[] getIDX();

    public abstract String[] getTAB_SPEC();

    public abstract Class[] getTAB_FRAGMENT_CLASS();

    public abstract int[] getTAB_ICON();

    public abstract int[] getTAB_TEXT();

    public abstract int[] getTAB_TEXT_AREA();

    public abstract int[] getTAB_ICON_AREA();

    /**
     * Each inner array is one of the two-entry icon pairs above, in tab order.
     */
    public abstract int[][] getTAB_ICON_ID();

    /**
     * These getters return the tab positions, so callers should use them rather than a subclass's
     * constants when the mode can change.
     */
    public abstract int getCALLLOG();

    public abstract int getCALL();

    public abstract int getCONTACTS();

    public abstract int getLINEKEY();

    public abstract int getSETTINGS();
}
