/*
 * Lets the user move part of their balance points to a vendor chosen from a list fetched from the
 * server. On creation the dialog shows the passed-in balance, starts a Volley GET that fills
 * _lstVendorMaster, and wires its fields and buttons. Tapping the vendor field opens VendorDialog,
 * which reads that same list, flags one entry as selected and copies its id into the static
 * intVendorId. The push button checks the inputs and compares the amount with the balance, then
 * PushPointsToService posts JSON to an endpoint chosen from the vendor text. responseListener or
 * errorListener then closes the loader and reports the outcome.
 */
package com.gardevan.offermania.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gardevan.offermania.R;
import com.gardevan.offermania.adapter.VendorListAdapter;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.helper.JsonObjectRequestHelper;
import com.gardevan.offermania.interfaces.SharePointOfferMongerInterface;
import com.gardevan.offermania.model.VendorMaster;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;
import com.gardevan.offermania.widgets.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
public class RewardPushPointsDialog extends Dialog {
    private Context mContext;
    /**
     * Kept as the caller's text; it is shown in etBalanceBonusPoints and parsed with
     * Float.parseFloat when the push button compares the requested amount against it.
     */
    String balancePoints;

    Button btnPushPoints;

    VendorListAdapter vendorListAdapter;
    ImageButton btnCancel;
    EditText etBalanceBonusPoints, etPushPoints;
    EditText edtVendor;

    /**
     * Static, so one value is shared by every instance of this dialog and outlives it; it starts
     * at 0 and is set only when a vendor is picked in VendorDialog.
     */
    private static int intVendorId = 0;
    /**
     * Filled by getVendors and handed as the same list instance to the vendor adapter; the
     * isSelected flags set in VendorDialog are read back from it by the push button.
     */
    ArrayList<VendorMaster> _lstVendorMaster = new ArrayList<>();
    Spinner vendorSpinner;


    private CustomAlertDialog.CustomAlertDialogBuilder builder;
    /**
     * Replaced by each request method, so the response and error listeners always dismiss the most
     * recently shown loader.
     */
    private CustomProgressDialog mCustomProgressDialog;
    private AlertDialogManager mAlertDialogManager;
    private String mErrorTitle;
    /**
     * Public and set from outside; it is invoked when the success alert's OK button is tapped, so
     * it must be assigned before a push can complete.
     */
    public SharePointOfferMongerInterface callback;
    Utils validation;
    private String TAG = RewardPointDialog.class.getSimpleName();

