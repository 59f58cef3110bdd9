/*
 * Shows the user's availed discount coupons in a list and loads them from a web service five at a
 * time. onCreate binds the views, attaches the adapter, shows a progress dialog and posts the
 * first request for items 1 to 5. Each load-more event appends a null placeholder to the shared
 * couponDetailsJsonArray list and posts the next window. The response listener strips that
 * placeholder, appends the parsed JSON objects, and moves the window only when a full page
 * arrived. The error listener shows an alert and, for later pages, re-arms loading.
 */
package com.gardevan.offermania.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gardevan.offermania.R;
import com.gardevan.offermania.adapter.AvailedCouponsAdapter;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.helper.JsonObjectRequestHelper;
import com.gardevan.offermania.interfaces.ConfirmationInterfaces;
import com.gardevan.offermania.model.RowItem;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;
import com.gardevan.offermania.widgets.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
public class AvailedCouponsActivity extends BaseActivity {
    private RecyclerView couponRecyclerView;
    private ArrayList<RowItem> OffersList;
    private AlertDialogManager mAlertDialogManager;
    private CustomProgressDialog mCustomProgressDialog;
    private ImageView OverflowMenuImageView, backBtn;
    private AvailedCouponsAdapter availedCouponsAdapter;
    private TextView title;
    String tag_json_obj = "json_obj_req";
    /**
     * Backing list passed by reference to the adapter, so changes here must be followed by a
     * notify call; it holds coupon JSON objects plus null placeholders added while a page loads.
     */
    private ArrayList<JSONObject> couponDetailsJsonArray = new ArrayList<>();
    /**
     * Window sent as varStart and varEnd; both move forward by 5 after each full page, so
     * successive calls ask for 1–5, 6–10, 11–15 and so on.
     */
    int endPoint = 0;
    int startPoint = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_availed_coupon);
        bindView();
        // The window must be set before the first request, because callCouponDiscountWebService
        // reads these fields when it builds the body.
        startPoint = 1;
        endPoint = 5;
        // The adapter is attached before any request is sent, so the response listener always has
        // an adapter to notify.
        setAdapter();
        mAlertDialogManager = new AlertDialogManager();
        // The dialog must exist before the call because both listeners dismiss it; it is shown
        // only here, so later page loads run without it.
        mCustomProgressDialog = new CustomProgressDialog(this);
        mCustomProgressDialog.show();
        callCouponDiscountWebService();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void bindView() {
        OverflowMenuImageView = (ImageView) findViewById(R.id.over_flow_menu);
        couponRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        backBtn = (ImageView) findViewById(R.id.navigation_drawer_icon);
        backBtn.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.title_text);
        title.setText("Discount Coupons");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        OverflowMenuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.onListPopUp(view);
            }
        });
    }

    private void callCouponDiscountWebService() {
        JSONObject jsonRequestObj = new JSONObject();
        try {
            jsonRequestObj.put("authToken", Utils.getAuthToken(AvailedCouponsActivity.this));
            jsonRequestObj.put("requestSource", "Android");
            jsonRequestObj.put("varEnd", endPoint);
            jsonRequestObj.put("varStart", startPoint);
            Log.d("request", jsonRequestObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequestHelper jsonObjectRequest = new JsonObjectRequestHelper(Request.Method.POST, WSConfig.COUPON_AVAILED, jsonRequestObj,
                responseListener, errorListener);
        // With zero retries, a timed-out request goes straight to errorListener instead of being
        // resent.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide queue under the tag json_obj_req; the listener fields below
        // receive the outcome.
        GlobalClass.getInstance().addToRequestQueue(jsonObjectRequest, tag_json_obj);
    }

    private void setAdapter() {
        availedCouponsAdapter = new AvailedCouponsAdapter(couponRecyclerView, couponDetailsJsonArray ,AvailedCouponsActivity.this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        couponRecyclerView.setLayoutManager(layoutManager);
        couponRecyclerView.setItemAnimator(new DefaultItemAnimator());
        couponRecyclerView.setAdapter(availedCouponsAdapter);
        // On load-more, a null entry is appended and announced as inserted before the next window
        // is requested; both listeners remove it again.
        availedCouponsAdapter.setOnloadMoreListener(new AvailedCouponsAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                couponDetailsJsonArray.add(null);
                availedCouponsAdapter.notifyItemInserted(couponDetailsJsonArray.size() - 1);
                callCouponDiscountWebService();
            }
        });
    }


    /**
     * Treats the body as a JSON array of coupon objects given as text; an empty body or "[]" means
     * the requested window held no coupons.
     */
    Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d("coupon", response);
            mCustomProgressDialog.dismiss();
            if ((!response.isEmpty()) && (response != null) && (!response.equals("[]"))) {
                // Drops the placeholder added by onLoadMore; remove(null) deletes the first null
                // entry, and the list is empty only before the first page arrives.
                if (!couponDetailsJsonArray.isEmpty()) {
                    couponDetailsJsonArray.remove(null);
                    availedCouponsAdapter.notifyItemRemoved(couponDetailsJsonArray.size() - 1);
                }
                try {
                    JSONArray responseArray = new JSONArray(response);
                    for (int i = 0; i < responseArray.length(); i++) {
                        couponDetailsJsonArray.add(responseArray.getJSONObject(i));
                    }
                    availedCouponsAdapter.notifyDataSetChanged();
                    // A full page of 5 means more may follow, so loading is re-armed and the
                    // window moves, e.g. from 1–5 to 6–10. A shorter page leaves setLoad uncalled
                    // and the window unchanged.
                    if(responseArray.length() >= 5){
                        availedCouponsAdapter.setLoad();
                        startPoint = startPoint + 5;
                        endPoint = endPoint + 5;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // startPoint still being 1 means the very first window came back empty, so no
                // placeholder exists to remove.
                if (startPoint == 1)
                    Toast.makeText(AvailedCouponsActivity.this, "No coupons availed yet", Toast.LENGTH_SHORT).show();
                else {
                    Toast.makeText(AvailedCouponsActivity.this, "No more coupons found", Toast.LENGTH_SHORT).show();
                    couponDetailsJsonArray.remove(null);
                    availedCouponsAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mCustomProgressDialog.dismiss();
            // A failed later page drops its placeholder row and re-arms loading, so a scroll asks
            // for the same page again.
            if (startPoint != 1) {
                couponDetailsJsonArray.remove(null);
                availedCouponsAdapter.notifyDataSetChanged();
                availedCouponsAdapter.setLoad();
            }
            // Both buttons of this alert are no-ops; it only informs the user, and nothing is
            // retried from here.
            mAlertDialogManager.showAlertDialog(AvailedCouponsActivity.this, getResources().getString(R.string.error_title),
                    getResources().getString(R.string.error_message), false, new ConfirmationInterfaces() {
                        @Override
                        public void PositiveMethod(DialogInterface dialog, int id) {

                        }

                        @Override
                        public void NegativeMethod(DialogInterface dialog, int id) {

                        }
                    });
        }
    };
}
