package com.gardevan.offermania.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

/**
 * Wraps the system DownloadManager. The static manager is set only by downloadFile, so
 * isDownloading needs downloadFile to run first.
 */
public class DownLoadUtility {
    private static DownloadManager downloadManager;

    public static long downloadFile(String url,Context context) {
        long downloadReference=-1;

        downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);

        // This is the text after the last '/', e.g. "a/b.mp4" gives "b.mp4". With no '/', the
        // index is 0 and the whole url is used.
        String filename=url.substring(url.lastIndexOf('/')+1);


        Uri Download_Uri = Uri.parse(url.trim());
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

        //Restrict the types of networks over which this download may proceed.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        //Set whether this download may proceed over a roaming connection.
        request.setAllowedOverRoaming(false);
        //Set the title of this download, to be displayed in notifications (if enabled).
        request.setTitle("Video Download OfferMonger");
        //Set a description of this download, to be displayed in notifications (if enabled)
        request.setDescription("Downloading " + filename+"...");
        // The file lands in the app's external Downloads directory under the same last path
        // segment.
        request.setDestinationInExternalFilesDir(
                context, Environment.DIRECTORY_DOWNLOADS,
                url.substring(url.lastIndexOf('/')+1));

        // Returns at once with the id of the queued download, which the system then runs.
        downloadReference = downloadManager.enqueue(request);


        return downloadReference;
    }

    private static boolean isDownloading(String url){
        DownloadManager.Query query = new DownloadManager.Query();
        // Statuses are bit flags and are ORed together; failed downloads are not included.
        query.setFilterByStatus(DownloadManager.STATUS_PAUSED|
                DownloadManager.STATUS_PENDING|
                DownloadManager.STATUS_RUNNING|
                DownloadManager.STATUS_SUCCESSFUL);
        Cursor cur = downloadManager.query(query);
        int fileNameColumn = cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
        int statusColumn = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
        for(cur.moveToFirst();!cur.isAfterLast();cur.moveToNext()){
            Log.d("path",cur.getString(fileNameColumn)+"");
            if(url.equals(cur.getString(fileNameColumn)+"")){
                Log.d("status",cur.getString(statusColumn)+"");
                return true;
            }
        }
        cur.close();

        return false;
    }
}
