package com.gardevan.offermania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.gardevan.offermania.dialog.SharePointDialog;

import java.util.ArrayList;

/**
 * Colleague suggestions for sharing points: shows each employee's formatted name. The service
 * has already matched the typed name or code, so the filter keeps the caller's list whole and in
 * order; SharePointDialog picks the chosen employee from that same list by position.
 */
public class AutoCompleteSearchEmpAdapter extends BaseAdapter implements Filterable {
    private ArrayList<SharePointDialog.UserSearch> userSearches;
    private int resourceId;
    private LayoutInflater inflater;

    public AutoCompleteSearchEmpAdapter(Context context, int resourceId, ArrayList<SharePointDialog.UserSearch> userSearches) {
        this.userSearches = userSearches;
        this.resourceId = resourceId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return userSearches.size();
    }

    @Override
    public Object getItem(int position) {
        return userSearches.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row layout (simple_dropdown_item_1line) is a single TextView.
            convertView = inflater.inflate(resourceId, parent, false);
        }
        ((TextView) convertView).setText(userSearches.get(position).getFormattedName());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                filterResults.values = userSearches;
                filterResults.count = userSearches.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The picked employee's name, not the object's toString, goes into the field.
                return ((SharePointDialog.UserSearch) resultValue).getFormattedName();
            }
        };
    }
}
