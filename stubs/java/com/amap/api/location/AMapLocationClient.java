/*
 * Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api.location, not served by
 * Maven Central): startLocation() answers the listener once, on the main thread, with the host's
 * last known location from android.location.LocationManager (the providers the option's mode
 * allows), its city and postal code from android.location.Geocoder, or with an AMap error code.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** setLocationListener */
    public void a(AMapLocationListener listener) {
        setLocationListener(listener);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** startLocation */
    public void a() {
        startLocation();
    }

    /**
     * This stub answers exactly once, whatever the option says; AMap's client keeps reporting at
     * the option's interval until it is stopped, unless once-location is set.
     */
    public void startLocation() {
        final AMapLocationClientOption opt = option;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation result = locate(opt);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLocationChanged(result);
                        }
                    }
                });
            }
        }, "AMapLocation").start();
    }

    /** Drops the listener: a result still on its way is not delivered. */
    public void onDestroy() {
        listener = null;
    }

    @SuppressWarnings("MissingPermission")
    private AMapLocation locate(AMapLocationClientOption opt) {
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse) {
            return error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "no location permission");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        if (manager != null) {
            for (String provider : manager.getProviders(true)) {
                boolean gps = LocationManager.GPS_PROVIDER.equals(provider);
                switch (opt.getLocationMode()) {
                    case Battery_Saving:
                        if (!gps) providers.add(provider);
                        break;
                    case Device_Sensors:
                        if (gps) providers.add(provider);
                        break;
                    default:
                        providers.add(provider);
                        break;
                }
            }
        }
        if (providers.isEmpty()) {
            return error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "no location provider on");
        }
        // The newest last-known location among the allowed providers is taken, and no new fix is
        // requested, unlike AMap, which actively locates the device.
        Location best = null;
        for (String provider : providers) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        if (best == null) {
            return error(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "no location known");
        }
        String city = null;
        String adCode = null;
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    city = found.get(0).getLocality();
                    adCode = found.get(0).getPostalCode();
                }
            } catch (IOException e) {
                return error(AMapLocation.ERROR_CODE_FAILURE_CONNECTION, "geocoder: " + e.getMessage());
            }
        }
        return new AMapLocation(AMapLocation.LOCATION_SUCCESS, "success", best.getLatitude(),
                best.getLongitude(), city, adCode);
    }

    private static AMapLocation error(int code, String info) {
        return new AMapLocation(code, info, 0, 0, null, null);
    }
}
