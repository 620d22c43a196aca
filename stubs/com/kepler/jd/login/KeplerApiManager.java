// Stand-in for the com.kepler.jd library (the JD Kepler SDK, not served by any registry): see README.md.
package com.kepler.jd.login;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.kepler.jd.Listener.AsyncInitListener;

/**
 * Entry point of the JD SDK. The SDK's authorisation service can't be reached, so start-up reports
 * failure to its listener on the main thread.
 */
public final class KeplerApiManager {

    private static final KeplerWebViewService WEB_VIEW_SERVICE = new KeplerWebViewService();

    private KeplerApiManager() {
    }

    public static void asyncInitSdk(Application application, String appKey, String appSecret,
                                    Object extraSettings, Object extraListener, final AsyncInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure();
            }
        });
    }

    public static KeplerWebViewService getWebViewService() {
        return WEB_VIEW_SERVICE;
    }
}
