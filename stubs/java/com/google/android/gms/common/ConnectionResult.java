package com.google.android.gms.common;

// Stand-in for Google Play services' connection result: only the SUCCESS code the app compares
// against (Robolectric has no Play services; the stand-in connection never fails).
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
