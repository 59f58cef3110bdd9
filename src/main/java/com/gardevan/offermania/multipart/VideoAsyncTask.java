/*
 * Uploads one video file off the main thread and shows its progress in a system notification. The
 * constructor prepares a single notification builder. doInBackground gives the file, the auth
 * token and the event id to AndroidMultipartEntity. Its progress callback goes through
 * publishProgress to onProgressUpdate on the UI thread. The event id, parsed as an integer, is the
 * notification id, so each progress and completion update replaces the same notification, and
 * onPostExecute treats an empty response or Constant.INVALID_TOKEN as a failed upload.
 */
package com.gardevan.offermania.multipart;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.gardevan.offermania.R;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.utils.Utils;

import java.io.File;

/**
 * This class is ASync Task to upload Video to server.
 *
 */
public class VideoAsyncTask extends AsyncTask<Void, Integer, String> {
    private String TAG = VideoAsyncTask.class.getSimpleName();
    File videoFile;
    private String eventId;
    Context context;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;

    /**
     * Constructor.
     */
    public VideoAsyncTask(File videoFile, Context context, String eventId) {
        this.videoFile = videoFile;
        this.eventId = eventId;
        this.context = context;
        mNotifyManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder is kept and reused by later callbacks, so the title, icon and ticker set
        // here stay on every progress update.
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle("Uploading "+videoFile.getName()+"...")
                .setSmallIcon(R.drawable.uploading_drawable);
        mBuilder.setTicker("Uploading Video..");
    }

    /**
     * Do background part to upload video.
     */
    @Override
    protected String doInBackground(Void... params) {
        // The string returned by doFileUpload becomes the response handed to onPostExecute. The
        // context must be an Activity, otherwise the cast for the auth token throws
        // ClassCastException.
        return new AndroidMultipartEntity(new AndroidMultipartEntity.IChangeInProgress() {
            @Override
            public void onChangedProgress(int progress) {
                // Called on the upload thread; publishProgress queues the value so
                // onProgressUpdate runs on the UI thread.
                publishProgress(progress);
            }
        }).doFileUpload(videoFile, Utils.getAuthToken((Activity)context),eventId);
    }
    /**
     * Show Notification progressBar.
     */
    @Override
    protected void onProgressUpdate(Integer... progress) {
        // The maximum is 100, so the value is read as a percentage: progress 42 becomes "42" and
        // then 42, filling 42% of the bar.
        mBuilder.setProgress(100, Integer.parseInt(String.valueOf(progress[0])), false);
        // Displays the progress bar.
        mNotifyManager.notify(Integer.parseInt(eventId.trim()), mBuilder.build());
    }

    /**
     * Stop ProgressBar after completion.
     */
    @Override
    protected void onPostExecute(String response) {
        Log.d(TAG, "onPostExecute: response : "+response);
        if(!(response.equals("")) && !response.equals(Constant.INVALID_TOKEN)){
            mBuilder.setContentTitle("Upload Complete "+videoFile.getName()+"...")
                    .setSmallIcon(R.drawable.arrow_100);
            // setProgress(0, 0, false) takes the progress bar off the finished notification.
            mBuilder.setContentText(videoFile.getName()+" uploaded Successfully").setProgress(0,0,false);
            mNotifyManager.notify(Integer.parseInt(eventId.trim()), mBuilder.build());
            Toast.makeText(context, "Video uploaded successfully", Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(context, "Video not uploaded", Toast.LENGTH_LONG).show();
        }
    }
}
