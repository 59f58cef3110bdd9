/*
 * Loads the brand list from the web service when the view is created and shows it in a grid.
 * Tapping a brand replaces the stored user filter with one holding that brand's merchant id, then
 * opens the offer list. The request callbacks fill brandList and set the grid adapter, so the grid
 * has no items, and so takes no clicks, until a successful response arrives. Two floating buttons
 * open the expiring offers list and the availed coupons screen after a short delay, each gated on
 * an internet check. A failed request offers a retry that sends the same request again.
 */
package com.gardevan.offermania.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.AvailedCouponsActivity;
import com.gardevan.offermania.activity.OfferListActivity;
import com.gardevan.offermania.adapter.PraymentOptionsGridViewAdapter;
import com.gardevan.offermania.database.DbHelper;
import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.interfaces.ConfirmationInterfaces;
import com.gardevan.offermania.interfaces.FragmentCallback;
import com.gardevan.offermania.model.BrandsModel;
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
public class BrandsFragment extends Fragment {
    DbHelper db;
    private static final String TAG = BrandsFragment.class.getSimpleName();
    private FloatingActionMenu mFloatingActionMenu;
    private FragmentCallback mFragmentCallback;
    private FloatingActionButton mMostAvailedOffersFab;
    private FloatingActionButton mNewOffersFab;
    private FloatingActionButton mAvailedCoupons;
    private FloatingActionButton mHomeFab;
    private FloatingActionButton mExpiringOffersFab;
    /**
     * Holds the result of the filter delete, then is overwritten by the insert result; only the
     * delete result decides whether the offer list opens.
     */
    private boolean dbStatus;
    /**
     * Created in onCreateView on the main thread, so the delayed button actions below run on the
     * UI thread.
     */
    private Handler mHandler;
    private CustomProgressDialog mCustomProgressDialog;
    /**
     * Null until the first successful response, and rebuilt from scratch on each response, so grid
     * positions match its indices.
     */
    private List<BrandsModel> brandList;
    private GridView grdView;
    private AlertDialogManager mAlertDialogManager;
    private List<FloatingActionMenu> menus = new ArrayList<FloatingActionMenu>();
    private View mRootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_bank_details, container, false);
        // The host activity must implement FragmentCallback, otherwise this cast throws
        // ClassCastException.
        mFragmentCallback = (FragmentCallback) getActivity();
        menus.add(mFloatingActionMenu);
        Log.d("onCreateView", BrandsFragment.class.getSimpleName());

        mHandler = new Handler();

        mCustomProgressDialog = new CustomProgressDialog(getActivity());
        mAlertDialogManager = new AlertDialogManager();

        bindViews();
        mExpiringOffersFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation is posted 250 ms later while the menu toggle below runs at once,
                // so the internet check and redirect happen after the menu has started closing.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Utils.isInternetPresent(getActivity(),getActivity().getString(R.string.msgInternetConnectionNotFoundMethodErrors))) {
                            Utils.redirectToExpiringOffersList(getActivity());
                        }
                    }
                }, 250);
                mFloatingActionMenu.toggle(true);
            }
        });

        // Uses the same delayed, internet-gated pattern as the expiring offers button, but this
        // listener does not toggle the menu.
        mAvailedCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Utils.isInternetPresent(getActivity(),getActivity().getString(R.string.msgInternetConnectionNotFoundMethodErrors))) {
                            startActivity(new Intent(getActivity(),AvailedCouponsActivity.class));
                        }
                    }
                }, 250);
            }
        });

        // Runs on every view creation, so each time the view is recreated a fresh request is sent
        // and the grid is refilled.
        callBrandsWebService();

        grdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Utils.isInternetPresent(getActivity(),getActivity().getString(R.string.msgInternetConnectionNotFoundMethodErrors))) {
                    db = new DbHelper(getActivity());
                    // The existing filter is cleared first; a new filter is written and the offer
                    // list opened only when the delete reports success.
                    dbStatus = db.deleteUserFilter();
                    if (dbStatus) {
                        // The ternary yields the merchant id in both branches (a "0" id stays
                        // "0"), so the filter always carries the tapped brand's id, with every
                        // other criterion set to a zero or default value. The insert result is
                        // stored but not checked before the activity starts.
                        dbStatus = db.InsertUserFilter("0", (brandList.get(position).getMerchantId().equals("0") ? "0" : brandList.get(position).getMerchantId()), "0", "0", 0, 0, 0, 0, "0", 3, 0.00, 0.00, "0", 0, 0);
                        // Records an analytics event with the brand name as the first argument and
                        // "Brand" as the second.
                        GlobalClass.getInstance().trackEvent(brandList.get(position).getBrandName(), "Brand", "");

                        Intent intent = new Intent(getActivity(), OfferListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
        return mRootView;
    }

    private void bindViews() {
        // Must run before the listeners are attached in onCreateView, because it assigns the
        // button and grid fields they use, and mRootView must already be inflated.
        mFloatingActionMenu = (FloatingActionMenu) mRootView.findViewById(R.id.floating_action_menu_bank);
        grdView = (GridView) mRootView.findViewById(R.id.grdBankGridview);
        mExpiringOffersFab = (FloatingActionButton) mRootView.findViewById(R.id.expiring_offer_fab);
        mAvailedCoupons = (FloatingActionButton) mRootView.findViewById(R.id.availed_coupons_fab);
    }



    /**
     * Shows the progress dialog, then queues a GET for the brand list with the auth token appended
     * as the last path segment. Volley delivers both callbacks later on the main thread, and each
     * one dismisses the dialog only if the fragment is still attached.
     */
    private void callBrandsWebService() {
        String tag_string_req = "string_req";
        mCustomProgressDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                WSConfig.BRANDS_SELECTION + "/" + Utils.getAuthToken(getActivity()),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) {
                            return; // the user has left the screen
                        }
                        Log.d(TAG, response);
                        // The expired-session signal is a JSON string literal, so the comparison
                        // includes the surrounding double quotes; in that case the grid is left as
                        // it was.
                        if (response.equals("\"INVALID_TOKEN\"")){
                            mCustomProgressDialog.dismiss();
                            mAlertDialogManager.showAlertDialogSession(getActivity(), getString(R.string.app_name), getString(R.string.invalid_token_message), true);
                        }else {
                            // A body that is not a JSON array leaves json null, so the loop below
                            // runs zero times and an empty grid is shown.
                            JSONArray json = null;
                            try {
                                json = new JSONArray(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            brandList = new ArrayList<BrandsModel>();
                            for (int i = 0; json != null && i < json.length(); i++) {
                                // An element missing any of the three fields is skipped while the
                                // rest are still added; for example, with three elements where the
                                // second lacks intMerchantID, brandList ends up holding two
                                // brands.
                                try {
                                    JSONObject jsonObject = json.getJSONObject(i);
                                    BrandsModel brand = new BrandsModel();
                                    brand.setMerchantId(jsonObject.getString("intMerchantID"));
                                    brand.setBrandName(jsonObject.getString("nvcrMerchantName"));
                                    brand.setImageUrl(jsonObject.getString("nvcrMerchantImageURL"));
                                    brandList.add(brand);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            mCustomProgressDialog.dismiss();
                            // The adapter is built with the application context and the newly
                            // built brandList.
                            PraymentOptionsGridViewAdapter adapter = new PraymentOptionsGridViewAdapter(getActivity().getApplicationContext(), R.layout.gridview_listitem, brandList);
                            grdView.setAdapter(adapter);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return; // the user has left the screen
                }
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                mCustomProgressDialog.dismiss();
                // The positive button calls this method again, which shows the progress dialog and
                // queues a new request; the negative action does nothing further.
                mAlertDialogManager.showAlertDialog(getActivity(), getResources().getString(R.string.error_title), getResources().getString(R.string.error_message), false, new ConfirmationInterfaces() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                        callBrandsWebService();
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
