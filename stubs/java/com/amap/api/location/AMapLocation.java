/*
 * Stand-in for the AMap location SDK (com.amap.api.location, not served by Maven Central): one
 * location result. Error codes as AMap's: 0 a fix, 4 no network to name the place, 6 no fix
 * known, 12 no location permission or no location provider on.
 */
package com.amap.api.location;

public class AMapLocation {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_CONNECTION = 4;
    public static final int ERROR_CODE_FAILURE_LOCATION = 6;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private final int errorCode;
    private final String errorInfo;
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String adCode;

    AMapLocation(int errorCode, String errorInfo, double latitude, double longitude, String city,
                 String adCode) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.adCode = adCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** getErrorCode */
    public int c() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** getErrorInfo */
    public String d() {
        return errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    /** getAdCode: the district code; here the postal code that android.location.Geocoder gives. */
    public String l() {
        return adCode;
    }
}
