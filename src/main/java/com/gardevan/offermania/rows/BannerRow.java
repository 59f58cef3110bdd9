/*
 * Provides a home-page list row that shows advertisement offers in an auto-sliding ViewPager with
 * a circle page indicator. The pager adapter is built once in the constructor from the offer list,
 * and each getView call binds it to the new or recycled view, then starts a task that advances a
 * page every 3000 ms. The handler and task are fields shared by all binds, so the task drives
 * whichever holder was bound last.
 */
package com.gardevan.offermania.rows;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.gardevan.offermania.R;
import com.gardevan.offermania.adapter.CustomPagerAdapter;
import com.gardevan.offermania.adapter.HomeOffersAdapter;
import com.gardevan.offermania.database.DbHelper;
import com.gardevan.offermania.interfaces.Row;
import com.gardevan.offermania.model.RowItem;
import com.gardevan.offermania.rowtypes.HomePageRowTypes;
import com.gardevan.offermania.widgets.CirclePageIndicator;

import java.util.ArrayList;

public class BannerRow implements Row {

	private final LayoutInflater inflater;
	private ArrayList<RowItem> mRowAdvertisement;
	CustomPagerAdapter customPagerAdapter;
	private HomeOffersAdapter homeOffersAdapter;
	Context context;
	private DbHelper db;
	private Intent intent;
	private FragmentManager mSupportFragmentManager;

	private boolean dbStatus;
	String headerItemString;
	ViewHolder holder = null;
	private Handler handler;
	private Runnable animateViewPager;
	private boolean stopSliding = false;

	public BannerRow(LayoutInflater inflater, Context context, FragmentManager supportFragmentManager, ArrayList<RowItem> rowAdvertisement,
			HomeOffersAdapter homeOffersAdapter) {
		this.inflater = inflater;
		this.context = context;
		this.mSupportFragmentManager = supportFragmentManager;
		this.mRowAdvertisement = rowAdvertisement;
		this.homeOffersAdapter = homeOffersAdapter;

		customPagerAdapter = new CustomPagerAdapter(mRowAdvertisement, context);

	}

	@Override
	public View getView(final int i, View convertView) {

		View view = null;

		// A fresh view is inflated and its pager and indicator cached in a ViewHolder tag; a
		// recycled view reuses that holder.
		if (convertView == null) {

			view = inflater.inflate(R.layout.banner_layout, null);
			holder = new ViewHolder((ViewPager) view.findViewById(R.id.pgrSingLeView), (CirclePageIndicator) view.findViewById(R.id.indicator));
			view.setTag(holder);
		} else {
			view = convertView;

			holder = (ViewHolder) convertView.getTag();

		}

		if (customPagerAdapter != null) {
			// The pending slide task is removed from the old handler before runnable() replaces
			// both handler and task, so only one slide task stays pending for this row.
			if (animateViewPager != null) {
				handler.removeCallbacks(animateViewPager);
			}

			holder.adBannerViewPager.setAdapter(customPagerAdapter);
			holder.mIndicator.setViewPager(holder.adBannerViewPager);
			// The size is captured when the task is made; with 3 banners, for example, pages go 0,
			// 1, 2, then jump back to 0 without animation.
			final int size = mRowAdvertisement.size();
			runnable(size);
			handler.postDelayed(animateViewPager, 3000);
		}

		return view;
	}

	@Override
	public int getViewType() {
		return HomePageRowTypes.BANNER_ROW.ordinal();
	}

	public void runnable(final int size) {
		handler = new Handler();
		animateViewPager = new Runnable() {
			@Override
			public void run() {
				// Checked only when the task fires; once true, or once the pager has left the
				// window (its screen closed), it stops rescheduling itself until the next bind. It
				// drives the holder of the most recently bound view.
				if (!stopSliding && ViewCompat.isAttachedToWindow(holder.adBannerViewPager)) {
					if (holder.adBannerViewPager.getCurrentItem() == size - 1) {
						holder.adBannerViewPager.setCurrentItem(0);
					} else {
						holder.adBannerViewPager.setCurrentItem(holder.adBannerViewPager.getCurrentItem() + 1, true);
					}
					handler.postDelayed(animateViewPager, 3000);
				}
			}
		};
	}

	/**
	 * Sets the flag checked by the slide task so it stops rescheduling at its next firing; onPause
	 * clears it again.
	 */
	protected void onDestroy() {
		stopSliding = true;
	}

	protected void onPause() {
		stopSliding = false;
	}

	/**
	 * Holds the banner pager and its page indicator from the banner layout.
	 */
	private static class ViewHolder {
		public final ViewPager adBannerViewPager;
		public final CirclePageIndicator mIndicator;

		private ViewHolder(ViewPager addBanner, CirclePageIndicator mindicator) {
			adBannerViewPager = addBanner;
			mIndicator = mindicator;
		}


	}
}
