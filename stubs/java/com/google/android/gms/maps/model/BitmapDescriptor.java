package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

// Stand-in for Google Play services' marker icon: holds the bitmap, draws nothing
// (Robolectric has no Play services).
public final class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
