package com.amap.api.location;

import android.location.Location;

/*
 * Stand-in for the AMap location SDK (com.amap.api.location, not served by Maven Central): a fix
 * (error code 0) with its coordinates and city, or a failure with an error code and text.
 */
public class AMapLocation extends Location {

    /** No location permission. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    /** No provider gave a position. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 6;

    private int errorCode;
    private String errorInfo = "success";
    private String city = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
