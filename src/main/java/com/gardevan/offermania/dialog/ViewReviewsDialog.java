/*
 * Shows the reviews of one offer as a list inside a dialog. onCreate binds the views, wires the
 * close button and at once sends a GET to FETCH_REVIEW followed by the offer id. The reply is
 * parsed into AddressRowModel rows that back an OfferReviewAdapter, and the header shows how many
 * there are. A failed request changes only the header text.
 */
package com.gardevan.offermania.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.gardevan.offermania.R;
import com.gardevan.offermania.adapter.OfferReviewAdapter;
import com.gardevan.offermania.model.AddressRowModel;
import com.gardevan.offermania.offermonger.GlobalClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
public class ViewReviewsDialog extends Dialog {

	// LogCat tag
	public static final String TAG = ViewReviewsDialog.class.getSimpleName();
	private Context mContext;
	//Dialog views
	private ListView mReviewListView;
	private ImageButton mCloseReviewDialogButton;
	private List<AddressRowModel> addressRowModels;
	private OfferReviewAdapter offerAdapter;
	/**
	 * Appended to the review URL path; for example, 42 gives FETCH_REVIEW/42.
	 */
	private int OfferId;
	TextView textHeader;

	public ViewReviewsDialog(Context context,int offerId) {
		super(context);
		mContext = context;;
		OfferId = offerId;
		
	}

	/**
	 * Called when the dialog is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.review_list);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		bindViews();
		//Click on close dialog button
		mCloseReviewDialogButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Sent each time the dialog is created, after bindViews, so the listeners can reach the
		// list and the header.
		callLoadCommentsWebService();
	}



	private void bindViews() {
		textHeader = (TextView) findViewById(R.id.headerText);
		mReviewListView = (ListView) findViewById(R.id.lstOfferReviews);
		mCloseReviewDialogButton = (ImageButton) findViewById(R.id.dialog_close_button);
	}
	
	private void callLoadCommentsWebService() {
		// Tag used to cancel the request
		String tag_string_req = "string_req";
		String webServiceUrl = WSConfig.FETCH_REVIEW + "/"+ OfferId;
		System.out.println("web service url " + webServiceUrl);
		StringRequest strReq = new StringRequest(Method.GET,
				WSConfig.FETCH_REVIEW + "/" + OfferId, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				
				Log.d(TAG, response.toString());
				JSONArray json=null;
				// A new list is made for each reply, so a repeated load never appends to earlier
				// rows.
				ViewReviewsDialog.this.addressRowModels=new ArrayList<AddressRowModel>();
				try {
					json = new JSONArray(response);
				} catch (JSONException e) {

					e.printStackTrace();
				}
				
				// The null check covers a body that is not a JSON array: the loop is skipped, and
				// the empty list leads to the plain REVIEWS header.
				for (int i = 0; json != null && i < json.length(); i++) {
					
					try {
						JSONObject jsonObject=json.getJSONObject(i);
						// An entry missing any of these four keys is logged and skipped, while the
						// other entries are still shown.
						AddressRowModel item = new AddressRowModel(jsonObject.getString("reviewId"), 
								jsonObject.getString("OfferReviewText"),
								jsonObject.getString("ReviewerName"),
								jsonObject.getString("ReviewDate"));
						addressRowModels.add(item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				offerAdapter=new OfferReviewAdapter(mContext,R.layout.listitem_offerreview,addressRowModels);
				mReviewListView.setAdapter(offerAdapter);
				
				int listsize=ViewReviewsDialog.this.addressRowModels.size();
				// Sets the header wording: one row gives Review (1), three rows give Reviews (3),
				// and no rows gives REVIEWS.
				if(listsize!=0){
				   if(listsize==1){
					
				   textHeader.setText("Review ("+listsize+")");
				   
				   }else{
				   textHeader.setText("Reviews ("+listsize+")");
		           }
				}else{
				textHeader.setText("REVIEWS");
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
				VolleyLog.d(TAG, "Error: " + error.getMessage());
				// The list is left as it was, and only the header reports the failure.
				textHeader.setText("Sorry..some error occurred");
			}
		});

		// Adding request to request queue
		GlobalClass.getInstance().addToRequestQueue(strReq, tag_string_req);

	}




}
