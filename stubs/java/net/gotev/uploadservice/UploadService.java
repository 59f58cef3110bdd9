package net.gotev.uploadservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// Stand-in for the upload library's service (no registry serves the library here): the manifest
// names it; uploads run on their own threads (see BinaryUploadRequest) and report through the
// broadcast named here.
public class UploadService extends Service {

    /** Prefix of the status broadcast's action; the application sets it to its package. */
    public static String NAMESPACE = "net.gotev";

    static String getActionBroadcast() {
        return NAMESPACE + ".uploadservice.broadcast.status";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
