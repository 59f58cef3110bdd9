package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

// Stand-in for Firebase's push message: the sender and the data map of a delivered message
// (Robolectric has no Play services).
public final class RemoteMessage {

    /** The extra of a delivery intent that names the sender; every other String extra is data. */
    public static final String EXTRA_FROM = "from";

    private final String from;
    private final Map<String, String> data;

    private RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    /** A message from a delivery intent's extras. */
    public RemoteMessage(Bundle extras) {
        this(extras.getString(EXTRA_FROM), dataOf(extras));
    }

    private static Map<String, String> dataOf(Bundle extras) {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (!EXTRA_FROM.equals(key) && value instanceof String) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
