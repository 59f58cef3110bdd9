/*
 * Shows a non-cancelable dialog listing offers parsed from a JSON array string, and reports which
 * of them the user availed. Closing with the cancel image, or confirming with a non-empty
 * selection, dismisses the dialog and stores the next-dialog preference. It then sends a GET
 * carrying the auth token and an id list, which is "0" for cancel. On success it updates the
 * availed counts on the hosting activity's home fragment.
 */
package com.gardevan.offermania.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.HomeActivity;
import com.gardevan.offermania.adapter.AvailOfferListAdapter;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.fragment.HomeFragment;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;

import org.json.JSONArray;

import com.gardevan.offermania.config.WSConfig;
public class AvailOfferListDialog extends Dialog implements View.OnClickListener {

    private ImageView btnCancel;
    private Button yesButton;
    private AvailOfferListAdapter availOfferListAdapter;
    private String offerIdlist;
    private RecyclerView recycleView;
    private String response;
    private Activity context;

    public AvailOfferListDialog(Activity context, String response) {
        super(context);
        this.context = context;
        this.response = response;
        // Back presses and touches outside cannot close the dialog, so only its two buttons can.
        this.setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_avail_offer_list);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bindView();
        setRecyclerView();
    }

    private void bindView() {
        btnCancel = (ImageView) findViewById(R.id.btnCancel);
        recycleView = (RecyclerView) findViewById(R.id.recyclerView);
        yesButton = (Button) findViewById(R.id.btnYes);
        yesButton.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == btnCancel) {
            // Cancel sends "0" as the id list, so the server is still called for this choice.
            offerIdlist = "0";
            this.dismiss();
            Utils.storeNextAvailOfferDialogPreferences(context);
            callWebService();
        }

        if (v == yesButton) {
            // Confirming with nothing selected only shows a toast and leaves the dialog open.
            if (!availOfferListAdapter.getAvailedOffersIntegerList().isEmpty()) {
                this.dismiss();
                // The ids are read from the adapter's selection at the moment of the click, just
                // before the request is built.
                offerIdlist = availOfferListAdapter.getAvailedOffersList();
                Utils.storeNextAvailOfferDialogPreferences(context);
                callWebService();
            } else {
                Toast.makeText(context, "Please select an offer", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void callWebService() {

        // The URL path is the base address, then the auth token, then the id list.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, WSConfig.UPDATE_OFFER_AVAILED + "/" + Utils.getAuthToken(context) + "/" + offerIdlist, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The cast requires the dialog's activity to be a HomeActivity whose homeFragment
                // is a HomeFragment; any other host throws ClassCastException.
                HomeFragment homeFragment = (HomeFragment) ((HomeActivity) context).homeFragment;
                homeFragment.changeAvailedCount(availOfferListAdapter.getAvailedOffersIntegerList());
            }
        }, new Response.ErrorListener() {
            // Errors are ignored, so the counts stay unchanged.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        GlobalClass.getInstance().addToRequestQueue(stringRequest, "VISITED_OFFERS");
    }


    private void setRecyclerView() {
        try {
            // If the response string is not a JSON array, the exception is caught and printed, and
            // no adapter is set on the view.
            availOfferListAdapter = new AvailOfferListAdapter(new JSONArray(response));
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recycleView.setLayoutManager(layoutManager);
            recycleView.setItemAnimator(new DefaultItemAnimator());
            recycleView.setAdapter(availOfferListAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
