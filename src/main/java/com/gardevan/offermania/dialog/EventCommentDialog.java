/*
 * Lets the user read and add comments for one event inside a dialog. When the views are bound and
 * the network is available, a GET request fetches the comment list as a JSON array and rebuilds
 * the list adapter from it. The save button checks the text, disables itself and posts the comment
 * as JSON. On a successful save the new comment is inserted at the top of the list the adapter
 * holds, the counter is refreshed and the caller is told through IEventComment. Both requests
 * share addressRowModels and offerAdapter; the load response replaces the two together, so later
 * saves update the list on screen.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
public class EventCommentDialog extends Dialog {

    private Context context;
    /**
     * Sent as a string, both in the load URL path and in the save body.
     */
    private String eventId;
    /**
     * Notified once for each comment the server accepts, and not on errors.
     */
    private IEventComment iEventComment;

    private TextView textHeader;
    private TextView tvStatus;
    private TextView tvReviewCounter;

    private EditText etReview;
    private Button btnSave;
    private ImageButton btnCancel;

    private ListView mReviewListView;

    private LinearLayout peopleAreSayingLinearLayout;

    private OfferReviewAdapter offerAdapter;

    /**
     * Backing list of the adapter. The load response swaps in a new list and a matching new
     * adapter, and a save prepends to whichever list is current.
     */
    private List<AddressRowModel> addressRowModels;

    private TextView emptyTextView;

    /**
     * context must be an Activity, because the auth token and user name lookups cast it.
     */
    public EventCommentDialog(Context context, String eventId, IEventComment iEventComment) {
        super(context);
        this.context = context;
        this.eventId = eventId;
        this.iEventComment = iEventComment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_review_list);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // bindViews also starts the load request, so the list fills in after the dialog is shown.
        bindViews();
    }

    private void bindViews() {
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvReviewCounter = (TextView) findViewById(R.id.review_counter);
        textHeader = (TextView) findViewById(R.id.headerText);
        textHeader.setText("Write a comment");
        etReview = (EditText) findViewById(R.id.etReview);
        etReview.setHint("Share your comments for this event");
        btnSave = (Button) findViewById(R.id.btnSave);
        btnCancel = (ImageButton) findViewById(R.id.btnCancel);

        //Listview for Reviews
        mReviewListView = (ListView) findViewById(R.id.lstOfferReviews);
        emptyTextView = (TextView) findViewById(R.id.empty);
        emptyTextView.setText("No previous comments available for this event!");
        peopleAreSayingLinearLayout = (LinearLayout) findViewById(R.id.people_are_saying_linear_layout);
        // Hidden until the load response finds at least one comment.
        peopleAreSayingLinearLayout.setVisibility(View.GONE);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        etReview.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rules as the save button. Text that is blank after trimming, such as three
                // spaces, is an error. The 250 limit counts untrimmed characters, so 251
                // characters that include trailing spaces still fail.
                if (etReview.getText().toString().trim().length() == 0) {
                    etReview.setError("Enter review comments");
                } else if (etReview.getText().toString().length() > 250) {
                    etReview.setError("Review comments limit exceeded");
                } else {
                    etReview.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnSave.setText("Add Comment");
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etReview.getText().toString().trim().length() == 0) {
                    etReview.setError("Enter review comments");

                } else if (etReview.getText().toString().length() > 250) {
                    etReview.setError("Review comments limit exceeded");
                } else {
                    // The button is disabled while the save runs, so a second tap cannot post the
                    // comment twice; both save callbacks enable it again.
                    btnSave.setText("Saving");
                    btnSave.setBackgroundResource(R.color.red);
                    btnSave.setEnabled(false);
                    etReview.setError(null);
                    callSaveCommentWebService();
                }
            }
        });

        // An empty list and adapter are set up first, so a save made before the load, or without
        // any load, still has a list to insert into.
        addressRowModels = new ArrayList<>();
        offerAdapter = new OfferReviewAdapter(context, R.layout.listitem_offerreview, addressRowModels);
        mReviewListView.setAdapter(offerAdapter);
        // Without a network the load is skipped, and the list shows no comments.
        if(Utils.isNetworkAvailable(context)){
            callLoadCommentsWebService();
        }
    }

    private void callLoadCommentsWebService() {
        String tag_string_req = "string_req";
        textHeader.setText("Loading");
        // Appends the token and the event id to the URL as path segments, in that order.
        StringRequest strReq = new StringRequest(Request.Method.GET, WSConfig.GET_COMMENT_LIST + "/" + Utils.getAuthToken((Activity) context) + "/" + eventId,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("Eventcomment", response);
                        JSONArray json = null;
                        tvReviewCounter.setVisibility(View.VISIBLE);
                        // A fresh list replaces the old one, so the adapter built below must be
                        // created from it. Keeping the old adapter would leave later saves adding
                        // to a list that is no longer shown.
                        addressRowModels = new ArrayList<>();
                        try {
                            json = new JSONArray(response);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // treat an unparseable response as no comments
                        if (json == null) {
                            json = new JSONArray();
                        }
                        if(json.length() == 0){
                            peopleAreSayingLinearLayout.setVisibility(View.GONE);
                        }
                        else{
                            peopleAreSayingLinearLayout.setVisibility(View.VISIBLE);
                        }
                        // An entry that lacks any of the three fields is skipped on its own; the
                        // other entries still load.
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = json.getJSONObject(i);
                                // The first argument is empty for loaded comments; comments added
                                // locally after a save use "1".
                                AddressRowModel item = new AddressRowModel("", jsonObject.getString("vcrComment"), jsonObject.getString("CommentedBy"), jsonObject.getString("CommentDate"));
                                addressRowModels.add(item);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        offerAdapter = new OfferReviewAdapter(context, R.layout.listitem_offerreview, addressRowModels);
                        mReviewListView.setAdapter(offerAdapter);


                        // The empty view shows the "no previous comments" text whenever the
                        // adapter has no rows.
                        mReviewListView.setEmptyView(emptyTextView);
                        int listsize = addressRowModels.size();
                        // Counter text is singular for one comment, e.g. Comment(1), and plural
                        // otherwise, e.g. Comments(3); with no comments the counter is made
                        // invisible.
                        if (!(listsize == 0)) {
                            if (listsize == 1) {
                                tvReviewCounter.setText("Comment" + "(" + listsize + ")");
                                peopleAreSayingLinearLayout.setVisibility(View.VISIBLE);
                            } else {
                                tvReviewCounter.setText("Comments" + "(" + listsize + ")");
                                peopleAreSayingLinearLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        else{
                            tvReviewCounter.setVisibility(View.INVISIBLE);
                        }
                        // Restores the header that was set to "Loading" when the request started.
                        textHeader.setText("Write a comment");

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("comment_list", "Error: " + error.getMessage());
                // On failure only the header changes; the list, counter and empty text stay as
                // they were.
                textHeader.setText("Sorry..some error occurred");
            }
        });
        // Adding request to request queue
        GlobalClass.getInstance().

                addToRequestQueue(strReq, tag_string_req);
    }
    private void callSaveCommentWebService() {
        String UserId = Utils.GetUserIdfromSharedPref(context).toString();
        String tag_json_obj = "json_obj_req";
        JSONObject jsonObject = new JSONObject();

        // date
        Calendar c = Calendar.getInstance();
        Date d = c.getTime();
        // The timestamp is taken when the save starts, using the device's default locale and time
        // zone. It is shown only on the locally inserted comment, as a day, short month name,
        // four-digit year and 24-hour time.
        DateFormat df1 = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        final String datetime = df1.format(d);

        try {

            jsonObject.put("intEventId", eventId);
            jsonObject.put("vcrComment", etReview.getText().toString());
            UserId = (UserId.equals("0")) ? "0" : UserId;
            jsonObject.put("intUserId", UserId);
            jsonObject.put("authToken", Utils.getAuthToken((Activity) context));
        } catch (Exception e1) {
            // Errors while building the body are only logged, so the request is still sent with
            // the fields already put.
            Log.d("InputStream login", e1.getLocalizedMessage());
        }
        JsonObjectRequestHelper jsonObjReq = new JsonObjectRequestHelper(Request.Method.POST, WSConfig.POST_EVENT_COMMENT, jsonObject, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("event comment save", s);
                // The server reports failure as the body error, optionally JSON-quoted:
                // "\"error\"" loses its quotes, becomes error and is treated as a failure. Any
                // other body counts as success.
                if (s.replace("\"","").equals("error")){
                    tvStatus.setText("Sorry..some error occcoured");
                    btnSave.setBackgroundResource(R.color.app_theme_color);
                    btnSave.setText("Add Comment ");
                    btnSave.setEnabled(true);
                }
                else {
                    // The caller is notified before the list and counter are updated.
                    iEventComment.onEventCommented();
                    btnSave.setText("Add Comment ");
                    btnSave.setBackgroundResource(R.color.app_theme_color);
                    // The comment text is read again from the field when the response arrives,
                    // which is why this happens before the field is cleared below.
                    AddressRowModel item = new AddressRowModel("1", etReview.getText().toString(), Utils.GetUserNamefromSharedPref((Activity) context), datetime);
                    // Inserted at index 0 so that the new comment appears first in the list.
                    addressRowModels.add(0, item);
                    offerAdapter.notifyDataSetChanged();
                    etReview.setText(null);
                    etReview.setError(null);
                    btnSave.setEnabled(true);
                    int listsize1 = addressRowModels.size();
                    if(!(listsize1 == 0)) {
                        if (listsize1 == 1) {
                            tvReviewCounter.setText("Comment" + "(" + listsize1 + ")");
                        } else {
                            tvReviewCounter.setText("Comments" + "(" + listsize1 + ")");
                        }
                    }
                    else{
                        tvReviewCounter.setVisibility(View.INVISIBLE);
                    }
                    // The toast is centered horizontally and drawn with the rounded-corner
                    // background.
                    Toast toast = Toast.makeText(getContext(), "Comment added successfully", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.getView().setBackgroundResource(R.drawable.toast_rounded_corner);
                    toast.show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors put the button back to its idle color, text and enabled state and
                // show the message in the status line; the typed comment stays for another try.
                tvStatus.setText("Sorry..some error occcoured");
                btnSave.setBackgroundResource(R.color.app_theme_color);
                btnSave.setText("Add Comment ");
                btnSave.setEnabled(true);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Marks the posted body as UTF-8 JSON.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // A single attempt with the project timeout and no retries.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        GlobalClass.getInstance().

                addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    /**
     * Implemented by the caller to react after the server accepts a comment.
     */
    public interface IEventComment{
        public void onEventCommented();
    }
}
