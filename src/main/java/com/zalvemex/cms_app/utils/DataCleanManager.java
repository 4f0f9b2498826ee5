/*
 * Sums the bytes of all files under the internal and external cache folders and formats the total
 * with one decimal, and deletes everything inside both folders while keeping the folders
 * themselves. Both helpers treat a null folder as empty, since getExternalCacheDir can return
 * null.
 */
package com.zalvemex.cms_app.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Measures and empties the app's cache folders, the internal one and the external one.
 */
public class DataCleanManager {

    /**
     * The size of both cache folders as text with a unit, such as "0KB", "12.5KB" or "3.2MB".
     */
    public static String getTotalCacheSize(Context context) {
        // Bytes become KB first; for example 3,355,443 bytes gives 3276.8 KB, which the next step
        // turns into 3.2 MB.
        double size = (folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir())) / 1024.0;
        String unit = "KB";
        if (size >= 1024) {
            size = size / 1024;
            unit = "MB";
        }
        if (size >= 1024) {
            size = size / 1024;
            unit = "GB";
        }
        // Rounded HALF_UP to one place, then stripTrailingZeros drops a ".0" so 12.0 shows as
        // "12KB"; toPlainString keeps 100 from printing as 1E+2.
        return new BigDecimal(size).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + unit;
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            // listFiles returns null for a plain file, so such a file counts its own length.
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += folderSize(child);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            // Children are emptied first because File.delete removes only empty folders.
            child.delete();
        }
    }
}
