/*
 * Shows a list of offers from a JSONArray, each row with a checkbox, and records which offers the
 * user ticks. Two lists hold the state: checkStatusList keeps one flag per array index, and
 * availedOffersList keeps the ids of ticked offers in the order they were ticked. Each checkbox
 * click flips the flag and adds or removes the id, then rebinds every row. Callers read the result
 * through getAvailedOffersList as a comma-joined string or through getAvailedOffersIntegerList as
 * a list.
 */
package com.gardevan.offermania.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gardevan.offermania.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AvailOfferListAdapter extends RecyclerView.Adapter<AvailOfferListAdapter.ViewHolder> {
    private JSONArray jsonCouponArray;
    /**
     * One flag per JSON entry, set to false in the constructor. Only initCheckStatusList adds to
     * it, so the array must keep its length after construction or get(position) goes out of range.
     */
    ArrayList<Boolean> checkStatusList = new ArrayList<>();
    /**
     * Offer ids in the order they were ticked; unticking removes the id again.
     */
    private ArrayList<Integer> availedOffersList;
    private Button yesBtn;


    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView merchantName;
        private final TextView offerDescription;
        private final View divider;
        private final CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = ((CheckBox) itemView.findViewById(R.id.checkBox));
            divider = itemView.findViewById(R.id.divider);
            merchantName = (TextView) itemView.findViewById(R.id.merchantNameTv);
            offerDescription = (TextView) itemView.findViewById(R.id.discountTv);

        }
    }

    public AvailOfferListAdapter(JSONArray jsonCouponArray) {
        this.jsonCouponArray = jsonCouponArray;
        initCheckStatusList(this.jsonCouponArray.length());
        availedOffersList = new ArrayList<>();
    }

    @Override
    public AvailOfferListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_avail_offerlist_dialog, parent, false);
        return new AvailOfferListAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Both branches are needed because recycled rows keep the divider state from their last
        // bind. With 3 rows, positions 0 and 1 show the divider and position 2 hides it.
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        try {
            JSONObject availedOfferJsonObj = jsonCouponArray.getJSONObject(position);
            holder.merchantName.setText(availedOfferJsonObj.getString("nvcrMerchantName"));
            holder.offerDescription.setText(availedOfferJsonObj.getString("vcrOffer"));

            // The listener is replaced on every bind and captures this bind's position. Example:
            // ticking row 2 (id 15) and then row 0 (id 9) gives [15, 9]; unticking row 2 then
            // leaves [9].
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (checkStatusList.get(position)) {
                            checkStatusList.set(position, false);
                            // remove the offer id itself, not the entry at the row index
                            availedOffersList.remove(Integer.valueOf(jsonCouponArray.getJSONObject(position).getInt("intOfferId")));
                        } else {
                            checkStatusList.set(position, true);
                            availedOffersList.add(jsonCouponArray.getJSONObject(position).getInt("intOfferId"));
                        }
                        // Rebinds all rows, so each checkbox is redrawn from checkStatusList.
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // This runs after the listener is set. An OnClickListener does not fire on a
            // programmatic setChecked, so restoring a recycled row's state does not change the id
            // list.
            holder.checkBox.setChecked(checkStatusList.get(position));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return jsonCouponArray.length();
    }

    private void initCheckStatusList(int length) {
        for (int i = 0; i < length; i++) {
            checkStatusList.add(false);
        }
    }

    /**
     * Joins the ids with commas and no trailing comma, so [15, 9] gives "15,9" and an empty list
     * gives "".
     */
    public String getAvailedOffersList() {
        String availedOffers = "";
        for (int i=0; i<availedOffersList.size();i++){
            availedOffers += String.valueOf(availedOffersList.get(i));
            if(i != availedOffersList.size()-1){
                availedOffers += ",";
            }
        }
        return availedOffers;
    }
    /**
     * Returns the adapter's own list, not a copy, so later ticks show up in it and caller changes
     * affect the adapter.
     */
    public ArrayList<Integer> getAvailedOffersIntegerList(){
        return availedOffersList;
    }
}
