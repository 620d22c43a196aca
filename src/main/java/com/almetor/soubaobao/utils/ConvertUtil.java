package com.almetor.soubaobao.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * desc   : 时间转换
 */
public final class ConvertUtil {

    private ConvertUtil() {
    }

    /** 时间戳（秒）转 "yyyy-MM-dd HH:mm" in the device's time zone, e.g. "1655259413" → "2022-06-15 10:16" in China. */
    public static String timet(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date(Long.parseLong(time) * 1000L));
    }
}
