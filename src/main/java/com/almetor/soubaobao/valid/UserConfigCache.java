package com.almetor.soubaobao.valid;

/** Whether a user is signed in, as the login and logout screens last set it. */
public final class UserConfigCache {

    private static boolean sLogin;

    private UserConfigCache() {
    }

    public static void setLogin(boolean login) {
        sLogin = login;
    }
}
