/*
 * Shows the user's received, balance and redeemed point totals above a three-page pager (redeem,
 * history, manage) that is driven by three text tabs. On create and on every resume it requests
 * the user id from the server with Volley and stores it through Utils; on success it chains to
 * getPointAvailibility, which reads that stored id back to fetch the three totals. Tab clicks and
 * swipes both move the pager, and onPageSelected recolors the tabs and tells the history fragment
 * it was selected. A result from a launched activity switches to the manage page or back to the
 * first page.
 */
package com.gardevan.offermania.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gardevan.offermania.R;
import com.gardevan.offermania.fragment.ManageRewordPointFragment;
import com.gardevan.offermania.fragment.RedeemHistoryFragment;
import com.gardevan.offermania.fragment.RedeemPointsFragment;
import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;
import com.gardevan.offermania.widgets.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
public class RewardsActivity extends BaseActivity implements View.OnClickListener {

    public TabLayout tabLayout;
    private ImageView backBtn;
    private ImageView OverflowMenuImageView;
    TextView receivedTv;
    TextView balanceTv;
    TextView redeemedTv;

    TextView receivedTvTab;
    TextView redeemedTvTab;
    TextView manageTvTab;
    private ViewPager viewPager;
    private ViewPagerAdaper adapter;
    private String TAG = RewardsActivity.class.getSimpleName();

