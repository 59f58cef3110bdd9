/*
 * Loads the partner coupons a user can still redeem with points and shows them in a list, after
 * first fetching the account details the server needs. Each onResume starts two independent
 * request chains on the shared Volley queue: the profile request stores the email and then
 * requests the point token keyed by that email, while the user-id request stores the id and then
 * requests the coupon list keyed by that id. Every request shows the one shared progress dialog
 * when queued and dismisses it as it finishes. A quoted INVALID_TOKEN reply at any step opens the
 * session dialog instead of continuing the chain.
 */
package com.gardevan.offermania.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.RewardsActivity;
import com.gardevan.offermania.adapter.RedeemPointAdapter;
import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.interfaces.ConfirmationInterfaces;
import com.gardevan.offermania.model.CouponDenomination;
import com.gardevan.offermania.model.GetAllUnAvailedCoupons;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;
import com.gardevan.offermania.widgets.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
public class RedeemPointsFragment extends Fragment {

    private static final String TAG = RedeemPointsFragment.class.getSimpleName();
    private ListView listView;
    private CustomProgressDialog mCustomProgressDialog;

    /**
     * Rebuilt from scratch on each coupon response and handed to a new adapter, so earlier results
     * are never merged with new ones.
     */
    private ArrayList<GetAllUnAvailedCoupons> couponList;
    /**
     * Holds the denominations of the partner being parsed; it is replaced with a fresh list for
     * each partner, so every partner keeps its own list object.
     */
    private ArrayList<CouponDenomination> innerCouponList;
    private AlertDialogManager mAlertDialogManager;

    /**
     * Routes the result back to the host, which must be RewardsActivity or the cast throws
     * ClassCastException. Request code 1 with a non-null Intent goes to the manage-point handler;
     * any other result, including code 1 with no data, goes to the general share-point handler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            data.getStringExtra("GoToManagePoint");
            ((RewardsActivity) getContext()).sharePointOfferMongerInterfaceMethodForManagePoint(getContext());
        } else {
            ((RewardsActivity) getContext()).sharePointOfferMongerInterfaceMethod(getContext());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reword_point, container, false);
        listView = (ListView) view.findViewById(R.id.RedeemPointlistView);
        // The progress dialog and alert manager are created here, before onResume, because every
        // request method uses them.
        mCustomProgressDialog = new CustomProgressDialog(getActivity());
        mAlertDialogManager = new AlertDialogManager();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs on every return to the screen, so both chains refetch and the list is rebuilt each
     * time; the two requests are queued together and their replies may arrive in either order.
     */
    @Override
    public void onResume() {
        super.onResume();
        GetUserEmailDetails();
        GetUserIdFromInsight();
    }

