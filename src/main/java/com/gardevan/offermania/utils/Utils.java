/*
 * Static helpers shared by the app's screens. Most state lives in SharedPreferences files: user
 * details and rewards-service ids in the user-info file, push tokens in HomeActivity's file, and
 * the permission flag and the two dialog schedules in files of their own. The network helpers
 * build a JSON body from these stored values and the caller's arguments, then send it through
 * GlobalClass's Volley queue with no retries; replies are handled in listeners. The overflow menu
 * builds its items from Constant names and routes each click by name to a screen, a browser page,
 * a dialog or logout.
 */
package com.gardevan.offermania.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.EmpCommunicationActivity;
import com.gardevan.offermania.activity.HomeActivity;
import com.gardevan.offermania.activity.OfferListActivity;
import com.gardevan.offermania.activity.ProductTourActivity;
import com.gardevan.offermania.activity.RewardsActivity;
import com.gardevan.offermania.activity.SelectEmployerActivity;
import com.gardevan.offermania.activity.UserUpdateInformationActivity;
import com.gardevan.offermania.adapter.OverflowMenuAdapter;
import com.gardevan.offermania.config.WSConfig;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.database.DbHelper;
import com.gardevan.offermania.dialog.AppFeedbackDialog;
import com.gardevan.offermania.dialog.ChangePasswordDialog;
import com.gardevan.offermania.dialog.CustomAlertDialog;
import com.gardevan.offermania.helper.JsonObjectRequestHelper;
import com.gardevan.offermania.interfaces.ICustomDialogClickListener;
import com.gardevan.offermania.interfaces.OfferAvailedCallBackInterface;
import com.gardevan.offermania.model.OverflowMenuItem;
import com.gardevan.offermania.model.UserSearch;
import com.gardevan.offermania.offermonger.GlobalClass;

import java.io.File;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stored user details, field validators, date helpers, network checks and the overflow menu
 * shared by the screens. Validators return true when the input is NOT valid and then set the
 * field's error.
 */
