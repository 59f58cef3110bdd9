/*
 * Builds one BannerFragment per pager page from a list of RowItem offers. Each page gets a fresh
 * fragment whose arguments Bundle copies that row's fields under fixed string keys.
 * FragmentStatePagerAdapter decides when pages are created or dropped, and getCount ties the page
 * range to the list size.
 */
package com.gardevan.offermania.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.gardevan.offermania.fragment.BannerFragment;
import com.gardevan.offermania.model.RowItem;

import java.util.List;

public class AdBannerAdapter extends FragmentStatePagerAdapter {
	/**
	 * Held by reference, not copied. getCount returns its size, so every index passed to getItem
	 * is in range as long as the list is not changed without notifying the pager.
	 */
	private List<RowItem> rowItem;

	public AdBannerAdapter(FragmentManager fm, Context context,
						   List<RowItem> RowItem) {
		super(fm);
		rowItem = RowItem;
	}

	@Override
	public Fragment getItem(int index) {
		// A new fragment is made on every call. The pager keeps and restores the fragments it has
		// already made, so getItem runs only for pages it does not yet hold.
		Fragment Banner = new BannerFragment();

		Bundle data = new Bundle();

		data.putString("url", rowItem.get(index).getUrl());
		data.putString("title", rowItem.get(index).getMerchantName());
		data.putString("offerName", rowItem.get(index).getVcrOfferName());
		data.putString("offerType", rowItem.get(index).getVcrOfferType());
		data.putString("validTill", rowItem.get(index).getDtvalidTill());

		data.putString("Location", rowItem.get(index).getVcrLocation());

		data.putString("HowToAvail", rowItem.get(index).getVcrHowToAvail());

		data.putString("CorporateName", rowItem.get(index)
				.getVcrCorporateName());
		data.putString("TermsAndCondition", rowItem.get(index)
				.getVcrTermsAndCondition());
		data.putString("merchantAddress", rowItem.get(index).getMerchantAddress());
		data.putString("nvcrMerchantBannerImageUrl", rowItem.get(index)
				.getNvcrMerchantBannerImageUrl());
		data.putString("nvcrOfferImageUrl", rowItem.get(index)
				.getNvcrOfferImageUrl());
		// Merchant id, offer id, review status and offer type id are stored as ints, while rating
		// and favourite count are stored as strings. A reader must use the matching getInt or
		// getString, because a Bundle returns a default for a key stored under another type.
		data.putInt("intMerchantId", rowItem.get(index)
				.getIntMerchantId());
		data.putInt("OfferId", rowItem.get(index).getOfferId());
		data.putString("OfferDetail", rowItem.get(index).getOfferDetail());
		data.putString("fltRating", rowItem.get(index).getFltOfferRating());
		data.putInt("intOfferReviewStatus",rowItem.get(index).getIntOfferReviewStatus());
		data.putString("intFavouriteCount", rowItem.get(index).getFavouriteCount());
		data.putString("vcrSourceURL", rowItem.get(index).getSourceUrl());
		data.putInt("intOfferTypeId", rowItem.get(index).getOfferTypeId());


		Banner.setArguments(data);

		return Banner;
	}

	@Override
	public int getCount() {
		return rowItem.size();
	}

}
