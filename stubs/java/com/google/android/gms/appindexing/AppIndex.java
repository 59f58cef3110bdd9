package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

// Stand-in for Google Play services' app indexing: only the API key the app adds to its client
// (Robolectric has no Play services).
public final class AppIndex {

    public static final Api API = new Api("AppIndex.API");

    private AppIndex() {
    }
}
