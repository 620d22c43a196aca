package com.almetor.soubaobao.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * desc   : 应用市场跳转
 */
public final class MarketUtils {

    private static final MarketUtils INSTANCE = new MarketUtils();

    private MarketUtils() {
    }

    public static MarketUtils getTools() {
        return INSTANCE;
    }

    /** Opens the app's page in the device's app market; logs when the device has no market. */
    public void startMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LUtil.e("没有应用市场-->>" + packageName);
        }
    }
}
