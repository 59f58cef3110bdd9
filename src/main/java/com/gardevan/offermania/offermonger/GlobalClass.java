/*
 * Holds app-wide state and services for the whole process, reachable from anywhere through
 * getInstance once onCreate has run. Screens share state through it: the available and selected
 * filter lists, the offer lists, the drawer items, the chosen row and position, and the foreground
 * activity. Volley's request queue and image loader are created lazily on first use and shared by
 * all callers. onCreate sets up analytics, which the tracking methods then use. It also installs a
 * default uncaught-exception handler that asks for an error dialog and then ends the process.
 */
package com.gardevan.offermania.offermonger;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.BaseActivity;
import com.gardevan.offermania.activity.HomeActivity;
import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.interfaces.NeutralConfirmationInterface;
import com.gardevan.offermania.model.FilterBankCardsModel;
import com.gardevan.offermania.model.FilterBrandNameModel;
import com.gardevan.offermania.model.FilterCategoriesModel;
import com.gardevan.offermania.model.FilterLocationModel;
import com.gardevan.offermania.model.NavDrawerItem;
import com.gardevan.offermania.model.RowItem;
import com.gardevan.offermania.service.GPSTracker;
import com.gardevan.offermania.utils.AnalyticsTracker;
import com.gardevan.offermania.utils.LruBitmapCache;

import java.util.ArrayList;
import java.util.List;

import net.gotev.uploadservice.UploadService;

public class GlobalClass extends Application {

    private final static String PROPERTY_ID = "UA-XXXXXXXX-X";

    public static final String TAG = GlobalClass.class.getSimpleName();

    /**
     * Mutable static flag shared by every caller; nothing in this class reads or resets it.
     */
    public static boolean _GpsMessageSeen = false;
    public static int GENERAL_TRACKER = 0;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    boolean isFilterChanged = false;
    /**
     * Each filter list starts empty rather than null. The getters return these same list objects,
     * so a caller that adds to or clears a returned list changes the shared state directly.
     */
    ArrayList<FilterBankCardsModel> filterBankCardsArrayList = new ArrayList<>();
    ArrayList<FilterLocationModel> filterLocationArrayList = new ArrayList<>();
    ArrayList<FilterBrandNameModel> filterBrandNameArrayList = new ArrayList<>();
    ArrayList<FilterCategoriesModel> filterCategoriesModelsArrayList = new ArrayList<>();
    /**
     * The mSelected lists hold the user's current choices, kept apart from the full option lists
     * above. Both are replaced wholesale through their setters.
     */
    ArrayList<FilterLocationModel> mSelectedLocationArrayList = new ArrayList<>();
    ArrayList<FilterBrandNameModel> mSelectedBrandNameArrayList = new ArrayList<>();
    ArrayList<FilterCategoriesModel> mSelectedCategoriesArrayList = new ArrayList<>();
    ArrayList<FilterBankCardsModel> mSelectedBankCardArrayList = new ArrayList<>();
    /**
     * These offer lists stay null until their setters run, so their getters can return null.
     */
    private List<RowItem> mNewOffersList;
    private List<RowItem> mMostAvailedOffersList;
    private List<RowItem> mAdvertisementOffersList;
    private AlertDialogManager mAlertDialogManager;
    private ArrayList<NavDrawerItem> navArrayList;
    private String _url;
    /**
     * Set in onCreate; until then getInstance returns null.
     */
    private static GlobalClass mInstance;
    private boolean isNewOffersSelected = true;


    private RowItem rowItem = new RowItem();
    private int currentPosition = 0;
    private Activity currentActivity;
    Location currentLocation;



