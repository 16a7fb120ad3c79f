/*
 * Sets up an EditText for one of the menu text-box types. A menu type number is first mapped to a
 * type name. That name picks the keyboard input type and, for most types, a character filter,
 * optionally with a length limit in front. The initial text is set only after the filters are
 * installed.
 */
package com.solvario.a1mobile.util;

import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.widget.EditText;

import com.solvario.a1mobile.define.DefineMenuXML;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 入力欄の種別設定クラス
 * The type names are the DefineMenuXML MENU_TYPE_ names of the text box menu types 4 to 10.
 */
public class InputFilterUtils {
    private static final String tag = "InputFilterUtils";

    // 文字列
    private static final String TYPE_TEXT = "TEXT";
    // 半角英数字
    private static final String TYPE_ENTEXT = "ENTEXT";
    // 電話番号
    private static final String TYPE_TEL = "TEL";
    // 電話番号(一時停止"P"あり)
    private static final String TYPE_POSETEL = "POSETEL";
    // 固定桁数字
    private static final String TYPE_FIXNUMBER = "FIXNUMBER";
    // 可変桁数字
    private static final String TYPE_VARIABLENUMBER = "VARIABLENUMBER";
    // パスワード
    private static final String TYPE_PASSWORD = "PASSWORD";

    /**
     * メニュータイプを入力欄の種別名に変換する
     * @param menuType メニュータイプ(4～10)
     * @return 種別名、範囲外は文字列の種別名
     */
    public static String convTextBoxType(int menuType) {
        // MENU_TYPE_TEXT and any unknown number both give TYPE_TEXT, so every number yields a name
        // that setInputFileld handles.
        switch (menuType) {
        case DefineMenuXML.MENU_TYPE_ENTEXT:
            return TYPE_ENTEXT;
        case DefineMenuXML.MENU_TYPE_TEL:
            return TYPE_TEL;
        case DefineMenuXML.MENU_TYPE_POSETEL:
            return TYPE_POSETEL;
        case DefineMenuXML.MENU_TYPE_FIXNUMBER:
            return TYPE_FIXNUMBER;
        case DefineMenuXML.MENU_TYPE_VARIABLENUMBER:
            return TYPE_VARIABLENUMBER;
        case DefineMenuXML.MENU_TYPE_PASSWORD:
            return TYPE_PASSWORD;
        case DefineMenuXML.MENU_TYPE_TEXT:
        default:
            return TYPE_TEXT;
        }
    }

    /**
     * 入力欄を設定する
     * @param editText 入力欄
     * @param inputType メニュータイプ(4～10)
     * @param initValue 初期表示文字
     * @param maxLength 最大文字数(0以下は制限なし)
     */
    public static void setInputFileld(EditText editText, int inputType, String initValue, int maxLength) {
        setInputFileld(editText, convTextBoxType(inputType), initValue, maxLength);
    }

    /**
     * 入力欄を設定する
     * @param editText 入力欄
     * @param type 種別名
     * @param initValue 初期表示文字
     * @param maxLength 最大文字数(0以下は制限なし)
     */
    public static void setInputFileld(EditText editText, String type, String initValue, int maxLength) {
        LogWrapper.i(10, tag, "setInputFileld type=" + type + " maxLength=" + maxLength);

        // The length filter comes first in the array. With maxLength 0 or less and a TEXT or
        // PASSWORD type, the list stays empty, and setFilters then removes any filters the field
        // already had.
        List<InputFilter> filters = new ArrayList<InputFilter>();
        if (maxLength > 0) {
            filters.add(new InputFilter.LengthFilter(maxLength));
        }

        if (TYPE_ENTEXT.equals(type)) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // The pattern allows printable ASCII from space (0x20) through tilde (0x7e).
            filters.add(new CharFilter("[\\x20-\\x7e]*"));
        } else if (TYPE_TEL.equals(type)) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
            filters.add(new CharFilter("[0-9*#]*"));
        } else if (TYPE_POSETEL.equals(type)) {
            // Capitals are requested so the pause letter P can be typed. A lowercase p is still
            // refused by the filter.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            filters.add(new CharFilter("[0-9*#P]*"));
        } else if (TYPE_FIXNUMBER.equals(type) || TYPE_VARIABLENUMBER.equals(type)) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            filters.add(new CharFilter("[0-9]*"));
        } else if (TYPE_PASSWORD.equals(type)) {
            // Passwords get no character filter, only the optional length limit.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        editText.setFilters(filters.toArray(new InputFilter[filters.size()]));

        // setText runs the new filters in order. For type TEL and initValue "03-1234", the hyphen
        // fails [0-9*#]*, so the field starts empty.
        if (initValue != null) {
            editText.setText(initValue);
            // カーソルを末尾へ
            editText.setSelection(editText.length());
        }
    }

    /**
     * 許可された文字以外の入力を除外します。
     * A chunk with one bad character is dropped whole.
     */
    static class CharFilter implements InputFilter {
        private final Pattern mPattern;

        CharFilter(String regex) {
            mPattern = Pattern.compile(regex);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The whole inserted range must match. Returning null keeps the input, and "" drops
            // it, so pasting "12a" into a TEL field inserts nothing, not "12".
            if (mPattern.matcher(source.subSequence(start, end)).matches()) {
                return null;
            }
            return "";
        }
    }
}
