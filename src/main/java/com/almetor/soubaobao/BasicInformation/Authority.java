package com.almetor.soubaobao.BasicInformation;

import com.tencent.mmkv.MMKV;

/**
 * The signed-in user's details, read from the default MMKV store each time (null when absent),
 * and the shop's H5 base addresses.
 */
public final class Authority {

    /** Base of the shop's H5 pages (customer service chat); placeholder host. */
    public static final String H5URL = "https://mobile.shop.example/";

    /** Base of the H5 pages the payment returns to (quitUrl); placeholder host. */
    public static final String QUITURL = "https://mobile.shop.example/";

    private Authority() {
    }

    public static String token() {
        return MMKV.defaultMMKV().decodeString("token");
    }

    public static String phone() {
        return MMKV.defaultMMKV().decodeString("phone");
    }

    public static String uid() {
        return MMKV.defaultMMKV().decodeString("uid");
    }

    public static String nickName() {
        return MMKV.defaultMMKV().decodeString("nickname");
    }

    /** True once the user has accepted the user agreement on the splash screen. */
    public static boolean isAgree() {
        return MMKV.defaultMMKV().decodeBool("isAgree", false);
    }
}
