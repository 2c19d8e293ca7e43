/*
 * Stand-in for the Tencent location SDK's TencentLocation (not served by Maven Central): one
 * location fix.
 */
package com.tencent.map.geolocation;

public class TencentLocation {
    private final double latitude;
    private final double longitude;
    private final String name;
    private final String address;

    public TencentLocation(double latitude, double longitude, String name, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.address = address;
    }

    /** getLatitude */
    public double b() {
        return latitude;
    }

    /** getLongitude */
    public double c() {
        return longitude;
    }

    /** getName: the place's name, or null */
    public String e() {
        return name;
    }

    /** getAddress: the street address, or null */
    public String f() {
        return address;
    }
}
