package com.google.android.gms.maps;

// Stand-in for Google Play services' map-ready callback (Robolectric has no Play services).
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
