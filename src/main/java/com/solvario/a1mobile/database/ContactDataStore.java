/*
 * Reads the device contacts for a phone-book style list. The two loader factories query the
 * contacts table, all rows or a filtered search, sorted by primary sort key; the caller hands the
 * loaded cursor to getContactListCursor, which rebuilds it in memory with a title row before each
 * group of names sharing a heading and unclassifiable names last under "Other". The detail methods
 * then look up one contact's phone numbers or photo by ID. Every method uses the static context
 * set by the constructor, so an instance must be built first.
 */
package com.solvario.a1mobile.database;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.solvario.a1mobile.util.LogWrapper;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * コンタクトデータ取得
 *
 */
public class ContactDataStore {
    // デバッグ用TAG
    private static final String TAG = "ContactDataStore";

    // タイトル行のID
    public static final long TITLE_ID = -1;

    // タイトル行のPhotoId
    public static final long TITLE_PHOTO_ID = -1;

    /**
     * Static, so all instances share it and the context of the most recently constructed instance
     * is the one every method uses.
     */
    private static Context mContext;

    public static String _ID = ContactsContract.CommonDataKinds.Phone._ID;

    public static String _DISPLAY_NAME = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;

    public static String _PHONETIC_NAME = ContactsContract.CommonDataKinds.Phone.PHONETIC_NAME;

    public static String _PHOTO_ID = ContactsContract.CommonDataKinds.Phone.PHOTO_ID;

    public static String _CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;

    public static String _NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;

    public static String _TYPE = ContactsContract.CommonDataKinds.Phone.TYPE;

    public static String _LABEL = ContactsContract.CommonDataKinds.Phone.LABEL;

    // コンタクト取得項目リスト
    public static final String[] LIST_COLUMNS = {
            _ID, _DISPLAY_NAME, _PHOTO_ID
    };

    // 個人情報取得項目リスト
    public static final String[] ITEM_COLUMNS = {
            _ID, _NUMBER, _TYPE
    };

    /**
     * Columns read by both loaders; getContactListCursor finds them by name, so dropping one makes
     * its index -1.
     */
    public static final String[] PEOPLE_PROJECTION = {
            _ID, _DISPLAY_NAME, _PHONETIC_NAME, _PHOTO_ID
    };

    /**
     * Columns read per phone row in getContactItemPhoneCursor; LABEL is needed only to name custom
     * number types.
     */
    public static final String[] PHONE_PROJECTION = {
            _NUMBER, _TYPE, _LABEL
    };

