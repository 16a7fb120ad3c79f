/*
 * Wraps android.util.Log with one shared level filter and a fixed message layout, and also appends
 * error lines to rotating files in the app's private storage. Each level method compares the
 * static LEVEL with its own constant, builds the text from getModeStr, the caller's position and
 * getThreadName, and picks the tag form by whether BASE_TAG is null. outputError stamps a line
 * with time from NativeIf and appends it to currentFile, which getCurrentFile resolves. It then
 * calls rotateFile, which may switch currentFile to a new file and prune old ones. All state is
 * static, and outputError does nothing until setApplication has been called.
 */
package com.solvario.a1mobile.util;

import android.app.Application;
import android.util.Log;

import com.solvario.a1mobile.receiver.NativeIf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * ログ操作クラス
 */
public class LogWrapper {

    //アプリケーション
    private static Application APPLICATION;

    //基本TAG
    private static String BASE_TAG = "com.solvario.a1mobile";

    //ログレベル
    private static int LEVEL = 4;

    // MainActivity処理の場合
    public static final int TYPE_MAIN = 10;

    // 設定処理の場合
    public static final int TYPE_SETTING = 20;

    // ネイティブ呼出関数実行完了コールバック関数処理の場合
    public static final int TYPE_FROM_NATIVE = 30;

    // ネイティブ呼出関数実行の場合
    public static final int TYPE_TO_NATIVE = 40;

    //logレベル
    public static final int VERBOSE = 2;
    /**
     * Values equal the android.util.Log priority constants of the same names. A level method logs
     * only when LEVEL is at most its constant, so the default LEVEL 4 lets i, w and e through and
     * drops v and d, while setLevel(7) silences every method here.
     */
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;

    //ログフォルダ名
    public static final String LOG_FILE_FOLDER = "err";

    //ログファイル最大サイズ
    public static final long LOG_MAX_SIZE = 1 * 1024 * 1024;

    //ログファイル最大数
    public static final int LOG_MAX_FILE = 2;

    //現在保存中のログファイル
    private static File currentFile;

    // MainActivity処理のログ識別文字
    private static final String STR_MAIN = "[Main] ";

    // 設定処理のログ識別文字
    private static final String STR_SETTING = "[Setting] ";

    // ネイティブ呼出関数実行完了コールバック関数処理のログ識別文字
    private static final String STR_FROM_NATIVE = "[FromNative] ";

    // ネイティブ呼出関数実行のログ識別文字
    private static final String STR_TO_NATIVE = "[ToNative] ";

    // 不明のログ識別文字
    private static final String STR_UNKNOWN = "[unknown] ";

