/*
 * Feeds a list of category checkboxes, each showing the category name and its total, and saves the
 * picks to the txtProductCategory filter column through DbHelper. The name-to-id map comes from
 * the caller and is changed on each click; the id list is then rebuilt from it and written out. A
 * category change also writes "0" to both txtBrands and txtPaymentOptions and reports zero counts
 * for them, because the lower filters depend on the category. Rows are reused through a holder,
 * and the click listener is set only at inflation.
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
import com.gardevan.offermania.model.FilterCategoriesModel;
import com.gardevan.offermania.model.UserFilter;
import com.gardevan.offermania.offermonger.GlobalClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterCategoriesAdapter extends BaseAdapter {

	private FilterCountCallbackInterface mFilterCountCallbackInterface;
	/**
	 * Maps category name to category id. The constructor replaces it with the caller's map, so
	 * selections made here are visible to the caller. Equal names share one key.
	 */
	HashMap<String,Integer> mSelectedCategoriesHashMap = new HashMap<String,Integer>();
	ArrayList<Integer> mSelectedCategoriesStringArrayList = new ArrayList<Integer>();
	List<UserFilter> userFilters = null;
	private DbHelper dbHelper;
	private int selectionCount=0;

	Context mContext;
	ArrayList<FilterCategoriesModel> mFilterCategoriesModelsaArrayList;
	private LayoutInflater inflater;
	private GlobalClass mGlobalVariable;

	public FilterCategoriesAdapter(Context c,
			HashMap<String,Integer> selectedCategoriesHashMap, ArrayList<FilterCategoriesModel> filterCategoriesModels, GlobalClass globalVariable, FilterCountCallbackInterface filterCountCallbackInterface) {
		mFilterCountCallbackInterface=filterCountCallbackInterface;
		mContext = c;
		mSelectedCategoriesHashMap= selectedCategoriesHashMap;
		mFilterCategoriesModelsaArrayList = filterCategoriesModels;
		inflater = LayoutInflater.from(c);
		mGlobalVariable=globalVariable;
		dbHelper=new DbHelper(c);
		userFilters = dbHelper.selectFilter();


	}

	@Override
	public int getCount() {
		// Treats a null list as zero rows, so getItem is never called on it.
		return (mFilterCategoriesModelsaArrayList == null) ? 0 : mFilterCategoriesModelsaArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFilterCategoriesModelsaArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final FilterCategoriesModel filterCategoriesModel = (FilterCategoriesModel) getItem(position);

		CheckBox categoriesCheckBox;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.filter_option_layout, null);

			categoriesCheckBox = (CheckBox) convertView.findViewById(R.id.filter_option_check_box);
			// Keeps the holder on the row so that recycling can reach the checkbox without a
			// search.
			convertView.setTag(new CategoriesViewHolder(categoriesCheckBox));
			categoriesCheckBox.setChecked(filterCategoriesModel.isChecked());
			// Reports the shared map's size each time a row is inflated, so the category count
			// appears before any click.
			selectionCount=mSelectedCategoriesHashMap.size();
			mFilterCountCallbackInterface.selectionCount("filterSelectedCategories",selectionCount);
			categoriesCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					// The model comes from the tag set during binding, not from the captured
					// position, so a recycled row changes the category it currently displays.
					FilterCategoriesModel filterCategoriesModelNew = (FilterCategoriesModel) cb
							.getTag();
					filterCategoriesModelNew
					.setChecked(cb.isChecked());
					// checking or unchecking alike changes the stored filter
					mGlobalVariable.setIsFilterChanged(true);
					if (cb.isChecked()) {
						mSelectedCategoriesHashMap.put(filterCategoriesModelNew.getmCategoryName(),filterCategoriesModelNew.getmCategoryId());
						System.out
						.println("selected categories array list "
								+ mSelectedCategoriesHashMap);
					} else {
						mSelectedCategoriesHashMap.remove(filterCategoriesModelNew.getmCategoryName());
						System.out
						.println("selected categories array list "
								+ mSelectedCategoriesHashMap);
					}

					// Rebuilt from the map after each click; for a map {X=2, Y=5} the list holds 2
					// and 5 in HashMap iteration order.
					mSelectedCategoriesStringArrayList.clear();
					for(String key: mSelectedCategoriesHashMap.keySet())
					{
						mSelectedCategoriesStringArrayList.add(mSelectedCategoriesHashMap.get(key));
					}

					System.out.println("selected categories array list "+mSelectedCategoriesStringArrayList.toString());

					selectionCount=mSelectedCategoriesHashMap.size();

					// selected ids are stored as a quoted, comma-separated list; "0" means none
					if(mSelectedCategoriesStringArrayList.isEmpty()) {
						dbHelper.UpdateUserFilter("txtProductCategory", "0");

					}else {
						// For ids 2 and 5 the text [2, 5] becomes 2, 5 and is stored as "2, 5",
						// quotes included.
						dbHelper.UpdateUserFilter("txtProductCategory", "\"" + mSelectedCategoriesStringArrayList.toString()
								.replace("[", "").replace("]", "") + "\"");
					}
					// changing categories resets the brand and payment option filters
					dbHelper.UpdateUserFilter("txtBrands", "0");
					dbHelper.UpdateUserFilter("txtPaymentOptions", "0");

					// Zero counts for brands and payment options mirror the two database resets
					// just made; the category count is sent last.
					mFilterCountCallbackInterface.selectionCount("filterSelectedBrands",0);
					mFilterCountCallbackInterface.selectionCount("filterSelectedPaymentOptions",0);
					mFilterCountCallbackInterface.selectionCount("filterSelectedCategories",selectionCount);
				}

			});
		} else {
			final CategoriesViewHolder viewHolder = (CategoriesViewHolder) convertView
					.getTag();
			categoriesCheckBox = viewHolder.getCheckBox();
		}
		// Applied on every bind so that the tag, the checked state and the label all match this
		// position's model.
		categoriesCheckBox.setTag(filterCategoriesModel);
		categoriesCheckBox.setChecked(filterCategoriesModel.isChecked());
		categoriesCheckBox.setText(filterCategoriesModel.getmCategoryName()+" ("+filterCategoriesModel.getTotalCount()+")");
		return convertView;
	}

	/**
	 * Caches the row's only checkbox for reuse when the list recycles views.
	 */
	private static class CategoriesViewHolder {

		private CheckBox checkBox;

		public CategoriesViewHolder(CheckBox checkBox) {
			this.checkBox = checkBox;

		}

		public CheckBox getCheckBox() {
			return checkBox;
		}

	}
}
