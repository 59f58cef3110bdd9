/*
 * Where the library hands the request to UploadService and runs it inside that service,
 * startUpload here only spawns a plain thread, so UploadService is never started by an upload.
 */
package net.gotev.uploadservice;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

// Stand-in for the upload library's binary upload (no registry serves the library here): a small
// working replacement that POSTs the file's bytes as the request body on a thread of its own
// (HttpURLConnection, so the JVM's proxy settings apply) and broadcasts progress, completion and
// errors on UploadService.NAMESPACE + ".uploadservice.broadcast.status".
public class BinaryUploadRequest {

    private static final String TAG = "BinaryUploadRequest";
    private static final int BUFFER_SIZE = 4096;

    private final Context context;
    private final String uploadId = UUID.randomUUID().toString();
    private final URL url;
    private File file;
    private UploadNotificationConfig notificationConfig;
    private int maxRetries;

    public BinaryUploadRequest(Context context, String serverUrl) throws MalformedURLException {
        this.context = context.getApplicationContext();
        this.url = new URL(serverUrl);
    }

    public BinaryUploadRequest setFileToUpload(String path) throws FileNotFoundException {
        File candidate = new File(path);
        if (!candidate.isFile()) {
            throw new FileNotFoundException(path);
        }
        file = candidate;
        return this;
    }

    /** Kept with the request; this replacement shows no notification. */
    public BinaryUploadRequest setNotificationConfig(UploadNotificationConfig config) {
        notificationConfig = config;
        return this;
    }

    /** How many times a failed attempt (no reply from the server) is tried again. */
    public BinaryUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    /** Starts the upload on a thread of its own and returns its id. */
    public String startUpload() {
        if (file == null) {
            throw new IllegalArgumentException("Set the file to be uploaded first");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        }, "upload-" + uploadId).start();
        return uploadId;
    }

    private void upload() {
        long totalBytes = file.length();
        IOException lastError = null;
        // Unlike the library, which waits a growing delay before each retry, a failed attempt here
        // is retried at once, so with maxRetries 2 there are at most three attempts, back to back.
        for (int attempt = 0; attempt <= maxRetries; attempt++) {
            try {
                ServerResponse response = send(totalBytes);
                if (response.getHttpCode() / 100 == 2) {
                    broadcast(UploadServiceBroadcastReceiver.STATUS_COMPLETED, totalBytes, totalBytes, response, null);
                } else {
                    broadcast(UploadServiceBroadcastReceiver.STATUS_ERROR, totalBytes, totalBytes, response,
                            new IOException("Server replied HTTP " + response.getHttpCode()));
                }
                return;
            } catch (IOException e) {
                Log.w(TAG, "upload " + uploadId + ", attempt " + (attempt + 1) + " failed: " + e);
                lastError = e;
            }
        }
        broadcast(UploadServiceBroadcastReceiver.STATUS_ERROR, 0, totalBytes, null, lastError);
    }

    private ServerResponse send(long totalBytes) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setFixedLengthStreamingMode(totalBytes);
            byte[] buffer = new byte[BUFFER_SIZE];
            long sent = 0;
            int lastPercent = -1;
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    sent += read;
                    int percent = totalBytes == 0 ? 100 : (int) (sent * 100 / totalBytes);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        broadcast(UploadServiceBroadcastReceiver.STATUS_IN_PROGRESS, sent, totalBytes, null, null);
                    }
                }
            }
            int code = connection.getResponseCode();
            InputStream replyStream = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new ServerResponse(code, readAll(replyStream));
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
        }
        return bytes.toByteArray();
    }

    private void broadcast(int status, long uploadedBytes, long totalBytes, ServerResponse response, Exception exception) {
        Intent intent = new Intent(UploadService.getActionBroadcast());
        intent.setPackage(context.getPackageName());
        intent.putExtra(UploadServiceBroadcastReceiver.EXTRA_STATUS, status);
        intent.putExtra(UploadServiceBroadcastReceiver.EXTRA_UPLOADED_BYTES, uploadedBytes);
        intent.putExtra(UploadServiceBroadcastReceiver.EXTRA_TOTAL_BYTES, totalBytes);
        if (response != null) {
            intent.putExtra(UploadServiceBroadcastReceiver.EXTRA_HTTP_CODE, response.getHttpCode());
            intent.putExtra(UploadServiceBroadcastReceiver.EXTRA_BODY, response.getBody());
        }
        if (exception != null) {
            intent.putExtra(UploadServiceBroadcastReceiver.EXTRA_EXCEPTION, exception);
        }
        context.sendBroadcast(intent);
    }
}
