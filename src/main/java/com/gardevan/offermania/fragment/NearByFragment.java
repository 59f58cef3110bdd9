/*
 * Shows the user's current position on a map, lets them pick a distance range in kilometres, and
 * opens the offer list filtered by that position and range. onCreateView wires the buttons and,
 * only when online, adds the range bar and builds a location client that onResume connects and
 * onPause disconnects. Each location reaches setCurrentLongLat, which stores it, starts
 * GetAddressTask to reverse geocode it and moves the map marker. The task and addressCallBack both
 * write the shared _cityName and _currentAddress fields that label the location text and the
 * marker. The search button writes a filter row with the location and range to DbHelper, then
 * starts OfferListActivity flagged as a nearby search.
 */
package com.gardevan.offermania.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.interfaces.AddressCallBackInterface;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.ConnectionUtils;
import com.gardevan.offermania.utils.PaymagixGeoCoder;
import com.gardevan.offermania.utils.PaymagixLocation;
import com.gardevan.offermania.utils.Utils;
import com.gardevan.offermania.widgets.CustomProgressDialog;
import com.gardevan.offermania.widgets.RangeSeekBar;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class NearByFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, AddressCallBackInterface, OnMapReadyCallback {
    Button _btnSearchNearBy;
    TextView _seekBarInitialVal, _seekBarEndVal;
    /**
     * Latest known location, written by onConnected and setCurrentLongLat; while it is null,
     * getOffersNearBy shows a toast instead of searching, and the refresh button does nothing.
     */
    Location _CurrentLocation;
    public String _logTag;
    Activity _currentActivity;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Formatted address from the last finished lookup; setCurrentLongLat prefers it over _cityName
     * as the marker title.
     */
    String _currentAddress;
    private CustomProgressDialog mCustomProgressDialog;
    private TextView _txtDisplayRangeMessage;
    /**
     * Stays null until onMapReady runs, and setUpMap draws nothing until then.
     */
    private GoogleMap mMap;
    boolean isGpsEnabled;
    ImageButton imgCollapseExpand;
    /**
     * True while the map panel is shown; CollapseExpandMapView flips it on each click.
     */
    boolean _Expand = true;
    private AlertDialogManager mAlertDialogManager;
    private View mRootView;
    private String _cityName;
    /**
     * Kilometre bounds sent with the search; they are set only as a side effect of getMaxText, so
     * they always match the last labels shown.
     */
    int _startRange, _endRange;
    private TextView txtOfferNearbyCity;

    Boolean isInternetPresent = false;
    ConnectionUtils cd;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public NearByFragment() {

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("onCreateView", NearByFragment.class.getSimpleName());
        Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.location_near_by_message), Toast.LENGTH_LONG);
        View toastView = toast.getView();
        toastView.setBackgroundResource(R.drawable.toast_rounded_corner);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        mCustomProgressDialog = new CustomProgressDialog(getActivity());

        // A view kept from an earlier onCreateView is detached from its old parent before a fresh
        // layout takes its place in mRootView.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null)
                parent.removeView(mRootView);
        }
        // If inflation throws, only a log entry is written and the lookups below run against
        // whatever mRootView held before.
        try {
            mRootView = inflater.inflate(R.layout.fragment_near_by, container, false);

        } catch (InflateException e) {
            Log.e(e.toString(), "InflateException Null");
            System.out.print(e.toString() + "InflateException Null");
        }

        _currentActivity = getActivity();
        _logTag = getResources().getString(R.string.tagOffersDisplay);
        mAlertDialogManager = new AlertDialogManager();

        _seekBarInitialVal = (TextView) mRootView.findViewById(R.id.seekBarInitialVal);
        _seekBarEndVal = (TextView) mRootView.findViewById(R.id.seekBarEndVal);
        _btnSearchNearBy = (Button) mRootView.findViewById(R.id.btnSearchNearBy);
        _txtDisplayRangeMessage = (TextView) mRootView.findViewById(R.id.txtDisplayRangeMessage);
        txtOfferNearbyCity = (TextView) mRootView.findViewById(R.id.txtYourCurrentLocation);
        ImageView imgRefresh = (ImageView) mRootView.findViewById(R.id.imgRefresh);

        imgCollapseExpand = (ImageButton) mRootView.findViewById(R.id.imgCollapseExpand);
        // Keeps the collapse button drawn above the map and panel that share its parent.
        imgCollapseExpand.bringToFront();

        imgCollapseExpand.setOnClickListener(new View.OnClickListener() {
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
            public void onClick(View view) {
                // With GPS on, the stored location is run through setCurrentLongLat again to
                // refresh the address and marker; with GPS off, the system location settings are
                // opened instead.
                if (Utils.checkIsGpsEnabled(_currentActivity)) {
                    if (_CurrentLocation != null)
                        setCurrentLongLat(_CurrentLocation);
                } else {
                    Utils.openLocationSettings(_currentActivity);
                }
            }
        });


        // Range defaults come from string resources parsed as ints; passing them through
        // getMaxText also seeds _startRange and _endRange, so a search made without touching the
        // bar still sends a range. With a max of 25, _endRange becomes 25 and the label reads "25
        // KM".
        String defaultMaxRange = getResources().getString(R.string.intMaxRangeforOffersKms); //Default Max Range
        String defaultMinRange = getResources().getString(R.string.intMinRangeforOffersKms); //Default Min Range

        _seekBarEndVal.setText(getMaxText(Integer.parseInt(defaultMaxRange), "Max"));
        _seekBarInitialVal.setText(getMaxText(Integer.parseInt(defaultMinRange), "Min"));

        cd = new ConnectionUtils(_currentActivity);
        LinearLayout listLayout = (LinearLayout) mRootView.findViewById(R.id.offersNearByContent);
        isInternetPresent = cd.isConnectingToInternet();
        // Only when online are the range bar added and the client built; offline, the content
        // layout is hidden and mGoogleApiClient stays null, which onResume and onPause check for.
        if (isInternetPresent) {
            if (!Utils.checkIsGpsEnabled(_currentActivity)) {
                Utils.openLocationSettings(_currentActivity);
            }
            addRangeSeekBar();
            // Connection results come back to this fragment through onConnected and
            // onConnectionFailed.
            mGoogleApiClient = new GoogleApiClient.Builder(_currentActivity)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        } else {
            listLayout.setVisibility(View.GONE);
            FragmentManager fragmentManager = _currentActivity.getFragmentManager();
            fragmentManager.beginTransaction();
        }

        return mRootView;
    }

    /**
     * Builds the range bar with the same resource bounds as the default labels and adds it to the
     * layout; any exception is swallowed, leaving the screen without a bar but with the default
     * range still in effect.
     */
    public void addRangeSeekBar() {
        try {
            RangeSeekBar<Integer> rangeSeekBar = new RangeSeekBar<>(Integer.parseInt(getResources().getString(R.string.intMinRangeforOffersKms)), Integer.parseInt(getResources().getString(R.string.intMaxRangeforOffersKms)), _currentActivity);
            rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
                @Override
                public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {

                    // Going through getMaxText updates _startRange and _endRange as well as the
                    // labels, so each drag changes the range the search will send.
                    _seekBarInitialVal.setText(getMaxText(minValue, "Min"));
                    LinearLayout.LayoutParams minTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    minTextParams.setMargins(minValue, 0, maxValue, 0);
                    LinearLayout.LayoutParams maxTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    maxTextParams.setMargins(maxValue, 0, minValue, 0);
                    _seekBarEndVal.setText(getMaxText(maxValue, "Max"));
                    // Joins both label texts into the range message, so a min of 5 and max of 20
                    // gives the resource prefix followed by "5 KM To 20 KM".
                    _txtDisplayRangeMessage.setText(getString(R.string.msgSelectedRange) + " " + _seekBarInitialVal.getText().toString() + " To " + _seekBarEndVal.getText().toString());
                }
            });
            ViewGroup layout = (ViewGroup) mRootView.findViewById(R.id.relativeLayoutforSeekBar);
            // Add to layout
            layout.addView(rangeSeekBar);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the label for a kilometre value and, depending on the tag, stores it in _endRange or
     * _startRange; callers pass the literals "Max" and "Min". getMaxText(10, "Min") sets
     * _startRange to 10 and returns "10 KM".
     */
    public String getMaxText(int progress, String minOrMax) {
        if (minOrMax == "Max"){
            _endRange = progress;
        }
        if (minOrMax == "Min"){
            _startRange = progress;
        }
        return String.valueOf(progress) + " KM";
    }

    @Override
    public void onLocationChanged(Location location) {
        setCurrentLongLat(location);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mGoogleApiClient != null) {
            // Connecting here leads to onConnected, which fetches the first location.
            mGoogleApiClient.connect();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Disconnects only when a connection exists, matching the connect in onResume.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The helper gets the client and this fragment as its listener; setCurrentLongLat copes
        // with a null result by falling back to the application's stored location.
        PaymagixLocation paymagixLocation = new PaymagixLocation(_currentActivity, mGoogleApiClient, this);
        _CurrentLocation = paymagixLocation.OnConnected();
        setCurrentLongLat(_CurrentLocation);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Searches only with a known location: it clears any earlier filter, checks connectivity,
     * saves a new filter row and opens the offer list; if any step returns false it stops quietly
     * without navigating.
     */
    public void getOffersNearBy(View view) {

        DbHelper db;

        db = new DbHelper(_currentActivity);
        if (_CurrentLocation != null) {
            //clear first if there is already one.
            db.deleteUserFilter();
            if (Utils.isInternetPresent(getActivity(), getActivity().getString(R.string.msgInternetConnectionNotFoundMethodErrors))) {
                DbHelper dbHelper = new DbHelper(getActivity());
                // The insert runs only when the delete reports success.
                if (dbHelper.deleteUserFilter()) {
                    // The coordinates come from _CurrentLocation and the last two arguments are
                    // the kilometre bounds last set through getMaxText.
                    if (dbHelper.InsertUserFilter("0", "0", "0", "0", 0, 0, 0, 1, "0", 3, _CurrentLocation.getLatitude(), _CurrentLocation.getLongitude(), "0", _startRange, _endRange)) {

                        Bundle bundle = new Bundle();
                        // Lets OfferListActivity tell this nearby search apart from other ways it
                        // is opened.
                        bundle.putBoolean("isNearby", true);
                        Intent intent = new Intent(getActivity(), OfferListActivity.class);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                }
            }
        } else {
             /*Toasting Message Unable to Find City*/
            Toast toast = Toast.makeText(_currentActivity, "Unable to find your Current City Try Again", Toast.LENGTH_LONG);
            View toastView = toast.getView();
            toastView.setBackgroundResource(R.drawable.toast_rounded_corner);
            toast.show();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * A null argument falls back to the location held by GlobalClass; if that is null too, only an
     * error is logged and nothing else changes.
     */
    public void setCurrentLongLat(Location mylocation) {
        GlobalClass globalClass = (GlobalClass) getActivity().getApplicationContext();
        if (mylocation == null)
            mylocation = globalClass.getCurrentLocation();
        if (mylocation != null) {
            _CurrentLocation = mylocation;
            // The task's constructor shows the progress dialog here on the caller's thread;
            // onPostExecute dismisses it.
            new GetAddressTask(_currentActivity).execute(mylocation);

            LatLng currentLocationMarker = new LatLng(mylocation.getLatitude(), mylocation.getLongitude());
            // The lookup just started runs asynchronously, so the marker title comes from an
            // earlier lookup and may still be null before any lookup has finished.
            setUpMap(currentLocationMarker, _currentAddress != null && _currentAddress.length() > 0 ? _currentAddress : _cityName);
        } else {
            Log.e(_logTag, "Location Null");
        }
    }

    /**
     * Call Back from Paymagix GeoCoder
     *
     * @param addresses
     */
    @Override
    public void addressCallBack(List<Address> addresses) {
        // Called by PaymagixGeoCoder, which receives this fragment in GetAddressTask; only the
        // first address is used, and an empty or null list switches the label to the no-address
        // message.
        if (addresses != null && addresses.size() > 0) {
            // Get the first address
            Log.e(_logTag, "addresses Found");
            // Format the first line of address (if available), city, and country name.
            Address address = addresses.get(0);
            String _locality;
            _cityName = address.getLocality();
            if (address.getMaxAddressLineIndex() > 0) {
                _locality = address.getAddressLine(0);
            } else {
                _locality = "";
            }
            _currentAddress = getString(R.string.address_output_string, _locality, address.getLocality(), address.getCountryName());
            txtOfferNearbyCity.setText(getString(R.string.msgYourCurrentLocation) + "  " + _cityName);
        } else {
            txtOfferNearbyCity.setText(getString(R.string.no_address_found));
        }
    }

    @Override
    public void onMapReady(GoogleMap gmap) {
        // Arrives asynchronously after getMapAsync; later calls to setUpMap use it to draw.
        mMap = gmap;
    }

    /**
     * Requests the map again on each call, but draws only once an earlier request has delivered
     * mMap, so a call made before onMapReady draws nothing. clear() keeps a single marker, and the
     * camera centres on the location at zoom level 8.
     */
    public void setUpMap(LatLng loc, String cityName) {
        try {
            //Getting Map Fragment by Fragment Manager
            MapFragment mapFrag = (MapFragment) _currentActivity.getFragmentManager().findFragmentById(R.id.mapNearBy);
            mapFrag.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mMap != null) {
            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.getUiSettings().setZoomGesturesEnabled(true);
            mMap.clear();

            MarkerOptions markerOption = new MarkerOptions().position(new LatLng(loc.latitude, loc.longitude));
            markerOption.title(cityName);
            mMap.addMarker(markerOption);
            mMap.moveCamera(CameraUpdateFactory.newLatLng(loc));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(8f));
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Returning false keeps the map's default marker behaviour, such as showing
                    // the title.
                    return false;
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // Removes the map fragment from the activity while it is resumed, so a later inflation
            // of the layout does not meet a map fragment already registered under the same id.
            if (_currentActivity != null) {
                FragmentManager fm = _currentActivity.getFragmentManager();
                android.app.Fragment fragment = (fm.findFragmentById(R.id.mapNearBy));
                if (fragment != null && fragment.isResumed()) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(fragment);
                    ft.commit();
                }
            }
            super.onDestroyView();
        } catch (Exception exc) {
            // Any exception, including one from super.onDestroyView, is logged by its message
            // only.
            Log.d(NearByFragment.class.getSimpleName(), exc.getMessage());
        }
    }

    /*
   * Method to collapse and Expand Map view.
   */
    void CollapseExpandMapView() {
        // The first click hides the panel and shows the active icon, the next click restores both,
        // and so on alternately.
        LinearLayout linearShowHide = (LinearLayout) mRootView.findViewById(R.id.linearShowHide);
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

    /**
     * An AsyncTask that calls getStringFromLocation() in the background.
     * The class uses the following generic types:
     * Location - A {@link Location} object containing
     * the current location.
     * String - A {@link String} object containing the generated address.
     */
    public class GetAddressTask extends AsyncTask<Location, Void, String> {

        String _locality;
        Context localContext;

        /**
         * Built on the caller's thread, so the shared dialog is visible before the background work
         * starts.
         */
        public GetAddressTask(Context context) {
            super();
            mCustomProgressDialog.show();
            localContext = context;
        }

        /**
         * Get the address at the lat/long in the Location object received from the Fragment.
         * This routine runs in the background in order to prevent blocking the UI with network access.
         *
         * @return A string containing the address of the current location, or a "no address found" message if no address was found.
         */
        @Override
        protected String doInBackground(Location... params) {
            new Geocoder(localContext, Locale.getDefault());

            // Only the first location passed to execute is used.
            Location location = params[0];
            List<Address> addresses = null;
            String addressText = null;
            try {
            /*
             * Return 1 address.
             */
                PaymagixGeoCoder paymagixGeoCoder = new PaymagixGeoCoder();
                // Asks for at most one address and passes this fragment as the callback, so
                // addressCallBack may also receive the result and update the label.
                addresses = paymagixGeoCoder.getStringFromLocation(location.getLatitude(), location.getLongitude(), getActivity(), 1, NearByFragment.this, null);
                System.out.println("address from PaymagixGeoCoder " + addresses);
            } catch (IOException ioException) {
            /* Catch network or other I/O problems. */
                ioException.printStackTrace();
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (Exception exception) {
            /* Catch invalid latitude or longitude values and other failures. */
                addressText = getString(R.string.illegal_argument_exception, location.getLatitude(), location.getLongitude());
                Log.e(_logTag, addressText);
                exception.printStackTrace();
                return addressText;
            }
            // If the reverse geocode returned an address
            if (addresses != null && addresses.size() > 0) {
            /*
             * Format the first line of address (if available), city, and country name.
             */
                Log.e(_logTag, "addresses Not Found Null");
                Address address = addresses.get(0);
                // Writes the fragment's shared _cityName from the background thread; onPostExecute
                // and setCurrentLongLat read it later.
                _cityName = address.getLocality();
                if (address.getMaxAddressLineIndex() >= 1) {
                    _locality = address.getAddressLine(1);
                } else {
                    _locality = "";
                }
                addressText = getString(R.string.address_output_string, address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0) : "", address.getLocality(), address.getCountryName());
                // Stored on the fragment so the next setCurrentLongLat call can use it as the
                // marker title.
                _currentAddress = addressText;
                return _currentAddress;
            } else {
                return getString(R.string.no_address_found);
            }
        }

        /**
         * A method that's called once doInBackground() completes. Display
         * the city in the UI.
         *
         * @param address The address returned by doInBackground().
         */
        @Override
        protected void onPostExecute(String address) {
            // Closes the dialog opened in the constructor; the label shows _cityName, not the
            // returned string, so on failure it keeps the city from an earlier lookup.
            mCustomProgressDialog.dismiss();
            txtOfferNearbyCity.setText(getString(R.string.msgYourCurrentLocation) + "  " + _cityName);
        }
    }
}
