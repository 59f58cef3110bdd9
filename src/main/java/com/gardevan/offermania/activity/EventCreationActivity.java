/*
 * Hosts three pages, create, upcoming and past, in a ViewPager whose adapter holds the three
 * fragment fields made with this activity. Tab clicks, swipes and goToSetToHappenFragment all move
 * the pager, and every page change runs the new page's onSelected (when it implements
 * OnFragmentSelected) and recolours the tab strip. Chooser, editor and permission results arriving
 * here are routed by request code to the upcoming or past fragment field. A launch with
 * isFromNotification starts on page 2, and going back from it rebuilds the task with HomeActivity
 * at its root.
 */
package com.gardevan.offermania.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevan.offermania.R;
import com.gardevan.offermania.adapter.SetToHappenAdapter;
import com.gardevan.offermania.fragment.CreateEventFragment;
import com.gardevan.offermania.fragment.PartyDeskFragment;
import com.gardevan.offermania.fragment.SetToHappenFragment;
import com.gardevan.offermania.interfaces.OnFragmentSelected;
import com.gardevan.offermania.multipart.VideoAsyncTask;
import com.gardevan.offermania.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Events home (Social Darbar): create an event, upcoming events and past events (party desk) as
 * three tabs over a pager. The adapters of the two lists ask this activity for the storage
 * permission and start the video chooser and the event editor on it, so their results land here.
 */
public class EventCreationActivity extends BaseActivity implements View.OnClickListener {

    /** Set on every opening; PartyDeskFragment loads past events once while it is true. */
    public static boolean isFirstTimeLoaded;

    // request codes the list adapters use (SetToHappenAdapter and PartyDeskAdapter PERMISSION_CONSTANT)
    private static final int SET_TO_HAPPEN_PERMISSION = 999;
    private static final int PARTY_DESK_PERMISSION = 666;
    /**
     * Request codes for activities started from this screen; onActivityResult tells a chosen video
     * from a return from the event editor by them.
     */
    private static final int PICK_VIDEO = 1;
    private static final int EDIT_EVENT = 2;

    private String TAG = EventCreationActivity.class.getSimpleName();
    private ImageView backBtn;
    private ImageView searchImageButton;
    private ImageView OverflowMenuImageView;
    private TextView createNewTab;
    private TextView setToHappenTab;
    private TextView partyDeskTab;
    private ViewPager viewPager;
    private ViewPagerAdaper adapter;
    private boolean isFromNotification;

