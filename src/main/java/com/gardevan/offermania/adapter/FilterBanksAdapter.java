/*
 * Feeds a list of bank-card checkboxes, each labelled with the card name and its total in
 * brackets, and saves the user's picks to the txtPaymentOptions filter column through DbHelper.
 * The selection map comes from the caller and is changed in place, so the caller sees every click.
 * A click updates the model's checked flag, the global changed flag and the map. It then rebuilds
 * the id list from the map, stores it, and reports the map size under filterSelectedPaymentOptions
 * through the callback. Rows are recycled through a holder, and the click listener is attached
 * only when a row is first inflated.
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
import com.gardevan.offermania.model.FilterBankCardsModel;
import com.gardevan.offermania.model.UserFilter;
import com.gardevan.offermania.offermonger.GlobalClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterBanksAdapter extends BaseAdapter {

	List<UserFilter> userFilters = null;
	private DbHelper dbHelper;
	private int selectionCount=0;

	Context mContext;
	ArrayList<FilterBankCardsModel> mSelectedBankCardsNamesArrayList = new ArrayList<FilterBankCardsModel>();
	ArrayList<Integer> mSelectedBanksStringArrayList = new ArrayList<Integer>();
	/**
	 * Maps card name to card id for the current picks. The constructor swaps in the caller's map,
	 * so both sides share one instance. Because keys are names, two cards with the same name share
	 * one entry, and unchecking either one removes it.
	 */
	HashMap<String, Integer> mSelectedBanksHashMap = new HashMap<String, Integer>();
	private GlobalClass mGlobalVariable;
	ArrayList<FilterBankCardsModel> mFilterBankCardsArrayList;
	private LayoutInflater inflater;
	private FilterCountCallbackInterface mFilterCountCallbackInterface;

	public FilterBanksAdapter(Context c,HashMap<String, Integer> selectedBanksHashMap,
			ArrayList<FilterBankCardsModel> filterBankCards, GlobalClass globalVariable, FilterCountCallbackInterface filterCountCallbackInterface) {
		this.mFilterCountCallbackInterface=filterCountCallbackInterface;
		mContext =c;
		mSelectedBanksHashMap=selectedBanksHashMap;
		dbHelper=new DbHelper(c);
		mFilterBankCardsArrayList=filterBankCards;
		inflater = LayoutInflater.from(c);
		mGlobalVariable=globalVariable;
		userFilters = dbHelper.selectFilter();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem is never asked for a row.
		return (mFilterBankCardsArrayList == null) ? 0 : mFilterBankCardsArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFilterBankCardsArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final FilterBankCardsModel filterBanksModel = (FilterBankCardsModel) getItem(position);

		CheckBox bankCardNameCheckBox;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.filter_option_layout, null);

			bankCardNameCheckBox = (CheckBox) convertView.findViewById(R.id.filter_option_check_box);

			// The holder is kept on the row so that a recycled row can reach its checkbox without
			// another lookup.
			convertView.setTag(new BankCardsViewHolder(bankCardNameCheckBox));
			bankCardNameCheckBox.setChecked(filterBanksModel.isChecked());
			// Reports the shared map's size whenever a new row is inflated, so the count is shown
			// before any click.
			selectionCount=mSelectedBanksHashMap.size();
			mFilterCountCallbackInterface.selectionCount("filterSelectedPaymentOptions",selectionCount);
			bankCardNameCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					CheckBox cb = (CheckBox) v;
					// The model is read from the checkbox tag rather than taken from the captured
					// position, because the tag is reset on every bind; a recycled row therefore
					// updates the item it now shows.
					FilterBankCardsModel filterBankCardModelNew = (FilterBankCardsModel) cb
							.getTag();

					filterBankCardModelNew
					.setChecked(cb.isChecked());
					// checking or unchecking alike changes the stored filter
					mGlobalVariable.setIsFilterChanged(true);
					if (cb.isChecked()) {
						mSelectedBanksHashMap.put(filterBankCardModelNew.getmBankCardName(),filterBankCardModelNew.getmBankCardId());
						mSelectedBankCardsNamesArrayList.add(filterBankCardModelNew);
						System.out
						.println("selected location arraylist "
								+ mSelectedBankCardsNamesArrayList);

					} else {
						mSelectedBanksHashMap.remove(filterBankCardModelNew.getmBankCardName());
						mSelectedBankCardsNamesArrayList.remove(filterBankCardModelNew);
						System.out
						.println("selected location arraylist "
								+ mSelectedBankCardsNamesArrayList);
					}

					// Rebuilt from the map on every click so that ids of unchecked cards never
					// linger; the order follows HashMap iteration, not click order.
					mSelectedBanksStringArrayList.clear();
					for(String key: mSelectedBanksHashMap.keySet())
					{
						mSelectedBanksStringArrayList.add(mSelectedBanksHashMap.get(key));
					}

					selectionCount=mSelectedBanksHashMap.size();


					System.out.println("selected location array list "+mSelectedBanksStringArrayList.toString());
					// selected ids are stored as a quoted, comma-separated list; "0" means none
					if(mSelectedBanksStringArrayList.isEmpty()) {
						dbHelper.UpdateUserFilter("txtPaymentOptions", "0");
					}else {
						// For ids 3 and 7 the list prints as [3, 7], stripping the brackets gives
						// 3, 7, and the stored value is "3, 7" with the quotes included; the
						// separator keeps its space.
						dbHelper.UpdateUserFilter("txtPaymentOptions", "\"" + mSelectedBanksStringArrayList.toString()
								.replace("[", "").replace("]", "") + "\"");
					}

					mFilterCountCallbackInterface.selectionCount("filterSelectedPaymentOptions",selectionCount);
				}
			});
		} else {
			final BankCardsViewHolder viewHolder = (BankCardsViewHolder) convertView
					.getTag();
			bankCardNameCheckBox = viewHolder.getCheckBox();
		}
		// Runs for new and recycled rows alike, binding the checkbox to this position's model
		// before its checked state and label are set.
		bankCardNameCheckBox.setTag(filterBanksModel);
		bankCardNameCheckBox.setChecked(filterBanksModel.isChecked());
		bankCardNameCheckBox.setText(filterBanksModel
				.getmBankCardName()+" ("+filterBanksModel.getTotalCount()+")");

		return convertView;

	}

	/**
	 * Holds the single checkbox of a row layout so that recycled rows skip findViewById.
	 */
	private static class BankCardsViewHolder {

		private CheckBox checkBox;

		public BankCardsViewHolder(CheckBox checkBox) {
			this.checkBox = checkBox;

		}

		public CheckBox getCheckBox() {
			return checkBox;
		}

	}
}
