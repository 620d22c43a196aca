package com.lorretra.sdk_mrd2019;

import android.app.Application;

/**
 * Entry point of the Mrd2019 band SDK: init keeps the application for the SDK's later use.
 */
public class Lorretra {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }
}
