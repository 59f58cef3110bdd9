package com.google.android.gms.maps.model;

// Stand-in for Google Play services' map marker: holds the options it was added with, draws
// nothing (Robolectric has no Play services).
public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon = icon;
    }
}
