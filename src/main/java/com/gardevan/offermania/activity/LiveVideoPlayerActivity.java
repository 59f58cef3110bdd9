/*
 * Shows a back button that finishes the screen and places a VideoStreamFragment for the "rtpmUrl"
 * extra in content_frame.
 */
package com.gardevan.offermania.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.gardevan.offermania.R;
import com.gardevan.offermania.fragment.VideoStreamFragment;

/**
 * Plays an event's live stream (extra "rtpmUrl", from PartyDeskAdapter) through VideoStreamFragment.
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

        // On recreation the fragment manager restores the fragment already placed, so it is added
        // only on a first creation; a missing extra passes null to getNewInstance.
        if (savedInstanceState == null) {
            String rtpmUrl = getIntent().getStringExtra("rtpmUrl");
            Log.d(TAG, "onCreate: stream : " + rtpmUrl);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, VideoStreamFragment.getNewInstance(rtpmUrl)).commit();
        }
    }
}
