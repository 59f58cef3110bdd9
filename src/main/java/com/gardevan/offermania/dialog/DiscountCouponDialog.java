/*
 * Shows a coupon for one offer in a dialog that back presses and outside taps do not close. On
 * creation it posts a coupon-generate request with forceRequest "N" and the default statusId 0,
 * and the shared responseListener either fills in the coupon code and expiry or dismisses the
 * dialog with a toast. Pressing the generate button hides the coupon area and asks about the
 * previous code through a radio group. Submitting reads the chosen button's numeric tag into
 * statusId, sets forceRequest to "Y", swaps in a second listener and sends the same request again.
 * When the chosen tag is "1", that listener reports the offer as availed through the callback,
 * together with the stored list position.
 */
package com.gardevan.offermania.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gardevan.offermania.R;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.helper.JsonObjectRequestHelper;
import com.gardevan.offermania.interfaces.OfferAvailedCallBackInterface;
import com.gardevan.offermania.model.RowItem;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
/**
 * Acts as its own click listener for the generate, cancel and submit buttons; onClick tells them
 * apart by comparing view references.
 */
public class DiscountCouponDialog extends Dialog implements View.OnClickListener{

    private Context context;
    /**
     * Tag passed with each request this dialog adds to the shared request queue.
     */
    String tag_json_obj = "json_obj_req";
    private RadioGroup radioGrpOptions;
    private Button submitBtn;
    private int offerId;
    /**
     * Sent as statusId in every coupon request; it stays 0 until submit parses the selected radio
     * button's tag into it.
     */
    private int statusId;
    private RowItem rowItem;
    private ProgressBar progressBar;
    private LinearLayout dialogLayout;
    private ImageButton cancelBtn;
    private TextView couponCodeTv;
    private TextView validTillDateTv;
    private Button generateCouponCodeBtn;
    /**
     * Sent as forceRequest: "N" for the request made in onCreate, "Y" for each request made from
     * submit.
     */
    private String forceRequest;
    private TextView headerText;
    private LinearLayout headerLayout;
    private OfferAvailedCallBackInterface offerAvailedCallBackInterface;
    private GlobalClass mGlobalClass;

    /**
     * List position of the offer, handed back unchanged through the availed callback.
     */
    private int mArrayPosition = 0;

