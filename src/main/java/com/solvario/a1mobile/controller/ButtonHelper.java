/*
 * Maps key codes to line-key button labels and colours, and reads line-key settings from
 * preferences. selectButtonResource resets the per-call result fields, then for line-key codes
 * turns the code into a 0-based index (0 to 35). It takes the label from the controller, or falls
 * back to a string resource, and picks a colour from the static colour type. The caller reads the
 * result back through the getters, so the getters only make sense after that call. The preference
 * readers return 36-entry arrays with defaults when nothing is stored, and getMaxText cuts labels
 * to a display width.
 */
package com.solvario.a1mobile.controller;

import android.text.TextUtils;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.database.PreferencesManager;
import com.solvario.a1mobile.define.DefineDisplay;
import com.solvario.a1mobile.define.DefineElement;
import com.solvario.a1mobile.display.LCDView;
import com.solvario.a1mobile.receiver.Receiver;
import com.solvario.a1mobile.util.LogWrapper;

public class ButtonHelper {
    private static final String tag = "ButtonHelper";

    /**
     * Result of the most recent selectButtonResource call, overwritten at the start of every call,
     * so read the getters before selecting another code.
     */
    private int mButtonCode;
    private int mButtonTextId;
    private int mButtonTextColor;
    private String mButtonText;
    /**
     * Static, so one value is shared by every ButtonHelper; selectButtonResource reads it to
     * choose the label colour.
     */
    public static int mButtonTextColorType;

    /**
     * Holds 31, the 0-based table index of the 32nd line key, where codes 123 to 127 start.
     */
    private static final int LK32 = 32 - 1;
    public static final int COLOR_WHITE_DISP = R.color.list_v2_whitedisp;
    public static final int COLOR_BLACK_DISP = R.color.list_v2_blackdisp;
    /**
     * Built once when the class is first initialized, using whatever Receiver.mContext holds at
     * that moment, and shared by all instances.
     */
    private static final PreferencesManager pm = new PreferencesManager(Receiver.mContext);

    /**
     * Listed codes come back unchanged; any other code returns 0xff with text id -1. Only the
     * line-key group sets a text or a colour, while the other listed groups leave text id 0,
     * colour 0 and text null.
     */
    public int selectButtonResource(int code, DisplayController controller) {
        LogWrapper.v(10, tag, "selectButtonResource code=" + code);

        mButtonCode = code;
        mButtonTextId = 0;
        mButtonTextColor = 0;
        mButtonText = null;

        switch (code) {
            case 32:
            case 33:
                break;

            case 35:
                break;

            case 42:
                break;

            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
                break;

            case 104:
            case 105:
            case 106:
                break;

            case 108:
            case 109:
                break;

            case 117:
                break;

            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
            case 161:
            case 162:
            case 163:
            case 164:
            case 165:
            case 166:
            case 167:
            case 168:
            case 169:
            case 170:
            case 171:
            case 172:
            case 173:
            case 174:
            case 175:
            case 176:
            case 177:
            case 178:
            case 179:
            case 180:
            case 181:
            case 182:
            case 183:
            case 184:
            case 185:
            case 186:
            case 187:
            case 188:
            case 189:
            case 190:
            case 191: {
                int id = 0;
                // Codes 123 to 127 fill indices 31 to 35, and 161 to 191 fill 0 to 30; for example
                // 125 gives 125 + 31 - 123 = 33 (KEY_LK34) and 161 gives 0 (KEY_LK01).
                if ((code >= 123)
                        && (code <= 127)) {
                    /* support 36 */
                    id = code + LK32 - 123;
                } else {
                    id = code - 161;
                }
                // Indexed by id, so its 36 entries must stay in step with the index range 0 to 35
                // worked out above.
                int keystring[] = {
                        R.string.KEY_LK01, R.string.KEY_LK02,
                        R.string.KEY_LK03, R.string.KEY_LK04,
                        R.string.KEY_LK05, R.string.KEY_LK06,
                        R.string.KEY_LK07, R.string.KEY_LK08,
                        R.string.KEY_LK09, R.string.KEY_LK10,
                        R.string.KEY_LK11, R.string.KEY_LK12,
                        R.string.KEY_LK13, R.string.KEY_LK14,
                        R.string.KEY_LK15, R.string.KEY_LK16,
                        R.string.KEY_LK17, R.string.KEY_LK18,
                        R.string.KEY_LK19, R.string.KEY_LK20,
                        R.string.KEY_LK21, R.string.KEY_LK22,
                        R.string.KEY_LK23, R.string.KEY_LK24,
                        R.string.KEY_LK25, R.string.KEY_LK26,
                        R.string.KEY_LK27, R.string.KEY_LK28,
                        R.string.KEY_LK29, R.string.KEY_LK30,
                        R.string.KEY_LK31, R.string.KEY_LK32,
                        R.string.KEY_LK33, R.string.KEY_LK34,
                        R.string.KEY_LK35, R.string.KEY_LK36
                };
                String keystr = controller.getLkText(id);
                // Text from the controller wins; when it is empty, the string resource is used
                // instead, so exactly one of mButtonTextId and mButtonText is set for a line key.
                if (TextUtils.isEmpty(keystr)) {
                    mButtonTextId = keystring[id];
                } else {
                    mButtonText = keystr;
                }
                LogWrapper.i(10, tag, "selectButtonResource mButtonTextColorType =" + mButtonTextColorType);
                // DISPLAY_TAB selects the white colour resource and any other type selects the
                // black one.
                if(getButtonTextColorType() == DefineDisplay.DISPLAY_TAB){
                    mButtonTextColor = COLOR_WHITE_DISP;
                }else{
                    mButtonTextColor = COLOR_BLACK_DISP;
                }
                break;
            }

            default:
                // 0xff and -1 tell the caller the code has no button resource.
                mButtonCode = 0xff;
                mButtonTextId = -1;
                break;
        }
        return mButtonCode;
    }

