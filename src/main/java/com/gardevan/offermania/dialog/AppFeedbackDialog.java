/*
 * Shows a dialog that lists earlier app feedback entries from the server and lets the user submit
 * a new one. On creation it binds its views and, when the network is available, fetches the list
 * with a GET request keyed by the auth token; that response replaces both the backing list and the
 * adapter. Saving posts the text, auth token and platform as JSON, and a success reply inserts a
 * local row at the top of the same list and refreshes the adapter. The save button is disabled
 * once the post is queued, and either callback re-enables it.
 */
package com.gardevan.offermania.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.gardevan.offermania.R;
import com.gardevan.offermania.adapter.OfferReviewAdapter;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.helper.JsonObjectRequestHelper;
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
public class AppFeedbackDialog extends Dialog{


    private static final String TAG = AppFeedbackDialog.class.getSimpleName();
    /**
     * The context is kept from construction for network checks, preferences and adapters, because
     * the views do not exist until onCreate runs.
     */
    private Context mContext;
    /**
     * This is the backing list for the adapter. Each load response replaces it, and each
     * successful save adds a row at its front.
     */
    private List<AddressRowModel> addressRowModels;
    private String authToken;
    private TextView tvStatus,textHeader,emptyTextView;
    private EditText etFeedback;
    private ListView mFeedbackListView;
    private OfferReviewAdapter offerAdapter;
    private ImageButton btnCancel;
    private Button btnSave;
    public AppFeedbackDialog(Context context) {
        super(context);
        this.mContext = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call must come before setContentView, because requesting a window feature after
        // content is added throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_app_feedback_dialog);
        // The layout is set after the content view, so the dialog fills the screen width while its
        // height follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        bindViews();
    }

