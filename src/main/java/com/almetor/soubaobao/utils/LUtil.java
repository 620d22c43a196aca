package com.almetor.soubaobao.utils;

import android.util.Log;

/**
 * desc   : 日志工具
 * Error-level logging, under the tag "LUtil" unless a tag is given.
 */
public final class LUtil {

    private static final String TAG = "LUtil";

    private LUtil() {
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