    public int getButtonTextId() {
        return mButtonTextId;
    }

    public int getButtonTextColor() {
        return mButtonTextColor;
    }
    
    public int getButtonTextColorType(){
        // The log text names the setter even though this is the getter.
        LogWrapper.i(10, tag, "setButtonTextColorType mButtonTextColorType="
                + mButtonTextColorType);
        return mButtonTextColorType;
    }
    
    public void setButtonTextColorType(int type){
        mButtonTextColorType = type;
        LogWrapper.i(10, tag, "setButtonTextColorType mButtonTextColorType="
                + mButtonTextColorType);
    }

    public String getButtonText() {
        return mButtonText;
    }

    /**
     * Reads the 36 LK_DISP settings in one call; when the read returns null, it falls back to "1",
     * "2", and so on, with one entry per element of DefineElement.LK_BUTTON.
     */
    public String[] getPreferenceLKDisp() {
        final String DISP[] = { "LK_DISP1", "LK_DISP2", "LK_DISP3",
                "LK_DISP4", "LK_DISP5", "LK_DISP6", "LK_DISP7", "LK_DISP8",
                "LK_DISP9", "LK_DISP10", "LK_DISP11", "LK_DISP12",
                "LK_DISP13", "LK_DISP14", "LK_DISP15", "LK_DISP16",
                "LK_DISP17", "LK_DISP18", "LK_DISP19", "LK_DISP20",
                "LK_DISP21", "LK_DISP22", "LK_DISP23", "LK_DISP24",
                "LK_DISP25", "LK_DISP26", "LK_DISP27", "LK_DISP28",
                "LK_DISP29", "LK_DISP30", "LK_DISP31", "LK_DISP32",
                "LK_DISP33", "LK_DISP34", "LK_DISP35", "LK_DISP36", };

        String[] buttonTextString = pm.readSetting(1,
                DISP);
        if (buttonTextString == null) {
            DefineElement mDefineElement = new DefineElement();
            buttonTextString = new String[mDefineElement.LK_BUTTON.length];
            for (int i = 0; i < mDefineElement.LK_BUTTON.length; i++) {
                buttonTextString[i] = String.valueOf(i + 1);
            }
        }
        return buttonTextString;
    }

    public String[] getPreferenceLKText(int id) {
        final String LABEL[] = { "LK_LABEL1", "LK_LABEL2", "LK_LABEL3",
                "LK_LABEL4", "LK_LABEL5", "LK_LABEL6", "LK_LABEL7",
                "LK_LABEL8", "LK_LABEL9", "LK_LABEL10", "LK_LABEL11",
                "LK_LABEL12", "LK_LABEL13", "LK_LABEL14", "LK_LABEL15",
                "LK_LABEL16", "LK_LABEL17", "LK_LABEL18", "LK_LABEL19",
                "LK_LABEL20", "LK_LABEL21", "LK_LABEL22", "LK_LABEL23",
                "LK_LABEL24", "LK_LABEL25", "LK_LABEL26", "LK_LABEL27",
                "LK_LABEL28", "LK_LABEL29", "LK_LABEL30", "LK_LABEL31",
                "LK_LABEL32", "LK_LABEL33", "LK_LABEL34", "LK_LABEL35",
                "LK_LABEL36", };

        String buttonTextString[] = pm.readSetting(1,
                LABEL);
        if (buttonTextString == null) {
            // Full-width digits used as labels when no stored labels exist; these defaults are not
            // passed through getMaxText.
            String DEFAULT_LABEL_DISP[] = { "１", "２", "３", "４", "５", "６", "７",
                    "８", "９", "１０", "１１", "１２", "１３", "１４", "１５", "１６",
                    "１７", "１８", "１９", "２０", "２１", "２２", "２３", "２４",
                    "２５", "２６", "２７", "２８", "２９", "３０", "３１", "３２",
                    "３３", "３４", "３５", "３６" };

			buttonTextString = DEFAULT_LABEL_DISP;
        } else {
			// Stored labels are cut in place to 8 display columns, so a full-width label keeps at
			// most 4 characters.
			for (int i = 0; i < buttonTextString.length; i++) {
                	buttonTextString[i] = getMaxText(buttonTextString[i], 8);
			}
        }
        return buttonTextString;
    }

    /**
     * Returns the longest prefix of label that fits in limit display columns, counting half-width
     * characters as 1 and others as 2; null or empty input gives "".
     */
    public static String getMaxText(String label, int limit) {
        String ret = "";
        if (!TextUtils.isEmpty(label)) {
            /* Number of display characters check */
			char[] char_list = label.toCharArray();
            int count = 0;
            for (int index = 0; index < char_list.length; index++) {
                if (LCDView.chkHalfWidth(char_list[index]) == false) {
                    count += 2;
                } else {
                    count += 1;
                }
                // The character that reaches the limit exactly is kept and ends the loop, and one
                // that would overshoot is dropped. With limit 8, "ABCDEFG" plus a full-width
                // character reaches 9 columns, so only "ABCDEFG" is returned.
                if (count < limit) {
                    ret += char_list[index];
                } else if (count == limit) {
                    ret += char_list[index];
                    break;
                } else {
                    break;
                }
            }
        }
        return ret;
    }
}
