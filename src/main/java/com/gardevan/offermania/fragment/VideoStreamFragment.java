/*
 * Opens a video URL in an external player that the user picks, by launching a chooser from
 * onCreateView; the inflated layout is still returned as the fragment's view.
 */
package com.gardevan.offermania.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.gardevan.offermania.R;

public class VideoStreamFragment extends Fragment {

    private VideoView videoView;
    private ProgressDialog pDialog;

    /**
     * The URL goes into the arguments Bundle under "videoURL", which Android restores when it
     * recreates the fragment.
     */
    public static VideoStreamFragment getNewInstance(String videoUrl) {
        VideoStreamFragment videoStreamFragment = new VideoStreamFragment();
        Bundle bundle = new Bundle();
        bundle.putString("videoURL", videoUrl);
        videoStreamFragment.setArguments(bundle);
        return videoStreamFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_stream, container, false);
        videoView = (VideoView) view.findViewById(R.id.VideoView);

        // Hands the video to an external player chosen by the user
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The fragment has to be created through getNewInstance: without arguments getArguments()
        // returns null and this line throws.
        intent.setDataAndType(Uri.parse(getArguments().getString("videoURL")), "video/*");
        // This runs every time the view is created, so returning to the fragment or recreating it
        // opens the chooser again.
        startActivity(Intent.createChooser(intent, "Complete action using"));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


}
