/*
 * Measures and empties the app's internal and external cache folders. getTotalCacheSize adds up
 * the sizes of all files in both folders, walking subfolders, and turns the byte count into a
 * short text with a unit. clearAllCache deletes everything inside both folders, walking
 * subfolders, but leaves the two folders in place. All methods are static and share no state.
 */
package com.almetor.soubaobao.other;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * desc   : 应用缓存管理
 * The app's cache is its internal and external cache folders.
 */
public final class CacheDataManager {

    private CacheDataManager() {
    }

    /** 获取缓存大小, formatted like "0K", "12.5KB" or "3.2MB". */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir can return null when shared storage is unavailable; getFolderSize
        // counts a null folder as 0 bytes.
        size += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    /** 清除缓存: deletes everything inside both cache folders. */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A subfolder is emptied first so the delete below can remove it, since
                // File.delete does not remove a folder that still holds files.
                deleteContents(child);
            }
            child.delete();
        }
    }

    /** 获取文件大小 (bytes), the folder's files counted recursively; 0 for null. */
    private static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** 格式化单位 */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Anything under 1024 bytes, including an empty cache, shows as "0K".
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        // Each step divides by 1024, so the unit changes at each power of 1024: 1572864 bytes
        // gives 1536 KB, then 1.5 MB, shown as "1.50MB".
        if (megaByte < 1) {
            return format(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return format(megaByte) + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return format(gigaByte) + "GB";
        }
        return format(teraBytes) + "TB";
    }

    private static String format(double value) {
        // Building the BigDecimal from Double.toString rounds the printed decimal rather than the
        // double's binary value. setScale(2) always keeps two places, so 12.5 becomes "12.50".
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
