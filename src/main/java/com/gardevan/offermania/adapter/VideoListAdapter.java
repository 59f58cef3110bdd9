/*
 * Lists videos given as path or address strings. Each row shows the file name, plus the file's
 * size in KB or MB when a file of that name exists in the OFFER_MONGER folder on external storage,
 * and a download icon when it does not. Tapping a row checks connectivity and then asks the system
 * to open the original string as a video/mp4. The last row hides its divider.
 */
package com.gardevan.offermania.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevan.offermania.R;
import com.gardevan.offermania.database.DbHelper;
import com.gardevan.offermania.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {
    private static String TAG = VideoListAdapter.class.getSimpleName();
    private Context context;
    private ArrayList<String> videoArrayList;
    private final DbHelper dbHelper;


    public VideoListAdapter(ArrayList<String> videoArrayList, Context context) {
        this.videoArrayList = videoArrayList;
        this.context = context;
        // A new DbHelper is created for each adapter instance.
        dbHelper = new DbHelper(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_videolist_dialog, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Only the final row hides its divider. Every other row sets it visible again, since rows
        // are recycled.
        if (position == (getItemCount() - 1))
            holder.divider.setVisibility(View.GONE);
        else
            holder.divider.setVisibility(View.VISIBLE);
        final String videoPath = videoArrayList.get(position).trim();
        // Takes the text after the last '/', e.g. "a/b/clip.mp4" gives "clip.mp4". A string with
        // no '/' is kept whole, because lastIndexOf returns -1 and -1 + 1 is 0.
        final String videoName = videoPath.substring(videoPath.lastIndexOf('/') + 1);
        holder.videoTitle.setText(videoName);
        // Only the file name is checked, so a local file is matched by name no matter which path
        // or address it came from.
        if (Utils.checkFileExist(videoName)) {
            holder.videoDownloadIcon.setVisibility(View.GONE);
            holder.videoSize.setVisibility(View.VISIBLE);
            File file = new File(Environment.getExternalStorageDirectory() + "/OFFER_MONGER/" + videoName);
            double bytes = file.length();
            // Sizes under 1024 bytes set no text, so a recycled row can keep the size it showed
            // before. For example, 3,145,728 bytes is 3072 KB, which shows as "3.00 MB". The
            // number is formatted in the default locale.
            if (bytes >= 1024) {
                double kilobytes = (bytes / 1024);
                if (kilobytes >= 1024) {
                    double megabytes = (kilobytes / 1024);
                    holder.videoSize.setText(String.format("%.2f", megabytes) + " MB");
                } else {
                    holder.videoSize.setText(String.format("%.2f", kilobytes) + " KB");
                }
            }
        } else {
            holder.videoDownloadIcon.setVisibility(View.VISIBLE);
            holder.videoSize.setVisibility(View.GONE);
        }

        holder.iteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isInternetPresent is passed a message for the no-connection case; when it
                // returns false the tap does nothing.
                if (!Utils.isInternetPresent(context, context.getString(R.string.msgInternetConnectionNotFound))) {
                    return;
                }
                Log.d(TAG, "onClick: URI : " + Uri.parse(videoPath));
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoPath));
                // setDataAndType replaces the data set by the constructor and forces video/mp4
                // whatever the file extension is.
                intent.setDataAndType(Uri.parse(videoPath), "video/mp4");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View divider;
        private final ImageView videoIcon;
        private final TextView videoTitle;
        private final TextView videoSize;
        private final ImageView videoDownloadIcon;
        private final View iteView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.iteView = itemView;
            divider = itemView.findViewById(R.id.divider);
            videoIcon = (ImageView) itemView.findViewById(R.id.imageview_video_icon);
            videoTitle = (TextView) itemView.findViewById(R.id.video_title);
            videoSize = (TextView) itemView.findViewById(R.id.video_size);
            videoDownloadIcon = (ImageView) itemView.findViewById(R.id.imageview_download);
        }
    }
}
