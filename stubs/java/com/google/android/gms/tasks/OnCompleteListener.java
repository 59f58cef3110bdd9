package com.google.android.gms.tasks;

// Stand-in for Google Play services' task completion callback (Robolectric has no Play services).
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