    public RewardPushPointsDialog(Context context,String balancePoints) {
        super(context);
        mContext = context;
        this.balancePoints = balancePoints;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_push_points);
        // Applied after setContentView so the dialog spans the full screen width while its height
        // wraps the layout.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mAlertDialogManager = new AlertDialogManager();
        bindViews();
    }

    private void bindViews() {
        etBalanceBonusPoints = (EditText) findViewById(R.id.edt_balance);
        etPushPoints = (EditText) findViewById(R.id.edt_push_points);
        btnPushPoints = (Button) findViewById(R.id.push_points_button);
        btnCancel = (ImageButton) findViewById(R.id.btnCancel);
        edtVendor = (EditText) findViewById(R.id.edtVendor);

        etBalanceBonusPoints.setText(balancePoints);

        // The fetch is asynchronous, so _lstVendorMaster stays empty until the response arrives
        // and the vendor picker shows nothing before then.
        getVendors();

        edtVendor.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs the vendor-name check on every edit; the boolean it returns is ignored
                // here, and only the push button acts on it.
                validation = new Utils();
                validation.Is_Vendor_Name(edtVendor);
            }
        });

        etPushPoints.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validation = new Utils();
                // Re-checks the amount after every edit; as with the vendor field, the result is
                // not used to block anything at this point.
                validation.isValidPoints(etPushPoints);
            }
        });

        edtVendor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current text is passed to the picker so VendorDialog receives whatever
                // vendor name is already shown.
                String vendorname = edtVendor.getText().toString();
                try {
                    VendorDialog vendorDialog = new VendorDialog(mContext, vendorname);
                    vendorDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });





        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardPushPointsDialog.this.dismiss();
            }
        });


        btnPushPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validation = new Utils();
                // The push goes ahead only when both Utils checks return false, so a false result
                // is treated as the field passing.
                if (!validation.Is_Vendor_Name(edtVendor)) {
                    if (!validation.isValidPoints(etPushPoints)) {
                        float pushPoints = Float.parseFloat(etPushPoints.getText().toString());
                        float balancePoints = Float.parseFloat(RewardPushPointsDialog.this.balancePoints);
                        // Both values are compared as floats: with a balance of "120", an amount
                        // of 150 shows the toast, while 100 or 120 continues to the vendor lookup.
                        if (pushPoints > balancePoints) {
                            Toast.makeText(mContext, "You don't have enough balance points", Toast.LENGTH_SHORT).show();
                        } else {

                            VendorMaster vendorMaster = null;

                            // Takes the first vendor whose isSelected flag was set by
                            // VendorDialog's item click.
                            for (VendorMaster item:_lstVendorMaster) {
                                if(item.isSelected){
                                    vendorMaster = item;
                                    break;
                                }
                            }

                            // A vendor whose id is 3 gets a confirmation alert before sending; any
                            // other id is pushed at once.
                            if (vendorMaster.intVendorId == 3) {
                                showPaytmAlertMessage();
                            } else {
                                pushPoints();
                            }
                        }
                    }
                }

            }

            /**
             * Display an alert message to the user before pushing points to PayTM and
             * allow to either cancel or continue.
             */
            private void showPaytmAlertMessage() {
                showDialogOK(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK sends the points; Cancel calls dismiss, which resolves to the
                        // enclosing RewardPushPointsDialog and closes it without sending. Closing
                        // the alert with back sends nothing and keeps the push dialog open.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                pushPoints();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dismiss();
                                break;
                        }
                    }
                });
            }

            /**
             * Display an alert box with 'OK' & 'Cancel' buttons.
             */
            private void showDialogOK(DialogInterface.OnClickListener okCancelListener) {
                AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                        .setTitle(mContext.getString(R.string.push_points_paytm_alert_title))
                        .setMessage(mContext.getString(R.string.push_points_paytm_alert_msg))
                        .setPositiveButton(mContext.getString(R.string.dialog_okay_btn_text), okCancelListener)
                        .setNegativeButton(mContext.getString(R.string.dialog_cancel_btn_text), okCancelListener)
                        .create();
                alertDialog.setCancelable(true);
                alertDialog.show();
            }

            /**
             * Push points
             */
            private void pushPoints() {
                // When no network is available nothing is sent and no message is shown.
                if (Utils.isNetworkAvailable(mContext)) {
                    PushPointsToService(edtVendor.getText().toString());
                }
            }
        });
    }

    public void getVendors() {
        String tag_json_obj = "json_obj_req";
        mCustomProgressDialog = new CustomProgressDialog(mContext);
        mCustomProgressDialog.show();

        // The auth token is appended to the vendor URL as a final path segment, and the body is
        // read as a raw string.
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET, WSConfig.GET_RNR_VENDOR + "/" + Utils.getAuthToken(mContext), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "getVendors() : " + response);
                try {
                    // The reply must be a top-level JSON array of objects carrying Vendor_id and
                    // VendorName; each entry is appended to the list, which is not cleared first.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        VendorMaster vendorMaster = new VendorMaster();
                        vendorMaster.intVendorId = jsonArray.getJSONObject(i).getInt("Vendor_id");
                        vendorMaster.nvcrVendorName = jsonArray.getJSONObject(i).getString("VendorName");
                        _lstVendorMaster.add(vendorMaster);
                    }
                    // The loader is dismissed after a full parse, after a JSONException and in the
                    // error listener, so a failed fetch does not leave it showing.
                    mCustomProgressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    mCustomProgressDialog.dismiss();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                mCustomProgressDialog.dismiss();
            }
        });

        int socketTimeout = Constant.HTTP_CONNECTION_TIME_OUT;
        // A retry count of 0 means a single attempt, which fails after the configured timeout.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }


    /**
     * Push points to service
     */
    public void PushPointsToService(String urlcomponent) {
        String tag_json_obj = "json_obj_req";


        mCustomProgressDialog = new CustomProgressDialog(mContext);
        mCustomProgressDialog.show();

        JSONObject jsonRequestObj = new JSONObject();
        try {

            jsonRequestObj.put("authToken", Utils.getAuthToken(mContext));
            // The amount is read again from the field and parsed here as an integer.
            jsonRequestObj.put("Push_points", Integer.parseInt(etPushPoints.getText().toString()));
            // Sends the static id stored by VendorDialog, or 0 if no vendor has been picked since
            // the class was loaded.
            jsonRequestObj.put("VenderId", intVendorId);
            jsonRequestObj.put("EmployeeID", Utils.GetUserIdFromInsight(getContext()));
            jsonRequestObj.put("CorporateId", 1);
            jsonRequestObj.put("OMUserID", Utils.GetUserIdfromSharedPref(getContext()).toString());
            jsonRequestObj.put("PushMode", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String xoxoOrOM;
        // The endpoint is picked by a substring test on the vendor name text, not on the vendor
        // id; any name without that marker goes to the push-points endpoint.
        if (urlcomponent.contains("XOXO")) {
            xoxoOrOM = WSConfig.PUSH_POINTS_TO_GIFT_XOXO;
        } else
            xoxoOrOM = WSConfig.PUSH_POINTS_TO_OM;

        JsonObjectRequestHelper jsonObjectRequestHelper = new JsonObjectRequestHelper(Request.Method.POST, xoxoOrOM, jsonRequestObj, responseListener, errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        int socketTimeout = Constant.HTTP_CONNECTION_TIME_OUT;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsonObjectRequestHelper.setRetryPolicy(policy);

        GlobalClass.getInstance().addToRequestQueue(jsonObjectRequestHelper, tag_json_obj);
    }

    Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d("push points Response", response.toString());

            // The reply is expected to be wrapped in one character at each end, such as quotes:
            // the 9-character "\"Success\"" becomes substring(1, 8), which is "Success" and
            // matches without regard to case.
            if (!response.substring(1, response.length() - 1).isEmpty()
                    && response.substring(1, response.length() - 1).equalsIgnoreCase("Success")) {
                mCustomProgressDialog.dismiss();
                // The loader and this dialog are closed before the alert is shown, so the alert is
                // built on mContext rather than on this dialog.
                RewardPushPointsDialog.this.dismiss();
                new AlertDialog.Builder(mContext)
                        .setMessage("Points pushed successfully")
                        .setCancelable(true)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                callback.sharePointOfferMongerInterfaceMethod();
                                dialog.dismiss();
                            }
                        })
                        .show();

            } else {
                mCustomProgressDialog.dismiss();
                // Any other reply has its outer characters stripped in the same way and is shown
                // as the message, while the push dialog stays open so the user can try again.
                new AlertDialog.Builder(mContext)
                        .setMessage(response.substring(1, response.length() - 1))
                        .setCancelable(true)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                })
                        .show();
            }

        }
    };

    // Hides the loader and closes the dialog when the request fails
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {

            mCustomProgressDialog.dismiss();
            RewardPushPointsDialog.this.dismiss();
            Toast.makeText(mContext, "Something went wrong..!!", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Inner, non-static class, so it reads and changes the outer dialog's vendor list, adapter,
     * vendor field and the static intVendorId directly.
     */
    public class VendorDialog extends Dialog {
        private Context mContext;
        private ListView vendorListView;
        private List vendorList;
        private ImageButton imgClosePopup;
        private String strVendorName;

        public VendorDialog(Context context, String vendorname) {
            super(context);
            mContext = context;
            strVendorName = vendorname;
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_vendor);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            bindViews();
        }

        public void bindViews() {


            imgClosePopup = (ImageButton) findViewById(R.id.btnCancel);
            vendorListView = (ListView) findViewById(R.id.vendorlistView);
            // The adapter wraps the outer _lstVendorMaster itself, so it lists whatever getVendors
            // has added by the time the picker opens.
            vendorListAdapter = new VendorListAdapter(mContext, R.layout.city_list_textview, _lstVendorMaster);
            vendorListView.setAdapter(vendorListAdapter);


            vendorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The row is matched to list entries by vendor id: picking id 5 sets
                    // isSelected on each entry with id 5 and clears it on the others.
                    VendorMaster item = (VendorMaster) parent.getItemAtPosition(position);
                    for (int i = 0; i < _lstVendorMaster.size(); i++) {

                        VendorMaster vendor = _lstVendorMaster.get(i);
                        if (vendor.intVendorId == item.intVendorId) {

                            edtVendor.setText(item.nvcrVendorName.toString());
                            _lstVendorMaster.get(i).setIsSelected(true);
                            // The chosen id is kept in the static field, which PushPointsToService
                            // sends as VenderId.
                            intVendorId = vendor.intVendorId;

                        } else {
                            _lstVendorMaster.get(i).setIsSelected(false);
                        }
                        VendorDialog.this.cancel();
                    }

                }
            });


            imgClosePopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing through this button leaves the vendor field, the selection flags and
                    // intVendorId as they were.
                    VendorDialog.this.cancel();
                }
            });


        }
    }
}
