/*
 * Builds one DetailFragment per pager page for offer detail screens. Each fragment's arguments
 * hold the whole serialized RowItem plus many of its fields under separate keys, along with the
 * page index. The number of pages is the MaxPosition passed in, not read from the list.
 */
package com.gardevan.offermania.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.gardevan.offermania.fragment.DetailFragment;
import com.gardevan.offermania.model.RowItem;

import java.util.List;

public class DetailPagerAdapter extends FragmentStatePagerAdapter {
	private List<RowItem> rowItem;

	/**
	 * getItem indexes rowItem from 0 to MaxPosition-1, so MaxPosition must not exceed the list
	 * size.
	 */
	private int MaxPosition, CurrentPosition;
	/**
	 * Replaced on every getItem call, so it holds only the bundle of the page built last.
	 */
	Bundle bundleRowValues;
	private Context mContext;

	public DetailPagerAdapter(FragmentManager fm, Context context,
			int MaxPosition, int CurrentPosition, List<RowItem> RowItem) {
		super(fm);
		mContext = context;
		this.CurrentPosition = CurrentPosition;
		this.MaxPosition = MaxPosition;
		rowItem = RowItem;
	}

	@Override
	public Fragment getItem(int index) {
		Fragment detailFragment = new DetailFragment();

		bundleRowValues = new Bundle();

		// The full row goes in alongside the separate fields below, so the fragment can use
		// either.
		bundleRowValues.putSerializable("RowItem", rowItem.get(index));
		bundleRowValues.putInt("CurrentPosition", index);

		bundleRowValues.putString("url", rowItem.get(index).getUrl());
		bundleRowValues.putString("title", rowItem.get(index).getMerchantName());
		bundleRowValues.putString("offerName", rowItem.get(index)
				.getVcrOfferName());
		bundleRowValues.putString("offerType", rowItem.get(index)
				.getVcrOfferType());
		bundleRowValues.putString("validTill", rowItem.get(index)
				.getDtvalidTill());

		bundleRowValues.putString("Location", rowItem.get(index)
				.getVcrLocation());

		bundleRowValues.putString("HowToAvail", rowItem.get(index)
				.getVcrHowToAvail());
		bundleRowValues
				.putBoolean("favouriteStatus", rowItem.get(index).isFavoriteStatus());
		bundleRowValues.putString("CorporateName", rowItem.get(index)
				.getVcrCorporateName());
		bundleRowValues.putString("TermsAndCondition", rowItem.get(index)
				.getVcrTermsAndCondition());
		bundleRowValues.putString("merchantAddress", rowItem.get(index).getMerchantAddress());
		bundleRowValues.putString("nvcrMerchantBannerImageUrl", rowItem
				.get(index).getNvcrMerchantBannerImageUrl());
		bundleRowValues.putString("nvcrOfferImageUrl", rowItem.get(index)
				.getNvcrOfferImageUrl());
		// This uses the key "MerchantId", whereas AdBannerAdapter uses "intMerchantId". The
		// favourite count is stored here as an int, whereas AdBannerAdapter stores it as a string.
		bundleRowValues.putInt("MerchantId", rowItem.get(index)
				.getIntMerchantId());
		bundleRowValues.putInt("OfferId", rowItem.get(index).getOfferId());
		bundleRowValues
				.putString("OfferDetail", rowItem.get(index).getOfferDetail());
		// parseInt turns "12" into 12 but throws NumberFormatException for null, "" or non-digits.
		// Nothing catches it, so it propagates out of getItem.
		bundleRowValues.putInt("intFavouriteCount", Integer.parseInt(rowItem.get(index).getFavouriteCount()));
		bundleRowValues
				.putString("vcrSourceURL", rowItem.get(index).getSourceUrl());
		bundleRowValues.putInt("intOfferTypeId",
				rowItem.get(index).getOfferTypeId());
		bundleRowValues.putInt("intOfferReviewStatus",
				rowItem.get(index).getIntOfferReviewStatus());
		bundleRowValues.putString("fltRating", rowItem.get(index)
				.getFltOfferRating());
		bundleRowValues.putString("dtmInsertDate", rowItem.get(index).getInsertDate());
		// The distance is stored as a double even though its key reads "intDistance".
		bundleRowValues.putDouble("intDistance",rowItem.get(index).getdblDistance());
		bundleRowValues.putString("contactNumber",rowItem.get(index).getContactNumber());
		bundleRowValues.putDouble("latitude",rowItem.get(index).getLatitude());
		bundleRowValues.putDouble("longitude",rowItem.get(index).getLongitude());
		bundleRowValues.putInt("inMyFavourite",rowItem.get(index).getIntMyFavourite());
		bundleRowValues.putString("vcrDocumnetPath",rowItem.get(index).getVcrDocumentPath());
		detailFragment.setArguments(bundleRowValues);

		return detailFragment;
	}

	@Override
	public int getCount() {

		// Fixed at construction, so later changes to the list's size do not change the page count.
		return MaxPosition;
	}
}
