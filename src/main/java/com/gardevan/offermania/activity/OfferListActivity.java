/*
 * Shows a list of offers. By default the list comes in pages from the offer-list web service; when
 * the activity is started with the Favourite extra, it shows the user's favourite offers from a
 * separate service instead. Paging works through the startLimit/endLimit window: the scroll
 * listener moves the window forward and calls callOfferListWebService, and the response either
 * replaces or extends AllOfferList. AllOfferList backs the adapter and is the list handed to
 * DetailActivity on a click. Sort and filter choices are kept in the DbHelper filter table;
 * SortDialog writes the sort field there, and each request reads the stored rows back into its
 * JSON body. offerAvailedCallBack and onResume patch single rows of AllOfferList in place instead
 * of fetching again.
 */
package com.gardevan.offermania.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.gardevan.offermania.R;
import com.gardevan.offermania.adapter.NewOffersAdapter;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.database.DbHelper;
import com.gardevan.offermania.dialog.DialogNearByOffers;
import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.helper.JsonArrayRequestHelper;
import com.gardevan.offermania.interfaces.NeutralConfirmationInterface;
import com.gardevan.offermania.interfaces.OfferAvailedCallBackInterface;
import com.gardevan.offermania.model.RowItem;
import com.gardevan.offermania.model.UserFilter;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.parser.OffersListJsonParser;
import com.gardevan.offermania.utils.Utils;
import com.gardevan.offermania.widgets.CustomProgressDialog;
import com.gardevan.offermania.widgets.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
/**
 * Implements OfferAvailedCallBackInterface so that row-level events reported through
 * offerAvailedCallBack can update entries of AllOfferList without reloading the whole list.
 */
