/*
 * Fills a list of VendorMaster items, one text row per vendor, with selected vendors drawn in the
 * theme color with white text and the rest white with black text. getView reuses recycled rows,
 * keeping their two widgets in a ViewHolder stored as the view tag, so view lookups happen only
 * when a new row is inflated.
 */
package com.gardevan.offermania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevan.offermania.R;
import com.gardevan.offermania.model.VendorMaster;

import java.util.List;

public class VendorListAdapter extends ArrayAdapter<VendorMaster> {
    private List<VendorMaster> RowItem = null;
    int resourceId;
    Context context;
    private boolean dbStatus;
    private int VendorId;

    public VendorListAdapter(Context conxt, int resourceId, List<VendorMaster> items) {
        super(conxt, resourceId, items);
        this.resourceId = resourceId;
        this.RowItem = items;
        this.context = conxt;
    }

    public VendorListAdapter(Context conxt, int resourceId, List<VendorMaster> items, int vendorId) {
        super(conxt, resourceId, items);
        this.resourceId = resourceId;
        this.RowItem = items;
        this.context = conxt;
        this.VendorId=vendorId;
    }

    /**
     * Inflates a row only when no recycled view is supplied; otherwise it reads the widgets back
     * from the view's tag.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            VendorMaster rowItem = getItem(position);
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final ViewHolder holder;

            if (convertView == null) {
                // Inflated with no parent, so the row's root layout parameters from XML are not
                // applied.
                convertView = mInflater.inflate(this.resourceId, null);
                holder = new ViewHolder();
                holder.vendorName = (TextView) convertView.findViewById(R.id.city_Name_text);
                holder.vendorLinerLayout=(LinearLayout) convertView.findViewById(R.id.cityListLatout);
                convertView.setTag(holder);


            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.vendorName.setText(rowItem.getNvcrVendorName());

            // Both branches set background and text color, because a recycled row keeps the colors
            // of whatever vendor it last showed.
            if(rowItem.isSelected()) {
                holder.vendorLinerLayout.setBackgroundColor(context.getResources().getColor(R.color.app_theme_color));
                holder.vendorName.setTextColor(context.getResources().getColor(R.color.white));
                holder.vendorLinerLayout.setDividerPadding(3);
            } else {
                holder.vendorLinerLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.vendorName.setTextColor(context.getResources().getColor(R.color.black));
            }

            return convertView;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private class ViewHolder {
        TextView vendorName;
        LinearLayout vendorLinerLayout;
    }
}
