/*
 * Lets the user pick a distance range and see their current position before searching for offers
 * nearby. Building the views connects a Google API client when the device is online, and each
 * location it reports goes through setCurrentLongLat. That method starts a background
 * reverse-geocode and draws a map marker. The seek bar and any saved filter keep _startRange and
 * _endRange up to date through getMaxText. The search button writes a user filter row from the
 * last location and those bounds, then opens the offer list.
 */
package com.gardevan.offermania.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.OfferListActivity;
import com.gardevan.offermania.database.DbHelper;
import com.gardevan.offermania.interfaces.AddressCallBackInterface;
import com.gardevan.offermania.model.UserFilter;
import com.gardevan.offermania.utils.ConnectionUtils;
import com.gardevan.offermania.utils.PaymagixGeoCoder;
import com.gardevan.offermania.utils.PaymagixLocation;
import com.gardevan.offermania.utils.Utils;
import com.gardevan.offermania.widgets.RangeSeekBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * A dialog that also receives the Google API connection callbacks, location updates, map readiness
 * and address results, so all of that state lives in its fields.
 */
public class DialogNearByOffers extends Dialog implements
        GoogleApiClient.OnConnectionFailedListener, LocationListener,
        GoogleApiClient.ConnectionCallbacks, AddressCallBackInterface,OnMapReadyCallback {
    private GoogleApiClient mGoogleApiClient;
    Activity _currentActivity;
    Button _btnSearchNearBy;
    TextView _seekBarInitialVal, _seekBarEndVal;
    ConnectionUtils connectionUtils;
    Boolean isInternetPresent = false;
    Location _CurrentLocation;
    private GoogleMap mMap;
    /**
     * The kilometre bounds of the search, written only by getMaxText and read when the filter row
     * is inserted.
     */
    int _startRange, _endRange;
    ImageButton imgCollapseExpand;
    /**
     * Tracks whether the map section is shown; it starts true and flips on each tap of the
     * collapse button.
     */
    boolean _Expand = true;
    private TextView _txtDisplayRangeMessage;
    private String _currentAddress;
    private TextView txtOfferNearbyCity;
    public String _logTag;
    public Context _cntxt;
    private String _cityName;
    boolean isGpsEnabled;

    /**
     * The context is cast to Activity, so passing any other kind of context throws
     * ClassCastException here.
     */
    public DialogNearByOffers(Context context) {
        super(context);
        _cntxt = context;
        _currentActivity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the window feature to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_near_by);
        getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Views must be looked up first, because addRangeSeekBar and setRangeIfAny write to the
        // range labels that intialize finds.
        intialize();
        addRangeSeekBar();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
    }

        /**
         * Wires the buttons, shows the resource default range, and starts the location flow only
         * when a connection is present.
         */
        void intialize() {
        _seekBarInitialVal = (TextView) findViewById(R.id.seekBarInitialVal);
        _seekBarEndVal = (TextView) findViewById(R.id.seekBarEndVal);
        _btnSearchNearBy = (Button) findViewById(R.id.btnSearchNearBy);
        _txtDisplayRangeMessage = (TextView) findViewById(R.id.txtDisplayRangeMessage);

        txtOfferNearbyCity = (TextView) findViewById(R.id.txtYourCurrentLocation);
        ImageView imgRefresh = (ImageView) findViewById(R.id.imgRefresh);
        imgCollapseExpand = (ImageButton) findViewById(R.id.imgCollapseExpand);
        imgCollapseExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CollapseExpandMapView();
            }
        });
        _btnSearchNearBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOffersNearBy(view);
            }
        });
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh reuses the last known location to redo the address lookup and marker; it
                // does not request a new fix.
                if (Utils.checkIsGpsEnabled(_currentActivity)) {
                    if (_CurrentLocation != null) {
                        setCurrentLongLat(_CurrentLocation);
                    }
                } else {
                    //ask the user to enable location
                    Utils.openLocationSettings(_currentActivity);
                }
            }
        });

        String maxRange = _cntxt.getResources().getString(R.string.intMaxRangeforOffersKms);
        String minRange = _cntxt.getResources().getString(R.string.intMinRangeforOffersKms);
        // Parsing the range resources sets _endRange and _startRange as a side effect; a
        // non-numeric resource would throw NumberFormatException.
        _seekBarEndVal.setText(getMaxText(Integer.parseInt(maxRange), "Max"));
        _seekBarInitialVal.setText(getMaxText(Integer.parseInt(minRange), "Min"));
        connectionUtils = new ConnectionUtils(_currentActivity);
        LinearLayout listLayout = (LinearLayout) findViewById(R.id.offersNearByContent);
        isInternetPresent = connectionUtils.isConnectingToInternet();

        if (isInternetPresent == true) {
            // The settings screen is opened when GPS is off, but the client still connects, so a
            // location may still arrive from other providers.
            if (!Utils.checkIsGpsEnabled(_currentActivity)) {
                Utils.openLocationSettings(_currentActivity);
            }
            mGoogleApiClient = new GoogleApiClient.Builder(_currentActivity)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            // Connecting is asynchronous; onConnected or onConnectionFailed is called later.
            mGoogleApiClient.connect();
        } else {
            // Offline, the offer list layout is hidden and no client is built, so no location will
            // ever be set.
            listLayout.setVisibility(View.GONE);
            FragmentManager fragmentManager = _currentActivity.getFragmentManager();
            fragmentManager.beginTransaction();
        }
    }

    /**
     * Stores the location, starts an address lookup, and immediately places a marker.
     */
    public void setCurrentLongLat(Location mylocation) {
        if (mylocation != null) {
            _CurrentLocation = mylocation;
            new GetAddressTask(_currentActivity).execute(mylocation);
            // The lookup has not finished yet, so the title uses the address from an earlier
            // lookup, or else the city name if no address is stored.
            setUpMap(new LatLng(mylocation.getLatitude(), mylocation.getLongitude()),
                    _currentAddress != null && _currentAddress.length() > 0 ? _currentAddress : _cityName);
        } else {
            Log.e(_logTag, "Location Null");
        }
    }

    /**
     * Formats a kilometre label and records the value as the upper or lower bound. For example,
     * (10, "Max") sets _endRange to 10 and returns "10 KM". The tag is matched by identity against
     * the literals, and each call in this class passes a literal.
     */
    public String getMaxText(int progress, String minOrMax) {
        if (minOrMax == "Max")
            _endRange = progress;
        if (minOrMax == "Min")
            _startRange = progress;
        return String.valueOf(progress) + " KM";
    }

    public void addRangeSeekBar() {

        try {

            // The bar's limits come from the same min and max resources as the initial labels.
            final RangeSeekBar<Integer> seekBar
                    = new
                    RangeSeekBar<Integer>(Integer.parseInt(_cntxt.getResources().getString(R.string.intMinRangeforOffersKms))
                    , Integer.parseInt(_cntxt.getResources().getString(R.string.intMaxRangeforOffersKms)), _cntxt);

            seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {

                @Override
                public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue,
                                                        Integer maxValue) {
                    // Each drag updates both bounds and both labels, then rebuilds the message,
                    // which reads the labels just set.
                    _seekBarInitialVal.setText(getMaxText(minValue, "Min"));

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(minValue, 0, maxValue, 0);

                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(maxValue, 0, minValue, 0);

                    _seekBarEndVal.setText(getMaxText(maxValue, "Max"));
                    // The message is built from the formatted labels. A range of 5 to 20 reads the
                    // selected-range text followed by "5 KM To 20 KM".
                    _txtDisplayRangeMessage.setText(_cntxt.getString(R.string.msgSelectedRange) + " " + _seekBarInitialVal.getText().toString() + " To " + _seekBarEndVal.getText().toString());
                }
            });

            // Set the range
            setRangeIfAny(seekBar);
            // The bar is added only after a saved range has been applied to it.
            ViewGroup layout = (ViewGroup) findViewById(R.id.relativeLayoutforSeekBar);
            layout.addView(seekBar);
        } catch (Exception e) {

        }
    }

    /**
     * Receives geocoded addresses directly; the fallback path in GetAddressTask passes this dialog
     * as the callback object.
     */
    @Override
    public void addressCallBack(List<Address> addresses) {
        if (addresses != null && addresses.size() > 0) {
            Log.e(_logTag, "addresses Found");
            // Only the first result is used; its locality becomes the city name shown in the
            // header.
            Address address = addresses.get(0);
            _cityName = address.getLocality();
            // The first address line is used only when the max line index is above 0; with a
            // single-line address that part is an empty string.
            String addressText = _currentActivity.getResources().getString(R.string.address_output_string,
                    address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0) : "",
                    address.getLocality(),
                    address.getCountryName()
            );
            _currentAddress = addressText;
            txtOfferNearbyCity.setText(_currentActivity.getResources().getString(R.string.msgYourCurrentLocation) + "  " + _cityName);
        } else {
            txtOfferNearbyCity.setText(_currentActivity.getResources().getString(R.string.no_address_found));
        }
    }

    //button click
    public void getOffersNearBy(View view) {
        // The search works only with a known location; otherwise a toast asks the user to retry.
        DbHelper db = new DbHelper(_currentActivity);
        if (_CurrentLocation != null) {
            db.deleteUserFilter();
            // Utils.isInternetPresent is given the error text, and the filter is written only when
            // it reports a connection.
            if (Utils.isInternetPresent(_currentActivity, _currentActivity.getString(R.string.msgInternetConnectionNotFoundMethodErrors))) {
                DbHelper db1 = new DbHelper(_currentActivity);
                // The insert runs only when the delete reports success, so at most one filter row
                // is written per search.
                if (db1.deleteUserFilter()) {
                    // Only the coordinates and the two range bounds come from the dialog; every
                    // other argument is a fixed value.
                    if (db1.InsertUserFilter("0", "0", "0", "0", 0, 0, 0, 1, "0", 3
                            , _CurrentLocation.getLatitude(), _CurrentLocation.getLongitude(), "0", _startRange, _endRange)) {
                        Bundle b1 = new Bundle();
                        b1.putBoolean("isNearby",true);
                        Intent i = new Intent(_currentActivity, OfferListActivity.class);
                        // The list activity is started with NO_HISTORY, so it is not kept in the
                        // back stack once the user leaves it.
                        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        i.putExtras(b1);
                        _currentActivity.startActivity(i);
                    }
                }
            }
        } else {
            //if location is not available
            Toast toast = Toast.makeText(_currentActivity, "Unable to find your Current City Try Again", Toast.LENGTH_LONG);
            View toastView = toast.getView();
            // The toast view is given a rounded background before it is shown.
            toastView.setBackgroundResource(R.drawable.toast_rounded_corner);
            toast.show();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each location update takes the same path as refresh: store it, geocode it, redraw the
        // marker.
        setCurrentLongLat(location);
    }

    @Override
    public void onConnected(Bundle bundle) {

        // The helper gets the connected client and this dialog as its listener.
        PaymagixLocation paymagixLocation = new PaymagixLocation((Activity) _cntxt, mGoogleApiClient, this);
        try {
            // Blocks the calling thread for one second before the location is read.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // A null result reaches setCurrentLongLat, which only logs "Location Null".
        _CurrentLocation = paymagixLocation.OnConnected();
        setCurrentLongLat(_CurrentLocation);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Asks for the map asynchronously and draws only if an earlier onMapReady has already stored
     * mMap. When mMap is still null the call only requests the map, and the marker appears on the
     * next location, refresh or search update.
     */
    public void setUpMap(LatLng latLang, String title) {
        try {

            MapFragment mMapFragment = (MapFragment) _currentActivity.getFragmentManager()
                    .findFragmentById(R.id.mapNearBy);
            mMapFragment.getMapAsync(this);

            if (mMap != null) {
                mMap.getUiSettings().setZoomControlsEnabled(true);
                mMap.getUiSettings().setZoomGesturesEnabled(true);
                // Clearing first keeps only one marker, the latest position, on the map.
                mMap.clear();
                MarkerOptions markerOption = null;
                markerOption = new MarkerOptions().position(latLang);
                markerOption.title(title);
                mMap.addMarker(markerOption);
                mMap.moveCamera(CameraUpdateFactory.newLatLng(latLang));
                // The camera is moved to the point first and then animated to zoom level 8.
                mMap.animateCamera(CameraUpdateFactory.zoomTo(8));

                mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker markerTapped) {
                        // Returning false lets the map apply its default marker behaviour of
                        // centring and showing the title.
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //resolve the address of a location in the background
    public class GetAddressTask extends AsyncTask<Location, Void, String> {
        /**
         * The activity context used to build the Geocoder.
         */
        Context localContext;
        private String _locality;

        public GetAddressTask(Context context) {
            super();
            localContext = context;
        }

        // Get a Geocoder instance, get the latitude and longitude
        // look up the address, and return it
        @Override
        protected String doInBackground(Location... params) {
            // Runs off the UI thread. It tries the platform Geocoder first, falls back to
            // PaymagixGeoCoder on IOException, and stores the city and formatted address in the
            // dialog's fields.
            Geocoder geocoder =
                    new Geocoder(localContext, Locale.getDefault());
            // Get the current location from the input parameter list
            Location loc = params[0];
            // Create a list to contain the result address
            List<Address> addresses = null;
            try {
                // Without a Geocoder backend the list stays null, so the task returns the
                // no-address text.
                if (Geocoder.isPresent()) {
                    addresses = geocoder.getFromLocation(loc.getLatitude(),
                            loc.getLongitude(), 1);
                    Log.e(_logTag, "geocoder.getFromLocation(location.getLatitude()\tlocation.getLongitude(), 1)");
                } else {
                    Log.e(_logTag, "geocoder.getFromLocation not available.)");

                }
            } catch (IOException e1) {
                Log.e(_logTag, _cntxt.getString(R.string.IO_Exception_getFromLocation));
                e1.printStackTrace();
                try {
                    PaymagixGeoCoder paymagixGeoCoder = new PaymagixGeoCoder();

                    // The fallback asks for one result and passes this dialog as the address
                    // callback.
                    addresses = paymagixGeoCoder.getStringFromLocation(loc.getLatitude(), loc.getLongitude(), _currentActivity.getApplicationContext(), 1, null, DialogNearByOffers.this);
                    System.out.println("address from PaymagixGeoCoder " + addresses);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (IllegalArgumentException e2) {

                // Error message to post in the log
                String errorString = _cntxt.getString(
                        R.string.illegal_argument_exception,
                        loc.getLatitude(),
                        loc.getLongitude()
                );
                // Log the error and print the stack trace
                Log.e(_logTag, errorString);
                // On invalid coordinates the task returns the formatted error text and skips the
                // address fields.
                e2.printStackTrace();
                //return a generic message
                return errorString;
            }
            // If the reverse geocode returned an address
            if (addresses != null && addresses.size() > 0) {

                Log.e(_logTag, "addresses Not Found Null");
                // Get the first address
                Address address = addresses.get(0);
                // The city name written here is what onPostExecute later displays.
                _cityName = address.getLocality();

                _locality = address.getMaxAddressLineIndex() >= 1 ? address.getAddressLine(1) : "";
                // Format the first line of address
                String addressText = _cntxt.getString(R.string.address_output_string,
                        address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0) : "",
                        address.getLocality(),
                        address.getCountryName()

                );

                // Stored so the next marker title can use the full address instead of the city.
                _currentAddress = addressText;

                // Return the text
                return addressText;
            } else {
                // Return the text
                return _cntxt.getString(R.string.no_address_found);
            }
        }

        // Set the address in the UI
        @Override
        protected void onPostExecute(String address) {

            //set textView of your current location
            txtOfferNearbyCity.setText(_cntxt.getString(R.string.msgYourCurrentLocation) + "  " + _cityName);
        }

    }

    //collapse and expand map view
    void CollapseExpandMapView() {
        // The map section is hidden when expanded and shown when collapsed, and the button icon is
        // swapped to match.
        LinearLayout linearShowHide = (LinearLayout) findViewById(R.id.linearShowHide);
        if (_Expand) {
            linearShowHide.setVisibility(View.GONE);
            imgCollapseExpand.setImageResource(R.drawable.nearby_floating_action_btn_active);
            _Expand = false;
        } else {
            linearShowHide.setVisibility(View.VISIBLE);
            imgCollapseExpand.setImageResource(R.drawable.nearby_floating_action_btn);
            _Expand = true;
        }
    }

    //apply the saved range of the first filter, if present
    void setRangeIfAny(RangeSeekBar<Integer> rangeSeekBar) {
        // Reads the stored filters and applies the range of the first one only.
        DbHelper databaseHelper = new DbHelper(_currentActivity);
        List<UserFilter> list = new ArrayList<UserFilter>();
        list = databaseHelper.selectFilter();
        Iterator<UserFilter> iterator = list.iterator();
        if (iterator.hasNext()) {
            UserFilter filter = iterator.next();
            // A saved range is applied only when either bound is positive. For example, a filter
            // with start 0 and end 25 sets the labels to "0 KM" and "25 KM" and records 0 and 25
            // as the bounds.
            if (filter.getEndRange() > 0 || filter.getStartRange() > 0) {
                //setting for exact
                _seekBarInitialVal.setText(getMaxText(filter.getStartRange(), "Min"));
                _seekBarEndVal.setText(getMaxText(filter.getEndRange(), "Max"));
                _txtDisplayRangeMessage.setText(_cntxt.getString(R.string.msgSelectedRange) + " " + _seekBarInitialVal.getText().toString() + " To " + _seekBarEndVal.getText().toString());
                // The bar's thumbs are moved to match the labels, so the bar and the stored bounds
                // agree.
                rangeSeekBar.setSelectedMinValue(filter.getStartRange());
                rangeSeekBar.setSelectedMaxValue(filter.getEndRange());
            }
        }
    }
}
