/*
 * Looks up contact display names for phone numbers through the platform's phone lookup provider,
 * and writes validated call records into the app's extended call log provider. Numbers are reduced
 * to digits, '+', '*' and '#' before lookup, and a failed lookup is retried once with a trailing
 * '#' added or removed. addCallLog checks an eleven-field string array, then either updates a row
 * with the same date and number or removes the oldest rows to stay under MAX_LOGS before
 * inserting. createCallLogData builds the columns both paths share; only the insert path adds line
 * type, call identifiers and the expiry flag. getDuplicateId and searchContacsName use Receiver's
 * static context rather than a passed one.
 */
package com.solvario.a1mobile.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import com.solvario.a1mobile.receiver.Receiver;
import com.solvario.a1mobile.util.LogWrapper;

import java.util.ArrayList;
import java.util.Arrays;

public class PhoneDataManager {
    public static final int LABEL_IDX = 0; /* ラベル(TITLE)ID */
    public static final int NAME_IDX = 1; /* 名前(NUMBER)ID */
    public static final int CALL_KEY_IDX = 2;/* コールキーID */

    private static final String tag = "PhoneDataManager";
    /**
     * addCallLog rejects a duration in data[4] below this value, so with zero only negative
     * durations fail.
     */
    private static final long MIN_DURATION = 0;
    /**
     * Row cap for the extended call log; addCallLog deletes the oldest rows before an insert so
     * the table holds at most this many afterwards.
     */
    private static final int MAX_LOGS = 100;

    /* 回線種別 */
    public static final int VAL_INTERNAL_NA = 1;
    /**
     * The _NA values match the line-type codes accepted in data[8] (0 to 3); get_conv_calltype
     * maps each one to its _JA partner, which is the value stored in LineType.
     */
    public static final int VAL_INTERNAL_JA = 1;
    public static final int VAL_OUTSIDE_NA = 0;
    public static final int VAL_OUTSIDE_JA = 2;
    public static final int VAL_PBX_NA = 2;
    public static final int VAL_PBX_JA = 3;
    public static final int VAL_VOIP_NA = 3;
    public static final int VAL_VOIP_JA = 4;


    /* 通話ログ種別 */
    public static final int VAL_NONE = 0;
    /**
     * Together with 1, 2 and 4, these are the call types addCallLog accepts in data[7]; type 3 is
     * accepted only when log is 1.
     */
    public static final int VAL_ABSENCE_RESP = 5;
    public static final int VAL_NONE_RESP = 6;
    public static final int VAL_OTHER_RESP = 4;



