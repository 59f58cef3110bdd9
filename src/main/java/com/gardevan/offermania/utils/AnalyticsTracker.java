/*
 * Lazily creates and caches one Google Analytics Tracker per Target behind a synchronized
 * singleton. initialize builds the singleton, and getInstance returns it or throws if it was never
 * built. get looks the target up in a map and creates its tracker on the first request.
 */
package com.gardevan.offermania.utils;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app's analytics trackers, one per Target, each made on first use. initialize must be
 * called, once per start of the application, before getInstance.
 */
public final class AnalyticsTracker {

    public enum Target {
        APP
    }

    /**
     * The same placeholder property id as GlobalClass.PROPERTY_ID.
     */
    private static final String APP_PROPERTY_ID = "UA-XXXXXXXX-X";

    private static AnalyticsTracker sInstance;

    private final Context mContext;
    /**
     * The map is guarded by the instance lock, since get is synchronized.
     */
    private final Map<Target, Tracker> mTrackers = new HashMap<>();

    private AnalyticsTracker(Context context) {
        // Only the application context is kept, so the singleton never holds on to an Activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        // Each call replaces the instance, which drops any trackers cached by the earlier one.
        sInstance = new AnalyticsTracker(context);
    }

    public static synchronized AnalyticsTracker getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return sInstance;
    }

    public synchronized Tracker get(Target target) {
        Tracker tracker = mTrackers.get(target);
        if (tracker == null) {
            switch (target) {
                case APP:
                    tracker = GoogleAnalytics.getInstance(mContext).newTracker(APP_PROPERTY_ID);
                    break;
                // This branch is reached only if Target gains a value that has no case here.
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
            mTrackers.put(target, tracker);
        }
        return tracker;
    }
}