    private void bindViews() {

        tvStatus = (TextView) findViewById(R.id.tvStatus);
        textHeader=(TextView) findViewById(R.id.headerText);
        etFeedback = (EditText) findViewById(R.id.etFeedback);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnCancel = (ImageButton) findViewById(R.id.btnCancel);
        mFeedbackListView=(ListView)findViewById(R.id.lstAppFeedback);
        emptyTextView = (TextView) findViewById(R.id.empty);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // cancel() dismisses the dialog and fires any cancel listener set on it.
                cancel();
            }
        });

        etFeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The review is re-checked on every text change, and the returned boolean is
                // ignored here.
                Utils.isValidReview(etFeedback);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The submit path runs only when Utils.isValidReview returns false for the current
                // text; otherwise the click does nothing.
                if(!Utils.isValidReview(etFeedback)){

                    btnSave.setText("Submit");

                    // Without a network connection the click has no effect and shows no message.
                    if(Utils.isNetworkAvailable(mContext)) {
                        btnSave.setText("Submit");
                        btnSave.setBackgroundResource(R.color.red);
                        callSaveFeedbackWebService();
                        // The button is disabled after the post is queued, and both the success
                        // and error callbacks enable it again.
                        btnSave.setEnabled(false);
                    }

                }
            }
        });

        // An empty list and adapter are set first, so the view has an adapter before the load
        // reply arrives. A save that finishes before the load adds its row to this initial list.
        addressRowModels = new ArrayList<AddressRowModel>();
        offerAdapter = new OfferReviewAdapter(mContext,R.layout.listitem_offerreview,addressRowModels);
        mFeedbackListView.setAdapter(offerAdapter);
        // The load is skipped when offline, leaving the empty list and the header text from the
        // layout.
        if(Utils.isNetworkAvailable(mContext)) {
            callLoadAppFeedbackWebService();
        }

    }

    private void callLoadAppFeedbackWebService() {

        String tag_string_req = "string_req";
        // The token is cached in the field and also appended as the last path segment of the URL.
        authToken= Utils.getAuthToken(mContext);
        textHeader.setText("Loading");



        StringRequest strReq = new StringRequest(Request.Method.GET,WSConfig.FETCH_FEEDBACK + "/"+authToken, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, response.toString());
                JSONArray json=null;
                // A fresh list is built on each response, so results replace what was shown,
                // including any rows added by an earlier save.
                addressRowModels = new ArrayList<AddressRowModel>();
                try {
                    // If the body is not a JSON array, json stays null and the loop below runs
                    // zero times, giving an empty list.
                    json=new JSONArray(response);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                for(int i=0;json!=null && i<json.length();i++){

                    // The try block wraps each item, so an entry missing any of the four keys is
                    // skipped while the others are kept.
                    try {
                        JSONObject jsonObject = json.getJSONObject(i);
                        AddressRowModel item = new AddressRowModel(
                                jsonObject.getString("FeedbackId"),
                                jsonObject.getString("FeedbackText"),
                                jsonObject.getString("FeedbackProviderName"),
                                jsonObject.getString("ReviewDateFormatted")
                        );
                        // adding new object to array list
                        addressRowModels.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // A new adapter is needed because the list reference changed; calling
                // notifyDataSetChanged on the old adapter would still show the old list.
                offerAdapter = new OfferReviewAdapter(mContext,R.layout.listitem_offerreview,addressRowModels);
                mFeedbackListView.setAdapter(offerAdapter);
                // The empty view shows only when the parsed list has no rows.
                mFeedbackListView.setEmptyView(emptyTextView);
                textHeader.setText("Feedback ");

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // On failure the list keeps whatever it already held, and only the header changes.
                textHeader.setText("Sorry..some error occurred");
            }
        });

        GlobalClass.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void callSaveFeedbackWebService() {

        // The timestamp for the local row is taken at send time, not from the server. It is
        // formatted in the default locale as a two-digit day, short month name, four-digit year
        // and 24-hour time with seconds.
        Calendar c = Calendar.getInstance();
        Date d = c.getTime();
        DateFormat df1 = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        final String datetime = df1.format(d);
        Utils.GetUserIdfromSharedPref(mContext).toString();
        JSONObject jsonObject = new JSONObject();
        String json = null;
        try {
            // The request body has three fields: the typed text, the auth token and the fixed
            // source value Android.
            jsonObject.put("AppReview", etFeedback.getText().toString());
            jsonObject.put("authToken", Utils.getAuthToken(mContext));
            jsonObject.put("feedbackSource","Android");
            json = jsonObject.toString();
            System.out.println("input json" + json);
        } catch (Exception e) {
            Log.d("InputStream login", e.getLocalizedMessage());
        }

        // Tag used to cancel the request
        String tag_json_obj = "json_obj_req";
        btnSave.setText("Submitting");
        // The JSONObject itself is passed rather than the json string, and the listener receives
        // the reply as a String.
        JsonObjectRequestHelper jsonObjReq = new JsonObjectRequestHelper(Request.Method.POST, WSConfig.SAVE_APP_REVIEW, jsonObject,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.d(TAG, response.toString());

                        // Quotes are stripped before the comparison, so a reply of "error" wrapped
                        // in JSON quotes still matches. Any other body counts as success.
                        if(response.toString().replace("\"","").equals("error")){

                            tvStatus.setText("Sorry..some error occcoured");
                            btnSave.setBackgroundResource(R.color.app_theme_color);
                            btnSave.setText("Submit");
                            btnSave.setEnabled(true);
                        }
                        else{
                            btnSave.setBackgroundResource(R.color.app_theme_color);
                            btnSave.setText("Submit");
                            btnSave.setEnabled(true);

                            // The local row is built without reloading: its id is fixed at "1",
                            // the provider name is the stripped reply body, and the date is the
                            // send-time string.
                            AddressRowModel item = new AddressRowModel(
                                    "1",
                                    etFeedback.getText().toString(),
                                    response.toString().replace("\"", ""),
                                    datetime
                            );
                            // adding new object to array list
                            addressRowModels.add(0,item);
                            // This works because addressRowModels is the list held by
                            // offerAdapter, whether that is the initial pair or the pair created
                            // by the load.
                            offerAdapter.notifyDataSetChanged();

                            Toast toast = Toast.makeText(getContext(), "Feedback submitted successfully", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_rounded_corner);
                            toast.show();

                            // The text is cleared only on success, so after an error the user
                            // keeps it and can retry.
                            etFeedback.setText("");
                            // This clears any error indicator left on the field.
                            etFeedback.setError(null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                VolleyLog.d(TAG, "Error: " + volleyError.getMessage());
                tvStatus.setText("Sorry..some error occcoured");
                btnSave.setBackgroundResource(R.color.app_theme_color);
                btnSave.setText("Submit");
                btnSave.setEnabled(true);

            }
        })
        {
            // The default headers are replaced with a single JSON content type.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // The timeout is 20000 ms with zero retries, so a slow post is never sent twice, and the
        // backoff multiplier has no effect.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

    }
}
