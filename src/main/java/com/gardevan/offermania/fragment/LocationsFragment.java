/*
 * Shows offers on a map for a single city. Once a Google API client connects, it finds the device
 * location and city, fetches the city list into a spinner, then posts the chosen city and stored
 * filters to the offers service and plots one marker per returned offer. Control runs from
 * onCreateView to onConnected, then callGetCities, loadSpinnerData and
 * callGetOffersCityWiseService. The map arrives separately through onMapReady, and setUpMap runs
 * either from the offers response when a map is already held or from the first onMapReady once
 * offers are parsed. The shared state is cityId, _cityName, mMyMarkersArray and mMarkersHashMap;
 * the last links each drawn Marker to its offer so a tap can open a popup with details, a dial
 * link and a directions link.
 */
package com.gardevan.offermania.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.DetailActivity;
import com.gardevan.offermania.activity.FilterOffersActivity;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.database.DbHelper;
import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.helper.JsonArrayRequestHelper;
import com.gardevan.offermania.interfaces.AddressCallBackInterface;
import com.gardevan.offermania.model.CityMaster;
import com.gardevan.offermania.model.OfferManiaMarker;
import com.gardevan.offermania.model.RowItem;
import com.gardevan.offermania.model.UserFilter;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.ConnectionUtils;
import com.gardevan.offermania.utils.PaymagixGeoCoder;
import com.gardevan.offermania.utils.PaymagixLocation;
import com.gardevan.offermania.utils.Utils;
import com.gardevan.offermania.widgets.CustomProgressDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
/**
 * Acts as the location client's connection callbacks, the location listener, the reverse-geocoding
 * callback and the map-ready callback, so several asynchronous results land on this one instance
 * and share its fields.
 */
