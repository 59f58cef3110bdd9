/*
 * Lets a user pick an employer from a grid loaded from the server, then takes them through a chain
 * of dialogs to register or log in. onCreate loads the employer list. Tapping a tile records that
 * employer and opens the sign-up dialog. The reply to the email check leads either to a
 * verification-code dialog, then a set-password dialog that ends in sign-up, or to a login dialog
 * with a forgot-password branch. Each step posts JSON through the app's shared Volley queue and
 * branches on the reply text. The dialogs reassign the same button, edit-text and progress-dialog
 * fields, so each field refers to whichever dialog or request set it last.
 */
package com.gardevan.offermania.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.gardevan.offermania.R;
import com.gardevan.offermania.adapter.EmployersGridViewAdapter;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.helper.JsonObjectRequestHelper;
import com.gardevan.offermania.interfaces.ConfirmationInterfaces;
import com.gardevan.offermania.model.EmployersModel;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;
import com.gardevan.offermania.widgets.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
/**
 * Each dialog is built fresh when opened, so the chosen employer and the user's email are kept in
 * fields. The next web call reads what the previous step stored there.
 */
public class SelectEmployerActivity extends AppCompatActivity {

    private GridView grdView;
    /**
     * Stays null until the first employer list arrives. The grid click handler indexes it by the
     * clicked position, so it must stay in the same order as the list handed to the adapter.
     */
    private List<EmployersModel> employersModelList;
    private static final String TAG = SelectEmployerActivity.class.getSimpleName();
    private AlertDialogManager mAlertDialogManager;
    private ImageButton closeImageButton;
    private ImageView employerLogoImageView;
    private Button continueButton;
    /**
     * Each of these dialog fields is replaced every time its open method runs. Close buttons and
     * reply handlers dismiss whatever instance the field holds at that moment.
     */
    Dialog signUpDialog;
    Dialog validateUserDialog;
    Dialog setPasswordDialog;
    Dialog loginDialog;
    Dialog forgotPassowrdDialog;
    /**
     * Bound only in the verification dialog, where tapping it asks the server to send the code
     * again.
     */
    private TextView resendVerificationCode;
    EditText confirmPasswordEditText;
    EditText passwordEditText;
    /**
     * Set only after both password fields pass the checks in the set-password dialog, and read by
     * callSignUp.
     */
    private String passwordString;
    /**
     * Overwritten before every alert that uses them. The forgot-password reply handler reuses the
     * last title stored here for its invalid-email alert.
     */
    private String mErrorMessage;
    private String mErrorTitle;
    EditText verifyCodeEditText;
    private Button mLoginButton;
    EditText loginEditText;
    /**
     * Stays 0 until a grid tile is tapped. Sent as "employer" in the verify-code and sign-up
     * requests, and saved to preferences after sign-up or login.
     */
    private int employerId = 0;
    TextView cancelButton;
    EditText txtSignUpemail;
    /**
     * Lowercased address captured when the sign-up email is submitted. The resend-code,
     * verify-code and sign-up requests reuse it, and it prefills the login and forgot-password
     * email fields. Those calls assume the sign-up step has already run.
     */
    private String emailIdString;
    /**
     * Name and domain of the tapped employer. The domain becomes the sign-up email hint and the
     * name is saved to preferences after sign-up or login.
     */
    private String employerNameString = "";
    private String employerDomainString = "";
    /**
     * Taken from the text after a successful sign-up reply and passed on to the next activity as
     * an extra.
     */
    private String authToken = "";
    private TextView mActionBarTitle;
    /**
     * Private preferences file that sign-up and login both write user details into.
     */
    private SharedPreferences sharedpreferences;
    /**
     * Each web call builds a new progress dialog into this field before showing it, and each reply
     * handler dismisses whatever the field holds when the reply arrives.
     */
    private CustomProgressDialog mCustomProgressDialog;
    private DisplayImageOptions options;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_employer);
        mCustomProgressDialog = new CustomProgressDialog(this);
        mAlertDialogManager = new AlertDialogManager();
        // ImageLoader is a process-wide singleton. With this library, a later init call on an
        // already initialised instance keeps the first configuration and does not replace it.
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(SelectEmployerActivity.this));
        // Shows a placeholder while a logo loads and caches logos in memory and on disk. RGB_565
        // uses 2 bytes per pixel instead of 4, so a 100 by 100 logo takes 20,000 bytes rather than
        // 40,000.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.merchant_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Views must be bound before the click listener below is attached to grdView.
        bindViews();
        // The employer list is requested only when Utils.isInternetPresent returns true. Otherwise
        // the grid stays empty and taps on it have no list to read from.
        sharedpreferences = getSharedPreferences("UserDetailsPreferences", Context.MODE_PRIVATE);
        if (Utils.isInternetPresent(SelectEmployerActivity.this, getString(R.string.msgInternetConnectionNotFound))) {
            callGetEmployersWebService();
        }
        // Copies the tapped employer's id, name and domain into fields before opening the dialog.
        // The dialog reads employerDomainString for its email hint, so this order matters.
        grdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Utils.isInternetPresent(SelectEmployerActivity.this, getString(R.string.msgInternetConnectionNotFoundMethodErrors))) {
                    employerId = employersModelList.get(position).getCorporateInt();
                    employerNameString = employersModelList.get(position).getCorporateNameString();
                    employerDomainString = employersModelList.get(position).getDomainNameString();
                    openSignUpDialog(employersModelList.get(position).getCorporateLogoString(), employersModelList.get(position).getDomainNameString());
                }
            }
        });
    }

    /**
     * Binds the toolbar, grid and title views. The title is set from an HTML string so that
     * Html.fromHtml renders the first word in bold.
     */
    private void bindViews() {
        Toolbar tb = (Toolbar) findViewById(R.id.select_employer_toolbar);
        setSupportActionBar(tb);
        grdView = (GridView) findViewById(R.id.grdBankGridview);
        employerLogoImageView = (ImageView) findViewById(R.id.employer_logo_image_view);
        mActionBarTitle = (TextView) findViewById(R.id.title_text);
        String appTitleText = "<b>Offer</b>  Monger";
        mActionBarTitle.setText(Html.fromHtml(appTitleText));

    }

    /**
     * GETs the active employers, fills employersModelList and sets a new grid adapter. On a
     * network or server error it shows an alert whose positive button calls this method again, so
     * the user can retry any number of times.
     */
    private void callGetEmployersWebService() {
        String url = WSConfig.GET_ACTIVE_CORPORATES;
        String tag_string_req = "string_req";
        mCustomProgressDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The body is expected to be a JSON array of objects, each with name,
                        // domain, logo URL and numeric id keys.
                        Log.d(TAG, response.toString());
                        // a body that is no JSON array lists no employers, as an empty one does
                        JSONArray json = new JSONArray();
                        try {
                            json = new JSONArray(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The list is rebuilt on every reply. Any entry missing one of the four
                        // keys, or holding a non-numeric id, throws and is skipped, so the list
                        // may be shorter than the array.
                        employersModelList = new ArrayList<>();
                        for (int i = 0; i < json.length(); i++) {
                            EmployersModel employersModel;
                            try {
                                JSONObject c = json.getJSONObject(i);
                                employersModel = new EmployersModel(
                                        c.getString("vcrCorporateName"),
                                        c.getString("vcrDomainNames"),
                                        c.getString("vcrCorpLogoURL"),
                                        c.getInt("intCorporateId"));
                                employersModelList.add(employersModel);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The progress dialog is dismissed only after parsing, so it stays up
                        // while the whole array is read.
                        mCustomProgressDialog.dismiss();
                        // A single employer is laid out in one column so its tile spans the grid
                        // width. For any other count the layout's column setting applies.
                        if (employersModelList.size() == 1) {
                            grdView.setNumColumns(1);
                        }
                        EmployersGridViewAdapter adapter = new EmployersGridViewAdapter(SelectEmployerActivity.this, R.layout.select_employer_grid_item, employersModelList);
                        grdView.setAdapter(adapter);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress dialog must be dismissed before the retry alert. Otherwise a retry
                // would show a second progress dialog on top of the first.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                mCustomProgressDialog.dismiss();
                mAlertDialogManager.showAlertDialog(
                        SelectEmployerActivity.this,
                        getResources().getString(R.string.error_title),
                        getResources().getString(R.string.error_message), false,
                        new ConfirmationInterfaces() {
                            @Override
                            public void PositiveMethod(DialogInterface dialog, int id) {
                                callGetEmployersWebService();
                            }

                            @Override
                            public void NegativeMethod(DialogInterface dialog, int id) {
                            }

                        });
            }
        });
        // The tag lets the shared queue group this request with others tagged "string_req".
        GlobalClass.getInstance().addToRequestQueue(strReq, tag_string_req);


    }

    /**
     * Builds the sign-up dialog for the tapped employer. It loads the logo from the given URL,
     * sets the email hint to "@" plus the employer domain, and on continue passes the domain to
     * SignUp for the email check.
     */
    private void openSignUpDialog(String employerLogoImageURL, final String corporateDomain) {
        signUpDialog = new Dialog(this);
        signUpDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        signUpDialog.setContentView(R.layout.sign_up_dialog);
        signUpDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        signUpDialog.setCanceledOnTouchOutside(true);
        // These fields are reassigned here, so later code that uses continueButton or
        // txtSignUpemail acts on this dialog until another dialog rebinds them.
        continueButton = (Button) signUpDialog.getWindow().findViewById(R.id.continue_button);
        employerLogoImageView = (ImageView) signUpDialog.getWindow().findViewById(R.id.employer_logo_image_view);
        closeImageButton = (ImageButton) signUpDialog.getWindow().findViewById(R.id.cross_image_button_login_dialo);
        closeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUpDialog.dismiss();
            }
        });
        txtSignUpemail = (EditText) signUpDialog.getWindow().findViewById(R.id.email_edit_text);
        txtSignUpemail.setHint("@" + employerDomainString);
        // The loading callbacks are empty. The placeholder from options shows until the logo
        // arrives or the load fails.
        mImageLoader.displayImage(employerLogoImageURL, employerLogoImageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the alert is shown and no request is made. The dialog stays
                // open so the user can try again.
                if (Utils.isNetworkAvailable(getApplicationContext())) {
                    SignUp(v, corporateDomain);
                } else {
                    mErrorMessage = getResources().getString(R.string.network_not_available_msg);
                    mErrorTitle = getResources().getString(R.string.network_not_available_title);
                    mAlertDialogManager.showAlertDialog(SelectEmployerActivity.this, mErrorTitle, mErrorMessage, false);
                }
            }
        });
        signUpDialog.show();
    }

    /**
     * Sends the validation request only when Utils.Is_Valid_Email returns false for the email
     * field and domain. When it returns true, nothing is sent and the dialog stays open.
     */
    public void SignUp(View v, String corporateDomain) {
        boolean misValid = true;
        if (Utils.Is_Valid_Email(txtSignUpemail, corporateDomain)) {
            misValid = false;
        }
        if (misValid) {
            callValidateCorporateUser();
        }
    }

    /**
     * POSTs the lowercased email to the validate endpoint. An "AUTH_CODE" reply opens the
     * verification dialog and a "SUCCESS" reply opens the login dialog. Any other text shows a
     * toast and leaves the sign-up dialog open.
     */
    private void callValidateCorporateUser() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("EmailId", txtSignUpemail.getText().toString().toLowerCase());
            // Stored for the later steps. Every following call depends on this value having been
            // set here first.
            emailIdString = txtSignUpemail.getText().toString().toLowerCase();
            String json = jsonObject.toString();
            System.out.println("input json" + json);

        } catch (Exception e1) {
            Log.d("InputStream_ sign up", e1.getLocalizedMessage());
        }
        // A new progress dialog replaces the one built in onCreate. It is the instance the reply
        // handlers dismiss.
        mCustomProgressDialog = new CustomProgressDialog(this);
        // The "Continue..." label marks a request in flight. Only the "SUCCESS" branch sets it
        // back to "Continue".
        continueButton.setText("Continue...");
        mCustomProgressDialog.show();
        String tag_json_obj = "json_obj_req";
        JsonObjectRequestHelper jsonObjReq = new JsonObjectRequestHelper(Request.Method.POST,
                WSConfig.VALIDATE_CORPORATE_USER, jsonObject,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.d(TAG, response.toString());
                        mCustomProgressDialog.dismiss();
                        try {

                            // Quotes are stripped before comparing, so a JSON string reply such as
                            // "\"AUTH_CODE\"" matches. The comparison is exact and case-sensitive.
                            if (response.toString().replaceAll("\"", "").equals("AUTH_CODE")) {
                                signUpDialog.dismiss();
                                openValidateUserDialog();
                            } else if (response.toString().replace("\"", "").equals("SUCCESS")) {
                                continueButton.setText("Continue");
                                signUpDialog.dismiss();
                                openLoginDialog();
                            } else {

                                Toast toast1 = Toast.makeText(getApplicationContext(),
                                        "Some Error occurred please try again.", Toast.LENGTH_SHORT);
                                View view1 = toast1.getView();
                                view1.setBackgroundResource(R.drawable.toast_rounded_corner);
                                toast1.setGravity(Gravity.CENTER, 0, 0);
                                toast1.show();
                            }

                        } catch (Exception je) {
                            je.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only dismisses the progress dialog. No message is shown and the
                // sign-up dialog stays open.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                mCustomProgressDialog.dismiss();
            }
        }) {


            // Every request in this activity overrides the headers to declare a UTF-8 JSON body.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        };

        // Zero retries means one attempt only, with the timeout taken from
        // Constant.HTTP_CONNECTION_TIME_OUT.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

    }

    /**
     * Builds the verification-code dialog, which offers both resend and submit. Submitting with a
     * network present calls callVerifyCode, which reads the code from verifyCodeEditText.
     */
    private void openValidateUserDialog() {
        validateUserDialog = new Dialog(this);
        validateUserDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        validateUserDialog.setContentView(R.layout.validate_user_dialog);
        validateUserDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        validateUserDialog.setCanceledOnTouchOutside(true);
        // continueButton now points at this dialog's button, not the sign-up dialog's button.
        continueButton = (Button) validateUserDialog.getWindow().findViewById(R.id.continue_button);
        closeImageButton = (ImageButton) validateUserDialog.getWindow().findViewById(R.id.cross_image_button_login_dialo);
        resendVerificationCode = (TextView) validateUserDialog.getWindow().findViewById(R.id.resend_code_text_view);
        resendVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callResendVerificationCode();
            }
        });
        closeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateUserDialog.dismiss();
            }
        });
        verifyCodeEditText = (EditText) validateUserDialog.getWindow().findViewById(R.id.verification_code_edit_text);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(getApplicationContext())) {
                    callVerifyCode();
                } else {
                    mErrorMessage = getResources().getString(R.string.network_not_available_msg);
                    mErrorTitle = getResources().getString(R.string.network_not_available_title);
                    mAlertDialogManager.showAlertDialog(SelectEmployerActivity.this, mErrorTitle, mErrorMessage, false);
                }
            }
        });
        validateUserDialog.show();
    }

    /**
     * POSTs the stored email to the regenerate endpoint and reports the result in a toast. A
     * "Success" reply means the code was sent and "Failed" asks the user to retry. Any other text
     * shows a generic error.
     */
    private void callResendVerificationCode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Throws if emailIdString is still null, which happens when this runs without the
            // sign-up step. The exception is caught and logged, and the request is then sent
            // without the EmailId key.
            jsonObject.put("EmailId", emailIdString.toLowerCase());
            String json = jsonObject.toString();
            System.out.println("input json" + json);

        } catch (Exception e1) {
            Log.d("Input resend code", e1.getLocalizedMessage());
        }
        mCustomProgressDialog = new CustomProgressDialog(this);
        mCustomProgressDialog.show();

        String tag_json_obj = "json_obj_req";
        JsonObjectRequestHelper jsonObjReq = new JsonObjectRequestHelper(Request.Method.POST,
                WSConfig.REGENERATE_CODE, jsonObject,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.d(TAG, response.toString());
                        mCustomProgressDialog.dismiss();
                        try {

                            // These replies are matched as "Success" and "Failed", capitalised
                            // differently from the "SUCCESS" that callValidateCorporateUser
                            // expects.
                            if (response.toString().replaceAll("\"", "").equals("Success")) {
                                Toast toast1 = Toast.makeText(getApplicationContext(),
                                        "Verification code is sent to your registered email id.", Toast.LENGTH_SHORT);
                                View view = toast1.getView();
                                view.setBackgroundResource(R.drawable.toast_rounded_corner);
                                toast1.setGravity(Gravity.CENTER, 0, 0);
                                toast1.show();
                            } else if (response.toString().replaceAll("\"", "").equals("Failed")) {
                                Toast toast1 = Toast.makeText(getApplicationContext(),
                                        "Resend code failed please try again.", Toast.LENGTH_SHORT);
                                View view = toast1.getView();
                                view.setBackgroundResource(R.drawable.toast_rounded_corner);
                                toast1.setGravity(Gravity.CENTER, 0, 0);
                                toast1.show();

                            } else {
                                Toast toast1 = Toast.makeText(getApplicationContext(),
                                        "Some Error occoured.", Toast.LENGTH_SHORT);
                                View view = toast1.getView();
                                view.setBackgroundResource(R.drawable.toast_rounded_corner);
                                toast1.setGravity(Gravity.CENTER, 0, 0);
                                toast1.show();
                            }

                        } catch (Exception je) {
                            je.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                mCustomProgressDialog.dismiss();
            }
        }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }


        };

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

    }

    /**
     * POSTs the email, the typed code and the employer id. A "Success" reply closes the
     * verification dialog and opens the set-password dialog. "Failed" or any other text shows a
     * toast and keeps the dialog open.
     */
    private void callVerifyCode() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("EmailId", emailIdString.toLowerCase());
            // The raw Editable from the field is put as the value. It is not converted to a string
            // first, as the other fields are.
            jsonObject.put("autoGenerateKey", verifyCodeEditText.getText());
            // employerId comes from the grid tap. It is still 0 if no tile was tapped.
            jsonObject.put("employer", employerId);
            String json = jsonObject.toString();
            System.out.println("input json" + json);

        } catch (Exception e1) {
            Log.d("InputStream_ sign up", e1.getLocalizedMessage());
        }
        mCustomProgressDialog = new CustomProgressDialog(this);
        mCustomProgressDialog.show();
        String tag_json_obj = "json_obj_req";
        JsonObjectRequestHelper jsonObjReq = new JsonObjectRequestHelper(Request.Method.POST,
                WSConfig.VERIFY_CODE, jsonObject,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.d(TAG, response.toString());
                        mCustomProgressDialog.dismiss();
                        try {
                            if (response.toString().replaceAll("\"", "").equals("Success")) {
                                // The verification dialog is dismissed before the password dialog
                                // opens, so only one of the two is on screen.
                                validateUserDialog.dismiss();
                                setPasswordDialog();
                            } else if (response.toString().replaceAll("\"", "").equals("Failed")) {
                                Toast toast1 = Toast.makeText(getApplicationContext(),
                                        "Verification failed please enter the code mentioned in the email.", Toast.LENGTH_SHORT);
                                View view = toast1.getView();
                                view.setBackgroundResource(R.drawable.toast_rounded_corner);
                                toast1.setGravity(Gravity.CENTER, 0, 0);
                                toast1.show();

                            } else {
                                Toast toast1 = Toast.makeText(getApplicationContext(),
                                        "Some Error occoured.", Toast.LENGTH_SHORT);
                                View view = toast1.getView();
                                view.setBackgroundResource(R.drawable.toast_rounded_corner);
                                toast1.setGravity(Gravity.CENTER, 0, 0);
                                toast1.show();
                            }

                        } catch (Exception je) {
                            je.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                mCustomProgressDialog.dismiss();
            }
        }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

    }

    /**
     * Builds the set-password dialog. Its continue handler checks the network, then checks that
     * neither field is empty, that both are longer than 5 characters, and that they match, in that
     * order. Only then does it store the password and call callSignUp.
     */
    private void setPasswordDialog() {
        setPasswordDialog = new Dialog(this);
        setPasswordDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setPasswordDialog.setContentView(R.layout.set_password_dialog);
        setPasswordDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        setPasswordDialog.setCanceledOnTouchOutside(true);

        continueButton = (Button) setPasswordDialog.getWindow().findViewById(R.id.continue_button);
        closeImageButton = (ImageButton) setPasswordDialog.getWindow().findViewById(R.id.cross_image_button_login_dialo);
        closeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPasswordDialog.dismiss();
            }
        });
        // passwordEditText is shared with the login dialog, which rebinds it to its own field.
        passwordEditText = (EditText) setPasswordDialog.getWindow().findViewById(R.id.enter_password_edit_text);
        confirmPasswordEditText = (EditText) setPasswordDialog.getWindow().findViewById(R.id.confirm_password_edit_text);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(getApplicationContext())) {
                    if (passwordEditText.getText().toString().equals("") || confirmPasswordEditText.getText().toString().equals("")) {
                        Toast toast1 = Toast.makeText(getApplicationContext(),
                                "Please enter your password.", Toast.LENGTH_SHORT);
                        View view = toast1.getView();
                        view.setBackgroundResource(R.drawable.toast_rounded_corner);
                        toast1.setGravity(Gravity.CENTER, 0, 0);
                        toast1.show();
                    } else {
                        // The check is length greater than 5. For example "abc12" (5 characters)
                        // is rejected, while "abc123" (6) passes to the match check.
                        if ((passwordEditText.getText().toString().length() > 5) && (confirmPasswordEditText.getText().toString().length() > 5)) {
                            if (passwordEditText.getText().toString().equals(confirmPasswordEditText.getText().toString())) {
                                // Only a password that passed every check reaches callSignUp
                                // through passwordString.
                                passwordString = passwordEditText.getText().toString();
                                callSignUp();
                            } else {
                                Toast toast1 = Toast.makeText(getApplicationContext(),
                                        "Password and Confirm Password are not matching.", Toast.LENGTH_SHORT);
                                View view = toast1.getView();
                                view.setBackgroundResource(R.drawable.toast_rounded_corner);
                                toast1.setGravity(Gravity.CENTER, 0, 0);
                                toast1.show();

                            }
                        } else {
                            Toast toast1 = Toast.makeText(getApplicationContext(),
                                    "Password must contain at least 6 characters.", Toast.LENGTH_SHORT);
                            View view = toast1.getView();
                            view.setBackgroundResource(R.drawable.toast_rounded_corner);
                            toast1.setGravity(Gravity.CENTER, 0, 0);
                            toast1.show();

                        }
                    }

                } else {
                    mErrorMessage = getResources().getString(R.string.network_not_available_msg);
                    mErrorTitle = getResources().getString(R.string.network_not_available_title);
                    mAlertDialogManager.showAlertDialog(SelectEmployerActivity.this, mErrorTitle, mErrorMessage, false);
                }

            }
        });

        setPasswordDialog.show();
    }

    /**
     * POSTs the full registration: email, password, employer, push token, IMEI, the fullReg flag
     * and the login source. A reply starting with "success" saves the user to preferences and
     * moves to the additional-information screen. An existing-email reply or any other text shows
     * a toast.
     */
    private void callSignUp() {


        JSONObject jsonObject = new JSONObject();
        try {


            jsonObject.put("emailId", emailIdString.toLowerCase());
            jsonObject.put("nvcrPassword", passwordString);

            jsonObject.put("employer", employerId);

            // Utils.GetTokenIDFromGCMPreferences is called up to three times here. When it returns
            // an empty string a fixed constant is sent as the token, otherwise the stored token is
            // sent.
            if (Utils.GetTokenIDFromGCMPreferences(this).equals("")) {
                System.out.println("token id " + Utils.GetTokenIDFromGCMPreferences(this));
                jsonObject.put("vcrTokenId", "00000000-0000-0000-0000-000000000000");
                jsonObject.put("fullReg", 0);
            } else {
                jsonObject.put("vcrTokenId", Utils.GetTokenIDFromGCMPreferences(this));
            }

            jsonObject.put("nvcrImei", Utils.getImeiNumber(this));
            // fullReg is put again after the branch, so its value is 0 whichever branch ran.
            jsonObject.put("fullReg", 0);
            jsonObject.put("loginThrough", "Android");

        } catch (Exception e1) {
            Log.d("InputStream_ sign up", e1.getLocalizedMessage());
        }

        mCustomProgressDialog = new CustomProgressDialog(this);
        mCustomProgressDialog.show();

        String tag_json_obj = "json_obj_req";
        JsonObjectRequestHelper jsonObjReq = new JsonObjectRequestHelper(Request.Method.POST,
                WSConfig.SIGN_UP, jsonObject,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        mCustomProgressDialog.dismiss();
                        try {

                            // Quotes are stripped and the first 7 characters are compared. A
                            // stripped reply shorter than 7 characters makes substring throw,
                            // which the catch below swallows, so nothing is shown.
                            if (response.toString().replace("\"", "").substring(0, 7).equals("success")) {

                                signUpDialog.dismiss();
                                // Everything after index 8 is taken, so the character at index 7
                                // is skipped. For example "\"success:42\"" strips to "success:42"
                                // and yields "42", which is saved as both UserId and AuthToken.
                                authToken = response.replace("\"", "").substring(8);
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.putString("UserId", response.toString().replace("\"", "").substring(8).toString());
                                // Reads txtSignUpemail as it is bound at this moment. If the
                                // forgot-password dialog was opened since sign-up, this is that
                                // dialog's field.
                                editor.putString("UserEmailId", txtSignUpemail.getText().toString());
                                editor.putInt("employerId", employerId);
                                editor.putString("AuthToken", authToken);
                                editor.putString("EmployerName", employerNameString);
                                // apply writes the changes in the background. The editor values
                                // are already visible in memory to the next activity when it reads
                                // this file.
                                editor.apply();

                                Intent intent = new Intent(SelectEmployerActivity.this, UserAditionalInformationActivity.class);
                                intent.putExtra("authToken", authToken);
                                startActivity(intent);
                                // Finishing removes this screen, so back from the next activity
                                // does not return to the employer grid.
                                finish();

                            } else if (response.toString().replace("\"", "").equals("Email ID Already exists")) {

                                continueButton.setText("Continue");
                                Toast toast = Toast.makeText(getApplicationContext(),
                                        "User with this email ID already exists", Toast.LENGTH_SHORT);
                                View view = toast.getView();
                                view.setBackgroundResource(R.drawable.toast_rounded_corner);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else {
                                Toast toast1 = Toast.makeText(getApplicationContext(),
                                        "Some Error occoured.", Toast.LENGTH_SHORT);
                                View view1 = toast1.getView();
                                view1.setBackgroundResource(R.drawable.toast_rounded_corner);
                                toast1.setGravity(Gravity.CENTER, 0, 0);
                                toast1.show();

                            }

                        } catch (Exception je) {
                            je.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                mCustomProgressDialog.dismiss();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

    }

    /**
     * Builds the login dialog with the email prefilled from the validate step. The login button
     * requires a non-empty password and a network before calling LogIn, and the forgot-password
     * button opens its own dialog on top.
     */
    private void openLoginDialog() {
        loginDialog = new Dialog(this);
        loginDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        loginDialog.setContentView(R.layout.login_dialog);
        loginDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        loginDialog.setCanceledOnTouchOutside(true);
        mLoginButton = (Button) loginDialog.getWindow().findViewById(R.id.login_button);
        Button forgotPasswordButton = (Button) loginDialog.getWindow().findViewById(R.id.forgot_passowrd_button);
        loginEditText = (EditText) loginDialog.getWindow().findViewById(R.id.email_edit_text);
        // Rebinds the shared passwordEditText to the login field, so callLoginWs reads the
        // password typed here.
        passwordEditText = (EditText) loginDialog.getWindow().findViewById(R.id.password_edit_text);
        closeImageButton = (ImageButton) loginDialog.getWindow().findViewById(R.id.cross_image_button_login_dialog);
        // emailIdString is set by callValidateCorporateUser, which is the only path that opens
        // this dialog.
        loginEditText.setText(emailIdString);
        closeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialog.dismiss();
            }
        });
        loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loginDialog.dismiss();
            }
        });

        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(getApplicationContext())) {

                    if ((passwordEditText.getText().toString().equals(""))) {

                        Toast toast1 = Toast.makeText(getApplicationContext(),
                                "Please enter your password.", Toast.LENGTH_SHORT);
                        View view = toast1.getView();
                        view.setBackgroundResource(R.drawable.toast_rounded_corner);
                        toast1.setGravity(Gravity.CENTER, 0, 0);
                        toast1.show();

                    } else {
                        LogIn(v);
                    }

                } else {

                    mErrorMessage = getResources().getString(R.string.network_not_available_msg);
                    mErrorTitle = getResources().getString(R.string.network_not_available_title);
                    mAlertDialogManager.showAlertDialog(SelectEmployerActivity.this, mErrorTitle, mErrorMessage, false);

                }

            }
        });

        loginDialog.show();
        // The listener is attached after show(). It is still in place before any tap can reach the
        // button.
        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callForgotPasswordDialog();
            }
        });
    }

    /**
     * misValid is never set to false, so this always calls callLoginWs.
     */
    public void LogIn(View view) {
        boolean misValid = true;
        if (misValid) {
            callLoginWs("Login");
        }

    }

    /**
     * POSTs the password, lowercased email and login source through Volley's JsonObjectRequest, so
     * the reply must parse as a JSON object. A positive intUserId either sends the user to reset a
     * system-issued password or saves the session and opens the home or product-tour screen. Any
     * other reply shows the wrong-credentials toast.
     */
    private void callLoginWs(String login) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("nvcrPassword", passwordEditText.getText().toString());
            jsonObject.put("emailId", loginEditText.getText().toString().toLowerCase());
            jsonObject.put("loginThrough", "Android");
        } catch (Exception e1) {
            Log.d("InputStream login", e1.getLocalizedMessage());
        }

        mCustomProgressDialog = new CustomProgressDialog(this);
        mCustomProgressDialog.show();

        String tag_json_obj = "json_obj_req";
        System.out.println("Web service URL http://ws.service.example/Service.svc/json/LogIn");
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                WSConfig.LOG_IN, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A null reply, a missing intUserId, or an id of 0 or below all lead
                            // to the same wrong-credentials toast.
                            if (response != null && response.has("intUserId")) {
                                int userIdResponse = response.getInt("intUserId");
                                if (userIdResponse > 0) {

                                    // When intIsSystemPwd is 1, the typed email and password are
                                    // passed to ForgotPasswordActivity and no session is saved.
                                    // CLEAR_TOP removes any activities above that one if it is
                                    // already in the task.
                                    if (response.getInt("intIsSystemPwd") == 1) {
                                        Intent intent = new Intent(SelectEmployerActivity.this, ForgotPasswordActivity.class);
                                        intent.putExtra("emailId", String.valueOf(loginEditText.getText()));
                                        intent.putExtra("nvcrPassword", String.valueOf(passwordEditText.getText()));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();

                                    } else {
                                        // Every key is read with a throwing getter before apply.
                                        // If any key is missing, nothing is saved and no
                                        // navigation happens. The catch logs the exception and the
                                        // progress dialog is still dismissed below.
                                        sharedpreferences = getSharedPreferences("UserDetailsPreferences", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedpreferences.edit();
                                        editor.putInt("UserId", response.getInt("intUserId"));
                                        editor.putString("AuthToken", response.getString("authToken"));
                                        editor.putString("EmployerName", employerNameString);
                                        editor.putInt("employerId", employerId);
                                        editor.putString("UserName", response.getString("nvcrUserName"));
                                        editor.putString("UserEmailId", response.getString("nvcrEmailId"));
                                        editor.putString("LoggedIn", "1");
                                        editor.putBoolean("BitAllowRecordingPreference", response.getBoolean("bitAllowRecording"));
                                        editor.putString("phoneNumber", response.getString("nvcrPhoneNumber"));
                                        editor.apply();
                                        // commit after apply writes the same changes again and
                                        // blocks until the write finishes.
                                        editor.commit();
                                        loginDialog.dismiss();
                                        Intent intent;
                                        // The home screen is chosen only when an
                                        // "UpdateProductTour" key already exists in this
                                        // preferences file. Otherwise the product tour is shown
                                        // first.
                                        if (sharedpreferences.contains("UpdateProductTour")) {
                                            intent = new Intent(SelectEmployerActivity.this, HomeActivity.class);

                                        } else {
                                            intent = new Intent(SelectEmployerActivity.this, ProductTourActivity.class);
                                        }
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();

                                    }
                                } else {
                                    mLoginButton.setText("Continue");
                                    Toast toast = Toast.makeText(SelectEmployerActivity.this, "Wrong Email ID Or Password", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.getView().setBackgroundResource(R.drawable.toast_rounded_corner);
                                    toast.show();
                                }
                            } else {
                                mLoginButton.setText("Continue");
                                Toast toast = Toast.makeText(SelectEmployerActivity.this, "Wrong Email ID Or Password", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.getView().setBackgroundResource(R.drawable.toast_rounded_corner);
                                toast.show();
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();

                        }
                        // Dismissal sits outside the try, so the progress dialog closes on every
                        // branch, including a JSONException.
                        mCustomProgressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                mCustomProgressDialog.dismiss();
                mAlertDialogManager.showAlertDialog(
                        SelectEmployerActivity.this,
                        getResources().getString(R.string.error_title),
                        getResources().getString(R.string.error_message), false
                );
            }
        }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }


        };

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    /**
     * Builds the forgot-password dialog, prefilled with the stored email. Submit requires a
     * network and a non-empty email before calling callForgotPasswordService, which reads the
     * address from txtSignUpemail.
     */
    private void callForgotPasswordDialog() {
        forgotPassowrdDialog = new Dialog(this);
        forgotPassowrdDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        forgotPassowrdDialog.setContentView(R.layout.forgot_password_dialog);
        forgotPassowrdDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        forgotPassowrdDialog.setCanceledOnTouchOutside(true);
        Button submitButtonButton = (Button) forgotPassowrdDialog.getWindow().findViewById(R.id.submit_button);
        // txtSignUpemail is rebound to this dialog's field. Later reads of it, including the email
        // that callSignUp saves, now see this field.
        txtSignUpemail = (EditText) forgotPassowrdDialog.getWindow().findViewById(R.id.forgot_password_email_edit_text);
        txtSignUpemail.setText(emailIdString);
        closeImageButton = (ImageButton) forgotPassowrdDialog.getWindow().findViewById(R.id.cross_image_button_login_dialog);
        closeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotPassowrdDialog.dismiss();
            }
        });
        forgotPassowrdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                forgotPassowrdDialog.dismiss();
            }
        });
        submitButtonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Utils.isNetworkAvailable(getApplicationContext())) {

                    // Only an empty string is rejected here. The address is not checked against
                    // the employer domain as the sign-up email is.
                    if (!(txtSignUpemail.getText().toString().equals(""))) {
                        callForgotPasswordService();

                    } else {
                        mErrorMessage = getResources().getString(R.string.network_not_available_msg);
                        mErrorTitle = getResources().getString(R.string.app_name);
                        mAlertDialogManager.showAlertDialog(SelectEmployerActivity.this, mErrorTitle, "  Email ID cannot be blank", false);
                    }

                } else {

                    mErrorMessage = getResources().getString(R.string.network_not_available_msg);
                    mErrorTitle = getResources().getString(R.string.network_not_available_title);
                    mAlertDialogManager.showAlertDialog(SelectEmployerActivity.this, mErrorTitle, mErrorMessage, false);

                }


            }
        });
        forgotPassowrdDialog.show();
    }

    /**
     * POSTs the lowercased email to the forgot-password endpoint. A body of exactly "2" shows an
     * invalid-email alert and any other body shows a reset-link confirmation. The network is
     * checked again when the reply arrives.
     */
    private void callForgotPasswordService() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("nvcrEmailId", txtSignUpemail.getText().toString().toLowerCase());
            String json = jsonObject.toString();
            System.out.println("input json" + json);
        } catch (Exception e1) {
            Log.d("InputStream login", e1.getLocalizedMessage());
        }

        mCustomProgressDialog = new CustomProgressDialog(this);
        mCustomProgressDialog.show();
        String tag_json_obj = "json_obj_req";
        // The URL is logged before the request is built.
        String ConcatUrl = WSConfig.FORGOT_PASSWORD;
        Log.d("concat", ConcatUrl);
        JsonObjectRequestHelper jsonObjReq = new JsonObjectRequestHelper(Request.Method.POST,
                ConcatUrl, jsonObject,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.d("response", response.toString());
                        mCustomProgressDialog.dismiss();
                        // If the network is gone by the time the reply is handled, the reply is
                        // ignored and a "Data not Found" toast is shown.
                        if (Utils.isNetworkAvailable(getApplicationContext()) && response != null) {
                            try {
                                // The body is compared as is, with no quote stripping. Only a
                                // reply of exactly "2" takes this branch.
                                if (response.toString().equals("2")) {
                                    // mErrorTitle holds whatever the submit handler last stored,
                                    // which is the app name when submit succeeded.
                                    mAlertDialogManager.showAlertDialog(SelectEmployerActivity.this, mErrorTitle, "   Invalid email ID", false);
                                } else {
                                    // The OK button's handler is empty. Tapping it only closes
                                    // this alert, while the forgot-password dialog stays open
                                    // underneath.
                                    new AlertDialog.Builder(SelectEmployerActivity.this)
                                            .setMessage("Password reset link has been sent to your email ID")
                                            .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            })
                                            .show();
                                }
                            } catch (Exception je) {
                                je.printStackTrace();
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
                // Both alert callbacks are empty, so dismissing the error alert leaves the
                // forgot-password dialog open for another submit.
                mAlertDialogManager.showAlertDialog(
                        SelectEmployerActivity.this,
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
        // Like the other requests here, this one is tried once with no retries.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }
}
