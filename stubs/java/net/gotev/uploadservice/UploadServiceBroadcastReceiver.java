package net.gotev.uploadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Stand-in for the upload library's status receiver (no registry serves the library here):
// decodes BinaryUploadRequest's status broadcasts into the callbacks below, which subclasses override.
public class UploadServiceBroadcastReceiver extends BroadcastReceiver {

    static final String EXTRA_STATUS = "status";
    static final String EXTRA_UPLOADED_BYTES = "uploadedBytes";
    static final String EXTRA_TOTAL_BYTES = "totalBytes";
    static final String EXTRA_HTTP_CODE = "httpCode";
    static final String EXTRA_BODY = "body";
    static final String EXTRA_EXCEPTION = "exception";

    static final int STATUS_IN_PROGRESS = 1;
    static final int STATUS_ERROR = 2;
    static final int STATUS_COMPLETED = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !UploadService.getActionBroadcast().equals(intent.getAction())) {
            return;
        }
        UploadInfo uploadInfo = new UploadInfo(intent.getLongExtra(EXTRA_UPLOADED_BYTES, 0),
                intent.getLongExtra(EXTRA_TOTAL_BYTES, 0));
        ServerResponse serverResponse = intent.hasExtra(EXTRA_HTTP_CODE)
                ? new ServerResponse(intent.getIntExtra(EXTRA_HTTP_CODE, 0), intent.getByteArrayExtra(EXTRA_BODY))
                : null;
        switch (intent.getIntExtra(EXTRA_STATUS, 0)) {
            case STATUS_IN_PROGRESS:
                onProgress(context, uploadInfo);
                break;
            case STATUS_ERROR:
                onError(context, uploadInfo, serverResponse, (Exception) intent.getSerializableExtra(EXTRA_EXCEPTION));
                break;
            case STATUS_COMPLETED:
                onCompleted(context, uploadInfo, serverResponse);
                break;
            default:
                break;
        }
    }

    public void onProgress(Context context, UploadInfo uploadInfo) {
    }

    /** serverResponse is null when no reply came; exception is never null. */
    public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
    }

    public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
    }

    /** Not sent by this replacement: nothing in it stops an upload once started. */
    public void onCancelled(Context context, UploadInfo uploadInfo) {
    }
}
