/*
 * Lets the user find events by typing: each non-empty text change that passes the connectivity
 * check posts the text to the event search service and fills the autocomplete drop-down with one
 * "description : date : user name" line per returned event. The response array and the lines built
 * from it are stored side by side, so a tapped line maps back to its JSON object by index and its
 * intEventId is passed to EditEventActivity. Each request is queued under one fixed tag after
 * asking GlobalClass to cancel pending requests with that tag. The Enter key only shows a
 * no-result toast, and two buttons clear the text or close the screen.
 */
package com.gardevan.offermania.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gardevan.offermania.R;
import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.helper.JsonArrayRequestHelper;
import com.gardevan.offermania.model.RowItem;
import com.gardevan.offermania.model.SearchOfferModel;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;
import com.gardevan.offermania.widgets.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
public class SearchEventActivity extends BaseActivity  implements View.OnClickListener{

	/**
	 * The threshold is set to 1 in bindViews, so the drop-down can open after a single character.
	 */
	AutoCompleteTextView searchAutoCompleteTextView = null;

	private ImageButton clearTextImageButton;

	private ImageView backButtonImageView;
	private CustomProgressDialog mCustomProgressDialog;
	private AlertDialogManager mAlertDialogManager;

	private static final String TAG = SearchActivity.class.getSimpleName();

	private ArrayList<RowItem> OffersList;
	private ArrayList<SearchOfferModel> searchOfferModelArrayList;

	ProgressBar progressBar;
	/**
	 * Replaced by each successful response, and read by the Enter key handler. It starts empty, so
	 * pressing Enter before any response shows the no-result toast.
	 */
	List<String> searchItemsList = new ArrayList<>();

	private ArrayAdapter<String> autoCompleteTextAdapter = null;
	private JSONObject objJsonUserFilter;

	/**
	 * Last non-empty response: element i describes the same event as line i of shownItemsList,
	 * since both are assigned together in onResponse.
	 */
	private JSONArray jsonArrayResponse;
	/**
	 * The lines given to the current adapter, in the same order as jsonArrayResponse.
	 */
	private List<String> shownItemsList = new ArrayList<>();


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mAlertDialogManager = new AlertDialogManager();

		bindViews();

