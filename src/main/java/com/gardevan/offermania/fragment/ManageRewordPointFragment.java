/*
 * Shows an employee's reward-point totals and lets the user share, push or redeem them. On each
 * onResume it sends a Volley GET keyed by the auth token. From two JSON tables in the reply it
 * fills the total, balance and per-vendor views, and it keeps the available balance as a string in
 * balancePoints. The share and push buttons read that balance and open a dialog only when it
 * parses above zero, with this fragment set as the dialog's callback; the callback method fetches
 * again and asks the hosting RewardsActivity to refresh. The gift button fetches a URL from the
 * server and opens it in an outside viewer.
 */
package com.gardevan.offermania.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.RewardsActivity;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.dialog.RewardPushPointsDialog;
import com.gardevan.offermania.dialog.SharePointDialog;
import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.interfaces.SharePointOfferMongerInterface;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;
import com.gardevan.offermania.widgets.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
/**
 * Implementing SharePointOfferMongerInterface lets the share and push dialogs hold this fragment
 * as their callback. The host must be a RewardsActivity, because two handlers cast getContext() to
 * that type and would throw ClassCastException under any other host.
 */
public class ManageRewordPointFragment extends Fragment implements SharePointOfferMongerInterface{

    private static final String TAG = ManageRewordPointFragment.class.getSimpleName();

    private TextView mActionBarTitle;
    private ImageButton searchImageButton;
    private ImageView backButtonImageView;
    private ImageView OverflowMenuImageView;

    private AlertDialogManager mAlertDialogManager;
    private TextView awardPointsTextView;
    private TextView redeemedPointsTextView;
    private TextView balanceTextView;
    Button giftXoxoButton;
    Button pushPointsButton;
    Button offerMongerBtn;
    private TextView empSharePointTv;
    private TextView omSharePointTv;
    LinearLayout pointToBeshareLayout;
    LinearLayout omBalanceLayout;
    LinearLayout biwLayput;
    private TextView offerMongerTxt;
    private TextView biwPointTv;
    /**
     * Replaced with a new list on every reply that reaches the Table2 loop, so rows from earlier
     * fetches never pile up; the shown code only prints it.
     */
    private ArrayList<ManagePoint> managePointList;

    Button sharePointBtn;

