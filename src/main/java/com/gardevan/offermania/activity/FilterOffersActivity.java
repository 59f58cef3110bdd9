/*
 * Drives a filter screen with three tabs (location, categories, brands) whose selections are kept
 * in the first row of the stored user filter table. On create it reads the stored comma-separated
 * selections to set each tab's count badge. It then posts the current selections to the filter
 * settings web service and hands the JSON reply to FilterSettingsParser along with the application
 * object. The string tag passed with each request decides which tab fragment is placed in the
 * frame once the reply is parsed. Tapping a tab may query the service again before swapping
 * fragments, and reset clears the stored selections and queries again. Apply either returns a
 * result to a map caller or opens the offer list. The "fromMap" and "fromNearBy" intent extras,
 * read in bindViews, hide the location tab and change which tag and selections the calls send.
 * Fragments report counts back through selectionCount.
 */
package com.gardevan.offermania.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.gardevan.offermania.R;
import com.gardevan.offermania.database.DbHelper;
import com.gardevan.offermania.fragment.BrandFilterFragment;
import com.gardevan.offermania.fragment.CategoriesFilterFragment;
import com.gardevan.offermania.fragment.LocationFilterFragment;
import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.helper.JsonArrayRequestHelper;
import com.gardevan.offermania.interfaces.ConfirmationInterfaces;
import com.gardevan.offermania.interfaces.FilterCountCallbackInterface;
import com.gardevan.offermania.interfaces.FilterLocationCallBack;
import com.gardevan.offermania.model.UserFilter;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.parser.FilterSettingsParser;
import com.gardevan.offermania.utils.Utils;
import com.gardevan.offermania.widgets.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
public class FilterOffersActivity extends BaseActivity implements View.OnClickListener, FilterCountCallbackInterface{

    private static final String TAG = FilterOffersActivity.class.getSimpleName();
    private LinearLayout mCategoriesLinearLayout;
    private LinearLayout mBrandsLinearLayout;
    private LinearLayout mLocationLinearLayout;
    private TextView mLocationCountTextView;
    private TextView mCategoriesCountTextView;
    private TextView mBrandsCountTextView;
    private FilterLocationCallBack mFilterLocationCallBack;

    private ImageView brandsImageView, locationImageView, categoriesImageView;

    TextView applyTextView;
    TextView resetTextView;
    private CustomProgressDialog mCustomProgressDialog;
    AlertDialogManager alertDialogManager;
    private String mErrorTitle;
    private String mErrorMessage;
    GlobalClass globalVariable;
    private DbHelper dbHelper;

    /**
     * Filled from the stored filter row in onCreate. Only their sizes are used, to set the count
     * badges.
     */
    List<String> selectedCategories, selectedBrands, selectedLocations;
    /**
     * Tab fragments are created the first time their tab is tapped. Each service reply puts a
     * fresh instance in the field, so a tab tap shows whichever instance the last reply or tap
     * left.
     */
    Fragment locationFilterFragment = null, categoriesFilterFragment = null, brandFilterFragment = null,
    bankFilterFragment = null;
    FragmentManager fragmentManager;
    List<UserFilter> userFilters = null;
    /**
     * Launch-source strings taken from intent extras. bindViews sets them to "" before reading the
     * extras, so the later equals calls never see null.
     */
    String isFromNearBy, isFromMap;

