package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

// Stand-in for Google Play services' marker icon factory (Robolectric has no Play services).
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
