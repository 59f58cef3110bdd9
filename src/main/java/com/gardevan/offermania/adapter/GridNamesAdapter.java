/*
 * Shows a grid of names taken from the "nvcrFirstName" field of each JSON object, each with a
 * cancel icon that can be hidden. Tapping a name shows it in a toast. Tapping cancel removes that
 * entry from the held list, sets the grid to one, two or three columns by the remaining count, and
 * refreshes. The caller reads the edited list back through getSelectedUserList.
 */
package com.gardevan.offermania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevan.offermania.R;
import com.gardevan.offermania.widgets.ExpandableHeightGridView;

import java.util.ArrayList;

import org.json.JSONObject;

public class GridNamesAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<JSONObject> nameList;
    private ExpandableHeightGridView gridview;
    /**
     * Overwritten with the current row's views on every getView call, so these fields refer only
     * to the last row bound.
     */
    private TextView name;
    private ImageView imageCancel;
    private boolean showCancelBtn;
    private Context context;

    public GridNamesAdapter(Context context, ArrayList<JSONObject> nameList, boolean showCancelBtn, ExpandableHeightGridView gridview) {
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.nameList = nameList;
        this.showCancelBtn = showCancelBtn;
        this.gridview = gridview;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.nameList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Any failure, such as a missing "nvcrFirstName" key raising JSONException, is printed,
        // and the row is returned as far as it was built.
        try {
            final JSONObject jsonObject = this.nameList.get(position);
            if (convertView == null) {
                // Views are recycled, but both listeners are set anew on each call and replace the
                // earlier ones.
                convertView = this.mInflater.inflate(R.layout.grid_name_row, parent, false);
            }
            this.name = (TextView) convertView.findViewById(R.id.tv_name);
            this.imageCancel = (ImageView) convertView.findViewById(R.id.iv_cancel);

            if (showCancelBtn) {
                this.imageCancel.setVisibility(View.VISIBLE);
            } else {
                this.imageCancel.setVisibility(View.GONE);
            }
            this.name.setText(jsonObject.getString("nvcrFirstName").trim());
            // Captured as final so the click listener shows this row's name.
            final String fullName = jsonObject.getString("nvcrFirstName").trim();
            this.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, fullName, Toast.LENGTH_SHORT).show();
                }
            });
            this.imageCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position this row had when bound; notifyDataSetChanged below
                    // rebinds the rows, so later rows get listeners with their new positions.
                    nameList.remove(position);
                    // Columns follow the remaining count up to three: 1 item gives 1 column, 2
                    // give 2, and 3 or more give 3; an empty list also gets 3.
                    if (nameList.size() == 1) {
                        gridview.setNumColumns(1);
                    } else if (nameList.size() == 2) {
                        gridview.setNumColumns(2);
                    } else {
                        gridview.setNumColumns(3);
                    }
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Returns the list passed to the constructor, including removals made by cancel taps.
     */
    public ArrayList<JSONObject> getSelectedUserList() {
        return this.nameList;
    }
}
