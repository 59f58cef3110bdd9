/*
 * Lets a user request a password reset by email. The email box is prefilled from the "emailId"
 * extra. Submit checks for a network connection and a non-empty box, then POSTs the lowercased
 * address to the forgot-password service with no retries. The service's string reply picks the
 * alert: "2" shows an invalid-email message and any other reply shows the success message. The
 * cross button closes the screen.
 */
package com.gardevan.offermania.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.gardevan.offermania.R;
import com.gardevan.offermania.config.WSConfig;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.helper.JsonObjectRequestHelper;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;
import com.gardevan.offermania.widgets.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends Activity {

    EditText emailIdEditText;
    public final static String TAG = ForgotPasswordActivity.class.getSimpleName();
    private String mErrorTitle;
    private String mErrorMessage;
    Integer parserStatus = 0;
    private CustomProgressDialog mCustomProgressDialog;
    /**
     * One manager shows the error alerts. The other shows only the success message, which passes
     * true as the last flag where every error alert passes false.
     */
    AlertDialogManager alertDialogManager, alertDialogManager_success;
    ImageButton imgCrossButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            alertDialogManager = new AlertDialogManager();
            alertDialogManager_success = new AlertDialogManager();
            /* Remove the title bar*/

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_forgot_password);
            emailIdEditText = (EditText) findViewById(R.id.forgot_password_email_edit_text);
            // A missing extra passes null, which leaves the box empty.
            emailIdEditText.setText(getIntent().getStringExtra("emailId"));
            imgCrossButton = (ImageButton) findViewById(R.id.cross_image_button_login_dialog);
            imgCrossButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isNetworkAvailable(getApplicationContext())) {
                        mErrorMessage = getResources().getString(R.string.network_not_available_msg);
                        mErrorTitle = getResources().getString(R.string.network_not_available_title);
                        alertDialogManager.showAlertDialog(ForgotPasswordActivity.this, mErrorTitle, mErrorMessage, false);
                    } else if (emailIdEditText.getText().toString().equals("")) {
                        mErrorTitle = getResources().getString(R.string.app_name);
                        alertDialogManager.showAlertDialog(ForgotPasswordActivity.this, mErrorTitle, "  Email ID cannot be blank", false);
                    } else {
                        callForgotPasswordService();
                    }
                }
            });
    }

    private void callForgotPasswordService() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Lowercased with the default locale before sending, so the case the user typed does
            // not matter.
            jsonObject.put("nvcrEmailId", emailIdEditText.getText().toString().toLowerCase());
        } catch (JSONException e) {
            Log.d(TAG, e.getLocalizedMessage());
        }
        // A new progress dialog is created on every submit and dismissed in both callbacks.
        mCustomProgressDialog = new CustomProgressDialog(this);
        mCustomProgressDialog.show();
        JsonObjectRequestHelper jsonObjReq = new JsonObjectRequestHelper(Request.Method.POST,
                WSConfig.FORGOT_PASSWORD, jsonObject,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);
                        mCustomProgressDialog.dismiss();
                        // Network availability is checked again when the reply arrives. If it is
                        // offline or the reply is null, a "Data not Found" toast replaces the
                        // alert.
                        if (Utils.isNetworkAvailable(getApplicationContext()) && response != null) {
                            // Only the exact reply "2" counts as invalid; any other reply,
                            // including an empty one, shows success.
                            if (response.equals("2")) {
                                alertDialogManager.showAlertDialog(ForgotPasswordActivity.this,
                                        getResources().getString(R.string.app_name), "   Invalid email ID", false);
                            } else {
                                alertDialogManager_success.showAlertDialog(ForgotPasswordActivity.this,
                                        getResources().getString(R.string.app_name), "Password reset link has been sent to your email ID", true);
                            }
                        } else {
                            Toast toast = Toast.makeText(getApplicationContext(), "Data not Found", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            toast.show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        mCustomProgressDialog.dismiss();
                        alertDialogManager.showAlertDialog(ForgotPasswordActivity.this,
                                getResources().getString(R.string.error_title),
                                getResources().getString(R.string.error_message), false);
                    }
                });
        // Uses the app-wide timeout with 0 retries, so the request is attempted once before
        // onErrorResponse fires.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        GlobalClass.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
    }
}