    /**
     * Starts as "0", so before the first fetch succeeds the share and push buttons show the
     * zero-balance toast. It is later overwritten only with String.valueOf of an int, so
     * Double.parseDouble on it does not throw.
     */
    String balancePoints = "0";
    public SharePointOfferMongerInterface callback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_my_rewards, container, false);

        awardPointsTextView = (TextView) view.findViewById(R.id.award_points_textview);
        redeemedPointsTextView = (TextView) view.findViewById(R.id.redeemed_points_textview);
        balanceTextView = (TextView) view.findViewById(R.id.balance_textview);
        giftXoxoButton = (Button) view.findViewById(R.id.gift_xoxo_button);
        pushPointsButton = (Button) view.findViewById(R.id.push_points_button);
        offerMongerBtn = (Button) view.findViewById(R.id.offerMongerBtn);

        sharePointBtn =(Button)view.findViewById(R.id.sharePointBtn);
        empSharePointTv =(TextView) view.findViewById(R.id.points_to_be_share_txt);
        omSharePointTv =(TextView) view.findViewById(R.id.offer_monger_blance_point_txt);
        offerMongerTxt =(TextView) view.findViewById(R.id.offer_monger_txt);

        pointToBeshareLayout =(LinearLayout) view.findViewById(R.id.sharePointLayput);

        omBalanceLayout =(LinearLayout) view.findViewById(R.id.OM_balance_point_layout);
        biwLayput =(LinearLayout) view.findViewById(R.id.biw_layout);
        biwPointTv =(TextView) view.findViewById(R.id.biw_tv);

        // Created here, before onResume starts any fetch, because the request listeners use it to
        // show the invalid-token alert.
        mAlertDialogManager = new AlertDialogManager();
        sharePointBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                logGoogleAnalyticsEventForSharePoints();

                // A balance of "25" parses to 25.0 and opens the dialog; "0" or any negative value
                // shows the toast instead.
                if (Double.parseDouble(balancePoints)>0){

                    SharePointDialog sharePointDialog = new SharePointDialog(getActivity(),balancePoints);
                    // With the fragment registered as callback, the dialog can trigger
                    // sharePointOfferMongerInterfaceMethod, which reloads the points after a
                    // share.
                    sharePointDialog.callback = ManageRewordPointFragment.this;
                    sharePointDialog.show();

                }else{
                    Toast.makeText(getActivity(),"Your available balance point is zero!",Toast.LENGTH_LONG).show();
                }


            }
        });

        offerMongerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the activity's one-argument overload that takes a Context, not the
                // no-argument method this fragment implements.
                RewardsActivity rewardsActivity =((RewardsActivity)getContext());
                rewardsActivity.sharePointOfferMongerInterfaceMethod(getContext());
            }
        });

        // When the button is clicked it calls getGiftXoxoUrl()
        giftXoxoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getGiftXoxoUrl();
            }
        });

        pushPointsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pushPointsToPaytm();
            }
        });

        return view;
    }

    // Here Open Dialog Box when it is called
    private void pushPointsToPaytm() {
        logGoogleAnalyticsEventForPushPoints();

        if (Double.parseDouble(balancePoints)>0){

            RewardPushPointsDialog pushPointsDialog = new RewardPushPointsDialog(getActivity(),balancePoints);
            pushPointsDialog.callback = this;
            pushPointsDialog.show();

        }else{
            Toast.makeText(getActivity(),"Your available balance point is zero!",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both static helpers pass a fixed category, action and label to GlobalClass.trackEvent and
     * need no fragment state.
     */
    private static void logGoogleAnalyticsEventForPushPoints() {
        // Manage Points
        GlobalClass.getInstance().trackEvent("OM – Manage Points","Click on Push Points", "Push Points");
    }

    private static void logGoogleAnalyticsEventForSharePoints() {
        // Manage Points
        GlobalClass.getInstance().trackEvent("OM – Manage Points","Click on Share Points", "Share Points");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the totals when the user comes back from a dialog,
        // another screen or the viewer opened by the gift button.
        getRewardPoints();
    }
    /*
    * Fetches the employee's reward points and shows them
    */
    public void getRewardPoints() {

        String tag_json_obj = "json_obj_req";
        // The auth token goes in as the last path segment: for a token T the request goes to
        // GET_REWARD_POINTS + "/" + T.
        String URL = WSConfig.GET_REWARD_POINTS + "/";
        URL += Utils.getAuthToken(getContext());
        // Each fetch dismisses its own dialog, so one started while another is pending leaves none up
        final CustomProgressDialog progressDialog = new CustomProgressDialog(getActivity());
        progressDialog.show();


        StringRequest jsonObjReq = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley can deliver the reply after the fragment has left its activity;
                        // returning early skips getString and the view updates, which need an
                        // attached activity.
                        if (getActivity() == null) {
                            return; // the user has left the screen
                        }

                        Log.d(TAG, "getRewardPoints() : " + response.toString());

                        // The server marks an expired session with a JSON string literal, so the
                        // raw body is compared with the quotes included.
                        if(response.equals("\"INVALID_TOKEN\"")){

                            progressDialog.dismiss();
                            mAlertDialogManager.showAlertDialogSession(getActivity(), getString(R.string.app_name), getString(R.string.invalid_token_message), true);

                        }else{

                            try {

                                JSONObject json1 = new JSONObject(response);

                                int i;

                                // The first row of Table1 holds the totals. An empty or missing
                                // table throws JSONException; the outer catch then only dismisses
                                // the dialog, so the views keep their earlier values.
                                JSONArray jsonArr = json1.getJSONArray("Table1");

                                Integer awardPoints = jsonArr.getJSONObject(0).getInt("Total_Points");
                                Integer reedemedPoints = jsonArr.getJSONObject(0).getInt("Utilized_Points");
                                // The balance is stored before any view is set. If Table2 is
                                // missing later on, the new balance and total still stand while
                                // the vendor views stay as they were.
                                balancePoints = String.valueOf(jsonArr.getJSONObject(0).getInt("Available_Points"));

                                awardPointsTextView.setText(awardPoints.toString());
                                balanceTextView.setText(balancePoints);


                                // Each Table2 row is parsed inside its own try, so one bad row is
                                // logged and skipped while the rest still update their views.
                                JSONArray jsonArr1 = json1.getJSONArray("Table2");

                                managePointList = new ArrayList<ManagePoint>();

                                for (i = 0; i < jsonArr1.length(); i++) {

                                    try {


                                        JSONObject jsonObject = jsonArr1.getJSONObject(i);

                                        ManagePoint detail = new ManagePoint();

                                        detail.setEmployeeId(jsonObject.getInt("Employee_id"));
                                        detail.setVendorId(jsonObject.getInt("VendorId"));

                                        detail.setPushedPoint(jsonObject.getInt("Pushed_Point"));
                                        detail.setVendorname(jsonObject.getString("VendorName"));

        /*  validation for offer monger */
                                        if(jsonObject.getString("VendorName").contains("Offer Monger")){

                                            // Vendors are matched by substring, so one row can
                                            // trigger more than one of these checks. The layouts
                                            // here are only ever made visible and never hidden
                                            // again, so once shown they stay shown across later
                                            // fetches.
                                            omBalanceLayout.setVisibility(View.VISIBLE);
                                            Integer point = jsonObject.getInt("Pushed_Point");
                                            omSharePointTv.setText(point.toString());

                                        }
                            /*      validation for share point
                            Here We Are checking which condition is true if it gives true it will show point and set otherwise not
                             */
                                        if(jsonObject.getString("VendorName").contains("Share")){
                                            // If several rows contain this substring, each one
                                            // overwrites the text and the last matching row's
                                            // points are shown.
                                            pointToBeshareLayout.setVisibility(View.VISIBLE);
                                            Integer point = jsonObject.getInt("Pushed_Point");
                                            empSharePointTv.setText(point.toString());
                                        }

                            /*    validation for BIW: shown only when the point is greater than 0
                                        */
                                        if(jsonObject.getString("VendorName").contains("BIW")){

                                            Integer point = jsonObject.getInt("Pushed_Point");
                                            // A row with zero or negative points leaves the layout
                                            // and its text as they were before, so a value shown
                                            // by an earlier fetch stays on screen.
                                            if (point > 0){
                                                biwLayput.setVisibility(View.VISIBLE);
                                                biwPointTv.setText(point.toString());
                                            }

                                        }
                            /*      validation for XOXO
                            when it is true it sets the redeemed point in the view
                             */
                                        if(jsonObject.getString("VendorName").contains("XOXO")){

                                            Integer point = jsonObject.getInt("Pushed_Point");
                                            // The redeemed view shows this row's Pushed_Point
                                            // rather than the Utilized_Points read from Table1;
                                            // for example, a matching row with 40 shows "40".
                                            redeemedPointsTextView.setText(point.toString());
                                        }

                                        // A row is only added once all four getters and the vendor
                                        // checks have run without throwing; a missing field jumps
                                        // to the catch before this line.
                                        managePointList.add(detail);


                                    } catch (JSONException e) {
                                        e.printStackTrace();

                                    }
                                }
                                // ManagePoint does not override toString, so this prints the
                                // list's default object forms to standard output.
                                System.out.print(managePointList);

                                // The dialog is dismissed only after every row has been handled,
                                // so it stays up for the whole parse.
                                progressDialog.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();

                                progressDialog.dismiss();
                            }




                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());

                // After a network error or timeout the views keep their last values and
                // balancePoints is not changed.
                progressDialog.dismiss();
            }
        });

        // Set the timeout in milliseconds and add the request to the request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The retry policy above allows zero retries, so a request that times out after
        // Constant.HTTP_CONNECTION_TIME_OUT milliseconds reaches the error listener after one try.
        GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    /**
     * Builds the request URL the same way getRewardPoints does, from a base, a slash and the auth
     * token. The reply must be a JSON string literal holding the link to open.
     */
    public void getGiftXoxoUrl(){

        String tag_json_obj = "json_obj_req";
        String URL = WSConfig.GET_GIFT_XOXO_URL + "/";
        URL += Utils.getAuthToken(getActivity());
        final CustomProgressDialog progressDialog = new CustomProgressDialog(getContext());
        progressDialog.show();


        StringRequest jsonObjReq;
        jsonObjReq = new StringRequest(Request.Method.GET,URL ,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) {
                            return; // the user has left the screen
                        }
                        Log.d(TAG, "getGiftXoxoUrl() : " + response);
                        if(response.equals("\"INVALID_TOKEN\"")){

                            progressDialog.dismiss();
                            mAlertDialogManager.showAlertDialogSession(getActivity(), getString(R.string.app_name), getString(R.string.invalid_token_message), true);

                        }else{
                            // The response is a quoted URL; strip the quotes and open it
                            try {
                                // Strips the first and last characters: a seven-character body
                                // "abcde" in quotes becomes abcde. A body shorter than two
                                // characters makes substring throw, which the catch below handles
                                // by dismissing the dialog.
                                String url = response.substring(1,response.length()-1);
                                Log.d("url", url);
                                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                                // If no installed app can handle the ACTION_VIEW intent,
                                // startActivity throws. The next line is then skipped, and the
                                // catch dismisses the dialog instead.
                                startActivity(intent);
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());

                progressDialog.dismiss();
            }

        });
        // Set the timeout in milliseconds and add the request to the request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    @Override
    public void sharePointOfferMongerInterfaceMethod() {
        // Reloads this fragment's totals, then casts the context to RewardsActivity so the
        // activity can refresh its own point availability.
        getRewardPoints();
        ((RewardsActivity)getContext()).getPointAvailibility();
    }
    /**
     * Holds one Table2 row. The boxed fields stay null until their setters run, and each setter is
     * called once per row in getRewardPoints.
     */
    private class ManagePoint{

        Integer employeeId;
        Integer vendorId;
        String vendorname;
        Integer pushedPoint;

        public Integer getEmployeeId() {
            return employeeId;
        }

        public void setEmployeeId(Integer employeeId) {
            this.employeeId = employeeId;
        }

        public Integer getVendorId() {
            return vendorId;
        }

        public void setVendorId(Integer vendorId) {
            this.vendorId = vendorId;
        }

        public String getVendorname() {
            return vendorname;
        }

        public void setVendorname(String vendorname) {
            this.vendorname = vendorname;
        }

        public Integer getPushedPoint() {
            return pushedPoint;
        }

        public void setPushedPoint(Integer pushedPoint) {
            this.pushedPoint = pushedPoint;
        }
    }
}
