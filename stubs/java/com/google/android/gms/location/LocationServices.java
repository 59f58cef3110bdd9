package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

// Stand-in for Google Play services' location entry point: the fused API answers from the
// device's LocationManager (Robolectric has no Play services).
public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
