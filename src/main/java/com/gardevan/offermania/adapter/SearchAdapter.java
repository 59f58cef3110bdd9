/*
 * Shows a list of strings in an AdapterView, one string per row. getView inflates search_text_item
 * only when no recycled view is offered and keeps the row's text view in a SearchViewHolder tag.
 * Later binds then only set the text.
 */
package com.gardevan.offermania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gardevan.offermania.R;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<String> mSearchArrayList;
    private LayoutInflater inflater;

    private static class SearchViewHolder {
        private TextView searchResultTextView;

        public SearchViewHolder(TextView searchResult) {
            this.searchResultTextView = searchResult;
        }

        public TextView getSearchResultTextView() {
            return searchResultTextView;
        }
    }

    public SearchAdapter(Context c, ArrayList<String> searchArrayList) {
        this.mContext = c;
        mSearchArrayList = searchArrayList;
        inflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view never asks getItem or getView for a
        // position.
        return mSearchArrayList == null ? 0 : mSearchArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSearchArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder viewHolder;
        TextView searchResultTextView;

        String searchResultString = (String) getItem(position);

        if (convertView == null) {

            // A null root means the row's own root layout parameters are not resolved against the
            // parent while inflating.
            convertView = inflater.inflate(R.layout.search_text_item, null);
            // The view found is a CheckBox, which is a TextView subclass, so it is held and filled
            // through the TextView type.
            searchResultTextView = (CheckBox) convertView
                    .findViewById(R.id.filter_option_check_box);
            convertView.setTag(new SearchViewHolder(searchResultTextView));
        } else {
            // This relies on every view built above carrying a SearchViewHolder tag.
            viewHolder = (SearchViewHolder) convertView.getTag();
            searchResultTextView = viewHolder.getSearchResultTextView();
        }
        searchResultTextView.setText(searchResultString);

        return convertView;
    }
}
