// Stand-in for com.amap.api.maps.MapsInitializer of the AMap map SDK (its privacy calls are not in any served package): see README.md.
package com.amap.api.maps;

import android.content.Context;

/**
 * Records the privacy state the app reports to the map SDK: whether the privacy policy text holds
 * the SDK's terms, whether it was shown, and whether the user agreed.
 */
public final class MapsInitializer {

    private static boolean sPrivacyContains;
    private static boolean sPrivacyShown;
    private static boolean sPrivacyAgreed;

    private MapsInitializer() {
    }

    public static synchronized void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        sPrivacyContains = isContains;
        sPrivacyShown = isShow;
    }

    public static synchronized void updatePrivacyAgree(Context context, boolean isAgree) {
        sPrivacyAgreed = isAgree;
    }
}
