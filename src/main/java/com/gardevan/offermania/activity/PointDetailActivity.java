/*
 * Shows one points-redeemable coupon, loaded from the server by the id passed in the launching
 * intent, and lets the user like it, open its reviews and start buying it with points.
 * GetPointDetails fills the coupon fields and the views and wires the click handlers; those
 * handlers then read the same fields (isLike, redemptionPrice, couponId) when clicked. onCreate
 * starts the first load before bindViews, which works because Volley delivers responses on the
 * main thread after onCreate returns. onResume reloads on every return to the screen. Finishing
 * paths pass results back: back press, the low-balance dialog, and a child result code of 2.
 */
package com.gardevan.offermania.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.gardevan.offermania.R;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.dialog.RewardPointDialog;
import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.helper.JsonObjectRequestHelper;
import com.gardevan.offermania.interfaces.OfferAvailedCallBackInterface;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;
import com.gardevan.offermania.widgets.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
/**
 * Besides being its own offerAvailedCallBack listener, the activity keeps shared state in the
 * fields below, written by the detail response and read by later clicks.
 */
public class PointDetailActivity extends AppCompatActivity implements OfferAvailedCallBackInterface {

    ImageView likeImageView, OverflowMenuImageView, reviewImageView;
    ImageView backBtn;
    private LinearLayout contactLayout;
    TextView partnerNameTv,couponLongDescTv,validTillTv,reviewCountTv,availCountTv,redemptionPriceTv,denominationTv,howToAvailTv,termAndConditionTv,websiteTv;
    ImageView partnerImageUrlView;
    private LinearLayout payTmLayout;
    private DisplayImageOptions options;

