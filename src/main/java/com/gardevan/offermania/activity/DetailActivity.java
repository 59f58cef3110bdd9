/*
 * Shows offers one per page in a ViewPager, seeded from the offer list, page count and start
 * position passed in the launching Intent's extras. Opening the screen, and selecting any page
 * that does not trigger a load, posts a visit record for the offer now shown. Reaching the last
 * page while LoadMore is set instead requests the next ten offers under the user's saved filter.
 * Those offers are appended to the shared AllOfferList, MaxPosition grows and the adapter is
 * rebuilt. startLimit and endLimit hold the requested row window and are stepped back by ten when
 * a request fails or returns nothing.
 */
package com.gardevan.offermania.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.gardevan.offermania.R;
import com.gardevan.offermania.adapter.DetailPagerAdapter;
import com.gardevan.offermania.database.DbHelper;
import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.helper.JsonArrayRequestHelper;
import com.gardevan.offermania.helper.JsonObjectRequestHelper;
import com.gardevan.offermania.interfaces.ConfirmationInterfaces;
import com.gardevan.offermania.model.RowItem;
import com.gardevan.offermania.model.UserFilter;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.parser.OffersListJsonParser;
import com.gardevan.offermania.utils.ConnectionUtils;
import com.gardevan.offermania.utils.Utils;
import com.gardevan.offermania.widgets.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
/**
 * Offer Details Activity
 * 
 */

public class DetailActivity extends BaseActivity implements View.OnClickListener {
	/** The Constant TAG. */

	public static final String TAG = DetailActivity.class.getSimpleName();
	/**
	 * Created anew for each load-more request; it is dismissed on success, on a network error, or
	 * when building the filter JSON throws.
	 */
	private CustomProgressDialog mCustomProgressDialog;

	/** The Server url. */
	private static String url;

	/** The view pager. */
	private ViewPager viewPager;

	/** The m adapter. */
	private DetailPagerAdapter mAdapter;
	public ConnectionUtils connectionDetails;
	public Utils util;

	private ImageButton searchImageButton;

	private String ServiceUrl;

	public static boolean _hideMenu = false;
	public ImageView OverflowMenuImageView;
	public ImageView backButtonImageView;
	private TextView mActionBarTitle;
	private AlertDialogManager mAlertDialogManager;
	private DbHelper dbHelper;
	private List<UserFilter> lstUserFilter;
	private JSONObject objJsonUserFilter;
	private int ParserStatus = 0;
	private int loadMoreStatus = 1;
	/**
	 * With startLimit, the row window sent as StartLimit/EndLimit; with MaxPosition 10 the next
	 * request asks for rows 11 to 20.
	 */
	private int endLimit = 0;
	private int startLimit = 0;
	/**
	 * Page to return to after the adapter is rebuilt with a longer list.
	 */
	int CurrentPosition;
	/**
	 * Page count given to the adapter; it grows by the size of each non-empty batch.
	 */
	int MaxPosition;
	private int sortSelectedStatus = 0;
	private ArrayList<RowItem> OffersList;
	private ArrayList<RowItem> AllOfferList;
	/**
	 * Cleared once a batch comes back empty, so later arrivals on the last page only post visit
	 * records.
	 */
	private boolean LoadMore=true;
	String Url,Title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util = new Utils();
		connectionDetails = new ConnectionUtils(DetailActivity.this);
		setContentView(R.layout.activity_detail);
		bindViews();
		mAlertDialogManager = new AlertDialogManager();

