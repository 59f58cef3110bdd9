package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Stand-in for Google Play services' analytics tracker: keeps the screen name and the hits not
// yet dispatched in memory, sends nothing (Robolectric has no Play services).
public class Tracker {

    private final String trackingId;
    private final List<Map<String, String>> pendingHits = new ArrayList<>();
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", trackingId);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        synchronized (pendingHits) {
            pendingHits.add(hit);
        }
    }

    /** Hands over the hits kept so far and forgets them. */
    List<Map<String, String>> takePendingHits() {
        synchronized (pendingHits) {
            List<Map<String, String>> hits = new ArrayList<>(pendingHits);
            pendingHits.clear();
            return hits;
        }
    }
}