    /**
     * Each call builds a new GPSTracker and returns its location. The value stored by
     * setCurrentLocation is never read here.
     */
    public Location getCurrentLocation() {
        return new GPSTracker(getApplicationContext()).getLocation();
    }

    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }


    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public boolean isNewOffersSelected() {
        return isNewOffersSelected;
    }

    public void setIsNewOffersSelected(boolean isNewOffersSelected) {
        this.isNewOffersSelected = isNewOffersSelected;
    }

    public boolean isFilterChanged() {
        return isFilterChanged;
    }

    public void setIsFilterChanged(boolean isFilterChanged) {
        this.isFilterChanged = isFilterChanged;
    }

    public RowItem getRowItem() {
        return rowItem;
    }

    public void setRowItem(RowItem rowItem) {
        this.rowItem = rowItem;
    }

    public ArrayList<FilterBrandNameModel> getmSelectedBrandNameArrayList() {
        return mSelectedBrandNameArrayList;
    }

    public void setmSelectedBrandNameArrayList(ArrayList<FilterBrandNameModel> mSelectedBrandNameArrayList) {
        this.mSelectedBrandNameArrayList = mSelectedBrandNameArrayList;
    }

    public ArrayList<FilterCategoriesModel> getmSelectedCategoriesArrayList() {
        return mSelectedCategoriesArrayList;
    }

    public void setmSelectedCategoriesArrayList(ArrayList<FilterCategoriesModel> mSelectedCategoriesArrayList) {
        this.mSelectedCategoriesArrayList = mSelectedCategoriesArrayList;
    }

    public ArrayList<FilterBankCardsModel> getmSelectedBankCardArrayList() {
        return mSelectedBankCardArrayList;
    }

    public void setmSelectedBankCardArrayList(ArrayList<FilterBankCardsModel> mSelectedBankCardArrayList) {
        this.mSelectedBankCardArrayList = mSelectedBankCardArrayList;
    }

    public ArrayList<FilterLocationModel> getmSelectedLocationArrayList() {
        return mSelectedLocationArrayList;
    }

    public void setmSelectedLocationArrayList(ArrayList<FilterLocationModel> mSelectedLocationArrayList) {
        this.mSelectedLocationArrayList = mSelectedLocationArrayList;
    }

    public ArrayList<FilterBankCardsModel> getFilterBankCardsArrayList() {
        return filterBankCardsArrayList;
    }

    public void setFilterBankCardsArrayList(ArrayList<FilterBankCardsModel> filterBankCardsArrayList) {
        this.filterBankCardsArrayList = filterBankCardsArrayList;
    }

    public ArrayList<FilterLocationModel> getFilterLocationArrayList() {
        return filterLocationArrayList;
    }

    public ArrayList<FilterCategoriesModel> getFilterCategoriesModelsArrayList() {
        return filterCategoriesModelsArrayList;
    }

    public void setFilterCategoriesModelsArrayList(ArrayList<FilterCategoriesModel> filterCategoriesModelsArrayList) {
        this.filterCategoriesModelsArrayList = filterCategoriesModelsArrayList;
    }

    public ArrayList<FilterBrandNameModel> getFilterBrandNameArrayList() {
        return filterBrandNameArrayList;
    }

    public void setFilterBrandNameArrayList(ArrayList<FilterBrandNameModel> filterBrandNameArrayList) {
        this.filterBrandNameArrayList = filterBrandNameArrayList;
    }

    public void setFilterLocationArrayList(ArrayList<FilterLocationModel> filterLocationArrayList) {
        this.filterLocationArrayList = filterLocationArrayList;
    }

    public void setNavListItems(ArrayList<NavDrawerItem> navArray) {
        navArrayList = navArray;
    }

    public void setNewOffersList(List<RowItem> newOffersList) {
        this.mNewOffersList = newOffersList;
    }

    public void setMostAvailedOffersList(List<RowItem> mostAvailedOffers) {
        mMostAvailedOffersList = mostAvailedOffers;
    }

    public List<RowItem> getmAdvertisementOffersList() {
        return mAdvertisementOffersList;
    }

    public void setmAdvertisementOffersList(List<RowItem> mAdvertisementOffersList) {
        this.mAdvertisementOffersList = mAdvertisementOffersList;
    }

    public List<RowItem> getMostAvailedOffers() {
        return mMostAvailedOffersList;
    }

    public List<RowItem> getNewOffers() {
        return mNewOffersList;
    }

    public ArrayList<NavDrawerItem> getNavListItems() {
        return navArrayList;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate and before any class from a secondary dex
        // file is loaded, so those classes can be found.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published first so code started by the following setup steps can already call
        // getInstance.
        mInstance = this;
        mAlertDialogManager = new AlertDialogManager();
        // initialize must come before getInstance; the APP tracker is fetched once here so it
        // already exists when screens start tracking.
        AnalyticsTracker.initialize(this);
        AnalyticsTracker.getInstance().get(AnalyticsTracker.Target.APP);
        // Replaces the default handler for every thread in the process, so any uncaught exception
        // goes to handleUncaughtException.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                handleUncaughtException(thread, e);
            }
        });
        //it will be used by android upload service
        UploadService.NAMESPACE = "com.gardevan.offermania";
    }

    /**
     * Synchronized on this application object so concurrent callers serialize while fetching the
     * shared APP tracker.
     */
    synchronized public Tracker getGoogleAnalyticsTracker() {
        AnalyticsTracker analyticsTrackers = AnalyticsTracker.getInstance();
        return analyticsTrackers.get(AnalyticsTracker.Target.APP);
    }

    /**
     * Tracking screen view
     *
     * @param screenName screen name to be displayed on GA dashboard
     */
    public void trackScreenView(String screenName) {
        Tracker t = getGoogleAnalyticsTracker();
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
        // Forces queued local hits to be sent now rather than at the next scheduled dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }

    public void trackEvent(String category, String action, String label) {
        Tracker t = getGoogleAnalyticsTracker();
        t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }


    public void handleUncaughtException(Thread thread, Throwable e) {
        e.printStackTrace(); // not all Android versions will print the stack trace automatically
        // The dialog is built with the application context. Its neutral button opens HomeActivity.
        mAlertDialogManager.showAlertDialog(this, getResources().getString(R.string.error_title), getResources().getString(R.string.error_message), false, new NeutralConfirmationInterface() {
            @Override
            public void NeutralMethod(DialogInterface dialog, int id) {
                Intent intent = new Intent(GlobalClass.this, HomeActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
                // non-activity context such as this Application.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }, getResources().getString(R.string.try_again));
        // Ends the process with status 0 right after the dialog is requested.
        System.exit(0); // kill off the crashed app
    }

    public static synchronized GlobalClass getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Lazy creation: the first caller builds the queue on the application context, so it lives
        // as long as the process and is never tied to a single activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        // Called first so that mRequestQueue is non-null before the ImageLoader is built on it.
        getRequestQueue();
        if (mImageLoader == null) {
            // One loader backed by one LruBitmapCache is shared by every caller.
            mImageLoader = new ImageLoader(this.mRequestQueue, new LruBitmapCache());
        }
        return this.mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG. For example, addToRequestQueue(req, "") tags the
        // request TAG, so cancelPendingRequests(TAG) would cancel it.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // All requests added without a tag share TAG, so they can be cancelled together.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // If no request was ever queued, the queue does not exist yet and there is nothing to
        // cancel.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Holds a strong reference to the activity until it is replaced.
     */
    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public void showDialogForFeedback() {
        // The instanceof test is false for null. Only a BaseActivity can show the feedback dialog;
        // for any other activity nothing happens.
        if (currentActivity != null && currentActivity instanceof BaseActivity) {
            // runOnUiThread lets this method be called from any thread while the dialog is still
            // shown on the UI thread.
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) currentActivity).showDialogForFeedback();
                }
            });
        }

    }
}