		searchAutoCompleteTextView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
																 int pos, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		});


		searchAutoCompleteTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
																int count) {

				// The clear button appears from two characters, while a search fires from one. For
				// example, "a" keeps the button hidden but sends a request, and "ab" shows it.
				if (s.length() > 1) {
					clearTextImageButton.setVisibility(View.VISIBLE);
				} else {
					clearTextImageButton.setVisibility(View.GONE);
				}

				// Deletions fire requests too, as long as text remains. Clearing to "" sends
				// nothing and leaves the previous adapter in place.
				if (s.length() >= 1) {
					if (Utils.isInternetPresent(SearchEventActivity.this, getString(R.string.msgInternetConnectionNotFound)))
					{
						callSearchOfferWebService(s.toString());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
																		int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});


		searchAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				Log.d("AutocompleteSearch", "Position:" + position + adapterView.getItemAtPosition(position));
				if(Utils.isInternetPresent(SearchEventActivity.this, getString(R.string.msgInternetConnectionNotFound)))
				{
					try {
						// the drop-down may be filtered: the event is found by the tapped item's text
						// among the items of the response that the adapter shows
						JSONObject eventJson = jsonArrayResponse.getJSONObject(shownItemsList.indexOf(adapterView.getItemAtPosition(position)));
						// The id goes as a String extra, and "fromSearch" tells EditEventActivity
						// where it was opened from.
						startActivity(new Intent(SearchEventActivity.this, EditEventActivity.class).putExtra("eventId", eventJson.getInt("intEventId")+"").putExtra("fromSearch", "Search"));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}

		});

		searchAutoCompleteTextView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				// Only the Enter key-down is consumed; returning true stops its default handling,
				// and every other key returns false.
				if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

					// This list comes from the latest response, which may belong to older text if
					// a newer request has not answered yet.
					if(searchItemsList.isEmpty())
					{
						Toast toast = Toast.makeText(SearchEventActivity.this, getResources().getString(R.string.no_result_search), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
						toast.getView().setBackgroundResource(R.drawable.toast_rounded_corner);
						toast.show();
					}

					return true;
				}
				return false;
			}
		});

	}

	private void bindViews() {

		searchAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.search_friend_auto_complete_textview);
		searchAutoCompleteTextView.setThreshold(1);
		searchAutoCompleteTextView.setHint("Search by event name, invitee, date, place");

		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.GONE);

		backButtonImageView = (ImageView) findViewById(R.id.back_image_button);
		backButtonImageView.setOnClickListener(this);

		clearTextImageButton = (ImageButton) findViewById(R.id.clear_text_image_button);
		clearTextImageButton.setOnClickListener(this);
		clearTextImageButton.setVisibility(View.GONE);

		// Focus is requested first so the soft keyboard has a field to attach to.
		searchAutoCompleteTextView.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchAutoCompleteTextView, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back_image_button:

				finish();

				break;
			case R.id.clear_text_image_button:

				// setText("") triggers onTextChanged with length 0, which also hides the button
				// and sends no request.
				if (searchAutoCompleteTextView.length() > 0) {

					searchAutoCompleteTextView.setText("");
					clearTextImageButton.setVisibility(View.GONE);
				}
				break;

			default:
				break;
		}
	}


	private void callSearchOfferWebService(String searchText)
	{
		progressBar.setVisibility(View.VISIBLE);

		String tag_json_obj = "json_obj_req";
		// Cancels anything pending under this tag before the new request is added with the same
		// tag at the end of the method.
		GlobalClass.getInstance().cancelPendingRequests(tag_json_obj);

		JSONObject jsonObject = new JSONObject();

		try {

			// Every ':' is removed from the sent text, so a picked line such as "Lunch : x" is
			// sent as "Lunch  x".
			if (searchText.contains(":"))
			{
				jsonObject.put("SearchText", searchText.replace(":",""));
			}else
				{
					jsonObject.put("SearchText", searchText);
				}
			// Each request carries the stored auth token and employer id.
			jsonObject.put("authToken", Utils.getAuthToken(this));
			jsonObject.put("intCorporateId", Utils.getEmployerId(this));

			System.out.println("Input json callSearchOfferWebService" + searchText);
			System.out.println("web service URL "+WSConfig.GENERIC_SEARCH);

		}catch(Exception e)
		{
			// If building the body fails, the request below is still sent with whatever fields
			// were already put.
			Log.d("filter settings", e.getLocalizedMessage());
		}

		JsonArrayRequestHelper jsonObjReq = new JsonArrayRequestHelper(Request.Method.POST,
				WSConfig.SEARCH_EVENT, jsonObject,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {


						Log.d(TAG, response.toString());
						progressBar.setVisibility(View.GONE);

						try {
							searchItemsList = new ArrayList<String>();

							for (int i = 0; i < response.length(); i++) {
								JSONObject jsonObject = response.getJSONObject(i);

								// A missing key makes getString throw. The catch then leaves the
								// adapter and stored response unchanged, with searchItemsList only
								// partly filled.
								searchItemsList.add(jsonObject.getString("vcrEventDesc") + " : " + jsonObject.getString("dtEventDate") + " : " +jsonObject.getString("vcrUserName"));

							}

						// An empty response keeps the old adapter, jsonArrayResponse and
						// shownItemsList, but searchItemsList is already empty, so Enter will show
						// the toast.
						if (!searchItemsList.isEmpty() && searchItemsList != null) {

							jsonArrayResponse = response;
							// Both fields now point to the same list object.
							shownItemsList = searchItemsList;
							// A new adapter is built for each response rather than updating the
							// old one.
							autoCompleteTextAdapter = new ArrayAdapter<String>(SearchEventActivity.this, android.R.layout.simple_dropdown_item_1line, searchItemsList);
							searchAutoCompleteTextView.setAdapter(autoCompleteTextAdapter);

							autoCompleteTextAdapter.notifyDataSetChanged();
						}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On error only the spinner is hidden, and the previous results stay.
				progressBar.setVisibility(View.GONE);
			}
		});

		// Adding request to request queue
		GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

	}
}
