/*
 * Builds rows for an overflow menu from menu items, each with an optional icon and a name, and
 * highlights the first row's text in the theme colour.
 */
package com.gardevan.offermania.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevan.offermania.R;
import com.gardevan.offermania.model.OverflowMenuItem;

import java.util.ArrayList;

/**
 * Overflow menu adapter for overflow menu button
 */

@SuppressLint("InflateParams")
public class OverflowMenuAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<OverflowMenuItem> overflowMenuItem;

    public OverflowMenuAdapter(Context context, ArrayList<OverflowMenuItem> overflowMenuItem) {
        this.context = context;
        this.overflowMenuItem = overflowMenuItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        @SuppressWarnings("static-access")
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call and any recycled view is ignored, so nothing from an
        // earlier item carries over.
        convertView = layoutInflater.inflate(R.layout.activity_overflowmenurowitem, parent, false);
        // An image id of 0 means no icon, and the image view keeps whatever the layout sets.
        if (overflowMenuItem.get(position).getItemImageId() != 0) {
            ImageView ItemImage = (ImageView) convertView.findViewById(R.id.imageProfilePic);
            ItemImage.setImageResource(overflowMenuItem.get(position).getItemImageId());
        }
        TextView ItemName = (TextView) convertView.findViewById(R.id.textViewName);
        ItemName.setText(overflowMenuItem.get(position).getItemName());

        // Only the first item's text gets the theme colour. Other rows keep the layout's colour,
        // which holds because rows are never reused.
        if (position == 0) {
            ItemName.setTextColor(context.getResources().getColor(R.color.app_theme_color));
        }

        // The selector background is set on every row.
        convertView.setBackgroundResource(R.drawable.overflowmenu_selector);
        return convertView;
    }

    @Override
    public Object getItem(int index) {
        return overflowMenuItem.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return overflowMenuItem.size();
    }
}
