/*
 * Shows a swipeable pager of images whose addresses come from the "urls" string list extra,
 * creating one ImageViewFragment per trimmed address. A circle indicator and a "current/total"
 * counter follow the pager; both are hidden when exactly one image is given, and a page listener
 * rewrites the counter on each selection.
 */
package com.gardevan.offermania.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.gardevan.offermania.R;
import com.gardevan.offermania.fragment.ImageViewFragment;
import com.gardevan.offermania.widgets.CirclePageIndicator;

import java.util.ArrayList;

public class ViewImageActivity extends BaseActivity {
    private ViewPager pager;
    private CirclePageIndicator pagerIndicator;
    /**
     * Cached list size, used by the counter text and by the adapter's getCount, so the list must
     * not change after onCreate.
     */
    int count;
    String urlType;
    private ArrayList<String> url;
    private TextView tvCounter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        bindView();

        url = getIntent().getStringArrayListExtra("urls");
        // A single image needs no navigation aids: the indicator becomes invisible and keeps its
        // space, while the counter is removed from the layout.
        if (url.size() == 1) {
            pagerIndicator.setVisibility(View.INVISIBLE);
        }
        count = url.size();
        if (count == 1) {
            tvCounter.setVisibility(View.GONE);
        }
        // Set once here because onPageSelected does not fire for the initial page.
        tvCounter.setText("1"+"/"+count);
        ImageViewPagerAdapter pagerAdapter = new ImageViewPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pagerIndicator.setViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions start at 0, so the third page of five shows "3/5".
                tvCounter.setText((position+1)+"/"+count);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void bindView() {
        pager = (ViewPager) findViewById(R.id.pager);
        pagerIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        tvCounter=(TextView)findViewById(R.id.textViewCounter);
    }

    private class ImageViewPagerAdapter extends FragmentStatePagerAdapter {
        public ImageViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Surrounding whitespace is trimmed from each address before it is handed to the
            // fragment.
            return ImageViewFragment.getNewInstance(url.get(position).trim());
        }

        @Override
        public int getCount() {
            return count;
        }
    }
}
