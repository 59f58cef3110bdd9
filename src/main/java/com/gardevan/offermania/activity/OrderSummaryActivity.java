/*
 * Shows the order summary for one coupon, fetched from the server, and then submits either a
 * coupon order or a Paytm wallet credit. onCreate binds the views and reads the coupon id, partner
 * vendor id and paytmFlag extras. onResume calls getOrderSummary, which fills the shared fields
 * and the screen and, in Paytm mode, goes on to call getPaytmOrderSummary for the charge
 * breakdown. The confirm button calls confirmOrder or confirmOrderPaytm according to paytmFlag.
 * Both post bodies are built from fields that the summary response filled. All requests go through
 * the GlobalClass request queue and share one progress dialog.
 */
package com.gardevan.offermania.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.gardevan.offermania.R;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.helper.JsonObjectRequestHelper;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;
import com.gardevan.offermania.widgets.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
public class OrderSummaryActivity extends AppCompatActivity {
    ImageView partnerImageUrlView;
    /**
     * Views for the summary and the Paytm charge breakdown, looked up in onCreate and filled by
     * the two summary responses.
     */
    TextView partnerNametv,validTilltv,emailIDtv,priceTv,pointTv,UserNameTv,paytmPointsTv,PaytmChargeRateTv,PaytmChargeTv,GSTRateTv,GSTTv,PaytmCashTv;
    EditText userNameeet,mobileNoet;
    /**
     * Values from the order summary response; userName keeps the server's value so the confirm
     * methods can tell whether the user edited the name field.
     */
    String  emailID,mobileNo,partnerName,partnerImageUrl,validTill,couponShortDesc,userName,couponId,partnerVendorID;
    /**
     * Whole numbers from the summary; couponDenominationID is sent back in both confirm bodies, so
     * it stays null until a summary has parsed.
     */
    Integer redemptionPrice,couponDenominationID,denomination;
    SharedPreferences sharedpreferences;
    private AlertDialogManager mAlertDialogManager;
    private DisplayImageOptions options;
    Button confirm;
    private CustomProgressDialog mCustomProgressDialog;
    private ImageLoader mImageLoader;
    private ProgressBar mAvailProgressBar, mTermsProgressBar;
    private LinearLayout payTmLayout,payTmLayout2;
    ImageView OverflowMenuImageView;
    /**
     * String forms of the Paytm charge response; paytmPoints comes from the "paytmPoint" intent
     * extra rather than from the server.
     */
    String paytmPoints,PaytmChargeRate,PaytmCharge,GSTRate,GST,PaytmCash,UserName,MobileNo,EmailID;
    ImageView backBtn;
    /**
     * Chosen once from the launching intent; it selects the button label, the visible layout, the
     * extra Paytm request and which confirm method runs.
     */
    private Boolean paytmFlag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_summary);
        Bundle extras = getIntent().getExtras();
        // A missing extra becomes "", which still goes into the summary URL as an empty last path
        // segment.
        couponId = extras.getString("couponId", "");
        partnerVendorID=extras.getString("partnerVendorId", "");

        mCustomProgressDialog = new CustomProgressDialog(this);
        partnerImageUrlView=((ImageView)findViewById(R.id.point_image_view));
        partnerNametv=((TextView)findViewById(R.id.tvPointMarchentName));
        validTilltv=((TextView)findViewById(R.id.valid_till_text_veiw));
        emailIDtv=((TextView)findViewById(R.id.tvEmailId));
        mobileNoet=((EditText) findViewById(R.id.mobileNoEditText));
        priceTv=(TextView)findViewById(R.id.txtIntPrice);
        pointTv=((TextView)findViewById(R.id.redeem_point));
        paytmPointsTv=((TextView)findViewById(R.id.paytm_point_text_veiw));
        PaytmChargeRateTv=((TextView)findViewById(R.id.PaytmChargeRate_text_veiw));
        PaytmChargeTv=((TextView)findViewById(R.id.PaytmCharge));
        GSTRateTv=((TextView)findViewById(R.id.GSTRate));
        GSTTv=((TextView)findViewById(R.id.GST));
        PaytmCashTv=((TextView)findViewById(R.id.PaytmCash));
        userNameeet=((EditText) findViewById(R.id.txtview_user_name));
        confirm =(Button)findViewById(R.id.btnConfirm_Order);
        mAlertDialogManager = new AlertDialogManager();
        mImageLoader = ImageLoader.getInstance();
        // Initialises the shared ImageLoader with default settings each time this screen is
        // created.
        mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Shows the merchant placeholder while loading and caches images in memory and on disk;
        // RGB_565 uses two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.merchant_placeholder)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        sharedpreferences = getSharedPreferences("UserDetailsPreferences", Context.MODE_PRIVATE);

        // The listener reads paytmFlag when the button is clicked, so setting the flag below,
        // after registration, still takes effect.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(paytmFlag){
                    confirmOrderPaytm();
                }else {
                    confirmOrder();
                }
            }
        });
        Bundle bundle=getIntent().getExtras();
        // Defaults to false, so a launch without the extra uses the plain coupon order flow.
        paytmFlag = bundle.getBoolean("paytmFlag", false);
        if(paytmFlag){
            paytmFlag=true;
        }else{
            paytmFlag=false;
        }
        if(paytmFlag)
            confirm.setText("Credit to Paytm Wallet");
        else
            confirm.setText("Confirm Order");
        payTmLayout=(LinearLayout) findViewById(R.id.paytmLy);
        payTmLayout2=(LinearLayout) findViewById(R.id.paytmLy1);
        OverflowMenuImageView=(ImageView)findViewById(R.id.over_flow_menu);
        OverflowMenuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overflow menu popup is built by Utils from the tapped view.
                Utils.onListPopUp(view);
            }
        });

        backBtn = (ImageView) findViewById(R.id.navigation_drawer_icon);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without setting a result.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the summary is fetched again whenever the
        // user comes back to this screen.
        getOrderSummary();
    }

    void bindView(){


    }

    /**
     * Loads the coupon and user details with a GET and fills the screen; in Paytm mode it then
     * starts the charge request. Confirm stays usable only when the response parses.
     */
    void getOrderSummary() {
        String tag_string_req = "string_req";
        // Dismissed by the listener on success, on parse failure and on network error.
        mCustomProgressDialog.show();
        sharedpreferences.edit();
        String uid = Utils.GetUserIdfromSharedPref(this);
        // The URL is the base path, then the point token, user id and coupon id joined by "/"; for
        // example token "t1", user "42" and coupon "7" append "t1/42/7".
        StringRequest strReq = new StringRequest(Request.Method.GET, WSConfig.GET_ORDER_SUMMARY+Utils.GetPointTokenFromInsight(this)+"/"+uid.toString()+"/"+couponId,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            partnerName = jsonObject.getString("PartnerName");
                            partnerImageUrl = jsonObject.getString("PartnerImageUrl");
                            validTill = jsonObject.getString("ValidTill");
                            userName = jsonObject.getString("UserName");
                            emailID= jsonObject.getString("EmailID");
                            mobileNo= jsonObject.getString("MobileNo");
                            couponShortDesc= jsonObject.getString("CouponShortDesc");
                            redemptionPrice= jsonObject.getInt("RedemptionPrice");
                            couponDenominationID=jsonObject.getInt("CouponDenominationID");
                            denomination=jsonObject.getInt("Denomination");
                            // A name already on record locks the name field, so only users with no
                            // stored name can type one.
                            if (userName.length()>0){
                                userNameeet.setEnabled(false);
                            }
                            else{
                                userNameeet.setEnabled(true);
                            }

                            // A JSON null read with getString comes back as the text "null", so
                            // that text selects the placeholder instead of a load attempt.
                            if (!partnerImageUrl.equals("null")) {
                                mImageLoader.displayImage(partnerImageUrl, partnerImageUrlView, options, new SimpleImageLoadingListener(){
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        // A failed download falls back to the same placeholder
                                        // used while the image loads.
                                        partnerImageUrlView.setImageResource(R.drawable.merchant_placeholder);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                    }
                                });
                            }
                            else{
                                partnerImageUrlView.setImageResource(R.drawable.merchant_placeholder);
                            }
                            partnerNametv.setText(partnerName);
                            // The raw date string is reformatted by Utils before it is shown.
                            validTilltv.setText(Utils.convertJsonDateTimeddMonthYYYY(validTill));
                            emailIDtv.setText(emailID);
                            mobileNoet.setText(mobileNo, TextView.BufferType.EDITABLE);
                            priceTv.setText(redemptionPrice.toString());
                            pointTv.setText(denomination.toString());
                            userNameeet.setText(userName, TextView.BufferType.EDITABLE);

                            // Paytm mode swaps the standard layout for the Paytm one and asks for
                            // the charge breakdown.
                            if(paytmFlag){

                                payTmLayout.setVisibility(View.GONE);
                                // Read here, before the next call, because getPaytmOrderSummary
                                // puts this value into its URL.
                                paytmPoints=getIntent().getExtras().getString("paytmPoint");
                                payTmLayout2.setVisibility(View.VISIBLE);
                                getPaytmOrderSummary();
                            }else{
                                payTmLayout.setVisibility(View.VISIBLE);
                            }
                            // Enabled only after every field above has parsed, so confirm cannot
                            // send a body built without a coupon denomination id.
                            confirm.setEnabled(true);


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Nothing to confirm without the summary's coupon.
                            confirm.setEnabled(false);
                            // An expired session returns the quoted text "INVALID_TOKEN", which is
                            // not a JSON object, so it also lands here; the generic error is
                            // skipped for it and the session dialog below handles it.
                            if (!response.equals("\"INVALID_TOKEN\"")) {
                                mAlertDialogManager.showAlertDialog(OrderSummaryActivity.this, getString(R.string.error_title),
                                        getString(R.string.error_message), false);
                            }
                        }
                        // Checked outside the try so the session dialog appears whether or not
                        // parsing failed.
                        if (response.equals("\"INVALID_TOKEN\"")) {
                            mCustomProgressDialog.dismiss();
                            mAlertDialogManager.showAlertDialogSession(OrderSummaryActivity.this, getString(R.string.app_name), getString(R.string.invalid_token_message), true);
                        }
                        else {
                            mCustomProgressDialog.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only hides the progress dialog; no message is shown and
                // confirm keeps its previous state.
                mCustomProgressDialog.dismiss();
            }
        });

        // Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(strReq, tag_string_req);


    }


    /**
     * Fetches the Paytm charge, the GST on that charge and the resulting cash for paytmPoints,
     * then fills the Paytm rows. It is only called from the summary response in Paytm mode.
     */
    void getPaytmOrderSummary() {
        String tag_string_req = "string_req";
        mCustomProgressDialog.show();
        String uid = Utils.GetUserIdfromSharedPref(this);
        // Path segments are the point token, partner vendor id, user id and points; for example
        // "t1", "v3", "42" and "500" append "t1/v3/42/500".
        String url=WSConfig.GET_PAYTM_CASH+Utils.GetPointTokenFromInsight(this)+"/"+partnerVendorID+"/"+uid.toString()+"/"+paytmPoints;
        StringRequest strReq = new StringRequest(Request.Method.GET, WSConfig.GET_PAYTM_CASH+Utils.GetPointTokenFromInsight(this)+"/"+partnerVendorID+"/"+uid.toString()+"/"+paytmPoints,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            PaytmChargeRate= jsonObject.getString("PaytmChargeRate");
                            paytmPointsTv.setText(paytmPoints);
                            // Numbers pass through Double.toString, so 12.5 shows as "12.5" and a
                            // whole 10 shows as "10.0".
                            PaytmCharge= new Double(jsonObject.getDouble("PaytmCharge")).toString();
                            GSTRate= jsonObject.getString("GSTRate");
                            GST= new Double(jsonObject.getDouble("GST")).toString();
                            PaytmCash= new Double(jsonObject.getDouble("PaytmCash")).toString();
                            UserName= jsonObject.getString("UserName");
                            MobileNo= jsonObject.getString("MobileNo");
                            EmailID= jsonObject.getString("EmailID");
                            // The same view ids that onCreate looked up, read again before the
                            // texts are set.
                            PaytmChargeRateTv=((TextView)findViewById(R.id.PaytmChargeRate_text_veiw));
                            PaytmChargeTv=((TextView)findViewById(R.id.PaytmCharge));
                            GSTRateTv = (TextView) findViewById(R.id.GSTRate);
                            GSTTv = (TextView) findViewById(R.id.GST);
                            PaytmCashTv = (TextView) findViewById(R.id.PaytmCash);

                            // The rate is wrapped in text; a rate of "2%" shows as " (2% on Redeem
                            // Points)".
                            PaytmChargeRateTv.setText(" ("+PaytmChargeRate+" on Redeem Points)");
                            // Charge and GST are shown with a leading minus as deductions from the
                            // points value.
                            PaytmChargeTv.setText("-" + PaytmCharge);
                            GSTRateTv.setText(" (" + GSTRate + "GST on Paytm Charge)");
                            GSTTv.setText("-" + GST);
                            PaytmCashTv.setText(PaytmCash);
                            // These overwrite the name and mobile number that the first summary
                            // placed in the editable fields.
                            userNameeet.setText(UserName, TextView.BufferType.EDITABLE);
                            mobileNoet.setText(MobileNo, TextView.BufferType.EDITABLE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (response.equals("\"INVALID_TOKEN\"")) {
                            mCustomProgressDialog.dismiss();
                            mAlertDialogManager.showAlertDialogSession(OrderSummaryActivity.this, getString(R.string.app_name), getString(R.string.invalid_token_message), true);
                        }
                        else {
                            mCustomProgressDialog.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mCustomProgressDialog.dismiss();
            }
        });

        // Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(strReq, tag_string_req);


    }




    /**
     * Posts the coupon order built from the summary fields and the current edit-field text. On
     * success it returns result code 2 to the caller; otherwise it shows the server message
     * followed by the session dialog.
     */
    void confirmOrder() {
        Boolean isUpdateNeed;
        // The update flag is true when the typed name differs from the server's; for example
        // server "" and typed "abc" sends true.
        if( userNameeet.getText().toString().equals(userName)){
            isUpdateNeed=false;
        }else{
            isUpdateNeed=true;
        }

        mCustomProgressDialog.show();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AuthToken", Utils.getAuthToken(this));
            // The corporate id is always sent as the fixed text "1".
            jsonObject.put("CorporateID", "1");
            jsonObject.put("CouponDenominationID",  couponDenominationID);
            jsonObject.put("EmailID", emailID);
            jsonObject.put("EmployeeID",Utils.GetUserIdFromInsight(this));
            jsonObject.put("IsUserNameNeedToUpdate",isUpdateNeed);
            // Mobile number and name come from the edit fields as they are now, not from the
            // summary values.
            jsonObject.put("MobileNo",mobileNoet.getText());
            jsonObject.put("UserName",userNameeet.getText());
            jsonObject.put("OMUserID",Utils.GetUserIdfromSharedPref(this));
            jsonObject.put("PushMode","Android");
        } catch (Exception e) {
            mCustomProgressDialog.dismiss();
            Log.d("InputStream login", e.getLocalizedMessage());
        }
        String tag_json_obj = "json_obj_req";


        JsonObjectRequestHelper jsonObjReq = new JsonObjectRequestHelper(Request.Method.POST,WSConfig.CONFIRM_ORDER, jsonObject,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        mCustomProgressDialog.dismiss();
                        Log.d("event comment save", s);
                        try {
                            // The raw body is searched for the substring "success", so the word
                            // appearing anywhere in the body, in a key or a value, selects this
                            // branch.
                            if (s.contains("success")) {
                                JSONObject jsonObject = new JSONObject(s);
                                new AlertDialog.Builder(OrderSummaryActivity.this)
                                        .setMessage(jsonObject.getString("Message"))
                                        .setCancelable(true)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent intent = new Intent();
                                                // Result code 2 and an empty intent reach the
                                                // launching activity through its activity-result
                                                // callback.
                                                setResult(2, intent);
                                                finish();

                                            }
                                        })
                                        .show();




                            } else {
                                JSONObject jsonObject = new JSONObject(s);
                                new AlertDialog.Builder(OrderSummaryActivity.this)
                                        .setMessage(jsonObject.getString("Message"))
                                        .setCancelable(true)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // A non-success reply is followed, after Ok, by the
                                                // session dialog whatever the message said.
                                                mAlertDialogManager.showAlertDialogSession(OrderSummaryActivity.this, getString(R.string.app_name), getString(R.string.invalid_token_message), true);

                                            }
                                        })
                                        .show();


                            }
                        } catch (Exception e) {

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mCustomProgressDialog.dismiss();

            }


        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The body is sent as UTF-8 JSON.
                headers.put("Content-Type", "application/json; charset=utf-8");

                return headers;
            }

        };

        // Zero retries means a POST that times out is not sent again, so the server receives each
        // order attempt at most once from this request.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                Constant.HTTP_CONNECTION_TIME_OUT,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

// Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);


    }

    /**
     * Sends one analytics event with a category, an action and a label through GlobalClass.
     */
    private static void logGoogleAnalyticsEventForCreditPaytmWallet() {
        GlobalClass.getInstance().trackEvent("OM \u2013 Point Redemption", "Click on Credit to Paytm Wallet", "Credit to Paytm Wallet");
    }

    /**
     * Posts the Paytm wallet credit for paytmPoints against the partner vendor. On success the Ok
     * button closes the screen without a result code; otherwise it shows the server message
     * followed by the session dialog.
     */
    void confirmOrderPaytm() {
        // Logged on every click, before the request is built, so failed credits are counted too.
        logGoogleAnalyticsEventForCreditPaytmWallet();
        Boolean isUpdateNeed;
        if( userNameeet.getText().toString().equals(userName)){
            isUpdateNeed=false;
        }else{
            isUpdateNeed=true;
        }
        String uid = Utils.GetUserIdfromSharedPref(this);
        mCustomProgressDialog.show();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AuthToken", Utils.getAuthToken(this));
            jsonObject.put("CorporateID", "1");
            jsonObject.put("PartnerVendorID",partnerVendorID);
            jsonObject.put("CouponDenominationID",  couponDenominationID);
            jsonObject.put("EmailID", emailID);
            jsonObject.put("EmployeeID",Utils.GetUserIdFromInsight(this));
            jsonObject.put("OMUserID",uid.toString());
            jsonObject.put("MobileNo",mobileNoet.getText());
            jsonObject.put("UserName",userNameeet.getText());
            // The points sent are the intent extra value also used in the charge request, so the
            // credit matches the breakdown shown.
            jsonObject.put("RedeemPoints",paytmPoints);
            jsonObject.put("OMUserID",Utils.GetUserIdfromSharedPref(this));
            jsonObject.put("PushMode","Android");
        } catch (Exception e) {
            mCustomProgressDialog.dismiss();
            Log.d("InputStream login", e.getLocalizedMessage());
        }
        String tag_json_obj = "json_obj_req";


        JsonObjectRequestHelper jsonObjReq = new JsonObjectRequestHelper(Request.Method.POST,WSConfig.PAYTM_WALLET_CREDIT, jsonObject,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        Log.d("event comment save", s);
                        mCustomProgressDialog.dismiss();

                        // As in confirmOrder, any occurrence of "success" in the raw body counts
                        // as success.
                        if (s.contains("success")) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                new AlertDialog.Builder(OrderSummaryActivity.this)
                                        .setMessage(jsonObject.getString("Message"))
                                        .setCancelable(true)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                               // Unlike confirmOrder, no result code is set before
                                               // closing.
                                               finish();

                                            }
                                        })
                                        .show();
                            } catch (Exception e) {

                            }




                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                new AlertDialog.Builder(OrderSummaryActivity.this)
                                        .setMessage(jsonObject.getString("Message"))
                                        .setCancelable(true)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                mAlertDialogManager.showAlertDialogSession(OrderSummaryActivity.this, getString(R.string.app_name), getString(R.string.invalid_token_message), true);

                                            }
                                        })
                                        .show();
                            } catch (JSONException e) {

                            }


                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mCustomProgressDialog.dismiss();

            }


        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");

                return headers;
            }

        };

        // Same single-attempt policy as the coupon order, so a timed-out credit request is not
        // repeated.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                Constant.HTTP_CONNECTION_TIME_OUT,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

// Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);


    }
}
