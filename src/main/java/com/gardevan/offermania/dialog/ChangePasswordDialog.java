/*
 * Changes the account password from a full-width dialog. The change button checks connectivity
 * first, then that all three fields are filled, then runs each field through
 * Utils.isValidPassword, then compares the new and confirm entries, and only then posts to the
 * change-password endpoint with Volley. The progress dialog created for that request is shared
 * with the two response listeners, which are the only places it is dismissed. A reply of Success
 * clears the stored preference files and restarts the app at the employer selection screen in a
 * fresh task. Any other reply is shown as a message, and a network error closes the dialog with a
 * toast.
 */
package com.gardevan.offermania.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.HomeActivity;
import com.gardevan.offermania.activity.SelectEmployerActivity;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.helper.JsonObjectRequestHelper;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;
import com.gardevan.offermania.widgets.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
public class ChangePasswordDialog extends Dialog {


    Utils validation;
    private EditText etCurrentPass, etNewPass, etConfirmPass;
    private Button btnChangePass;
    private ImageButton btnCancel;
    private Context mContext;
    private CustomAlertDialog.CustomAlertDialogBuilder builder;
    private AlertDialogManager mAlertDialogManager;
    /**
     * Filled only for the offline alert raised by the change button.
     */
    private String mErrorMessage, mErrorTitle;
    /**
     * Created per request in callChangePasswordService; both listeners dismiss it and expect it to
     * be set by then.
     */
    private CustomProgressDialog mCustomProgressDialog;


