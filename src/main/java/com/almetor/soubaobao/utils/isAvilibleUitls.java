package com.almetor.soubaobao.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * desc   : 判断应用是否已安装
 */
public final class isAvilibleUitls {

    private isAvilibleUitls() {
    }

    /** Whether the app with this package name is installed on the device. */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
