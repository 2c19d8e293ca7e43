package com.syrotix.baou.helper.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;

/**
 * Location service checks for BLE scanning (Android N and later scan only with location on).
 */
public class LocationUtils {

    /** The request code the screens read in onActivityResult. */
    public static final int REQUEST_LOCATION = 2;

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Opens the location settings; the result comes back with REQUEST_LOCATION. */
    public static void requestLocation(Fragment fragment) {
        fragment.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION);
    }

    public static void openLocationSettings(Fragment fragment) {
        requestLocation(fragment);
    }
}
