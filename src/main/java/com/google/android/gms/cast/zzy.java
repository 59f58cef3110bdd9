/*
 * Captures a CastRemoteDisplayLocalService and its NotificationSettings at construction and, each
 * time run is invoked, passes both to the static access$4400.
 */
package com.google.android.gms.cast;

final class zzy implements Runnable {
    private CastRemoteDisplayLocalService zzemy;
    private CastRemoteDisplayLocalService.NotificationSettings zzenb;

    zzy(CastRemoteDisplayLocalService castRemoteDisplayLocalService, CastRemoteDisplayLocalService.NotificationSettings notificationSettings) {
        this.zzemy = castRemoteDisplayLocalService;
        this.zzenb = notificationSettings;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$4400(this.zzemy, this.zzenb);
    }
}
