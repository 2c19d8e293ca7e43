/*
 * Stand-in for the AMap location SDK (com.amap.api.location, not served by Maven Central): told
 * of each location result, a fix or an error (AMapLocation.getErrorCode()).
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
