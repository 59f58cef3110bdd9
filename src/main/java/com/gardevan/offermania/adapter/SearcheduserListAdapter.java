/*
 * Lists users from a JSONArray in a RecyclerView with a checkbox per row and tracks which ones are
 * ticked. checkStatusList keeps one Boolean per array index and is filled with false by the
 * constructor. The binder, the select-all helpers and getUserJsonList all index it with the same
 * positions as userArray. A click flips a row's flag and rebinds the list, and getUserJsonList
 * returns the ticked objects in array order.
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

public class SearcheduserListAdapter extends RecyclerView.Adapter<SearcheduserListAdapter.ViewHolder> {
    private JSONArray userArray;
    private ArrayList<JSONObject> userJsonList;
    ArrayList<Boolean> checkStatusList;
    private Button yesBtn;



    public SearcheduserListAdapter(JSONArray userArray) {
        this.userArray = userArray;
        userJsonList = new ArrayList<>();
        checkStatusList = new ArrayList<>();
        initCheckStatusList();
    }

    @Override
    public SearcheduserListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_avail_offerlist_dialog, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SearcheduserListAdapter.ViewHolder holder, final int position) {


        // With 3 users, positions 0 and 1 show the divider and position 2 hides it. Both cases are
        // set because holders are recycled.
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        try {
            final JSONObject userJsonObj = userArray.getJSONObject(position);
            // When the first name reads as the text "null", the email is shown and also written
            // into the JSON object. The object returned by getUserJsonList then carries the email
            // as its first name.
            if (userJsonObj.getString("nvcrFirstName").equals("null")) {
                holder.merchantName.setText(userJsonObj.getString("nvcrEmailId"));
                userJsonObj.put("nvcrFirstName", userJsonObj.getString("nvcrEmailId"));
            } else {
                holder.merchantName.setText(userJsonObj.getString("nvcrFirstName"));
            }


            holder.offerDescription.setText(userJsonObj.getString("nvcrEmailId"));


           // Each bind replaces the previous listener, so a click toggles the position captured at
           // the latest bind.
           holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (checkStatusList.get(position)) {
                            checkStatusList.set(position, false);
                        } else {
                            checkStatusList.set(position, true);
                        }
                        // A full rebind makes every checkbox show its current flag.
                        SearcheduserListAdapter.this.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

            // setChecked does not fire the click listener, so setting the state here does not
            // toggle the flag again.
            holder.checkBox.setChecked(checkStatusList.get(position));


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return userArray.length();
    }


    /**
     * Each call appends one false per array entry, so the list matches the array only when it
     * starts empty, as it does in the constructor.
     */
    public void initCheckStatusList() {
        for (int i = 0; i < userArray.length(); i++) {
            checkStatusList.add(false);
        }
    }

    /**
     * This changes only the stored flags; rows on screen show them once they are bound again.
     */
    public void selectAllInvitees() {
        for (int i = 0; i < userArray.length(); i++) {
            checkStatusList.set(i, true);
        }
    }

    public void deSelectAllInvitees() {
        for (int i = 0; i < userArray.length(); i++) {
            checkStatusList.set(i, false);
        }
    }

    public ArrayList<JSONObject> getUserJsonList() {
        // A fresh list is built on each call, so a list returned earlier is not changed.
        userJsonList = new ArrayList<>();
        try {
            for (int i = 0; i < checkStatusList.size(); i++) {
                if (checkStatusList.get(i)) {
                    userJsonList.add(userArray.getJSONObject(i));
                }
            }

        } catch (Exception e) {
            // An exception ends the loop, and the entries gathered before it are still returned.
            e.printStackTrace();
        }
        return userJsonList;
    }


    /**
     * offerDescription is bound to the discountTv view and is filled with the user's email.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkBox;
        private final TextView merchantName;
        private final TextView offerDescription;
        private final View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            divider = itemView.findViewById(R.id.divider);
            merchantName = (TextView) itemView.findViewById(R.id.merchantNameTv);
            offerDescription = (TextView) itemView.findViewById(R.id.discountTv);



        }
    }
}
