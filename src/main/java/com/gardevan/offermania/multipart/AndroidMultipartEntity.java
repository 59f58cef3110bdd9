/*
 * Builds a multipart/form-data body by hand and streams it over HttpURLConnection. doFileUpload
 * puts the encoded token, file name and event id into the query string, then writes a header part,
 * the file's bytes and a closing boundary. It calls the listener each time the whole percentage
 * sent changes, then reads the reply. Any IOException is logged and turned into an empty string,
 * and an opened connection is disconnected at the end.
 */
package com.gardevan.offermania.multipart;

import android.util.Log;

import com.gardevan.offermania.config.WSConfig;
import com.gardevan.offermania.constant.Constant;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * Uploads an event's file to UploadEventFile as a multipart POST (part "file"; authToken,
 * fileName and intEventId in the query, as ApiConfig sends them), reporting the percentage sent.
 */
public class AndroidMultipartEntity {
    private static final String TAG = AndroidMultipartEntity.class.getSimpleName();
    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";
    /**
     * The listener is called on the thread running doFileUpload, not posted elsewhere.
     */
    private final IChangeInProgress listener;

    public interface IChangeInProgress {
        void onChangedProgress(int progress);
    }

    public AndroidMultipartEntity(IChangeInProgress listener) {
        this.listener = listener;
    }

    /**
     * Runs on the caller's (background) thread. Returns the reply's body, or "" when the upload
     * fails or the server answers with an error status.
     */
    public String doFileUpload(File file, String authToken, String eventId) {
        // The boundary separates the parts of the body; the timestamp makes it differ from one
        // upload to the next.
        String boundary = "*****" + System.currentTimeMillis() + "*****";
        HttpURLConnection connection = null;
        try {
            String fileName = file.getName();
            // URLEncoder escapes each value, so a space becomes "+". authToken and eventId must
            // not be null, because the resulting NullPointerException is not caught here.
            String url = WSConfig.UPLOAD_FILE + "?authToken=" + URLEncoder.encode(authToken, "utf-8")
                    + "&fileName=" + URLEncoder.encode(fileName, "utf-8")
                    + "&intEventId=" + URLEncoder.encode(eventId.trim(), "utf-8");
            // The type is guessed from the file's extension; an unknown extension falls back to
            // application/octet-stream.
            String contentType = URLConnection.guessContentTypeFromName(fileName);
            byte[] head = (TWO_HYPHENS + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"" + LINE_END
                    + "Content-Type: " + (contentType != null ? contentType : "application/octet-stream") + LINE_END
                    + LINE_END).getBytes("UTF-8");
            // The boundary followed by two extra hyphens closes the multipart body.
            byte[] tail = (LINE_END + TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END).getBytes("UTF-8");
            long fileLength = file.length();

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(Constant.HTTP_CONNECTION_TIME_OUT);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The declared length must equal the bytes written below: head, plus file, plus tail.
            // If the file's size changes during the upload, the stream throws an IOException and
            // "" is returned.
            connection.setFixedLengthStreamingMode(head.length + fileLength + tail.length);

            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(head);
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[4096];
                long sent = 0;
                int lastProgress = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    sent += read;
                    // Example: a 10000-byte file read in 4096-byte chunks reports 40, 81 and 100.
                    // The long arithmetic keeps 100 * sent from overflowing on large files, and
                    // the zero check avoids dividing by zero.
                    int progress = fileLength > 0 ? (int) (100 * sent / fileLength) : 100;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        listener.onChangedProgress(progress);
                    }
                }
            } finally {
                in.close();
            }
            out.write(tail);
            out.flush();
            out.close();

            int responseCode = connection.getResponseCode();
            Log.d(TAG, "doFileUpload: response code : " + responseCode);
            // Any status outside 200 to 299, such as 404 or 500, gives "".
            if (responseCode / 100 != 2) {
                return "";
            }
            return readBody(connection.getInputStream());
        } catch (IOException e) {
            Log.e(TAG, "doFileUpload: " + e.getMessage(), e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads the stream to its end and decodes it as UTF-8, whatever charset the server declared.
     */
    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return body.toString("UTF-8");
    }
}
