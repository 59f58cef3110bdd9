/*
 * Runs the app's home screen: a header of five tabs (home, brands, categories, locations, nearby)
 * swaps fragments into content_frame, and an auto-scrolling advert banner and a new/most-availed
 * toggle sit above the home list. When online, onCreate fetches the home page JSON with Volley.
 * The response is split by intStatus into new, most-availed and advert lists, which are stored
 * with the menu items on the GlobalClass application object, and typed messages are cached in
 * DbHelper before HomeFragment is shown. When offline, the same global lists are filled from the
 * DbHelper user cache instead. The location and nearby tabs pass through a coarse-location
 * permission check whose asynchronous result is routed by the isNearby flag. Push setup checks
 * Play Services, registers with GCM on a background task when no current registration is stored,
 * and uploads the FCM token.
 */
package com.gardevan.offermania.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.firebase.iid.FirebaseInstanceId;
import com.gardevan.offermania.R;
import com.gardevan.offermania.adapter.CustomPagerAdapter;
import com.gardevan.offermania.adapter.NavDrawerListAdapter;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.database.DbHelper;
import com.gardevan.offermania.dialog.AvailOfferListDialog;
import com.gardevan.offermania.fragment.BrandsFragment;
import com.gardevan.offermania.fragment.HomeFragment;
import com.gardevan.offermania.fragment.LocationsFragment;
import com.gardevan.offermania.fragment.NearByFragment;
import com.gardevan.offermania.fragment.OfferCategoriesFragment;
import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.interfaces.ConfirmationInterfaces;
import com.gardevan.offermania.interfaces.FragmentCallback;
import com.gardevan.offermania.interfaces.MostAvailedInterface;
import com.gardevan.offermania.interfaces.NewOffersInterface;
import com.gardevan.offermania.model.NavDrawerItem;
import com.gardevan.offermania.model.RowItem;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.GardeVanMessage;
import com.gardevan.offermania.utils.Utils;
import com.gardevan.offermania.widgets.CirclePageIndicator;
import com.gardevan.offermania.widgets.CustomProgressDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
/**
 * Acts as the click listener for every tab and button bound in bindViews. As the FragmentCallback,
 * its onClickCallback brings the screen back to the home tab.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener,
		FragmentCallback {
	private String ServiceUrl;
	private String ConcatUrl;
	private ImageButton searchImageButton;
	/**
	 * Holds offers with intStatus 1 from the home response, or the cached top new offers when
	 * offline. The list is handed to globalVariable as the new-offers list.
	 */
	private List<RowItem> rowItemsNewOffer;
	/**
	 * Holds offers with intStatus 0 from the home response, or the cached most-availed offers when
	 * offline.
	 */
	private List<RowItem> rowItemMostAvailed;
	/**
	 * Collects the status 1 and status 0 offers together, in response order. It is rebuilt on each
	 * response.
	 */
	private List<RowItem> rowItemBoth;
	/**
	 * Holds offers with intStatus 2, which fill the banner pager. When the list is empty, the
	 * banner frame, the pager and the indicator are all hidden.
	 */
	private List<RowItem> rowAdvertisement;
	private ImageView OverflowMenuImageView;
	private Toolbar mToolbar; // Declaring the Toolbar Object
	private TextView mCategoriesTextView, mLocationTextView,
			mPaymentOptionsTextView, mNearByTextView, mHomeTextView,
			mActionBarTitle;
	private ImageView nearByImageView, homeImageView, paymentOptionsImageView,
			categoriesImageView, locationImageView;
	private ViewPager adBannerViewPager;
	private int ParserStatus = 0;
	/**
	 * runnable(size) replaces both the handler and animateViewPager on every home response. The
	 * old callback therefore has to be removed from the old handler before that call.
	 */
	private Handler handler;
	private Runnable animateViewPager;
	CirclePageIndicator mIndicator;
	CustomPagerAdapter customPagerAdapter;
	private LinearLayout mHomeLinearLayout, mBankOffersLinearLayout,
			mNearByLinearLayout, mOfferCategoriesLinearLayout,
			mOfferLocationsLinearLayout, newAndMostAvailedOffersLinearLayout;
	private FrameLayout mBannerFrameLayout;
	/**
	 * Assigned at the top of onClick. onClickCallback, the 250 ms home runnable, and the runnables
	 * posted by callLocationFragment and callNearbyFragment all read this field, so they rely on
	 * onClick having set it.
	 */
	FragmentManager fragmentManager;
	/**
	 * A new progress dialog is created for each home request and dismissed on each of its
	 * outcomes.
	 */
	private CustomProgressDialog mCustomProgressDialog;
	private Intent intent;

	private TextView newOffersButton, mostAvailedOffersButton, eventCreationBtn;
	private TextView omStoreButton;
	/**
	 * Both fields point at the current HomeFragment instance. They stay null until a home fragment
	 * is created, which is why the toggle cases in onClick check them for null.
	 */
	private NewOffersInterface newOffersInterface;
	private MostAvailedInterface mostAvailedInterface;
	private boolean isInternetPresent = false;
	private boolean dbStatus;
	private Context context;
	private NavDrawerListAdapter adapter;
	private TypedArray navMenuIcons;
	private ArrayList<NavDrawerItem> navDrawerItems;
	/**
	 * Opened in several places and reassigned each time a user filter is cleared. onDestroy closes
	 * it only if it is non-null.
	 */
	private DbHelper db;
	private GlobalClass globalVariable;
	/**
	 * Set true only on the offline start path; onPostCreate reads it.
	 */
	private boolean _hideMenu = false;
	/**
	 * When true, the banner runnable stops reposting itself. onDestroy sets it to true.
	 */
	private boolean stopSliding = false;
	/**
	 * Tracks which toggle is active and is kept in step with the copy on the application object.
	 */
	private boolean isNewOffersSelected = true;
	/**
	 * Kept across clicks, so repeated taps on the nearby tab reuse one fragment instance instead
	 * of building a new one.
	 */
	private NearByFragment mNearByFragment;
	/**
	 * isNearby decides which fragment opens, nearby or locations, either right after the
	 * permission check or later in its asynchronous result.
	 */
	private boolean isNearby = false;
	private boolean isLocation = false;
	private LocationsFragment mlocaLocationsFragment;
	private Handler mHandler;
	private AlertDialogManager mAlertDialogManager;
	private static final String TAG = HomeActivity.class.getSimpleName();
	/**
	 * Set true by getRegistrationId when the stored token was saved under a different app
	 * versionCode.
	 */
	private boolean _IsUpdatedAppVersion = false;
	/**
	 * Held in a field so onStop can dismiss it if the activity stops while the dialog is showing.
	 */
	private AvailOfferListDialog availedDialog;
	/**
	 * Null until first created. The home tab and onClickCallback later reuse this instance and
	 * swap it back into content_frame.
	 */
	public Fragment homeFragment;
	/**
	 * Each field keeps the last message of type 1, 2 or 3 respectively from GardeVanMessageList.
	 * Each non-null one is written to DbHelper.
	 */
	GardeVanMessage _msgHomePage, _msgOfferList, _msgOfferDetail;

	/**
	 * Builds the screen, then chooses a data source. With a connection it starts the home request
	 * (which shows HomeFragment when it returns), records the first-hit flag and saves search
	 * history. Without one it loads both offer lists from the DbHelper cache and shows
	 * HomeFragment at once. Push registration and the FCM token upload run after either branch.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// call our parent's method
		super.onCreate(savedInstanceState);
		// Set the content view
		setContentView(R.layout.activity_home);
		// Must follow setContentView, because every view it looks up lives in activity_home.
		bindViews();
		mHandler = new Handler();
		// The cast assumes the application object is a GlobalClass; any other application class
		// throws ClassCastException here.
		globalVariable = (GlobalClass) getApplicationContext();
		context = this;
		Utils.createFolder("OFFER_MONGER");
		// alert dialog manager object
		mAlertDialogManager = new AlertDialogManager();
		// setting background color for home which is selected by default
		mHomeLinearLayout.setBackgroundColor(ContextCompat.getColor(this,
				R.color.header_menu_pressed));

		// isInternetPresent is given the message to show when offline. Its result picks between
		// the online path and the cached path.
		if (Utils.isInternetPresent(this,
				getString(R.string.msgInternetConnectionNotFound))) {
			callHomePageWebService();
			SetFirstTimeHitFlag();
			//Save user Search History flag
			Utils.SaveUserSearchHistory(HomeActivity.this, TAG);

		} else {
			// if internet connection is absent then we are calling local
			// database for product details
			getSupportActionBar().setHomeButtonEnabled(true);
			// Marks that this start was offline.
			_hideMenu = true;

			db = new DbHelper(this);
			// adding NewOffers list to globaldata for home page
			rowItemsNewOffer = new ArrayList<RowItem>();
			// The empty list created just above is replaced by the cache result, so what is shown
			// is exactly what newTopFiveFromUserCache returns.
			rowItemsNewOffer = db.newTopFiveFromUserCache();

			rowItemMostAvailed = new ArrayList<RowItem>();
			rowItemMostAvailed = db.mostAvailedFromUserCache();

			// adding NewOffers list to globaldata so that application can
			// access from any page
			globalVariable.setNewOffersList(rowItemsNewOffer);
			globalVariable.setMostAvailedOffersList(rowItemMostAvailed);
			// setting background color for home which is preselected by default
			mHomeLinearLayout.setBackgroundColor(ContextCompat.getColor(this,
					R.color.header_menu_pressed));
			// Creating view for fragment

			FragmentManager fragmentManager = getSupportFragmentManager();

			homeFragment = new HomeFragment();
			// These casts throw ClassCastException if HomeFragment ever stops implementing both
			// interfaces.
			newOffersInterface = (NewOffersInterface) homeFragment;
			mostAvailedInterface = (MostAvailedInterface) homeFragment;

			// update the main content by replacing fragments

			fragmentManager.beginTransaction()
					.replace(R.id.content_frame, homeFragment)
					.commitAllowingStateLoss();
		}
		// A new GCM registration runs in the background when Play Services is usable and
		// getRegistrationId returns empty, meaning no token is stored or it was stored under
		// another versionCode.
		if (checkPlayServices()) {
			String RegistrationId = getRegistrationId();
			if (RegistrationId.isEmpty()) {
				RegisterDeviceGcmIdToGoogleServer();
			}
		} else {
			Log.i(TAG, "No valid Google Play Services APK found.");
			Toast.makeText(HomeActivity.this,
					"No valid Google Play Services  found.",
					Toast.LENGTH_LONG).show();
		}
		getGCMPreferences();
		String tokenId = GetTokenId();
		String emailId = Utils.GetUserEmailfromSharedPref(this);
		// Stores the current FCM token through Utils, so the upload below reads the same value
		// back through getFCMUserToken.
		Utils.setFCMUserToken(FirebaseInstanceId.getInstance().getToken(),
				getApplicationContext());
		// Debug output only. tokenId is the value kept in the GCM preference file.
		System.out.println("Get Token from token emailId " + emailId + "/"
				+ tokenId);
		System.out.println("Get Token from token emailId "
				+ Utils.getFCMUserToken(HomeActivity.this));
		/* Adding FCM Token to server */
		if (Utils
				.isInternetPresent(
						context,
						context.getString(R.string.msgInternetConnectionNotFoundMethodErrors)))
			Utils.callSaveFcmId(Utils.getFCMUserToken(HomeActivity.this),
					emailId, GetTokenId(), HomeActivity.this);
	}

	/**
	 * Looks up every tab, icon, label, toggle button, banner view and the toolbar, and wires them
	 * to this activity's onClick. It also sets the starting state: the toggle row is visible, new
	 * offers is drawn active and most availed inactive. The overflow image is the only view with
	 * its own listener, which opens Utils.onListPopUp anchored at the tapped view.
	 */
	private void bindViews() {
		// initializing menu for header
		mHomeLinearLayout = (LinearLayout) findViewById(R.id.home_linear_layout);
		mBankOffersLinearLayout = (LinearLayout) findViewById(R.id.bank_offers_linear_layout);
		mNearByLinearLayout = (LinearLayout) findViewById(R.id.near_by_offers_linear_layout);
		mOfferCategoriesLinearLayout = (LinearLayout) findViewById(R.id.offer_categories_linear_layout);
		mOfferLocationsLinearLayout = (LinearLayout) findViewById(R.id.offer_locations_linear_layout);
		mBannerFrameLayout = (FrameLayout) findViewById(R.id.banner_frame_layout);

		// initializing menu images
		homeImageView = (ImageView) findViewById(R.id.home_image_view);
		paymentOptionsImageView = (ImageView) findViewById(R.id.payment_options_image_view);
		categoriesImageView = (ImageView) findViewById(R.id.categories_image_view);
		locationImageView = (ImageView) findViewById(R.id.location_image_view);
		nearByImageView = (ImageView) findViewById(R.id.nearby_image_view);

		// initializing text for menu
		mHomeTextView = (TextView) findViewById(R.id.home_text_view);
		mPaymentOptionsTextView = (TextView) findViewById(R.id.payment_options_count_text_view);
		mCategoriesTextView = (TextView) findViewById(R.id.categories_text_view);
		mLocationTextView = (TextView) findViewById(R.id.location_text_view);
		mNearByTextView = (TextView) findViewById(R.id.near_by_text_view);
		mActionBarTitle = (TextView) findViewById(R.id.title_text);
		String appTitleText = "<b>Offer</b>  Monger";
		// Html.fromHtml renders the b tag, so the first word of the title appears in bold.
		mActionBarTitle.setText(Html.fromHtml(appTitleText));
		newAndMostAvailedOffersLinearLayout = (LinearLayout) findViewById(R.id.new_most_availed_linear_layout);
		newAndMostAvailedOffersLinearLayout.setVisibility(View.VISIBLE);
		// setting click listener for menu
		mHomeLinearLayout.setOnClickListener(this);
		mBankOffersLinearLayout.setOnClickListener(this);
		mNearByLinearLayout.setOnClickListener(this);
		mOfferCategoriesLinearLayout.setOnClickListener(this);
		mOfferLocationsLinearLayout.setOnClickListener(this);
		newOffersButton = (TextView) findViewById(R.id.new_offers_button);
		mostAvailedOffersButton = (TextView) findViewById(R.id.most_availed_offers_button);
		eventCreationBtn = (TextView) findViewById(R.id.event_creation_btn);
		omStoreButton = (TextView) findViewById(R.id.omStroe_btn);
		newOffersButton.setOnClickListener(this);
		mostAvailedOffersButton.setOnClickListener(this);
		eventCreationBtn.setOnClickListener(this);
		omStoreButton.setOnClickListener(this);

		// Matches the starting value of isNewOffersSelected (true), so the drawn toggle and the
		// field agree at launch.
		newOffersButton.setBackgroundResource(R.drawable.offer_active);
		mostAvailedOffersButton.setBackgroundResource(R.drawable.offer_inactive);
		newOffersButton.setTextColor(getResources().getColor(
				R.color.action_bar_color));
		mostAvailedOffersButton.setTextColor(getResources().getColor(
				R.color.login_flow_text_color));
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		adBannerViewPager = (ViewPager) findViewById(R.id.pgrSingLeView);
		// Initializing Toolbar and setting it as the actionbar

		mToolbar = (Toolbar) findViewById(R.id.home_page_toolbar);
		// Makes the toolbar the support action bar. The offline path in onCreate depends on this
		// when it calls getSupportActionBar().
		setSupportActionBar(mToolbar);
		OverflowMenuImageView = (ImageView) findViewById(R.id.over_flow_menu);
		// initializing slider view pager
		adBannerViewPager = (ViewPager) findViewById(R.id.pgrSingLeView);

		// initializing circular view pager
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

		// initializing search image button

		searchImageButton = (ImageButton) findViewById(R.id.search_menu_image_button);
		// adding click listener for search button
		searchImageButton.setOnClickListener(this);

		// Adding overflow onlick listener.
		OverflowMenuImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Utils.onListPopUp(v);

			}
		});
	}

	/**
	 * Paired with reportActivityStop in onStop for Google Analytics activity tracking.
	 */
	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	/**
	 * Dismisses the visited-offers dialog and the feedback dialog, so neither stays attached after
	 * the activity stops.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (availedDialog != null)
			availedDialog.dismiss();
		dissmissDialogForFeedback();
		// Stop google analytics activity tracking
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (!_hideMenu) {
		}
	}

	/**
	 * Brings the screen back to the home tab from a fragment: resets all tabs, highlights home and
	 * shows the toggle row. The first call creates HomeFragment and swaps it in immediately. Later
	 * calls wait 250 ms, simulate a new-offers tap (which clears the user filter and calls
	 * newOffers), then put the same instance back. Unlike the home case in onClick, it leaves the
	 * banner pager's visibility unchanged.
	 */
	@Override
	public void onClickCallback() {

		resetLayoutBackground();
		// setting background color for home which is selected
		mHomeLinearLayout.setBackgroundColor(ContextCompat.getColor(this,
				R.color.header_menu_pressed));
		newAndMostAvailedOffersLinearLayout.setVisibility(View.VISIBLE);
		if (homeFragment == null) {
			homeFragment = new HomeFragment();
			newOffersInterface = (NewOffersInterface) homeFragment;
			mostAvailedInterface = (MostAvailedInterface) homeFragment;

			// update the main content by replacing fragments
			fragmentManager.beginTransaction()
					.replace(R.id.content_frame, homeFragment)
					.commitAllowingStateLoss();
		} else {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onClick(newOffersButton);
					// update the main content by replacing fragments
					fragmentManager.beginTransaction()
							.replace(R.id.content_frame, homeFragment)
							.commitAllowingStateLoss();
				}
			}, 250);
		}

	}

	/**
	 * Every resume may show the visited-offers dialog and the review dialog, each behind its own
	 * Utils check.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (Utils.showAvailOffersDialog(context)) {
			callWebServiceForAvailOfferList();
		}
		// Condition for app review dialog
		if(Utils.showAppReviewDialog(HomeActivity.this)){
			showDialogForFeedback();
		}
	}

	// Method to call Services for Visited offers List
	private void callWebServiceForAvailOfferList() {
		// Sends a GET to VISITED_OFFERS with the auth token as the last path segment. onPause
		// cancels requests with the tag VISITED_OFFERS, so a reply that arrives after the activity
		// pauses is never delivered and the dialog never opens.
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				WSConfig.VISITED_OFFERS + "/"
						+ Utils.getAuthToken(HomeActivity.this),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("HomeActivity response", response);
						// The dialog opens only for a non-empty body that is not an empty JSON
						// array and does not contain INVALID_TOKEN. Any other reply, like any
						// error, is dropped without a message.
						if (!response.equals("") && response != null
								&& !response.equals("[]")) {
							if (!response.contains("INVALID_TOKEN")) {
								// The raw response string is passed to the dialog unparsed.
								availedDialog = new AvailOfferListDialog(
										HomeActivity.this, response);
								availedDialog.show();

							}
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		// Uses the Constant.HTTP_CONNECTION_TIME_OUT timeout with zero retries, so a slow server
		// gets one attempt only.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				Constant.HTTP_CONNECTION_TIME_OUT, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		GlobalClass.getInstance().addToRequestQueue(stringRequest,
				"VISITED_OFFERS");
	}

	/**
	 * Always asks before leaving and never calls super. A back press therefore never pops a
	 * fragment added with addToBackStack. Yes cancels the feedback timer and finishes the
	 * activity; No only closes the non-cancelable dialog.
	 */
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this)
				.setMessage("Are you sure you want to exit?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								cancelTimerForFeedback();
								HomeActivity.this.finish();
							}
						}).setNegativeButton("No", null).show();

	}

	/**
	 * Closes the most recently opened DbHelper and cancels the feedback timer. Setting stopSliding
	 * means the next pending banner tick does nothing and does not repost itself.
	 */
	@Override
	protected void onDestroy() {
		if (db != null) {
			db.close();
		}

		super.onDestroy();
		stopSliding = true;
		cancelTimerForFeedback();

	}

	/**
	 * Cancels any visited-offers request still in flight by its tag, so its listener does not run
	 * after pause.
	 */
	@Override
	public void onPause() {
		super.onPause();
		stopSliding = false;
		GlobalClass.getInstance().cancelPendingRequests(
				"VISITED_OFFERS");
	}

	/**
	 * Writes FirstTimeHit = "1" into UserDetailsPreferences. Later calls find the key and write
	 * nothing. onCreate calls this on the online start path.
	 */
	public void SetFirstTimeHitFlag() {

		// Getting sharedPreferences
		SharedPreferences sharedpreferences = getSharedPreferences(
				"UserDetailsPreferences", Context.MODE_PRIVATE);
		// the flag is saved only once, on the first hit
		if (!sharedpreferences.contains("FirstTimeHit")) {

			// saving value to Preference
			SharedPreferences.Editor editor = sharedpreferences.edit();
			editor.putString("FirstTimeHit", "1");
			// commit writes synchronously, so the flag is on disk before onCreate continues.
			editor.commit();
		}

	}

	/**
	 * Dispatches every tab and button by view id. Tabs that change content first reset all tab
	 * colours and icons, then highlight their own. Brands, categories, locations, nearby and the
	 * event button need a connection. The four tabs push their fragment onto the back stack, while
	 * home replaces content without a back-stack entry.
	 */
	@Override
	public void onClick(View v) {
		// Refreshed on every click, because the posted location and nearby runnables and the 250
		// ms home runnable read this field.
		fragmentManager = getSupportFragmentManager();
		switch (v.getId()) {

		// called when home button is clicked
		case R.id.home_linear_layout:
			// here we are resetting the home button images and text to default
			// value and background color

			resetLayoutBackground();
			adBannerViewPager.setVisibility(View.VISIBLE);
			mIndicator.setVisibility(View.VISIBLE);
			// setting background color for home which is selected
			mHomeLinearLayout.setBackgroundColor(ContextCompat.getColor(this,
					R.color.header_menu_pressed));
			newAndMostAvailedOffersLinearLayout.setVisibility(View.VISIBLE);
			// The first visit builds HomeFragment and binds both interfaces to it; later visits
			// reuse that instance.
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
				newOffersInterface = (NewOffersInterface) homeFragment;
				mostAvailedInterface = (MostAvailedInterface) homeFragment;

				// update the main content by replacing fragments
				fragmentManager.beginTransaction()
						.replace(R.id.content_frame, homeFragment)
						.commitAllowingStateLoss();
			} else {
				// After a 250 ms delay, this queues a simulated new-offers tap. The tap clears the
				// user filter, resets the toggle and calls newOffers on the existing fragment, and
				// only then is that fragment placed back into content_frame.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						onClick(newOffersButton);
						// update the main content by replacing fragments
						fragmentManager.beginTransaction()
								.replace(R.id.content_frame, homeFragment)
								.commitAllowingStateLoss();
					}
				}, 250);
			}

			break;
		// called when brands button is clicked
		case R.id.bank_offers_linear_layout:
			// Without a connection nothing changes: the tab is not highlighted and the content
			// stays as it was.
			if (Utils
					.isInternetPresent(
							context,
							context.getString(R.string.msgInternetConnectionNotFoundMethodErrors))) {
				// here we are resetting the home button images and text to
				// default value and background color
				adBannerViewPager.setVisibility(View.GONE);
				mIndicator.setVisibility(View.GONE);
				resetLayoutBackground();
				// setting background color for brands which is
				// selected by user
				mBankOffersLinearLayout.setBackgroundColor(ContextCompat
						.getColor(this, R.color.header_menu_pressed));
				newAndMostAvailedOffersLinearLayout.setVisibility(View.GONE);

				Fragment brandsFragment = new BrandsFragment();

				// update the main content by replacing fragments
				fragmentManager.beginTransaction()
						.replace(R.id.content_frame, brandsFragment)
						.addToBackStack(null).commit();
			}
			break;
		// called when offer categories button is clicked
		case R.id.offer_categories_linear_layout:
			if (Utils
					.isInternetPresent(
							context,
							context.getString(R.string.msgInternetConnectionNotFoundMethodErrors))) {
				// here we are resetting the button images and background color

				resetLayoutBackground();
				adBannerViewPager.setVisibility(View.GONE);
				mIndicator.setVisibility(View.GONE);
				// setting background color for offer_categories which is
				// selected by user
				mOfferCategoriesLinearLayout.setBackgroundColor(ContextCompat
						.getColor(this, R.color.header_menu_pressed));
				newAndMostAvailedOffersLinearLayout.setVisibility(View.GONE);
				Fragment offerCategoriesFragment = new OfferCategoriesFragment();

				// update the main content by replacing fragments
				fragmentManager.beginTransaction()
						.replace(R.id.content_frame, offerCategoriesFragment)
						.addToBackStack(null).commit();

			}
			break;
		// called when offer locations button is clicked
		case R.id.offer_locations_linear_layout:

			// clearing the user filter before opening locations
			db = new DbHelper(this);
			// Clears the saved user filter before the location screen opens. dbStatus holds the
			// result, but the flow continues either way.
			dbStatus = db.deleteUserFilter();
			// The flags are set before the permission check because its asynchronous result in
			// onRequestPermissionsResult reads isNearby to choose the fragment.
			isNearby = false;
			isLocation = true;
			checkLocationPermission();
			break;
		// called when near by button is clicked
		case R.id.near_by_offers_linear_layout:

			isNearby = true;
			isLocation = false;
			checkLocationPermission();
			break;
		// called when event button is clicked
		case R.id.event_creation_btn:
			if (Utils.isInternetPresent(HomeActivity.this,
					getString(R.string.msgInternetConnectionNotFoundMethodErrors))) {
				startActivity(new Intent(HomeActivity.this,
						EventCreationActivity.class));
			}
			break;
		// called when new offers button is clicked
		case R.id.new_offers_button:
			db = new DbHelper(this);
			// Clears the saved user filter each time new offers is chosen; the most-availed case
			// leaves the filter in place.
			dbStatus = db.deleteUserFilter();
			isNewOffersSelected = true;
			// Mirrors the choice on the application object alongside the local flag.
			globalVariable.setIsNewOffersSelected(true);
			newOffersButton.setBackgroundResource(R.drawable.offer_active);
			mostAvailedOffersButton
					.setBackgroundResource(R.drawable.offer_inactive);
			newOffersButton.setTextColor(getResources().getColor(
					R.color.action_bar_color));
			mostAvailedOffersButton.setTextColor(getResources().getColor(
					R.color.login_flow_text_color));
			// no home list to switch before the home request has loaded
			if (newOffersInterface != null)
				newOffersInterface.newOffers();
			break;
		// called when most availed offers button is clicked
		case R.id.most_availed_offers_button:

			isNewOffersSelected = false;
			globalVariable.setIsNewOffersSelected(false);

			newOffersButton.setBackgroundResource(R.drawable.offer_inactive);
			mostAvailedOffersButton
					.setBackgroundResource(R.drawable.offer_active);
			newOffersButton.setTextColor(getResources().getColor(
					R.color.login_flow_text_color));
			mostAvailedOffersButton.setTextColor(getResources().getColor(
					R.color.action_bar_color));
			// This guard keeps a tap before any HomeFragment exists down to a visual toggle change
			// only.
			if (mostAvailedInterface != null)
				mostAvailedInterface.mostAvailedOffers();

			break;
		case R.id.omStroe_btn:
			// Records the tap through GlobalClass.trackEvent before opening the brand store
			// dialog.
			GlobalClass
					.getInstance()
					.trackEvent("Brand Store Icon Click",
							"Brand Store Icon Click",
							"OM Brand Store");
			Utils.showDialogForBrandStik(HomeActivity.this);
			break;
		// Opens SearchActivity without a connection check, unlike the tabs.
		case R.id.search_menu_image_button:
			Intent searchActivityIntent = new Intent(HomeActivity.this,
					SearchActivity.class);
			startActivity(searchActivityIntent);
			break;
		}
	}

	/**
	 * Puts all five tabs back to the menu_header colour and their default icons. Each caller then
	 * colours only the chosen tab with header_menu_pressed, so exactly one tab looks selected.
	 */
	private void resetLayoutBackground() {
		mHomeLinearLayout.setBackgroundColor(ContextCompat.getColor(this,
				R.color.menu_header));
		mBankOffersLinearLayout.setBackgroundColor(ContextCompat.getColor(this,
				R.color.menu_header));
		mNearByLinearLayout.setBackgroundColor(ContextCompat.getColor(this,
				R.color.menu_header));
		mOfferCategoriesLinearLayout.setBackgroundColor(ContextCompat.getColor(
				this, R.color.menu_header));
		mOfferLocationsLinearLayout.setBackgroundColor(ContextCompat.getColor(
				this, R.color.menu_header));
		// here we are resetting the menu button images to default
		homeImageView.setImageResource(R.drawable.home);
		paymentOptionsImageView.setImageResource(R.drawable.brand);
		categoriesImageView.setImageResource(R.drawable.categories);
		locationImageView.setImageResource(R.drawable.location);
		nearByImageView.setImageResource(R.drawable.near_by);

	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		onResumeFragments();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * method for calling webservice for home page
	 */
	private void callHomePageWebService() {
		// tag used to cancel the request
		String tag_json_obj = "json_obj_req";

		getLayoutInflater();

		// A fresh menu list is made for each request, so a retry from the error alert does not
		// append to the previous items.
		navDrawerItems = new ArrayList<NavDrawerItem>();

		// Showing progress dialog while calling webservice for product details
		mCustomProgressDialog = new CustomProgressDialog(HomeActivity.this);
		// Dismissed on every outcome below: invalid token, parsed data, JSON failure and network
		// error.
		mCustomProgressDialog.show();

		// Sends a GET to GET_HOME_PAGE_DETAILS with the auth token and employer id as path
		// segments. The body is read as a string and parsed by hand with org.json.
		StringRequest jsonObjReq = new StringRequest(
				Request.Method.GET,
				WSConfig.GET_HOME_PAGE_DETAILS + "/"
						+ Utils.getAuthToken(HomeActivity.this) + "/"
						+ Utils.getEmployerId(HomeActivity.this),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d(TAG, response);
						/*
						 * if response contains INVALID_TOKEN we will move to
						 * login_with_editext page
						 */
						if (response.equals("\"INVALID_TOKEN\"")) {
							// The match includes the surrounding quotes, so only a body that is
							// exactly the JSON string "INVALID_TOKEN" leads here. This shows the
							// session alert and builds no lists.
							mCustomProgressDialog.dismiss();
							mAlertDialogManager.showAlertDialogSession(
									HomeActivity.this,
									getString(R.string.app_name),
									getString(R.string.invalid_token_message),
									true);
						} else {
							// Making new offers list empty if it contains any
							// data
							rowItemsNewOffer = new ArrayList<RowItem>();
							// All four lists are rebuilt for each response, so a retried request
							// starts from empty lists.
							rowItemMostAvailed = new ArrayList<RowItem>();
							rowItemBoth = new ArrayList<RowItem>();
							// Making rowAdvertisement list empty if it contains
							// any data
							rowAdvertisement = new ArrayList<RowItem>();

							try {
								// getJSONArray throws JSONException if MenuList or BestOfferList
								// is absent. That jumps to the catch, which closes the dialog and
								// shows no fragment.
								JSONObject json = new JSONObject(response);

								JSONArray MenuList = json
										.getJSONArray("MenuList");

								JSONArray HomeBannerImage = json
										.getJSONArray("BestOfferList");

								// The message list is optional. Messages are sorted by
								// tintMessageTypeId into three fields, and a later entry
								// overwrites an earlier one of the same type. For example, two
								// type 1 entries leave only the second in _msgHomePage. Types
								// other than 1, 2 or 3 are ignored.
								if (json.has("GardeVanMessageList")) {
									JSONArray _MessageList = json
											.getJSONArray("GardeVanMessageList");
									if (_MessageList != null
											&& _MessageList.length() > 0) {
										for (int i = 0; i < _MessageList
												.length(); i++) {
											JSONObject objMessage = _MessageList
													.getJSONObject(i);
											GardeVanMessage msg = new GardeVanMessage();
											msg.intMessageId = objMessage
													.getInt("intMessageId");
											msg.tintMessageTypeId = objMessage
													.getInt("tintMessageTypeId");
											msg.vcrMessage = objMessage
													.getString("vcrMessage");
											if (msg.tintMessageTypeId == 1) {
												_msgHomePage = msg;
											}
											if (msg.tintMessageTypeId == 2) {
												_msgOfferList = msg;
											}
											if (msg.tintMessageTypeId == 3) {
												_msgOfferDetail = msg;
											}
										}
									}
								}
								// Each menu entry becomes a NavDrawerItem holding the category
								// name, menu image URL and category id, all read as strings.
								for (int i = 0; i < MenuList.length(); i++) {
									JSONObject jsonObject = MenuList
											.getJSONObject(i);

									NavDrawerItem item = new NavDrawerItem(
											jsonObject
													.getString("nvcrProductCategoryName"),
											jsonObject
													.getString("nvcrProductCategoryMenuImageUrl"),
											jsonObject
													.getString("intProductCategoryId"));
									navDrawerItems.add(item);

								}// end loop

								// Each BestOfferList entry needs every key read below; one missing
								// key throws JSONException and abandons the whole parse. intStatus
								// routes each offer: 1 goes to new, 0 to most availed (both also
								// go to rowItemBoth), 2 to adverts, and any other value is
								// dropped. For example, statuses [1, 2, 0, 5] give one new offer,
								// one most-availed offer, one advert and two rowItemBoth entries.
								for (int i = 0; i < HomeBannerImage.length(); i++) {
									JSONObject jsonObject = HomeBannerImage
											.getJSONObject(i);

									// Home offers carry no distance, so -1 is passed, with an
									// empty string in the slot before it.
									int intDistance = -1;
									RowItem item = new RowItem(
											jsonObject.getInt("intOfferId"),
											jsonObject
													.getString("nvcrMerchantName"),
											jsonObject.getString("dtvalidTill"),
											jsonObject.getString("vcrOffer"),
											jsonObject.getString("vcrOfferType"),
											jsonObject
													.getString("vcrLocation"),
											jsonObject
													.getString("nvcrMerchantImageURL"),

											jsonObject
													.getString("vcrHowToAvail"),
											jsonObject
													.getString("vcrTermsAndCondition"),
											jsonObject
													.getString("vcrCorporateName"),
											"", intDistance,
											jsonObject
													.getString("nvcrMerchantBannerImageUrl"),
											jsonObject
													.getString("nvcrOfferImageUrl"),
											jsonObject.getInt("intMerchantId"),
											jsonObject
													.getString("vcrOfferDetail"),
											jsonObject.getString("fltRating"),
											jsonObject
													.getInt("intAvailedCount"),
											jsonObject.getString("vcrSourceURL"),
											jsonObject.getInt("intOfferTypeId"),
											jsonObject
													.getInt("intOfferReviewCount"),
											jsonObject
													.getString("dtInsertDate"),
											jsonObject
													.getString("vcrContactNumber"),
											jsonObject
													.getDouble("decAddressLatitude"),
											jsonObject
													.getDouble("decAddressLongitude"),
											jsonObject
													.getInt("intOfferCouponID"),
											jsonObject.getInt("intMyFavourite"),
											jsonObject
													.getString("vcrDocumnetPath"));

									// checking for new offers items

									if (jsonObject.getInt("intStatus") == 1) {
										rowItemsNewOffer.add(item);
										rowItemBoth.add(item);
									} else if (jsonObject.getInt("intStatus") == 0) {
										rowItemMostAvailed.add(item);
										rowItemBoth.add(item);
									} else if (jsonObject.getInt("intStatus") == 2) {
										rowAdvertisement.add(item);
									}
								}

								// The banner frame is shown only when at least one advert arrived.
								if (rowAdvertisement.size() > 0) {
									mBannerFrameLayout
											.setVisibility(View.VISIBLE);
								} else {
									mBannerFrameLayout.setVisibility(View.GONE);
								}
								mCustomProgressDialog.dismiss();

								// adding data to viewpager
								if (rowAdvertisement == null
										|| rowAdvertisement.isEmpty()) {
									adBannerViewPager
											.setVisibility(View.GONE);
									mIndicator.setVisibility(View.GONE);
								} else {
									adBannerViewPager
											.setVisibility(View.VISIBLE);
									mIndicator.setVisibility(View.VISIBLE);
									// The first page advance comes 3000 ms after this response.
									// The advert count passed to runnable below tells the loop
									// where to wrap.
									customPagerAdapter = new CustomPagerAdapter(
											(ArrayList<RowItem>) rowAdvertisement,
											getApplicationContext());
									if (customPagerAdapter != null) {

										// Stops the previous auto-scroll callback before
										// runnable() replaces handler and animateViewPager. After
										// the replacement, the old handler can no longer be
										// reached and its loop would keep running beside the new
										// one.
										if (animateViewPager != null) {
											handler.removeCallbacks(
													animateViewPager);

										}
										adBannerViewPager
												.setAdapter(customPagerAdapter);
										// initializing indicator (round
										// circle)
										mIndicator
												.setViewPager(adBannerViewPager);


										// auto scrolling pager
										runnable(rowAdvertisement.size());
										// Changing Pagination after 3
										// seconds
										handler.postDelayed(animateViewPager,
												3000);
									}
								}

								// Adding data to global variable
								globalVariable.setNavListItems(navDrawerItems);
								// Adding Offer Cloutmessage
								if (db == null) {
									// db can be null on the online path, because onCreate opens it
									// only when offline.
									db = new DbHelper(context);
								}
								if (_msgHomePage != null) {
									db.InsertGardeVanMessage(
											_msgHomePage.intMessageId,
											_msgHomePage.tintMessageTypeId,
											_msgHomePage.vcrMessage);
								}
								if (_msgOfferList != null) {
									db.InsertGardeVanMessage(
											_msgOfferList.intMessageId,
											_msgOfferList.tintMessageTypeId,
											_msgOfferList.vcrMessage);
								}
								if (_msgOfferDetail != null) {
									db.InsertGardeVanMessage(
											_msgOfferDetail.intMessageId,
											_msgOfferDetail.tintMessageTypeId,
											_msgOfferDetail.vcrMessage);
								}

								// setting the nav drawer list adapter
								adapter = new NavDrawerListAdapter(
										HomeActivity.this, navDrawerItems);
								// Publishes the three lists on the application object before
								// HomeFragment is created below, in the same order as the offline
								// path.
								globalVariable.setNewOffersList(rowItemsNewOffer);
								globalVariable
										.setMostAvailedOffersList(rowItemMostAvailed);
								globalVariable
										.setmAdvertisementOffersList(rowAdvertisement);
								// When the activity is launched with the extra fromMap equal to
								// "fromMap", the locations tab is opened through onClick instead
								// of the home fragment. onClick also sets the fragmentManager
								// field that the posted location runnable needs.
								if (getIntent().getStringExtra("fromMap") != null
										&& getIntent().getStringExtra(
												"fromMap").equals("fromMap")) {
									onClick(findViewById(R.id.offer_locations_linear_layout));
								} else {
									FragmentManager fragmentManager = getSupportFragmentManager();
									// A new HomeFragment is created on each successful response,
									// and both interfaces are rebound so the toggle acts on the
									// fragment now shown.
									homeFragment = new HomeFragment();
									newOffersInterface = (NewOffersInterface) homeFragment;
									mostAvailedInterface = (MostAvailedInterface) homeFragment;
									fragmentManager
											.beginTransaction()
											.replace(R.id.content_frame,
													homeFragment)
											.commitAllowingStateLoss();
								}

							} catch (JSONException e) {
								e.printStackTrace();
								mCustomProgressDialog.dismiss();
							}

							//Show dialog starts from here
							if(!Utils.isFirstTimeReviewDialogShown(HomeActivity.this)){
								// The review timer starts after any reply that is not the token
								// error, even one whose JSON failed to parse, as long as the first
								// review dialog has not yet been shown.
								startTimerForFeedback();
							}

							//Show dialog ends from here
						}

						/* GCM code for getting TokenId starts from here */
						/* Checking Google play service */
						if (checkPlayServices()) {
							// Runs the same Play Services and registration check as onCreate after
							// every reply, including the invalid-token one.
							String RegistrationId = getRegistrationId();
							if (RegistrationId.isEmpty()) {
								/* Register again for token id */
								RegisterDeviceGcmIdToGoogleServer();
							}
						} else {
							Log.i(TAG, "No valid Google Play Services APK found.");
							Toast.makeText(HomeActivity.this,
									"No valid Google Play Services  found.",
									Toast.LENGTH_LONG).show();
						}
						/* GCM code for getting TokenId ends from here */
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						mCustomProgressDialog.dismiss();
						// On a network or HTTP error, the dialog closes and an alert offers a
						// retry. PositiveMethod calls callHomePageWebService again, which opens a
						// new progress dialog and sends a fresh request; NegativeMethod does
						// nothing.
						mAlertDialogManager.showAlertDialog(HomeActivity.this,
								getResources()
										.getString(R.string.error_title),
								getResources()
										.getString(R.string.error_message),
								false, new ConfirmationInterfaces() {

									@Override
									public void PositiveMethod(
											DialogInterface dialog, int id) {
										callHomePageWebService();
									}

									@Override
									public void NegativeMethod(
											DialogInterface dialog, int id) {

									}
								});

					}

				});
		// Zero retries, so a timeout goes straight to the error alert and the user decides whether
		// to try again.
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
				Constant.HTTP_CONNECTION_TIME_OUT, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Adding request to request queue
		GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

	}

	/**
	 * method can be called to check permission while opening map
	 * */
	private void checkLocationPermission() {
		// Checks coarse location only. If it is not granted, the request uses code 224, which
		// matches the case in onRequestPermissionsResult, and the fragment opens from there later.
		// If it is already granted, isNearby picks nearby or locations at once.
		int hasLocationPermission = ContextCompat.checkSelfPermission(
				this, Manifest.permission.ACCESS_COARSE_LOCATION);

		if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.ACCESS_COARSE_LOCATION },
					224);
		} else {
			if (isNearby)
				callNearbyFragment();
			else
				callLocationFragment();
		}

	}

	/**
	 * permission result for map 224 request code for map
	 * */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// A denial opens nothing and leaves the current tab and content unchanged. Other request
		// codes are passed to the superclass.
		switch (requestCode) {
		case 224: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (isNearby)
					callNearbyFragment();
				else
					callLocationFragment();
			}
			break;
		}
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			break;
		}
	}

	/**
	 * Posts the switch to this thread's looper, so it runs after the current callback (a click or
	 * the permission result) has returned. The connection check happens inside the posted
	 * runnable, not before posting.
	 */
	private void callLocationFragment() {

		// Navigate to fragment by using handler
		new Handler().post(new Runnable() {

			@SuppressLint("CommitTransaction")
			@Override
			public void run() {
				// Any exception is only printed; view changes made before it stay in place.
				try {
					if (Utils
							.isInternetPresent(
									context,
									context.getString(R.string.msgInternetConnectionNotFoundMethodErrors))) {
						// here we are resetting the menu button images and
						// text to default value and background color
						adBannerViewPager.setVisibility(View.GONE);
						mIndicator.setVisibility(View.GONE);
						resetLayoutBackground();

						// setting background color for Locations which is
						// selected
						// by user
						mOfferLocationsLinearLayout.setBackgroundColor(ContextCompat
								.getColor(HomeActivity.this,
										R.color.header_menu_pressed));
						// Setting invisible for newOffers, mostAvailedOffers
						// buttons
						newAndMostAvailedOffersLinearLayout
								.setVisibility(View.GONE);
						// The first visit creates the fragment. Each later visit replaces content
						// with the same instance, and every visit adds a back-stack entry.
						if (mlocaLocationsFragment == null) {
							mlocaLocationsFragment = new LocationsFragment();
							// update the main content by replacing fragments
							fragmentManager
									.beginTransaction()
									.replace(R.id.content_frame,
											mlocaLocationsFragment)
									.addToBackStack(null).commit();
						} else
							fragmentManager
									.beginTransaction()
									.replace(R.id.content_frame,
											mlocaLocationsFragment)
									.addToBackStack(null).commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Follows callLocationFragment for the nearby tab: the same posting, connection check, tab
	 * reset and reuse of one fragment instance.
	 */
	private void callNearbyFragment() {
		new Handler().post(new Runnable() {

			@SuppressLint("CommitTransaction")
			@Override
			public void run() {
				try {
					if (Utils
							.isInternetPresent(
									context,
									context.getString(R.string.msgInternetConnectionNotFoundMethodErrors))) {
						// here we are resetting the nearby button images and
						// text to default value and background color
						adBannerViewPager.setVisibility(View.GONE);
						mIndicator.setVisibility(View.GONE);
						resetLayoutBackground();

						// setting background color for nearby which is
						// selected
						// by user
						mNearByLinearLayout.setBackgroundColor(ContextCompat
								.getColor(HomeActivity.this,
										R.color.header_menu_pressed));
						// Setting invisible for newOffers,mostAvailedOffers
						// buttons
						newAndMostAvailedOffersLinearLayout
								.setVisibility(View.GONE);

						if (mNearByFragment == null) {
							mNearByFragment = new NearByFragment();
							// update the main content by replacing fragments
							fragmentManager
									.beginTransaction()
									.replace(R.id.content_frame, mNearByFragment)
									.addToBackStack(null).commit();
						} else
							fragmentManager
									.beginTransaction()
									.replace(R.id.content_frame, mNearByFragment)
									.addToBackStack(null).commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds the banner auto-scroll loop but does not start it; the caller posts the first tick. A
	 * new handler is created on each call, so any previous loop has to be removed from the old
	 * handler beforehand.
	 */
	public void runnable(final int size) {

		handler = new Handler();
		animateViewPager = new Runnable() {
			@Override
			public void run() {
				if (!stopSliding) {
					// With size 3 the last index is 2. From page 2 the pager jumps to page 0
					// without the smooth flag; from any other page it advances by one with
					// animation, so pages run 0, 1, 2, 0 and so on.
					if (adBannerViewPager.getCurrentItem() == size - 1) {
						adBannerViewPager.setCurrentItem(0);
					} else {
						adBannerViewPager
								.setCurrentItem(
										adBannerViewPager.getCurrentItem() + 1,
										true);
					}
					// The repost sits inside the stopSliding check, so setting the flag ends the
					// loop at the next tick.
					handler.postDelayed(animateViewPager, 3000);
				}
			}
		};
	}

	/* GCM code starts from here */
	private boolean checkPlayServices() {
		// Returns true only for SUCCESS. If the library marks the error as user-recoverable, its
		// error dialog is shown; otherwise the device is only logged as unsupported. Both failure
		// cases return false.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						9000).show();
			} else {
				Log.i(TAG, "This device is not supported.");

			}
			return false;
		}
		return true;
	}

	/**
	 * Reads the token under the same key string as GetTokenId; the two must match exactly,
	 * including its leading space. An empty token returns empty. A token saved under a different
	 * versionCode also returns empty and sets _IsUpdatedAppVersion. For example, a token stored
	 * with appVersion 5 and read by versionCode 6 makes callers register again.
	 */
	private String getRegistrationId() {
		final SharedPreferences prefs = getGCMPreferences();
		String tokenId = prefs.getString(" TokenId", "");
		if (tokenId.isEmpty()) {
			Log.i(TAG, "Registration not found.");
			return "";
		} else {
			// Check if app was updated; if so, the stored registration ID
			// is treated as missing
			int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
			int currentVersion = getAppVersion();
			if (registeredVersion != currentVersion) {
				_IsUpdatedAppVersion = true;
				Log.i(TAG, "App version changed.");
				return "";
			}
		}
		return tokenId;
	}

	/**
	 * The file is named after this class's simple name. Renaming the class would point at a new,
	 * empty file and lose the stored token and version.
	 */
	private SharedPreferences getGCMPreferences() {
		return getSharedPreferences(HomeActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	/**
	 * Reads the versionCode of this app's own package. NameNotFoundException is not expected for
	 * its own package name and is rethrown unchecked.
	 */
	private int getAppVersion() {
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Registers with GCM on the thread pool executor, so the task runs alongside other AsyncTasks
	 * instead of queuing on the default serial executor. null is passed as the parameter array,
	 * and onPostExecute receives the result on the main thread.
	 */
	private void RegisterDeviceGcmIdToGoogleServer() {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		final AsyncTask<String, Void, String> registerGcmTask = new AsyncTask<String, Void, String>() {
			// The counters belong to this task instance, so retries made by recursion share them,
			// allowing at most three attempts.
			private int maxAttempt = 3;
			private int currentAttempt = 1;
			private GoogleCloudMessaging mGoogleCloudMessaging = null;
			private String mRegistrationId = "";

			@Override
			protected String doInBackground(String... params) {
				String msg = "";
				try {
					if (mGoogleCloudMessaging == null) {
						/* Register for gcm token id */
						mGoogleCloudMessaging = GoogleCloudMessaging
								.getInstance(getApplicationContext());
					}
					mRegistrationId = mGoogleCloudMessaging
							.register("YOUR_GCM_SENDER_ID");

				} catch (IOException ex) {
					// a retry runs in this task, so its attempt count goes on
					currentAttempt++;
					// With three failures, the count goes 1 to 2 (retry), 2 to 3 (retry), then 3
					// to 4, which exceeds 3. The returned message then ends in 4 and passes back
					// up through both recursive calls.
					if (currentAttempt <= maxAttempt) {
						return doInBackground(params);
					}
					msg = "Error :" + ex.getMessage() + currentAttempt;
					return msg;
				} catch (Exception ex) {
					// Other exceptions follow the same retry rule and share currentAttempt with
					// I/O failures.
					currentAttempt++;
					if (currentAttempt <= maxAttempt) {
						return doInBackground(params);
					}
					msg = "Error :" + ex.getMessage() + currentAttempt;
					return msg;
				}
				// On success the registration id is returned; onPostExecute distinguishes failures
				// by the substring Error.
				return mRegistrationId;
			}

			@Override
			protected void onPostExecute(String RegistrationId) {
				if (!RegistrationId.contains("Error")) {
				}
			}

		};
		registerGcmTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				null);
	}

	/**
	 * Returns the stored token without the version check that getRegistrationId applies. It is
	 * empty when nothing is stored.
	 */
	private String GetTokenId() {
		SharedPreferences prefs = getGCMPreferences();
		return prefs.getString(" TokenId", "");
	}

	/* GCM code ends from here */
}
