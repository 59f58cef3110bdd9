package com.gardevan.offermania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gardevan.offermania.model.RowItem;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.rows.OfferDetailRow;

import java.util.ArrayList;

/**
 * Offer list of OfferListActivity: one OfferDetailRow (feed_item) per offer, built in the
 * constructor. No fragment is given to the rows, so their review, availed and favourite actions
 * call back the hosting Activity, which must implement OfferAvailedCallBackInterface.
 */
public class NewOffersAdapter extends BaseAdapter {
    private final ArrayList<OfferDetailRow> rows;
    private ArrayList<RowItem> offersList;
    Context context;

    public NewOffersAdapter(Context context, ArrayList<RowItem> offersList) {
        this.context = context;
        this.offersList = offersList;
        rows = new ArrayList<>();
        // The list name handed back with each callback follows the home page's current
        // selection, as the offer dialogs do.
        String offerNameString = GlobalClass.getInstance().isNewOffersSelected() ? "New offers" : "Most availed offers";
        for (RowItem rowItem : offersList) {
            rows.add(new OfferDetailRow(LayoutInflater.from(context), context, rowItem, offerNameString, null, true));
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return offersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return rows.get(position).getView(position, convertView);
    }
}
