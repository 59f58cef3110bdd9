package com.gardevan.offermania.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.gardevan.offermania.R;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.helper.JsonArrayRequestHelper;
import com.gardevan.offermania.interfaces.ConfirmationInterfaces;
import com.gardevan.offermania.model.RowItem;
import com.gardevan.offermania.model.SearchOfferModel;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.parser.OffersListJsonParser;
import com.gardevan.offermania.parser.SearchOffersParser;
import com.gardevan.offermania.utils.Utils;
import com.gardevan.offermania.widgets.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = SearchActivity.class.getSimpleName();

	AutoCompleteTextView searchAutoCompleteTextView = null;
	List<String> searchItemsList = new ArrayList<String>();

	private ArrayAdapter<String> autoCompleteTextAdapter = null;
	private ArrayList<SearchOfferModel> searchOfferModelArrayList;
	private int globalArrayPosition = 0;

	private AlertDialogManager mAlertDialogManager;
	private CustomProgressDialog mCustomProgressDialog;

	private JSONObject objJsonUserFilter;
	private ArrayList<RowItem> OffersList;

	private ImageView backButtonImageView;
	ProgressBar progressBar;
	private ImageButton clearTextImageButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		mAlertDialogManager = new AlertDialogManager();

		bindViews();

		searchAutoCompleteTextView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						0);

			}
		});

		/*
		 * Adding Text change listener to AutoComplete TextView and clear text
		 * image button if text is change or weather hide clear text image
		 * button. And based on TextView text change will call search offer web
		 * service
		 */
		searchAutoCompleteTextView
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

						if (s.length() > 1) {
							clearTextImageButton.setVisibility(View.VISIBLE);
						} else {
							clearTextImageButton.setVisibility(View.GONE);
						}

						/*
						 * On text change we will call the search offer web
						 * service to populate auto complete text view with
						 * searched items
						 */
						if (s.length() >= 2) {
							if (Utils
									.isInternetPresent(
											SearchActivity.this,
											getString(R.string.msgInternetConnectionNotFound))) {
								callSearchOfferWebService(s.toString());
							}
						}

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

		/*
		 * This will call onItemClick method to call the callOfferListWebService
		 * and get the offer list and display Detail view of selected item
		 */
		searchAutoCompleteTextView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> listView,
							View arg1, int position, long arg3) {

						Log.d("AutocompleteSearch",
								"Position:" + position
										+ listView.getItemAtPosition(position));

						if (Utils
								.isInternetPresent(
										SearchActivity.this,
										getString(R.string.msgInternetConnectionNotFound))) {
							// the position is the one in the drop-down, which may be
							// filtered: the offer is found by the tapped item's text
							globalArrayPosition = searchItemsList.indexOf(listView
									.getItemAtPosition(position));
							callOfferListWebService(
									String.valueOf(searchOfferModelArrayList
											.get(globalArrayPosition).getmOfferId()),
									globalArrayPosition);
						}
					}
				});

		/*
		 * On Enter Button press check for the search offer result is zero then
		 * display toast message to user that no results
		 */
		searchAutoCompleteTextView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:

						if (searchOfferModelArrayList != null
								&& searchOfferModelArrayList.isEmpty()) {
							Toast toast = Toast
									.makeText(
											SearchActivity.this,
											getResources().getString(
													R.string.no_result_search),
											Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
							toast.getView()
									.setBackgroundResource(
											R.drawable.toast_rounded_corner);
							toast.show();
						}
						return true;
					}
				}
				return false;
			}
		});

	}

	/*
	 * This method will use for binding view and implementing onclick listener
	 */
	private void bindViews() {

		searchAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.search_friend_auto_complete_textview);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.GONE);

		backButtonImageView = (ImageView) findViewById(R.id.back_image_button);
		backButtonImageView.setOnClickListener(this);

		clearTextImageButton = (ImageButton) findViewById(R.id.clear_text_image_button);
		clearTextImageButton.setOnClickListener(this);
		clearTextImageButton.setVisibility(View.GONE);

		searchAutoCompleteTextView.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchAutoCompleteTextView, InputMethodManager.SHOW_IMPLICIT);
		

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_search, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/*
	 * Method name : callSearchOfferWebService 
	 * Parameters : String searchCharacters, passed string parameter as searched text
	 * 
	 * Use : This method will use for searching offers matching the passed
	 * text and populating the auto complete text view with the results
	 */
	private void callSearchOfferWebService(String searchCharacters) {
		/* Show progress bar when call webservice method */
		progressBar.setVisibility(View.VISIBLE);

		/* Tag of the request in the request queue */
		String tag_json_obj = "json_obj_req";
		JSONObject jsonObject = new JSONObject();

		try {

			/* Replacing the special character from the passed string */
			if (searchCharacters.contains(":")) {
				jsonObject.put("SearchText",
						searchCharacters.replace(":", ""));
			} else {
				jsonObject.put("SearchText", searchCharacters);
			}
			jsonObject.put("authToken", Utils.getAuthToken(this));
			jsonObject.put("intCorporateId", Utils.getEmployerId(this));

			System.out.println("Input json callSearchOfferWebService"
					+ jsonObject.toString());
			System.out
					.println("web service URL http://ws.offers.example/Service.svc/json/GetGenericSearchResult");
		} catch (Exception ex) {
			Log.d("filter settings", ex.getLocalizedMessage());
		}

		/* Call parser class for parsing search offer data response */
		JsonArrayRequestHelper jsonObjReq = new JsonArrayRequestHelper(
				Request.Method.POST,
				WSConfig.GENERIC_SEARCH,
				jsonObject,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {
						Log.d(TAG, response.toString());

						progressBar.setVisibility(View.GONE);
						try {
							System.out.println("search json array "
									+ response.toString());

							searchOfferModelArrayList = new ArrayList<SearchOfferModel>();
							searchOfferModelArrayList = SearchOffersParser
									.parseSearchOfferListResponse(response);
							System.out
									.println("search offers details list "
											+ searchOfferModelArrayList);
							
							if(!searchItemsList.isEmpty()){
								searchItemsList.clear();
								autoCompleteTextAdapter.clear();
							}

							for (int i = 0; i < searchOfferModelArrayList
									.size(); i++) {

								System.out
										.println("Customer name "
												+ searchOfferModelArrayList
														.get(i).getmOfferName());
								searchItemsList.add(searchOfferModelArrayList
										.get(i).getmMerchantName()
										+ ": "
										+ searchOfferModelArrayList.get(i)
												.getmOfferName());
							}

							if (!searchItemsList.isEmpty()
									&& searchItemsList != null) {

								autoCompleteTextAdapter = new ArrayAdapter<String>(
										SearchActivity.this,
										android.R.layout.simple_dropdown_item_1line,
										searchItemsList);
								searchAutoCompleteTextView.setThreshold(1);
								searchAutoCompleteTextView
										.setAdapter(autoCompleteTextAdapter);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						progressBar.setVisibility(View.GONE);
						System.out.println("Error " + error.getStackTrace());
						System.out.println("Error message "
								+ error.getMessage());
					}
				}) {

			/**
			 * Passing some request headers
			 * */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json; charset=utf-8");
				return headers;
			}

		};
		/* Volley add the search offer web service to the web service queue */
		GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
	}

	/*
	 * Json object web service for getting the list of offers based on the
	 * selected item from the Search Auto complete text view and returns the
	 * information of offer to the Json array and displaying the offer list 
	 * 
	 * Parameters : selectedOfferIdString passed offer id string to the web service
	 */
	private void callOfferListWebService(String selectedOfferIdString,
			final int currentPosition) {
		mCustomProgressDialog = new CustomProgressDialog(SearchActivity.this);
		mCustomProgressDialog.show();

		/*
		 * Setting the Json object parameter to pass web service
		 */
		objJsonUserFilter = new JSONObject();
		try {

			objJsonUserFilter.put("ProductCategory", "0");
			objJsonUserFilter.put("Brands", "0");
			objJsonUserFilter.put("Bank", "0");

			/* Offer id of the selected search item */
			objJsonUserFilter.put("VcrOfferIds", selectedOfferIdString);

			 objJsonUserFilter.put("IsNearBy", 0);
			 objJsonUserFilter.put("FromLatitude", 0.000000000000000000d);
			  objJsonUserFilter.put("FromLongitude", 0.000000000000000000d);
			  objJsonUserFilter.put("StartRange", 0);
			  objJsonUserFilter.put("EndRange", 0);
			  objJsonUserFilter.put("Location", "0");
			  objJsonUserFilter.put("IsFavouriteOffer", 0);
			objJsonUserFilter.put("BankCardId", "0");
			objJsonUserFilter.put("PaymentOptions", "0");

			objJsonUserFilter.put("OfferTypeId", "0");

			objJsonUserFilter.put("SortField", 0);
			objJsonUserFilter.put("SortOrder", 0);
			objJsonUserFilter.put("StartLimit", 0);
			objJsonUserFilter.put("EndLimit", 10);

			objJsonUserFilter.put("authToken", Utils.getAuthToken(this));
			objJsonUserFilter.put("intCorporateId", Utils.getEmployerId(this));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		System.out.println("input json " + objJsonUserFilter.toString());

		// Tag of the request in the request queue
		String tag_json_obj = "json_obj_req";
		JsonArrayRequestHelper jsonObjReq = new JsonArrayRequestHelper(
				Request.Method.POST,
				WSConfig.OFFER_LIST,
				objJsonUserFilter, new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {
						Log.d(TAG, response.toString());

						mCustomProgressDialog.dismiss();
						OffersList = OffersListJsonParser.parseOfferListResponse(response,
								SearchActivity.this);

						if (!OffersList.isEmpty() && OffersList != null) {
							Intent detailviewintent = new Intent(
									SearchActivity.this, DetailActivity.class);
							Bundle sendBundle = new Bundle();
							sendBundle.putSerializable("RowItem", OffersList);
							sendBundle.putInt("MaxPosition", OffersList.size());
							sendBundle.putInt("CurrentPosition", currentPosition);

							detailviewintent.putExtras(sendBundle);
							startActivity(detailviewintent);

							/* Tracking the search event */
							GlobalClass
									.getInstance()
									.trackEvent(
											OffersList.get(0).getMerchantName(),
											"Wildcard search",
											OffersList.get(0).getVcrOfferName());
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						// hide the progress dialog
						mCustomProgressDialog.dismiss();

						mAlertDialogManager
								.showAlertDialog(
										SearchActivity.this,
										getResources().getString(
												R.string.error_title),
										getResources().getString(
												R.string.error_message),
										false,
										new ConfirmationInterfaces() {

											@Override
											public void PositiveMethod(
													DialogInterface dialog,
													int id) {
												callOfferListWebService(
														String.valueOf(searchOfferModelArrayList
																.get(globalArrayPosition)
																.getmOfferId()),
														globalArrayPosition);
											}

											@Override
											public void NegativeMethod(
													DialogInterface dialog,
													int id) {

											}
										});

					}
				}) {

			/**
			 * Passing some request headers
			 * 
			 */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json; charset=utf-8");
				return headers;
			}

		};

		// Timeout of 20 seconds without retries
		jsonObjReq
				.setRetryPolicy(new DefaultRetryPolicy(
						Constant.HTTP_CONNECTION_TIME_OUT,
						0,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Adding request to request queue
		GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image_button:
			finish();
			break;
		case R.id.clear_text_image_button:
			/* Clearing text from auto complete text view */
			if (searchAutoCompleteTextView.length() > 0) {
				searchAutoCompleteTextView.setText("");
				clearTextImageButton.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (searchAutoCompleteTextView.length() > 0) {

			searchAutoCompleteTextView.setText(searchAutoCompleteTextView
					.getText().toString().trim());
			searchAutoCompleteTextView
					.setSelection(searchAutoCompleteTextView.getText().length());

			if (!searchItemsList.isEmpty() && searchItemsList != null) {

				autoCompleteTextAdapter = new ArrayAdapter<String>(
						SearchActivity.this,
						android.R.layout.simple_dropdown_item_1line,
						searchItemsList);
				searchAutoCompleteTextView.setThreshold(1);
				searchAutoCompleteTextView.setAdapter(autoCompleteTextAdapter);
			}
		}

	}

}
