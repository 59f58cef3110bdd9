package com.gardevan.offermania.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.gardevan.offermania.R;

/**
 * Plays a past event's live stream (extra "rtpmUrl", from PartyDeskAdapter) in a VideoView.
 */
public class LiveVideoPlayerActivity extends BaseActivity {

    private String TAG = LiveVideoPlayerActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video_player);

        ImageView backBtn = (ImageView) findViewById(R.id.navigation_drawer_icon);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String rtpmUrl = getIntent().getStringExtra("rtpmUrl");
        Log.d(TAG, "onCreate: stream : " + rtpmUrl);
        VideoView videoView = (VideoView) findViewById(R.id.VideoView);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(rtpmUrl));
        videoView.start();
    }
}
