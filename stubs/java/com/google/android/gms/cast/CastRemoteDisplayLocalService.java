package com.google.android.gms.cast;

import android.app.Service;
import android.util.Log;
import android.view.Display;

// Stand-in for Google Play services' cast remote-display service, so that zzaa and zzy compile:
// it keeps its display and notification settings and casts nothing (Robolectric has no Play services).
public abstract class CastRemoteDisplayLocalService extends Service {

    private static final String TAG = "CastRemoteDisplayLocalService";

    private Display display;
    private NotificationSettings notificationSettings;

    void zzdo(String message) {
        Log.d(TAG, message);
    }

    static void access$5300(CastRemoteDisplayLocalService service, Display display) {
        service.display = display;
    }

    static void access$4400(CastRemoteDisplayLocalService service, NotificationSettings settings) {
        service.notificationSettings = settings;
    }

    public static final class NotificationSettings {
    }
}