    /**
     * 電話番号に一致する連絡先の表示名を取得する
     * @param data 電話番号
     */
    public String getCachedName(Context mContext, String data) {
        LogWrapper.i(10, tag, "getCachedName data=" + data);
        String displayName = null;

        if (null == mContext) {
            LogWrapper.e(10, tag, "getCachedName does not exist context");
            return null;
        }

        // Column order matters: the loop reads the number at index 0 and the display name at index
        // 1.
        String[] projection = {
                PhoneLookup.NUMBER,
                PhoneLookup.DISPLAY_NAME
        };

        try {
            Uri lookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(data));
            Cursor cursor = mContext.getContentResolver().query(lookupUri, projection, null, null, null);

            if (null != cursor)
            {
                for (boolean isExists = cursor.moveToFirst(); isExists; isExists = cursor.moveToNext()) {
                    String number = cursor.getString(0);
                    // The contact's stored number is normalised with ignHatid before the exact
                    // comparison, so data must already be in that reduced form to match; for
                    // example a stored "03-1234" matches only data "031234".
                    if (!TextUtils.isEmpty(number) && ignHatid(number).equals(data)) {

                        displayName = cursor.getString(1);
                        break;
                    }
                    LogWrapper.d(10, tag, "getCachedName name=" + displayName);
                }
                cursor.close();
            }
        } catch (IllegalArgumentException e) {
            LogWrapper.e(10, tag, "getCachedName IllegalArgumentException : " + e.toString());
        }
        // Null when the context is missing, no row matches, or the lookup URI is rejected with
        // IllegalArgumentException.
        return displayName;
    }

    /**
     * 通話ログ追加
     * @param mContext コンテキスト
     * @param log ログ種別
     * @param data 登録する通話ログの項目
     */
    public int addCallLog(Context mContext, int log, String[] data) {
        LogWrapper.i(10, tag, "addCallLog context=" + mContext + ", log=" + log);

        if (null == mContext) {
            LogWrapper.e(10, tag, "addCallLog does not exist context");
            return -1;
        }
        // Fields used below: 0 name, 1 number label, 2 number type, 3 date in seconds, 4 duration,
        // 5 new flag, 6 number, 7 call type, 8 line type, 9 call id, 10 call key.
        if (data.length < 11) {
            LogWrapper.e(10, tag, "addCallLog is not calllog data");
            return -1;
        }


        // The number is captured before the fallback below, so the duplicate lookup uses the
        // caller's original number, which may be empty and then matches on date alone.
        String info = data[6];
        if (TextUtils.isEmpty(data[6])) {
            if (TextUtils.isEmpty(data[0])) {
                LogWrapper.e(10, tag, "addCallLog num and name null or 0-length");
                return -1;
            }
            // Writes the name into the caller's array as the number, so createCallLogData stores
            // the name in the number column.
            data[6] = data[0];
        }

        try {
            int type = Integer.parseInt(data[7]);
            if (type == 4
                    || type == PhoneDataManager.VAL_ABSENCE_RESP
                    || type == PhoneDataManager.VAL_NONE_RESP
                    || type == 2
                    || type == 1
             ) {
                /* 条件通過 */
            } else if (log == 1 && type == 3
                   ) {
                /* 条件通過 */
            } else {
                LogWrapper.e(10, tag, "addCallLog : Type don't expected");
                return -1;
            }
        } catch (NumberFormatException e) {
            LogWrapper.e(10, tag, "addCallLog : Type invalid");
            return -1;
        }

        // Despite the variable name, this checks the duration field data[4], not the date.
        try {
            long date = Long.parseLong(data[4]);
            if (date < PhoneDataManager.MIN_DURATION) {
                LogWrapper.e(10, tag, "addCallLog : Duration too short");
                return -1;
            }
        } catch (NumberFormatException e) {
            LogWrapper.e(10, tag, "addCallLog : Duration invalid");
            return -1;
        }

        try {
            int lineType = Integer.parseInt(data[8]);
            if (lineType < 0 || 3 < lineType) {
                LogWrapper.e(10, tag, "addCallLog : line type illigal line_type="+lineType);
                return -1;
            }
        } catch (NumberFormatException e) {
            LogWrapper.e(10, tag, "addCallLog : line_Type invalid");
            return -1;
        }

        String callId = data[9];
        if (TextUtils.isEmpty(callId)) {
            LogWrapper.e(10, tag, "addCallLog : call_id invalid");
            return -1;
        }

        String callKey = data[10];
        if (TextUtils.isEmpty(callKey)) {
            LogWrapper.e(10, tag, "addCallLog : callkey invalid");
            return -1;
        }

        long _id = 0; /* 重複する通話ログ無し（新規挿入）*/
        boolean isDuplicate = false; /* 重複なし */
        // Outgoing calls (type 2) never look for a duplicate and always insert a new row.
        if (2 != Integer.parseInt(data[7])) {
            /* 発信以外は対象 */
            _id = getDuplicateId(info, data[3]);
            if (0 != _id) {
                LogWrapper.i(10, tag, "addCallLog : duplicate id=" + _id);
                isDuplicate = true;
            }
        }

        ContentValues values = createCallLogData(log, data);

        String[] callLogProjection = { "_id", "type" };

        // The update writes only the columns from createCallLogData, so LineType, CallId, CallKey
        // and ExpFlg of the existing row stay unchanged.
        if (isDuplicate) {
            /* 同一の通話ログがある場合は情報上書き */
        	mContext.getContentResolver().update(ExtCallLog.CONTENT_URI, values, "_ID=?", new String[] { String.valueOf(_id) });
        	return 0;
        }

        /* 新たな通話ログ挿入とDBの最大件数確認 */
        Cursor cursor = mContext.getContentResolver().query(ExtCallLog.CONTENT_URI, callLogProjection, null, null, "date asc");
        if(cursor != null) {
            int cnt = cursor.getCount();
            if(cnt >= MAX_LOGS) {
                /* 超えた件数分削除（古い順） */
                int loop = cnt - MAX_LOGS + 1;
                String where;
                for(int i=0; i<loop; i++) {
                	if(cursor.moveToPosition(i)) {
                        where = "_id IN (" + cursor.getLong(0) + ")";
                        mContext.getContentResolver().delete(ExtCallLog.CONTENT_URI, where, null);
                	}
                }
            }
            cursor.close();
        }

        // Safe to parse again here because the range check above already accepted data[8] as 0 to
        // 3.
        values.put("LineType", get_conv_calltype(Integer.parseInt(data[8])));
        values.put("CallId",	callId);
        values.put("CallKey",	callKey);
        values.put("ExpFlg",	0);	/* 初期は期限切れ”無し” */

    	Uri ret = mContext.getContentResolver().insert(ExtCallLog.CONTENT_URI, values);

        LogWrapper.i(10, tag, "addCallLog : calllog id="+ContentUris.parseId(ret));

    	return 0;
    }

    /**
     * 通話ログ値設定
     * log ログ種別
     * data 登録する通話ログの項目
     */
    private ContentValues createCallLogData(int log, String[] data) {
        LogWrapper.i(10, tag, "createCallLogData log=" + log);
        // Parsing here is lenient: a missing or unparseable field falls back to its default
        // instead of failing, because addCallLog has already validated the fields it depends on.
        ContentValues values = new ContentValues();

        String name = data.length > 0 ? data[0] : null;
        String info = data.length > 1 ? data[1] : null;
        int ntype = 0;
        long date = 0L;
        long duration = 0L;
        int isnew = 1;
        String number = null;
        int type = 0;

        if (data.length > 2) {
            try {
                ntype = Integer.parseInt(data[2]);
            }
            catch (NumberFormatException e) {
                ntype = 0;
            }
        }

        /* 時間（秒） */
        if (data.length > 3) {
            try {
                // Seconds become milliseconds, for example 1500 becomes 1500000; getDuplicateId
                // relies on this scaling when it appends "000".
                date = Long.parseLong(data[3]) * 1000;	/* date(ミリ秒） */
            }
            catch (NumberFormatException e) {
                date = 0;
            }
        }

        /* 通話時間-秒 */
        if (data.length > 4) {
            try {
                duration = Long.parseLong(data[4]);
            }
            catch (NumberFormatException e) {
                duration = 0;
            }

        }

        if (data.length > 5) {
            try {
                // On a parse failure isnew keeps its default of 1 and the call is recorded as new.
                isnew = Integer.parseInt(data[5]);
            }
            catch (NumberFormatException e) {}

        }

        if (data.length > 6)
            number = data[6];

        if (data.length > 7)
            try {
                type = Integer.parseInt(data[7]);
            }
            catch (NumberFormatException e){
                type = 0;
            }

        // Overrides whatever data[5] held, so type 3 rows are never marked new.
        if (3 == type)
            isnew = 0;	/* 応答無しなら”NEW”は”0”固定とする */
        values.put("name", name);
        values.put("numberlabel", info);
        values.put("numbertype", Integer.valueOf(ntype));
        values.put("date", Long.valueOf(date));
        values.put("duration", Long.valueOf(duration));
        values.put("new", Integer.valueOf(isnew));
        values.put("number", number);
        values.put("type", Integer.valueOf(type));

        return values;

    }

    /**
     * 回線種別変換
     */
    private int get_conv_calltype(int type) {
        LogWrapper.i(10, tag, "get_conv_calltype type=" + type);
        // Stays 0 for any code outside 0 to 3, after logging the bad value.
        int ret = 0;
        switch (type) {
        case 0:
            ret = VAL_OUTSIDE_JA;
            break;
        case 1:
            ret = VAL_INTERNAL_JA;
            break;
        case 2:
            ret = VAL_PBX_JA;
            break;
        case 3:
            ret = VAL_VOIP_JA;
            break;
        default:
            LogWrapper.e(10, tag, "get_conv_calltype illigal type=" + type);
            break;
        }
        return ret;
    }

    /**
     * 名前取得
     * @param data 番号
     */
    public String getContactsName(Context mContext, String data) {
        LogWrapper.i(10, tag, "getContactsName data=" + data);
        String name = null;

        if (null == mContext) {
            LogWrapper.e(10, tag, "getContactsName does not exist context");
            return null;
        }

        // An empty number returns null without querying the provider.
        if (TextUtils.isEmpty(data)) {
            return name;
        }

        // If the exact number has no contact, the trailing '#' is toggled and the lookup tried
        // once more: "123#" retries as "123", while "123" retries as "123#".
        name = getCachedName(mContext, data);
        if (TextUtils.isEmpty(name)) {
            if ("#".equals(data.substring(data.length() - 1))) {
                name = getCachedName(mContext, data.substring(0, data.length() - 1));
            } else {
                name = getCachedName(mContext, data+"#");
            }
        }
        return name;
    }

    /**
     * 登録済の電話番号から名前を検索する。
     *
     * @param telno 電話番号
     * @return 名前(登録されている場合)。それ以外は空文字。
     */
    public static String searchContacsName (String telno) {
        // Only the first character is checked, and it must be a digit or '+'; a number starting
        // with '*' or '#' returns an empty string without any lookup.
        if (!chkHatNum(telno.substring(0,1))) {
            return "";
        }
        // Reducing the number here gives getCachedName the normalised form its exact comparison
        // needs.
        String searchNumber = ignHatid(telno);
        if (TextUtils.isEmpty(searchNumber)) {
            return "";
        }

        String name = "";
        PhoneDataManager mData = new PhoneDataManager();
        name = mData.getContactsName(Receiver.mContext, searchNumber);
        // A null result from the lookup is turned into an empty string, so callers never receive
        // null.
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return name;
    }

    /**
     * 文字が指定の数値リストに含まれているかチェックする。
     *
     * @param chk チェックする文字
     * @return true :リストに存在する。 false:リストに存在しない。
     */
    private static boolean chkHatNum (String chk) {
        boolean ret = false;
        // The argument must be exactly one character long to match; longer strings always return
        // false.
        String chkStr[] = {"0","1","2","3","4","5","6","7","8","9","+"};
        ret = Arrays.asList(chkStr).contains(chk);

        return ret;
    }

    /**
     * 文字列から指定の記号以外を除いた文字列を取得する。
     *
     * @param data 文字列
     * @return 指定の記号以外を除いた文字列
     */
    public static String ignHatid (String data) {
        StringBuilder sb = new StringBuilder();
        // Every other character, such as spaces, hyphens or parentheses, is dropped; for example
        // "+81 (3) 1234-5678" becomes "+81312345678".
        String idHat[] = {"0","1","2","3","4","5","6","7","8","9","+","*","#"};

        for (int i = 0; i < data.length(); i++) {
            String c = data.substring(i, i+1);
            if (Arrays.asList(idHat).contains(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 同じ番号、同じ時刻のデータが存在する場合にIDを取得する。
     *
     * @param number 番号
     * @param calldate 日付
     * @return  ID or 0
     */
    public int getDuplicateId(String number, String calldate) {
        int id = 0;
        String selection = "";

        // Without a date no duplicate can be identified, so 0 is returned, which addCallLog treats
        // as no duplicate.
        if (TextUtils.isEmpty(calldate)) {
            return id;
        } else {
            selection = "date=?";
        }

        ArrayList<String> list = new ArrayList<String>();
        // Appending "000" turns the seconds string into the millisecond value that
        // createCallLogData stores, so "1500" matches a stored date of 1500000.
        list.add(calldate + "000");

        // With an empty number only the date is compared, so any row at that date counts as a
        // duplicate.
        if (!TextUtils.isEmpty(number)) {
            selection += " and number=?";
            list.add(number);
        }

        String[] selectionArgs = new String[list.size()];
        list.toArray(selectionArgs);

        try {
            Cursor cursor = Receiver.mContext.getContentResolver().query(ExtCallLog.CONTENT_URI, null, selection, selectionArgs, null);
            if (null != cursor) {
                // Only the first matching row's id is used, even if several rows have the same
                // date and number.
                if (cursor.moveToFirst()) {
                    id = cursor.getInt(cursor.getColumnIndex("_id"));
                } else {
                    id = 0;
                }
                cursor.close();
            }
        } catch (IllegalArgumentException e) {
            LogWrapper.e(10, tag, "getCachedName IllegalArgumentException : " + e.toString());
        }
        return id;
    }
}

/* end of file */
