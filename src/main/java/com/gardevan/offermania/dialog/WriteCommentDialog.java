/*
 * Shows a dialog where the user reads the reviews of one offer and posts a new one. When the
 * dialog is created, bindViews wires the views and starts a GET request through the shared Volley
 * queue in GlobalClass. That request fills addressRowModels and rebuilds the list adapter. Saving
 * sends a JSON POST request. On success, the new review is put at the top of the same list and the
 * caller is told through OfferAvailedCallBackInterface. Both requests cast the dialog's context to
 * Activity to read the auth token, so the dialog must be opened with an Activity context.
 */
package com.gardevan.offermania.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.gardevan.offermania.R;
import com.gardevan.offermania.adapter.OfferReviewAdapter;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.helper.JsonObjectRequestHelper;
import com.gardevan.offermania.interfaces.OfferAvailedCallBackInterface;
import com.gardevan.offermania.model.AddressRowModel;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
public class WriteCommentDialog extends Dialog {

    private Context mContext;
    private TextView tvStatus;
    private TextView tvReviewCounter;
    private TextView textHeader;
    private EditText etReview;
    private Button btnSave;
    private ImageButton btnCancel;
    private ListView mReviewListView;
    private String offerNameString;
    private TextView emptyTextView;
    private LinearLayout peopleAreSayingLinearLayout;

    private OfferReviewAdapter offerAdapter;
    /**
     * Always the list behind offerAdapter: bindViews and the load response each create a new list
     * together with an adapter for it, so adding to it and then calling notifyDataSetChanged
     * updates the screen.
     */
    private List<AddressRowModel> addressRowModels;
    /**
     * Offer whose reviews are loaded and saved; it goes into the fetch URL path and into the save
     * body.
     */
    private int OfferId;
    private static final String TAG = WriteCommentDialog.class.getSimpleName();
    private OfferAvailedCallBackInterface offerAvailedCallBackInterface;
    /**
     * Not used here except to pass back through the callback after a successful save, so the
     * caller can find which row to update.
     */
    private int position;

