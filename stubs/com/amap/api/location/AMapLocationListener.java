// Stand-in for the AMap location SDK (the served one can't get a fix here): see README.md.
package com.amap.api.location;

/** Receives the fixes an AMapLocationClient reports. */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