public class OfferListActivity extends BaseActivity implements View.OnClickListener,
        OfferAvailedCallBackInterface {
    public static final String TAG = OfferListActivity.class.getSimpleName();
    /**
     * Holds only the page parsed from the latest offer-list response; the rows actually shown are
     * the accumulated ones in AllOfferList.
     */
    private ArrayList<RowItem> OffersList;
    private ListView mOffersListView;
    /**
     * Filter rows read back from the database at the start of every offer-list request.
     */
    private List<UserFilter> lstUserFilter;

    /**
     * Every row loaded so far, in display order. ListView positions equal indexes here, so click
     * handlers, offerAvailedCallBack and onResume all index into this list.
     */
    private ArrayList<RowItem> AllOfferList;
    /**
     * Request window sent as StartLimit/EndLimit. It starts at 1..10 and moves by 10 per page
     * (11..20, then 21..30). It steps back 10 when a request fails or a page comes back empty.
     */
    private int endLimit = 10;
    private int startLimit = 1;
    /**
     * Which sort radio button SortDialog checks when it opens: 1 new offers, 2 most availed, 3 A
     * to Z, any other nonzero value expire soon, 0 none.
     */
    private int sortSelectedStatus = 0;
    private NewOffersAdapter nNewOfferAdapter;
    private LinearLayout filterLinearLayout, sortLinearLayout, mFilterLinearLayout, mSortOuterLinearLayout,
            mFilterOuterLinearLayout, sortFilterLinearLayout;
    private Toolbar mToolbar;
    /**
     * LoadMore gates the scroll listener and turns false once an empty page arrives.
     * isFirstTimeLoad is true until the first offer-list response has been processed. isNearby and
     * isFromNotification come from intent extras.
     */
    private boolean LoadMore = true, isNearby = false, isFirstTimeLoad = true, isFromNotification;
    private ImageButton searchImageButton;
    private ImageView OverflowMenuImageView, backButtonImageView, sortImageView, filterImageView, mSortImageView, mFilterImageView;
    private TextView mActionBarTitle, mSortTextView, mFilterTextView, sortTextView, filterTextView;
    private FloatingActionButton mFloatingActionButton;
    private AlertDialogManager mAlertDialogManager;
    private DbHelper dbHelper;
    private JSONObject objJsonUserFilter;
    private CustomProgressDialog mCustomProgressDialog;
    private CardView mCardView;
    /**
     * Created on the first floating-button tap and reused on later taps.
     */
    DialogNearByOffers objDialog;
    /**
     * Queue tag shared by the offer-list request and the favourites request.
     */
    String tag_json_obj = "json_obj_req";
    private GlobalClass globalClass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_list);

        // The application object must be a GlobalClass; otherwise this cast throws
        // ClassCastException.
        globalClass = (GlobalClass) getApplicationContext();
        mAlertDialogManager = new AlertDialogManager();

        Bundle bundle = getIntent().getExtras();
        // isNearby has to be read before bindViews, because bindViews uses it to decide whether
        // the filter controls are shown.
        if (bundle != null) {
            isNearby = bundle.getBoolean("isNearby");
        }
        bindViews();

        // Requests go out only when a connection is present. Without one the list stays empty and
        // isFromNotification stays false, so the back button then behaves as for a normal launch.
        if (Utils.isInternetPresent(this,
                getString(R.string.msgInternetConnectionNotFound))) {

            Intent intent = getIntent();
            if (intent != null) {
                boolean isFromFavouriteOffers = intent.getBooleanExtra("Favourite", false);
                if (isFromFavouriteOffers) {
                    // The favourites list neither sorts, filters nor pages, so the card holding
                    // those controls is hidden.
                    mCardView.setVisibility(View.GONE);
                    callWebServiceForFavouriteOffers();
                } else {
                    // First load: the response replaces the list, and no scroll position is
                    // restored.
                    callOfferListWebService(false, true);
                }
                isFromNotification = intent.getBooleanExtra("isFromNotification", false);
            }


        }

        // Volley delivers responses on the main thread, so the request started above is handled
        // only after onCreate returns, by which time this list exists.
        AllOfferList = new ArrayList<RowItem>();
        mOffersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int arrayPosition, long id) {

                // Sends an analytics event named by the clicked row's merchant, under the "Offer
                // List" category, labelled with the offer name.
                GlobalClass.getInstance().trackEvent(AllOfferList.get(arrayPosition).getMerchantName(), "Offer List", AllOfferList.get(arrayPosition).getVcrOfferName());

                Intent intent = new Intent(OfferListActivity.this, DetailActivity.class);
                Bundle bundle = new Bundle();
                // The whole list and the clicked index go to DetailActivity, with MaxPosition
                // equal to the list size.
                bundle.putSerializable("RowItem", AllOfferList);
                bundle.putInt("MaxPosition", AllOfferList.size());
                bundle.putInt("CurrentPosition", arrayPosition);
                intent.putExtras(bundle);
                startActivity(intent);
                // The search history is recorded after the detail screen has been launched, using
                // the same clicked row.
                saveUserSearchHistoryLocal(AllOfferList.get(arrayPosition));
            }
        });
    }

    /**
     * user history of search when user click on offer in categories, brands, Local shops
     */
    public void saveUserSearchHistoryLocal(RowItem rowItem) {
        // Records the offer's category and merchant as separate search entries. Each is recorded
        // only when its id is positive, so an id of 0 adds nothing.
        if (rowItem.getProductCategoryId() > 0)
            dbHelper.updateUserSearch(rowItem.getProductCategoryId(), Utils.getAuthToken(this), Utils.getImeiNumber(this), Utils.GetTokenIDFromGCMPreferences(this), Constant.DbHelperSearchTypes.PRODUCTCATEGORY);

        if (rowItem.getIntMerchantId() > 0)
            dbHelper.updateUserSearch(rowItem.getIntMerchantId(), Utils.getAuthToken(this), Utils.getImeiNumber(this), Utils.GetTokenIDFromGCMPreferences(this), Constant.DbHelperSearchTypes.BRANDS);
    }

    /**
     * find View Ids
     */
    private void bindViews() {
        mOffersListView = (ListView) findViewById(R.id.lstOffers);
        mCustomProgressDialog = new CustomProgressDialog(OfferListActivity.this);
        mToolbar = (Toolbar) findViewById(R.id.home_page_toolbar);
        // Makes the custom toolbar the action bar; the title, back icon, search button and
        // overflow icon are all views inside it.
        setSupportActionBar(mToolbar);
        OverflowMenuImageView = (ImageView) findViewById(R.id.over_flow_menu);
        backButtonImageView = (ImageView) findViewById(R.id.navigation_drawer_icon);
        backButtonImageView.setOnClickListener(this);
        backButtonImageView.setVisibility(View.VISIBLE);
        searchImageButton = (ImageButton) findViewById(R.id.search_menu_image_button);
        searchImageButton.setOnClickListener(this);
        sortLinearLayout = (LinearLayout) findViewById(R.id.sort_linear_layout);
        filterLinearLayout = (LinearLayout) findViewById(R.id.filter_linear_layout);
        mFloatingActionButton = (FloatingActionButton) findViewById(R.id.menuFloatingButton);

        mSortTextView = (TextView) findViewById(R.id.sort_text_view);
        mSortImageView = (ImageView) findViewById(R.id.sort_image_view);
        mFilterTextView = (TextView) findViewById(R.id.filter_text_view);
        mFilterImageView = (ImageView) findViewById(R.id.filter_image_view);
        mFilterLinearLayout = (LinearLayout) findViewById(R.id.filterDialog);
        sortFilterLinearLayout = (LinearLayout) findViewById(R.id.sort_filter_linear_layout);
        sortFilterLinearLayout.setVisibility(View.VISIBLE);
        mSortOuterLinearLayout = (LinearLayout) findViewById(R.id.sort_outer_linear_layout);
        mFilterOuterLinearLayout = (LinearLayout) findViewById(R.id.filter_outer_linear_layout);
        mCardView = (CardView) findViewById(R.id.card_view);
        mCardView.setVisibility(View.VISIBLE);
        mActionBarTitle = (TextView) findViewById(R.id.title_text);
        // The HTML markup makes the first word of the title bold.
        String appTitleText = "<b>Deal</b>  Finder";
        mActionBarTitle.setText(Html.fromHtml(appTitleText));

        // Nearby lists hide the filter controls and centre the remaining sort control. The
        // floating button is hidden in both branches.
        if (isNearby) {
            mFloatingActionButton.setVisibility(View.GONE);
            filterLinearLayout.setVisibility(View.GONE);
            mFilterOuterLinearLayout.setVisibility(View.GONE);
            mSortOuterLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            mFloatingActionButton.setVisibility(View.GONE);
            filterLinearLayout.setVisibility(View.VISIBLE);
            mFilterOuterLinearLayout.setVisibility(View.VISIBLE);
        }

        filterLinearLayout.setOnClickListener(this);
        sortLinearLayout.setOnClickListener(this);
        mFloatingActionButton.setOnClickListener(this);
        mFloatingActionButton.bringToFront();
        OverflowMenuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.onListPopUp(v);
            }
        });
        // Paging trigger. It fires only when scrolling stops, not on every scroll frame.
        mOffersListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                int visibleThreshold = 1;
                int ListCount = mOffersListView.getCount();

                // Example: with 10 rows and a threshold of 1, the last visible position 9 is at
                // least 10 − 1, so the next page is requested. Once LoadMore is false, nothing is
                // requested.
                if (scrollState == SCROLL_STATE_IDLE
                        && mOffersListView.getLastVisiblePosition() >= ListCount
                        - visibleThreshold && LoadMore) {

                    // Moves the window one page of 10 forward, for example from 1..10 to 11..20.
                    // The response listener steps it back if the page fails or is empty.
                    startLimit = startLimit + 10;
                    endLimit = endLimit + 10;
                    System.out.println("start limit end limit " + startLimit
                            + endLimit);
                    // LoadMoreStatus true keeps the reading position; FirstLoad false appends the
                    // page instead of replacing the list.
                    callOfferListWebService(true, false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * called offer list web service
     *
     * @param LoadMoreStatus
     *            =true then keep the scroll position after the new offers are shown
     * @param FirstLoad
     *            =true then replace the shown offers else append to them
     */
    private void callOfferListWebService(final boolean LoadMoreStatus,final boolean FirstLoad) {
        // The progress dialog is dismissed in the response listener, in the error listener, or in
        // the catch block below.
        mCustomProgressDialog.show();
        // A new helper is created on every call and replaces the field, so onDestroy closes only
        // the latest one.
        dbHelper = new DbHelper(OfferListActivity.this);
        lstUserFilter = new ArrayList<UserFilter>();
        // The stored filter rows replace the empty list created on the line above.
        lstUserFilter = dbHelper.selectFilter();

        objJsonUserFilter = new JSONObject();
        try {
            objJsonUserFilter.put("StartLimit", startLimit);
            objJsonUserFilter.put("EndLimit", endLimit);
            objJsonUserFilter.put("authToken",
                    Utils.getAuthToken(OfferListActivity.this));
            objJsonUserFilter.put("intCorporateId",
                    Utils.getEmployerId(OfferListActivity.this));
            // With no stored filter row, every filter field is sent as "0" or 0, and OfferTypeId
            // is sent as 3.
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
                objJsonUserFilter.put("OfferTypeId", 3);

            } else {
                // Every pass puts the same keys again, and JSONObject.put replaces earlier values,
                // so with several stored rows the last row decides the request body.
                for (UserFilter userFilter : lstUserFilter) {

                    objJsonUserFilter.put("ProductCategory",
                            userFilter.getTxtProductCategory());
                    objJsonUserFilter.put("Brands",
                            userFilter.getTxtBrands());
                    objJsonUserFilter.put("Bank",
                            userFilter.getTxtBank());
                    objJsonUserFilter.put("VcrOfferIds",
                            userFilter.getTxtOfferIds());
                    objJsonUserFilter.put("IsNearBy", userFilter.getIsNearBy());
                    objJsonUserFilter.put("FromLatitude",
                            userFilter.getFromLatitude());
                    objJsonUserFilter.put("FromLongitude",
                            userFilter.getFromLongitude());
                    objJsonUserFilter.put("StartRange",
                            userFilter.getStartRange());
                    objJsonUserFilter.put("EndRange", userFilter.getEndRange());
                    // The filter bar is drawn highlighted unless location, product category and
                    // brands are all "0".
                    if (userFilter.getLocation().equals("0") && userFilter.getTxtProductCategory().equals("0") && userFilter.getTxtBrands().equals("0")) {
                        filterLinearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                        mFilterImageView.setImageResource(R.drawable.filter_gray);
                        mFilterTextView.setTextColor(ContextCompat.getColor(this, R.color.login_flow_text_color));
                    } else {
                        mFilterImageView.setImageResource(R.drawable.filter_white);
                        mFilterTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
                        filterLinearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.app_theme_color));
                    }
                    objJsonUserFilter.put("Location",
                            userFilter.getLocation());
                    objJsonUserFilter.put("IsFavouriteOffer",
                            userFilter.getIntFavouriteOffer());
                    objJsonUserFilter.put("BankCardId",
                            userFilter.getTxtPaymentOption());
                    objJsonUserFilter.put("PaymentOptions",
                            userFilter.getTxtPaymentOption());
                    objJsonUserFilter.put("OfferTypeId", userFilter.getOfferTypeId());
                    // The sort bar is highlighted whenever a sort field above 0 is stored.
                    if (userFilter.getIntSortField() > 0) {
                        sortLinearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.app_theme_color));
                        mSortImageView.setImageResource(R.drawable.sort_white);
                        mSortTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
                    } else {
                        mSortImageView.setImageResource(R.drawable.sort_gray);
                        mSortTextView.setTextColor(ContextCompat.getColor(this, R.color.login_flow_text_color));
                        sortLinearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                    }
                    objJsonUserFilter.put("SortField",
                            userFilter.getIntSortField());
                    objJsonUserFilter.put("SortOrder",
                            userFilter.getIntSortOrder());
                    Utils.GetUserIdfromSharedPref(this).toString();


                    /* Update user search named as bank. */
                    if (userFilter.getTxtBank() != null && userFilter.getTxtBank().length() > 0) {
                        List<String> selectedItemList = new ArrayList<>();
                        try {
                            if (userFilter.getTxtPaymentOption().contains(",")) {
                                selectedItemList = Arrays.asList(userFilter.getTxtPaymentOption().split(","));
                            } else {
                                selectedItemList.add(userFilter.getTxtPaymentOption());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        for (String selItem : selectedItemList) {
                            // Quotes and spaces are stripped before parsing, so "\"7\" " becomes
                            // 7. A non-numeric item throws NumberFormatException to the outer
                            // catch, which ends the remaining history recording.
                            dbHelper.updateUserSearch(Integer.parseInt(selItem.replace("\"", "").trim()), Utils.getAuthToken(this), Utils.getImeiNumber(this), Utils.GetTokenIDFromGCMPreferences(this), Constant.DbHelperSearchTypes.BANKCARDS);

                        }
                    }

                    /* Update user search named as ProductCat. */
                    if (userFilter.getTxtProductCategory() != null && userFilter.getTxtProductCategory().length() > 0) {
                        List<String> selectedItemList = new ArrayList<>();
                        try {
                            if (userFilter.getTxtProductCategory().contains(",")) {
                                selectedItemList = Arrays.asList(userFilter.getTxtProductCategory().split(","));
                            } else {
                                selectedItemList.add(userFilter.getTxtProductCategory());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        for (String selItem : selectedItemList) {
                            dbHelper.updateUserSearch(Integer.parseInt(selItem.replace("\"", "").trim()), Utils.getAuthToken(this), Utils.getImeiNumber(this), Utils.GetTokenIDFromGCMPreferences(this), Constant.DbHelperSearchTypes.PRODUCTCATEGORY);
                        }
                    }

                    /* Update user search named as Brand. */
                    if (userFilter.getTxtBrands() != null && userFilter.getTxtBrands().length() > 0) {
                        List<String> selectedItemList = new ArrayList<>();
                        try {
                            if (userFilter.getTxtBrands().contains(",")) {
                                selectedItemList = Arrays.asList(userFilter.getTxtBrands().split(","));
                            } else {
                                selectedItemList.add(userFilter.getTxtBrands());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        for (String selItem : selectedItemList) {
                            dbHelper.updateUserSearch(Integer.parseInt(selItem.replace("\"", "").trim()), Utils.getAuthToken(this), Utils.getImeiNumber(this), Utils.GetTokenIDFromGCMPreferences(this), Constant.DbHelperSearchTypes.BRANDS);

                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            mCustomProgressDialog.dismiss();
            startLimit = startLimit - 10;
            endLimit = endLimit - 10;
        }

        // Posts the filter body to the offer-list endpoint and expects a JSON array in return. The
        // error listener below handles replies that cannot be read as an array.
        JsonArrayRequestHelper jsonObjReq = new JsonArrayRequestHelper(Request.Method.POST,
                WSConfig.OFFER_LIST, objJsonUserFilter,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());

                        if (response.equals("\"INVALID_TOKEN\"")) {
                            mCustomProgressDialog.dismiss();
                            mAlertDialogManager
                                    .showAlertDialogSession(
                                            OfferListActivity.this,
                                            getString(R.string.app_name),
                                            getString(R.string.invalid_token_message),
                                            true);
                        } else {
                            // The parsed page is kept in OffersList before any of the checks below
                            // use it.
                            OffersList = OffersListJsonParser
                                    .parseOfferListResponse(response,
                                            OfferListActivity.this);
                            if (mCustomProgressDialog.isShowing())
                                mCustomProgressDialog.dismiss();
                            /*
                             * If offers list is empty and it is nearby offers
							 * than show alert : no near by offers according to
							 * your range
							 */
                            if (isNearby
                                    && isFirstTimeLoad
                                    && (OffersList.isEmpty() || OffersList == null)) {
                                mAlertDialogManager
                                        .showAlertDialog(
                                                OfferListActivity.this,
                                                getResources().getString(
                                                        R.string.app_name),
                                                getResources()
                                                        .getString(
                                                                R.string.near_by_no_deals),
                                                false,
                                                new NeutralConfirmationInterface() {
                                                    @Override
                                                    public void NeutralMethod(
                                                            DialogInterface dialog,
                                                            int id) {
                                                        finish();
                                                    }
                                                },
                                                getResources().getString(
                                                        R.string.ok)
                                        );

                                sortFilterLinearLayout.setVisibility(View.GONE);
                            }

                            // Toast for no more offers
                            if (OffersList.isEmpty() || OffersList == null) {
                                if (isFirstTimeLoad) {
                                    startLimit = startLimit - 10;
                                    endLimit = endLimit - 10;
                                    LoadMore = false;

                                    Toast toast = Toast.makeText(getApplicationContext(),
                                            getResources().getString(
                                                    R.string.no_more_offers_filter),
                                            Toast.LENGTH_LONG);
                                    toast.getView().setBackgroundResource(
                                            R.drawable.toast_rounded_corner);
                                    toast.show();
                                } else {
                                    startLimit = startLimit - 10;
                                    endLimit = endLimit - 10;
                                    LoadMore = false;
                                    Toast toast = Toast
                                            .makeText(
                                                    getApplicationContext(),
                                                    getResources()
                                                            .getString(
                                                                    R.string.no_more_offers),
                                                    Toast.LENGTH_LONG
                                            );
                                    toast.getView()
                                            .setBackgroundResource(
                                                    R.drawable.toast_rounded_corner
                                            );
                                    toast.show();
                                }
                            } else {

                                // Read before the adapter is replaced, because binding a new
                                // adapter returns a ListView to the top.
                                int position = mOffersListView
                                        .getLastVisiblePosition();
                               /*
                                     * Display according to user preferences
									 * selection
									 */
                                if (FirstLoad) {
                                    AllOfferList.clear();
                                    AllOfferList.addAll(OffersList);
                                    nNewOfferAdapter = new NewOffersAdapter(
                                            OfferListActivity.this,
                                            AllOfferList
                                    );
                                    mOffersListView
                                            .setAdapter(nNewOfferAdapter);
                                } else {
                                    AllOfferList.addAll(OffersList);
                                    nNewOfferAdapter = new NewOffersAdapter(
                                            OfferListActivity.this,
                                            AllOfferList
                                    );
                                    mOffersListView
                                            .setAdapter(nNewOfferAdapter);
                                }
								/*
								 * set position of scrollbar if load more
								 * functionality is used
								 */
                                if (LoadMoreStatus)
                                    mOffersListView.setSelectionFromTop(
                                            position, 0);
                            }

                            // For launches from a notification, merchant names are joined with
                            // commas and the last one gets a period, so ["A","B"] becomes "A,B.".
                            // The result is tracked as a Push Notification event.
                            if (!OffersList.isEmpty() && OffersList != null && isFromNotification) {
                                String offerTrackString = "";
                                for (int i = 0; i < OffersList.size(); i++) {
                                    if (i == OffersList.size() - 1) {
                                        offerTrackString += OffersList.get(i).getMerchantName() + ".";
                                    } else {
                                        offerTrackString += OffersList.get(i).getMerchantName() + ",";
                                    }
                                }
                                GlobalClass.getInstance().trackEvent(offerTrackString, "Push Notification", "");
                            }
                            // Cleared only after a response has been processed, so the first-load
                            // checks above apply to the first reply alone.
                            isFirstTimeLoad = false;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());

                mCustomProgressDialog.dismiss();
                // A failed request moves the window back one page, so the next scroll asks for the
                // same page again.
                startLimit = startLimit - 10;
                endLimit = endLimit - 10;
                // The quoted "INVALID_TOKEN" is no JSON array, so it arrives here as a parse error.
                if (error.networkResponse != null
                        && new String(error.networkResponse.data).equals("\"INVALID_TOKEN\"")) {
                    mAlertDialogManager.showAlertDialogSession(OfferListActivity.this,
                            getString(R.string.app_name),
                            getString(R.string.invalid_token_message),
                            true);
                    return;
                }
                // Any other failure shows a general error alert, and the current list stays as it
                // is.
                mAlertDialogManager.showAlertDialog(OfferListActivity.this,
                        getResources().getString(R.string.error_title),
                        getResources().getString(R.string.error_message),
                        false
                );
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Declares the body as UTF-8 JSON.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    @Override
    public void onClick(View v) {

        // Routes taps from the back icon, search button, filter and sort bars, and floating button
        // that bindViews registered.
        switch (v.getId()) {
            case R.id.navigation_drawer_icon:
                onBackPressed();
                break;
            case R.id.search_menu_image_button:
                Intent searchIntent = new Intent(getApplicationContext(), SearchActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.filter_linear_layout:
                // Opens the filter screen. Its extras are built from the stored filter table.
                Intent intent = new Intent(OfferListActivity.this,
                        FilterOffersActivity.class);
                DbHelper dbHelper = new DbHelper(OfferListActivity.this);
                List<UserFilter> lstUserFilter = new ArrayList<UserFilter>();
                lstUserFilter = dbHelper.selectFilter();

                // These extras always send IsNearBy as 0 and fromMap as an empty string.
                intent.putExtra("IsNearBy",0);
                intent.putExtra("fromMap","");
                // only the first stored filter decides whether the range filter is shown
                Iterator<UserFilter> iterator = lstUserFilter.iterator();
                if (iterator.hasNext()) {
                    UserFilter userFilter = iterator.next();
                    if (userFilter.getEndRange()>0 || userFilter.getStartRange()>0){
                        intent.putExtra("fromNearBy","NearBy");
                    }
                }
                startActivity(intent);
                break;
            case R.id.sort_linear_layout:
                // A new dialog is built on every tap; it reads sortSelectedStatus to show the
                // current choice.
                SortDialog sortDialog = new SortDialog(OfferListActivity.this);
                sortDialog.show();
                break;
            case R.id.menuFloatingButton: {
                // The dialog is built once and kept in objDialog for later taps.
                if (objDialog == null)
                    objDialog = new DialogNearByOffers(this);
                objDialog.setCancelable(true);
                objDialog.show();
            }
            break;
        }
    }

    @Override
    public void offerAvailedCallBack(String offerNameString, int position, String arrayName) {
        // position indexes AllOfferList. Each case checks that the index is below the list size,
        // so an out-of-range position changes nothing.
        switch (offerNameString) {
            case "Availed":
                System.out.println("Offer list " + OffersList);
                System.out.println("All offers " + AllOfferList);

                if (AllOfferList.size() > position && AllOfferList.size() != 0)
                    AllOfferList.get(position).setFavouriteCount(Integer.valueOf(AllOfferList.get(position).getFavouriteCount()) + 1);
                break;
            case "Review":
                // Increases the row's review status by one.
                if (AllOfferList.size() > position && AllOfferList.size() != 0)
                    AllOfferList.get(position).setIntOfferReviewStatus(AllOfferList.get(position).getIntOfferReviewStatus() + 1);
                break;
            case "Favourite": {

                if (AllOfferList.size() > position && AllOfferList.size() != 0) {

                    // Keeps intMyFavourite in step with favoriteStatus: 1 when the row is a
                    // favourite, 0 when it is not. The row is then stored in GlobalClass.
                    if (!AllOfferList.get(position).isFavoriteStatus()) {
                        AllOfferList.get(position).setFavoriteStatus(false);
                        AllOfferList.get(position).setIntMyFavourite(0);
                        System.out.println("in remove");
                    }else{
                        AllOfferList.get(position).setFavoriteStatus(true);
                        AllOfferList.get(position).setIntMyFavourite(1);
                        System.out.println("in add");
                    }
                    GlobalClass.getInstance().setRowItem(AllOfferList.get(position));
                }
                // On the favourites screen, the list is reloaded from the server after the toggle.
                Intent intent = getIntent();
                if (intent != null) {
                    boolean isFromFavouriteOffers = intent.getBooleanExtra("Favourite", false);
                    if (isFromFavouriteOffers) {
                        callWebServiceForFavouriteOffers();
                    }
                }
                }
                break;
        }
    }

    /**
     * Dialog for showing list of different sorts a user may apply on offers list
     */
    public class SortDialog extends Dialog {
        /**
         * Context the dialog was built with; the submit handler opens a DbHelper on it.
         */
        private Context mContext;
        private RadioGroup radSortBtnGroup;
        private RadioButton radNewOffers;
        private RadioButton radMostAvailed;
        private RadioButton radAtoZ;
        private RadioButton radOfferExpireSoon;
        private Button buttonSubmit;
        private ImageButton imgClosePopup;
        /**
         * Id of the checked radio button, read when Submit is tapped; -1 when none is checked.
         */
        int selectedId = 0;
        /**
         * Result of the last UpdateUserFilter call. The list is refetched and the dialog closed
         * only when it is true.
         */
        boolean status;

        public SortDialog(Context context) {
            super(context);
            this.mContext = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, because Android rejects window features requested
            // after content has been set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_sortby);
            // Set after the content is in place, so the dialog fills the screen width and is only
            // as tall as its content.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            bindViews();
        }

        /**
         * to find View ids
         */
        public void bindViews() {
            radSortBtnGroup = (RadioGroup) findViewById(R.id.radioGroup);
            buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
            imgClosePopup = (ImageButton) findViewById(R.id.btnCancel);
            radNewOffers = (RadioButton) findViewById(R.id.radNewOffers);
            radMostAvailed = (RadioButton) findViewById(R.id.radMostAvailed);
            radAtoZ = (RadioButton) findViewById(R.id.radAtoZ);
            radOfferExpireSoon = (RadioButton) findViewById(R.id.radOfferExpireSoon);

            // Restores the previous choice. Any nonzero value other than 1 to 3 checks the
            // expire-soon button.
            if (sortSelectedStatus != 0) {
                if (sortSelectedStatus == 1)
                    radNewOffers.setChecked(true);
                else if (sortSelectedStatus == 2)
                    radMostAvailed.setChecked(true);
                else if (sortSelectedStatus == 3)
                    radAtoZ.setChecked(true);
                else
                    radOfferExpireSoon.setChecked(true);
            }
            imgClosePopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
            buttonSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replaces the activity's shared dbHelper field with a helper built on the
                    // dialog's context.
                    dbHelper = new DbHelper(mContext);
                    selectedId = radSortBtnGroup.getCheckedRadioButtonId();
                    // RadioGroup returns -1 when no button is checked. The dialog then stays open
                    // and shows a centred toast.
                    if (selectedId == -1) {
                        Toast toast = Toast.makeText(SortDialog.this.getContext(), R.string.validate_sort_radio_button, Toast.LENGTH_SHORT);
                        toast.getView().setBackgroundResource(
                                R.drawable.toast_rounded_corner);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                        toast.show();
                    } else {

                        // A new sort restarts paging at 1..10 and re-enables load-more before the
                        // first page is fetched.
                        startLimit = 1;
                        endLimit = 10;
                        LoadMore = true;

                        // Each button stores its own intSortField value: new offers 2, most
                        // availed 1, A to Z 3, expire soon 4. sortSelectedStatus instead numbers
                        // the buttons 1 to 4 in on-screen order.
                        switch (selectedId) {
                            case R.id.radNewOffers:
                                // The sort field is written before the request because
                                // callOfferListWebService reads it back from the stored filter. If
                                // the update fails, the dialog stays open.
                                status = dbHelper.UpdateUserFilter("intSortField", "2");
                                if (status) {
                                    callOfferListWebService(false, true);
                                    sortSelectedStatus = 1;
                                    cancel();
                                }
                                break;
                            case R.id.radMostAvailed:
                                status = dbHelper.UpdateUserFilter("intSortField", "1");
                                if (status) {
                                    callOfferListWebService(false, true);
                                    sortSelectedStatus = 2;
                                    cancel();
                                }
                                break;
                            case R.id.radAtoZ:
                                status = dbHelper.UpdateUserFilter("intSortField", "3");
                                if (status) {
                                    callOfferListWebService(false, true);
                                    sortSelectedStatus = 3;
                                    cancel();
                                }
                                break;
                            case R.id.radOfferExpireSoon:
                                status = dbHelper.UpdateUserFilter("intSortField", "4");
                                if (status) {
                                    callOfferListWebService(false, true);
                                    sortSelectedStatus = 4;
                                    cancel();
                                }
                                break;
                            // Any other checked id clears the sort field to 0 and resets
                            // sortSelectedStatus.
                            default:
                                status = dbHelper.UpdateUserFilter("intSortField", "0");
                                if (status) {
                                    callOfferListWebService(false, true);
                                    sortSelectedStatus = 0;
                                    cancel();
                                }
                                break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // In both branches, a row held by GlobalClass that has offer details replaces the entry at
        // GlobalClass's current position, and a fresh adapter is bound. List.set throws if that
        // position is not below the list size; only emptiness is checked here.
        if (globalClass.isNewOffersSelected()) {
            if (globalClass.getRowItem().getOfferDetail() != null) {
                if (!AllOfferList.isEmpty()) {
                    AllOfferList.set(globalClass.getCurrentPosition(), globalClass.getRowItem());
                    nNewOfferAdapter = new NewOffersAdapter(this, AllOfferList);
                    mOffersListView.setAdapter(nNewOfferAdapter);
                    nNewOfferAdapter.notifyDataSetChanged();
                }
            }
        } else {
            if (globalClass.getRowItem().getOfferDetail() != null) {
                if (!AllOfferList.isEmpty()) {
                    AllOfferList.set(globalClass.getCurrentPosition(), globalClass.getRowItem());
                    nNewOfferAdapter = new NewOffersAdapter(this, AllOfferList);
                    mOffersListView.setAdapter(nNewOfferAdapter);
                    nNewOfferAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper held in the field, if one was ever created.
        if (dbHelper != null)
            dbHelper.close();
    }

    /**
     * hide toolbar and filter bar
     */
    private void hideViews() {
        // Slides the toolbar and the filter panel up by the toolbar's height, easing in as they
        // go.
        mToolbar.animate().translationY(-mToolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
        mFilterLinearLayout.animate().translationY(-mToolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
    }

    /**
     * show toolbar again
     */
    private void showViews() {
        // Brings back only the toolbar; the filter panel keeps the offset set by hideViews.
        mToolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A launch from a notification may have no screen behind it, so back starts HomeActivity
        // in a cleared new task instead.
        if (isFromNotification) {
            Intent intentBack = new Intent(this, HomeActivity.class);
            intentBack.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intentBack);

        }
        finish();
    }

    private void callWebServiceForFavouriteOffers() {
        dbHelper = new DbHelper(this);
        // Plain GET request with the auth token appended as the last path segment. The reply is
        // parsed here rather than by a JSON request class.
        StringRequest stringRequest = new StringRequest(WSConfig.GET_FAVOURAITE_OFFERS + "/" + Utils.getAuthToken(this),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Only the exact text "[]" counts as an empty reply. Any other text is
                            // parsed, and malformed JSON is caught below, leaving the screen
                            // unchanged.
                            if (!response.equals("[]")) {
                                ArrayList<RowItem> OffersList = OffersListJsonParser
                                        .parseOfferListResponse(new JSONArray(response),
                                                OfferListActivity.this);

                                // The favourites always replace whatever list was shown before.
                                AllOfferList.clear();

                                AllOfferList.addAll(OffersList);
                                nNewOfferAdapter = new NewOffersAdapter(
                                        OfferListActivity.this,
                                        AllOfferList
                                );
                                mOffersListView
                                        .setAdapter(nNewOfferAdapter);
                                // Removing the scroll listener stops paging, so scrolling the
                                // favourites never triggers an offer-list request.
                                mOffersListView.setOnScrollListener(null);
                                // Same click handling as in onCreate, registered again over the
                                // new rows.
                                mOffersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                                            int arrayPosition, long id) {
                                        GlobalClass.getInstance().trackEvent(AllOfferList.get(arrayPosition).getMerchantName(), "Offer List", AllOfferList.get(arrayPosition).getVcrOfferName());
                                        Intent intent = new Intent(OfferListActivity.this, DetailActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("RowItem", AllOfferList);
                                        bundle.putInt("MaxPosition", AllOfferList.size());
                                        bundle.putInt("CurrentPosition", arrayPosition);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        saveUserSearchHistoryLocal(AllOfferList.get(arrayPosition));
                                    }
                                });

                            } else {
                                // An empty favourites reply hides the list and shows a short
                                // toast.
                                mOffersListView.setVisibility(View.INVISIBLE);
                                Toast.makeText(OfferListActivity.this, "No favourite offers", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            // Failures are ignored, so the list keeps whatever it showed before.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        // Queued under the same tag as the offer-list request.
        GlobalClass.getInstance().addToRequestQueue(stringRequest, tag_json_obj);
    }
}