    public WriteCommentDialog(Context context, int OfferId, int position, OfferAvailedCallBackInterface
            offerAvailedCallBackInterface, String offerNameString) {
        super(context);
        mContext = context;
        this.position = position;
        this.OfferId = OfferId;
        this.offerNameString = offerNameString;
        this.offerAvailedCallBackInterface = offerAvailedCallBackInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_review_list);
        // Fills the screen width while the height follows the content; this must run after
        // setContentView.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        bindViews();
    }

    private void bindViews() {
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvReviewCounter = (TextView) findViewById(R.id.review_counter);
        textHeader = (TextView) findViewById(R.id.headerText);
        etReview = (EditText) findViewById(R.id.etReview);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnCancel = (ImageButton) findViewById(R.id.btnCancel);
        mReviewListView = (ListView) findViewById(R.id.lstOfferReviews);
        emptyTextView = (TextView) findViewById(R.id.empty);
        peopleAreSayingLinearLayout = (LinearLayout) findViewById(R.id.people_are_saying_linear_layout);

        // Closing goes through cancel(), so any cancel listener the caller set on the dialog also
        // runs.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        etReview.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checks the field on every keystroke; the boolean result is thrown away, so
                // only what Utils.isValidReview does to the field matters here.
                Utils.isValidReview(etReview);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when Utils.isValidReview returns false for the field.
                if (!Utils.isValidReview(etReview)) {
                    btnSave.setText("Saving");
                    btnSave.setBackgroundResource(R.color.red);
                    callSaveReviewWebService();
                    // Blocks further taps until the save's success or error listener turns the
                    // button back on.
                    btnSave.setEnabled(false);
                }
            }
        });

        // Starts the list empty so the adapter is valid even when the load request is never sent.
        addressRowModels = new ArrayList<AddressRowModel>();
        offerAdapter = new OfferReviewAdapter(mContext, R.layout.listitem_offerreview, addressRowModels);
        mReviewListView.setAdapter(offerAdapter);
        // Without a network, nothing is fetched: the list stays empty and the header keeps its
        // layout text.
        if (Utils.isNetworkAvailable(mContext)) {
            callLoadCommentsWebService();
        }

    }


    private void callLoadCommentsWebService() {
        // Tag used to cancel the request
        String tag_string_req = "string_req";
        textHeader.setText("Loading");
        // For OfferId 42, the URL is WSConfig.FETCH_REVIEW followed by "/42/" and then the auth
        // token.
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.GET,
                WSConfig.FETCH_REVIEW + "/" + OfferId + "/"
                        + Utils.getAuthToken((Activity) mContext),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);

                        JSONArray json = null;
                        tvReviewCounter.setVisibility(View.VISIBLE);
                        // Each response replaces the list rather than appending to it, so reviews
                        // are not shown twice.
                        addressRowModels = new ArrayList<AddressRowModel>();
                        try {
                            json = new JSONArray(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // treat an unparseable response as no reviews
                        if (json == null) {
                            json = new JSONArray();
                        }
                        if (json.length() == 0) {
                            peopleAreSayingLinearLayout.setVisibility(View.GONE);
                        } else {
                            peopleAreSayingLinearLayout.setVisibility(View.VISIBLE);
                        }

                        // An entry that lacks any of the four fields throws inside the try, is
                        // logged and skipped; the remaining entries are still added.
                        for (int i = 0; i < json.length(); i++) {

                            JSONObject jsonObject = null;
                            try {
                                jsonObject = json.getJSONObject(i);
                                AddressRowModel item = new AddressRowModel(jsonObject.getString("reviewId"),
                                        jsonObject.getString("OfferReviewText"), jsonObject.getString("ReviewerName"),
                                        jsonObject.getString("ReviewDateFormatted"));
                                addressRowModels.add(item);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                        // A new adapter is needed because addressRowModels now points to a new
                        // list and the old adapter still holds the previous one.
                        offerAdapter = new OfferReviewAdapter(mContext,
                                R.layout.listitem_offerreview, addressRowModels);
                        mReviewListView.setAdapter(offerAdapter);
                        // When no row parses, the list shows emptyTextView.
                        mReviewListView.setEmptyView(emptyTextView);
                        int listsize = addressRowModels.size();
                        // The label matches the count: one review shows "Review(1)" and three show
                        // "Reviews(3)". With zero reviews the counter is hidden but still takes up
                        // space.
                        if (listsize != 0) {
                            if (listsize == 1) {
                                tvReviewCounter.setText("Review(" + listsize + ")");
                                peopleAreSayingLinearLayout.setVisibility(View.VISIBLE);
                            } else {
                                tvReviewCounter.setText("Reviews(" + listsize + ")");
                                peopleAreSayingLinearLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tvReviewCounter.setVisibility(View.INVISIBLE);
                        }


                        textHeader.setText("Add Review ");

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // On failure the list keeps whatever it showed before; only the header changes.
                textHeader.setText("Sorry..some error occurred");
            }
        });

// Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(strReq, tag_string_req);
    }


    private void callSaveReviewWebService() {
        String UserId = Utils.GetUserIdfromSharedPref(mContext).toString();

        JSONObject jsonObject = new JSONObject();
        Calendar c = Calendar.getInstance();

        Date d = c.getTime();
        // Pattern gives a two-digit day, short month name, four-digit year and 24-hour time, using
        // the device's default locale. The same string is sent to the server and shown on the new
        // row.
        DateFormat df = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        String datetoday = df.format(d);
        try {
            jsonObject.put("OfferId", OfferId);
            jsonObject.put("OfferReview", etReview.getText().toString());

            if (UserId.equals("0")) {
                UserId = "0";
            }
            jsonObject.put("UserId", UserId);
            jsonObject.put("ReviewDate", datetoday);
            jsonObject.put("authToken", Utils.getAuthToken((Activity) mContext));
            jsonObject.put("intCorporateId", Utils.getEmployerId((Activity) mContext));
        } catch (Exception ex) {
            Log.d("InputStream login", ex.getLocalizedMessage());
        }


        // Tag used to cancel the request
        String tag_json_obj = "json_obj_req";

        JsonObjectRequestHelper jsonObjReq = new JsonObjectRequestHelper(
                com.android.volley.Request.Method.POST,
                WSConfig.SAVE_OFFER_REVIEW, jsonObject,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);
                        // The body is compared with its quote marks removed, so a JSON string
                        // "error" counts as failure. Any other body is taken as success and,
                        // without its quotes, becomes the reviewer name on the new row.
                        if (response.replace("\"","").equals("error")) {
                            tvStatus.setText("Sorry..some error occcoured");
                            btnSave.setBackgroundResource(R.color.app_theme_color);
                            btnSave.setText("Add Review ");
                            btnSave.setEnabled(true);

                        } else {
                            btnSave.setText("Add Review ");
                            btnSave.setBackgroundResource(R.color.app_theme_color);
                            // The row uses the text still in the field, so the field must not be
                            // cleared before this point.
                            AddressRowModel item = new AddressRowModel("1", etReview.getText().toString(),
                                    response.toString().replace("\"",""),
                                    datetoday);
                            // Inserting at index 0 puts the new review above the loaded ones.
                            addressRowModels.add(0, item);
                            offerAdapter.notifyDataSetChanged();

                            etReview.setText(null);
                            etReview.setError(null);
                            btnSave.setEnabled(true);
                            // The list holds at least the new row here, so the count is at least
                            // 1. A counter hidden after an empty load stays hidden, because
                            // visibility is not set back.
                            int listsize = addressRowModels.size();
                            if (listsize != 0) {
                                if (listsize == 1) {
                                    tvReviewCounter.setText("Review(" + listsize + ")");
                                } else {
                                    tvReviewCounter.setText("Reviews(" + listsize + ")");
                                }
                            } else {
                                tvReviewCounter.setVisibility(View.INVISIBLE);
                            }
                            Toast toast = Toast.makeText(getContext(), "Review added successfully",
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                            View view = toast.getView();

                            // To set the background of the custom toast
                            view.setBackgroundResource(R.drawable.toast_rounded_corner);
                            toast.show();

                            if(offerAvailedCallBackInterface != null) {
                                // The label "Review" tells the caller which kind of action
                                // finished.
                                offerAvailedCallBackInterface.offerAvailedCallBack("Review", position, offerNameString);

                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                tvStatus.setText("Sorry..some error occcoured");
                btnSave.setBackgroundResource(R.color.app_theme_color);
                btnSave.setText("Add Review ");
                btnSave.setEnabled(true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Declares the body as UTF-8 JSON for the POST.
                headers.put("Content-Type", "application/json; charset=utf-8");

                return headers;
            }
        };
        // Zero retries means a timed-out save is not sent again automatically, so the same review
        // is not posted twice by a retry.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }
}
