package com.welrovik.basecomponents.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Gets the device location once: the newest last-known fix of any enabled provider, else the next
 * fix a provider reports.
 */
public class SimpleLocationGetter {

    private final Activity activity;
    private final OnLocationGetListener listener;

    public SimpleLocationGetter(Activity activity, OnLocationGetListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void getLastLocation() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                listener.onLocationReady(best);
                return;
            }
            if (manager.getProviders(true).isEmpty()) {
                listener.onError("No location provider enabled");
                return;
            }
            manager.requestSingleUpdate(manager.getProviders(true).get(0), new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationReady(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                    listener.onError("Location provider disabled: " + provider);
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            listener.onError("No location permission: " + e.getMessage());
        }
    }

    public interface OnLocationGetListener {
        void onLocationReady(Location location);

        void onError(String error);
    }
}
