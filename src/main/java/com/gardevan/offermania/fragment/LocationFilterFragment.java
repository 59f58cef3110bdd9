/*
 * Builds the location list for the filter screen with the cities from the first saved UserFilter
 * already checked. It reads the locations from GlobalClass and the saved filter from DbHelper.
 * Matching FilterLocationModel entries are marked checked and recorded in a city-name-to-id map.
 * Both the list and the map go to FilterLocationsAdapter, together with the host activity as the
 * FilterCountCallbackInterface. The DbHelper opened here is closed in onDestroy.
 */
package com.gardevan.offermania.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gardevan.offermania.R;
import com.gardevan.offermania.adapter.FilterLocationsAdapter;
import com.gardevan.offermania.database.DbHelper;
import com.gardevan.offermania.interfaces.FilterCountCallbackInterface;
import com.gardevan.offermania.model.FilterLocationModel;
import com.gardevan.offermania.model.UserFilter;
import com.gardevan.offermania.offermonger.GlobalClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

// Fragment that shows the locations list for filtering
public class LocationFilterFragment extends Fragment {

    // array list for all Locations
    ArrayList<FilterLocationModel> mFilterLocationArrayList;

    // RootView variable
    private View mRootView;

    // Adapter to set locations listview
    private FilterLocationsAdapter mFilterLocationAdapter;

    // Interface for filter count
    private FilterCountCallbackInterface mFilterCountCallbackInterface;

    // ListView to display all Locations
    private ListView mFilterListView;

    // Already selected locations in saved filter
    List<String> selectedLocations;

    // Selected locations hashmap to display
    HashMap<String, Integer> mSelectedLocationsHashMap;
    List<UserFilter> userFilters = null;
    private DbHelper dbHelper;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_filter_listview, container, false);

        GlobalClass globalVariable = (GlobalClass) getActivity().getApplicationContext();
        bindViews();

        mFilterLocationArrayList = new ArrayList<>();
        // The list created on the line above is discarded; the setChecked calls below act on the
        // entries returned by GlobalClass.
        mFilterLocationArrayList = globalVariable.getFilterLocationArrayList();

        // Interface to handle filter count
        mFilterCountCallbackInterface = (FilterCountCallbackInterface) getActivity();

        dbHelper = new DbHelper(getActivity());
        /*
        Selecting saved filter data from Database
         */
        userFilters = dbHelper.selectFilter();

        selectedLocations = new ArrayList<String>();
        mSelectedLocationsHashMap = new HashMap<>();

        // Read the locations saved in the filter
        try {
            // The saved location is a comma-separated list of city ids: "3,7" gives ["3","7"] and
            // "3" gives ["3"]. With no saved filter or a null location, the exception is printed
            // and selectedLocations stays empty.
            if (userFilters.get(0).getLocation().contains(",")) {
                selectedLocations = Arrays.asList(userFilters.get(0).getLocation().split(","));
            }
            else {
                selectedLocations.add(userFilters.get(0).getLocation());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            for (int i = 0; i < mFilterLocationArrayList.size(); i++) {
                // Compares the whole trimmed saved string with each city id, so only a single
                // saved id can match here. Repeated puts for the same city just overwrite the same
                // map key.
                if (userFilters.get(0).getLocation().trim().equals(String.valueOf(mFilterLocationArrayList.get(i).getmCityId()))) {
                    mSelectedLocationsHashMap.put(mFilterLocationArrayList.get(i).getmCityName(), mFilterLocationArrayList.get(i).getmCityId());
                    mFilterLocationArrayList.get(i).setChecked(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            System.out.println("original selected locations " + selectedLocations.toString());
            for (int j = 0; j < mFilterLocationArrayList.size(); j++) {
                for (int i = 0; i < selectedLocations.size(); i++) {
                    System.out.println("selected location " + selectedLocations.get(i) + " Location list " + String.valueOf(mFilterLocationArrayList.get(j).getmCityId()));
                    // Quotes and surrounding spaces are removed before comparing, so "\"7\"" and "
                    // 7" both match city id 7. Every city is checked against every saved id.
                    if (selectedLocations.get(i).replace("\"", "").trim().equals(String.valueOf(mFilterLocationArrayList.get(j).getmCityId()))) {
                        mSelectedLocationsHashMap.put(mFilterLocationArrayList.get(j).getmCityName(), mFilterLocationArrayList.get(j).getmCityId());
                        mFilterLocationArrayList.get(j).setChecked(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mFilterLocationAdapter = new FilterLocationsAdapter(getActivity(), mSelectedLocationsHashMap, mFilterLocationArrayList, globalVariable, mFilterCountCallbackInterface);
        mFilterListView.setAdapter(mFilterLocationAdapter);
        return mRootView;
    }

    /**
     * Binds all the views with variables
     */
    private void bindViews() {
        mFilterListView = (ListView) mRootView.findViewById(R.id.filter_options_listview);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in onCreateView; the null check covers a fragment destroyed
        // before its view was created.
        if(dbHelper!=null)
            dbHelper.close();
    }
}