public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Keys in the user-info file for the values the rewards service assigns; they sit beside the
     * Constant keys in that same file.
     */
    private static final String KEY_USER_ID_FROM_INSIGHT = "UserIdFromInsight";
    private static final String KEY_POINT_TOKEN_FROM_INSIGHT = "PointTokenFromInsight";
    private static final String KEY_EMAIL_ID_FROM_INSIGHT = "EmailIdFromInsight";
    /**
     * Read by getBitAllowRecording with a default of false; no method in this class writes it.
     */
    private static final String KEY_ALLOW_RECORDING = "BitAllowRecordingPreference";
    /**
     * One key name used in two preference files, the avail-offer file and the rating file. Each
     * file holds its own next-due time in epoch milliseconds.
     */
    private static final String KEY_NEXT_SHOW_TIME = "NextShowTime";
    /**
     * A preference file of its own, separate from the user-info file, holding only the
     * permission-dialog flag.
     */
    private static final String PERMISSION_DIALOG_PREFERENCES = "permissionDialog";
    private static final String KEY_SHOW_PERMISSION_DIALOG = "ShowPermissionDialog";

    /**
     * The visited-offers dialog comes back a day after it was answered, the app-feedback dialog a
     * week after it was shown.
     */
    private static final long AVAIL_OFFER_DIALOG_INTERVAL = 24L * 60 * 60 * 1000;
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. The avail-offer interval above works out to
     * 86,400,000 ms. Each interval is added to the current time when the matching store method
     * runs.
     */
    private static final long APP_REVIEW_DIALOG_INTERVAL = 7L * 24 * 60 * 60 * 1000;

    /**
     * A folder directly under the external storage root; checkFileExist looks only there.
     */
    private static final String OFFERS_FOLDER = "OFFER_MONGER";

    // ---------------------Stored user details----------------------------------

    private static SharedPreferences getUserPreferences(Context context) {
        // Every user-detail getter and setter goes through this one private file. When a key is
        // absent, each getter returns the default it names.
        return context.getSharedPreferences(Constant.UserInfoSharedPreference, Context.MODE_PRIVATE);
    }

    public static String getAuthToken(Context context) {
        // Before login this returns "", and the request bodies below send whatever it returns
        // unchanged.
        return getUserPreferences(context).getString(Constant.SharedPreferenceAuthToken, "");
    }

    public static int getEmployerId(Context context) {
        // 0 stands for no stored employer, and showDialogForStartStreaming sends it as is.
        return getUserPreferences(context).getInt(Constant.SharedPreferenceEmployerId, 0);
    }

    public static String getEmployerName(Context context) {
        return getUserPreferences(context).getString(Constant.SharedPreferenceEmployerName, "");
    }

    /**
     * "UserId" is stored as a String after sign-up and as an int after login; it is read as
     * whichever it is. "0" when there is none.
     */
    public static String GetUserIdfromSharedPref(Context context) {
        // getAll returns the raw stored object, so the stored type does not matter. Calling
        // getString on a key stored as an int would throw ClassCastException.
        Object userId = getUserPreferences(context).getAll().get(Constant.SharedPreferenceUserId);
        // An int 42 and a String "42" both come back as "42".
        return userId == null ? "0" : userId.toString();
    }

    public static String GetUserEmailfromSharedPref(Context context) {
        return getUserPreferences(context).getString(Constant.SharedPreferenceEmailId, "");
    }

    public static String GetUserNamefromSharedPref(Context context) {
        return getUserPreferences(context).getString(Constant.SharedPreferenceUserName, "");
    }

    public static boolean getBitAllowRecording(Context context) {
        return getUserPreferences(context).getBoolean(KEY_ALLOW_RECORDING, false);
    }

    public static void storeContactNumberFromSharedPref(Context context, String contactNumber) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right after sees the new number.
        getUserPreferences(context).edit().putString(Constant.sharedPreferenceContactNumber, contactNumber).apply();
    }

    /**
     * The rewards service's own id for the user, as answered by GetEmployeeIDFromInsight.
     */
    public static void SetUserIdFromInsight(Context context, String userId) {
        // Stored as a String; until this is called, GetUserIdFromInsight returns "0", the same
        // no-user value GetUserIdfromSharedPref uses.
        getUserPreferences(context).edit().putString(KEY_USER_ID_FROM_INSIGHT, userId).apply();
    }

    public static String GetUserIdFromInsight(Context context) {
        return getUserPreferences(context).getString(KEY_USER_ID_FROM_INSIGHT, "0");
    }

    public static void SetPointTokenFromInsight(Context context, String pointToken) {
        // Overwrites any earlier point token without checking it.
        getUserPreferences(context).edit().putString(KEY_POINT_TOKEN_FROM_INSIGHT, pointToken).apply();
    }

    public static String GetPointTokenFromInsight(Context context) {
        // Returns "" until SetPointTokenFromInsight has stored a token.
        return getUserPreferences(context).getString(KEY_POINT_TOKEN_FROM_INSIGHT, "");
    }

    public static void SetEmailIdFromInsight(Context context, String emailId) {
        // Overwrites any earlier e-mail id from the rewards service.
        getUserPreferences(context).edit().putString(KEY_EMAIL_ID_FROM_INSIGHT, emailId).apply();
    }

    public static String GetEmailIdFromInsight(Context context) {
        return getUserPreferences(context).getString(KEY_EMAIL_ID_FROM_INSIGHT, "");
    }

    // ---------------------GCM / FCM tokens----------------------------------

    /**
     * The push tokens are kept in HomeActivity's preferences, which logout clears.
     */
    private static SharedPreferences getGCMPreferences(Context context) {
        // The file is named by HomeActivity's simple class name, so any code opening preferences
        // under that name shares these tokens.
        return context.getSharedPreferences(HomeActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    public static String GetTokenIDFromGCMPreferences(Context context) {
        // Returns "" when no token id is stored under this key.
        return getGCMPreferences(context).getString(Constant.SharedPreferenceStore_Token_Id, "");
    }

    public static void setFCMUserToken(String fcmToken, Context context) {
        // Overwrites any previous token unconditionally.
        getGCMPreferences(context).edit().putString(Constant.FcmToken, fcmToken).apply();
    }

    public static String getFCMUserToken(Context context) {
        return getGCMPreferences(context).getString(Constant.FcmToken, "");
    }

    /**
     * Registers the device's push tokens for the user. POST SAVE_GCM_ID with
     * {"authToken", "emailId", "vcrFcmId", "vcrTokenId", "nvcrImei", "loginThrough": "Android"};
     * the reply is only logged.
     */
    public static void callSaveFcmId(String fcmToken, String emailId, String tokenId, Context context) {
        // The body mixes stored values (auth token, device id) with the caller's fcmToken, emailId
        // and tokenId.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("authToken", getAuthToken(context));
            jsonObject.put("emailId", emailId);
            jsonObject.put("vcrFcmId", fcmToken);
            jsonObject.put("vcrTokenId", tokenId);
            jsonObject.put("nvcrImei", getImeiNumber(context));
            jsonObject.put("loginThrough", Constant.ANDROID_PLATFORM);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The helper hands the reply to the listener as text. Here it is only logged, so nothing
        // checks whether registration succeeded.
        JsonObjectRequestHelper jsonObjReq = new JsonObjectRequestHelper(Request.Method.POST, WSConfig.SAVE_GCM_ID, jsonObject,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "callSaveFcmId() : " + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "callSaveFcmId() error : " + error.getMessage());
            }
        });
        // Uses the Constant timeout with zero retries, so Volley does not resend a registration
        // that timed out.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        GlobalClass.getInstance().addToRequestQueue(jsonObjReq, "save_fcm_id");
    }

    /**
     * The device id (IMEI) the local database keys rows by; the Android id where the phone
     * service gives none.
     */
    public static String getImeiNumber(Context context) {
        // Stays null if the phone service refuses or has no id, which triggers the fallback below.
        String deviceId = null;
        try {
            // getDeviceId throws SecurityException without the phone-state permission; that case
            // is caught and logged, and the fallback is used.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            Log.d(TAG, "getImeiNumber() : " + e.getMessage());
        }
        // Both a null and an empty device id fall back to the Android id.
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    // ---------------------Network and location----------------------------------

    public static boolean isNetworkAvailable(Context context) {
        // The same test as ConnectionUtils: no active network, or one not yet connected, gives
        // false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Like isNetworkAvailable, and shows the given message when there is no connection.
     */
    public static boolean isInternetPresent(Context context, String message) {
        if (isNetworkAvailable(context)) {
            return true;
        }
        // The toast is shown only on the false path, centred on screen, with the caller's message.
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return false;
    }

    public static boolean checkIsGpsEnabled(Activity activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts, so having network-based location on does not make this
        // true.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Asks the user to turn GPS on; OK opens the location settings.
     */
    public static void openLocationSettings(final Activity activity) {
        // setCancelable(false) keeps the dialog up on back press until a button is pressed. Cancel
        // has a null listener and only dismisses.
        new AlertDialog.Builder(activity)
                .setMessage(Constant.MsgTurnGpsOn)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.dialog_okay_btn_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // No result comes back from the settings screen; the new GPS state is
                        // known only by calling checkIsGpsEnabled again.
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(activity.getString(R.string.dialog_cancel_btn_text), null)
                .show();
    }

    public static DisplayMetrics getScreenSize(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Fills the metrics of the default display; widths and heights are in pixels.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    // ---------------------Validators (true = NOT valid)----------------------------------

    public static boolean Is_Valid_Email(EditText editText, String domainNames) {
        // The address is trimmed before checking, so spaces around it are ignored.
        String email = editText.getText().toString().trim();
        if (email.length() == 0) {
            editText.setError("Please enter email ID");
            return true;
        }
        // Patterns.EMAIL_ADDRESS must match the whole trimmed text, not just a part of it.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            editText.setError("Invalid email ID");
            return true;
        }
        // The employer may have several domains, comma separated.
        String emailDomain = email.substring(email.indexOf('@') + 1);
        for (String domain : domainNames.split(",")) {
            if (domain.trim().equalsIgnoreCase(emailDomain)) {
                editText.setError(null);
                return false;
            }
        }
        // The message shows the raw domainNames text, commas included.
        editText.setError("Please enter your @" + domainNames + " email ID");
        return true;
    }

    public static boolean Is_Valid_Person_Name(EditText editText) {
        String name = editText.getText().toString().trim();
        if (name.length() == 0) {
            editText.setError("Please enter name");
            return true;
        }
        // matches needs the whole trimmed name to be ASCII letters and spaces, so accented
        // letters, digits, dots and hyphens all fail.
        if (!name.matches("[a-zA-Z ]+")) {
            editText.setError("Only alphabets [a-z] are allowed");
            return true;
        }
        editText.setError(null);
        return false;
    }

    public static boolean Is_city_Name(EditText editText) {
        String city = editText.getText().toString().trim();
        if (city.length() == 0) {
            editText.setError("Please select city");
            return true;
        }
        // Same rule as person names: ASCII letters and spaces only, after trimming.
        if (!city.matches("[a-zA-Z ]+")) {
            editText.setError("Only alphabets [a-z] are allowed");
            return true;
        }
        editText.setError(null);
        return false;
    }

    /**
     * Digits only; the callers check the length of 10 themselves.
     */
    public static boolean isPhoneNumber(EditText editText) {
        String number = editText.getText().toString().trim();
        if (number.length() == 0) {
            editText.setError("Please enter mobile number");
            return true;
        }
        // This is the only format check: "12" passes, while "+12" fails on the plus sign and "12
        // 34" fails on the space.
        if (!number.matches("[0-9]+")) {
            editText.setError("Only digits [0-9] are allowed");
            return true;
        }
        editText.setError(null);
        return false;
    }

    public static boolean isValidPassword(EditText editText) {
        // The password is not trimmed, so spaces count toward the six characters and a password of
        // six spaces passes.
        String password = editText.getText().toString();
        if (password.length() == 0) {
            editText.setError("Please enter password");
            return true;
        }
        if (password.length() < 6) {
            editText.setError("Password should have at least 6 characters");
            return true;
        }
        editText.setError(null);
        return false;
    }

    public static boolean isValidReview(EditText editText) {
        // Blank text fails here. The 250 limit below counts the untrimmed text, so surrounding
        // spaces count toward it.
        if (editText.getText().toString().trim().length() == 0) {
            editText.setError("Enter review comments");
            return true;
        }
        if (editText.getText().toString().length() > 250) {
            editText.setError("Review comments limit exceeded");
            return true;
        }
        editText.setError(null);
        return false;
    }

    public static boolean Is_Vendor_Name(EditText editText) {
        // Only emptiness is checked; any non-blank text passes.
        if (editText.getText().toString().trim().length() == 0) {
            editText.setError("Please select vendor");
            return true;
        }
        editText.setError(null);
        return false;
    }

    /**
     * A whole number of points above zero.
     */
    public static boolean isValidPoints(EditText editText) {
        String points = editText.getText().toString().trim();
        if (points.length() == 0) {
            editText.setError("Please enter points");
            return true;
        }
        // The pattern needs at least one non-zero digit and nothing but digits. "007" and "10"
        // pass; "0", "000", "1.5" and "-3" fail.
        if (!points.matches("[0-9]*[1-9][0-9]*")) {
            editText.setError("Please enter valid points");
            return true;
        }
        editText.setError(null);
        return false;
    }

    public static void validatePreferred(EditText editText, String message) {
        // Sets any message, and clears the error when passed null.
        editText.setError(message);
    }

    /**
     * The date pickers fill the field as dd-MM-yyyy. An empty field is valid (the date is
     * optional); a date after today is not.
     */
    public static boolean dateVadidation(EditText editText, String fieldName) throws ParseException {
        String text = editText.getText().toString().trim();
        if (text.length() == 0) {
            editText.setError(null);
            return false;
        }
        // SimpleDateFormat is lenient by default and reads only as much leading text as it can.
        // Text it cannot start reading throws ParseException to the caller.
        Date date = new SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(text);
        // The parsed value is midnight at the start of that day in the device zone, so today's
        // date is never after now and passes.
        if (date.after(new Date())) {
            editText.setError(fieldName + " cannot be a future date");
            return true;
        }
        editText.setError(null);
        return false;
    }

    /**
     * With both dates given, the anniversary may not be before the birth date.
     */
    public static boolean dateVadidationAnnDateBirthDate(EditText birthDate, EditText anniversaryDate) throws ParseException {
        String birth = birthDate.getText().toString().trim();
        String anniversary = anniversaryDate.getText().toString().trim();
        // When either field is blank nothing is compared, and the anniversary field's error is
        // left as it was.
        if (birth.length() == 0 || anniversary.length() == 0) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // A same-day anniversary passes; only a strictly earlier one fails. For example, birth
        // 10-05-1990 with anniversary 09-05-1990 fails.
        if (format.parse(anniversary).before(format.parse(birth))) {
            anniversaryDate.setError("Anniversary Date cannot be before Birth Date");
            return true;
        }
        anniversaryDate.setError(null);
        return false;
    }

    // ---------------------Strings and dates----------------------------------

    /**
     * The default when the value is null or the JSON text "null".
     */
    public static String checkForNull(String value, String defaultValue) {
        // Only the exact lowercase "null" is replaced; "NULL" comes back unchanged.
        return (value == null || value.equals("null")) ? defaultValue : value;
    }

    public static boolean checkStringNullOrEmpty(String value) {
        // Text made only of spaces also counts as empty.
        return value == null || value.trim().length() == 0;
    }

    /**
     * Short month name, 1 = "Jan", in the default locale, as "dd-MMM-yyyy" parses it back.
     */
    public static String getMonth(int month) {
        // month is 1-based; 0 or a negative value throws ArrayIndexOutOfBoundsException.
        return new DateFormatSymbols().getShortMonths()[month - 1];
    }

    /**
     * A service date, "/Date(1700000000000+0530)/" or "2017-03-05T00:00:00", as "05 Mar 2017".
     */
    public static String convertJsonDateTimeddMonthYYYY(String jsonDate) {
        return formatJsonDate(jsonDate, "dd MMM yyyy");
    }

    /**
     * A service date as "05-03-2017", the form the profile's date fields use.
     */
    public static String convertJsonDateTimeddMMYYYY(String jsonDate) {
        return formatJsonDate(jsonDate, "dd-MM-yyyy");
    }

    /**
     * Text that is neither form is returned unchanged.
     */
    private static String formatJsonDate(String jsonDate, String pattern) {
        // null gives an empty string rather than an exception.
        if (jsonDate == null) {
            return "";
        }
        Date date;
        // Group 1 is the millisecond count, which may be negative for instants before 1970; group
        // 2 is the optional offset, such as +0530. find() searches anywhere, so the trailing ")/"
        // need not be matched.
        Matcher matcher = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?").matcher(jsonDate);
        // The output pattern uses the default locale, so month names follow the device language.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            if (matcher.find()) {
                // The milliseconds are an absolute instant; the offset only changes the zone used
                // to print it. With +0530, an instant at 18:30 UTC or later prints as the next
                // day.
                date = new Date(Long.parseLong(matcher.group(1)));
                // Shown in the zone the service gives, so the day is the one it meant.
                if (matcher.group(2) != null) {
                    // "GMT" followed by "+0530" is a custom zone id that TimeZone accepts. Without
                    // an offset, the device's zone is used.
                    format.setTimeZone(TimeZone.getTimeZone("GMT" + matcher.group(2)));
                }
            } else {
                // The T form carries no zone, so it is read and then printed in the device zone,
                // giving the same calendar day. Trailing text such as fractional seconds is
                // ignored by this parse.
                date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(jsonDate);
            }
        } catch (ParseException e) {
            return jsonDate;
        }
        return format.format(date);
    }

    // ---------------------Files----------------------------------

    public static void createFolder(String folderName) {
        // Resolved under the external storage root; mkdirs also creates any missing parent
        // folders.
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Whether a downloaded file of that name is in the app's folder on external storage.
     */
    public static boolean checkFileExist(String fileName) {
        // Checks only that something exists at that path, not that it is a file.
        return new File(Environment.getExternalStorageDirectory() + "/" + OFFERS_FOLDER + "/" + fileName).exists();
    }

    /**
     * The file path of a picked media item, or null when the provider gives none.
     */
    public static String getPath(Context context, Uri uri) {
        // A file: URI already carries its path, so no query is needed.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Other URIs are asked for the DATA column. A null cursor, a missing column or an empty
        // result all leave path null.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            if (columnIndex >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(columnIndex);
            }
            // Closed whether or not a row was read.
            cursor.close();
        }
        return path;
    }

    // ---------------------Permission dialog status----------------------------------

    private static SharedPreferences getPermissionPreferences(Context context) {
        // Every permission-flag method goes through this file only.
        return context.getSharedPreferences(PERMISSION_DIALOG_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Set when the storage permission was refused with "don't ask again": the system request would
     * then fail silently, so the app's own dialog is shown instead.
     */
    public static void storeShowPermissionDialogStatus(Context context) {
        // Once set, OK in showDialogForPermission opens the app's settings instead of asking
        // again, until clearShowPermissionDialogStatus removes the flag.
        getPermissionPreferences(context).edit().putBoolean(KEY_SHOW_PERMISSION_DIALOG, true).apply();
    }

    public static boolean getShowPermissionDialogStatus(Context context) {
        // False until storeShowPermissionDialogStatus has run.
        return getPermissionPreferences(context).getBoolean(KEY_SHOW_PERMISSION_DIALOG, false);
    }

    public static void clearShowPermissionDialogStatus(Context context) {
        // Removes the key rather than writing false; the getter reads both the same way.
        getPermissionPreferences(context).edit().remove(KEY_SHOW_PERMISSION_DIALOG).apply();
    }

    /**
     * Explains why storage access is needed. OK asks for the permission again or, once it was
     * refused for good, opens the app's settings where it can be granted.
     */
    public static void showDialogForPermission(final Context context, final int requestCode) {
        new CustomAlertDialog.CustomAlertDialogBuilder(new ICustomDialogClickListener() {
            @Override
            public void setOnPositiveBtnClickListener() {
                // The flag is read when OK is pressed, not when the dialog is built, so a flag
                // stored while the dialog is open is honoured.
                if (getShowPermissionDialogStatus(context)) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.getPackageName(), null));
                    context.startActivity(intent);
                } else {
                    // The context must be an Activity here, or the cast throws ClassCastException.
                    // The answer arrives in that activity's onRequestPermissionsResult with
                    // requestCode.
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
                }
            }

            @Override
            public void setOnNegativeBtnClickListener() {

            }
        }, context)
                .setTitle("Permission required..!!")
                .message("Permission is required to upload photos/videos for event")
                .positiveButton("OK")
                .negativeButton(null).show();
    }

    // ---------------------Dialogs shown from time to time----------------------------------

    /**
     * True when the visited-offers dialog is due (prefs "availedOffers").
     */
    public static boolean showAvailOffersDialog(Context context) {
        // Defaults to 0, so before anything is stored the dialog is due at once.
        long nextShowTime = context.getSharedPreferences(Constant.sharedPreferenceAvailedOfferDialog, Context.MODE_PRIVATE)
                .getLong(KEY_NEXT_SHOW_TIME, 0);
        // Using >= makes the dialog due at the stored instant itself.
        return System.currentTimeMillis() >= nextShowTime;
    }

    public static void storeNextAvailOfferDialogPreferences(Context context) {
        // Sets the next due time to a day from now; each call restarts the day.
        context.getSharedPreferences(Constant.sharedPreferenceAvailedOfferDialog, Context.MODE_PRIVATE).edit()
                .putLong(KEY_NEXT_SHOW_TIME, System.currentTimeMillis() + AVAIL_OFFER_DIALOG_INTERVAL).apply();
    }

    /**
     * Whether the app-feedback dialog has been shown once (prefs "ratingDialog"); until then the
     * home screen's timer shows it.
     */
    public static boolean isFirstTimeReviewDialogShown(Context context) {
        // Only the key's presence matters. storeNextAppReviewDialogPreferences writes it, so the
        // first store marks the dialog as shown.
        return context.getSharedPreferences(Constant.sharedPreferenceRatingDialog, Context.MODE_PRIVATE)
                .contains(KEY_NEXT_SHOW_TIME);
    }

    /**
     * True when the app-feedback dialog, already shown once, is due again.
     */
    public static boolean showAppReviewDialog(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constant.sharedPreferenceRatingDialog, Context.MODE_PRIVATE);
        // contains() is checked first, so a dialog never shown is not due here. This differs from
        // showAvailOffersDialog, where a missing key counts as due.
        return preferences.contains(KEY_NEXT_SHOW_TIME)
                && System.currentTimeMillis() >= preferences.getLong(KEY_NEXT_SHOW_TIME, 0);
    }

    public static void storeNextAppReviewDialogPreferences(Context context) {
        // Sets the next due time to a week from now; each call restarts the week.
        context.getSharedPreferences(Constant.sharedPreferenceRatingDialog, Context.MODE_PRIVATE).edit()
                .putLong(KEY_NEXT_SHOW_TIME, System.currentTimeMillis() + APP_REVIEW_DIALOG_INTERVAL).apply();
    }

    /**
     * Asks before leaving for the partner brand store, which is opened in the browser with the
     * user's e-mail ID as "emailId".
     */
    public static void showDialogForBrandStik(final Context context) {
        new CustomAlertDialog.CustomAlertDialogBuilder(new ICustomDialogClickListener() {
            @Override
            public void setOnPositiveBtnClickListener() {
                RedirectToBrowser(WSConfig.URL_BRAND_STICK + "emailId=" + Uri.encode(GetUserEmailfromSharedPref(context)), context);
            }

            @Override
            public void setOnNegativeBtnClickListener() {

            }
        }, context)
                .setTitle(Constant.BRAND_STICK)
                .message("You will be taken to the Offer Monger Brand Store")
                .positiveButton("Continue")
                .negativeButton("Cancel").show();
    }

    /**
     * Starts a live stream of the event under streamName (the name viewers' players open):
     * POST START_STREAMING with {"authToken", "intEventId", "vcrStreamName", "intCorporateId"};
     * a reply containing "Success" means the event is now streaming.
     */
    public static void showDialogForStartStreaming(final Context context, final String streamName, final int eventId) {
        new CustomAlertDialog.CustomAlertDialogBuilder(new ICustomDialogClickListener() {
            @Override
            public void setOnPositiveBtnClickListener() {
                // The body is built only when Yes is pressed; No sends nothing.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("authToken", getAuthToken(context));
                    jsonObject.put("intEventId", eventId);
                    jsonObject.put("vcrStreamName", streamName);
                    // The stored employer id, 0 when none is stored.
                    jsonObject.put("intCorporateId", getEmployerId(context));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsonObjectRequestHelper jsonObjReq = new JsonObjectRequestHelper(Request.Method.POST, WSConfig.START_STREAMING, jsonObject,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d(TAG, "showDialogForStartStreaming() : " + response);
                                // Any reply containing "Success", quoted or not, counts as
                                // started.
                                if (response.contains("Success")) {
                                    Toast.makeText(context, "Live streaming started", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Any other reply shows the same went_wrong message as a
                                    // network error.
                                    Toast.makeText(context, R.string.went_wrong, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, R.string.went_wrong, Toast.LENGTH_SHORT).show();
                    }
                });
                // Zero retries, so a start request that timed out is not resent by Volley.
                jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                GlobalClass.getInstance().addToRequestQueue(jsonObjReq, "start_streaming");
            }

            @Override
            public void setOnNegativeBtnClickListener() {

            }
        }, context)
                .setTitle("Live Streaming")
                .message("Do you want to start live streaming of this event?")
                .positiveButton("Yes")
                .negativeButton("No").show();
    }

    // ---------------------Navigation----------------------------------

    public static void RedirectToBrowser(String url, Context context) {
        // Uri.parse does no validation. startActivity throws ActivityNotFoundException when no app
        // handles the URL.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void redirectToNewOffersList(Context context) {
        // Sort code 2 is passed on to redirectToOffersList.
        redirectToOffersList(context, 2);
    }

    public static void redirectToMostAvailedOffersList(Context context) {
        // Sort code 1 is passed on to redirectToOffersList.
        redirectToOffersList(context, 1);
    }

    public static void redirectToExpiringOffersList(Context context) {
        // Sort code 4 is passed on to redirectToOffersList.
        redirectToOffersList(context, 4);
    }

    /**
     * Replaces the stored filter with one that only sorts (the OfferListActivity sort codes: 1 most
     * availed, 2 new, 4 expiring soon) and opens the offer list.
     */
    private static void redirectToOffersList(Context context, int sortField) {
        // A new DbHelper for each call.
        DbHelper dbHelper = new DbHelper(context);
        // Through &&, the insert runs only after a successful delete, and the list opens only when
        // both report success. If either fails, nothing opens.
        if (dbHelper.deleteUserFilter()
                && dbHelper.InsertUserFilter("0", "0", "0", "0", sortField, 0, 0, 0, "0", 3, 0.0, 0.0, "0", 0, 0)) {
            context.startActivity(new Intent(context, OfferListActivity.class));
        }
    }

    /**
     * Clears the stored user as a password change does and opens the employer selection.
     */
    public static void logout(Context context) {
        // The user data is cleared before the next screen starts, so that screen sees no stored
        // user.
        ChangePasswordDialog.ClearValuesFromSharedPrefOnLogout(context);
        Intent intent = new Intent(context, SelectEmployerActivity.class);
        // NEW_TASK with CLEAR_TASK finishes every activity in the task, so back cannot return to
        // the logged-in screens. NEW_TASK also lets a non-Activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * The overflow menu of every screen's menu icon: the user's name (or "Guest User") on top,
     * then the app's pages.
     */
    public static void onListPopUp(View anchorView) {
        // The context comes from the anchor view and is used for preferences, the adapter and
        // every navigation below.
        final Context context = anchorView.getContext();
        final ArrayList<OverflowMenuItem> overflowMenuItems = new ArrayList<OverflowMenuItem>();
        // The name is trimmed, so a blank stored name shows Constant.USER instead.
        String userName = GetUserNamefromSharedPref(context).trim();
        // Position 0 is this name entry, which the click handler skips.
        overflowMenuItems.add(new OverflowMenuItem(userName.length() > 0 ? userName : Constant.USER, 0));
        // This array sets the on-screen order. Clicks are routed by item name, not by position, so
        // reordering only moves the entries.
        String[] itemNames = {Constant.HOME, Constant.PRODUCT_TOUR, Constant.FAVORITE_OFFER, Constant.UPDATE_MY_PROFILE,
                Constant.CHANGE_PASSWORD, Constant.CHANGE_EMPLOYER, Constant.EMP_COMMUNICATION, Constant.MY_REWARDS,
                Constant.ABOUT_US, Constant.PRIVACY_POLICY, Constant.TERMS_OF_USE, Constant.CONTACT_US,
                Constant.SHARE_FEEDBACK, Constant.LOGOUT};
        for (String itemName : itemNames) {
            overflowMenuItems.add(new OverflowMenuItem(itemName, 0));
        }

        final ListPopupWindow listPopupWindow = new ListPopupWindow(context);
        listPopupWindow.setAdapter(new OverflowMenuAdapter(context, overflowMenuItems));
        listPopupWindow.setAnchorView(anchorView);
        // 250 dp converted to pixels; at density 2.0 the width is 500 px.
        listPopupWindow.setWidth((int) (250 * context.getResources().getDisplayMetrics().density));
        // Modal, so the popup takes input focus and a touch outside it dismisses it.
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed before navigating, so it does not stay over the next
                // screen.
                listPopupWindow.dismiss();
                // The name on top is a heading only.
                if (position > 0) {
                    onOverflowMenuItemClick(context, overflowMenuItems.get(position).getItemName());
                }
            }
        });
        listPopupWindow.show();
    }

    private static void onOverflowMenuItemClick(Context context, String itemName) {
        // A String switch compares with equals, and each case label must be a compile-time
        // constant String. A name with no matching case does nothing.
        switch (itemName) {
            case Constant.HOME:
                Intent homeIntent = new Intent(context, HomeActivity.class);
                // CLEAR_TOP closes the screens above an existing HomeActivity in the task instead
                // of stacking another one on top.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(homeIntent);
                break;
            case Constant.PRODUCT_TOUR:
                context.startActivity(new Intent(context, ProductTourActivity.class));
                break;
            case Constant.FAVORITE_OFFER:
                Intent favouriteIntent = new Intent(context, OfferListActivity.class);
                // The boolean extra "Favourite" is the only difference from the plain offer-list
                // start below.
                favouriteIntent.putExtra("Favourite", true);
                context.startActivity(favouriteIntent);
                break;
            case Constant.UPDATE_MY_PROFILE:
                context.startActivity(new Intent(context, UserUpdateInformationActivity.class));
                break;
            case Constant.CHANGE_PASSWORD:
                new ChangePasswordDialog(context).show();
                break;
            case Constant.CHANGE_EMPLOYER:
                context.startActivity(new Intent(context, SelectEmployerActivity.class));
                break;
            case Constant.EMP_COMMUNICATION:
                context.startActivity(new Intent(context, EmpCommunicationActivity.class));
                break;
            case Constant.MY_REWARDS:
                // The analytics event is recorded before the rewards screen opens.
                GlobalClass.getInstance().trackEvent(Constant.MY_REWARDS_GOOGLE_ANALYTICS_CATEGORY,
                        Constant.MY_REWARDS_GOOGLE_ANALYTICS_ACTION, Constant.MY_REWARDS_GOOGLE_ANALYTICS_LABEL);
                context.startActivity(new Intent(context, RewardsActivity.class));
                break;
            case Constant.ABOUT_US:
                RedirectToBrowser(WSConfig.ABOUT_US, context);
                break;
            case Constant.PRIVACY_POLICY:
                RedirectToBrowser(WSConfig.PRIVACY_POLICY, context);
                break;
            case Constant.TERMS_OF_USE:
                RedirectToBrowser(WSConfig.TERMS_SERVICE_AGREEMENT, context);
                break;
            case Constant.CONTACT_US:
                // ACTION_SENDTO with a mailto: URI limits the chooser to e-mail apps.
                Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Constant.infoMailId));
                context.startActivity(Intent.createChooser(mailIntent, Constant.CONTACT_US));
                break;
            case Constant.SHARE_FEEDBACK:
                new AppFeedbackDialog(context).show();
                break;
            case Constant.LOGOUT:
                // Goes through the same logout as every other caller, clearing the stored user and
                // the back stack.
                logout(context);
                break;
        }
    }

    // ---------------------Search history----------------------------------

    /**
     * Sends the locally counted searches (table UserSearch) and empties the table once the service
     * accepts them. POST SAVE_USER_SEARCH with {"authToken", "lstUserSearch": [{"intBankCardId",
     * "intBrandId", "intProdCategoryId", "intCorporateId", "intLocationId", "intCount", "vcrImei",
     * "vcrTokenId"}]}; the reply is "Success" (JSON string) when saved.
     */
    public static void SaveUserSearchHistory(final Context context, String tag) {
        // Reads every stored row. With none, it returns without sending a request.
        List<UserSearch> userSearches = new DbHelper(context).getUserSearch();
        if (userSearches.isEmpty()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray searchArray = new JSONArray();
            // Each stored row becomes one entry of lstUserSearch, with its count.
            for (UserSearch userSearch : userSearches) {
                JSONObject searchObject = new JSONObject();
                searchObject.put("intBankCardId", userSearch.getBankCardId());
                searchObject.put("intBrandId", userSearch.getBrandId());
                searchObject.put("intProdCategoryId", userSearch.getProdCategoryId());
                searchObject.put("intCorporateId", userSearch.getCorporateId());
                searchObject.put("intLocationId", userSearch.getLocationId());
                searchObject.put("intCount", userSearch.getCount());
                searchObject.put("vcrImei", userSearch.getImei());
                searchObject.put("vcrTokenId", userSearch.getvcrTokenId());
                searchArray.put(searchObject);
            }
            // The auth token goes beside the array, not inside each entry.
            jsonObject.put("authToken", getAuthToken(context));
            jsonObject.put("lstUserSearch", searchArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequestHelper jsonObjReq = new JsonObjectRequestHelper(Request.Method.POST, WSConfig.SAVE_USER_SEARCH, jsonObject,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "SaveUserSearchHistory() : " + response);
                        // Quotes are stripped and case is ignored, so both "\"Success\"" and
                        // "success" clear the table. Any other reply keeps the rows for the next
                        // call.
                        if (response.replace("\"", "").equalsIgnoreCase("Success")) {
                            // Deletes every row in the table, including any counted after this
                            // request was built.
                            new DbHelper(context).deleteUserSearch();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the rows stay and are sent again on the next call.
                Log.d(TAG, "SaveUserSearchHistory() error : " + error.getMessage());
            }
        });
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The caller's tag is attached to the request.
        GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag);
    }

    // ---------------------Favourites----------------------------------

    /**
     * After the service added ("add") or removed ("substract") a favourite, mirrors it in the
     * local UserFavorite table and tells the list through offerAvailedCallBack("Favourite", ...).
     */
    public static class ProgressTaskFavoriteBtn extends AsyncTask<Void, Void, Boolean> {

        /**
         * Held until the task finishes; the context is used off the main thread for the database
         * work.
         */
        private Context context;
        private String action;
        private OfferAvailedCallBackInterface offerAvailedCallBackInterface;
        /**
         * position and listName are not used here; they are handed back unchanged to the callback.
         */
        private int position;
        private String listName;
        private int offerId;

        public ProgressTaskFavoriteBtn(Context context, String action, OfferAvailedCallBackInterface offerAvailedCallBackInterface,
                                       int position, String listName, int offerId) {
            this.context = context;
            this.action = action;
            this.offerAvailedCallBackInterface = offerAvailedCallBackInterface;
            this.position = position;
            this.listName = listName;
            this.offerId = offerId;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // doInBackground runs off the main thread, so the database work does not block the UI.
            DbHelper dbHelper = new DbHelper(context);
            // Any action other than "add" deletes, so "substract" and any unknown action both
            // remove the favourite.
            if ("add".equals(action)) {
                return dbHelper.InsertUserFavorite(offerId, context);
            }
            // The delete takes the auth token and device id as well as the offer id.
            return dbHelper.deleteUserFavorite(offerId, getAuthToken(context), getImeiNumber(context));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The callback runs on success and failure alike; the Boolean result is not passed to
            // it.
            if (offerAvailedCallBackInterface != null) {
                offerAvailedCallBackInterface.offerAvailedCallBack(Constant.SET_FAVOURITE_OFFER, position, listName);
            }
        }
    }
}
