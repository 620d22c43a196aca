package com.almetor.soubaobao.MiaoYa.util;

import android.content.Context;

/**
 * desc   : 字符串与尺寸工具
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** dp 转 px, rounded: at density 3, 2dp is 6px. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