    /**
     * タイトル(ヨミガナ)の取得
     *
     * @param aPhoneticName ヨミガナ
     * @param displayName 氏名(順序:姓名)
     * @param cursor マトリックスカーソル
     * @param title タイトル文字列
     * @return タイトル
     */
    private String getTitle(String aPhoneticName, String displayName, MatrixCursor cursor, String title) {
        // The heading comes from the first character of the reading, or of the display name when
        // the reading is empty or the same as the name; with neither, the result is "Other" at
        // once.
        String titleName = null;
        // ヨミガナがある場合選択する
        if ((aPhoneticName != null && !aPhoneticName.equals("")) && !aPhoneticName.equals(displayName)) {
            titleName = aPhoneticName.substring(0, 1);
        } else {
            if (displayName != null && !displayName.equals("")) {
                titleName = displayName.substring(0, 1);
            } else {
                titleName = "Other";
                return titleName;
            }
        }

        // 全角英数を半角に変換
        titleName = Normalizer.normalize(titleName, Normalizer.Form.NFKC);

        // 変換後 半角英字の場合(小文字は大文字に変換)
        if (Pattern.matches("[A-Za-z]", titleName)) {
            // NFKC has already turned full-width Latin into ASCII, so a name starting with ｂ gives
            // "B"; the English locale keeps upper-casing free of locale rules such as Turkish
            // dotted i.
            titleName = titleName.toUpperCase(Locale.ENGLISH);

            return titleName;
        }

        // 変換後 ひらがなカタカナの場合
        if (Pattern.matches("[ぁ-んァ-ン]", titleName)) {
            // 行別に分類 それ以外はわ
            if (Pattern.matches("[ぁ-おァ-オ]", titleName)) {
                // あ
                titleName = "あ";
            } else if (Pattern.matches("[か-ごカ-ゴ]", titleName)) {
                // か
                titleName = "か";
            } else if (Pattern.matches("[さ-ぞサ-ゾ]", titleName)) {
                // さ
                titleName = "さ";
            } else if (Pattern.matches("[た-どタ-ド]", titleName)) {
                // た
                titleName = "た";
            } else if (Pattern.matches("[な-のナ-ノ]", titleName)) {
                // な
                titleName = "な";
            } else if (Pattern.matches("[は-ぽハ-ポ]", titleName)) {
                // は
                titleName = "は";
            } else if (Pattern.matches("[ま-もマ-モ]", titleName)) {
                // ま
                titleName = "ま";
            } else if (Pattern.matches("[ゃ-よャ-ヨ]", titleName)) {
                // や
                titleName = "や";
            } else if (Pattern.matches("[ら-ろラ-ロ]", titleName)) {
                // ら
                titleName = "ら";
            } else {
                // わ
                titleName = "わ";
            }

            // Each kana goes to the row of its first column, small and voiced forms included: ぎ
            // lies in か–ご and gives か, and half-width ｶ, made カ by NFKC, also gives か. Kana past
            // ろ, such as を or ん, fall to わ.
            return titleName;
        }

        // 数値の場合
        if (Pattern.matches("[0-9]", titleName)) {
            // number
            titleName = "Number";

            // Only one ASCII digit matches here; full-width １ arrives already converted by NFKC,
            // so it also gives "Number".
            return titleName;
        }

        // oth
        titleName = "Other";

        // Anything else, such as symbols, kanji or accented Latin letters, goes under "Other".
        return titleName;
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public ContactDataStore(Context context) {
        String tagName = "ContactDataStore()";

        LogWrapper.d(10, TAG, tagName);
        mContext = context;
    }

    /**
     * カーソルのロード
     *
     * @return ローダ
     */
    public Loader<Cursor> createPeopleCursorLoader() {
        // getContactListCursor relies on this sort order to keep names with the same heading next
        // to each other.
        CursorLoader loader = new CursorLoader(mContext, ContactsContract.Contacts.CONTENT_URI,
                PEOPLE_PROJECTION, null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);

        return (Loader<Cursor>) loader;
    }

    /**
     * 検索結果カーソルのロード
     *
     * @param aFilter 検索フィルタ
     * @return ローダ
     */
    public Loader<Cursor> createSearchCursorLoader(String aFilter) {
        // Uri.encode keeps spaces or slashes in the filter inside one path segment of the filter
        // URI.
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(aFilter));
        CursorLoader loader = new CursorLoader(mContext, uri,
                PEOPLE_PROJECTION, null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
        return (Loader<Cursor>) loader;
    }

    /**
     * コンタクト一覧情報の作成
     *
     * @param rawCursor コンタクトカーソル
     * @return マトリックスカーソル
     */
    public Cursor getContactListCursor(Cursor rawCursor) {
        // Null input gives null; input with no rows also gives null, because the result cursor is
        // only created once moveToFirst succeeds.
        if (rawCursor == null) {
            return null;
        }

        // カラムインデックスの取得
        int idIndex = rawCursor.getColumnIndex(_ID);
        int displayNameIndex = rawCursor.getColumnIndex(_DISPLAY_NAME);
        int phoneticNameIndex = rawCursor.getColumnIndex(_PHONETIC_NAME);
        int photoIdIndex = rawCursor.getColumnIndex(_PHOTO_ID);

        long id;
        String displayName;
        String phoneticName;
        long photoId;
        String titlename = null;

        // Parallel lists of the contacts headed "Other", in input order; othcount always equals
        // each list's size.
        ArrayList<Long> OthIdArray = new ArrayList<Long>();
        ArrayList<Long> OthPhotoIdArray = new ArrayList<Long>();
        ArrayList<String> OthDispNameArray = new ArrayList<String>();


        MatrixCursor matCursor = null;
        int othcount = 0;

        if (rawCursor.moveToFirst()) {
            matCursor = new MatrixCursor(LIST_COLUMNS);

            String backTitle = null;

            do {
                // ID取得
                id = rawCursor.getLong(idIndex);

                // 表示名取得
                displayName = rawCursor.getString(displayNameIndex);

                // ヨミガナ取得
                phoneticName = rawCursor.getString(phoneticNameIndex);

                // 写真ID
                photoId = rawCursor.getLong(photoIdIndex);

                // タイトル取得
                titlename = getTitle(phoneticName, displayName, matCursor, titlename);

                // Other rows skip the update of backTitle, so an unclassifiable name between two
                // names with the same heading does not split their group.
                if (titlename.equals("Other")) {
                    // その他
                    OthIdArray.add(id);
                    OthDispNameArray.add(displayName);
                    OthPhotoIdArray.add(photoId);
                    othcount++;

                    continue;
                }

                // 追加された初文字と ひとつ手前の初文字と違う or 初回出力
                if (!titlename.equals(backTitle)) {
                    // A title row, marked by the -1 ID and photo ID, goes in only when the heading
                    // differs from the previous classified row. Example: Alice, Andy, Bob, #1 give
                    // A-title, Alice, Andy, B-title, Bob, Other-title, #1.
                    matCursor.addRow(new Object[]{ TITLE_ID, titlename, TITLE_PHOTO_ID });
                }

                matCursor.addRow(new Object[]{ id, displayName, photoId });

                backTitle = titlename;

            } while (rawCursor.moveToNext());

            // Every "Other" contact follows one shared title row at the end, wherever it stood in
            // the input.
            if (othcount != 0) {
                // others
                matCursor.addRow(new Object[]{ TITLE_ID, "Other", TITLE_PHOTO_ID });
                for (int i = 0; i < othcount; i++) {
                    matCursor.addRow(new Object[]{ OthIdArray.get(i), OthDispNameArray.get(i), OthPhotoIdArray.get(i) });
                }
            }
        }
        return matCursor;
    }

    /**
     * コンタクト詳細カーソルの取得
     *
     * @param aUri Uri
     * @return カーソル
     */
    public Cursor getContactItemCursor(Uri aUri) {
        // Returns the provider's cursor with all columns; it may be null, and the caller must
        // close it.
        return mContext.getContentResolver().query(aUri, null, null, null, null);
    }

    /**
     * コンタクト詳細カーソルの取得
     *
     * @param aContactId コンタクトID
     * @return カーソル
     */
    public Cursor getContactItemPhoneCursor(long aContactId) {
        Cursor cursor = null;

        // The ID is a long, so the selection is a plain number comparison such as contact_id=42.
        cursor = mContext.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PHONE_PROJECTION,
                _CONTACT_ID + "=" + aContactId,
                null,
                null);

        MatrixCursor matCursor = null;
        String number, label;
        String typeText;
        // Zero-based position of each number; it fills the _ID column of the result instead of the
        // row's own ID.
        int index = 0;
        if (cursor == null) {
            return null;
        }

        if (cursor.moveToFirst()) {
            matCursor = new MatrixCursor(ITEM_COLUMNS);
            do {
                number = cursor.getString(cursor.getColumnIndex(_NUMBER));
                label = cursor.getString(cursor.getColumnIndex(_LABEL));
                int typeId = cursor.getInt(cursor.getColumnIndex(_TYPE));
                // getTypeLabel turns the type code into display text, using the stored label for a
                // custom type, so the result's TYPE column holds text, not the code.
                typeText = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(mContext.getResources(), typeId, label);

                matCursor.addRow(new Object[]{ index, number, typeText });
                index++;

            } while (cursor.moveToNext());
        }
        // The source cursor is closed once copied; with no rows it is still closed and null is
        // returned.
        cursor.close();
        return matCursor;
    }

    /**
     * コンタクト写真カーソルの取得
     *
     * @param aContactId コンタクトID
     * @return カーソル
     */
    public Cursor getPhotoCursor(long aContactId) {
        Cursor cursor = null;
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, aContactId);
        // For ID 42 this is the contacts URI followed by /42/photo.
        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        try {
            cursor = mContext.getContentResolver().query(photoUri, new String[]{ ContactsContract.Contacts.Photo.PHOTO }, null, null, null);
        } catch (Exception e) {
            return null;
        }
        return cursor;
    }
}