    /**
     * These instances are created once per activity and kept in the adapter's list, so getItem
     * hands out these same objects.
     */
    RedeemHistoryFragment redeemHistoryFragment = new RedeemHistoryFragment();
    RedeemPointsFragment redeemPointsFragment = new RedeemPointsFragment();
    ManageRewordPointFragment manageRewardPointFragment = new ManageRewordPointFragment();
    private AlertDialogManager mAlertDialogManager;
    private CustomProgressDialog mCustomProgressDialog;
    /**
     * Written by onPageSelected and by the redeem and history tab clicks.
     */
    private int selectedPageNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards);
        selectedPageNumber = 0;

        OverflowMenuImageView = (ImageView) findViewById(R.id.over_flow_menu);
        OverflowMenuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.onListPopUp(view);
            }
        });

        backBtn = (ImageView) findViewById(R.id.navigation_drawer_icon);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAlertDialogManager = new AlertDialogManager();
        mCustomProgressDialog = new CustomProgressDialog(this);
        mCustomProgressDialog = new CustomProgressDialog(this);

        receivedTv = (TextView) findViewById(R.id.textView1);
        balanceTv = (TextView) findViewById(R.id.textView2);
        redeemedTv = (TextView) findViewById(R.id.textView3);

        receivedTvTab = (TextView) findViewById(R.id.btn_redeem_point);
        redeemedTvTab = (TextView) findViewById(R.id.btn_redeem_history);
        manageTvTab = (TextView) findViewById(R.id.btn_manage_point);


        receivedTvTab.setOnClickListener(this);
        redeemedTvTab.setOnClickListener(this);
        manageTvTab.setOnClickListener(this);

        // onResume always follows onCreate, so a fresh start sends this request twice.
        GetUserIdFromInsight();

        // Initializing the ViewPager
        viewPager = (ViewPager) findViewById(R.id.pager);
        adapter = new ViewPagerAdaper(getSupportFragmentManager());

        // The order of the addFragment calls fixes the page indexes (0 redeem, 1 history, 2
        // manage) used by the tab handlers and setSelectedPageBtn.
        adapter.addFragment(redeemPointsFragment);
        adapter.addFragment(redeemHistoryFragment);
        adapter.addFragment(manageRewardPointFragment);


        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedPageNumber = position;
                // getItem returns the stored instance from the list, so the history fragment's
                // onSelected runs each time its page is chosen.
                Fragment fragment = adapter.getItem(position);
                if (fragment instanceof RedeemHistoryFragment) {
                    ((RedeemHistoryFragment) fragment).onSelected();
                }
                setSelectedPageBtn(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // Logs the redeem event at start, because page 0 is the page shown first.
        logGoogleAnalyticsEventForRedeemPoints();
    }

    public void sharePointOfferMongerInterfaceMethod(Context c) {

        // Page 0 is the redeem-points page.
        viewPager.setCurrentItem(0);

    }

    public void sharePointOfferMongerInterfaceMethodForManagePoint(Context c) {

        // Page 2 is the manage-points page.
        viewPager.setCurrentItem(2);

    }


    @Override
    public void onClick(View v) {
        // Each tab only sets the pager item; when the page actually changes, onPageSelected runs
        // and recolors the tabs.
        if (v == receivedTvTab) {
            viewPager.setCurrentItem(0);
            selectedPageNumber = 0;
            logGoogleAnalyticsEventForRedeemPoints();
        }
        if (v == (redeemedTvTab)) {
            viewPager.setCurrentItem(1);
            selectedPageNumber = 1;
        }
        // selectedPageNumber is not set in this branch; onPageSelected sets it to 2 when the page
        // changes.
        if (v == (manageTvTab)) {
            viewPager.setCurrentItem(2);
            logGoogleAnalyticsEventForManagePoints();
        }
    }

    private static void logGoogleAnalyticsEventForRedeemPoints() {
        // Both event helpers report through GlobalClass.trackEvent with a category, an action and
        // a label.
        GlobalClass.getInstance().trackEvent("OM \u2013 Point Redemption",
                "Click on Redeem Points", "Redeem Points");
    }

    private static void logGoogleAnalyticsEventForManagePoints() {
        GlobalClass.getInstance().trackEvent("OM \u2013 Manage Points",
                "Click on Manage Points", "Manage Points");
    }

    /**
     * For positions 0–2 exactly one tab gets its "_b" drawable and the other two their "_w"
     * drawables; any other position leaves the backgrounds unchanged.
     */
    private void setSelectedPageBtn(int position) {

        if (position == 0) {
            receivedTvTab.setBackgroundResource(R.drawable.tab_red_b);

            redeemedTvTab.setBackgroundResource(R.drawable.tabs_red_his_w);
            manageTvTab.setBackgroundResource(R.drawable.tabs_mng_w);


        }
        if (position == 1) {
            receivedTvTab.setBackgroundResource(R.drawable.tabs_red_w);
            redeemedTvTab.setBackgroundResource(R.drawable.tabs_red_his_b);
            manageTvTab.setBackgroundResource(R.drawable.tabs_mng_w);
        }
        if (position == 2) {

            receivedTvTab.setBackgroundResource(R.drawable.tabs_red_w);

            redeemedTvTab.setBackgroundResource(R.drawable.tabs_red_his_w);
            manageTvTab.setBackgroundResource(R.drawable.tabs_mng_b);
        }
    }


    private class ViewPagerAdaper extends FragmentPagerAdapter {
        /**
         * Backs getItem and getCount, so the page count is the number of addFragment calls (three
         * here).
         */
        private List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdaper(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {

            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the user id, and through it the point totals, each time the screen comes back
        // to the foreground.
        GetUserIdFromInsight();




    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_FIRST_USER from the launched activity opens the manage page; any other result
        // code, including a cancel, returns to page 0.
        if (resultCode == RESULT_FIRST_USER) {
            data.getStringExtra("GoToManagePoint");
            sharePointOfferMongerInterfaceMethodForManagePoint(RewardsActivity.this);

        } else {
            sharePointOfferMongerInterfaceMethod(RewardsActivity.this);

        }
    }

    // * * * * * * * *       Get User Id From Insight * * * * * * * * * * *

    private void GetUserIdFromInsight() {

        String tag_string_req = "string_req";
        // getPointAvailibility shows the dialog again; every response and error path here and
        // there dismisses it.
        mCustomProgressDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                WSConfig.GetEmployeeIdFromInsight + Utils.getAuthToken(this),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // the server answers a quoted INVALID_TOKEN when the session has expired
                        if (response.equals("\"INVALID_TOKEN\"")) {
                            mCustomProgressDialog.dismiss();
                            // The session alert is shown instead of storing an id, so no totals
                            // request follows an expired token.
                            mAlertDialogManager.showAlertDialogSession(RewardsActivity.this, getString(R.string.app_name),
                                    getString(R.string.invalid_token_message), true);

                        } else {
                            // The raw response body is stored as the user id; this has to happen
                            // before getPointAvailibility, which reads the id back through Utils.
                            Utils.SetUserIdFromInsight(RewardsActivity.this, response.toString());

                            getPointAvailibility();

                            try {
                                // The parse result is discarded, and a failure is only printed, so
                                // a body that is not a JSON array does not stop the flow.
                                new JSONArray(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            mCustomProgressDialog.dismiss();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the dialog is closed and nothing else happens; the
                // totals keep their previous text.
                mCustomProgressDialog.dismiss();

            }
        }
        );

        GlobalClass.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    // ..................................... Get Point Availibility ...........................................................*
    public void getPointAvailibility() {
        mCustomProgressDialog.show();

        // The URL is endpoint, token, "/", user id, "/1"; for example, token "abc" and id "42"
        // give the endpoint followed by "abc/42/1".
        String url = WSConfig.GET_POINT_AVAILIBILITY +
                "" + Utils.getAuthToken(RewardsActivity.this)
                + "/" + "" + Utils.GetUserIdFromInsight(RewardsActivity.this)
                + "/" + "1";

        // the url carries the auth token, so it is not logged
        Log.d(TAG, "getPointAvailibility: requesting point availability");

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: response : " + response);

                try {
                    // All three integers are read before any view is set, so if getInt throws on a
                    // missing field none of the totals change.
                    JSONObject mJsonObject = new JSONObject(response);
                    Integer balancePoint = mJsonObject.getInt("BalancePoint");
                    Integer redeemedPoint = mJsonObject.getInt("RedeemedPoint");
                    Integer totalReceivePoint = mJsonObject.getInt("TotalReceivedPoint");
                    receivedTv.setText(totalReceivePoint.toString());
                    balanceTv.setText(balancePoint.toString());
                    redeemedTv.setText(redeemedPoint.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Both branches dismiss the dialog, so it closes whatever the response body is.
                if (response.equals("\"INVALID_TOKEN\"")) {
                    mCustomProgressDialog.dismiss();
                } else {
                    mCustomProgressDialog.dismiss();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mCustomProgressDialog.dismiss();

            }
        }
        );
        // The request is queued under the same tag as the user-id request.
        GlobalClass.getInstance().addToRequestQueue(strReq, "string_req");

    }



}
