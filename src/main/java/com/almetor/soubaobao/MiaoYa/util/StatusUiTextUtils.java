package com.almetor.soubaobao.MiaoYa.util;

import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * desc   : 魅族、小米系统的状态栏字体颜色
 * Before Android 6 only Flyme (Meizu) and MIUI (Xiaomi) can draw dark status bar text, each
 * through its own window flags. On other systems these flags do not exist and nothing changes.
 */
public final class StatusUiTextUtils {

    private StatusUiTextUtils() {
    }

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     *
     * @return true when this is Flyme and the flag was set
     */
    public static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        try {
            WindowManager.LayoutParams params = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(params);
            meizuFlags.setInt(params, dark ? value | bit : value & ~bit);
            window.setAttributes(params);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 设置状态栏字体图标为深色，需要 MIUI V6 以上
     *
     * @return true when this is MIUI and the flag was set
     */
    public static boolean MIUISetStatusBarLightMode(Window window, boolean dark) {
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
