/*
 * Null-safe string checks and the word-to-file-name key used to match server files.
 */
package cn.quavotia.utils;

import java.util.Locale;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 单词的文件名：去掉首尾空白，转小写，字母数字以外的字符换成 "_"。
     * 例如 "Ice cream" 得到 "ice_cream"，与服务器上的 mp3/jpg 文件名一致。
     */
    public static String getAsKey(String word) {
        if (word == null) {
            return "";
        }
        // Locale.US keeps lowercasing independent of the device language; " It's OK " becomes
        // "it_s_ok", and letters outside a to z also become "_".
        return word.trim().toLowerCase(Locale.US).replaceAll("[^a-z0-9]", "_");
    }
}
