package com.amap.api.location;

/*
 * Stand-in for the AMap location SDK (com.amap.api.location, not served by Maven Central): the
 * callback that receives each fix or failure from AMapLocationClient.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
