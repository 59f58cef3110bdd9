/*
 * Builds a fixed list of row objects once in the constructor: one offer row per offer item,
 * followed by a single view-more row at the end. The adapter then hands view type and view
 * creation to each row, and the number of view types comes from the HomePageRowTypes enum.
 */
package com.gardevan.offermania.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gardevan.offermania.interfaces.Row;
import com.gardevan.offermania.model.RowItem;
import com.gardevan.offermania.rows.OfferDetailRow;
import com.gardevan.offermania.rows.ViewMoreRow;
import com.gardevan.offermania.rowtypes.HomePageRowTypes;

import java.util.ArrayList;
import java.util.List;

public class HomeOffersAdapter extends BaseAdapter {
    /**
     * Filled only in the constructor, so later changes to the offer list passed in do not add or
     * remove rows.
     */
    final List<Row> rows;
    private Fragment homeFragment;
    private FragmentManager mFragmentManager;
    private List<RowItem> offersList;
    private String mOfferCategories;
    Context context;
    private List<RowItem> mMostAvailedOffersList;
    private ArrayList<RowItem> mAdvertisementList;


    public HomeOffersAdapter(Context context, List<RowItem> newOffersList, Fragment fragment, String offerCategories,
                             FragmentManager fragmentManager, ArrayList<RowItem> advertisementList) {
        homeFragment = fragment;
        rows = new ArrayList<>();
        this.context = context;
        this.offersList = newOffersList;
        mOfferCategories = offerCategories;
        mFragmentManager = fragmentManager;
        mAdvertisementList = advertisementList;
        for (RowItem product : offersList) {
            // Each offer row is told whether the advertisement list is empty, so that list must be
            // non-null.
            rows.add(new OfferDetailRow(LayoutInflater.from(context), context, product, offerCategories, homeFragment, mAdvertisementList.isEmpty()));
        }
        // Example: three offers give four rows, offer rows at positions 0 to 2 and the view-more
        // row at 3. An empty offer list leaves only the view-more row.
        rows.add(new ViewMoreRow(LayoutInflater.from(context), context, mOfferCategories));
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a row.
        return position;
    }


    @Override
    public int getViewTypeCount() {
        // Gives one recycling pool per enum constant; each row's getViewType must lie between 0
        // and that count minus one.
        return HomePageRowTypes.values().length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getViewType();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because getItemViewType reports the row's own type, the recycled view passed in matches
        // this row's layout.
        return rows.get(position).getView(position, convertView);
    }

}
