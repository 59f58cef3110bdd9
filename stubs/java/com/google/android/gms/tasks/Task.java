package com.google.android.gms.tasks;

// Stand-in for Google Play services' task result (Robolectric has no Play services).
public abstract class Task<TResult> {
    public abstract boolean isSuccessful();
}
