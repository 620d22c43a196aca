// Stand-in for the AMap location SDK (the served one can't get a fix here): see README.md.
package com.amap.api.location;

import android.location.Location;

/** A fix, or the reason there is none: error code 0 means the place is known. */
public class AMapLocation extends Location {

    private final int mErrorCode;
    private final String mErrorInfo;

    AMapLocation(Location location) {
        super(location);
        mErrorCode = 0;
        mErrorInfo = "success";
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        mErrorCode = errorCode;
        mErrorInfo = errorInfo;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }
}
