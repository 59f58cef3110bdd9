/*
 * Completion callback that holds a CastRemoteDisplayLocalService. When the task finishes, it
 * passes a success or failure message to zzdo, then calls access$5300 on the service with null,
 * whatever the outcome.
 */
package com.google.android.gms.cast;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzaa implements OnCompleteListener<Void> {
    private CastRemoteDisplayLocalService zzemy;
    zzaa(CastRemoteDisplayLocalService castRemoteDisplayLocalService) {
        this.zzemy = castRemoteDisplayLocalService;
    }

    @Override
    public final void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()) {
            this.zzemy.zzdo("remote display stopped");
        } else {
            this.zzemy.zzdo("Unable to stop the remote display, result unsuccessful");
        }
        CastRemoteDisplayLocalService.access$5300(this.zzemy, null);
    }
}
