/*
 * Gets a recent, accurate enough device location through the fused location API of a
 * caller-supplied GoogleApiClient. The constructor prepares a high-accuracy request. OnConnected
 * checks Play services and takes the last known fix if it is within 500 m and five minutes old.
 * When that fix is missing, coarse or older than two minutes, it streams updates to the caller's
 * listener for one minute, provided the client is connected.
 */
package com.gardevan.offermania.utils;

import android.app.Activity;
import android.location.Location;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class PaymagixLocation {

    public Activity _Context;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private LocationListener _locListener;
    public Location _CurrentLocation;

    /**
     * In milliseconds, FIVE_MIN is 300000, TWO_MIN is 120000 and ONE_MIN is 60000.
     */
    private static final long FIVE_MIN = 5 * 60 * 1000;
    private static final long TWO_MIN = 2 * 60 * 1000;
    private static final long ONE_MIN = 1 * 60 * 1000;

    private static final float MIN_LAST_READ_ACCURACY = 500.0f;
    private static final float MIN_ACCURACY = 25.0f;
    private static final long POLLING_FREQ = 1000 * 30;

    private static final long FASTEST_UPDATE_FREQ = (long)1000 * 5;

    public PaymagixLocation(Activity cntxt, GoogleApiClient gApiClient, LocationListener locListener)
    {
        _locListener = locListener;
        mGoogleApiClient = gApiClient;
        _Context = cntxt;
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Updates are requested every 30 s but accepted as often as every 5 s.
        mLocationRequest.setInterval(POLLING_FREQ);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_FREQ);
    }

    /**
     * Returns the fused provider's last location only if its accuracy radius is at most
     * minAccuracy and its timestamp is at least minTime, otherwise null. Example: a 600 m fix
     * fails with minAccuracy 500, and a fix six minutes old fails with minTime set to five minutes
     * ago.
     */
    private Location bestLastKnownLocation(float minAccuracy, long minTime) {

        Location bestResult = null;

        // Any real fix beats these start values, while a null last location leaves them failing
        // the final check.
        float bestAccuracy = Float.MAX_VALUE;
        long bestTime = Long.MIN_VALUE;


        // Get the best most recent location currently available
        Location mCurrentLocation =LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mCurrentLocation != null) {
            float accuracy = mCurrentLocation.getAccuracy();
            long time = mCurrentLocation.getTime();

            if (accuracy < bestAccuracy) {
                bestResult = mCurrentLocation;
                bestAccuracy = accuracy;
                bestTime = time;
            }
        }

        // Return best reading or null
        if (bestAccuracy > minAccuracy || bestTime < minTime) {
            bestResult = null;
        }

        return bestResult;
    }

    public Location OnConnected()
    {
        if (servicesAvailable()) {

            _CurrentLocation = bestLastKnownLocation(MIN_LAST_READ_ACCURACY, System.currentTimeMillis() - FIVE_MIN);
            // Example: a 100 m fix three minutes old passes the five-minute read but is older than
            // two minutes, so it is returned and updates are still requested.
            if( (_CurrentLocation==null ||
                    _CurrentLocation.getAccuracy()>MIN_LAST_READ_ACCURACY ||
                    _CurrentLocation.getTime()< (System.currentTimeMillis()-TWO_MIN))
                    && mGoogleApiClient.isConnected()
                    ){
                // Updates go to _locListener. The task scheduled below removes them after 60000
                // ms, and each call creates its own one-thread pool for this.
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest,_locListener);

                //Turn off after a minute
                Executors.newScheduledThreadPool(1).schedule(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, _locListener);
                    }
                }, 1 * ONE_MIN, TimeUnit.MILLISECONDS);


            }


            // Repeats the same 500 m, five-minute check when the first read gave nothing.
            if(_CurrentLocation==null)
                _CurrentLocation = bestLastKnownLocation(MIN_LAST_READ_ACCURACY, System.currentTimeMillis() - FIVE_MIN);
        }

        // When Play services are unavailable, this returns whatever _CurrentLocation already held,
        // which is null on first use.
        return _CurrentLocation;
    }

    private boolean servicesAvailable() {
        int resultCode =
                GooglePlayServicesUtil.isGooglePlayServicesAvailable(_Context);


        if (ConnectionResult.SUCCESS == resultCode) {

            return true;
        } else {
            // Shows the Play services error dialog on the activity with request code 0 before
            // reporting false.
            GooglePlayServicesUtil.getErrorDialog(resultCode, _Context, 0).show();
            return false;
        }

    }



}
