/*
 * Reports whether the device's active network is up, by asking the ConnectivityManager of the
 * context given at construction. It returns false when there is no active network at all, or when
 * there is one that is not yet connected.
 */
package com.gardevan.offermania.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection up.
 */
public class ConnectionUtils {

    private final Context _context;

    public ConnectionUtils(Context context) {
        _context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
