/*
 * Binds address row models into rows of the given layout. A row shows either a reviewer name and
 * review, or, in feedback mode, the entered date in the name slot. Feedback mode is chosen by the
 * four-argument constructor with a value above zero; the three-argument one leaves it at 0. Every
 * row also shows the entered date in its own view when the date is present.
 */
package com.gardevan.offermania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardevan.offermania.R;
import com.gardevan.offermania.model.AddressRowModel;

import java.util.List;

public class OfferReviewAdapter extends ArrayAdapter<AddressRowModel> {

    private List<AddressRowModel> RowItem = null;
    int resourceId;
    Context context;
    /**
     * Positive values put the entered date in the name field; 0, the default, and negatives show
     * the reviewer name.
     */
    private int feedbackList;
    private boolean dbStatus;

    public OfferReviewAdapter(Context context, int resourceId, List<AddressRowModel> items) {
        super(context, resourceId, items);
        this.resourceId = resourceId;
        this.RowItem = items;
        this.context = context;
    }

    public OfferReviewAdapter(Context context, int resourceId, List<AddressRowModel> items, int forFeedbackList) {
        super(context, resourceId, items);
        this.resourceId = resourceId;
        this.RowItem = items;
        this.context = context;
        this.feedbackList = forFeedbackList;
    }

    /*private view holder class*/
    private class ViewHolder {
        TextView tvUserName;
        TextView tvReview;
        TextView reviewDateTextView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Read through ArrayAdapter from the list passed to super.
        AddressRowModel rowItem = getItem(position);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // The layout comes from the constructor, so it must contain tvUserName, tvReview and
            // revDate views.
            convertView = mInflater.inflate(resourceId, null);
            holder = new ViewHolder();
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            holder.tvReview = (TextView) convertView.findViewById(R.id.tvReview);
            holder.reviewDateTextView = (TextView) convertView.findViewById(R.id.revDate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Example: built with forFeedbackList 1, the name field shows the date; built with the
        // three-argument constructor, it shows the reviewer name.
        if (feedbackList > 0) {
            holder.tvUserName.setText(rowItem.getEnteredDate());
        } else {
            holder.tvUserName.setText(rowItem.getReviewerName());
            holder.tvReview.setText(rowItem.getOfferReview());

        }
        System.out.println("Entered date " + rowItem.getEnteredDate());
        // A null date hides the date view with INVISIBLE, so it still takes up its space in the
        // layout.
        if (rowItem.getEnteredDate() != null) {
            holder.reviewDateTextView.setVisibility(View.VISIBLE);
            holder.reviewDateTextView.setText(rowItem.getEnteredDate());
        } else {
            holder.reviewDateTextView.setVisibility(View.INVISIBLE);
        }
        // Set in both modes, so in feedback mode the review still fills its field.
        holder.tvReview.setText(rowItem.getOfferReview());

        return convertView;
    }
}
