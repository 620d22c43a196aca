package com.almetor.soubaobao;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.almetor.soubaobao";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 125;
    public static final String VERSION_NAME = "1.1.5";
}