    String selectedCityNameFromLocation;
    /**
     * The "IsNearBy" int extra, defaulting to 0. It is sent as IsNearBy in every filter service
     * request body.
     */
    int intNearBy;
    /**
     * 1/0 flags that mirror whether isFromNearBy and isFromMap matched their launch values.
     */
    int _isFromNearBy = 0, _isFromMap = 0;
    private Activity homeActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_settings);

        alertDialogManager = new AlertDialogManager();
        bindViews();
        // The application context is the GlobalClass app object. Its isFilterChanged flag decides
        // whether the categories tab queries the service again.
        globalVariable = (GlobalClass) getApplicationContext();

        // initializing db helper.
        dbHelper = new DbHelper(getApplicationContext());
        // The tabs and the reset read and write the first stored filter row, so an empty table
        // gets the default one, as the map screen gives it.
        if (dbHelper.selectFilter().size() == 0) {
            dbHelper.InsertUserFilter("0", "0", "0", "0", 0, 0, 0, 0, "0", 0, 0.0, 0.0, "0", 0, 0);
        }

        selectedCategories = new ArrayList<>();
        selectedBrands = new ArrayList<>();
        selectedLocations = new ArrayList<>();

        // With no network the whole load is skipped. The badges stay hidden, no fragment is shown,
        // and only an alert with empty callbacks appears.
        if (Utils.isNetworkAvailable(getApplicationContext())) {

            // Each field is read in its own try, so a failure on one (for example a field stored
            // as null) only prints the error; the other two still load, and that field's badge
            // keeps its hidden default.
            try {
                // A stored value of "0" means nothing is selected. A value with commas is a list:
                // for example "3,7,12" splits into three entries, giving a badge of 3. A single id
                // such as "5" is added alone for a count of 1. A value of "0" leaves the list
                // empty and the badge hidden.
                if (dbHelper.selectFilter().get(0).getTxtProductCategory().contains(",")) {
                    selectedCategories = Arrays.asList(dbHelper.selectFilter().get(0).getTxtProductCategory().split(","));
                } else if (!dbHelper.selectFilter().get(0).getTxtProductCategory().equals("0"))
                    selectedCategories.add(dbHelper.selectFilter().get(0).getTxtProductCategory());

                // This is the same method the fragments call through FilterCountCallbackInterface.
                // Here it is called directly to set the starting badges.
                selectionCount("filterSelectedCategories",selectedCategories.size());
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                if (dbHelper.selectFilter().get(0).getTxtBrands().contains(",")) {
                    selectedBrands  = Arrays.asList(dbHelper.selectFilter().get(0).getTxtBrands().split(","));
                } else if (!dbHelper.selectFilter().get(0).getTxtBrands().equals("0"))
                    selectedBrands.add(dbHelper.selectFilter().get(0).getTxtBrands());

                selectionCount("filterSelectedBrands",selectedBrands.size());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (dbHelper.selectFilter().get(0).getLocation().contains(",")) {
                    selectedLocations  = Arrays.asList(dbHelper.selectFilter().get(0).getLocation().split(","));
                } else if (!dbHelper.selectFilter().get(0).getLocation().equals("0"))
                    selectedLocations.add(dbHelper.selectFilter().get(0).getLocation());

                selectionCount("filterSelectedLocations",selectedLocations.size());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When opened from the map or from nearby, the stored selections are sent under the
            // filterSelectedLocations tag, so the reply opens the categories fragment while the
            // location tab is hidden. Any other launch sends "0" for every selection under
            // resetFilterOptions, whatever is stored, so the reply opens the location fragment.
            if(isFromMap.equals("fromMap")){
                if(dbHelper.selectFilter().size() > 0 ){
                    callFilterSelectionsService("filterSelectedLocations", dbHelper.selectFilter().get(0).getLocation(),
                            dbHelper.selectFilter().get(0).getTxtProductCategory(), dbHelper.selectFilter().get(0).getTxtBrands(), dbHelper.selectFilter().get(0).getTxtPaymentOption());
                }else {
                    callFilterSelectionsService("filterSelectedLocations", "0", "0", "0", "0");
                }
            }else if (isFromNearBy.equals("NearBy")){
                if(dbHelper.selectFilter().size() > 0 ){
                    callFilterSelectionsService("filterSelectedLocations", dbHelper.selectFilter().get(0).getLocation(),
                            dbHelper.selectFilter().get(0).getTxtProductCategory(),
                            dbHelper.selectFilter().get(0).getTxtBrands(), dbHelper.selectFilter().get(0).getTxtPaymentOption());
                }else {
                    callFilterSelectionsService("filterSelectedLocations", "0", "0", "0", "0");
                }
            }else{
                callFilterSelectionsService("resetFilterOptions", "0", "0", "0", "0");
            }
        } else {
            mErrorMessage = getResources().getString(R.string.network_not_available_msg);
            mErrorTitle = getResources().getString(R.string.network_not_available_title);
            alertDialogManager.showAlertDialog(this, mErrorTitle, mErrorMessage, false, new ConfirmationInterfaces() {
                @Override
                public void PositiveMethod(DialogInterface dialog, int id) {
                }

                @Override
                public void NegativeMethod(DialogInterface dialog, int id) {
                }
            });
        }
    }
    /**
     * Reads the launch extras and binds the views and listeners. It must run before onCreate's
     * network branch, because that branch compares isFromMap and isFromNearBy, and the badges'
     * hidden default is set here.
     */
    private void bindViews() {
        _isFromNearBy = 0;
        _isFromMap = 0;
        mLocationLinearLayout = (LinearLayout) findViewById(R.id.locations_linear_layout);
        mLocationLinearLayout.setOnClickListener(this);
        isFromNearBy = "";
        isFromMap = "";

        if(getIntent().getStringExtra("fromNearBy") != null){
            isFromNearBy = getIntent().getStringExtra("fromNearBy");
        }

        if(getIntent().getStringExtra("fromMap") != null){
            isFromMap = getIntent().getStringExtra("fromMap");
        }
        selectedCityNameFromLocation = getIntent().getStringExtra("cityName");

        // Either launch source hides the whole location tab. The else branches only register the
        // same click listener that was already set above.
        if(isFromMap != null && isFromMap.equals("fromMap")){
            mLocationLinearLayout.setVisibility(View.GONE);
            _isFromMap = 1;
        }else{
            mLocationLinearLayout.setOnClickListener(this);
            _isFromMap = 0;
        }

        if(isFromNearBy != null && isFromNearBy.equals("NearBy")){
            mLocationLinearLayout.setVisibility(View.GONE);
            _isFromNearBy = 1;
        }else{
            mLocationLinearLayout.setOnClickListener(this);
            _isFromNearBy = 0;
        }

        intNearBy = getIntent().getIntExtra("IsNearBy",0);

        mCategoriesLinearLayout = (LinearLayout) findViewById(R.id.categories_linear_layout);
        mCategoriesLinearLayout.setOnClickListener(this);

        mBrandsLinearLayout = (LinearLayout) findViewById(R.id.brands_linear_layout);
        mBrandsLinearLayout.setOnClickListener(this);

        mLocationCountTextView = (TextView) findViewById(R.id.location_count_text_view);
        mCategoriesCountTextView = (TextView) findViewById(R.id.categories_count_text_view);
        mBrandsCountTextView = (TextView) findViewById(R.id.brands_count_text_view);

        // All badges start invisible. selectionCount shows only those with at least one selection.
        mLocationCountTextView.setVisibility(View.INVISIBLE);
        mCategoriesCountTextView.setVisibility(View.INVISIBLE);
        mBrandsCountTextView.setVisibility(View.INVISIBLE);

        locationImageView = (ImageView) findViewById(R.id.location_filter_button);
        brandsImageView = (ImageView) findViewById(R.id.brands_filter_button);
        categoriesImageView = (ImageView)findViewById(R.id.categories_filter_button);

        //set toolbar as action bar
        Toolbar tb = (Toolbar) findViewById(R.id.filter_toolbar);
        setSupportActionBar(tb);

        // Initialize the textviews for apply and reset buttons
        resetTextView = (TextView) findViewById(R.id.reset_text_view);
        resetTextView.setOnClickListener(this);

        applyTextView = (TextView) findViewById(R.id.apply_text_view);
        applyTextView.setOnClickListener(this);

        // Progress dialog
        mCustomProgressDialog = new CustomProgressDialog(this);

        // The support fragment manager used for every tab swap into R.id.filter_frame.
        fragmentManager = getSupportFragmentManager();

        // The navigation icon only closes this screen (see onClick).
        ImageView navigationDrawerImageView = (ImageView) findViewById(R.id.navigation_drawer_icon);
        navigationDrawerImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.apply_text_view:
                // When opened from the map, apply returns RESULT_OK with the fromMap flag and the
                // original cityName extra, then finishes. Otherwise it opens the offer list
                // without finishing here.
                if(isFromMap.equals("fromMap")){
                    Intent dataIntent = new Intent();
                    dataIntent.putExtra("fromMap", "fromMap");
                    dataIntent.putExtra("cityName", getIntent().getStringExtra("cityName"));
                    setResult(Activity.RESULT_OK, dataIntent);
                    finish();
                }else {
                    callOfferList();

                }
                break;
            case R.id.reset_text_view:
                resetAllFileds();
                break;
            case R.id.locations_linear_layout:
                // The location tab only swaps in its fragment, creating it on first use. It makes
                // no service call.
                setActiveFilterItem(mLocationLinearLayout);
                if(locationFilterFragment == null) {
                    locationFilterFragment = new LocationFilterFragment();
                    fragmentManager.beginTransaction().replace(R.id.filter_frame, locationFilterFragment).commit();
                }else{
                    fragmentManager.beginTransaction().replace(R.id.filter_frame, locationFilterFragment).commit();
                }

                break;
            case R.id.categories_linear_layout:
                setActiveFilterItem(mCategoriesLinearLayout);
                // The categories tab queries again only when the app object reports a changed
                // filter. The existing or new fragment is shown at once below. When the reply
                // (tagged filterSelectedLocations) arrives, a new categories fragment replaces it.
                if (globalVariable.isFilterChanged())
                callFilterSelectionsService("filterSelectedLocations", dbHelper.selectFilter().get(0).getLocation(),
                    dbHelper.selectFilter().get(0).getTxtProductCategory(), dbHelper.selectFilter().get(0).getTxtBrands(), dbHelper.selectFilter().get(0).getTxtPaymentOption());
                if(categoriesFilterFragment == null){
                    categoriesFilterFragment = new CategoriesFilterFragment();
                    fragmentManager.beginTransaction().replace(R.id.filter_frame, categoriesFilterFragment).commit();
                }else {
                    fragmentManager.beginTransaction().replace(R.id.filter_frame, categoriesFilterFragment).commit();
                }
                break;
            case R.id.brands_linear_layout:
                setActiveFilterItem(mBrandsLinearLayout);
                // The brands tab always queries again under filterSelectedCategories, whose reply
                // puts a fresh brands fragment in the frame. The replace below shows a fragment
                // right away in the meantime.
                callFilterSelectionsService("filterSelectedCategories",dbHelper.selectFilter().get(0).getLocation(),
                        dbHelper.selectFilter().get(0).getTxtProductCategory(), dbHelper.selectFilter().get(0).getTxtBrands(), dbHelper.selectFilter().get(0).getTxtPaymentOption());
                if(brandFilterFragment == null) {
                    brandFilterFragment = new BrandFilterFragment();
                }
                fragmentManager.beginTransaction().replace(R.id.filter_frame, brandFilterFragment).commit();
                break;

            case R.id.navigation_drawer_icon:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the progress dialog and builds a JSON body from the given selection strings (such as
     * "3,7" or "0"), the auth token, the employer id and intNearBy. It POSTs the body to
     * FILTER_SETTINGS as a JSON-array request on the app's shared queue. filterSelections is never
     * sent; the reply handler uses it only to choose the fragment.
     */
    private void callFilterSelectionsService(final String filterSelections, String locationSelections, String categorySelections, String brandSelection, String paymentOptionsSelection) {
        mCustomProgressDialog.show();
        System.out.println("selected locations "+ locationSelections);
        System.out.println("selected categories "+ categorySelections);
        System.out.println("selected brands " +brandSelection);
        System.out.println("selected payment options " +paymentOptionsSelection);
        String tag_json_obj = "json_obj_req";

        JSONObject jsonObject = new JSONObject();

        // If a put fails, the error is only logged and the request still goes out with the fields
        // already added.
        try{
            jsonObject.put("Location", locationSelections);
            jsonObject.put("Brands", brandSelection);
            jsonObject.put("ProductCategory", categorySelections);
            jsonObject.put("BankCardId", paymentOptionsSelection);
            jsonObject.put("authToken", Utils.getAuthToken(this));
            jsonObject.put("intCorporateId", Utils.getEmployerId(this));
            jsonObject.put("IsNearBy", intNearBy);
        }catch(Exception e){
            Log.d("filter settings",e.getLocalizedMessage());
        }

        JsonArrayRequestHelper jsonObjReq = new JsonArrayRequestHelper (Request.Method.POST,
                WSConfig.FILTER_SETTINGS, jsonObject,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        try {
                            System.out.println("offer filter json " + response.toString());
                            GlobalClass globalVariable = (GlobalClass)getApplicationContext();
                            // Parsing runs before the fragment swap, so the new fragment is built
                            // after the parser has received the reply, the activity and the app
                            // object.
                            FilterSettingsParser.parseOfferFilterResponse(response, FilterOffersActivity.this,globalVariable);
                            // Tag to fragment: resetFilterOptions opens location,
                            // filterSelectedLocations opens categories, and filterSelectedBrands
                            // or filterSelectedCategories opens brands. Each branch stores a fresh
                            // fragment in its field. Any other tag changes nothing.
                            if("resetFilterOptions".equals(filterSelections)) {
                                locationFilterFragment = new LocationFilterFragment();
                                fragmentManager.beginTransaction().replace(R.id.filter_frame, locationFilterFragment).commit();
                            } else if ("filterSelectedLocations".equals(filterSelections)) {
                                categoriesFilterFragment = new CategoriesFilterFragment();
                                fragmentManager.beginTransaction().replace(R.id.filter_frame, categoriesFilterFragment).commit();
                            } else if ("filterSelectedBrands".equals(filterSelections)) {
                                brandFilterFragment = new BrandFilterFragment();
                                fragmentManager.beginTransaction().replace(R.id.filter_frame, brandFilterFragment).commit();
                            } else if ("filterSelectedCategories".equals(filterSelections)) {
                                brandFilterFragment = new BrandFilterFragment();
                                fragmentManager.beginTransaction().replace(R.id.filter_frame, brandFilterFragment).commit();
                            }

                        } catch (Exception je) {
                            je.printStackTrace();
                        }
                        mCustomProgressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                mCustomProgressDialog.dismiss();
                alertDialogManager.showAlertDialog(FilterOffersActivity.this, getResources().getString(R.string.error_title), getResources().getString(R.string.error_message), false, new ConfirmationInterfaces() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                    }

                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {
                    }
                });
            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // This content-type header is the one the request adds; the auth token travels in
                // the JSON body instead.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };


        // Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    /**
     * Hides every badge and highlights the location tab before touching the stored filter. With no
     * network the stored selections stay unchanged, even though the badges were already hidden.
     */
    private void resetAllFileds() {
        mBrandsCountTextView.setVisibility(View.INVISIBLE);
        mCategoriesCountTextView.setVisibility(View.INVISIBLE);
        mLocationCountTextView.setVisibility(View.INVISIBLE);
        // Re-initialize location tab and apply the UI changes.
        setActiveFilterItem(mLocationLinearLayout);
        if (Utils.isNetworkAvailable(getApplicationContext())){
            // From the map, only the payment, category and brand columns are zeroed, so the stored
            // location remains and the reply opens categories. Nearby does a full resetUserFilter
            // under the same tag. Any other launch does a full reset under resetFilterOptions,
            // which opens the location fragment.
            if(isFromMap.equals("fromMap")){
                dbHelper.UpdateUserFilter("txtPaymentOptions", "0");
                dbHelper.UpdateUserFilter("txtProductCategory", "0");
                dbHelper.UpdateUserFilter("txtBrands", "0");
                callFilterSelectionsService("filterSelectedLocations", dbHelper.selectFilter().get(0).getLocation(),
                        dbHelper.selectFilter().get(0).getTxtProductCategory(), dbHelper.selectFilter().get(0).getTxtBrands(), dbHelper.selectFilter().get(0).getTxtPaymentOption());
            }else if (isFromNearBy.equals("NearBy")){
                dbHelper.resetUserFilter();
                callFilterSelectionsService("filterSelectedLocations", dbHelper.selectFilter().get(0).getLocation(),
                        dbHelper.selectFilter().get(0).getTxtProductCategory(), dbHelper.selectFilter().get(0).getTxtBrands(), dbHelper.selectFilter().get(0).getTxtPaymentOption());
            }else{
                dbHelper.resetUserFilter();
                callFilterSelectionsService("resetFilterOptions", dbHelper.selectFilter().get(0).getLocation(), dbHelper.selectFilter().get(0).getTxtProductCategory(),
                        dbHelper.selectFilter().get(0).getTxtBrands(), dbHelper.selectFilter().get(0).getTxtPaymentOption());
            }
        } else {
            mErrorMessage = getResources().getString(R.string.network_not_available_msg);
            mErrorTitle = getResources().getString(R.string.network_not_available_title);
            alertDialogManager.showAlertDialog(this, mErrorTitle, mErrorMessage, false, new ConfirmationInterfaces() {
                @Override
                public void PositiveMethod(DialogInterface dialog, int id) {
                }

                @Override
                public void NegativeMethod(DialogInterface dialog, int id) {
                }
            });
        }
    }


    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an OfferListActivity already in the task is brought forward
     * and the activities above it, this one included, are closed. If none exists, a new one starts
     * above this screen.
     */
    private void callOfferList() {
        Intent offerListIntent = new Intent(getApplicationContext(), OfferListActivity.class);
        offerListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(offerListIntent);
    }

    /**
     * Resets all three tab icons, then sets the icon of the given tab layout, compared by view
     * identity. Any other view gets only the reset.
     */
    private void setActiveFilterItem(View v){
        resetImageResources();
        if(v.equals(mBrandsLinearLayout)){
            brandsImageView.setImageResource(R.drawable.brand_white);
        }else if(v.equals(mLocationLinearLayout)){
            locationImageView.setImageResource(R.drawable.location_white);
        }else if(v.equals(mCategoriesLinearLayout)){
            categoriesImageView.setImageResource(R.drawable.categories_white);
        }
    }

    private void resetImageResources(){
        brandsImageView.setImageResource(R.drawable.brand_white);
        locationImageView.setImageResource(R.drawable.location_white);
        categoriesImageView.setImageResource(R.drawable.categories_white);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the DbHelper opened in onCreate.
        if(dbHelper != null){
            dbHelper.close();
        }
    }


    /**
     * Sets a tab's badge text and shows the badge only for counts of 1 or more. For example 3
     * shows "3"; 0 still sets "0" but hides the badge. Unknown filter names are ignored.
     * String.format uses the default locale's digits.
     */
    @Override
    public void selectionCount(String filterName, int selectionCount) {
        switch (filterName){
            case "filterSelectedLocations":
                mLocationCountTextView.setText(String.format("%d", selectionCount));
                if(selectionCount >= 1){
                    mLocationCountTextView.setVisibility(View.VISIBLE);
                }else{
                    mLocationCountTextView.setVisibility(View.INVISIBLE);
                }
                break;
            case "filterSelectedBrands":

                mBrandsCountTextView.setText(String.format("%d", selectionCount));
                if(selectionCount >= 1){
                    mBrandsCountTextView.setVisibility(View.VISIBLE);
                }else{
                    mBrandsCountTextView.setVisibility(View.INVISIBLE);
                }
                break;
            case "filterSelectedCategories":
                mCategoriesCountTextView.setText(String.format("%d", selectionCount));
                if(selectionCount >= 1){
                    mCategoriesCountTextView.setVisibility(View.VISIBLE);
                }else{
                    mCategoriesCountTextView.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        // Only logs. getIntent still returns the launch intent, so the new intent's extras do not
        // change the launch mode read in bindViews.
        super.onNewIntent(intent);
        Log.d("OnNewIntent","on new intent called");
    }


}
