package net.gotev.uploadservice;

import android.app.PendingIntent;

// Stand-in for the upload library's notification settings (no registry serves the library here):
// keeps what the app sets; this replacement reports by broadcast only and shows no notification.
public class UploadNotificationConfig {

    private String title = "File Upload";
    private boolean ringToneEnabled;
    private PendingIntent clickIntent;
    private boolean clearOnAction;

    public UploadNotificationConfig setTitleForAllStatuses(String title) {
        this.title = title;
        return this;
    }

    public UploadNotificationConfig setRingToneEnabled(Boolean enabled) {
        ringToneEnabled = enabled;
        return this;
    }

    public UploadNotificationConfig setClickIntentForAllStatuses(PendingIntent clickIntent) {
        this.clickIntent = clickIntent;
        return this;
    }

    public UploadNotificationConfig setClearOnActionForAllStatuses(boolean clearOnAction) {
        this.clearOnAction = clearOnAction;
        return this;
    }
}