    public ChangePasswordDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_change_password);
        // Sizing is applied after the content is set, so the dialog spans the screen width but
        // keeps its height to its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mAlertDialogManager = new AlertDialogManager();
        // Views are looked up here because findViewById needs the layout inflated by
        // setContentView.
        bindViews();
    }

    private void bindViews() {
        etCurrentPass = (EditText) findViewById(R.id.etCurrentPass);
        etNewPass = (EditText) findViewById(R.id.etNewPass);
        etConfirmPass = (EditText) findViewById(R.id.etConfirmPass);
        btnChangePass = (Button) findViewById(R.id.btnChangePass);
        btnCancel = (ImageButton) findViewById(R.id.btnCancel);


        etCurrentPass.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etNewPass.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etConfirmPass.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without any request or change to stored data.
                dismiss();

            }
        });
        btnChangePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, no field is validated; the alert below is shown instead.
                if (Utils.isNetworkAvailable(mContext)) {

                    // All three fields must be non-empty to go on. The test is exact equality with
                    // the empty string, so a field holding only spaces counts as filled.
                    if (!etNewPass.getText().toString().equals("") &&
                            !etConfirmPass.getText().toString().equals("") && !etCurrentPass.getText().toString().equals("")) {

                        if (etNewPass.getText().toString().equals("") && etConfirmPass.getText().toString().equals("") &&
                                etCurrentPass.getText().toString().equals("")) {


                            if (etNewPass.getText().toString().equals(etConfirmPass.getText().toString())) {

                                callChangePasswordService();
                            } else {
                                etConfirmPass.setError("Password and Confirm Password are not matching");
                            }
                        } else {
                            validation = new Utils();
                            // The non-short-circuit |= makes all three checks run, so each field
                            // gets its own result even after an earlier one reports true. Any true
                            // result stops the change.
                            boolean notValid = Utils.isValidPassword(etCurrentPass);
                            notValid |= Utils.isValidPassword(etNewPass);
                            notValid |= Utils.isValidPassword(etConfirmPass);
                            if (notValid) {
                                return;
                            }
                            // Case-sensitive exact match: "Abc1" and "abc1" are rejected with an
                            // error on the confirm field.
                            if (etNewPass.getText().toString().equals(etConfirmPass.getText().toString())) {

                                callChangePasswordService();
                            } else {
                                etConfirmPass.setError("Password and Confirm Password are not matching");
                            }
                        }
                    } else {
                        // Only the first empty field gets an error, checked in the order current,
                        // new, confirm. For example, with current and confirm both empty, only
                        // current is marked.
                        if (etCurrentPass.getText().toString().equals("")) {
                            etCurrentPass.setError("Please enter current password");
                        } else if (etNewPass.getText().toString().equals("")) {
                            etNewPass.setError("Please enter New password");
                        } else if (etConfirmPass.getText().toString().equals("")) {
                            etConfirmPass.setError("Please enter password");
                        }


                    }
                } else {
                    mErrorMessage = mContext.getResources().getString(R.string.network_not_available_msg);
                    mErrorTitle = mContext.getResources().getString(R.string.network_not_available_title);
                    mAlertDialogManager.showAlertDialog(mContext, mErrorTitle, mErrorMessage, false);

                }


            }
        });

    }

    private void callChangePasswordService() {
        String tag_json_obj = "json_obj_req";
        // Shown before the request is built and stays up until one of the listeners dismisses it.
        mCustomProgressDialog = new CustomProgressDialog(mContext);
        mCustomProgressDialog.show();
        JSONObject jsonRequestObj = new JSONObject();


        try {
            jsonRequestObj.put("authToken", Utils.getAuthToken(mContext));
            jsonRequestObj.put("intUserId", Utils.GetUserIdfromSharedPref(mContext));
            // The confirm field is sent as the new password. Both callers reach this method only
            // after it equals the new field.
            jsonRequestObj.put("newPwd", etConfirmPass.getText().toString());
            jsonRequestObj.put("oldPwd", etCurrentPass.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Replies go to responseListener and errorListener. Both are field initializers, so they
        // are set before any click can reach this method.
        JsonObjectRequestHelper jsonObjectRequestHelper = new JsonObjectRequestHelper(Request.Method.POST, WSConfig.CHANGE_PASSWORD, jsonRequestObj, responseListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");

                return headers;
            }

        };
        // Uses the timeout from Constant with zero retries, so a timed-out change is reported
        // through errorListener rather than posted again.
        jsonObjectRequestHelper.setRetryPolicy(new DefaultRetryPolicy(
                Constant.HTTP_CONNECTION_TIME_OUT,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued under the tag set above.
        GlobalClass.getInstance().addToRequestQueue(jsonObjectRequestHelper, tag_json_obj);


    }

    Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d("Change password", response.toString());
            // The first and last characters of the body are stripped before a case-insensitive
            // compare. For example, the 9-character body "Success" wrapped in quotes becomes
            // Success via substring(1, 8). The body must be at least two characters long, or
            // substring throws.
            if (response.substring(1, response.length() - 1).equalsIgnoreCase("Success")) {
                mCustomProgressDialog.dismiss();
                dismiss();

                // Preferences are cleared before the new screen starts. commit writes
                // synchronously, so that screen sees empty files.
                ClearValuesFromSharedPrefOnLogout(mContext);
                Intent mIntent = new Intent(mContext, SelectEmployerActivity.class);
                // NEW_TASK lets the start work from a non-activity context, and CLEAR_TASK drops
                // the existing back stack so the user cannot return to signed-in screens.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(mIntent);


            } else {
                mCustomProgressDialog.dismiss();
                // The server's text, stripped the same way, is shown as the message. The change
                // dialog stays open so the fields can be corrected and sent again.
                new AlertDialog.Builder(mContext)
                        .setMessage(response.substring(1, response.length() - 1))
                        .setCancelable(true)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })


                        .show();
            }

        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Closes both the progress and change dialogs, so the entered values are lost.
            mCustomProgressDialog.dismiss();
            dismiss();
            Toast.makeText(mContext, "Something went wrong..!!", Toast.LENGTH_SHORT).show();


        }

    };

    /**
     * Static, so logout code elsewhere can clear the same files without a dialog instance.
     */
    public static void ClearValuesFromSharedPrefOnLogout(Context context) {

        // The last entry is the simple class name, "HomeActivity", used as a preference file name.
        String prefsName[] = new String[]{
                "UserDetailsPreferences",
                "ratingDialog",
                "availedOffers",
                HomeActivity.class.getSimpleName()

        };

        for (int i = 0; i < prefsName.length; i++) {
            context.getApplicationContext();
            SharedPreferences sharedpreferences = context.getSharedPreferences(prefsName[i], Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            // clear followed by commit empties each file on disk synchronously; the boolean result
            // of commit is not checked.
            editor.clear();
            editor.commit();
        }
    }

}
