package com.almetor.soubaobao.utils;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * desc   : 屏幕尺寸与单位换算
 * Converts between px, dp and sp with the display of the Application given to init, and tells
 * the screen's size.
 */
public final class DisPlayUtils {

    private static Application sApplication;

    private DisPlayUtils() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    private static DisplayMetrics metrics() {
        return sApplication.getResources().getDisplayMetrics();
    }

    /** dp 转 px */
    public static int dip2px(int dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    /** px 转 dp */
    public static int px2dip(float px) {
        return (int) (px / metrics().density + 0.5f);
    }

    /** px 转 sp */
    public static int px2sp(float px) {
        return (int) (px / metrics().scaledDensity + 0.5f);
    }

    /** 屏幕宽度 (px) */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 屏幕高度 (px) */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 屏幕宽度 (px), from the Application given to init. */
    public static int getWidthPx() {
        return metrics().widthPixels;
    }
}
