package com.google.android.gms.location;

// Stand-in for Google Play services' location request: keeps the interval that
// FusedLocationProviderApi passes on to the device's LocationManager (Robolectric has no Play services).
public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority = PRIORITY_HIGH_ACCURACY;
    private long interval = 60 * 60 * 1000;
    private long fastestInterval = interval / 6;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    /** The shortest time between updates that the request allows. */
    long getMinTime() {
        return Math.min(interval, fastestInterval);
    }

    @Override
    public String toString() {
        return "LocationRequest[priority=" + priority + ", interval=" + interval
                + ", fastest=" + fastestInterval + "]";
    }
}
