/*
 * Shows a grid of offer categories fetched from a web service and, when one is tapped, saves it as
 * the user's filter and opens the offer list. onCreateView inflates the layout, binds the views,
 * wires two floating buttons and starts an asynchronous GET. The response listener parses each
 * JSON object into a row model in categoryRowItems and then builds the grid adapter over that same
 * list. The grid click reads categoryRowItems by position, so the list and the adapter must keep
 * the same order. A failed request shows a dialog whose positive button sends the request again.
 */
package com.gardevan.offermania.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.AvailedCouponsActivity;
import com.gardevan.offermania.activity.OfferListActivity;
import com.gardevan.offermania.adapter.OfferCategoriesGridViewAdapter;
import com.gardevan.offermania.database.DbHelper;
import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.interfaces.ConfirmationInterfaces;
import com.gardevan.offermania.interfaces.FragmentCallback;
import com.gardevan.offermania.model.RowItemGridViewModel;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;
import com.gardevan.offermania.widgets.CustomProgressDialog;
import com.gardevan.offermania.widgets.FloatingActionButton;
import com.gardevan.offermania.widgets.FloatingActionMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
/**
 * The grid stays empty until the category request answers, and it stays empty for good if the
 * token is rejected.
 */
public class OfferCategoriesFragment extends Fragment {

    // Gridview
    private GridView grdView;
    /**
     * Built only in the response listener, so before the first successful response the grid has no
     * adapter at all.
     */
    private OfferCategoriesGridViewAdapter adapter;

    /**
     * A new DbHelper is made on every grid tap, just before the filter table is rewritten.
     */
    DbHelper db;

    // All Rows
    private List<RowItemGridViewModel> categoryRowItems;

    // Volley Tags
    private static final String TAG = BrandsFragment.class.getSimpleName();

    /**
     * Holds the result of the last delete or insert; the insert only runs when the delete returned
     * true.
     */
    private boolean dbStatus;
    private FloatingActionMenu mFloatingActionMenu;
    private List<FloatingActionMenu> menus = new ArrayList<>();
    private FragmentCallback mFragmentCallback;
    private FloatingActionButton mHomeFab, mExpiringOffersFab, mAvailedCoupons, mNewOffersFab, mMostAvailedOffersFab;
    private CustomProgressDialog mCustomProgressDialog;
    /**
     * Created in onCreateView on the main thread, so the delayed button actions also run on the
     * main thread.
     */
    private Handler mHandler;

