// Stand-in for the com.kepler.jd library (the JD Kepler SDK, not served by any registry): see README.md.
package com.kepler.jd.login;

import android.content.Context;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

/**
 * Opens JD pages. The SDK is never authorised here, so every page reports that it cannot open.
 */
public class KeplerWebViewService {

    /** Status reported when the SDK cannot open the page. */
    public static final int STATUS_CANNOT_OPEN = -1;

    KeplerWebViewService() {
    }

    public void openAppWebViewPage(Context context, String url, KeplerAttachParameter attachParameter,
                                   OpenAppAction openAppAction) {
        openAppAction.onStatus(STATUS_CANNOT_OPEN, "The JD SDK is not available, so " + url + " cannot be opened");
    }
}