    //ログファイルのフィルター
    public static FilenameFilter FILTER = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            // Pattern.matches needs the whole name to match, and the trailing .* accepts any
            // suffix, so every name beginning with a1mobile_err_ counts as a log file both for the
            // current-file lookup and for the pruning in rotateFile.
            return Pattern.matches("^a1mobile_err_.*", name);
        }
    };

    /**
     * BASE_TAGを設定する
     * @param applicationName ログに表示される名前
     */
    public static void setApplicationName(String applicationName) {
        // Null is accepted. The level methods then use the prefix, position and thread as the tag,
        // and the IOException handler in outputError logs nothing.
        BASE_TAG = applicationName;
    }

    /**
     * ライブラリー自身のBASE_TAGを取得する
     * @return ライブラリー自身のBASE_TAG
     */
    public static String getApplicationName() {
        return BASE_TAG;
    }

    /**
     * ログレベルを設定する
     * @param logLevel ログレベル
     */
    public static void setLevel(int logLevel) {
        // No range check: any value of 2 or below enables every level, and any value above 6
        // disables all of them.
        LEVEL = logLevel;
    }

    /**
     * ログレベルを取得する
     * @return ログレベル
     */
    public static int getLevel() {
        return  LEVEL;
    }

    /**
     * アプリケーションを設定する
     * @param application アプリケーション
     */
    public static void setApplication(Application application) {
        // Until this is called with a non-null value, outputError returns at once and writes no
        // file, since both getCurrentFile and rotateFile take getFilesDir from it.
        APPLICATION = application;
    }

    /**
     * Verboseログが有効かどうかを返す
     * @return Verboseが有効であるか
     */
    public static boolean isVerboseEnabled() {
        return LEVEL <= VERBOSE;
    }

    /**
     * verboseログはあるとき
     *
     * @param processing 処理区分 該当はTYPE_MAINとTYPE_SETTINGとTYPE_FROM_NATIVEとTYPE_TO_NATIVE
     * @param position 関数名称
     * @param message ログ内容
     */
    public static void v(
            int processing,
            String position,
            String message) {
        // ログレベルは「VERBOSE（2）」の場合だけ、ログを表示する
        if (isVerboseEnabled()) {
            // With a tag, the whole prefix goes into the message: TYPE_MAIN, position init, thread
            // main and message ok give [Main] init [main] : ok, because getThreadName pads the
            // bracketed name with a space on each side.
            if (BASE_TAG != null) {
                Log.v(BASE_TAG, getModeStr(processing) + position + getThreadName() + ": " + message);
            } else {
                // Without a tag, the prefix itself becomes the tag, here [Main] init [main] with
                // its trailing space, and the message is passed unchanged.
                Log.v(getModeStr(processing) + position + getThreadName(), message);
            }
        }
    }

    /**
     * verboseログはあるとき
     *
     * @param processing 処理区分 該当はTYPE_MAINとTYPE_SETTINGとTYPE_FROM_NATIVEとTYPE_TO_NATIVE
     * @param position 関数名称
     * @param message ログ内容
     * @param throwable 例外
     */
    public static void v(
            int processing,
            String position,
            String message,
            Throwable throwable) {
        // ログレベルは「VERBOSE（2）」の場合だけ、ログを表示する
        if (isVerboseEnabled()) {
            if (BASE_TAG != null) {
                // Same layout as the three-argument overload; the throwable is handed to Log,
                // which appends its stack trace to the entry.
                Log.v(BASE_TAG, getModeStr(processing) + position + getThreadName() + ": " + message, throwable);
            } else {
                Log.v(getModeStr(processing) + position + getThreadName(), message, throwable);
            }
        }
    }

    /**
     * Debugログが有効かどうかを返す
     * @return Debugが有効であるか
     */
    public static boolean isDebugEnabled() {
        return LEVEL <= DEBUG;
    }

    /**
     * debugログはあるとき
     *
     * @param processing 処理区分 該当はTYPE_MAINとTYPE_SETTINGとTYPE_FROM_NATIVEとTYPE_TO_NATIVE
     * @param position 関数名称
     * @param message ログ内容
     */
    public static void d(
            int processing,
            String position,
            String message) {
        // ログレベルは「VERBOSE（2）」もしくは「DEBUG（3）」の場合だけ、ログを表示する
        if (isDebugEnabled()) {
            if (BASE_TAG != null) {
                Log.d(BASE_TAG, getModeStr(processing) + position + getThreadName() + ": " + message);
            } else {
                Log.d(getModeStr(processing) + position + getThreadName(), message);
            }
        }
    }

    /**
     * debugログはあるとき
     *
     * @param processing 処理区分 該当はTYPE_MAINとTYPE_SETTINGとTYPE_FROM_NATIVEとTYPE_TO_NATIVE
     * @param position 関数名称
     * @param message ログ内容
     * @param throwable 例外
     */
    public static void d(
            int processing,
            String position,
            String message,
            Throwable throwable) {
        // ログレベルは「VERBOSE（2）」もしくは「DEBUG（3）」の場合だけ、ログを表示する
        if (isDebugEnabled()) {
            if (BASE_TAG != null) {
                Log.d(BASE_TAG, getModeStr(processing) + position + getThreadName() + ": " + message, throwable);
            } else {
                Log.d(getModeStr(processing) + position + getThreadName(), message, throwable);
            }
        }
    }

    /**
     * Infoログが有効かどうかを返す
     * @return Infoが有効であるか
     */
    public static boolean isInfoEnabled() {
        return LEVEL <= INFO;
    }

    /**
     * infoログはあるとき
     *
     * @param processing 処理区分 該当はTYPE_MAINとTYPE_SETTINGとTYPE_FROM_NATIVEとTYPE_TO_NATIVE
     * @param position 関数名称
     * @param message ログ内容
     */
    public static void i(
            int processing,
            String position,
            String message) {
        // ログレベルは「VERBOSE（2）」～「INFO（4）」の場合だけ、ログを表示する
        if (isInfoEnabled()) {
            if (BASE_TAG != null) {
                Log.i(BASE_TAG, getModeStr(processing) + position + getThreadName() + ": " + message);
            } else {
                Log.i(getModeStr(processing) + position + getThreadName(), message);
            }
        }
    }

    /**
     * infoログはあるとき
     *
     * @param processing 処理区分 該当はTYPE_MAINとTYPE_SETTINGとTYPE_FROM_NATIVEとTYPE_TO_NATIVE
     * @param position 関数名称
     * @param message ログ内容
     * @param throwable 例外
     */
    public static void i(
            int processing,
            String position,
            String message,
            Throwable throwable) {
        // ログレベルは「VERBOSE（2）」～「INFO（4）」の場合だけ、ログを表示する
        if (isInfoEnabled()) {
            if (BASE_TAG != null) {
                Log.i(BASE_TAG, getModeStr(processing) + position + getThreadName() + ": " + message, throwable);
            } else {
                Log.i(getModeStr(processing) + position + getThreadName(), message, throwable);
            }
        }
    }

    /**
     * Warnログが有効かどうかを返す
     * @return Warnが有効であるか
     */
    public static boolean isWarnEnabled() {
        return LEVEL <= WARN;
    }

    /**
     * warnログはあるとき
     *
     * @param processing 処理区分 該当はTYPE_MAINとTYPE_SETTINGとTYPE_FROM_NATIVEとTYPE_TO_NATIVE
     * @param position 関数名称
     * @param message ログ内容
     */
    public static void w(
            int processing,
            String position,
            String message) {
        // ログレベルは「VERBOSE（2）」～「INFO（4）」～「WARN（5）」の場合だけ、ログを表示する
        if (isWarnEnabled()){
            if (BASE_TAG != null) {
                Log.w(BASE_TAG, getModeStr(processing) + position + getThreadName() + ": " + message);
            } else {
                Log.w(getModeStr(processing) + position + getThreadName(), message);
            }
        }
    }

    /**
     * warnログはあるとき
     *
     * @param processing 処理区分 該当はTYPE_MAINとTYPE_SETTINGとTYPE_FROM_NATIVEとTYPE_TO_NATIVE
     * @param position 関数名称
     * @param message ログ内容
     * @param throwable 例外
     */
    public static void w(
            int processing,
            String position,
            String message,
            Throwable throwable) {
        // ログレベルは「VERBOSE（2）」～「INFO（4）」～「WARN（5）」の場合だけ、ログを表示する
        if (isWarnEnabled()){
            if (BASE_TAG != null){
                Log.w(BASE_TAG, getModeStr(processing) + position + getThreadName() + ": " + message, throwable);
            } else {
                Log.w(getModeStr(processing) + position + getThreadName(), message, throwable);
            }
        }
    }

    /**
     * Errorログが有効かどうかを返す
     * @return Errorが有効であるか
     */
    public static boolean isErrorEnabled() {
        return LEVEL <= ERROR;
    }

    /**
     * errorログはあるとき
     *
     * @param processing 処理区分 該当はTYPE_MAINとTYPE_SETTINGとTYPE_FROM_NATIVEとTYPE_TO_NATIVE
     * @param position 関数名称
     * @param message ログ内容
     */
    public static void e(
            int processing,
            String position,
            String message) {
        // ログレベルは「VERBOSE」～「INFO」～「WARN」～「ERROR（6）」の場合だけ、ログを表示する
        if (isErrorEnabled()) {
            if (BASE_TAG != null) {
                Log.e(BASE_TAG, getModeStr(processing) + position + getThreadName() + ": " + message);
            } else {
                Log.e(getModeStr(processing) + position + getThreadName(), message);
            }
        }
    }

    /**
     * errorログはあるとき
     *
     * @param processing 処理区分 該当はTYPE_MAINとTYPE_SETTINGとTYPE_FROM_NATIVEとTYPE_TO_NATIVE
     * @param position 関数名称
     * @param message ログ内容
     * @param throwable 例外
     */
    public static void e(
            int processing,
            String position,
            String message,
            Throwable throwable) {
        // ログレベルは「VERBOSE」～「INFO」～「WARN」～「ERROR（6）」の場合だけ、ログを表示する
        if (isErrorEnabled()) {
            if (BASE_TAG != null) {
                Log.e(BASE_TAG, getModeStr(processing) + position + getThreadName() + ": " + message, throwable);
            } else {
                Log.e(getModeStr(processing) + position + getThreadName(), message, throwable);
            }
        }
    }

    /**
     * スレッド名取得
     * @return []で囲われたスレッド名
     */
    private static String getThreadName() {
        // Read on every call, so each entry shows the thread that actually logged it; the
        // surrounding spaces separate it from the position and the colon.
        return " [" + Thread.currentThread().getName() + "] ";
    }

    /**
     * エラーをログファイルに出力する
     * @param processing 処理区分
     * @param position 関数名称
     * @param message エラーメッセージ
     */
    public static void outputError(
            int processing,
            String position,
            String message) {

        //Applicationが設定されていない場合は何もしない
        if (APPLICATION == null) {
            // Without an Application the message is dropped entirely; it is not sent to logcat
            // either.
            return;
        }

        //保存先ファイルが設定されていない場合は取得する
        if (currentFile == null) {
            // Resolved lazily on the first call and cached in the static field, so later calls
            // skip the directory listing.
            currentFile = getCurrentFile();
        } else {
            //存在しなくなったと認定し、取得する
            if (!currentFile.exists()) {
                // If the cached file was deleted, the folder is listed again, which picks the
                // remaining file that sorts last or names a new one.
                currentFile = getCurrentFile();
            }
        }

        FileOutputStream fos = null;
        // The stream opens currentFile in append mode, creating it if absent, which is how a fresh
        // name from getCurrentFile first becomes a file. It is opened before the line is built, so
        // the finally block closes it even if building fails.
        try {
            //ファイルに追記
            fos = new FileOutputStream(currentFile, true);
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            // The time comes from NativeIf, not the device clock. A parse failure there throws a
            // runtime exception that the IOException handler does not catch, so it reaches the
            // caller, though the stream is still closed.
            sb.append(getSystemTimeString());
            sb.append("]");
            sb.append(getModeStr(processing));
            sb.append(position);
            sb.append(getThreadName());
            sb.append(": ");
            sb.append(message);
            sb.append("\n");
            // The bytes use the platform default charset. rotateFile runs next, still inside the
            // try, so an IOException from creating a new file lands in the same handler.
            fos.write(sb.toString().getBytes());

            //ログファイルのローテーション
            rotateFile();
        } catch (IOException e) {
            if (BASE_TAG != null) {
                // Reported to logcat at error level regardless of LEVEL, and only when BASE_TAG is
                // non-null.
                Log.e(BASE_TAG, getModeStr(processing) + position + getThreadName() + ": Output error failed...", e);
            }
        } finally {
            if (fos != null) {
                try {
                    // A failure while closing is swallowed and not logged.
                    fos.close();
                } catch (IOException e2) {
                    //何もしない
                }
            }
        }
    }

    /**
     * 保存先フォルダ内の最新のログファイルを、なければ新しいファイルを取得する
     * @return 保存対象ファイル
     */
    private static File getCurrentFile() {
        // Returns the matching name that sorts last, or a new dated name when none exists. That
        // new name is not created on disk here; the append stream in outputError creates it.
        File rtn;

        //保存先フォルダ
        File errFolder = new File(APPLICATION.getFilesDir(), LOG_FILE_FOLDER);
        if (!errFolder.exists()) {
            errFolder.mkdir();
        }

        String[] files = errFolder.list(FILTER);
        if (files.length > 0) {
            List<String> list = new ArrayList<>();
            for (String file : files) {
                list.add(file);
            }
            // Plain String ordering decides which file is current: the last name in lexicographic
            // order is taken.
            Collections.sort(list);
            rtn = new File(errFolder, list.get(list.size() - 1));
        } else {
            // Built with the same prefix that FILTER looks for.
            rtn = new File(errFolder, FileUtils.createFileNameWithDate("a1mobile_err_", ".log"));
        }
        return rtn;
    }

    /**
     * ファイルのローテーション
     * 最大サイズを超えたならば新しいファイルを作る
     * ファイル数が最大を超えたなら、古いものから削除する
     */
    private static void rotateFile() throws IOException {
        //保存先フォルダ
        File errFolder = new File(APPLICATION.getFilesDir(), LOG_FILE_FOLDER);

        // The size is checked after the write, so a file can exceed LOG_MAX_SIZE (1 * 1024 * 1024
        // = 1,048,576 bytes) by up to one entry before switching. The new file is created at once;
        // a mere name would not exist, and outputError would go back to the newest file on disk.
        if (currentFile.length() >= LOG_MAX_SIZE) {
            currentFile = new File(errFolder, FileUtils.createFileNameWithDate("a1mobile_err_", ".log"));
            currentFile.createNewFile();
        }

        // The file created just above is listed too, so with LOG_MAX_FILE 2 the rotation that
        // makes a third file deletes the oldest at once.
        String[] files = errFolder.list(FILTER);
        List<String> list = new ArrayList<>();
        for (String file: files) {
            list.add(file);
        }
        // Sorting puts the lexicographically smallest names first, and the loop below removes from
        // that end.
        Collections.sort(list);

        // Example: names a, b, c give size 3, above LOG_MAX_FILE 2, so a is deleted and the loop
        // stops at size 2. The list shrinks even when delete returns false, so the loop always
        // ends.
        while (list.size() > LOG_MAX_FILE) {
            File file = new File(errFolder, list.get(0));
            list.remove(0);
            file.delete();
        }
    }

    /**
     * 現在日時をyyyy/MM/dd HH:mm:ss形式で表した文字列を返す
     * @return 日付文字列
     */
    private static String getTimeString() {
        // Reads the device's local time. Calendar.MONTH counts from 0, hence the +1, unlike
        // getSystemTimeString, which uses its month field as given.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // %02d pads single digits, so 5 becomes 05, while the year is printed unpadded.
        return String.format(Locale.JAPAN, "%d/%02d/%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
    }

    /**
     * ネイティブから取得した日時をyyyy/MM/dd HH:mm:ss形式で表した文字列を返す
     * @return 日付文字列
     */
    private static String getSystemTimeString() {
        // The native string is split at every single comma or whitespace character, and the first
        // six fields are read as year, month, day, hour, minute and second. Fewer fields throw
        // ArrayIndexOutOfBoundsException. A non-numeric or empty field, such as two separators in
        // a row produce, throws NumberFormatException.
        String keepAliveTime = NativeIf.getKeepAliveTimeFromJava();
        String[] splitDateTime = keepAliveTime.split("[,\\s]", 0);
        int year = Integer.parseInt(splitDateTime[0]);
        int month = Integer.parseInt(splitDateTime[1]);
        int day = Integer.parseInt(splitDateTime[2]);
        int hour = Integer.parseInt(splitDateTime[3]);
        int minute = Integer.parseInt(splitDateTime[4]);
        int second = Integer.parseInt(splitDateTime[5]);
        return String.format(Locale.JAPAN, "%d/%02d/%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
    }

    /**
     * 処理区分から文字列を取得する
     * @param processing 処理区分
     * @return 対応する文字列
     */
    private static String getModeStr(int processing){
        String strMode;

        // Any code other than the four TYPE_ constants, including 0, maps to the [unknown] prefix
        // instead of failing.
        switch (processing) {
        case LogWrapper.TYPE_MAIN:
            strMode = STR_MAIN;
            break;
        case LogWrapper.TYPE_SETTING:
            strMode = STR_SETTING;
            break;
        case LogWrapper.TYPE_FROM_NATIVE:
            strMode = STR_FROM_NATIVE;
            break;
        case LogWrapper.TYPE_TO_NATIVE:
            strMode = STR_TO_NATIVE;
            break;
        default:
            strMode = STR_UNKNOWN;
            break;
        }

        return strMode;
    }
}