    private View mRootView;
    private AlertDialogManager mAlertDialogManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_bank_details, container, false);
        menus.add(mFloatingActionMenu);
        // The cast throws ClassCastException when the host activity does not implement
        // FragmentCallback.
        mFragmentCallback = (FragmentCallback) getActivity();

        // Must run before the listeners below are set, because they are attached to fields that
        // bindViews assigns.
        bindViews();
        mHandler = new Handler();
        mCustomProgressDialog = new CustomProgressDialog(getActivity());
        mAlertDialogManager = new AlertDialogManager();

        mExpiringOffersFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action waits 250 ms and then opens the expiring offers only if
                // Utils.isInternetPresent returns true.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(Utils.isInternetPresent(getActivity(), getActivity().getString(R.string.msgInternetConnectionNotFoundMethodErrors))) {
                            Utils.redirectToExpiringOffersList(getActivity());
                        }
                    }
                }, 250);
                // Runs at once, before the delayed runnable, so the menu animates while the delay
                // runs.
                mFloatingActionMenu.toggle(true);
            }
        });

        mAvailedCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same 250 ms delay and connectivity check, but this button leaves the menu as it
                // is.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(Utils.isInternetPresent(getActivity(), getActivity().getString(R.string.msgInternetConnectionNotFoundMethodErrors))) {
                            startActivity(new Intent(getActivity(), AvailedCouponsActivity.class));
                        }
                    }
                }, 250);
            }
        });

        // Created before the request so the response listener has a list to fill; the adapter
        // later shows this same instance.
        categoryRowItems = new ArrayList<RowItemGridViewModel>();

        // Asynchronous, so onCreateView returns an empty grid and the rows appear when the
        // response arrives.
        callOfferCategoriesWebService();

        grdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(Utils.isInternetPresent(getActivity(), getActivity().getString(R.string.msgInternetConnectionNotFoundMethodErrors))) {
                    db = new DbHelper(getActivity());
                    // The old filter row is cleared first; if the delete returns false, nothing is
                    // inserted and no screen opens.
                    dbStatus = db.deleteUserFilter();
                    // Inserting record in User Filter
                    if (dbStatus) {
                        // Only the category id comes from the tapped row; the other arguments are
                        // fixed. For example, tapping position 2 stores the id of the third
                        // category parsed from the response.
                        dbStatus = db.InsertUserFilter(categoryRowItems.get(position).getProductCategoryId(),
                                "0", "0", "0", 0, 0, 0, 0, "0", 3, 0.0, 0.0, 0 + "", 0, 0);
                        GlobalClass.getInstance().trackEvent(categoryRowItems.get(position).getProductCategoryname(),
                                "Categories", "");
                        Intent i = new Intent(getActivity(), OfferListActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is set on the intent before the offer list is
                        // started from the host activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(i);
                    }
                }
            }
        });

        return mRootView;
    }

    /**
     * Binds the four views the rest of the class uses; the other button fields are not assigned
     * here.
     */
    private void bindViews() {
        mFloatingActionMenu = (FloatingActionMenu) mRootView.findViewById(R.id.floating_action_menu_bank);
        grdView = (GridView) mRootView.findViewById(R.id.grdBankGridview);
        mExpiringOffersFab = (FloatingActionButton) mRootView.findViewById(R.id.expiring_offer_fab);
        mAvailedCoupons = (FloatingActionButton) mRootView.findViewById(R.id.availed_coupons_fab);
    }

    // Offer categories webservice
    private void callOfferCategoriesWebService() {

        // Each branch below dismisses this dialog: the invalid token branch, the parsed branch and
        // the error listener.
        mCustomProgressDialog.show();

        // tag used to cancel the request
        String tag_string_req = "string_req";

        // The auth token is added to the URL as an extra path segment after CATEGORY_SELECTION.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                WSConfig.CATEGORY_SELECTION + "/" + Utils.getAuthToken(getActivity()), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                // The server marks an expired session with the JSON string "INVALID_TOKEN", quotes
                // included, so the comparison keeps the quotes.
                if(response.equals("\"INVALID_TOKEN\"")) {
                    mCustomProgressDialog.dismiss();
                    mAlertDialogManager.showAlertDialogSession(getActivity(), getString(R.string.app_name), getString(R.string.invalid_token_message), true);
                } else {

                    JSONArray json;

                    try {

                        // If the body is not a JSON array, the outer catch only logs it, and the
                        // adapter is still built over whatever the list already holds.
                        json = new JSONArray(response);

                        for (int i = 0; i < json.length(); i++) {
                            JSONObject jsonObject;
                            // A broken element is skipped with a toast and the rest are kept; five
                            // objects with one missing a field give four rows and one toast.
                            try {
                                jsonObject = json.getJSONObject(i);
                                RowItemGridViewModel item = new RowItemGridViewModel(jsonObject.getString("nvcrProductCategoryImageURL"), jsonObject.getString("nvcrProductCategoryName"), jsonObject.getString("intProductCategoryId"));
                                categoryRowItems.add(item);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast toast = Toast.makeText(getActivity().getApplicationContext(), getString(R.string.default_error), Toast.LENGTH_SHORT);
                                toast.getView().setBackgroundResource(R.drawable.toast_rounded_corner);
                                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                                toast.show();
                            }

                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    mCustomProgressDialog.dismiss();
                    // The adapter wraps categoryRowItems itself, which is what lets the click
                    // listener index the list by grid position.
                    adapter = new OfferCategoriesGridViewAdapter(getActivity(), R.layout.offer_categorie_grid_item, categoryRowItems);
                    grdView.setAdapter(adapter);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                mCustomProgressDialog.dismiss();
                // The dialog's positive button calls this method again, which shows the progress
                // dialog and sends a new request; the negative button leaves the grid empty.
                mAlertDialogManager.showAlertDialog(getActivity(), getResources().getString(R.string.error_title),
                        getResources().getString(R.string.error_message), false, 
                        new ConfirmationInterfaces() {
                            @Override
                            public void PositiveMethod(DialogInterface dialog, int id) {
                                callOfferCategoriesWebService();
                            }

                            @Override
                            public void NegativeMethod(DialogInterface dialog, int id) {
                            }
                        });
            }
        });

        // Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
}
