/*
 * Stand-in for the Tencent location SDK's TencentLocationListener (not served by Maven Central).
 */
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    /** onLocationChanged: error 0 with a fix, else an error code and reason (location null). */
    void a(TencentLocation location, int error, String reason);
}
