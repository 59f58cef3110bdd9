/*
 * Turns a latitude and longitude into a list of Address objects. getStringFromLocation tries the
 * platform Geocoder first. When that is absent, throws an IOException or finds nothing, getString
 * fetches the web geocoder's JSON over HTTP and readAddresses parses it. The resulting list is
 * returned to the caller, and the same list is posted to the main looper for the callbacks, so
 * they run later, after this call has posted them. A failure in the web lookup propagates before
 * anything is posted.
 */
package com.gardevan.offermania.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gardevan.offermania.interfaces.AddressCallBackInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reverse geocoding: the device's Geocoder where it is present and finds the place, else the web
 * geocoder's JSON reply read into Address objects. The addresses found are returned, and handed on
 * the main thread to whichever of the two callbacks is given.
 */
public class PaymagixGeoCoder {

    private static final String TAG = PaymagixGeoCoder.class.getSimpleName();
    /**
     * The %f placeholders print six decimals, e.g. 12.5 becomes 12.500000. Formatting with
     * Locale.US keeps the decimal separator a dot whatever the device language.
     */
    private static final String GEOCODE_URL = "http://maps.googleapis.com/maps/api/geocode/json?latlng=%f,%f&sensor=true";
    /**
     * Used for both the connect timeout and the read timeout, 20 seconds each.
     */
    private static final int TIMEOUT_MS = 20000;

    public List<Address> getStringFromLocation(double latitude, double longitude, Context context, int maxResults,
                                               AddressCallBackInterface addressCallBack,
                                               AddressCallBackInterface dialogAddressCallBack) throws IOException, JSONException {
        // Stays null when there is no Geocoder or it threw, which sends control to the web lookup
        // below.
        List<Address> addresses = null;
        if (Geocoder.isPresent()) {
            try {
                // getFromLocation blocks while it looks the place up, and so does the web lookup,
                // so this method blocks the thread that calls it.
                addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, maxResults);
            } catch (IOException e) {
                Log.e(TAG, "Geocoder failed, asking the web geocoder: " + e.getMessage());
            }
        }
        // An empty Geocoder result also falls through to the web lookup. An IOException or
        // JSONException from that lookup leaves this method before postToCallBacks, so no callback
        // runs.
        if (addresses == null || addresses.isEmpty()) {
            String reply = getString(String.format(Locale.US, GEOCODE_URL, latitude, longitude));
            addresses = readAddresses(reply, maxResults);
        }
        postToCallBacks(addresses, addressCallBack, dialogAddressCallBack);
        return addresses;
    }

    /**
     * Reads the whole response body into memory and decodes it as UTF-8. For an error status,
     * getInputStream throws IOException, which reaches the caller.
     */
    private String getString(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Runs whether the read succeeded or threw.
            connection.disconnect();
        }
    }

    /**
     * Reads up to maxResults places from the reply's "results". The formatted address is split at
     * its commas into address lines (street first, country last); the locality and the country
     * come from the "address_components" typed "locality" and "country".
     */
    private List<Address> readAddresses(String reply, int maxResults) throws JSONException {
        List<Address> addresses = new ArrayList<>();
        JSONArray results = new JSONObject(reply).getJSONArray("results");
        // Stops once maxResults addresses are collected, so a maxResults of zero or less yields an
        // empty list even when the reply has results.
        for (int i = 0; i < results.length() && addresses.size() < maxResults; i++) {
            JSONObject result = results.getJSONObject(i);
            Address address = new Address(Locale.getDefault());
            String[] lines = result.getString("formatted_address").split(",");
            for (int line = 0; line < lines.length; line++) {
                address.setAddressLine(line, lines[line].trim());
            }
            JSONArray components = result.getJSONArray("address_components");
            for (int c = 0; c < components.length(); c++) {
                JSONObject component = components.getJSONObject(c);
                JSONArray types = component.getJSONArray("types");
                // A component carrying both types sets both fields. When several components carry
                // the same type, the last one read wins.
                for (int t = 0; t < types.length(); t++) {
                    if ("locality".equals(types.getString(t))) {
                        address.setLocality(component.getString("long_name"));
                    } else if ("country".equals(types.getString(t))) {
                        address.setCountryName(component.getString("long_name"));
                    }
                }
            }
            addresses.add(address);
        }
        return addresses;
    }

    private void postToCallBacks(final List<Address> addresses, final AddressCallBackInterface addressCallBack,
                                 final AddressCallBackInterface dialogAddressCallBack) {
        // The callbacks write to views, so they run on the main thread whatever thread asked.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Either callback may be null and is then skipped; both receive the same list
                // object.
                if (addressCallBack != null) {
                    addressCallBack.addressCallBack(addresses);
                }
                if (dialogAddressCallBack != null) {
                    dialogAddressCallBack.addressCallBack(addresses);
                }
            }
        });
    }
}