    /**
     * These are the instances added to the pager adapter below, and the ones onActivityResult and
     * onRequestPermissionsResult call into.
     */
    CreateEventFragment createEventFragment = new CreateEventFragment();
    SetToHappenFragment setToHappenFragment = new SetToHappenFragment();
    PartyDeskFragment partyDeskFragment = new PartyDeskFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_creation);
        // Reset on every onCreate, so each new instance of this screen lets PartyDeskFragment do
        // its first load again; being static, it is shared across instances.
        isFirstTimeLoaded = true;
        // A missing extra means an ordinary launch; the flag picks the start page below and what
        // back does.
        isFromNotification = getIntent().getBooleanExtra("isFromNotification", false);

        backBtn = (ImageView) findViewById(R.id.navigation_drawer_icon);
        searchImageButton = (ImageView) findViewById(R.id.search_menu_image_button);
        OverflowMenuImageView = (ImageView) findViewById(R.id.over_flow_menu);
        createNewTab = (TextView) findViewById(R.id.create_new_tab);
        setToHappenTab = (TextView) findViewById(R.id.set_to_happen_tab);
        partyDeskTab = (TextView) findViewById(R.id.party_desk_tab);

        backBtn.setOnClickListener(this);
        searchImageButton.setOnClickListener(this);
        OverflowMenuImageView.setOnClickListener(this);
        createNewTab.setOnClickListener(this);
        setToHappenTab.setOnClickListener(this);
        partyDeskTab.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.pager);
        adapter = new ViewPagerAdaper(getSupportFragmentManager());
        adapter.addFragment(createEventFragment);
        adapter.addFragment(setToHappenFragment);
        adapter.addFragment(partyDeskFragment);
        viewPager.setAdapter(adapter);
        // the party desk list is filled only when its view is first made, so all three stay alive
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // getItem returns the stored instance from the adapter's list rather than making a
                // new one.
                Fragment fragment = adapter.getItem(position);
                if (fragment instanceof OnFragmentSelected) {
                    ((OnFragmentSelected) fragment).onSelected();
                }
                // Swipes, tab clicks and programmatic setCurrentItem calls all pass through here,
                // so the tab strip follows each of them.
                setSelectedPageBtn(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // a live-stream push opens the past events, where the live stream is played
        viewPager.setCurrentItem(isFromNotification ? 2 : 0);
        // For page 0 the pager's position does not change, so onPageSelected does not run; the
        // strip is therefore coloured here directly in either case.
        setSelectedPageBtn(viewPager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but a click's view matches at most one of them.
        if (v == backBtn) {
            onBackPressed();
        }
        if (v == searchImageButton) {
            startActivity(new Intent(EventCreationActivity.this, SearchEventActivity.class));
        }
        if (v == OverflowMenuImageView) {
            Utils.onListPopUp(v);
        }
        if (v == createNewTab) {
            viewPager.setCurrentItem(0);
        }
        if (v == setToHappenTab) {
            viewPager.setCurrentItem(1);
        }
        if (v == partyDeskTab) {
            viewPager.setCurrentItem(2);
        }
    }

    /**
     * Called by CreateEventFragment once an event is created: shows the upcoming events, which
     * reload on selection.
     */
    public void goToSetToHappenFragment() {
        viewPager.setCurrentItem(1);
    }

    /**
     * Tab index i matches pager position i (0 create, 1 upcoming, 2 past); position 1, for
     * example, gives setToHappenTab the action-bar colour with white text and the other two white
     * with black text.
     */
    private void setSelectedPageBtn(int position) {
        TextView[] tabs = {createNewTab, setToHappenTab, partyDeskTab};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setBackgroundResource(i == position ? R.color.action_bar_color : R.color.white);
            tabs[i].setTextColor(ContextCompat.getColor(this, i == position ? R.color.white : R.color.black));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A PICK_VIDEO result that is not RESULT_OK, such as a cancel, does nothing.
        if (requestCode == PICK_VIDEO && resultCode == RESULT_OK) {
            // video chosen from an upcoming event's upload dialog (SetToHappenAdapter)
            String selectedVideoPath = Utils.getPath(this, data.getData());
            if (selectedVideoPath != null && !selectedVideoPath.isEmpty()) {
                // The target event is read from SetToHappenAdapter.staticEventId, a static field
                // shared with that adapter; a null or empty path from Utils.getPath skips the
                // upload.
                Log.d(TAG, "onActivityResult: upload video for event " + SetToHappenAdapter.staticEventId);
                new VideoAsyncTask(new File(selectedVideoPath), this, SetToHappenAdapter.staticEventId).execute();
            }
        } else if (requestCode == EDIT_EVENT) {
            // back from editing an upcoming event
            setToHappenFragment.onSelected();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the two request codes used by the list adapters are handled; any other code goes
        // only to super.
        if (requestCode != SET_TO_HAPPEN_PERMISSION && requestCode != PARTY_DESK_PERMISSION) {
            return;
        }
        // An empty grantResults array, as for a cancelled request, counts as refused. On a grant
        // the stored permission-dialog status is cleared and the action that needed the permission
        // is resumed in the fragment matching the request code.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Utils.clearShowPermissionDialogStatus(this);
            if (requestCode == SET_TO_HAPPEN_PERMISSION) {
                setToHappenFragment.showDialogForVideoImageUpload();
            } else {
                partyDeskFragment.showVideoDownloadDialog();
            }
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Refused with no rationale to show is recorded through Utils; the rationale check
            // names READ_EXTERNAL_STORAGE for both request codes.
            Utils.storeShowPermissionDialogStatus(this);
        }
    }

    @Override
    public void onBackPressed() {
        // After super, a notification launch starts HomeActivity with NEW_TASK and CLEAR_TASK,
        // which clears the current task and makes home its root, so back lands on home.
        super.onBackPressed();
        if (isFromNotification) {
            Intent intentBack = new Intent(this, HomeActivity.class);
            intentBack.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intentBack);
        }
        finish();
    }

    /**
     * Serves fragments from a list in the order they were added, so positions 0 to 2 follow the
     * addFragment calls in onCreate and getCount is the list size.
     */
    private class ViewPagerAdaper extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdaper(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }
    }
}
