/*
 * Checks whether an asset exists by listing its directory and comparing each name exactly, so the
 * check is case-sensitive.
 */
package cn.quavotia.utils;

import android.content.Context;

import java.io.IOException;

public class FileUtils {

    /**
     * assets 的 dir 目录下是否有名为 fileName 的文件。
     */
    public static boolean isAssetExisted(Context context, String dir, String fileName) {
        // A directory that cannot be listed counts as not having the file: the IOException is
        // dropped and the method returns false.
        try {
            String[] names = context.getAssets().list(dir);
            if (names != null) {
                for (String name : names) {
                    if (name.equals(fileName)) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
        }
        return false;
    }
}
