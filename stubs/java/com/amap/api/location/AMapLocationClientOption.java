/*
 * Stand-in for the AMap location SDK (com.amap.api.location, not served by Maven Central): how an
 * AMapLocationClient locates.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        /** network only */
        Battery_Saving,
        /** GPS only */
        Device_Sensors,
        /** any provider */
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }

    AMapLocationMode getLocationMode() {
        return locationMode;
    }

    /** setOnceLocation: answer once and stop. This stand-in's client always answers once. */
    public AMapLocationClientOption a(boolean once) {
        return this;
    }
}
