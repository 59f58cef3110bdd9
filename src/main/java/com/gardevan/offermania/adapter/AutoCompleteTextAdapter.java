/*
 * Gives address suggestions from the device geocoder. The filter asks Geocoder for up to
 * MAX_RESULTS matches of the typed text on the filter's worker thread and turns each into one line
 * with getAddressLine. publishResults then replaces the adapter's contents with those lines on the
 * UI thread.
 */
package com.gardevan.offermania.adapter;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Address suggestions for an event's "where" field: the typed text is looked up with the
 * device's Geocoder, and each match is offered as one line of its address.
 */
public class AutoCompleteTextAdapter extends ArrayAdapter<String> implements Filterable {
    private static final String TAG = AutoCompleteTextAdapter.class.getSimpleName();
    private static final int MAX_RESULTS = 5;
    private Context context;

    public AutoCompleteTextAdapter(Context context, int resourceId) {
        super(context, resourceId, new ArrayList<String>());
        this.context = context;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the filter's worker thread, so the geocoder may block here.
                FilterResults filterResults = new FilterResults();
                // With null text or no geocoder backend no values are set and count stays 0, so
                // publishResults clears the list.
                if (constraint != null && Geocoder.isPresent()) {
                    List<String> suggestions = new ArrayList<String>();
                    try {
                        List<Address> addresses = new Geocoder(context, Locale.getDefault())
                                .getFromLocationName(constraint.toString(), MAX_RESULTS);
                        for (Address address : addresses) {
                            suggestions.add(getAddressLine(address));
                        }
                    } catch (IOException e) {
                        // An I/O failure, such as having no network, is logged and leaves an empty
                        // suggestion list rather than raising an error.
                        Log.e(TAG, "getFromLocationName failed", e);
                    }
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With auto-notify off, clear() does not notify before the new lines are added; a
                // single notify follows instead.
                setNotifyOnChange(false);
                clear();
                if (results != null && results.count > 0) {
                    addAll((List<String>) results.values);
                    notifyDataSetChanged();
                } else {
                    // With no results the dropdown is told its data is invalid, so it shows
                    // nothing.
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * The address's lines joined with ", "; an address without lines gives its feature name.
     */
    private static String getAddressLine(Address address) {
        StringBuilder line = new StringBuilder();
        // getMaxAddressLineIndex is -1 for an address with no lines, so the loop is skipped and
        // the feature name is returned; lines "Main St" and "Springfield" give "Main St,
        // Springfield".
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (line.length() > 0) {
                line.append(", ");
            }
            line.append(address.getAddressLine(i));
        }
        return line.length() > 0 ? line.toString() : address.getFeatureName();
    }
}
