/*
 * OkHttp request body that streams a file into the sink in 2048-byte chunks. Progress, completion
 * and failure are posted through a Handler on the main looper. The UploadCallbacks therefore run
 * on the main thread, possibly after writeTo has already moved on.
 */
package com.gardevan.offermania.multipart;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file as a request body, written in chunks; the percentage sent, the end and any failure are
 * reported to UploadCallbacks on the main thread.
 */
public class ProgressRequestBody extends RequestBody {
    private static final int DEFAULT_BUFFER_SIZE = 2048;
    private final File mFile;
    private final UploadCallbacks mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    public ProgressRequestBody(File file, UploadCallbacks listener) {
        mFile = file;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        // The media type is guessed from the file's extension; an unknown extension becomes
        // application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(mFile.getName());
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }

    @Override
    public long contentLength() {
        // This must match what writeTo writes, so the file must not change size while it is being
        // sent.
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each call of writeTo restarts its count from zero and reports progress afresh.
        long fileLength = mFile.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        long uploaded = 0;
        int lastPercentage = -1;
        FileInputStream in = new FileInputStream(mFile);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // Example: a 5000-byte file gives 40 after 2048 bytes, 81 after 4096 and 100 after
                // 5000.
                int percentage = fileLength > 0 ? (int) (100 * uploaded / fileLength) : 100;
                // Only a change of the whole percentage is posted.
                if (percentage != lastPercentage) {
                    lastPercentage = percentage;
                    postProgress(percentage);
                }
            }
            // onFinish means the whole body has been written to the sink, not that the server has
            // answered.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onFinish();
                }
            });
        } catch (IOException e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onError();
                }
            });
            // The exception is rethrown after onError is posted, so OkHttp fails the call as well.
            throw e;
        } finally {
            in.close();
        }
    }

    private void postProgress(final int percentage) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onProgressUpdate(percentage);
            }
        });
    }
}
