/*
 * Shows a checklist of product categories and pre-checks the ones saved in the stored user filter.
 * It takes the category models from the application-wide GlobalClass and reads the saved
 * comma-separated category ids from the first stored filter row. Each matching model is marked
 * checked and recorded in a name-to-id map. The map, the list, the global object and the host
 * activity callback are then handed to the adapter. The database helper is opened in onCreateView
 * and closed in onDestroy.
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
import com.gardevan.offermania.adapter.FilterCategoriesAdapter;
import com.gardevan.offermania.database.DbHelper;
import com.gardevan.offermania.interfaces.FilterCountCallbackInterface;
import com.gardevan.offermania.model.FilterCategoriesModel;
import com.gardevan.offermania.model.UserFilter;
import com.gardevan.offermania.offermonger.GlobalClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CategoriesFilterFragment extends Fragment {

    private View mRootView;
    private FilterCategoriesAdapter mFilterCategoriesAdapter;
    private ListView mFilterListView;
    ArrayList<FilterCategoriesModel> mFilterCategoriesModelsArrayList;
    /**
     * Maps category name to id for each pre-selected category; if two categories share a name, the
     * later one overwrites the earlier entry.
     */
    HashMap<String, Integer> mSelectedCategoriesHashMap;
    private FilterCountCallbackInterface mFilterCountCallbackInterface;
    GlobalClass globalVariable;
    private DbHelper dbHelper;
    List<UserFilter> userFilters = null;
    /**
     * Holds the saved category ids as strings, which may still carry quotes or spaces; it stays
     * empty when nothing could be read.
     */
    List<String> selectedCategories;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_filter_listview, container, false);
        bindViews();
        // The application object must be a GlobalClass and the host activity must implement
        // FilterCountCallbackInterface, or these casts throw ClassCastException.
        globalVariable = (GlobalClass) getActivity().getApplicationContext();
        mFilterCategoriesModelsArrayList = new ArrayList<FilterCategoriesModel>();
        mFilterCategoriesModelsArrayList = globalVariable.getFilterCategoriesModelsArrayList();
        mFilterCountCallbackInterface = (FilterCountCallbackInterface) getActivity();

        dbHelper = new DbHelper(getActivity());
        this.userFilters = dbHelper.selectFilter();
        selectedCategories = new ArrayList<String>();
        mSelectedCategoriesHashMap = new HashMap<String, Integer>();


        try {
            // A value containing a comma is split into a fixed-size list from Arrays.asList;
            // otherwise it becomes the single entry. An empty filter list or a missing value
            // throws, the exception is caught, and selectedCategories stays empty, so nothing is
            // pre-checked.
            if (userFilters.get(0).getTxtProductCategory().contains(",")) {
                selectedCategories = Arrays.asList(userFilters.get(0).getTxtProductCategory().split(","));

            } else {
                selectedCategories.add(userFilters.get(0).getTxtProductCategory());
            }
        } catch (Exception e) {

            e.printStackTrace();
        }


        try {
            System.out.println("original selected categories " + selectedCategories.toString());
            // Each category is compared with every saved id after its double quotes are removed
            // and it is trimmed; for example, the saved entry ' "9"' becomes 9 and matches a
            // category whose id is 9. A match only ever sets checked to true and never clears it,
            // so models already checked in the global list stay checked.
            for (int i = 0; i < mFilterCategoriesModelsArrayList.size(); i++) {
                for (int j = 0; j < selectedCategories.size(); j++) {

                    System.out.println("selected categories " + selectedCategories.get(j) + " categories list " + String.valueOf(mFilterCategoriesModelsArrayList.get(i).getmCategoryId()));
                    if (selectedCategories.get(j).replace("\"", "").trim().equals(String.valueOf(mFilterCategoriesModelsArrayList.get(i).getmCategoryId()))) {
                        mSelectedCategoriesHashMap.put(mFilterCategoriesModelsArrayList.get(i).getmCategoryName(), mFilterCategoriesModelsArrayList.get(i).getmCategoryId());
                        mFilterCategoriesModelsArrayList.get(i).setChecked(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.out.println("selected categories array list " + selectedCategories);
        System.out.println("selected categories hash map list " + mSelectedCategoriesHashMap);

        // Passes the selection map and the category list to the adapter, together with the global
        // object and the activity callback.
        mFilterCategoriesAdapter = new FilterCategoriesAdapter(getActivity(), mSelectedCategoriesHashMap, mFilterCategoriesModelsArrayList, globalVariable, mFilterCountCallbackInterface);
        mFilterListView.setAdapter(mFilterCategoriesAdapter);
        return mRootView;
    }


    private void bindViews() {
        mFilterListView = (ListView) mRootView.findViewById(R.id.filter_options_listview);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because dbHelper is assigned only in onCreateView, which may not have run before
        // the fragment is destroyed.
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

}
