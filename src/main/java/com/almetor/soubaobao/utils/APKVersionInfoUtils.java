/*
 * Reads the app's own version name from the package manager.
 */
package com.almetor.soubaobao.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * desc   : 应用版本信息
 */
public final class APKVersionInfoUtils {

    private APKVersionInfoUtils() {
    }

    /** 获取当前应用的版本名称, e.g. "1.1.5". */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 asks only for the basic package info, which already carries versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