		try {
			// If the Intent has no extras, the containsKey call throws and the catch below only
			// logs it, leaving the pager without an adapter.
			Bundle bundle = getIntent().getExtras();

			if (bundle.containsKey("LoadMoreStatus")) {
				loadMoreStatus = 0;
			}
			
			AllOfferList = new ArrayList<RowItem>(); 
			MaxPosition = bundle.getInt("MaxPosition");
			CurrentPosition = bundle.getInt("CurrentPosition");
			AllOfferList = new ArrayList<RowItem>();
			// The list from the extras replaces the empty lists made above; it is the object later
			// appended to by load-more and indexed by the visit record.
			AllOfferList = (ArrayList<RowItem>) bundle.getSerializable("RowItem");

			viewPager = (ViewPager) findViewById(R.id.pgrSingLeView);
			mAdapter = new DetailPagerAdapter(getSupportFragmentManager(), DetailActivity.this, MaxPosition, 1, AllOfferList);
			viewPager.setAdapter(mAdapter);
			viewPager.setCurrentItem(CurrentPosition);
			// Runs after setCurrentItem because the visit record reads viewPager.getCurrentItem()
			// to pick the offer.
			callWebServiceForAvailOffer();

			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// On the last page, fetch the next batch of offers
					if (((MaxPosition - 1) == position) && LoadMore) {
						CurrentPosition = position;
						// Example: with MaxPosition 10 the last page is index 9, and selecting it
						// asks for rows 11 to 20.
						startLimit = MaxPosition + 1;
						endLimit = MaxPosition + 10;
						callOfferListWebService();

					} else {
						// Also reached on the last page once LoadMore is false; on a page that
						// does trigger a load, no visit record is posted.
						callWebServiceForAvailOffer();
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/* Bind All activity views to class memebers */
	private void bindViews() {
		Toolbar tb = (Toolbar) findViewById(R.id.home_page_toolbar);
		setSupportActionBar(tb);

		OverflowMenuImageView = (ImageView) findViewById(R.id.over_flow_menu);
		backButtonImageView = (ImageView) findViewById(R.id.navigation_drawer_icon);
		searchImageButton = (ImageButton) findViewById(R.id.search_menu_image_button);
		searchImageButton.setOnClickListener(this);
		backButtonImageView.setVisibility(View.VISIBLE);
		backButtonImageView.setOnClickListener(this);
		mActionBarTitle = (TextView) findViewById(R.id.title_text);
		// The HTML bold tag is turned into styled text by Html.fromHtml.
		String appTitleText = "<b>Offer</b>  Monger";
		mActionBarTitle.setText(Html.fromHtml(appTitleText));

		OverflowMenuImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.onListPopUp(v);
			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop so analytics sees the screen's visible span.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case android.R.id.home:
				NavUtils.navigateUpFromSameTask(this);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_menu_image_button:
				Intent searchActivityIntent = new Intent(getApplicationContext(), SearchActivity.class);
				startActivity(searchActivityIntent);
				break;
			case R.id.navigation_drawer_icon:
				// The toolbar's back icon closes this screen directly rather than navigating up as
				// the home menu item does.
				finish();
				break;

			default:
				break;
		}
	}

	private void callOfferListWebService() {
		mCustomProgressDialog = new CustomProgressDialog(DetailActivity.this);
		mCustomProgressDialog.show();
		// The helper is kept in a field so onDestroy can close it.
		dbHelper = new DbHelper(DetailActivity.this);
		lstUserFilter = new ArrayList<UserFilter>();
		lstUserFilter = dbHelper.selectFilter();
		objJsonUserFilter = new JSONObject();
		try {
			// With no saved filter, every criterion is sent as 0 and no SortField or SortOrder is
			// included.
			if (lstUserFilter.size() == 0) {
				objJsonUserFilter.put("ProductCategory", "0");
				objJsonUserFilter.put("Brands", "0");
				objJsonUserFilter.put("Bank", "0");
				objJsonUserFilter.put("VcrOfferIds", "0");
				objJsonUserFilter.put("IsNearBy", 0);
				objJsonUserFilter.put("FromLatitude", 0);
				objJsonUserFilter.put("FromLongitude", 0);
				objJsonUserFilter.put("StartRange", 0);
				objJsonUserFilter.put("EndRange", 0);
				objJsonUserFilter.put("Location", 0);
				objJsonUserFilter.put("IsFavouriteOffer", 0);
				objJsonUserFilter.put("BankCardId", 0);
				objJsonUserFilter.put("PaymentOptions", 0);
				objJsonUserFilter.put("OfferTypeId", 0);
			} else {
				// Each put overwrites the same keys, so with several saved rows the last row's
				// values are the ones sent.
				for (UserFilter userFilter : lstUserFilter) {
					objJsonUserFilter.put("ProductCategory", userFilter.getTxtProductCategory());
					objJsonUserFilter.put("Brands", userFilter.getTxtBrands());
					objJsonUserFilter.put("Bank", userFilter.getTxtBank());
					objJsonUserFilter.put("VcrOfferIds", userFilter.getTxtOfferIds());
					objJsonUserFilter.put("IsNearBy", userFilter.getIsNearBy());
					objJsonUserFilter.put("FromLatitude", userFilter.getFromLatitude());
					objJsonUserFilter.put("FromLongitude", userFilter.getFromLongitude());
					objJsonUserFilter.put("StartRange", userFilter.getStartRange());
					objJsonUserFilter.put("EndRange", userFilter.getEndRange());
					objJsonUserFilter.put("Location", userFilter.getLocation());
					objJsonUserFilter.put("IsFavouriteOffer", userFilter.getIntFavouriteOffer());
					objJsonUserFilter.put("BankCardId", userFilter.getTxtPaymentOption());
					objJsonUserFilter.put("PaymentOptions", userFilter.getTxtPaymentOption());
					objJsonUserFilter.put("OfferTypeId", userFilter.getOfferTypeId());
					objJsonUserFilter.put("SortField", userFilter.getIntSortField());
					objJsonUserFilter.put("SortOrder", userFilter.getIntSortOrder());
				}
			}
			// The window and auth token are added whether or not a saved filter exists.
			objJsonUserFilter.put("StartLimit", startLimit);
			objJsonUserFilter.put("EndLimit", endLimit);
			objJsonUserFilter.put("authToken", Utils.getAuthToken(DetailActivity.this));
		} catch (Exception e2) {
			mCustomProgressDialog.dismiss();
			startLimit = startLimit - 10;
			endLimit = endLimit - 10;
		}
		String tag_json_obj = "json_obj_req";

		final JsonArrayRequestHelper jsonObjReq = new JsonArrayRequestHelper(Request.Method.POST,
				WSConfig.OFFER_LIST, objJsonUserFilter, new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {
						Log.d(TAG, response.toString());
						OffersList = OffersListJsonParser.parseOfferListResponse(response, DetailActivity.this);
						mCustomProgressDialog.dismiss();  
						// An empty or unparsable batch rolls the window back by ten and stops
						// further loading.
						if (OffersList == null || OffersList.isEmpty()) {
							startLimit = startLimit - 10;
							endLimit = endLimit - 10;
							LoadMore=false;
						} else {
							int position=CurrentPosition;
							// Example: 10 pages plus a batch of 7 gives MaxPosition 17.
							MaxPosition = MaxPosition + OffersList.size();

							AllOfferList.addAll(OffersList);
							// A new adapter is built with the grown count, then the pager is moved
							// back to CurrentPosition so the user stays on the page that triggered
							// the load.
							mAdapter = new DetailPagerAdapter(getSupportFragmentManager(), DetailActivity.this, MaxPosition, CurrentPosition, AllOfferList);
							viewPager.setAdapter(mAdapter);
							viewPager.setCurrentItem(CurrentPosition);

						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						mCustomProgressDialog.dismiss();
						// The alert offers a retry through PositiveMethod; NegativeMethod does
						// nothing, so declining leaves loading as it is until the last page is
						// selected again.
						mAlertDialogManager.showAlertDialog(DetailActivity.this,
								getResources().getString(R.string.error_title),
								getResources().getString(R.string.error_message), false, new ConfirmationInterfaces() {

									@Override
									public void PositiveMethod(DialogInterface dialog, int id) {
										// The retry asks again for the window that failed, which
										// the rollback below has stepped back.
										startLimit = MaxPosition + 1;
										endLimit = MaxPosition + 10;
										callOfferListWebService();

									}

									@Override
									public void NegativeMethod(DialogInterface dialog, int id) {

									}
								});
						// This rollback runs at once when the error arrives, before the user
						// answers the alert.
						startLimit = startLimit - 10;
						endLimit = endLimit - 10;
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json; charset=utf-8");
				return headers;
			}

		};

		// Adding request to request queue
		GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Null when no load-more request was made during this screen's life.
		if (dbHelper != null) {
			dbHelper.close();
		}

	}

	/**
	 * Sends a visit audit for the offer on the pager's current page. Both the response and any
	 * error are ignored. An empty or null list throws inside the try, which is only logged, and
	 * the request is still queued with whatever fields were set before that.
	 */
	private void callWebServiceForAvailOffer() {
		JSONObject jsonRequestObj = new JSONObject();

		try {
			jsonRequestObj.put("authToken", Utils.getAuthToken(DetailActivity.this));
			jsonRequestObj.put("intOfferId", AllOfferList.get(viewPager.getCurrentItem()).getOfferId());
			// The user id sent is the value from Utils.getEmployerId.
			jsonRequestObj.put("intUserId", Utils.getEmployerId(DetailActivity.this));
			jsonRequestObj.put("vcrVisitSource", "Android");

		} catch (Exception e) {
			e.printStackTrace();
		}

		JsonObjectRequestHelper jsonObjectRequestHelper = new JsonObjectRequestHelper(Request.Method.POST, WSConfig.UPDATE_OFFER_VISIT, jsonRequestObj, new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {

			}
		});

		// Sent under its own tag, separate from the offer-list requests.
		GlobalClass.getInstance().addToRequestQueue(jsonObjectRequestHelper, "availed_offer_request");

	}

}
