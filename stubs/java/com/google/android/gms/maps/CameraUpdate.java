package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

// Stand-in for Google Play services' camera move: a new target and/or zoom for the map's camera
// (Robolectric has no Play services).
public final class CameraUpdate {

    /** Null: the target stays. */
    final LatLng target;
    /** NaN: the zoom stays. */
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
