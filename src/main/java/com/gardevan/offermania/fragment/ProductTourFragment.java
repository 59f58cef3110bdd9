/*
 * Shows one page of a product tour. newInstance packs a layout id, an image URL, a title and a
 * body text into the fragment arguments. onCreateView inflates that layout, fills the two texts
 * and loads the image with Universal Image Loader, falling back to a placeholder drawable.
 */
package com.gardevan.offermania.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.gardevan.offermania.R;

public class ProductTourFragment extends Fragment {

	/**
	 * Argument key for the layout resource to inflate.
	 */
	static final String LAYOUT_ID = "layoutid";

	/**
	 * Argument key for the image URL, although the name says drawable.
	 */
	static final String DRAWABLE_ID = "drawableId";

	static final String PRODUCT_TOUR_TEXT = "productTour";

	static final String PRODUCT_TOUR_TITLE_TEXT = "productTourTitle";

	ImageView		productTourImageView;
	TextView		productTourTextView, productTourTitleTextView;
	LinearLayout	productTourLinearLayout;

	/**
	 * Static, so every page shares one loader and one options object; each onCreateView reassigns
	 * them.
	 */
	private static ImageLoader imageLoader;
	ViewGroup rootView;

	private static DisplayImageOptions options;


	/**
	 * Always create pages through this method, because onCreateView reads every argument it sets.
	 */
	public static ProductTourFragment newInstance(int layoutId, String imageUrl, String productTourText, String productTourTitle) {
		ProductTourFragment pane = new ProductTourFragment();
		Bundle args = new Bundle();
		args.putInt(LAYOUT_ID, layoutId);
		args.putString(DRAWABLE_ID, imageUrl);
		args.putString(PRODUCT_TOUR_TITLE_TEXT, productTourTitle);
		args.putString(PRODUCT_TOUR_TEXT, productTourText);
		pane.setArguments(args);
		return pane;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

		// A missing layout id gives -1, which is not a valid layout resource, so the inflate call
		// would fail.
		rootView = (ViewGroup) inflater.inflate(getArguments().getInt(LAYOUT_ID, -1), container, false);
		productTourImageView = (ImageView) rootView.findViewById(R.id.welcome_01);
		productTourTitleTextView = (TextView) rootView.findViewById(R.id.product_tour_title_text_view);
		productTourTextView = (TextView) rootView.findViewById(R.id.product_tour_text_view);
		productTourLinearLayout = (LinearLayout) rootView.findViewById(R.id.product_tour_text_linear_layout);
		// Missing texts fall back to empty strings rather than null.
		productTourTitleTextView.setText(getArguments().getString(PRODUCT_TOUR_TITLE_TEXT, ""));
		productTourTextView.setText(getArguments().getString(PRODUCT_TOUR_TEXT, ""));
		// Moves the text block to the front of its parent, so it is drawn over the image.
		productTourLinearLayout.bringToFront();

		// Set up display options for Universal Image Loader to display images.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.merchant_placeholder).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		imageLoader.displayImage(getArguments().getString(DRAWABLE_ID), productTourImageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// A failed load leaves the placeholder, so the page never ends up without an
				// image.
				productTourImageView.setImageResource(R.drawable.merchant_placeholder);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}
		});
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (productTourImageView != null) {
			// Clears the image so the view no longer holds the loaded bitmap after the fragment is
			// destroyed.
			productTourImageView.setImageDrawable(null);
		}
	}



}