    /**
     * Fetches the unavailed coupons for the user id stored by GetUserIdFromInsight, which
     * therefore has to succeed first; the path is the base URL, the auth token, that id and a
     * fixed 1, joined by slashes.
     */
    private void callPointWebService() {

        String tag_string_req = "string_req";
        mCustomProgressDialog.show();
        System.out.print("employer id" + Utils.getEmployerId(getActivity()));

        StringRequest strReq = new StringRequest(Request.Method.GET, WSConfig.GET_ALL_UNAvailedCoupons + Utils.getAuthToken(getActivity()) + "/" + Utils.GetUserIdFromInsight(getActivity()) + "/" + 1, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (getActivity() == null) {
                    return; // the user has left the screen
                }
                Log.d(TAG, "callPointWebService() : " + response);


                couponList = new ArrayList<>();
                // The server sends the token error as a JSON string literal, so the comparison
                // includes the double quotes.
                if (response.equals("\"INVALID_TOKEN\"")) {
                    mCustomProgressDialog.dismiss();
                    mAlertDialogManager.showAlertDialogSession(getActivity(), getString(R.string.app_name),
                            getString(R.string.invalid_token_message), true);
                } else {
                    // If the body is not a JSON array the exception is swallowed, json stays null,
                    // the loop below runs zero times and the adapter receives an empty list.
                    JSONArray json = null;
                    try {
                        json = new JSONArray(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    for (int i = 0; json != null && i < json.length(); i++) {
                        // A partner missing any required field or the lstCouponDenomination array
                        // throws here and is skipped whole, while the other partners are still
                        // added.
                        try {
                            JSONObject jsonObject = json.getJSONObject(i);
                            final GetAllUnAvailedCoupons detail = new GetAllUnAvailedCoupons();
                            detail.setPartnerVendorID(jsonObject.getInt("PartnerVendorID"));
                            detail.setPartnerName(jsonObject.getString("PartnerName"));
                            detail.setPartnerImageUrl(jsonObject.getString("PartnerImageUrl"));
                            detail.setIsPaytV((jsonObject.getBoolean("IsPaytmPartner")));


                            JSONArray json1 = jsonObject.getJSONArray("lstCouponDenomination");
                            innerCouponList = new ArrayList<>();
                            for (int j = 0; j < json1.length(); j++) {
                                // Created before the try so that a denomination with a missing or
                                // mistyped field is dropped alone; its partner keeps the remaining
                                // denominations.
                                CouponDenomination innerObj = new CouponDenomination();
                                try {
                                    JSONObject jsonObject1 = json1.getJSONObject(j);
                                    innerObj.setCouponDenominationID(jsonObject1.getInt("CouponDenominationID"));
                                    innerObj.setDenomination(jsonObject1.getInt("Denomination"));
                                    innerObj.setRedemptionPrice(jsonObject1.getInt("RedemptionPrice"));
                                    innerObj.setCouponShortDesc(jsonObject1.getString("CouponShortDesc"));
                                    innerObj.setReviewCount(jsonObject1.getInt("ReviewCount"));
                                    innerObj.setLikeCount(jsonObject1.getInt("LikeCount"));
                                    innerObj.setAvailCount(jsonObject1.getInt("AvailCount"));
                                    innerObj.setValidTill(jsonObject1.getString("ValidTill"));
                                    innerObj.setDenominationWithPrice(jsonObject1.getString("DenominationWithPrice"));
                                    innerObj.setIsLike(jsonObject1.getBoolean("IsLike"));
                                    innerCouponList.add(innerObj);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            detail.setLstCouponDenomination(innerCouponList);
                            couponList.add(detail);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    System.out.print(couponList);
                    mCustomProgressDialog.dismiss();

                    // A new adapter is built on every response rather than updating the old one,
                    // which replaces whatever the list showed before.
                    RedeemPointAdapter adapter = new RedeemPointAdapter(getContext(), R.layout.reedem_point_row, couponList);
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
                // Both buttons do nothing, so this dialog only informs; the coupons are not
                // requested again until the next onResume.
                mAlertDialogManager.showAlertDialog(getActivity(),
                        getResources().getString(R.string.error_title),
                        getResources().getString(R.string.error_message), false,
                        new ConfirmationInterfaces() {
                            @Override
                            public void PositiveMethod(DialogInterface dialog, int id) {

                            }

                            @Override
                            public void NegativeMethod(DialogInterface dialog, int id) {

                            }
                        });
            }
        });

// Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Fetches the user id for the current auth token; the whole reply body is stored as the id,
     * without parsing. The outcome is a token error, a blocked account, or success, which chains
     * into the coupon request.
     */
    private void GetUserIdFromInsight() {
        String tag_string_req = "string_req";
        mCustomProgressDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.GET, WSConfig.GetEmployeeIdFromInsight + Utils.getAuthToken(getActivity()), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (getActivity() == null) {
                    return; // the user has left the screen
                }
                Log.d(TAG, "GetUserIdFromInsight() : " + response);
                if (response.equals("\"INVALID_TOKEN\"")) {
                    mCustomProgressDialog.dismiss();
                    mAlertDialogManager.showAlertDialogSession(getActivity(), getString(R.string.app_name),
                            getString(R.string.invalid_token_message), true);
                } else if (response.contains("BlockedUser")) {
                    // A reply containing BlockedUser anywhere shows a dialog that cannot be
                    // cancelled and closes the host activity when OK is pressed.
                    showBlockerUSerAlertDialog(getString(R.string.blocked_user_dialog_msg));
                    mCustomProgressDialog.dismiss();
                } else {
                    // The id must be stored before callPointWebService runs, because that method
                    // reads it back from Utils to build its URL.
                    Utils.SetUserIdFromInsight(getActivity(), response.toString());
                    callPointWebService();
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
                mAlertDialogManager.showAlertDialog(getActivity(),
                        getResources().getString(R.string.error_title),
                        getResources().getString(R.string.error_message), false,
                        new ConfirmationInterfaces() {
                            @Override
                            public void PositiveMethod(DialogInterface dialog, int id) {

                            }

                            @Override
                            public void NegativeMethod(DialogInterface dialog, int id) {

                            }
                        });
            }
        });

// Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(strReq, tag_string_req);


    }

    /**
     * Builds the blocked-user dialog with only an OK button; setCancelable(false) keeps back
     * presses and outside taps from closing it, so the given listener is the only way out.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setTitle(getString(R.string.blocked_user_dialog_title))
                .setPositiveButton(getString(R.string.dialog_okay_btn_text), okListener)
                .create();

        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void showBlockerUSerAlertDialog(String message) {
        showDialogOK(message,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button is set on this dialog, so BUTTON_POSITIVE is
                        // the one case handled.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                getActivity().finish();
                                break;
                        }
                    }
                });
    }

    private void showToastMsg(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }


    /**
     * Requests the point token for the email stored by GetUserEmailDetails, which calls this right
     * after saving it; the email is appended directly to the URL. The reply is a JSON object whose
     * Data field is saved as the point token.
     */
    public void GetAuthTokenFromInsight() {
        String tag_string_req = "string_req";
        mCustomProgressDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.GET, WSConfig.GET_AUTH_TOKEN_FOR_BUY + Utils.GetEmailIdFromInsight(getActivity()), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (getActivity() == null) {
                    return; // the user has left the screen
                }
                // The response carries the point token, so it is not written to the log
                Log.d(TAG, "GetAuthTokenFromInsight() : response received");
                if (response.equals("\"INVALID_TOKEN\"")) {
                    mCustomProgressDialog.dismiss();
                    mAlertDialogManager.showAlertDialogSession(getActivity(), getString(R.string.app_name),
                            getString(R.string.invalid_token_message), true);
                } else {
                    // A reply that is not an object with a Data string leaves the stored point
                    // token as it was, and the dialog is still dismissed.
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Utils.SetPointTokenFromInsight(getActivity(), jsonObject.getString("Data"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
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
                mAlertDialogManager.showAlertDialog(getActivity(),
                        getResources().getString(R.string.error_title),
                        getResources().getString(R.string.error_message), false,
                        new ConfirmationInterfaces() {
                            @Override
                            public void PositiveMethod(DialogInterface dialog, int id) {
                                // The positive button repeats the whole request, so each failure
                                // can start a new attempt.
                                GetAuthTokenFromInsight();

                            }

                            @Override
                            public void NegativeMethod(DialogInterface dialog, int id) {

                            }
                        });
            }
        });

// Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(strReq, tag_string_req);


    }

    /**
     * Fetches the profile for the auth token, saves its nvcrEmailId field as the email and then
     * starts GetAuthTokenFromInsight, so the point token is requested only after a profile reply.
     */
    private void GetUserEmailDetails() {
        mCustomProgressDialog.show();
        String tag_json_obj = "json_obj_req";
        String ConcatUrl = WSConfig.GET_USER_PROFILE + "/" + Utils.getAuthToken(getActivity());
        // With a null body this Volley constructor sends a GET.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(ConcatUrl, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) {
                    return; // the user has left the screen
                }
                Log.d(TAG, "GetUserEmailDetails() : response" + response.toString());
                mCustomProgressDialog.dismiss();
                // A reply that arrives while isNetworkAvailable reports no network is handled like
                // a null reply: only the centered toast shows, and neither the email nor the point
                // token is updated.
                if (Utils.isNetworkAvailable(getContext()) && response != null) {
                    try {
                        // If nvcrEmailId is absent the JSONException is caught and the point token
                        // request is never made.
                        Utils.SetEmailIdFromInsight(getContext(), Utils.checkForNull(response.getString("nvcrEmailId"), ""));
                        GetAuthTokenFromInsight();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                } else {
                    Toast toast = Toast.makeText(getContext(), "Data not Found", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.getView().setBackgroundResource(R.drawable.toast_rounded_corner);
                    toast.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return; // the user has left the screen
                }
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                mAlertDialogManager.showAlertDialog(getActivity(),
                        getResources().getString(R.string.error_title),
                        getResources().getString(R.string.error_message), false);
            }
        });

        // Two-second timeout with zero retries, so a slow profile reply goes straight to the error
        // listener.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(2000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

// Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }


}
