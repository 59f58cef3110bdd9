package com.google.android.gms.common.api;

// Stand-in for Google Play services' API key type (LocationServices.API, AppIndex.API), handed to
// GoogleApiClient.Builder.addApi (Robolectric has no Play services).
public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
