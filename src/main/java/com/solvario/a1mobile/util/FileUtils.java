package com.solvario.a1mobile.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ファイル操作クラス
 */
public class FileUtils {

    /**
     * 現在日時を含むファイル名を作成する
     * @param prefix ファイル名の先頭
     * @param ext 拡張子(".log"のようにドットを含む)
     * @return prefix + yyyyMMddHHmmssSSS + ext
     */
    public static String createFileNameWithDate(String prefix, String ext) {
        // The fixed-width date makes the lexical order of the names their creation order, as
        // LogWrapper's rotation expects.
        String date = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.JAPAN).format(new Date());
        return prefix + date + ext;
    }

    /**
     * ディレクトリを中身ごと削除する
     * @param dir 削除するディレクトリ
     * @return 削除できたか
     */
    public static boolean deleteDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        }
        return dir.delete();
    }
}
