/*
 * Supplies ListView rows for a list of CityMaster entries using the view-holder pattern. Each row
 * shows the city name and is coloured by the item's selected flag. Any exception while building a
 * row is logged and null is returned in place of a view.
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
import com.gardevan.offermania.model.CityMaster;

import java.util.List;

public class CityListAdapter extends ArrayAdapter<CityMaster> {
    Context context;
    int resourceId;
    private int cityId;

    private List<CityMaster> RowItem = null;
    private boolean dbStatus;


    public CityListAdapter(Context context, int resourceId, List<CityMaster> items) {
        super(context, resourceId, items);
        this.resourceId = resourceId;
        this.RowItem = items;
        this.context = context;
    }

    /**
     * Same as the first constructor, except it also stores the given city id.
     */
    public CityListAdapter(Context context, int resourceId, List<CityMaster> items, int CityId) {
        super(context, resourceId, items);
        this.resourceId = resourceId;
        this.RowItem = items;
        this.context = context;
        this.cityId = CityId;
    }

    /**
     * Caches the row's view lookups in the row's tag, so a recycled view skips findViewById.
     */
    private class ViewHolder {
        TextView cityName;
        LinearLayout cityLinerLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        try {
            CityMaster rowItem = getItem(position);
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            if (convertView == null) {
                // Inflated with no parent, so the root's layout params from the XML are not
                // applied against the list.
                convertView = mInflater.inflate(resourceId, null);
                holder = new ViewHolder();
                holder.cityName = (TextView) convertView.findViewById(R.id.city_Name_text);
                holder.cityLinerLayout = (LinearLayout) convertView.findViewById(R.id.cityListLatout);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            holder.cityName.setText(rowItem.getNvcrCityName());

            // Both branches set background and text colour because recycled rows keep their last
            // colours. The divider padding is set only in the selected branch.
            if (rowItem.isSelected()) {
                holder.cityLinerLayout.setBackgroundColor(context.getResources().getColor(R.color.app_theme_color));
                holder.cityName.setTextColor(context.getResources().getColor(R.color.white));
                holder.cityLinerLayout.setDividerPadding(3);
            } else {
                holder.cityLinerLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.cityName.setTextColor(context.getResources().getColor(R.color.black));
            }

            return convertView;
        }catch (Exception e){
            e.printStackTrace();
            try
            {
                return null;
            }catch (Exception e2){
                e2.printStackTrace();
            }
        }
    return null;
    }


}
