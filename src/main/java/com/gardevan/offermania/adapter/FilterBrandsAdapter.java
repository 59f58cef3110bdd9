/*
 * Feeds a list of brand checkboxes, each showing the merchant name and its total, and saves the
 * picks to the txtBrands filter column through DbHelper. The caller's name-to-id map is shared and
 * changed on each click, and the id list is rebuilt from it every time. Each brand change also
 * writes "0" to txtPaymentOptions and reports a payment count of zero, so a payment selection
 * never outlives a brand change. Row views are reused through a holder, and the click listener is
 * set only when a row is first inflated.
 */
package com.gardevan.offermania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.gardevan.offermania.R;
import com.gardevan.offermania.database.DbHelper;
import com.gardevan.offermania.interfaces.FilterCountCallbackInterface;
import com.gardevan.offermania.model.FilterBrandNameModel;
import com.gardevan.offermania.model.UserFilter;
import com.gardevan.offermania.offermonger.GlobalClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterBrandsAdapter extends BaseAdapter {

	private FilterCountCallbackInterface mFilterCountCallbackInterface;

	ArrayList<Integer> mSelectedBrandsStringArrayList = new ArrayList<Integer>();
	/**
	 * Maps merchant name to merchant id. The constructor replaces this map with the caller's own,
	 * so the two share state. Two merchants with the same name collapse into one key.
	 */
	HashMap<String,Integer> mSelectedBrandsHashMap= new HashMap<String,Integer>();
	private DbHelper dbHelper;
	List<UserFilter> userFilters = null;
	Context mContext;
	ArrayList<FilterBrandNameModel> mFilterBrandNamesArrayList;
	private LayoutInflater inflater;
	private GlobalClass mGlobalVariable;
	private int selectionCount=0;

	public FilterBrandsAdapter(Context c, HashMap<String,Integer> selectedBrandsHashMap,
			ArrayList<FilterBrandNameModel> filterBrandNameModels, GlobalClass globalVariable, FilterCountCallbackInterface filterCountCallbackInterface) {
		this.mFilterCountCallbackInterface=filterCountCallbackInterface;
		mContext = c;
		dbHelper=new DbHelper(c);
		mSelectedBrandsHashMap=selectedBrandsHashMap;
		mFilterBrandNamesArrayList = filterBrandNameModels;
		inflater = LayoutInflater.from(c);
		mGlobalVariable=globalVariable;
		userFilters = dbHelper.selectFilter();
	}


	@Override
	public int getCount() {
		// Returns zero for a null list, so no rows are built and getItem is never reached.
		return (mFilterBrandNamesArrayList == null) ? 0 : mFilterBrandNamesArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFilterBrandNamesArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final FilterBrandNameModel filteBrandsModel = (FilterBrandNameModel) getItem(position);

		CheckBox brandsNameCheckBox;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.filter_option_layout, null);

			brandsNameCheckBox = (CheckBox) convertView.findViewById(R.id.filter_option_check_box);

			// Stores the holder so that a reused row can find its checkbox directly.
			convertView.setTag(new BrandsViewHolder(brandsNameCheckBox));
			brandsNameCheckBox.setChecked(filteBrandsModel.isChecked());
			// Sends the current selection size whenever a row is inflated, so the badge is right
			// even before the first click.
			selectionCount=mSelectedBrandsHashMap.size();
			mFilterCountCallbackInterface.selectionCount("filterSelectedBrands",selectionCount);
			brandsNameCheckBox.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													CheckBox cb = (CheckBox) v;
													// The tag, not the captured position, decides which
													// model changes, because the tag is rebound on every
													// getView and recycled rows show different items.
													FilterBrandNameModel filterBrandNameModelNew = (FilterBrandNameModel) cb
															.getTag();

													filterBrandNameModelNew
															.setChecked(cb.isChecked());
													// checking or unchecking alike changes the stored filter
													mGlobalVariable.setIsFilterChanged(true);
													if (cb.isChecked()) {
														mSelectedBrandsHashMap.put(filterBrandNameModelNew.getmMerchantName(),filterBrandNameModelNew.getmMerchantId());

														System.out
																.println("selected location arraylist "
																		+ mSelectedBrandsHashMap);
													} else {
														mSelectedBrandsHashMap.remove(filterBrandNameModelNew.getmMerchantName());
														System.out
																.println("selected location arraylist "
																		+ mSelectedBrandsStringArrayList);
													}

													// Cleared and refilled from the map so that the
													// stored list matches exactly the checked merchants;
													// for example, with map {A=4, B=9} the list holds 4
													// and 9 in HashMap order.
													mSelectedBrandsStringArrayList.clear();
													for(String key: mSelectedBrandsHashMap.keySet())
													{
														mSelectedBrandsStringArrayList.add(mSelectedBrandsHashMap.get(key));
													}

													System.out.println("selected location array list "+mSelectedBrandsStringArrayList.toString());
													selectionCount=mSelectedBrandsHashMap.size();
													// selected ids are stored as a quoted, comma-separated list; "0" means none
													if(mSelectedBrandsStringArrayList.isEmpty()) {
														dbHelper.UpdateUserFilter("txtBrands", "0");
													}else {
														// With ids 4 and 9, the list text [4, 9] loses its
														// brackets and is stored as "4, 9", quotes included.
														dbHelper.UpdateUserFilter("txtBrands", "\"" + mSelectedBrandsStringArrayList.toString()
																.replace("[", "").replace("]", "") + "\"");
													}
													// changing brands resets the payment option filter
													dbHelper.UpdateUserFilter("txtPaymentOptions", "0");


													// Sends the brand count first, then zero for payment
													// options, to match the reset just written to the
													// database.
													mFilterCountCallbackInterface.selectionCount("filterSelectedBrands",selectionCount);
													mFilterCountCallbackInterface.selectionCount("filterSelectedPaymentOptions",0);
												}
											});
		} else {
			final BrandsViewHolder viewHolder = (BrandsViewHolder) convertView
					.getTag();
			brandsNameCheckBox = viewHolder.getCheckBox();
		}
		// Done for every bind, new or recycled, so the listener always sees this position's model.
		brandsNameCheckBox.setTag(filteBrandsModel);
		brandsNameCheckBox.setChecked(filteBrandsModel.isChecked());
		brandsNameCheckBox.setText(filteBrandsModel.getmMerchantName()+" ("+filteBrandsModel.getTotalCount()+")");

		return convertView;

	}

	/**
	 * Holds the row's checkbox so that rebinding a recycled view needs no findViewById.
	 */
	private static class BrandsViewHolder {

		private CheckBox checkBox;

		public BrandsViewHolder(CheckBox checkBox) {
			this.checkBox = checkBox;
		}

		public CheckBox getCheckBox() {
			return checkBox;
		}

	}
}