    /**
     * Boxed values filled from the detail response; they stay null until the first successful
     * parse, and each later response overwrites them.
     */
    Integer likeCount,reviewCount,availCount,partnerVendorID,denomination,redemptionPrice;
    String couponId,partnerImageUrl,partnerName,couponLongDesc,validTill,howToAvail,termAndCondition,website,contact;
    /**
     * isLike is the server's current like state for this user; paytmFlag comes from the launching
     * intent and hides the buy controls when true.
     */
    Boolean isLike, paytmFlag;
    private CustomProgressDialog mCustomProgressDialog;
    private ProgressBar mAvailProgressBar;
    private ProgressBar mTermsProgressBar;
    private AlertDialogManager mAlertDialogManager;
    private ImageLoader mImageLoader;
    private TextView txtViewWebLink;
    Integer cuponDenominationID;
    private GoogleApiClient client;
    private Button buyNowBtn;
    private OfferAvailedCallBackInterface offerAvailedCallBackInterface;
    /**
     * Hardware back returns RESULT_CANCELED with the GoToManagePoint extra, while the toolbar back
     * icon below just finishes with no result data.
     */
    @Override
    public void onBackPressed(){
            Intent intent = new Intent();
            intent.putExtra("GoToManagePoint","GoToManagePoint");
            setResult(Activity.RESULT_CANCELED,intent);
            finish();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_detail);
        mCustomProgressDialog = new CustomProgressDialog(this);
        mAlertDialogManager = new AlertDialogManager();
        // The intent must carry extras; couponId is later passed through Integer.parseInt, so it
        // must be numeric, and the empty default would throw there.
        couponId = this.getIntent().getExtras().getString("couponId","");
        offerAvailedCallBackInterface = this;
        OverflowMenuImageView = (ImageView)findViewById(R.id.over_flow_menu);
        OverflowMenuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.onListPopUp(v);
            }
        });
        likeImageView = (ImageView) findViewById(R.id.favourite_image_view);
        backBtn = (ImageView) findViewById(R.id.navigation_drawer_icon);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This request is sent before bindViews runs, but its listener cannot run until this
        // main-thread call finishes, so the views it touches are bound by then.
        GetPointDetails();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        // paytmFlag has to be set before bindViews, which reads it to decide whether the paytm
        // layout and buy button show.
        if(this.getIntent().getExtras().getBoolean("paytmFlag",false))
            paytmFlag = true;
        else paytmFlag = false;
        bindViews();
    }
    /**
     * Runs after onCreate too, so the first start sends two detail requests. After that, each
     * return from another screen refreshes counts and like state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GetPointDetails();
    }
    @Override
    protected void onPostResume() {
        super.onPostResume();
    }
    /**
     * Looks up the views used by the response handlers and sets up the shared image loader and its
     * display options. It is called once, from onCreate.
     */
    private void bindViews() {
        partnerImageUrlView = (ImageView) findViewById(R.id.point_image_view);
        reviewImageView = (ImageView) findViewById(R.id.review_comment_image_view);
        partnerNameTv = (TextView)findViewById(R.id.tvPointMarchentName);
        couponLongDescTv = (TextView) findViewById(R.id.PointDetail);
        validTillTv = (TextView) findViewById(R.id.tvValidTillDetail);
        reviewCountTv = (TextView) findViewById(R.id.offer_textview);
        availCountTv = (TextView) findViewById(R.id.availed_textview);
        redemptionPriceTv = (TextView) findViewById(R.id.txtIntPoint);
        buyNowBtn = (Button)findViewById(R.id.btnBuyNow);
        denominationTv = (TextView)findViewById(R.id.tvTypeDetail);
        buyNowBtn = (Button) findViewById(R.id.btnBuyNow);
        payTmLayout = (LinearLayout) findViewById(R.id.paytmLy);
        contactLayout = (LinearLayout)findViewById(R.id.contact_layout);
        // true hides both the paytm layout and the Buy Now button, so this screen then offers no
        // purchase path.
        if(paytmFlag){
            payTmLayout.setVisibility(View.GONE);
            buyNowBtn.setVisibility(View.GONE);
        }
        else {
            payTmLayout.setVisibility(View.VISIBLE);
            buyNowBtn.setVisibility(View.VISIBLE);
        }
        howToAvailTv = (TextView) findViewById(R.id.txtHowItWorksDetail);
        termAndConditionTv = (TextView)findViewById(R.id.txtTermsAndConditionDetails);

        mAvailProgressBar = (ProgressBar) findViewById(R.id.avail_progressBar);
        mTermsProgressBar = (ProgressBar) findViewById(R.id.terms_progressBar);
        mAvailProgressBar.setVisibility(View.INVISIBLE);
        mTermsProgressBar.setVisibility(View.INVISIBLE);
        txtViewWebLink = (TextView)findViewById(R.id.txtview_web_link);
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(this));

        // The placeholder shows while the partner image loads; RGB_565 uses two bytes per pixel
        // instead of four for ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.merchant_placeholder) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
    /**
     * Fetches the coupon details as a GET, parses them into fields, renders them and rebinds the
     * like, review and buy handlers. It is called from onCreate, onResume, after the review dialog
     * closes and after a like toggle.
     */
    private void GetPointDetails() {

        String tag_string_req = "string_req";
        mCustomProgressDialog.show();

        // Path segments in order are point token, coupon id, user id and a fixed 1; the body is
        // read as a plain string so that a bare quoted error token can be compared as text.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                WSConfig.GET_COUPON_DETAILS + Utils.GetPointTokenFromInsight(this) + '/' + couponId + '/' + Utils.GetUserIdFromInsight(this)
                 + "/" + "1", new Response.Listener<String>() {

            @Override
            public void onResponse(String response){

                // A missing key throws at that key: the screen then keeps what it shows (on the
                // first load, nothing), and an ended session prompts a new login.
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    denomination = jsonObject.getInt("Denomination");
                    howToAvail =  jsonObject.getString("HowToAvail");
                    website = jsonObject.getString("Website");
                    partnerImageUrl = jsonObject.getString("PartnerImageUrl");
                    partnerName = jsonObject.getString("PartnerName");
                    couponLongDesc = jsonObject.getString("CouponLongDesc");
                    termAndCondition = jsonObject.getString("TermAndCondition");
                    validTill = jsonObject.getString("ValidTill");
                    isLike = jsonObject.getBoolean("IsLike");
                    partnerVendorID = jsonObject.getInt("PartnerVendorID");
                    redemptionPrice = jsonObject.getInt("RedemptionPrice");
                    reviewCount = jsonObject.getInt("ReviewCount");
                    availCount = jsonObject.getInt("AvailCount");
                    likeCount = jsonObject.getInt("LikeCount");
                    contact = jsonObject.getString("Contact");
                } catch (JSONException e) {
                    e.printStackTrace();
                    mCustomProgressDialog.dismiss();
                    // The raw body is compared including its quotes, because the server sends the
                    // token as a JSON string literal that JSONObject cannot parse.
                    if (response.equals("\"INVALID_TOKEN\"")) {
                        mAlertDialogManager.showAlertDialogSession(PointDetailActivity.this, getString(R.string.app_name), getString(R.string.invalid_token_message), true);
                    }
                    return;
                }
                // The last character is dropped and each pipe becomes a line break before HTML
                // rendering, for example "Step one|Step two|" gives "Step one<br/>Step two". This
                // assumes the text has at least one character.
                howToAvailTv.setText(Html.fromHtml(howToAvail.substring(0, howToAvail.length() - 1).replace("|","<br/>")));
                termAndConditionTv.setText(Html.fromHtml(termAndCondition.substring(0, termAndCondition.length() - 1).replace("|","<br/>")));
                partnerNameTv.setText(partnerName);
                couponLongDescTv.setText(couponLongDesc);
                // Zero reviews hides the label but keeps its space; 1 shows "1 Review" and 3 shows
                // "3 Reviews".
                if(reviewCount !=0){
                    reviewCountTv.setVisibility(View.VISIBLE);
                    if(reviewCount>1){
                        reviewCountTv.setText(reviewCount+ " Reviews");
                    }
                    else{
                        reviewCountTv.setText(reviewCount+ " Review");
                    }
                }
                else {
                    reviewCountTv.setVisibility(View.INVISIBLE);
                }
                // The heart icon reflects the server state, not a local toggle; it changes only
                // after AddRemoveLikeService succeeds and this reload runs.
                if (isLike)
                    likeImageView.setImageResource(R.drawable.like_active);
                else likeImageView.setImageResource(R.drawable.like_notactive);
                if(availCount !=0){
                    availCountTv.setVisibility(View.VISIBLE);
                    availCountTv.setText(availCount + " Availed");
                }
                else {
                    availCountTv.setVisibility(View.INVISIBLE);
                }
                redemptionPriceTv.setText(redemptionPrice.toString());
                denominationTv.setText(denomination.toString());
                // The handler reads the isLike field when clicked, so it always sends the opposite
                // of the most recently loaded state.
                likeImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddRemoveLikeService(Integer.parseInt(couponId),isLike);
                    }
                });
                reviewCountTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the review dialog for this coupon with 0 as its third argument,
                        // and reloads details on dismiss so a new review shows in the count.
                        RewardPointDialog rewardPointDialog = new RewardPointDialog(PointDetailActivity.this, Integer.parseInt(couponId), 0);
                        rewardPointDialog.show();
                        rewardPointDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                GetPointDetails();
                            }
                        });
                    }
                });
                reviewImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RewardPointDialog rewardPointDialog = new RewardPointDialog(PointDetailActivity.this, Integer.parseInt(couponId), 0);
                        rewardPointDialog.show();
                        rewardPointDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                GetPointDetails();
                            }
                        });
                    }
                });
                // Dates are converted by Utils from the server's JSON date text into day, month
                // and year form.
                validTillTv.setText(Utils.convertJsonDateTimeddMonthYYYY(validTill));
                // A JSON null read with getString arrives as the text "null", so absence is tested
                // by that string. With both absent, the whole contact row is removed.
                if(website.equals("null") && contact.equals("null")){
                    contactLayout.setVisibility(View.GONE);
                }
                else{
                    contactLayout .setVisibility(View.VISIBLE);
                    // With one value present only that one is shown. With both, for example site
                    // "shop.example" and contact "9876543210", the text is "shop.example
                    // 9876543210".
                    if(website.equals("null") || contact.equals("null")) {
                        if(website.equals("null") && !contact.equals("null")) {
                            txtViewWebLink.setText(contact);
                        }
                        else if(!website.equals("null") && contact.equals("null")) {
                            txtViewWebLink.setText(website);
                        }
                    }else {
                        txtViewWebLink.setText(website + "  " + contact);
                    }
                }
                // Linkify.ALL turns web addresses, email addresses, phone numbers and map
                // addresses in the text into tappable links.
                Linkify.addLinks(txtViewWebLink, Linkify.ALL);
                txtViewWebLink.setLinkTextColor(ContextCompat.getColor(PointDetailActivity.this, R.color.Navigation_Drawer_Background));
                // A "null" image URL skips loading and shows the placeholder straight away; a
                // failed load falls back to the same placeholder.
                if (!partnerImageUrl.equals("null")) {
                    mImageLoader.displayImage(partnerImageUrl, partnerImageUrlView, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            partnerImageUrlView.setImageResource(R.drawable.merchant_placeholder);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                        }
                    });
                } else {
                    partnerImageUrlView.setImageResource(R.drawable.merchant_placeholder);
                }
                // The buy handler is bound only after a successful parse, so redemptionPrice is
                // set whenever getPointAvailibility runs from it.
                buyNowBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            getPointAvailibility();
                    }
                });

                // Both branches only close the progress dialog; the invalid-token prompt for this
                // request is shown from the catch block above.
                if (response.equals("\"INVALID_TOKEN\"")) {
                    mCustomProgressDialog.dismiss();
                } else {
                    mCustomProgressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            // Network or HTTP failures only close the progress dialog and leave the current view
            // contents unchanged.
            @Override
            public void onErrorResponse(VolleyError error) {
                mCustomProgressDialog.dismiss();
            }


        });
        // Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Fetches the user's point balance and compares it with the loaded redemption price. It opens
     * the order summary when the balance covers the price, or offers to leave for managing points
     * when it does not.
     */
    void getPointAvailibility(){
        String tag_string_req = "string_req";
        mCustomProgressDialog.show();

        // This URL uses the auth token, not the point token used for coupon details, followed by
        // the user id and a fixed 1.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                WSConfig.GET_POINT_AVAILIBILITY + Utils.getAuthToken(this) + '/' + Utils.GetUserIdFromInsight(this)
                + "/" + "1", new Response.Listener<String>() {

            @Override
            public void onResponse(String response){
                // RedeemedPoint and TotalReceivedPoint must be present for parsing to succeed,
                // though only BalancePoint feeds the decision.
                Log.d("PointAvailibility",response);
                JSONObject jsonObject;
                Integer totalReceivedPoint,redeemedPoint,balancePoint;
                try {
                    jsonObject = new JSONObject(response);
                    balancePoint = jsonObject.getInt("BalancePoint");
                    redeemedPoint = jsonObject.getInt("RedeemedPoint");
                    totalReceivedPoint = jsonObject.getInt("TotalReceivedPoint");
                    // Affordability is judged on the redemption price in points, not the
                    // denomination. With price 500 and balance 320, the message asks for 180 more
                    // points.
                    if(redemptionPrice<=balancePoint){
                        Intent i = new Intent(PointDetailActivity.this,OrderSummaryActivity.class);
                        i.putExtra("couponId",couponId);
                        // Request code 2 is unused by onActivityResult, which checks only the
                        // result code.
                        startActivityForResult(i, 2);
                    }else{
                        String Message = " You do not have sufficient points to buy this voucher."+
                                        "Please add " +(redemptionPrice-balancePoint)+" more points to offer monger.";
                        new AlertDialog.Builder(PointDetailActivity.this)
                                .setMessage(Message)
                                .setCancelable(true)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent();
                                        intent.putExtra("GoToManagePoint","GoToManagePoint");
                                        // RESULT_FIRST_USER with the GoToManagePoint extra tells
                                        // the caller to move to point management, unlike the
                                        // RESULT_CANCELED that back press sends.
                                        setResult(Activity.RESULT_FIRST_USER,intent);
                                        finish();
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        }
                                )
                                .show();
                            }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A quoted INVALID_TOKEN body fails JSON parsing first, so it reaches this check
                // with nothing else shown, and the session prompt appears here.
                if (response.equals("\"INVALID_TOKEN\"")) {
                    mCustomProgressDialog.dismiss();
                    mAlertDialogManager.showAlertDialogSession(PointDetailActivity.this, getString(R.string.app_name), getString(R.string.invalid_token_message), true);
                } else {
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
     * On a callback whose name contains "review", the labels are updated locally without a reload.
     * With reviewCount 4, left-to-right evaluation adds 4 + 1 before joining the text, giving "5
     * Review".
     */
    @Override
    public void offerAvailedCallBack(String offerNameString, int position, String array) {
        // update detail page
        if(offerNameString.contains("review")){
            reviewCountTv.setText(reviewCount + 1 + " Review");
            availCountTv.setText(availCount + " Availed");
        }
    }
    /**
     * Sends a like toggle for the coupon as a JSON POST and reloads the details on success, so the
     * icon and counts come from the server.
     */
    public void AddRemoveLikeService(Integer couponDenId, Boolean isLike) {
        SharedPreferences sharedpreferences = this.getSharedPreferences("UserDetailsPreferences", Context.MODE_PRIVATE);

        // The progress dialog field is replaced here, so the dismiss calls in this request's
        // listeners close this new instance.
        mCustomProgressDialog = new CustomProgressDialog(this);
        mCustomProgressDialog.show();
        String eventTag = "like_event";

        JSONObject jsonRequestObj = new JSONObject();
        try {
            jsonRequestObj.put("AuthToken", Utils.getAuthToken(this));
            jsonRequestObj.put("CorporateId", 1);
            jsonRequestObj.put("CouponDenominationID", couponDenId);
            jsonRequestObj.put("EmployeeID", Integer.parseInt(Utils.GetUserIdFromInsight(this)));
            jsonRequestObj.put("OMUserID", Utils.GetUserIdfromSharedPref(this));
            // The request carries the negation of the passed state: a coupon currently liked is
            // sent IsLike false, which unlikes it.
            jsonRequestObj.put("IsLike", !isLike);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequestHelper jsonObjectRequest = new JsonObjectRequestHelper(Request.Method.POST, WSConfig.POINT_ADD_REMOVE_LIKE,
                jsonRequestObj, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The dialog is closed before the reload, which shows its own progress dialog
                // while the detail request runs.
                mCustomProgressDialog.dismiss();
                GetPointDetails();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mCustomProgressDialog.dismiss();
            }
        });

        // Zero retries means a timed-out toggle is not sent again, so one tap cannot apply twice;
        // the timeout comes from Constant.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.HTTP_CONNECTION_TIME_OUT,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(jsonObjectRequest, eventTag);
    }
    /**
     * Any child result with code 2 closes this screen as well, whatever the request code. Other
     * codes leave it open, and onResume then reloads the details.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 2)
        {
            finish();
        }
    }
}