public class LocationsFragment extends Fragment implements GoogleApiClient
        .ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, AddressCallBackInterface, OnMapReadyCallback {
    /**
     * Class simple name, used as the log tag and passed to Utils.SaveUserSearchHistory.
     */
    public final static String TAG = LocationsFragment.class.getSimpleName();
    ConnectionUtils cd;
    /**
     * Connectivity result taken in onCreateView and taken again on each spinner selection;
     * onActivityResult reconnects only while it is true.
     */
    Boolean isInternetPresent = false;
    DbHelper dbHelper;
    Button btnClosePopup;
    /**
     * Opens FilterOffersActivity through ShowFilterList.
     */
    public Button btnFiltersMap;
    FrameLayout mapLinearLayout;
    private TextView lblContactDetails;
    private LinearLayout lblContactLayout;
    private GoogleMap mMap;
    /**
     * Sorted merchant names from the last offers response, used as the choices in SelectBrand.
     * Names are collected only while _flagDropdownChange is true; otherwise the response leaves
     * this as an empty array.
     */
    private CharSequence[] BrandSelect;
    /**
     * Check states parallel to BrandSelect by index; SelectBrand reallocates it at the size of
     * hashUserBrands after a dropdown change.
     */
    private boolean[] BrandsChecked;
    private CustomProgressDialog mCustomProgressDialog;
    private AlertDialogManager mAlertDialogManager;
    /**
     * Activity captured in onCreateView; most UI, database and intent calls go through it rather
     * than getActivity().
     */
    public Activity _CurrentActivity;
    /**
     * Latest known position, set in onConnected, onLocationChanged and setCurrentLongLat. It can
     * stay null, so setUpMap and displayDirection check it before use.
     */
    public Location _CurrentLocation;
    /**
     * The popup currently on screen, either the offer details or the no-offers notice. Each new
     * popup replaces the reference, and it is dismissed before reloads, before directions and on
     * pause.
     */
    private PopupWindow _pwindo;
    /**
     * setUpMap copies the selected city's centre into these two fields and uses them only when
     * both are above zero.
     */
    public double _currentCityLong;
    public double _currentCityLat;
    /**
     * Formatted address of the current location, set by getCurrentAddress or addressCallBack and
     * used as the origin label in the directions URI.
     */
    public String _currentAddress;
    /**
     * Address id of the last tapped marker; displayDirection uses it to find that offer again in
     * mMyMarkersArray.
     */
    public long _merchantAddressId;
    /**
     * Cities parsed by callGetCities. Its order matches the spinner adapter, so an adapter
     * position can be used directly as an index into this list.
     */
    public List<CityMaster> _lstCityMaster;
    /**
     * Raw city response. When a new response fails to parse, the previous array stays here and is
     * parsed again.
     */
    public JSONArray _jsonArray;
    public String serviceUrl, _urlCities;
    public String _logTag;
    /**
     * Set true by any spinner selection and false by OK in the brand dialog. While true, the
     * offers response rebuilds the brand list and the request sends "Brands" as "0" instead of
     * arraybrand.
     */
    public boolean _flagDropdownChange = false;
    /**
     * Offer behind the last tapped marker; the detail and dial listeners read this field when
     * clicked, not at the time the popup was built.
     */
    OfferManiaMarker _myMarker;
    /**
     * Counts spinner selections; SetFiltersIfAny acts only when the count is exactly 1.
     */
    int _LoadFilters = 0;
    /**
     * City name that drives spinner selection and the offers request. It is set from the
     * geocoder's locality, the filter screen's result, the spinner, or the default city.
     */
    private String _cityName;
    private Spinner spinner;
    /**
     * Marker-to-offer lookup, recreated before each request and after each response and then
     * filled by plotMarkers. initiatePopupWindow reads it on tap, and setUpMap reads its keys for
     * the camera bounds.
     */
    private HashMap<Marker, OfferManiaMarker> mMarkersHashMap;
    /**
     * Merchant name to merchant id, built from the offers response after a dropdown change. When
     * one merchant name appears in several offers, the id from the last of them is kept.
     */
    HashMap<String, Integer> hashUserBrands;
    List<Address> addresses = null;
    private List<UserFilter> lstUserFilter;
    /**
     * Result data from the filter screen. loadSpinnerData reads its "cityName" extra once and then
     * blanks that extra so the same city is not applied again.
     */
    private Intent onActivityResultIntent = null;
    /**
     * Id of the selected city, sent as "Location" in the offers request; it stays 0 until a city
     * name is matched in the list.
     */
    private int cityId;
    private boolean dbStatus;
    private int prevCityId;
    private String minRange;
    private String maxRange;
    /**
     * Base address for marker icons; plotMarkers appends the offer's category id and ".png".
     */
    private String markerImageURL = "http://ws.deals.example/Images/categories/map_icons/android/";
    /**
     * City fixed in onConnected; the spinner listener compares _cityName with it and then clears
     * it.
     */
    private String selectedCity;
    private String url;

    /**
     * Universal Image Loader singleton that fetches marker icons off the main thread.
     */
    private ImageLoader imageLoader;
    /**
     * Shows a placeholder while loading, caches in memory and on disk, and decodes to RGB_565,
     * which uses two bytes per pixel.
     */
    private DisplayImageOptions options;
    /**
     * Offers from the last response, in response order. It is replaced with an empty list before
     * every request, so a failed request leaves no old offers behind.
     */
    private ArrayList<OfferManiaMarker> mMyMarkersArray = new ArrayList<>();
    /**
     * Built in onCreateView and again after a filter result; onPause disconnects it.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Kept across onCreateView calls so that an earlier root can be detached from its old parent.
     */
    private View mRootView;
    boolean isGpsEnabled;
    /**
     * Attached to the directions link in the offer popup.
     */
    private View.OnClickListener lnkDirectionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            displayDirection();
        }
    };
    /**
     * Opens DetailActivity for the tapped offer. When no marker has been tapped yet, it shows a
     * not-found toast instead.
     */
    @SuppressLint("NewApi")
    private View.OnClickListener lnkViewDetailClickListener = new View.OnClickListener() {
        @Override
        @SuppressLint("NewApi")
        public void onClick(View v) {
            try {
                if (_myMarker != null) {

                    ArrayList<RowItem> arraylist = new ArrayList<RowItem>();
                    // Argument order must match RowItem's constructor. Fields that the map
                    // response does not supply are passed as empty strings or fixed numbers.
                    RowItem objRow = new RowItem((int) _myMarker.OfferId, _myMarker.merchantName,
                            _myMarker.offerValid, _myMarker.offer, _myMarker.offerType,
                            _myMarker.vcrLocation,
                            _myMarker.MerchantImageUrl, _myMarker.vcrHowToAvail, _myMarker.vcrTermsAndCondition,
                            _myMarker.vcrCorporateName, _myMarker.merchantAddress, -1.0, _myMarker.nvcrMerchantBannerImageUrl,
                            _myMarker.nvcrOfferImageUrl, _myMarker.merchantId, _myMarker.vcrOfferDetail, "", _myMarker.intFavouriteCount, _myMarker.vcrSourceURL,
                            _myMarker.intOfferTypeId, _myMarker.intOfferReviewStatus, "",
                            _myMarker.vcrContactNumber, 0.0, 0.0, _myMarker.couponId,_myMarker.intMyFavourite,_myMarker.vcrDocumnetPath);
                    arraylist.add(objRow);

                    Intent intent = new Intent(_CurrentActivity, DetailActivity.class);
                    Bundle bundle = new Bundle();
                    // DetailActivity receives a one-item list, so the maximum position and the
                    // current position are both 1.
                    bundle.putSerializable("RowItem", arraylist);
                    bundle.putInt("MaxPosition", 1);
                    bundle.putInt("CurrentPosition", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Toast toast = Toast.makeText(_CurrentActivity,
                            getString(R.string.msgDataNotFound),
                            Toast.LENGTH_LONG);
                    View toastView = toast.getView(); // This'll return the default View of the Toast.
                    toastView.setBackgroundResource(R.drawable.toast_rounded_corner);
                    toast.show();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
    /**
     * Close button handler shared by both popups; each button belongs to a popup that has just
     * been stored in _pwindo.
     */
    private View.OnClickListener cancel_button_click_listener = new View.OnClickListener() {

        public void onClick(View v) {
            _pwindo.dismiss();
        }
    };
    /**
     * Merchant ids picked in the brand dialog. They are joined into "Brands" only when no stored
     * filter row exists and no dropdown change is pending.
     */
    private ArrayList<Integer> arraybrand = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("LocationFragment", "OnAttach");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("onCreateView", LocationsFragment.class.getSimpleName());
        // A root view kept from an earlier call may still sit in its old container, so it is
        // detached before a new one is inflated.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        try {
            // Inflate the layout for this fragment
            mRootView = inflater.inflate(R.layout.fragment_locations, container, false);
        } catch (InflateException e) {
            Log.e(e.toString(), "InflateException Null");
            System.out.print(e.toString() + "InflateException Null");
        }
        System.out.print(inflater);
        System.out.print(container);
        System.out.print(savedInstanceState);
        System.out.print(R.layout.fragment_locations);

        // The near-by hint is centred, and the handler cancels it after 5000 ms, so it never stays
        // longer than five seconds whatever LENGTH_LONG would allow.
        Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.location_near_by_message), Toast.LENGTH_LONG);
        toast.getView().setBackgroundResource(R.drawable.toast_rounded_corner);
        toast.setGravity(Gravity.CENTER, 0, 0);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, 5000);
        toast.show();

        // Helpers used by the network and database calls below; each request shows and hides this
        // progress dialog.
        mCustomProgressDialog = new CustomProgressDialog(getActivity());
        mAlertDialogManager = new AlertDialogManager();
        _CurrentActivity = getActivity();
        dbHelper = new DbHelper(_CurrentActivity);
        cd = new ConnectionUtils(_CurrentActivity);
        mapLinearLayout = (FrameLayout) mRootView.findViewById(R.id.mapLinearLayout);
        isInternetPresent = cd.isConnectingToInternet();

        btnFiltersMap = (Button) mRootView.findViewById(R.id.btnFiltersMap);
        spinner = (Spinner) mRootView.findViewById(R.id.mapspinnerCityNames);
        // The button exists only in layouts that contain it, hence the null check before wiring
        // it.
        if (btnFiltersMap != null) {
            btnFiltersMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowFilterList(v);
                }
            });
        }

        // Only with connectivity does the location and loading chain start; offline, the map
        // container is hidden and nothing is requested.
        if (isInternetPresent) {
            // Prompts for location settings when GPS is off, but continues either way; onConnected
            // can still fall back to the application's stored location.
            if (!Utils.checkIsGpsEnabled(_CurrentActivity)) {
                Utils.openLocationSettings(_CurrentActivity);
            }
            // Registers this fragment for connection callbacks; connecting leads to onConnected,
            // which starts the city and offer loading.
            mGoogleApiClient = new GoogleApiClient.Builder(_CurrentActivity)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

            mGoogleApiClient.connect();

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            // Log tag used by the location and address methods.
            _logTag = getResources().getString(R.string.tagOffersShowonMap);
            Utils.SaveUserSearchHistory(_CurrentActivity, TAG);
        } else {
            // Without connectivity, the map area is hidden.
            mapLinearLayout.setVisibility(View.GONE);
            FragmentManager fragmentManager = _CurrentActivity.getFragmentManager();
            fragmentManager.beginTransaction();
        }
        // Icon loader set up for plotMarkers, with the options applied to every marker icon.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.merchant_placeholder)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return mRootView;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            _CurrentLocation = location;
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Falls back to the location stored on the application's GlobalClass when given null, then
     * reverse-geocodes the result to update _cityName and _currentAddress; logs when both sources
     * are null.
     */
    public void setCurrentLongLat(Location mylocation) {
        GlobalClass globalClass = (GlobalClass) getActivity().getApplicationContext();
        if (mylocation == null) {
            mylocation = globalClass.getCurrentLocation();
        }
        if (mylocation != null) {
            _CurrentLocation = mylocation;
            getCurrentAddress();
        } else {
            Log.e(_logTag, "Location Null");
        }
    }

    /**
     * Reloads offers for the current cityId and filters; it is called by spinner selection, the
     * brand dialog and loadSpinnerData.
     */
    public void loadMapsWithData() {
        callGetOffersCityWiseService();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The first time, the latest offers' response (when it is in) has come and skipped the null map
        boolean firstMap = mMap == null;
        mMap = googleMap;
        // Only the first delivered map can trigger setUpMap here, and only when offers are already
        // parsed. Later deliveries just swap the reference, because the offers response sets up
        // the map itself when mMap is non-null.
        if (firstMap && mMyMarkersArray.size() > 0) {
            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.getUiSettings().setZoomGesturesEnabled(true);
            setUpMap();
        }
    }

    /**
     * Adds one marker per offer at its latitude and longitude, titled with the merchant name, and
     * records marker to offer in mMarkersHashMap. It needs mMap to be set, and an empty list adds
     * nothing.
     */
    private void plotMarkers(ArrayList<OfferManiaMarker> markers) {
        if (markers.size() > 0) {

            for (OfferManiaMarker myMarker : markers) {

                // Create user marker with custom icon and other options
                MarkerOptions markerOption = new MarkerOptions().position(new LatLng(myMarker.mLatitude, myMarker.mLongitude));
                markerOption.title(myMarker.merchantName);

                final Marker currentMarker = mMap.addMarker(markerOption);
                // This entry is how a tap finds its offer and how setUpMap counts markers for the
                // camera bounds.
                mMarkersHashMap.put(currentMarker, myMarker);

                // The icon is downloaded off the main thread and set on the marker once it is in
                try {
                    // Icon address is base + category id + ".png"; for example, an mIcon of "8"
                    // loads base + "8.png". The marker keeps the default pin until the download
                    // completes.
                    imageLoader.loadImage(markerImageURL + myMarker.mIcon + ".png", options,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                    // A null bitmap leaves the default pin on the marker.
                                    if (bitmap != null) {
                                        currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                    }
                                }
                            });
                } catch (Exception e) {
                    // If starting the download throws, the bundled default icon is set instead.
                    currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.default_img_icon)));
                    e.printStackTrace();
                }

            }
        }
    }

    @SuppressWarnings("deprecation")
    private void setUpMap() {
        // Clearing the previous markers from the map
        mMap.clear();
        // Add the offer markers
        if (mMyMarkersArray != null) {
            plotMarkers(mMyMarkersArray);
        }
        // Number of markers included in the bounds; zero selects the no-offers branch.
        int counter = 0;
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        if (mMarkersHashMap != null) {
            // Loop through all the items that are available to be placed on the
            // map
            for (Marker m : mMarkersHashMap.keySet()) {
                b.include(m.getPosition());
                counter++;
            }
        }
        if (counter > 0) {
            LatLngBounds bounds = b.build();
            // Passing explicit screen width and height to newLatLngBounds lets the update be built
            // before the map view has been laid out; 70 px of padding keeps edge markers off the
            // screen border.
            DisplayMetrics objScreen = Utils.getScreenSize(_CurrentActivity);

            // Change the padding as per needed
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds,
                    objScreen.widthPixels, objScreen.heightPixels, 70);
            mMap.animateCamera(cu);

        } else {
            // Looks up the selected city's centre by name; if several cities share the name, the
            // last one wins.
            if (_lstCityMaster != null) {
                for (CityMaster obj : _lstCityMaster) {
                    if (obj.nvcrCityName.equals(_cityName)) {
                        _currentCityLong = obj.dcLongitude;
                        _currentCityLat = obj.dcLatitude;
                    }
                }
            }
            // Both coordinates must be above zero. A city whose coordinates fell back to 0 during
            // parsing therefore uses the device location instead, and with no location the camera
            // is not moved.
            if (_currentCityLong > 0 && _currentCityLat > 0) {
                LatLng mylatlang = new LatLng(_currentCityLat, _currentCityLong);

                mMap.moveCamera(CameraUpdateFactory.newLatLng(mylatlang));
                // Zoom 8 frames a city-sized area around the chosen point.
                mMap.animateCamera(CameraUpdateFactory.zoomTo(8));
            } else {
                if (_CurrentLocation != null) {
                    LatLng mylatlang = new LatLng(_CurrentLocation.getLatitude(), _CurrentLocation.getLongitude());
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(mylatlang));
                    mMap.animateCamera(CameraUpdateFactory.zoomTo(8));
                }
            }
            // With no markers, a notice popup tells the user there are no offers here.
            initiateEmptyPopupWindow();
        }

        // Set up the marker click listener for the individual markers
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                initiatePopupWindow(marker);
                return true;
            }
        });
    }

    /**
     * Builds the offer popup for a tapped marker from the offer stored against it, then shows it
     * centred at nearly screen width. Any exception, such as a missing view or a bad colour
     * string, is caught and printed, and no popup appears.
     */
    private void initiatePopupWindow(Marker marker) {
        try {
            LayoutInflater inflater = (LayoutInflater) _CurrentActivity
                    .getSystemService(_CurrentActivity.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.infowindow_layout,
                    (ViewGroup) mRootView.findViewById(R.id.marker_layout));

            TextView lblHeadOffer = (TextView) layout.findViewById(R.id.lblHeadOffer);
            // Heading colours come from a string resource; Color.parseColor throws on a malformed
            // value, which the outer catch absorbs.
            lblHeadOffer.setTextColor(Color.parseColor(getString(R.string.headingcolorForInfoWindow)));
            TextView txtHeadOfferType = (TextView) layout.findViewById(R.id.txtHeadOfferType);
            txtHeadOfferType.setTextColor(Color.parseColor(getString(R.string.headingcolorForInfoWindow)));
            TextView textlblValidtill = (TextView) layout.findViewById(R.id.textlblValidtill);
            textlblValidtill.setTextColor(Color.parseColor(getString(R.string.headingcolorForInfoWindow)));
            TextView textlblAddressDetails = (TextView) layout.findViewById(R.id.textlblAddressDetails);
            textlblAddressDetails.setTextColor(Color.parseColor(getString(R.string.headingcolorForInfoWindow)));

            // Stored in a shared field so the detail and dial listeners, which run later, act on
            // this offer.
            _myMarker = mMarkersHashMap.get(marker);

            TextView lblMerchantName = (TextView) layout.findViewById(R.id.lblMerchantName);
            lblMerchantName.setText(_myMarker.merchantName);
            lblMerchantName.setTextColor(Color.parseColor(getString(R.string.headingcolorForInfoWindow)));
            TextView lblOffer = (TextView) layout.findViewById(R.id.lblOffer);
            lblOffer.setText(_myMarker.offer);
            TextView lblAddressDetails = (TextView) layout.findViewById(R.id.lblAddressDetails);
            lblAddressDetails.setText(_myMarker.merchantAddress);

            TextView lblOfferType = (TextView) layout.findViewById(R.id.lblOfferType);
            // The offer-type line shows the employer name from Utils rather than the offer's own
            // type.
            lblOfferType.setText(Utils.getEmployerName(getActivity()));

            TextView lblValidtill = (TextView) layout.findViewById(R.id.lblValidtill);
            lblContactDetails = (TextView) layout.findViewById(R.id.lblContactNumber);
            lblContactLayout = (LinearLayout) layout.findViewById(R.id.lblContactLayout);
            // A missing validity date shows as blank.
            if (_myMarker.offerValid != null)
                lblValidtill.setText(_myMarker.offerValid.toString());
            else
                lblValidtill.setText("");

            // Screen metrics supply the popup width below.
            Display objDisplay = _CurrentActivity.getWindowManager().getDefaultDisplay();
            DisplayMetrics objMetrics = new DisplayMetrics();
            // get the resolution of the device
            objDisplay.getMetrics(objMetrics);

            TextView showMapDirection = (TextView) layout.findViewById(R.id.showMapDirection);
            TextView lnkViewDetails = (TextView) layout.findViewById(R.id.lnkViewDetails);

            // The link text resource holds HTML markup, so it is parsed before display.
            lnkViewDetails.setText(Html.fromHtml(getString(R.string.ViewDetails))); // Set With HTML formated text.
            lnkViewDetails.setOnClickListener(lnkViewDetailClickListener);
            lnkViewDetails.setTextColor(getResources().getColor(R.color.action_bar_color));
            lnkViewDetails.setTag(_myMarker.merchantName);


            showMapDirection.setOnClickListener(lnkDirectionListener);
            showMapDirection.setAllCaps(true);
            // Saved so displayDirection can find this offer after the popup is dismissed.
            _merchantAddressId = _myMarker.MerchantAddressId;


            // hide direction if no address
            if (_myMarker.merchantAddress == null || _myMarker.merchantAddress.isEmpty()) showMapDirection.setVisibility(View.GONE);


            // The literal "null" comparison is needed because org.json's getString turns a JSON
            // null into the text "null". Such values and empty numbers both hide the contact row.
            if (!_myMarker.vcrContactNumber.equals("null") && !_myMarker.vcrContactNumber.isEmpty()) {
                lblContactDetails.setText(_myMarker.vcrContactNumber);
                lblContactDetails.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                lblContactDetails.setTextColor(ContextCompat.getColor(getActivity(), R.color.Navigation_Drawer_Background));
                lblContactDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL only pre-fills the dialer with the number, so no call
                        // permission is involved.
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + _myMarker.vcrContactNumber)));
                    }
                });
                // Sends an event through GlobalClass with the merchant name, "Location" and the
                // offer detail; this happens only when a contact number is shown.
                GlobalClass.getInstance().trackEvent(_myMarker.merchantName, "Location", _myMarker.vcrOfferDetail);
            } else {
                lblContactLayout.setVisibility(View.GONE);
            }
            // Width is screen width minus 20 px. Focusable true lets the popup take input, and a
            // background drawable is set so that touches outside can dismiss it on older platform
            // versions.
            _pwindo = new PopupWindow(layout, objMetrics.widthPixels - 20, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            _pwindo.setBackgroundDrawable(new BitmapDrawable());
            _pwindo.setOutsideTouchable(true);
            // Centred, offset 1 px horizontally and 10 px vertically.
            _pwindo.showAtLocation(layout, Gravity.CENTER, 1, 10);
            btnClosePopup = (Button) layout.findViewById(R.id.btn_close_popup);
            btnClosePopup.setOnClickListener(cancel_button_click_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens turn-by-turn directions from the current location to the tapped offer's address. It
     * tries the Google Maps app first, then any app that views the URI, and finally shows a toast
     * asking for a maps app.
     */
    private void displayDirection() {
        if (_pwindo != null) {
            _pwindo.dismiss();
        }
        // Refreshes _currentAddress before it is used as the origin label; if the geocoder answers
        // through addressCallBack, the older value may still be used here.
        this.getCurrentAddress();
        // Starts from an empty offer so the format call still has values when no offer matches the
        // stored address id.
        OfferManiaMarker currentOffer = new OfferManiaMarker();
        // The first offer with the tapped address id wins; when several offers share one address,
        // the earliest in response order is used.
        for (OfferManiaMarker obj : mMyMarkersArray) {
            if (obj.MerchantAddressId == _merchantAddressId) {
                currentOffer = obj;
                break;
            }
        }
        // Locale.ENGLISH keeps '.' as the decimal separator whatever the device locale, so 19.07
        // is never written as "19,07" in the URI. Arguments follow the resource's order: origin
        // latitude, longitude and address, then destination latitude, longitude and address.
        String uri = String
                .format(Locale.ENGLISH,
                        getString(R.string.urlGoogleMap),
                        _CurrentLocation == null ? null : _CurrentLocation.getLatitude(),
                        _CurrentLocation == null ? null : _CurrentLocation.getLongitude(),
                        _currentAddress, currentOffer.mLatitude,
                        currentOffer.mLongitude, currentOffer.merchantAddress);
        Log.i(_logTag, uri);

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(uri));
        // Naming the Maps activity explicitly skips the app chooser; if that app is absent,
        // ActivityNotFoundException leads to the fallback below.
        intent.setClassName("com.google.android.apps.maps",
                "com.google.android.maps.MapsActivity");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                // Fallback: the same URI without a fixed target, so any installed app that can
                // view it may handle it.
                Intent unrestrictedIntent = new Intent(
                        android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(unrestrictedIntent);
            } catch (ActivityNotFoundException innerEx) {

                Toast toast = Toast.makeText(_CurrentActivity, "Please install a maps application", Toast.LENGTH_LONG);
                View toastView = toast.getView(); // This'll return the default View of the Toast.
                toastView.setBackgroundResource(R.drawable.toast_rounded_corner);
                toast.show();
            }
        }
    }

    /**
     * Shows a fixed 200 px high notice when the city has no offers. It is not focusable, so the
     * map keeps receiving touches while the notice is open, and its close button dismisses it.
     */
    private void initiateEmptyPopupWindow() {
        try {
            LayoutInflater inflater = (LayoutInflater) _CurrentActivity
                    .getSystemService(_CurrentActivity.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.emptyinfowindow,
                    (ViewGroup) mRootView.findViewById(R.id.marker_layout));

            Display objDisplay = _CurrentActivity.getWindowManager().getDefaultDisplay();
            DisplayMetrics objMetrics = new DisplayMetrics();
            // get the resolution of the device
            objDisplay.getMetrics(objMetrics);
            btnClosePopup = (Button) layout.findViewById(R.id.btn_close_popup);
            btnClosePopup.setOnClickListener(cancel_button_click_listener);
            _pwindo = new PopupWindow(layout, objMetrics.widthPixels - 20, 200, true);

            _pwindo.setOutsideTouchable(true);
            _pwindo.setFocusable(false);
            _pwindo.showAtLocation(layout, Gravity.CENTER, 1, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a category id string to a bundled map icon drawable. For example, "8" gives
     * maprestaurant, "6" and "9" both give mapshopping, and any unlisted id gives
     * default_img_icon. A null argument throws NullPointerException, as with any switch on a
     * String.
     */
    public int manageMarkerIcon(String markerIcon) {
        int intImage = R.drawable.mapshopping;

        switch (markerIcon) {
            case "1":
                intImage = R.drawable.mapbeautywellness;
                break;
            case "2":
                intImage = R.drawable.mapbooks; // books
                break;
            case "3":
                intImage = R.drawable.mapelectronics; // electronics
                break;
            case "4":
                intImage = R.drawable.mapfuel; // fuel
                break;
            case "5":
                intImage = R.drawable.mapfurnishing; // furnishing
                break;
            case "6":
            case "9":
                intImage = R.drawable.mapshopping; // Shopping
                break;
            case "7":
                intImage = R.drawable.mapmovie; // movies
                break;
            case "8":
                intImage = R.drawable.maprestaurant; // restaurants
                break;
            case "10":
                intImage = R.drawable.mapsportsfitness; // sports fitness
                break;
            case "11":
                intImage = R.drawable.maptravelholiday; // travel holiday
                break;
            case "12":
                intImage = R.drawable.maphealthcare; // heath care
                break;
            case "13":
                intImage = R.drawable.mapfunactivities; // fun activities
                break;
            case "14":
                intImage = R.drawable.mapoptical; // optical
                break;
            case "15":
                intImage = R.drawable.mapjewelry; // jewellery
                break;
            case "16":
                intImage = R.drawable.maprentaltaxi; // transport
                break;
            case "22":
                intImage = R.drawable.reality; // realty
                break;
            case "23":
                intImage = R.drawable.gmap_patisserie; // patisserie
                break;
            case "24":
                intImage = R.drawable.gmap_cafe; // cafe
                break;
            case "25":
                intImage = R.drawable.gmap_travel_holiday; // travel holiday
                break;
            case "26":
                intImage = R.drawable.gmap_ice; // ice cream
                break;
            case "27":
                intImage = R.drawable.gmap_giftvoucher; // Gift voucher
                break;

            default:
                intImage = R.drawable.default_img_icon;
                break;
        }
        return intImage;
    }

    /**
     * Fills the city spinner from _lstCityMaster, selects the preferred city, loads its offers,
     * makes sure a filter row exists, stores the search city, and then wires the selection
     * listener.
     */
    private void loadSpinnerData() {
        if (_pwindo != null)
            if (_pwindo.isShowing())
                _pwindo.dismiss();

        // Captured once, so the listener keeps using this list even if a later response replaces
        // _lstCityMaster.
        final List<CityMaster> objList = _lstCityMaster;

        // Creating adapter for spinner
        List<String> lables = new ArrayList<String>();
        for (CityMaster obj : objList) {
            lables.add(obj.nvcrCityName);
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(_CurrentActivity,
                R.layout.offermania_spinner_item, lables);

        // Adapter positions equal list indexes, which is why objList.get(pos) gives the city at a
        // spinner position.
        spinner.setAdapter(dataAdapter);
        // Set the Spinner Selected index by default through this code
        if (onActivityResultIntent != null && onActivityResultIntent.getStringExtra("cityName").length() > 0) {
            // A city chosen on the filter screen overrides the geocoded one; the extra is then
            // blanked so it applies only once.
            _cityName = onActivityResultIntent.getStringExtra("cityName");
            onActivityResultIntent.putExtra("cityName", "");
        }
        // ArrayAdapter.getPosition returns -1 when the name is not in the list.
        int pos = dataAdapter.getPosition(_cityName);
        if (spinner.isSelected()) {
            spinner.setSelected(false);
        }
        // Found: selects the city, takes its id and requests its offers.
        if (pos >= 0) {
            spinner.setSelection(pos);
            cityId = objList.get(pos).intCityId;
            loadMapsWithData();
        } else {
            // Otherwise falls back to the hard-coded default city when it is in the list; if not,
            // no offers are requested.
            pos = dataAdapter.getPosition("Mumbai");
            if (pos > 0) {
                _cityName = "Mumbai";
                spinner.setSelection(pos);
                cityId = objList.get(pos).intCityId;
                loadMapsWithData();
            }
        }

        lstUserFilter = new ArrayList<UserFilter>();
        lstUserFilter = dbHelper.selectFilter();

        // On first use, inserts a filter row with every value at zero so later reads of the first
        // row succeed.
        if (lstUserFilter.size() == 0) {
            dbHelper.InsertUserFilter("0", "0", "0", "0", 0, 0, 0, 0, "0", 0, 0.0, 0.0, "0", 0, 0);
        }

        // Resolves cityId again from the final _cityName, keeping the previous id in prevCityId.
        for (CityMaster obj : objList) {
            if (obj.nvcrCityName.equals(_cityName)) {
                prevCityId = cityId;
                cityId = obj.intCityId;
                break;
            }
        }
        // The stored search city is updated only when a real id (above zero) was resolved.
        if (cityId > 0) {
            dbHelper.updateUserSearch(cityId, Utils.getAuthToken(_CurrentActivity), Utils.getImeiNumber(_CurrentActivity), Utils.GetTokenIDFromGCMPreferences(_CurrentActivity), Constant.DbHelperSearchTypes.LOCATION);

        }


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                // Every selection counts toward _LoadFilters and marks a dropdown change, so the
                // next response rebuilds the brand list.
                _LoadFilters++;
                _flagDropdownChange = true;
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    if (_pwindo != null)
                        if (_pwindo.isShowing())
                            _pwindo.dismiss();
                    String selectedItem = "";
                    Object objPos = spinner.getItemAtPosition(position);
                    if (objPos != null) {
                        // The spinner item's text becomes the current city name.
                        selectedItem = objPos.toString();
                        _cityName = selectedItem;
                    }
                    // Looks up the id for the chosen name; if none matches, cityId keeps its
                    // previous value.
                    for (CityMaster obj : objList) {
                        if (obj.nvcrCityName.equals(_cityName)) {
                            cityId = obj.intCityId;
                            break;
                        }
                    }

                    lstUserFilter = new ArrayList<UserFilter>();
                    lstUserFilter = dbHelper.selectFilter();

                    // A stored filter saved for another city would not fit this one, so payment
                    // options, categories and brands are reset to "0" and the new city id is
                    // stored.
                    for (UserFilter userFilter : lstUserFilter) {
                        if (!userFilter.getLocation().equals(String.valueOf(cityId))) {
                            dbHelper
                                    .UpdateUserFilter("txtPaymentOptions", "0");
                            dbHelper
                                    .UpdateUserFilter("txtProductCategory", "0");
                            dbHelper
                                    .UpdateUserFilter("txtBrands", "0");
                            dbHelper
                                    .UpdateUserFilter("Location",
                                            String.valueOf(cityId));
                        }
                    }

                    if (_cityName == selectedCity) {
                        loadMapsWithData();
                        selectedCity = "";
                        return;
                    }
                    if (_cityName.toLowerCase() != selectedItem.toLowerCase()) {
                        _cityName = selectedItem;
                        loadMapsWithData();
                    }
                    Log.d("selected city id ", String.valueOf(cityId));
                } else {
                    // Alert Dialog for Retry Internet connection

                    AlertDialog.Builder alert = new AlertDialog.Builder(
                            _CurrentActivity);
                    // Offline: a dialog that cannot be cancelled, whose button finishes the
                    // activity and starts it again with its original intent, reloading the screen
                    // from the start.
                    alert.setMessage(
                            "Kindly check your internet connection and try again !")
                            .setCancelable(false).setPositiveButton("Retry!",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int id) {
                                            _CurrentActivity.finish();
                                            if (_CurrentActivity != null) {

                                                startActivity(_CurrentActivity
                                                        .getIntent());
                                            }
                                        }
                                    }).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Fetches every city that has addresses, with the auth token appended as a path segment. The
     * progress dialog stays up until the response or an error arrives, and a parsed response goes
     * on to loadSpinnerData.
     */
    private void callGetCities() {
        String tag_json_arry = "json_array_req";
        mCustomProgressDialog.show();
        StringRequest stringRequest = new StringRequest(Method.GET, WSConfig.GET_ALL_CITIES_HAVING_ADDRESS + "/" + Utils.getAuthToken(getActivity()), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                mCustomProgressDialog.hide();
                try {
                    // If parsing fails, _jsonArray keeps any earlier response and that response is
                    // parsed again below.
                    _jsonArray = new JSONArray(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A fresh list each time, so cities never accumulate across responses.
                _lstCityMaster = new ArrayList<>();

                JSONObject jsonObject = null;

                if (_jsonArray != null) {
                    for (int i = 0; i < _jsonArray.length(); i++) {
                        try {
                            jsonObject = _jsonArray.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        CityMaster city = new CityMaster();
                        // Parsing stops at the first entry that is not an object or has no
                        // "dcLongitude", and an empty CityMaster is appended as the last entry.
                        // For example, [A, B, {}] gives A, B and one empty city.
                        if (jsonObject == null || !jsonObject.has("dcLongitude")) {
                            _lstCityMaster.add(new CityMaster());
                            break;
                        }
                        // Missing or non-numeric coordinates become 0, which setUpMap treats as
                        // unusable.
                        try {
                            city.dcLatitude = jsonObject
                                    .getDouble("dcLatitude");
                            city.dcLongitude = jsonObject
                                    .getDouble("dcLongitude");
                        } catch (JSONException ex) {
                            city.dcLatitude = 0;
                            city.dcLongitude = 0;
                        } catch (Exception ex) {
                            city.dcLatitude = 0;
                            city.dcLongitude = 0;
                        }
                        // A missing name or id leaves the CityMaster defaults, but the city is
                        // still added to the list.
                        try {
                            city.nvcrCityName = jsonObject
                                    .getString("nvcrCityName");
                            city.intCityId = jsonObject
                                    .getInt("intCityId");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        _lstCityMaster.add(city);

                    }

                    // The spinner is filled only when some array, new or earlier, is available.
                    loadSpinnerData();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                mCustomProgressDialog.hide();
                mAlertDialogManager.showAlertDialog(getActivity(),
                        getResources().getString(R.string.error_title),
                        getResources().getString(R.string.error_message),
                        false);
            }
        });
        // Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(stringRequest, tag_json_arry);
    }

    /**
     * Reverse-geocodes _CurrentLocation through PaymagixGeoCoder, asking for one result with this
     * fragment as the callback. Results returned directly are handled here; results that arrive
     * later go through addressCallBack. Either way, _cityName becomes the locality and
     * _currentAddress is built from the address_output_string resource.
     */
    public void getCurrentAddress() {
        if (_CurrentLocation != null) {
            try {
                PaymagixGeoCoder paymagixGeoCoder = new PaymagixGeoCoder();
                addresses = paymagixGeoCoder.getStringFromLocation(
                        _CurrentLocation.getLatitude(),
                        _CurrentLocation.getLongitude(),
                        _CurrentActivity.getApplicationContext(), 1, this, null);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                getString(R.string.illegal_argument_exception,
                        _CurrentLocation.getLatitude(), _CurrentLocation.getLongitude());
                //Print the stack trace
                e.printStackTrace();
            }
            // Handle case where no address was found.
            if (addresses == null || addresses.size() <= 0) {
                Log.e(_logTag, "addresses Not Found Null");
            } else {
                Address address = addresses.get(0);
                _cityName = address.getLocality();
                _currentAddress = getString(R.string.address_output_string,
                        address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0) : "",
                        address.getLocality(),
                        address.getCountryName());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Cities already loaded, as after a filter result, means the city list is simply fetched
        // again; the spinner then re-selects a city, taking the filter screen's choice first.
        if (_lstCityMaster != null && _lstCityMaster.size() >= 1) {
            callGetCities();
        } else {
            // First load: PaymagixLocation supplies a location, and the geocoded locality becomes
            // the preferred city.
            PaymagixLocation obj = new PaymagixLocation(_CurrentActivity, mGoogleApiClient, this);
            _CurrentLocation = obj.OnConnected();
            if (_CurrentLocation != null) {
                setCurrentLongLat(_CurrentLocation);
                getCurrentAddress();
            }

            if (!(_cityName == null || _cityName == ""))
                selectedCity = _cityName;
            else {
                // Without a resolved city name, the default city is used both as the spinner
                // choice and as selectedCity.
                _cityName = "Mumbai";
                selectedCity = "Mumbai";
            }
            url = serviceUrl + "/" + getString(R.string.methodOffersNearByLocation);
            _urlCities = serviceUrl + "/" + getString(R.string.methodNamegetCityList);

            // Fetching cities starts the chain that ends in the offers request.
            callGetCities();
        }
    }


    /**
     * Posts the selected city and filters to the map-offer service and parses each returned offer
     * into mMyMarkersArray. It then asks for the map and draws markers when possible. Popups are
     * dismissed and both marker collections are reset first, so nothing from the previous city
     * remains.
     */
    private void callGetOffersCityWiseService() {
        String tag_json_obj = "json_obj_req";
        if (_pwindo != null) {
            _pwindo.dismiss();
        }
        mCustomProgressDialog.show();

        mMarkersHashMap = new HashMap<Marker, OfferManiaMarker>();
        JSONObject objJson = new JSONObject();
        mMyMarkersArray = new ArrayList<>();


        try {
            // A stored filter row supplies payment option, brands and category. Without a row,
            // "Brands" comes from arraybrand, unless a dropdown change is pending, in which case
            // it is "0".
            if (dbHelper.selectFilter().size() > 0) {
                objJson.put("Bank", "0");
                objJson.put("BankCardId", dbHelper.selectFilter().get(0)
                        .getTxtPaymentOption());
                objJson.put("Brands", dbHelper.selectFilter().get(0).getTxtBrands());
                objJson.put("Location", cityId);
                objJson.put("OfferTypeId", 0);
                objJson.put("ProductCategory", dbHelper.selectFilter().get(0)
                        .getTxtProductCategory());
                objJson.put("SortField", "0");
                objJson.put("SortOrder", "0");
            } else {
                objJson.put("Bank", "0");
                objJson.put("BankCardId", "0");
                objJson.put("Location", cityId);
                objJson.put("OfferTypeId", 0);
                objJson.put("ProductCategory", "0");
                objJson.put("SortField", "0");
                objJson.put("SortOrder", "0");
                if (!_flagDropdownChange) {
                    if (arraybrand != null && arraybrand.size() > 0) {
                        StringBuilder merchantIds = new StringBuilder();
                        for (Integer brand : arraybrand) {
                            merchantIds.append(",");
                            merchantIds.append(brand);

                        }
                        // Joins the ids with a leading comma that substring(1) removes; for
                        // example, ids 12 and 40 give ",12,40" and then "12,40".
                        objJson.put("Brands", merchantIds.toString().substring(1));
                    } else {
                        objJson.put("Brands", "0");
                    }
                } else {
                    objJson.put("Brands", "0");
                }

            }
            // Auth token and corporate id are added whichever filter branch ran.
            objJson.put("authToken", Utils.getAuthToken(getActivity()));
            objJson.put("intCorporateId", Utils.getEmployerId(getActivity()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends the JSON object as the POST body and expects a JSON array of offers back.
        JsonArrayRequestHelper jsonObjReq = new JsonArrayRequestHelper(Method.POST,
                WSConfig.GET_MAP_OFFER_LIST,
                objJson,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        mCustomProgressDialog.dismiss();
                        // Any missing key or unparsable number ends the loop through the catches
                        // below; offers already added stay in mMyMarkersArray, but the map is not
                        // set up for this response.
                        try {
                            if (_flagDropdownChange) {
                                // A new brand map for the new city, filled from this response.
                                hashUserBrands = new HashMap<String, Integer>();
                            }
                            List<String> mNames = new ArrayList<String>();
                            if (response != null) {
                                for (int i = 0; i < response.length(); i++) {
                                    OfferManiaMarker objmyMarker = new OfferManiaMarker();

                                    JSONObject jsonObject = response.getJSONObject(i);

                                    // Coordinates arrive as strings and are parsed as floats; a
                                    // non-numeric value throws NumberFormatException, which the
                                    // general catch handles.
                                    objmyMarker.mLatitude = Float.valueOf(jsonObject.getString("decAddressLatitude"));
                                    objmyMarker.mLongitude = Float.valueOf(jsonObject.getString("decAddressLongitude"));
                                    objmyMarker.merchantName = jsonObject.getString("nvcrMerchantName");
                                    if (_flagDropdownChange) {
                                        hashUserBrands.put(
                                                objmyMarker.merchantName,
                                                jsonObject.getInt("intMerchantId"));
                                        // Each merchant name is listed only once in the brand
                                        // dialog, even when the merchant has several offers.
                                        if (!mNames.contains(objmyMarker.merchantName.toString())) {
                                            mNames.add(objmyMarker.merchantName);
                                        }
                                    }
                                    objmyMarker.MerchantImageUrl = jsonObject.getString("nvcrMerchantImageURL");
                                    objmyMarker.offer = jsonObject.getString("vcrOffer");
                                    objmyMarker.offerType = jsonObject.getString("vcrOfferTypeAssociateColumn");
                                    objmyMarker.offerValid = jsonObject.getString("dtvalidTill");
                                    objmyMarker.merchantAddress = jsonObject.getString("vcrMerchantAddress");
                                    objmyMarker.mIcon = jsonObject.getString("intProductCategoryId");
                                    objmyMarker.MerchantAddressId = jsonObject.getLong("intMerchantAddressId");
                                    objmyMarker.vcrCorporateName = jsonObject.getString("vcrOfferTypeAssociateColumn");
                                    objmyMarker.vcrHowToAvail = jsonObject.getString("vcrHowToAvail");
                                    objmyMarker.vcrTermsAndCondition = jsonObject.getString("vcrTermsAndCondition");

                                    objmyMarker.nvcrMerchantBannerImageUrl = jsonObject.getString("nvcrMerchantBannerImageUrl");
                                    objmyMarker.nvcrOfferImageUrl = jsonObject.getString("nvcrOfferImageUrl");
                                    objmyMarker.vcrOfferDetail = jsonObject.getString("vcrOfferDetail");
                                    objmyMarker.vcrSourceURL = jsonObject.getString("vcrSourceURL");
                                    objmyMarker.intFavouriteCount = jsonObject.getInt("intAvailedCount");
                                    objmyMarker.intOfferTypeId = jsonObject.getInt("intOfferTypeId");
                                    // OfferId, couponId and merchantId are carried into RowItem
                                    // when the detail screen opens.
                                    objmyMarker.OfferId = jsonObject.getInt("intOfferId");
                                    objmyMarker.intOfferReviewStatus = jsonObject.getInt("intOfferReviewCount");
                                    objmyMarker.vcrContactNumber = jsonObject.getString("vcrContactNumber");
                                    objmyMarker.couponId = jsonObject.getInt("intOfferCouponID");
                                    objmyMarker.merchantId  = jsonObject.getInt("intMerchantId");
                                    objmyMarker.intMyFavourite = jsonObject.getInt("intMyFavourite");

                                    mMyMarkersArray.add(objmyMarker);
                                }
                            }
                            if (_flagDropdownChange) {
                                // Names are sorted only when they were collected; otherwise the
                                // list is empty.
                                Collections.sort(mNames);
                            }

                            // Index positions here must line up with BrandsChecked in SelectBrand.
                            BrandSelect = mNames.toArray(new CharSequence[mNames.size()]);
                            // Cleared again because setUpMap's plotMarkers fills it with markers
                            // made from this response.
                            mMarkersHashMap = new HashMap<Marker, OfferManiaMarker>();
                            // Request the map; the first time, onMapReady sets it up as below once it is ready
                            ((MapFragment) _CurrentActivity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(LocationsFragment.this);

                            // With a map already held, markers are drawn now; the getMapAsync call
                            // above then reaches onMapReady with firstMap false and does not draw
                            // them a second time.
                            if (mMap != null) {
                                mMap.getUiSettings().setZoomControlsEnabled(true);
                                mMap.getUiSettings().setZoomGesturesEnabled(true);
                                setUpMap();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError ex) {
                            ex.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error, the progress dialog is dismissed and a generic alert is shown;
                // mMyMarkersArray stays empty from the reset above.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                mCustomProgressDialog.dismiss();
                mAlertDialogManager.showAlertDialog(getActivity(),
                        getResources().getString(R.string.error_title),
                        getResources().getString(R.string.error_message),
                        false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    /**
     * Shows a multi-choice dialog of the merchants in the current city, but only when a brand map
     * exists. Checking or unchecking adds or removes merchant ids in arraybrand, and OK reloads
     * offers when at least one brand is chosen.
     */
    public void SelectBrand(View view) {
        AlertDialog.Builder alt_bld2 = new AlertDialog.Builder(_CurrentActivity);
        alt_bld2.setTitle("View Offers for");
        alt_bld2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OK clears the dropdown flag so the next request can use arraybrand and the brand
                // list is not rebuilt from its response.
                _flagDropdownChange = false;
                if (arraybrand != null && arraybrand.size() > 0) {
                    loadMapsWithData();
                } else {
                    new AlertDialog.Builder(
                            _CurrentActivity).setMessage("Please Select a Brand")
                            .setCancelable(false)
                            .setNegativeButton("OK", null)
                            .show();
                }
            }
        });

        alt_bld2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        if (hashUserBrands != null && hashUserBrands.size() > 0) {

            // After a city change, check states and chosen ids start fresh; otherwise the earlier
            // ticks are shown again.
            if (_flagDropdownChange) {
                BrandsChecked = new boolean[hashUserBrands.size()];
                arraybrand = new ArrayList<>();
            }

            alt_bld2.setMultiChoiceItems(BrandSelect, BrandsChecked, new DialogInterface.OnMultiChoiceClickListener() {
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                    // The merchant id is looked up by the displayed name, so names and ids stay
                    // paired through hashUserBrands.
                    if (isChecked) {
                        BrandsChecked[which] = true;
                        arraybrand.add(hashUserBrands.get(
                                BrandSelect[which].toString()));

                    } else if (arraybrand.contains((hashUserBrands.get(BrandSelect[which].toString())))) {
                        // hashUserBrands.get returns an Integer, so remove(Object) is chosen and
                        // the id is removed by value, not by index.
                        arraybrand.remove(hashUserBrands.get(BrandSelect[which].toString()));
                        BrandsChecked[which] = false;
                    }
                    setValueForBrands();
                }
            });
            alt_bld2.show();
        }
    }

    /**
     * Turns the chosen ids back into merchant names, in selection order and without repeats, then
     * joins them with commas. For example, ids [12] with {"A": 12} give ["A"] and the text ",A".
     */
    public void setValueForBrands() {
        ArrayList<String> textArrayUserBrands = new ArrayList<String>();
        if (arraybrand != null && hashUserBrands != null) {
            for (Integer brandId : arraybrand) {
                // For each id, the first entry with an equal value supplies its name.
                for (Map.Entry<String, Integer> entry : hashUserBrands.entrySet()) {
                    if (brandId.equals(entry.getValue()) && !textArrayUserBrands.contains(entry.getKey())) {
                        textArrayUserBrands.add(entry.getKey());
                        break;
                    }
                }
            }
        }
        StringBuilder userBrandsText = new StringBuilder();
        // Create comma separated brand names
        if (textArrayUserBrands != null) {
            for (String val : textArrayUserBrands) {
                userBrandsText.append(",");
                userBrandsText.append(val);
            }
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
            if (_pwindo != null) {
                _pwindo.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("ErrorOnPause", ex.getMessage());
        }
    }

    /**
     * Opens the filter screen for a result, passing the map origin, the current city and a near-by
     * flag; onActivityResult handles the reply under REQUEST_CODE_FILTER_RESULTS.
     */
    public void ShowFilterList(View v){
        Intent filterOffersIntent = new Intent(_CurrentActivity, FilterOffersActivity.class);
        filterOffersIntent.putExtra("fromMap","fromMap");
        filterOffersIntent.putExtra("cityName",_cityName);
        filterOffersIntent.putExtra("IsNearBy",1);
        startActivityForResult(filterOffersIntent,Constant.REQUEST_CODE_FILTER_RESULTS);
    }


    @Override
    public void onDestroyView() {
        FragmentManager fm = _CurrentActivity.getFragmentManager();
        android.app.Fragment fragment = fm.findFragmentById(R.id.map);
        if (fragment != null && fragment.isResumed()) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }
        super.onDestroyView();
    }


    /**
     * Copies the brand, category and payment filter extras from the activity's intent into the
     * given JSON object, but only when exactly one spinner selection has happened; JSON errors are
     * printed.
     */
    public void SetFiltersIfAny(JSONObject obj){
        try {
            if (_LoadFilters == 1) { // Filters should be applied only once
                obj.put("filterBrandValue",_CurrentActivity.getIntent().getStringExtra("filterSelectedBrands"));
                obj.put("filterCategoyValue",_CurrentActivity.getIntent().getStringExtra("filterSelectedCategories"));
                obj.put("filterPayMentOptionsValue",_CurrentActivity.getIntent().getStringExtra("filterSelectedPaymentOptions"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addressCallBack(List<Address> addresses) {
        if (addresses == null || addresses.size() <= 0) {
            Log.e(_logTag, "addresses Not Found Null");
        } else {
            Address address = addresses.get(0);
            _cityName = address.getLocality();
            _currentAddress = getString(R.string.address_output_string,
                    address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0) : "",
                    address.getLocality(),
                    address.getCountryName());
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        dbHelper.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Kept for every result, including cancelled ones, and read by the next loadSpinnerData.
        onActivityResultIntent = data;
        switch (requestCode) {
            case Constant.REQUEST_CODE_FILTER_RESULTS:
                if (resultCode == Activity.RESULT_OK && isInternetPresent) {
                    // Prompts for location settings again when GPS is off; the reload continues
                    // either way.
                    if (!Utils.checkIsGpsEnabled(_CurrentActivity)){
                        Utils.openLocationSettings(_CurrentActivity);
                    }
                    mGoogleApiClient = new GoogleApiClient.Builder(_CurrentActivity)
                            .addApi(LocationServices.API)
                            .addConnectionCallbacks(this)
                            .addOnConnectionFailedListener(this)
                            .build();

                    mGoogleApiClient.connect();
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                        StrictMode.setThreadPolicy(policy);
                    }
                    _logTag = getResources().getString(R.string.tagOffersShowonMap);
                    Utils.SaveUserSearchHistory(_CurrentActivity, TAG);
                }
                break;
            default:
                break;
        }
    }

}
