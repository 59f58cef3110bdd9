/*
 * Shows the user's redemption history in a list, loading it only when the host reports this
 * fragment as selected. Selection starts a chain of two Volley GET requests: the first resolves a
 * user id from the stored auth token and saves it through Utils, and only after that succeeds does
 * the second fetch the history using both the token and that id. The history response carries two
 * arrays, which are flattened into one list of RedeemHistory rows, Paytm entries first and partner
 * coupons after, and handed to a new RedeemHistoryAdapter. The list view and dialog helpers are
 * created in onCreateView, so selection has to come after the view exists.
 */
package com.gardevan.offermania.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.gardevan.offermania.R;
import com.gardevan.offermania.adapter.RedeemHistoryAdapter;
import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.interfaces.ConfirmationInterfaces;
import com.gardevan.offermania.interfaces.OnFragmentSelected;
import com.gardevan.offermania.model.RedeemHistory;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;
import com.gardevan.offermania.widgets.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
/**
 * Implements OnFragmentSelected so the host decides when the network load runs; neither creating
 * the view nor resuming starts it.
 */
public class RedeemHistoryFragment extends Fragment implements OnFragmentSelected{

    // Log tag
    private static final String TAG = RedeemPointsFragment.class.getSimpleName();
    /**
     * Receives a fresh adapter after every successful history response, so earlier rows are
     * replaced rather than appended to.
     */
    private ListView listView;
    /**
     * One progress dialog shared by both requests; the response and error paths dismiss it, except
     * when the fragment has already been detached and the callback returns early.
     */
    private CustomProgressDialog mCustomProgressDialog;
    private AlertDialogManager mAlertDialogManager;
    /**
     * Reassigned to a new list on each history response, so entries from an earlier load never
     * carry over.
     */
    private ArrayList<RedeemHistory> couponList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_reword_history,container,false);

        listView = (ListView) view.findViewById(R.id.RedeemHoistorylistView);

        // Both helpers exist only after this runs; onSelected uses them straight away, so calling
        // it before the view is created would hit null fields.
        mCustomProgressDialog = new CustomProgressDialog(getActivity());
        mAlertDialogManager = new AlertDialogManager();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fetches the user id for the current auth token, stores it and then loads the redeem history.
     * */
    private void GetUserIdFromInsight() {
        // Tag used to cancel the request
        String tag_string_req = "string_req";
        mCustomProgressDialog.show();
        // The auth token is appended directly to GetEmployeeIdFromInsight with no separator, so
        // that constant has to end where the token belongs.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                WSConfig.GetEmployeeIdFromInsight+Utils.getAuthToken(getActivity()),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // getActivity() returns null once the fragment is detached, and getString
                        // or getResources would then throw, so a late response is dropped here.
                        if (getActivity() == null) {
                            return; // the user has left the screen
                        }
                        Log.d(TAG, response);
                        // An expired token arrives as a JSON string literal, so the comparison
                        // includes the escaped quote characters around INVALID_TOKEN.
                        if(response.equals("\"INVALID_TOKEN\"")){
                            mCustomProgressDialog.dismiss();
                            mAlertDialogManager.showAlertDialogSession(getActivity(),
                                    getString(R.string.app_name),
                                    getString(R.string.invalid_token_message),true);
                        }else {
                            // The whole response body is stored as the user id, and the history
                            // URL reads it back through Utils.GetUserIdFromInsight, so it must be
                            // saved before callPointHistoryWebService runs.
                            Utils.SetUserIdFromInsight(getActivity(),response.toString());
                            callPointHistoryWebService();
                            mCustomProgressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return; // the user has left the screen
                }
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                mCustomProgressDialog.dismiss();
                // Both buttons do nothing here, so a failed id lookup offers no retry; the history
                // request's error dialog does retry.
                mAlertDialogManager.showAlertDialog(
                        getActivity(),
                        getResources().getString(R.string.error_title),
                        getResources().getString(R.string.error_message),
                        false,
                        new ConfirmationInterfaces() {

                            @Override
                            public void PositiveMethod(DialogInterface dialog,
                                                       int id) {

                            }

                            @Override
                            public void NegativeMethod(DialogInterface dialog,
                                                       int id) {

                            }
                        });
            }
        });

        // Adding request to volley request queue
        GlobalClass.getInstance().addToRequestQueue(strReq, tag_string_req);
    }


    /**
     * Loads both kinds of redemption for the saved user id, turns them into RedeemHistory rows and
     * shows them in listView.
     */
    private void callPointHistoryWebService() {
        // Tag used to cancel the request
        String tag_string_req = "string_req";
        mCustomProgressDialog.show();
        System.out.print("employer id"+ Utils.getEmployerId(getActivity()));
        // The path is token, user id and a fixed 1, joined by slashes; with token abc and a saved
        // id of 42 the URL ends in abc/42/1.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                WSConfig.GetRedeemHistory+ Utils.getAuthToken(getActivity())+"/"+Utils.GetUserIdFromInsight(getActivity())+"/1",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) {
                            return; // the user has left the screen
                        }
                        Log.d(TAG, response);
                        couponList = new ArrayList<>();
                        if(response.equals("\"INVALID_TOKEN\"")){
                            mCustomProgressDialog.dismiss();
                            mAlertDialogManager.showAlertDialogSession(getActivity(),
                                    getString(R.string.app_name),
                                    getString(R.string.invalid_token_message),true);
                        }else {
                            // Both arrays start empty, so if the body or either key fails to
                            // parse, the loops below simply run zero times. If only the Paytm key
                            // is missing, the partner entries parsed just before it are still
                            // shown.
                            JSONArray jObjArry = new JSONArray();
                            JSONArray jPaytmArry = new JSONArray();
                            try {


                                JSONObject jsonObject1=new JSONObject(response);
                                jObjArry= new JSONArray(jsonObject1.getJSONArray("lstRedeemHistory").toString());
                                jPaytmArry = new JSONArray(jsonObject1.getJSONArray("lstPaytmRedeemHistory").toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            JSONObject jsonObject;
                            // Each item has its own try, so an entry missing a field is skipped
                            // while the remaining entries are still added.
                            for (int i = 0; i < jPaytmArry.length(); i++) {
                                try {
                                    jsonObject = jPaytmArry.getJSONObject(i);
                                    RedeemHistory detail = new RedeemHistory();
                                    detail.setPartnerImageUrl(jsonObject.getString("PaytmImageUrl"));
                                    // Paytm rows have no partner name, denomination or expiry, so
                                    // the name is fixed, the denomination is 0, CreatedOn fills
                                    // both date fields and the wallet transaction id stands in as
                                    // the coupon code.
                                    detail.setPartnerName("Paytm");
                                    detail.setAvailedOn(jsonObject.getString("CreatedOn"));
                                    detail.setDenomination(0);
                                    detail.setPaytmCash(jsonObject.getDouble("PaytmCash"));
                                    detail.setRedemptionPrice(jsonObject.getInt("RedeemPoints"));
                                    detail.setValidtill(jsonObject.getString("CreatedOn"));
                                    detail.setCouponDesc("");
                                    detail.setMobileNo(jsonObject.getString("MobileNo"));
                                    detail.setCouponCode(jsonObject.getString("PaytmResponseWalletTransactionID"));
                                    detail.setIsPaytm(true);

                                    couponList.add(detail);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Partner coupon rows are added after all Paytm rows, which fixes the
                            // display order; they set Paytm cash to 0 and the mobile number to
                            // empty so the adapter can tell them apart by isPaytm.
                            for (int i = 0; i < jObjArry.length(); i++) {
                                try {
                                    jsonObject = jObjArry.getJSONObject(i);
                                    RedeemHistory detail = new RedeemHistory();
                                    detail.setPartnerImageUrl(jsonObject.getString("PartnerImageUrl"));
                                    detail.setPartnerName(jsonObject.getString("PartnerName"));
                                    detail.setAvailedOn(jsonObject.getString("AvailedOn"));
                                    detail.setDenomination(jsonObject.getInt("Denomination"));
                                    detail.setRedemptionPrice(jsonObject.getInt("RedemptionPrice"));
                                    detail.setValidtill(jsonObject.getString("ValidTill"));
                                    detail.setPaytmCash(0d);
                                    detail.setCouponDesc("");
                                    detail.setCouponCode(jsonObject.getString("CouponCode"));
                                    detail.setIsPaytm(false);
                                    detail.setMobileNo("");

                                    couponList.add(detail);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            System.out.print(couponList);

                            // An empty list still gets an adapter below, which clears any rows
                            // shown by an earlier load as well as showing the toast.
                            if (couponList.size() == 0) {
                                Toast.makeText(getActivity(), "No Redeem Point History Found ", Toast.LENGTH_LONG).show();

                            }
                            mCustomProgressDialog.dismiss();
                            // getContext() is used here, while the attachment guard above checked
                            // getActivity(); both come from the same host, so the guard covers
                            // this call as well.
                            RedeemHistoryAdapter adapter = new RedeemHistoryAdapter(getContext(), R.layout.redeem_history_row, couponList);
                            listView.setAdapter(adapter);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return; // the user has left the screen
                }
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                mCustomProgressDialog.dismiss();
                mAlertDialogManager.showAlertDialog(
                        getActivity(),
                        getResources().getString(R.string.error_title),
                        getResources().getString(R.string.error_message),
                        false,
                        new ConfirmationInterfaces() {

                            @Override
                            public void PositiveMethod(DialogInterface dialog,
                                                       int id) {
                                // Retrying repeats only the history request and reuses the user id
                                // that was already saved, without looking it up again.
                                callPointHistoryWebService();
                            }

                            @Override
                            public void NegativeMethod(DialogInterface dialog,
                                                       int id) {

                            }
                        });
            }
        });

        // Adding request to volley request queue
        GlobalClass.getInstance().addToRequestQueue(strReq, tag_string_req);

    }
    @Override
    public void onSelected() {
        // Every selection restarts the whole chain, the id lookup included, so reselecting the
        // fragment reloads the history from scratch.
        GetUserIdFromInsight();
    }
}
