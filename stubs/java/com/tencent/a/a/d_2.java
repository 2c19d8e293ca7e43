/*
 * Stand-in for the Tencent location SDK's TencentLocationListener (not served by Maven Central),
 * under the obfuscated name the app uses.
 */
package com.tencent.a.a;

public interface d_2 {
    /** onLocationChanged: error 0 with a fix, else an error code and reason (location null). */
    void a(c_2 location, int error, String reason);
}
