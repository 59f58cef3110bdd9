/*
 * Unlike Play services, where FusedLocationProviderApi is an interface backed by the fused
 * provider, this stub is a class that reads the device's GPS and network providers directly,
 * ignores the request's priority and asks for updates at the shorter of the interval and the
 * fastest interval.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Stand-in for Google Play services' fused location provider: answers from the device's
// LocationManager, GPS and network providers (Robolectric has no Play services).
public final class FusedLocationProviderApi {

    private static final String TAG = "FusedLocationApi";
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /** The most recent last known fix of the GPS and network providers, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = locationManager(client);
        Location best = null;
        for (String provider : enabledProviders(manager)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        LocationManager manager = locationManager(client);
        android.location.LocationListener deviceListener;
        synchronized (listeners) {
            if (listeners.containsKey(listener)) {
                manager.removeUpdates(listeners.get(listener));
            }
            deviceListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
            listeners.put(listener, deviceListener);
        }
        for (String provider : enabledProviders(manager)) {
            manager.requestLocationUpdates(provider, request.getMinTime(), 0f, deviceListener, Looper.getMainLooper());
        }
        Log.d(TAG, "updates requested: " + request);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener deviceListener;
        synchronized (listeners) {
            deviceListener = listeners.remove(listener);
        }
        if (deviceListener != null) {
            locationManager(client).removeUpdates(deviceListener);
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static List<String> enabledProviders(LocationManager manager) {
        List<String> enabled = manager.getProviders(true);
        List<String> result = new ArrayList<>();
        for (String provider : PROVIDERS) {
            if (enabled.contains(provider)) {
                result.add(provider);
            }
        }
        return result;
    }
}
