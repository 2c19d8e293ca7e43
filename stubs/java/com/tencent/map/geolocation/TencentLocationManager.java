/*
 * Stand-in for the Tencent location SDK's TencentLocationManager (not served by Maven Central).
 * A request answers once, on the main thread, with the host's last known location
 * (android.location.LocationManager, named by android.location.Geocoder when it can) or with an
 * error: 1 no location permission, 2 no fix known.
 * Only a(listener) (removeUpdates) is called by the app; getInstance and requestLocationUpdates
 * are what starts it, and nothing in the app calls them yet.
 */
package com.tencent.map.geolocation;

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

/**
 * Finds, on a new thread, the newest last known fix among the enabled providers and names it from
 * the first geocoder match. It posts the answer to the main thread and drops it if a(listener)
 * removed that listener in the meantime; the listener stays registered after its one answer.
 */
public class TencentLocationManager {
    public static final int ERROR_OK = 0;
    public static final int ERROR_NO_PERMISSION = 1;
    public static final int ERROR_NO_FIX = 2;

    private static TencentLocationManager instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TencentLocationListener> listeners = new ArrayList<>();

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager(context);
        }
        return instance;
    }

    public int requestLocationUpdates(final TencentLocationListener listener) {
        listeners.add(listener);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int error;
                final String reason;
                TencentLocation fix = null;
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    error = ERROR_NO_PERMISSION;
                    reason = "no location permission";
                } else {
                    fix = lastKnown();
                    error = fix != null ? ERROR_OK : ERROR_NO_FIX;
                    reason = fix != null ? "OK" : "no location known";
                }
                final TencentLocation location = fix;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.contains(listener)) {
                            listener.a(location, error, reason);
                        }
                    }
                });
            }
        }, "TencentLocation").start();
        return 0;
    }

    /** removeUpdates */
    public void a(TencentLocationListener listener) {
        listeners.remove(listener);
    }

    @SuppressWarnings("MissingPermission")
    private TencentLocation lastKnown() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        if (best == null) {
            return null;
        }
        String name = null;
        String address = null;
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    name = a.getFeatureName();
                    address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                }
            } catch (IOException ignored) {
                // no names; the coordinates still stand
            }
        }
        return new TencentLocation(best.getLatitude(), best.getLongitude(), name, address);
    }
}