    /**
     * The context must be an Activity, because the auth token lookup casts it, and its application
     * must be a GlobalClass. With setCancelable(false) the dialog closes only through the cancel
     * button, a failed request, or a limit or empty response.
     */
    public DiscountCouponDialog(Context context, RowItem mRowItem, OfferAvailedCallBackInterface offerAvailedCallBackInterface, int mArrayPosition) {
        super(context);
        setCancelable(false);
        this.rowItem = mRowItem;
        this.context = context;
        this.offerAvailedCallBackInterface = offerAvailedCallBackInterface;
        this.mArrayPosition = mArrayPosition;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_dicount_coupon);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Kept so that updateAvailCount can ask which offer list is selected.
        mGlobalClass = (GlobalClass) context.getApplicationContext();
        bindView();
        // Must be set before the request is built, because the request body copies this field.
        forceRequest = "N";
        // Runs after bindView so that the response listener finds the views it updates.
        callWebServiceForNewCouponCode();
    }

    private void bindView() {
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        dialogLayout = (LinearLayout) findViewById(R.id.layoutDialog);
        headerText = (TextView) findViewById(R.id.headerText);
        cancelBtn = (ImageButton) findViewById(R.id.btnCancel);
        couponCodeTv = (TextView) findViewById(R.id.tvCouponCode);
        validTillDateTv = (TextView) findViewById(R.id.tvValidTillDate);
        generateCouponCodeBtn = (Button) findViewById(R.id.btnGenerateCoupon);
        radioGrpOptions = (RadioGroup) findViewById(R.id.radioGrpOption);
        submitBtn = (Button) findViewById(R.id.btnSubmit);

        headerLayout = (LinearLayout) findViewById(R.id.headerLayout);
        progressBar.setIndeterminate(true);

        // The header starts as the merchant name; the review step replaces it with a question, and
        // a successful second response restores it.
        headerText.setText(rowItem.getMerchantName());
        generateCouponCodeBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    /**
     * Builds the JSON body from the current forceRequest and statusId fields and posts it. The
     * listener is whatever responseListener holds at this moment, which is why
     * generateNewCouponCode reassigns that field before calling here. A JSONException while
     * filling the body is only printed, so the request is still sent with the fields already put.
     */
    private void callWebServiceForNewCouponCode() {
        JSONObject jsonRequestObj = new JSONObject();
        try {
            jsonRequestObj.put("authToken", Utils.getAuthToken((Activity) context));
            jsonRequestObj.put("intOfferId", rowItem.getOfferId());
            jsonRequestObj.put("requestSource", "Android");
            jsonRequestObj.put("forceRequest", forceRequest);
            jsonRequestObj.put("statusId", statusId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequestHelper jsonObjectRequestHelper = new JsonObjectRequestHelper(Request.Method.POST, WSConfig.COUPON_GENERATE, jsonRequestObj, responseListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // Allows a single attempt: a retry count of 0 with the project timeout, so a timeout goes
        // straight to errorListener.
        jsonObjectRequestHelper.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        GlobalClass.getInstance().addToRequestQueue(jsonObjectRequestHelper, tag_json_obj);
    }
/*
* Generate Coupon Code Layout
* */
    private void hideGenerateCodeLayout() {
        // Hides only the coupon code area; the radio group and submit button are shown separately.
        dialogLayout.setVisibility(View.GONE);
    }
/*
* Submit Review Layout
* */

    private void showSubmitReviewLayout() {
        radioGrpOptions.setVisibility(View.VISIBLE);
        submitBtn.setVisibility(View.VISIBLE);
        headerText.setText("Did you use previous discount Code?");
    }

    private void hideSubmitReviewLayout() {
        radioGrpOptions.setVisibility(View.GONE);
        submitBtn.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but a view can match at most one button, so each click runs
        // one action.
        if (v == generateCouponCodeBtn) {
            hideGenerateCodeLayout();
            showSubmitReviewLayout();
        }
        if (v == cancelBtn) {
            dismiss();
        }
        if (v == submitBtn) {
            generateNewCouponCode();
        }

    }
    private void generateNewCouponCode() {
        // Does nothing until a radio button is checked; the user can press submit again after
        // choosing.
        int id = radioGrpOptions.getCheckedRadioButtonId();
        // no option selected yet
        if (id == View.NO_ID) {
            return;
        }
        // Each radio button's tag must be a string holding an integer, such as "1"; parseInt
        // throws otherwise.
        RadioButton selecetedRadioBtn = (RadioButton) findViewById(id);
        final String reviewText = (String) selecetedRadioBtn.getTag();
        statusId = Integer.parseInt(reviewText);

        forceRequest = "Y";
        // Replaces the shared field so that the request built next reports to this listener.
        // reviewText is captured here so the response handler knows which answer was given.
        responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("coupon", response);
                // A "1" answer reports the offer as availed before the response is inspected, so
                // the callback fires even when the server answers LIMIT_EXCEEDED or nothing.
                if(reviewText.equals("1")) {
                    updateAvailCount();
                }
                // The limit marker is tested by substring first. Then the literal string "null" or
                // an empty body counts as no coupon. Anything else is parsed as a JSON object.
                if (response.contains("LIMIT_EXCEEDED")) {
                    dismiss();
                    Toast.makeText(context, "You have already availed maximum 4 coupons", Toast.LENGTH_LONG).show();
                } else if (!response.equals("null") && !response.isEmpty()) {
                    try {
                        JSONObject responseJsonObj = new JSONObject(response);
                        couponCodeTv.setText((responseJsonObj.getString("vcrCouponCode")));
                        validTillDateTv.setText("Valid till: " + responseJsonObj.getString("dtExpiryDate"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    headerText.setText(rowItem.getMerchantName());
                    hideSubmitReviewLayout();
                    progressBar.setVisibility(View.GONE);
                    dialogLayout.setVisibility(View.VISIBLE);
                } else {
                    dismiss();
                    Toast.makeText(context, "No new coupon found", Toast.LENGTH_LONG).show();
                }
            }
        };
        callWebServiceForNewCouponCode();
    }

    /**
     * Listener for the first request from onCreate; it stays in effect until a submit replaces it.
     * Unlike the submit listener, it leaves the header text alone and makes the header layout
     * visible.
     */
    Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d("coupon", response.toString());
            if (response.contains("LIMIT_EXCEEDED")) {
                dismiss();
                Toast.makeText(context, "Coupon Code limit exceeded", Toast.LENGTH_LONG).show();
            } else if(!response.equals("null") && !response.isEmpty()){
                try {
                    JSONObject responseJsonObj = new JSONObject(response);
                    couponCodeTv.setText((responseJsonObj.getString("vcrCouponCode")));
                    validTillDateTv.setText("Valid till: " +responseJsonObj.getString("dtExpiryDate"));
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                progressBar.setVisibility(View.GONE);

                dialogLayout.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
            }
            else{
                dismiss();
                Toast.makeText(context, "No Coupon code found", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Does nothing without a callback. Otherwise it sends "Availed" and the list position,
     * labelled with whichever offer list the application reports as selected.
     */
    private void updateAvailCount() {
        if (offerAvailedCallBackInterface != null) {
            if (mGlobalClass.isNewOffersSelected()) {
                offerAvailedCallBackInterface.offerAvailedCallBack("Availed",mArrayPosition,"New offers");
            }else {
                offerAvailedCallBackInterface.offerAvailedCallBack("Availed",mArrayPosition,"Most availed offers");
            }
        }
    }

    /**
     * Any network or server error hides the spinner, closes the dialog and shows a short toast;
     * there is no retry.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            progressBar.setVisibility(View.GONE);
            Log.d("coupon", "Error: " + volleyError.getMessage());
            dismiss();
            Toast.makeText(context, "Something went wrong..!!", Toast.LENGTH_SHORT).show();

        }
    };


}
