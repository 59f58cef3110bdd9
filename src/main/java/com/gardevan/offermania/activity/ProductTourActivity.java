/*
 * Runs a 15-page swipeable product tour with a dot indicator, where each page is a
 * ProductTourFragment built from one shared layout, an image URL under imageUrl and a body and
 * title taken by position from the Constant lists. A page-change listener turns the pager
 * background transparent while the user drags from the second-to-last page toward the last one,
 * and swaps Skip and Next for Done on the last page. Skip and Done both call endTutorial, which
 * saves a completion flag and then either just closes or opens HomeActivity. Back steps backward
 * through the pages until the first one.
 */
package com.gardevan.offermania.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gardevan.offermania.R;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.fragment.ProductTourFragment;
import com.gardevan.offermania.widgets.CirclePageIndicator;

public class ProductTourActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Page count returned by the adapter; the listener's literals 13 and 14 are the second-to-last
     * and last indexes of these 15 pages, so changing this count means changing those too.
     */
    static final int NUM_PAGES = 15;
    Button skip;
    Button next;
    Button done;
    LinearLayout circles;
    /**
     * Records whether the pager currently has the opaque theme color, so the background is only
     * reset when that state flips, not on every scroll frame.
     */
    boolean isOpaque = true;
    /**
     * Base folder; getItem appends one file name per page to build each image URL.
     */
    private String imageUrl = "http://ws.service.example/Images/brands/newIcons/productTourImages/";
    CirclePageIndicator mIndicator;
    private String TAG = ProductTourActivity.class.getSimpleName();
    ViewPager pager;

    /**
     * Supplies the tour pages to the pager.
     */
    PagerAdapter pagerAdapter;
    /**
     * Assigned only inside endTutorial.
     */
    private SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // A translucent status bar lets the tour content draw beneath it.
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_product_tour);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        skip = (Button) findViewById(R.id.skip_button);
        skip.setOnClickListener(this);

        next = (Button) findViewById(R.id.next);

        // Advances one page with a smooth scroll; on the last page this button is hidden by
        // onPageSelected, so Done is the way forward from there.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
        });

        done = (Button) findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endTutorial();
            }
        });

        // Instantiate a ViewPager and a PagerAdapter.
        pager = (ViewPager) findViewById(R.id.pager);

        pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Links the dot indicator to the pager so it tracks the current page.
        mIndicator.setViewPager(pager);


        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the left page of the pair on screen, so 13 with a nonzero offset
                // means a drag between page 13 and the final page 14. For example, at position 13
                // and offset 0.4 the background goes transparent; settled on 13 (offset 0),
                // anywhere before it, or settled on 14 (position 14, offset 0), it goes back to
                // the opaque color.
                if (position == 13 && positionOffset > 0) {
                    if (isOpaque) {
                        pager.setBackgroundColor(Color.TRANSPARENT);
                        isOpaque = false;
                        Log.d(TAG, "onPageScrolled: if :" + isOpaque);
                    }

                } else {
                    if (!isOpaque) {
                        pager.setBackgroundColor(getResources().getColor
                                (R.color.primary_material_light));
                        isOpaque = true;
                        Log.d(TAG, "onPageScrolled: else :" + isOpaque);
                    }

                }
            }

            @Override
            public void onPageSelected(int position) {
                // 14 is the last index of the 15 pages.
                if (position == 14) {

                    // Last item: hide the Skip and Next buttons
                    skip.setVisibility(View.GONE);
                    next.setVisibility(View.GONE);

                    // Show Done Button Here
                    done.setVisibility(View.VISIBLE);

                } else if (position < 14) {
                    // Other items: show the Skip and Next buttons
                    skip.setVisibility(View.VISIBLE);
                    // Restoring these when the user swipes back from the last page keeps Skip and
                    // Next usable again.
                    next.setVisibility(View.VISIBLE);

                    // Hide Done Button Here
                    done.setVisibility(View.GONE);

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the anonymous listener, which holds references to this activity's views.
        if (pager != null) {
            pager.clearOnPageChangeListeners();
        }
    }

    private void endTutorial() {
        // Skip and Done both end up here, so both count as finishing the tour.
        sharedpreferences = getSharedPreferences("UserDetailsPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // The flag is written before the activity closes; apply stores it in memory at once and
        // writes to disk in the background.
        editor.putBoolean("UpdateProductTour", true);
        editor.apply();
        // If a "FirstTimeHit" entry already exists, the tour simply closes and returns to whatever
        // screen lies beneath it; otherwise HomeActivity is opened in its place.
        if (sharedpreferences.contains("FirstTimeHit")) {
            finish();
        } else {
            finish();
            // Starting an activity after finish() still works, because finish only schedules the
            // close.
            Intent homeIntent = new Intent(this, HomeActivity.class);
            startActivity(homeIntent);
        }

    }

    @Override
    public void onBackPressed() {
        // Page 0 leaves the tour through the default Back handling; any later page moves back one
        // page instead.
        if (pager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the Skip button is registered with this listener; Next and Done have their own.
        switch (v.getId()) {

            case R.id.skip_button:
                endTutorial();
                break;
        }

    }

    /**
     * A simple pager adapter that represents the 15 product tour pages, in
     * sequence.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ProductTourFragment tp = null;
            // The cases differ only in the image file name; position also indexes both Constant
            // lists, so each list needs an entry at every position from 0 to 14.
            switch (position) {
                case 0:
                    tp = ProductTourFragment.newInstance(R.layout.fragment_welcome01, imageUrl + "one.jpg",
                            Constant.productTourArrayList.get(position),
                            Constant.productTourTitleArrayList.get(position));
                    break;
                case 1:
                    tp = ProductTourFragment.newInstance(R.layout.fragment_welcome01, (imageUrl + "two.jpg"),
                            Constant.productTourArrayList.get(position),
                            Constant.productTourTitleArrayList.get(position));
                    break;
                case 2:
                    tp = ProductTourFragment.newInstance(R.layout.fragment_welcome01, imageUrl + "three.jpg",
                            Constant.productTourArrayList.get(position),
                            Constant.productTourTitleArrayList.get(position));
                    break;
                case 3:
                    tp = ProductTourFragment.newInstance(R.layout.fragment_welcome01, imageUrl + "four.jpg",
                            Constant.productTourArrayList.get(position),
                            Constant.productTourTitleArrayList.get(position));
                    break;
                case 4:
                    tp = ProductTourFragment.newInstance(R.layout.fragment_welcome01, imageUrl + "five.jpg",
                            Constant.productTourArrayList.get(position),
                            Constant.productTourTitleArrayList.get(position));
                    break;
                case 5:
                    tp = ProductTourFragment.newInstance(R.layout.fragment_welcome01, imageUrl + "six.jpg",
                            Constant.productTourArrayList.get(position),
                            Constant.productTourTitleArrayList.get(position));
                    break;
                case 6:
                    tp = ProductTourFragment.newInstance(R.layout.fragment_welcome01, imageUrl + "seven.jpg",
                            Constant.productTourArrayList.get(position),
                            Constant.productTourTitleArrayList.get(position));
                    break;
                case 7:
                    tp = ProductTourFragment.newInstance(R.layout.fragment_welcome01, imageUrl + "eight.jpg",
                            Constant.productTourArrayList.get(position),
                            Constant.productTourTitleArrayList.get(position));
                    break;
                case 8:
                    tp = ProductTourFragment.newInstance(R.layout.fragment_welcome01, imageUrl + "nine.jpg",
                            Constant.productTourArrayList.get(position),
                            Constant.productTourTitleArrayList.get(position));
                    break;
                case 9:
                    tp = ProductTourFragment.newInstance(R.layout.fragment_welcome01, imageUrl + "ten.jpg",
                            Constant.productTourArrayList.get(position),
                            Constant.productTourTitleArrayList.get(position));
                    break;
                case 10:
                    tp = ProductTourFragment.newInstance(R.layout.fragment_welcome01, imageUrl + "eleven.jpg",
                            Constant.productTourArrayList.get(position),
                            Constant.productTourTitleArrayList.get(position));
                    break;
                case 11:
                    tp = ProductTourFragment.newInstance(R.layout.fragment_welcome01, imageUrl + "twelve.jpg",
                            Constant.productTourArrayList.get(position),
                            Constant.productTourTitleArrayList.get(position));
                    break;
                case 12:
                    tp = ProductTourFragment.newInstance(R.layout.fragment_welcome01, imageUrl + "thirteen.jpg",
                            Constant.productTourArrayList.get(position),
                            Constant.productTourTitleArrayList.get(position));
                    break;
                case 13:
                    tp = ProductTourFragment.newInstance(R.layout.fragment_welcome01, imageUrl + "fourteen.jpg",
                            Constant.productTourArrayList.get(position),
                            Constant.productTourTitleArrayList.get(position));
                    break;
                case 14:
                    tp = ProductTourFragment.newInstance(R.layout.fragment_welcome01, imageUrl + "fifteen.jpg",
                            Constant.productTourArrayList.get(position),
                            Constant.productTourTitleArrayList.get(position));
                    break;
            }
            // tp would stay null for a position outside 0–14, which the count of 15 keeps the
            // pager from requesting.
            return tp;
        }

        @Override
        public int getCount() {
            // Fixed at NUM_PAGES, matching the cases in getItem.
            return NUM_PAGES;
        }
    }
}
