/*
 * Builds the brand list for the filter screen and ticks the brands saved in the stored user
 * filter. Saved brands are read as a comma-separated string of merchant ids from the first filter
 * row. Each id is matched against the merchant ids in the brand list that GlobalClass holds.
 * Matches are marked checked and gathered into a name-to-id map, which goes to the adapter along
 * with the host activity as the count callback.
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
import com.gardevan.offermania.adapter.FilterBrandsAdapter;
import com.gardevan.offermania.database.DbHelper;
import com.gardevan.offermania.interfaces.FilterCountCallbackInterface;
import com.gardevan.offermania.model.FilterBrandNameModel;
import com.gardevan.offermania.model.UserFilter;
import com.gardevan.offermania.offermonger.GlobalClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BrandFilterFragment extends Fragment {
    private DbHelper dbHelper;
    private ListView mFilterListView;
    private View mRootView;
    private FilterBrandsAdapter mFilterBrandsAdapter;
    ArrayList<FilterBrandNameModel> mFilterBrandsArrayList;
    private FilterCountCallbackInterface mFilterCountCallbackInterface;
    List<UserFilter> userFilters = null;
    /**
     * Merchant name to merchant id for the brands ticked at start. Two merchants with the same
     * name share one entry, and the later one wins.
     */
    HashMap<String, Integer> mSelectedBrandsHashMap;
    List<String> selectedBrands;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_filter_listview, container, false);
        GlobalClass globalVariable = (GlobalClass) getActivity().getApplicationContext();
        bindViews();
        mFilterBrandsArrayList = new ArrayList<>();
        mFilterBrandsArrayList = globalVariable.getFilterBrandNameArrayList();
        // The host activity must implement FilterCountCallbackInterface, or this cast throws
        // ClassCastException.
        mFilterCountCallbackInterface = (FilterCountCallbackInterface) getActivity();
        dbHelper = new DbHelper(getActivity());
        userFilters = dbHelper.selectFilter();
        selectedBrands = new ArrayList<>();
        mSelectedBrandsHashMap = new HashMap<>();
        // If there is no filter row, or its brand text is null, the exception is caught and
        // selectedBrands stays empty, so no brand starts ticked. Arrays.asList gives a fixed-size
        // list, but it is only read afterwards.
        try {
            if(userFilters.get(0).getTxtBrands().contains(",")) {
                selectedBrands = Arrays.asList(userFilters.get(0).getTxtBrands().split(","));
            } else {
                selectedBrands.add(userFilters.get(0).getTxtBrands());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            System.out.println("original selected brands " + selectedBrands.toString());
            // Compares every brand with every saved id, so the time grows with brands times ids.
            for (int i = 0; i < mFilterBrandsArrayList.size(); i++) {
                for (int j = 0; j < selectedBrands.size(); j++) {
                    System.out.println("selected brands " + selectedBrands.get(j) + " brands list " +
                            String.valueOf(mFilterBrandsArrayList.get(i).getmMerchantId()));
                    // Quotes and surrounding spaces are removed before comparing. For example, a
                    // saved string of 12, "7" splits into "12" and a quoted " \"7\"", which cleans
                    // up to "7" and then matches merchant id 7.
                    if (selectedBrands.get(j).replace("\"", "").trim().equals(String.valueOf(mFilterBrandsArrayList.get(i)
                            .getmMerchantId()))) {
                        mSelectedBrandsHashMap.put(mFilterBrandsArrayList.get(i).getmMerchantName(), mFilterBrandsArrayList.get
                                (i).getmMerchantId());
                        mFilterBrandsArrayList.get(i).setChecked(true);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mFilterBrandsAdapter = new FilterBrandsAdapter(getActivity(), mSelectedBrandsHashMap, mFilterBrandsArrayList,
                globalVariable, mFilterCountCallbackInterface);
        mFilterListView.setAdapter(mFilterBrandsAdapter);

        return mRootView;
    }

    private void bindViews() {
        mFilterListView = (ListView) mRootView.findViewById(R.id.filter_options_listview);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database helper opened in onCreateView; the null check covers a fragment
        // destroyed before its view was made.
        if(dbHelper != null) {
            dbHelper.close();
        }
    }
}
