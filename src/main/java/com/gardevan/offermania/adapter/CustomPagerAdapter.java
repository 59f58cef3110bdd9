/*
 * Feeds a ViewPager with banner pages, one per RowItem, each showing the merchant banner image
 * loaded through Universal Image Loader. Tapping a banner clears the stored user filter, stores a
 * new one naming the tapped offer id and, if that filter step succeeded, opens DetailActivity with
 * the whole list and the tapped index. It also records a tracking event on every tap. The page
 * view itself serves as the pager's key object, which is why isViewFromObject compares by
 * identity.
 */
package com.gardevan.offermania.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.DetailActivity;
import com.gardevan.offermania.database.DbHelper;
import com.gardevan.offermania.model.RowItem;
import com.gardevan.offermania.offermonger.GlobalClass;

import java.util.ArrayList;

public class CustomPagerAdapter extends PagerAdapter{
	private Context mContext;
	ArrayList<RowItem> arrayModelClasses = new ArrayList<RowItem>();
	private DbHelper db;
	private boolean dbStatus;
    private ImageLoader imageLoader = null;
    private DisplayImageOptions options;


	/**
	 * Leaves imageLoader and options null and the list empty, so getCount is 0 and no page is
	 * built.
	 */
	public CustomPagerAdapter() {
		super();
	}

	public CustomPagerAdapter(ArrayList<RowItem> rowItemArrayList, Context context) {
		// ImageLoader is a process-wide singleton, set up here with the default configuration for
		// this context.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Shows a placeholder while loading, caches in memory and on disk, honours EXIF
		// orientation, and decodes as RGB_565 at 2 bytes per pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.merchant_placeholder)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		this.arrayModelClasses = rowItemArrayList;
		mContext = context;
	}


	@SuppressLint("NewApi")
	@Override
	public void finishUpdate(ViewGroup container) {

		super.finishUpdate(container);
	}

	@Override
	public int getCount() {
		return arrayModelClasses.size();
	}

	@Override
	public boolean isViewFromObject(View collection, Object object) {
		// instantiateItem returns the inflated view itself as the key, so a reference check is
		// enough.
		return collection == ((View) object);
	}


	@Override
	public Object instantiateItem(ViewGroup collection, final int position) {
		LayoutInflater inflater = (LayoutInflater) collection.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.banner_fragment, null);

        ImageView merchantLogoImageView = (ImageView) view
                .findViewById(R.id.imgBanner);

        try {
            // Loading is asynchronous and the listener callbacks do nothing. The try only catches
            // what displayImage throws synchronously.
            imageLoader.displayImage(arrayModelClasses.get(position).getNvcrMerchantBannerImageUrl(), merchantLogoImageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }
            });

        } catch (Exception e){
            e.printStackTrace();
        }

        merchantLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Order matters: the old filter is deleted first, and only if that returns true is
                // the new filter inserted, carrying the offer id and the value 3, and the detail
                // screen started.
                db = new DbHelper(mContext);
                dbStatus = db.deleteUserFilter();

                if(dbStatus) {
                    dbStatus = db.InsertUserFilter("0", "0", "0", "0", 0, 0, 0, 0, String.valueOf(arrayModelClasses.get(position).getOfferId()), 3, 0.0, 0.0, "0",0, 0);

                    Intent intent = new Intent(mContext, DetailActivity.class);
                    Bundle bundle = new Bundle();
                    // Putting the list with putSerializable needs RowItem to be Serializable. The
                    // size and the tapped index travel with the list.
                    bundle.putSerializable("RowItem", arrayModelClasses);
                    bundle.putInt("MaxPosition", arrayModelClasses.size());
                    bundle.putInt("CurrentPosition", position);

                    intent.putExtras(bundle);
                    // Needed because mContext may not be an Activity, and starting an activity
                    // from such a context requires a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }

                // Tracking runs whether or not the filter step succeeded, with the merchant name
                // as the category and the offer detail as the label.
                GlobalClass globalClass = GlobalClass.getInstance();
                String category = arrayModelClasses.get(position).getMerchantName();
                globalClass.trackEvent(category, "Advertisement", arrayModelClasses.get(position).getOfferDetail());
            }
        });
		((ViewPager) collection).addView(view, 0);
		// Inserted at child index 0; destroyItem removes the same view when the pager drops the
		// page.
		return view;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

}
