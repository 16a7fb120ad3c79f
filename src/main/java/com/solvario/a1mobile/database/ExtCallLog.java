/*
 * Stores call history in its own SQLite table and serves it as a content provider. A URI with no
 * path addresses the whole table and uses the caller's selection; a URI ending in a numeric ID
 * addresses one row and ignores it. Each insert, update and delete notifies observers of the given
 * URI, and query registers its cursor for those notifications, so loaders over this data reload
 * after changes. The table is created on first database access and dropped and rebuilt when the
 * version rises.
 */
package com.solvario.a1mobile.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import com.solvario.a1mobile.util.LogWrapper;

/**
 * コール履歴DB
 *
 */
public class ExtCallLog extends ContentProvider {

    /**
     * コール履歴情報カラム
     *
     */
    public interface Columns extends BaseColumns {
        // 名前
        String NAME = "name";
        // ナンバーラベル
        String NUMBER_LABEL = "numberlabel";
        // ナンバータイプ
        String NUMBER_TYPE = "numbertype";
        // コール時間
        String DATE = "date";
        // 通話時間
        String DURATION = "duration";
        // Newフラグ
        String NEW = "new";
        // 電話番号
        String NUMBER = "number";
        // コールタイプ
        String TYPE = "type";
        // LineType
        String LINE_TYPE = "LineType";

        String CALL_ID = "CallId";

        String CALL_KEY = "CallKey";

        /**
         * Declared INTEGER in the table; CALL_ID and CALL_KEY above are TEXT.
         */
        String EXPORT_FLG = "ExpFlg";
    }

    // デバッグ用TAG
    private static final String tag = "ExtCallLog";

    // 認証名
    private static final String AUTH = ExtCallLog.class.getCanonicalName();
    // URIマッチャー
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    // データベース名
    private static final String DB_NAME = tag + ".db";
    // データベーステーブル名
    private static final String DB_TABLE = tag;
    // データベースバージョン
    private static final int DB_VERSION = 1;
    // URI(全検索)
    private static final int URI_CALL_LOG = 0;
    // URI(単一検索)
    private static final int URI_CALL_LOG_ID = 1;

    // URIマッチャの設定
    static {
        // A null path matches the bare authority for whole-table access; "#" matches one all-digit
        // segment, so only numeric IDs reach the single-row branches.
        MATCHER.addURI(AUTH, null, URI_CALL_LOG);
        MATCHER.addURI(AUTH, "#", URI_CALL_LOG_ID);
    }

    // コンテンツURI
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTH + "/");

    // SQLiteOpenHelper
    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file is opened, and created if absent, on the first
        // getReadableDatabase or getWritableDatabase call.
        mHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert does not consult the matcher, so any URI writes to the table; db.insert returns
        // -1 on failure, which then becomes the trailing segment of the returned URI.
        SQLiteDatabase db = mHelper.getWritableDatabase();

        // データベースに追加
        long id = db.insert(DB_TABLE, "", values);
        // Observers are told to reload even when the insert failed.
        getContext().getContentResolver().notifyChange(uri, null);

        // 発行されたid分のURIを付与して返す
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        SQLiteDatabase db = mHelper.getReadableDatabase();

        switch (MATCHER.match(uri)) {
            case URI_CALL_LOG:
                c = db.query(DB_TABLE, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case URI_CALL_LOG_ID:
                // The row ID comes from the URI and the caller's selection and arguments are
                // dropped; for a URI ending in /5 the filter is _id IN (5).
                c = db.query(DB_TABLE, projection, getIdQueryString(ContentUris.parseId(uri)), null, null, null, sortOrder);
                break;

            default:
                // Reached for any URI that is neither the bare authority nor one numeric segment.
                throw new IllegalArgumentException(uri + " is invalid...");
        }
        // Ties the cursor to this URI so the notifications sent by insert, update and delete
        // refresh it.
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mHelper.getWritableDatabase();

        int rows = 0;
        switch (MATCHER.match(uri)) {
            case URI_CALL_LOG:
                rows = db.update(DB_TABLE, values, selection, selectionArgs);
                break;
            case URI_CALL_LOG_ID:
                // As in query, the caller's selection is replaced by the ID filter.
                rows = db.update(DB_TABLE, values, getIdQueryString(ContentUris.parseId(uri)), null);
                break;

            default:
                throw new IllegalArgumentException(uri + " is invalid...");
        }
        // Notifies even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);

        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mHelper.getWritableDatabase();

        // Delete follows the same routing as update; rows is the number removed.
        int rows = 0;
        switch (MATCHER.match(uri)) {
            case URI_CALL_LOG:
                rows = db.delete(DB_TABLE, selection, selectionArgs);
                break;
            case URI_CALL_LOG_ID:
                rows = db.delete(DB_TABLE, getIdQueryString(ContentUris.parseId(uri)), null);
                break;

            default:
                throw new IllegalArgumentException(uri + " is invalid...");
        }
        getContext().getContentResolver().notifyChange(uri, null);

        return rows;
    }

    /**
     * ID指定の条件文を取得する
     *
     * @param id ID
     * @return sql条件文
     */
    private String getIdQueryString(long id) {
        // The ID is a long, so the condition is always a single number, as in _id IN (5).
        return Columns._ID + " IN (" + id + ")";
    }

    /**
     * Name and version are fixed, so onUpgrade runs only after DB_VERSION is raised.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper implements Columns {

        public DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LogWrapper.i(10, tag, "database create.");
            // With autoincrement, IDs of deleted rows are not reused.
            String sql = "CREATE TABLE IF NOT EXISTS " + DB_TABLE +
                    "(" + Columns._ID + " integer primary key autoincrement," +
                    Columns.NAME + " text," +
                    Columns.NUMBER_LABEL + " text," +
                    Columns.NUMBER_TYPE + " integer," +
                    Columns.DATE + " long," +
                    Columns.DURATION + " long," +
                    Columns.NEW + " integer," +
                    Columns.NUMBER + " text," +
                    Columns.TYPE + " integer," +
                    Columns.LINE_TYPE + " INTEGER," +
                    Columns.CALL_ID + " TEXT," +
                    Columns.CALL_KEY + " TEXT," +
                    Columns.EXPORT_FLG + " INTEGER" +
                    ");";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogWrapper.e(10, tag, "database upgrade.");
            // Upgrading discards every stored call record before the empty table is recreated.
            String sql = "DROP TABLE IF EXISTS " + DB_TABLE;
            db.execSQL(sql);
            onCreate(db);
        }
    }
}
