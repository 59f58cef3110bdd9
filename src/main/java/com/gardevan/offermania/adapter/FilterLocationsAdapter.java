/*
 * Supplies checkbox rows for a list of location models, each labelled with the city name and its
 * total count. Tapping a checkbox does four things: it updates the model's checked flag, adds or
 * removes the city in the name-to-id map handed in by the caller, and rewrites the stored location
 * filter from the ids in that map. Every tap also resets the stored category, brand, payment
 * option and bank filters to "0", and marks the global object's filter as changed. The new counts
 * are then reported through the callback: the location count, and zero for categories, brands and
 * payment options.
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
import com.gardevan.offermania.model.FilterLocationModel;
import com.gardevan.offermania.model.UserFilter;
import com.gardevan.offermania.offermonger.GlobalClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterLocationsAdapter extends BaseAdapter {
    private DbHelper dbHelper;
    ArrayList<FilterLocationModel> mSelectedLocationArrayList = new ArrayList<FilterLocationModel>();
    /**
     * Rebuilt from the map's values on every tap, so it holds the ids of the currently selected
     * cities in the map's iteration order.
     */
    ArrayList<Integer> mSelectedLocationStringArrayList = new ArrayList<Integer>();
    /**
     * Keyed by city name; the constructor replaces this initial map with the caller's own, so puts
     * and removes here act on the caller's map.
     */
    HashMap<String, Integer> mSelectedLocationsHashMap = new HashMap<String, Integer>();
    Context mContext;
    ArrayList<FilterLocationModel> mFilterLocationArrayList;
    private GlobalClass mGlobalVariable;
    List<UserFilter> userFilters = null;
    /**
     * Recomputed as the map's size after each tap and passed to the callback.
     */
    private int selectionCount = 0;
    private FilterCountCallbackInterface mFilterCountCallbackInterface;

    private LayoutInflater inflater;

    public FilterLocationsAdapter(Context context, HashMap<String, Integer> selectedLocationsHashMap, ArrayList<FilterLocationModel> filterLocations,
                                  GlobalClass globalVariable, FilterCountCallbackInterface filterCountCallbackInterface) {
        mFilterCountCallbackInterface = filterCountCallbackInterface;
        this.mContext = context;
        this.mFilterLocationArrayList = filterLocations;
        this.mGlobalVariable = globalVariable;
        this.inflater = LayoutInflater.from(mContext);
        dbHelper = new DbHelper(context);
        mSelectedLocationsHashMap = selectedLocationsHashMap;
        // The global list is taken only when non-empty, so an empty one leaves this field's own
        // new list in place.
        if (!mGlobalVariable.getmSelectedLocationArrayList().isEmpty()) {
            mSelectedLocationArrayList = mGlobalVariable.getmSelectedLocationArrayList();
        }
        // Stored filters are read once, at construction.
        userFilters = dbHelper.selectFilter();
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows.
        return mFilterLocationArrayList == null ? 0 : mFilterLocationArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFilterLocationArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FilterLocationModel filterLocationModel = (FilterLocationModel) getItem(position);
        CheckBox locationNameCheckBox;
        // The listener is attached only when a row view is first inflated, and recycled views keep
        // it. This works because the listener reads the model from the checkbox tag rather than
        // capturing the position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.filter_option_layout, null);
            locationNameCheckBox = (CheckBox) convertView.findViewById(R.id.filter_option_check_box);
            LocationViewHolder viewHolder = new LocationViewHolder(locationNameCheckBox);
            convertView.setTag(viewHolder);

            locationNameCheckBox.setChecked(filterLocationModel.isChecked());
            System.out.println("previous selection count " + selectionCount);
            locationNameCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    // The tag is reset to the current model on every bind below, so a recycled
                    // checkbox updates the row it now shows.
                    FilterLocationModel filterLocationModelNew = (FilterLocationModel) cb.getTag();
                    // The checkbox has already toggled when onClick runs, so isChecked is the new
                    // state.
                    filterLocationModelNew.setChecked(cb.isChecked());
                    // checking or unchecking alike changes the stored filter
                    mGlobalVariable.setIsFilterChanged(true);
                    if (cb.isChecked()) {
                        mSelectedLocationsHashMap.put(filterLocationModelNew.getmCityName(), filterLocationModelNew.getmCityId());
                        System.out.println("selected location arraylist " + mSelectedLocationsHashMap.toString());
                    } else {
                        mSelectedLocationsHashMap.remove(filterLocationModelNew.getmCityName());
                        System.out.println("selected location arraylist " + mSelectedLocationsHashMap.toString());
                    }
                    // Clearing first keeps the id list in step with the map, so an unticked city
                    // drops out. Example: map {A=3, B=7}, untick B, and the list becomes [3].
                    mSelectedLocationStringArrayList.clear();
                    for (String key : mSelectedLocationsHashMap.keySet()) {
                        mSelectedLocationStringArrayList.add(mSelectedLocationsHashMap.get(key));
                    }
                    System.out.println("selected location array list " + mSelectedLocationStringArrayList.toString());
                    selectionCount = mSelectedLocationsHashMap.size();
                    System.out.println("new selection count " + selectionCount);

                    // With nothing selected the location filter is stored as "0", the same value
                    // used for the cleared filters below.
                    if (mSelectedLocationStringArrayList.isEmpty()) {
                        dbHelper.UpdateUserFilter("Location", "0");
                    } else {
                        // Example: ids [3, 7] print as "[3, 7]". With the brackets stripped and
                        // the text wrapped in double quotes, the stored value is 3, 7 including
                        // the quote characters.
                        dbHelper.UpdateUserFilter("Location", "\"" + mSelectedLocationStringArrayList.toString().replace("[", "").replace("]", "") + "\"");
                    }
                    // Any location change clears the other four stored filters.
                    dbHelper.UpdateUserFilter("txtProductCategory", "0");
                    dbHelper.UpdateUserFilter("txtBrands", "0");
                    dbHelper.UpdateUserFilter("txtPaymentOptions", "0");
                    dbHelper.UpdateUserFilter("txtBank", "0");

                    // No count is sent for banks, although the bank filter is cleared too.
                    mFilterCountCallbackInterface.selectionCount("filterSelectedLocations", selectionCount);
                    mFilterCountCallbackInterface.selectionCount("filterSelectedCategories", 0);
                    mFilterCountCallbackInterface.selectionCount("filterSelectedBrands", 0);
                    mFilterCountCallbackInterface.selectionCount("filterSelectedPaymentOptions", 0);
                }
            });

        } else {
            LocationViewHolder viewHolder = (LocationViewHolder) convertView.getTag();
            locationNameCheckBox = viewHolder.getCheckBox();
        }
        // Rebinding the tag and checked state on both fresh and recycled views ties each checkbox
        // to the model at this position.
        locationNameCheckBox.setTag(filterLocationModel);
        locationNameCheckBox.setChecked(filterLocationModel.isChecked());
        // Example: a city named Leeds with a total of 12 shows "Leeds (12)".
        locationNameCheckBox.setText(filterLocationModel.getmCityName() + " (" + filterLocationModel.getTotalCount() + ")");

        return convertView;
    }

    /**
     * Keeps the row's checkbox so recycled views skip the lookup.
     */
    private static class LocationViewHolder {
        private CheckBox checkBox;

        public LocationViewHolder(CheckBox checkBox) {
            this.checkBox = checkBox;
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }
    }
}
