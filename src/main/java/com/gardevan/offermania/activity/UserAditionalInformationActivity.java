/*
 * Collects a new user's extra profile data: name, phone, birth and anniversary dates, gender and,
 * when the preferences box is ticked, a city, product categories and brands, then posts it all as
 * one JSON body. onCreate reads the authToken extra, wires the listeners and starts the city and
 * category downloads through Volley's shared queue; their callbacks fill the lists that the city,
 * category and brand dialogs read when opened. Committing categories in SelectCategory starts
 * GetBrandTask, which replaces the brand list and drops any brand choice, so categories must be
 * settled before brands. Done runs the field checks in a fixed order and calls UpdateUserInfo,
 * which opens HomeActivity once the server answers "Success"; Skip goes there without posting
 * anything. The selection arrays and id lists are shared by the dialogs, the preferences reset and
 * UpdateUserInfo.
 */
package com.gardevan.offermania.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.gardevan.offermania.R;
import com.gardevan.offermania.adapter.CityListAdapter;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.helper.JsonObjectRequestHelper;
import com.gardevan.offermania.model.CityMaster;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;
import com.gardevan.offermania.widgets.CustomProgressDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
public class UserAditionalInformationActivity extends BaseActivity {

    /**
     * Tag passed to VolleyLog in every error callback of this screen.
     */
    private static final String TAG = UserAditionalInformationActivity.class.getSimpleName();
    /**
     * Scratch slot reused by each response loop for the element being read; the callbacks run on
     * the main thread, one after another, so they do not overlap.
     */
    JSONObject jsonObject;
    JSONArray json;
    public String ServiceUrl;

    private EditText etuserName;
    private ImageView OverflowMenuImageView;
    private EditText etDateOfBirth;
    private EditText etPhonNumber;
    private EditText etAnniversaryDate;
    private Spinner spnrLocation;
    private Spinner spnrGender;
    private EditText _edtBrandsinter;
    private EditText _edtBankChannnels;
    private EditText _edtcity;
    private Button btnSignin, btnSkip;
    /**
     * City names in response order, appended in step with _lstCityMaster by GetCities.
     */
    List<String> listCityName;
    /**
     * Built anew each time the city dialog opens; stays null until then, which is how the
     * preferences reset knows whether there are selection flags to clear.
     */
    CityListAdapter modeAdapter;

    private EditText _edtPreferredCategory;
    JSONArray _jsonArray;

    private RadioGroup radioGender;

    /**
     * Year, Month and Date are set to today just before each date dialog opens and seed its
     * starting day; Month is 0-based, as Calendar gives it.
     */
    private int Year;
    private int Month;
    private int Date;
    /**
     * Set only by the date picker callback in dd-MM-yyyy form; text typed straight into the field
     * does not reach it, and it stays null until a date is picked.
     */
    private String strDateOfBirth;
    private String strAnniversaryDate;
    Utils validation;

    /**
     * CityMaster entries from GetCities; the city dialog's adapter shows this list, and the
     * isSelected flag of its entries marks the city last chosen.
     */
    ArrayList<CityMaster> _lstCityMaster, _lstCityMaster1;

    JSONArray BankList;

    /**
     * Brand names in response order; BrandSelect is built from it, so index i of BrandSelect,
     * BrandsChecked and TempBrandChecked all refer to the same brand.
     */
    public ArrayList<String> listItemsBrand;
    List<String> listItemsCard;
    List<String> listItemsCategory;
    /**
     * Labels passed to the multi-choice dialogs; their order must match the parallel boolean
     * arrays, since the dialog reports ticks by index.
     */
    private CharSequence[] CardsSelect, BrandSelect, CategorySelect;

    /**
     * For brands, categories and cards: *Checked holds the committed ticks handed to the dialog,
     * Temp*Checked the ticks being edited, and Previous*Check the state at the last OK. Cancel
     * restores from it. They start empty, so OK or Cancel on a list that never arrived commits
     * nothing.
     */
    private boolean[] BrandsChecked, CategoryChecked, CardChecked;
    private boolean[] PreviousBrandCheck = new boolean[0], TempBrandChecked = new boolean[0];
    private boolean[] TempCardChecked;
    private boolean[] PreviousCardCheck;
    private boolean[] PreviousCategoryCheck = new boolean[0], TempCategoryChecked = new boolean[0];
    /**
     * Sizes of the last brand and category lists, kept static so unticking the preferences box can
     * rebuild the boolean arrays at a length that still matches the labels.
     */
    private static int brandlength;
    private static int categorylength;
    private static int cardlenght;

    /**
     * Static, so a city picked in an earlier instance of this screen in the same process is still
     * held here; 0 until a city is chosen, and again once the preferences box is unticked.
     */
    private static int intEmployer;
    /**
     * City id sent as the "city" field; set by the city dialog and reset to 0 by unticking
     * preferences.
     */
    private static int intLocation = 0;
    private CharSequence[] tempCardSelect, previousCardSelect;

    private CheckBox pref_check_box;
    private ImageView backButtonImageView;

    HashMap<String, Integer> hashUserCards;
    /**
     * Maps a brand name to its merchant id; the dialogs look ids up by label, so two brands
     * sharing a name both resolve to the id stored last.
     */
    HashMap<String, Integer> hashUserBrands;
    /**
     * Maps a category name to its product category id, filled by GetProductCategories and read by
     * the category dialog and setValueForCategories.
     */
    HashMap<String, Integer> hashUserCategory;

    JSONObject jsonCardObject;
    JSONArray jsonCardArray;

    /**
     * Committed brand ids, sent as userProfileBrand; tempBrandCard holds the ids toggled while the
     * dialog is open, and PreviousBrandCard the list as of the last OK, which Cancel restores.
     */
    private ArrayList<Integer> arraybrand = new ArrayList<Integer>();
    private ArrayList<Integer> tempBrandCard = new ArrayList<Integer>();
    private ArrayList<Integer> PreviousBrandCard = new ArrayList<Integer>();

    /**
     * Same three-list scheme for category ids; arrayCategory is what Done checks, GetBrandTask
     * joins into its URL and UpdateUserInfo sends.
     */
    private ArrayList<Integer> arrayCategory = new ArrayList<Integer>();
    private ArrayList<Integer> tempCategoryCard = new ArrayList<Integer>();
    private ArrayList<Integer> PreviousCategoryCard = new ArrayList<Integer>();

    private String result = null;

    /**
     * Sent as the gender field; "M" until the female radio button is picked.
     */
    String gender = "M";

    public ArrayList<String> textArrayUserBrands, textArrayUserCard;
    String email, password;
    String _LogActivityName = "UserAdditionalInfo";
    /**
     * Comma list of the committed category ids, rebuilt on every GetBrandTask call.
     */
    StringBuilder strCategoryIds;

    private String _urlCities;

    private CustomProgressDialog mCustomProgressDialog;
    String strFirstName;
    String strLastName;
    private String authToken;
    JSONObject objJson;
    StringBuilder stringBuilder;
    private AlertDialogManager mAlertDialogManager;
    /**
     * Set to true just before UpdateUserInfo is called, and back to false at the start of Done and
     * in Skip.
     */
    boolean _IsCompleteReg = false;


    LinearLayout personalizeLayout;
    private String _urlCorp;

    /*
* 	 *  onCreate() Method is calls when an activity is starting.It represent
* 	 * the first lifecycle state of every activity
* 	 * @see android.app.Activity#onCreate(android.os.Bundle)
*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_aditional_information);
        mAlertDialogManager = new AlertDialogManager();
        // All setup below depends on a live network at creation; without one the layout shows but
        // no listener is attached and nothing is requested.
        if (Utils.isNetworkAvailable(getApplicationContext())) {
            // The token becomes the last path segment of every request URL built here and is also
            // sent inside the update body.
            authToken = getIntent().getExtras().getString("authToken");

            // Gives a GET URL of the form GET_ALL_CITIES_HAVING_ADDRESS/token.
            _urlCities =WSConfig.GET_ALL_CITIES_HAVING_ADDRESS + "/" + authToken;
           // Built from string resources as base/method/token.
           _urlCorp = getString(R.string.ServiceUrlJson) + "/" + getString(R.string.methodgetCorporateList) + "/" + authToken;

            etuserName = (EditText) findViewById(R.id.etName);
            strFirstName = null;
            strLastName = null;
            pref_check_box = (CheckBox) findViewById(R.id.preferences_checkBox);
            btnSkip = (Button) findViewById(R.id.btnSkip);
            btnSignin = (Button) findViewById(R.id.btnSignin);
            etDateOfBirth = (EditText) findViewById(R.id.etDateOfBirth);
            etAnniversaryDate = (EditText) findViewById(R.id.etAnniversaryDate);
            etPhonNumber = (EditText) findViewById(R.id.etPhone);
            radioGender = (RadioGroup) findViewById(R.id.radioGender);
            _edtBrandsinter = (EditText) findViewById(R.id.edtBrandsinter);
            _edtBankChannnels = (EditText) findViewById(R.id.edtBankChannnels);
            _edtcity = (EditText) findViewById(R.id.edtcity);
            _edtPreferredCategory = (EditText) findViewById(R.id.edtPreferredCategory);

            // Started before the listeners are wired; the response arrives later and fills
            // _lstCityMaster in place, so the city dialog shows whatever the list holds when it is
            // opened.
            GetCities();

            etAnniversaryDate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The picker opens on ACTION_DOWN only, so a single tap opens one dialog;
                    // returning false leaves the touch to the EditText's own handling.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        SelectAnniversaryDate(v);
                    }
                    return false;
                }
            });

            etDateOfBirth.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Same touch handling as the anniversary field: one picker per press, and the
                    // event is not consumed.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        selectDateOfBirth(v);
                    }
                    return false;
                }
            });

            btnSkip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Skip(view);
                }
            });

            radioGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Ids other than the two buttons leave the current gender unchanged.
                    switch (checkedId) {
                        case R.id.radioFemale:
                            gender = "F";
                            break;
                        case R.id.radioMale:
                            gender = "M";
                            break;
                    }
                }
            });

            //  Textchangelistener For EditText
            etuserName.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The name is checked again on every edit, so any error shows while the user
                    // types; the returned flag is ignored here and checked again in Done.
                    validation = new Utils();
                    Utils.Is_Valid_Person_Name(etuserName);
                }
            });


            _edtcity.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The city field is checked again whenever its text changes, including when
                    // the city dialog or the preferences reset sets it.
                    validation = new Utils();
                    Utils.Is_city_Name(_edtcity);
                }
            });



            //  Textchangelistener For EditText
            etPhonNumber.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The phone number is checked again after every edit; the length rule is
                    // applied only in Done.
                    validation = new Utils();
                    Utils.isPhoneNumber(etPhonNumber);
                }
            });


            etDateOfBirth.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Runs also when the date picker writes the field, so each picked date is
                    // checked at once; a ParseException is only printed.
                    validation = new Utils();
                    try {
                        Utils.dateVadidation(etDateOfBirth, "Birth Date");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });

            etAnniversaryDate.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Anniversary text is checked after each change, picker writes included; a
                    // ParseException is only printed.
                    validation = new Utils();
                    try {
                        Utils.dateVadidation(etAnniversaryDate, "Anniversary Date");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });

            btnSignin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Done's date checks can throw ParseException; it is caught and printed, and
                    // no request is sent.
                    try {
                        Done(view);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });


            // The preference fields start disabled; only ticking the preferences box makes them
            // editable.
            _edtcity.setEnabled(false);
            _edtBankChannnels.setEnabled(false);
            _edtPreferredCategory.setEnabled(false);
            _edtBrandsinter.setEnabled(false);

            pref_check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ticking enables city, bank and category, and the brand field only gets a
                    // click listener; it stays disabled until setValueForCategories enables it
                    // once a category name is shown.
                    if (buttonView.isChecked()) {
                        _edtcity.setEnabled(true);
                        _edtBankChannnels.setEnabled(true);
                        _edtPreferredCategory.setEnabled(true);

                        _edtcity.setHintTextColor(getResources().getColor(R.color.detail_text));
                        _edtBankChannnels.setHintTextColor(getResources().getColor(R.color.detail_text));
                        _edtPreferredCategory.setHintTextColor(getResources().getColor(R.color.detail_text));

                        // Each tick attaches a fresh listener, which replaces the one from an
                        // earlier tick.
                        _edtcity.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String mCityName = _edtcity.getText().toString();

                                try {
                                    // Each tap builds a new city dialog, which in turn builds a
                                    // new adapter over the shared city list.
                                    city_dialog sd = new city_dialog(UserAditionalInformationActivity.this);
                                    sd.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                        _edtBankChannnels.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

                        _edtPreferredCategory.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens the category picker; committing it there starts the brand
                                // download.
                                SelectCategory(view);
                            }
                        });


                        _edtBrandsinter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only reachable after setValueForCategories has enabled the brand
                                // field.
                                SelectBrand(view);
                            }
                        });

                    } else {
                        try {
                            // The flags are cleared only when the city dialog has been opened at
                            // least once; otherwise there is no adapter to refresh.
                            if (modeAdapter != null) {
                                if (_lstCityMaster.size() > 0) {
                                    for (int i = 0; i < _lstCityMaster.size(); i++) {
                                        _lstCityMaster.get(i).isSelected = false;
                                    }
                                }
                                modeAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // With 0 the update sends no chosen city.
                        intLocation = 0;
                        // CardChecked and CategoryChecked become null, which the multi-choice
                        // dialog shows as nothing ticked; BrandsChecked gets an all-false array
                        // instead.
                        CardChecked = null;
                        BrandsChecked = new boolean[brandlength];
                        CategoryChecked = null;

                        // The snapshot and edit arrays are rebuilt all false at the last known
                        // list sizes, so indexes still line up with the labels and Cancel cannot
                        // bring back old ticks.
                        PreviousCardCheck = new boolean[cardlenght];
                        PreviousBrandCheck = new boolean[brandlength];
                        PreviousCategoryCheck = new boolean[categorylength];

                        TempCategoryChecked = new boolean[categorylength];
                        TempBrandChecked = new boolean[brandlength];
                        TempCardChecked = new boolean[cardlenght];

                        // Emptying the committed and working id lists means a later Done sees no
                        // category or brand and sends empty lists.
                        arraybrand.clear();
                        arrayCategory.clear();
                        tempBrandCard.clear();
                        tempCategoryCard.clear();
                        PreviousBrandCard.clear();
                        PreviousCategoryCard.clear();
                        // Texts and errors are wiped and the fields disabled again, with hint
                        // colours back to the inactive colour, so the form looks as it did before
                        // the box was ticked.
                        _edtcity.setText("");
                        _edtBankChannnels.setText("");
                        _edtPreferredCategory.setText("");
                        _edtBrandsinter.setText("");
                        _edtcity.setError(null);
                        _edtBankChannnels.setError(null);
                        _edtPreferredCategory.setError(null);
                        _edtBrandsinter.setError(null);
                        _edtcity.setEnabled(false);
                        _edtBankChannnels.setEnabled(false);
                        _edtPreferredCategory.setEnabled(false);
                        _edtBrandsinter.setEnabled(false);

                        _edtcity.setHintTextColor(getResources().getColor(R.color.hint_color));
                        _edtBankChannnels.setHintTextColor(getResources().getColor(R.color.hint_color));
                        _edtPreferredCategory.setHintTextColor(getResources().getColor(R.color.hint_color));
                        _edtBrandsinter.setHintTextColor(getResources().getColor(R.color.hint_color));
                    }
                }
            });
            // Category labels come from this request; until it answers, CategorySelect stays null
            // and the category dialog has no items.
            GetProductCategories();

        }
    }

    /**
     * Skip button
     *
     * @param v
     */
    public void Skip(View v) {
        // Marks that the first visit has happened; commit writes synchronously before HomeActivity
        // starts.
        SharedPreferences sharedpreferences = getSharedPreferences("UserDetailsPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("FirstTimeHit","1");
        editor.commit();

        _IsCompleteReg = false;

        Intent homeActivity = new Intent(UserAditionalInformationActivity.this, HomeActivity.class);
        // CLEAR_TOP, then finish, leave this screen out of the back stack, so Back from home does
        // not return here.
        homeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeActivity);
        UserAditionalInformationActivity.this.finish();
    }

    public void Done(View _Done) throws ParseException {
        validation = new Utils();
        // Reset first so the flag is true only when a submit actually starts.
        _IsCompleteReg = false;

        String mPhoneNumber = etPhonNumber.getText().toString().trim();

        // Each Utils check is read as true for a bad field: the chain goes one level deeper only
        // when a check returns false, so only the first failing field reports and later checks do
        // not run.
        if (!(Utils.Is_Valid_Person_Name(etuserName))) {
            if (!(Utils.isPhoneNumber(etPhonNumber))) {
                // The trimmed number must be exactly 10 characters long; "12345" has 5 and gets
                // the error text.
                if (mPhoneNumber.length() != 10) {
                    etPhonNumber.setError(null);
                    etPhonNumber.setError("Should be 10 Digit [0-9]");
                    etPhonNumber.findFocus();
                } else {
                    // Birth date is checked first, then the pair of dates together; either failing
                    // stops here.
                    if (!(Utils.dateVadidation(etDateOfBirth,"Birth Date"))) {
                        if (!(Utils.dateVadidationAnnDateBirthDate(etDateOfBirth, etAnniversaryDate))) {


                            // With preferences ticked, the city must pass its check and at least
                            // one committed category and one committed brand are required,
                            // categories tested first.
                            if (pref_check_box.isChecked()) {
                                if (!(Utils.Is_city_Name(_edtcity))) {
                                    if (arrayCategory != null && arrayCategory.size() > 0) {
                                        if (arraybrand != null && arraybrand.size() > 0) {
                                            _edtcity.setError(null);
                                            _edtBankChannnels.setError(null);
                                            _edtPreferredCategory.setError(null);
                                            _edtBrandsinter.setError(null);

                                            _IsCompleteReg = true;
                                            UpdateUserInfo();
                                        } else {
                                            Utils.validatePreferred(_edtBrandsinter, getString(R.string.msgBrands));
                                        }
                                    } else {
                                        Utils.validatePreferred(_edtPreferredCategory, getString(R.string.msgPrefCategory));
                                    }
                                }
                            } else {
                                // Without preferences, errors are cleared and the profile is sent
                                // with empty category and brand lists and city 0.
                                _edtcity.setError(null);
                                _edtBankChannnels.setError(null);
                                _edtPreferredCategory.setError(null);
                                _edtBrandsinter.setError(null);
                                _IsCompleteReg = true;
                                UpdateUserInfo();
                            }

                        }
                    }
                }
            }
        }

    }

    /**
     * Date Picker for DateOfBirth
     *
     * @param v
     */
    public void selectDateOfBirth(View v) {
        // The picker always opens on today's date, not on a date picked earlier.
        Calendar c = Calendar.getInstance();
        Year = c.get(Calendar.YEAR);
        Month = c.get(Calendar.MONTH);
        Date = c.get(Calendar.DATE);

        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String strDate;
                String strMonth;
                // Display Selected date in TextView

                if ((dayOfMonth <= 9) && (monthOfYear <= 8)) {
                    Integer date = dayOfMonth;
                    strDate = "0" + date.toString();
                    Integer month = monthOfYear + 1;
                    strMonth = "0" + month.toString();

                    etDateOfBirth.setText(strDate + "-" + strMonth + "-" + year);
                    strDateOfBirth = strDate + "-" + strMonth + "-" + year;
                } else if ((dayOfMonth <= 9) && (monthOfYear >= 9)) {
                    Integer date = dayOfMonth;
                    strDate = "0" + date.toString();
                    strMonth = ((Integer) monthOfYear).toString();
                    strMonth = "0" + strMonth.toString();
                    etDateOfBirth.setText(strDate + "-" + (monthOfYear + 1) + "-" + year);
                    strDateOfBirth = strDate + "-" + (monthOfYear + 1) + "-" + year;
                } else if ((dayOfMonth >= 10) && (monthOfYear <= 8)) {
                    Integer date = dayOfMonth;
                    strDate = date.toString();
                    Integer month = monthOfYear + 1;
                    strMonth = "0" + month.toString();

                    etDateOfBirth.setText(dayOfMonth + "-" + strMonth + "-" + year);
                    strDateOfBirth = dayOfMonth + "-" + strMonth + "-" + year;
                } else if ((dayOfMonth <= 9) && (monthOfYear <= 8)) {
                    Integer date = dayOfMonth;
                    strDate = "0" + date.toString();


                    etDateOfBirth.setText(strDate + "-" + (monthOfYear + 1) + "-" + year);
                    strDateOfBirth = strDate + "-" + (monthOfYear + 1) + "-" + year;
                } else {
                    // Both already two digits: day 15 of November becomes 15-11-1990.
                    etDateOfBirth.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    strDateOfBirth = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                }
            }
        }, Year, Month, Date);
        dpd.show();

    }

    /**
     * Date Picker for MarriageDate
     *
     * @param v
     */
    public void SelectAnniversaryDate(View v) {
        // The picker always opens on today's date, not on the anniversary picked earlier.
        Calendar c = Calendar.getInstance();
        Year = c.get(Calendar.YEAR);
        Month = c.get(Calendar.MONTH);
        Date = c.get(Calendar.DATE);

        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String strDate;
                String strMonth;
                // Display Selected date in TextView

                if ((dayOfMonth <= 9) && (monthOfYear <= 8)) {
                    Integer date = dayOfMonth;
                    strDate = "0" + date.toString();
                    Integer month = monthOfYear + 1;
                    strMonth = "0" + month.toString();

                    etAnniversaryDate.setText(strDate + "-" + strMonth + "-" + year);
                    strAnniversaryDate = strDate + "-" + strMonth + "-" + year;
                } else if ((dayOfMonth <= 9) && (monthOfYear >= 9)) {
                    Integer date = dayOfMonth;
                    strDate = "0" + date.toString();
                    strMonth = ((Integer) monthOfYear).toString();
                    strMonth = "0" + strMonth.toString();
                    etAnniversaryDate.setText(strDate + "-" + (monthOfYear + 1) + "-" + year);
                    strAnniversaryDate = strDate + "-" + (monthOfYear + 1) + "-" + year;
                } else if ((dayOfMonth >= 10) && (monthOfYear <= 8)) {
                    Integer date = dayOfMonth;
                    strDate = date.toString();
                    Integer month = monthOfYear + 1;
                    strMonth = "0" + month.toString();

                    etAnniversaryDate.setText(dayOfMonth + "-" + strMonth + "-" + year);
                    strAnniversaryDate = dayOfMonth + "-" + strMonth + "-" + year;
                } else if ((dayOfMonth <= 9) && (monthOfYear <= 8)) {
                    Integer date = dayOfMonth;
                    strDate = "0" + date.toString();


                    etAnniversaryDate.setText(strDate + "-" + (monthOfYear + 1) + "-" + year);
                    strAnniversaryDate = strDate + "-" + (monthOfYear + 1) + "-" + year;
                } else {
                    etAnniversaryDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    strAnniversaryDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                }
            }
        }, Year, Month, Date);
        dpd.show();

    }

    private void GetCities() {
        try {
            // Both lists are recreated, so each call starts from empty.
            _lstCityMaster = new ArrayList<CityMaster>();
            listCityName = new ArrayList<String>();
            // A GET returning a JSON array; Volley calls the listeners on the main thread.
            JsonArrayRequest jsonObjReq = new JsonArrayRequest(_urlCities,
                    new Response.Listener<JSONArray>() {

                        @Override
                        public void onResponse(JSONArray response) {
                            if (response != null)
                                try {
                                    // The try wraps the whole loop, so a JSONException on any
                                    // entry also stops the reading of every entry after it.
                                    for (int i = 0; i < response.length(); i++) {
                                        jsonObject = (JSONObject) response.get(i);
                                        CityMaster city = new CityMaster();
                                        // Only an entry with a dcLongitude key becomes a full
                                        // CityMaster with its name and id.
                                        if (jsonObject != null && jsonObject.has("dcLongitude")) {
                                            city.nvcrCityName = jsonObject.getString("nvcrCityName");
                                            city.intCityId = jsonObject.getInt("intCityId");

                                            listCityName.add(jsonObject.getString("nvcrCityName"));
                                            _lstCityMaster.add(city);
                                        } else {
                                            // A blank CityMaster is appended alongside the name,
                                            // so both lists keep the same length: for entries A
                                            // (with coordinates), B (without), C, the lists end as
                                            // A plus a blank, and C is never read.
                                            _lstCityMaster.add(new CityMaster());
                                            listCityName.add(jsonObject.getString("nvcrCityName"));
                                            // Stops reading the list at the first entry without coordinates
                                            return;
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());

                    // On failure a generic error dialog shows and the city lists stay empty.
                    mAlertDialogManager.showAlertDialog(UserAditionalInformationActivity.this,
                            getResources().getString(R.string.error_title),
                            getResources().getString(R.string.error_message), false);

                }
            });
            // Adding request to request queue
            GlobalClass.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
        } catch (Exception e) {
            // Errors raised while building the request are only printed.
            e.printStackTrace();
        }
    }

    /**
     * Loads the brands for the committed categories; its only caller runs it only when
     * arrayCategory is non-empty, which the trimming below relies on.
     */
    private void GetBrandTask() {
        String tag_json_obj = "json_obj_req";
        listItemsBrand = new ArrayList<String>();
        hashUserBrands = new HashMap<String, Integer>();
        strCategoryIds = new StringBuilder();

        // A new progress dialog is shown for each call and dismissed in either callback.
        mCustomProgressDialog = new CustomProgressDialog(this);
        mCustomProgressDialog.show();

        // Ids are joined each followed by a comma: [3, 7] gives "3,7,", and dropping the last
        // character gives "3,7".
        if (arrayCategory != null && arrayCategory.size() > 0) {
            for (Integer categ : arrayCategory)
            {
                strCategoryIds.append(categ);
                strCategoryIds.append(',');
            }
        }

        String test = strCategoryIds.substring(0, strCategoryIds.length() - 1);
        Log.d("test", test);
        Log.d("response", strCategoryIds.toString());

        // Yields GET_BRANDS_CATEGORY_WISE/3,7/token for the example above.
        String ConcatUrl = WSConfig.GET_BRANDS_CATEGORY_WISE + "/" + strCategoryIds.substring(0, strCategoryIds.length() - 1)
                + "/" + authToken;

        JsonArrayRequest jsonObjReq = new JsonArrayRequest(ConcatUrl,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        mCustomProgressDialog.dismiss();
                        Log.d("response", response.toString());
                        if (response != null && strCategoryIds.length() > 0) {
                            // Kept for the preferences reset, which rebuilds the brand arrays at
                            // this length.
                            brandlength = response.length();
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    jsonObject = (JSONObject) response.get(i);
                                    // Name-to-id entry and label are added together, so one failed
                                    // entry skips both and the label list stays aligned with the
                                    // map.
                                    hashUserBrands.put(jsonObject.getString("nvcrMerchantName"), jsonObject.getInt("intMerchantID"));
                                    listItemsBrand.add(jsonObject.getString("nvcrMerchantName"));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            // The check arrays are rebuilt at the length of the new brand list.
                            // Their indexes then match BrandSelect, and no brand shows as ticked
                            // after a category change; the brands picked from the old list are
                            // dropped with them.
                            BrandSelect = listItemsBrand.toArray(new CharSequence[listItemsBrand.size()]);
                            BrandsChecked = new boolean[BrandSelect.length];
                            TempBrandChecked = new boolean[BrandSelect.length];
                            PreviousBrandCheck = new boolean[BrandSelect.length];
                            arraybrand.clear();
                            tempBrandCard.clear();
                            PreviousBrandCard.clear();
                            _edtBrandsinter.setText("");
                        } else {
                            // listItemsBrand was just recreated empty, so BrandSelect becomes a
                            // zero-length array here.
                            BrandSelect = new CharSequence[listItemsBrand.size()];
                            arraybrand = new ArrayList<Integer>();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress dialog is dismissed before the error dialog shows.
                mCustomProgressDialog.dismiss();
                VolleyLog.d(TAG, "Error: " + error.getMessage());

                mAlertDialogManager.showAlertDialog(UserAditionalInformationActivity.this,
                        getResources().getString(R.string.error_title),
                        getResources().getString(R.string.error_message), false);
            }
        });

        // Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    private void GetProductCategories() {
        String tag_json_obj = "json_obj_req";
        listItemsCategory = new ArrayList<String>();
        hashUserCategory = new HashMap<String, Integer>();

        JsonArrayRequest jsonObjReq = new JsonArrayRequest(WSConfig.CATEGORY_SELECTION + "/" + authToken,

                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        // Kept for the preferences reset, which rebuilds the category arrays at
                        // this length.
                        categorylength = response.length();
                        if (response != null) {
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    jsonObject = (JSONObject) response.get(i);
                                    listItemsCategory.add(jsonObject.getString("nvcrProductCategoryName"));
                                    // Names are the keys, so duplicate category names resolve to
                                    // the id read last.
                                    hashUserCategory.put(jsonObject.getString("nvcrProductCategoryName"), jsonObject.getInt("intProductCategoryId"));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The label and check arrays are rebuilt after every element, so
                                // after the last pass they match the full list, all unticked; an
                                // empty response leaves CategorySelect null.
                                CategorySelect = listItemsCategory.toArray(new CharSequence[listItemsCategory.size()]);
                                CategoryChecked = new boolean[CategorySelect.length];
                                TempCategoryChecked = new boolean[CategorySelect.length];
                                PreviousCategoryCheck = new boolean[CategorySelect.length];
                            }
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());

                mAlertDialogManager.showAlertDialog(UserAditionalInformationActivity.this,
                        getResources().getString(R.string.error_title),
                        getResources().getString(R.string.error_message), false);

            }
        });
        // Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    /**
     * Builds the profile body from the fields and committed selections, then posts it; the outcome
     * is handled in the callbacks.
     */
    private void UpdateUserInfo() {

        mCustomProgressDialog = new CustomProgressDialog(this);
        mCustomProgressDialog.show();

        String tag_json_obj = "json_obj_req";
        //  This is our jsonobject data send to web service

        try {
            objJson = new JSONObject();
            // userProfileCard is always sent as an empty array; only brand and category ids are
            // added.
            JSONArray jArrayCard = new JSONArray();
            JSONArray jArraybrand = new JSONArray();
            JSONArray jArrayCategory = new JSONArray();

            // Each id is wrapped in its own object: [12, 40] becomes
            // [{"intMerchantId":12},{"intMerchantId":40}].
            for (Integer brand : arraybrand) {
                JSONObject objJsonbrand = new JSONObject();
                objJsonbrand.put("intMerchantId", brand);
                jArraybrand.put(objJsonbrand);
            }

            for (Integer categ : arrayCategory) {
                JSONObject objJsonCateg = new JSONObject();
                objJsonCateg.put("intCategoryId", categ);
                jArrayCategory.put(objJsonCateg);
            }

            // The phone is sent as typed, untrimmed, though Done checked its trimmed length.
            objJson.put("phoneNumber", etPhonNumber.getText().toString());
            objJson.put("userProfileCard", jArrayCard);
            objJson.put("userProfileBrand", jArraybrand);
            objJson.put("userCategory", jArrayCategory);
            objJson.put("gender", gender);
            // 0 when no city was picked or preferences were unticked.
            objJson.put("city", intLocation);
            objJson.put("fullReg", 1);
            // The dates come only from the pickers; org.json removes a key whose value is null, so
            // a date never picked is left out of the body.
            objJson.put("dateOfBirth", strDateOfBirth);
            objJson.put("anniversaryDate", strAnniversaryDate);
            objJson.put("employer", 0);
            objJson.put("gender", gender);
            objJson.put("authToken", authToken);

            // Splitting on whitespace: "Anita Rao Kumar" gives first name "Anita" and last name
            // "Rao Kumar"; a leading space gives an empty first element, so " Anita" yields first
            // "" and last "Anita".
            String[] name = etuserName.getText().toString().split("\\s+");
            strFirstName = name[0].toString();

            // With a single word the loop does not run and strLastName keeps its previous value,
            // null on the first submit, so lastName is then left out.
            for (int i = 1; i <= name.length - 1; i++) {
                if (i == 1) {
                    strLastName = name[i].toString();
                } else {
                    strLastName = strLastName + " " + name[i].toString();
                }
            }


            objJson.put("userName", etuserName.getText().toString());
            objJson.put("firstName", strFirstName);
            objJson.put("lastName", strLastName);
            objJson.put("authToken", authToken);
            objJson.put("nvcrImei", Utils.getImeiNumber(this));
            objJson.put("loginThrough", "Android");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is objJson as built above, even if a JSONException stopped the build partway.
        JsonObjectRequestHelper jsonObjReq = new JsonObjectRequestHelper(Request.Method.POST,
                WSConfig.UPDATE_USER_INFO, objJson,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        mCustomProgressDialog.dismiss();
                        Log.d("result", response.toString());
                        stringBuilder = new StringBuilder();



                        // The body is compared after stripping double quotes, so both Success and
                        // "Success" count as success.
                        if (response.toString().replace("\"", "").equals("Success")) {
                            {
                                Toast toast = Toast.makeText(getApplicationContext(),
                                        R.string.msgProfileCreated, Toast.LENGTH_SHORT);

                                toast.setGravity(Gravity.CENTER, 0, 0);
                                View toastView = toast.getView();

                                toastView.setBackgroundResource(R.drawable.toast_rounded_corner);

                                toast.show();

                                // Stores the typed name only when it is non-empty, and sets the
                                // user guide flag before moving on.
                                SharedPreferences sharedpreferences = getSharedPreferences("UserDetailsPreferences", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                if (etuserName.getText().toString() != null && etuserName.getText().toString().length() != 0) {
                                    editor.putString("UserName", etuserName.getText().toString());
                                }

                                editor.putString("ShowUserGuide","1");
                                editor.commit();


                                // CLEAR_TOP plus finish removes this screen, so Back from home
                                // does not reopen the form.
                                Intent homeActivity = new Intent(UserAditionalInformationActivity.this, HomeActivity.class);
                                homeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(homeActivity);
                                UserAditionalInformationActivity.this.finish();
                            }
                        } else {
                            // Any other answer leaves the user here with a toast; the form keeps
                            // its values and can be sent again.
                            Toast toast = Toast.makeText(getApplicationContext(),
                                    "Unable to perform task.Please try again", Toast.LENGTH_SHORT);

                            toast.setGravity(Gravity.CENTER, 0, 0);
                            View toastView = toast.getView();

                            toastView.setBackgroundResource(R.drawable.toast_rounded_corner);

                            toast.show();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mCustomProgressDialog.dismiss();
                VolleyLog.d(TAG, "Error: " + error.getMessage());

                mAlertDialogManager.showAlertDialog(UserAditionalInformationActivity.this,
                        getResources().getString(R.string.error_title),
                        getResources().getString(R.string.error_message), false);

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The body is JSON, so the content type is declared explicitly.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }


        };

        // Uses the shared connection timeout with zero retries, so a timed-out POST is not resent;
        // the error listener reports it instead.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    /**
     * Ticks go to TempCategoryChecked and ids to tempCategoryCard while the dialog is open; OK
     * commits both, Cancel rolls them back to the last OK.
     */
    public void SelectCategory(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select a Category");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Clones keep the committed, snapshot and working arrays separate, so later ticks
                // do not change what Cancel restores.
                CategoryChecked = TempCategoryChecked.clone();

                PreviousCategoryCheck = CategoryChecked.clone();


                // The committed ids are replaced by the working list, and the snapshot is taken
                // for Cancel.
                arrayCategory.clear();
                arrayCategory.addAll(tempCategoryCard);
                PreviousCategoryCard.clear();
                PreviousCategoryCard.addAll(arrayCategory);
                // A non-empty choice shows the names and reloads brands, which clears any brand
                // already chosen.
                if (arrayCategory != null && arrayCategory.size() > 0) {
                    setValueForCategories();
                    GetBrandTask();
                    dialogInterface.dismiss();

                } else {

                    // With nothing chosen the field gets an error, then shows the prompt text
                    // since no name is listed.
                    Utils.validatePreferred(_edtPreferredCategory, getString(R.string.msgPrefCategory));
                    setValueForCategories();
                }


            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Cancel brings back the ticks and ids of the last OK, and resets the working
                // copies to match so the next opening starts from them.
                CategoryChecked = null;
                CategoryChecked = PreviousCategoryCheck.clone();
                TempCategoryChecked = null;
                TempCategoryChecked = CategoryChecked.clone();

                arrayCategory.clear();
                arrayCategory.addAll(PreviousCategoryCard);
                tempCategoryCard.clear();
                tempCategoryCard.addAll(arrayCategory);
                dialogInterface.dismiss();
            }
        });

        // CategoryChecked gives the initial ticks; a null array shows all items unticked.
        builder.setMultiChoiceItems(CategorySelect, CategoryChecked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                // A tick appends the id; the two other branches do the same thing, removing one
                // occurrence and clearing the flag. The id is an Integer, so remove(Object) is
                // called rather than remove by index.
                if (isChecked) {
                    // If the user checked the item, add it to the selected items
                    tempCategoryCard.add(hashUserCategory.get(CategorySelect[which].toString()));
                    TempCategoryChecked[which] = true;
                } else if (arrayCategory.contains(hashUserCategory.get(CategorySelect[which].toString()))) {
                    // Else, if the item is already in the array, remove it
                    tempCategoryCard.remove(hashUserCategory.get(CategorySelect[which].toString()));

                    TempCategoryChecked[which] = false;
                } else if (!isChecked) {
                    tempCategoryCard.remove(hashUserCategory.get(CategorySelect[which].toString()));

                    TempCategoryChecked[which] = false;
                }
            }
        });


        builder.show();


    }


    /**
     * Same scheme as SelectCategory with the brand arrays and id lists; committing adds no
     * request.
     */
    public void SelectBrand(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select a Brand");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {


                // OK copies the working ticks and ids into the committed state and takes the
                // snapshot Cancel restores.
                BrandsChecked = TempBrandChecked.clone();
                PreviousBrandCheck = BrandsChecked.clone();

                arraybrand.clear();
                arraybrand.addAll(tempBrandCard);
                PreviousBrandCard.clear();
                PreviousBrandCard.addAll(arraybrand);


                setValueForBrands();
                dialogInterface.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel restores the ticks and ids of the last OK and resets the working copies
                // to match.
                BrandsChecked = null;
                BrandsChecked = PreviousBrandCheck.clone();
                TempBrandChecked = null;
                TempBrandChecked = BrandsChecked.clone();

                arraybrand.clear();
                arraybrand.addAll(PreviousBrandCard);
                tempBrandCard.clear();
                tempBrandCard.addAll(arraybrand);
                dialogInterface.dismiss();
            }
        });

        // The dialog is built and shown only once a category is committed; otherwise a tap does
        // nothing.
        if (arrayCategory != null && arrayCategory.size() > 0) {
            builder.setMultiChoiceItems(BrandSelect, BrandsChecked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                    // Ticking appends the brand id; unticking removes one occurrence of it, as an
                    // Integer object rather than an index, and clears the flag.
                    if (isChecked) {
                        // If the user checked the item, add it to the selected items
                        tempBrandCard.add(hashUserBrands.get(BrandSelect[which].toString()));
                        TempBrandChecked[which] = true;
                    } else if (arraybrand.contains(hashUserBrands.get(BrandSelect[which].toString()))) {
                        // Else, if the item is already in the array, remove it
                        tempBrandCard.remove(hashUserBrands.get(BrandSelect[which].toString()));
                        TempBrandChecked[which] = false;
                    } else if (!isChecked) {
                        TempBrandChecked[which] = false;
                        tempBrandCard.remove(hashUserBrands.get(BrandSelect[which].toString()));
                    }
                }
            });
            builder.show();
        }

    }


    /**
     * Turns the committed brand ids back into names for the field, in the order the ids were
     * ticked.
     */
    public void setValueForBrands() {
        textArrayUserBrands = new ArrayList<String>();
        for (Integer cardCount : arraybrand) {
            // Reverse lookup through the name-to-id map; the first name with a matching id wins.
            // With ids [40, 12] and Nike=12, Puma=40 the names come out Puma then Nike.
            for (Map.Entry<String, Integer> entry : hashUserBrands.entrySet()) {
                if (cardCount.equals(entry.getValue())) {
                    textArrayUserBrands.add(entry.getKey());
                    break;
                }
            }
        }

        StringBuilder userBrandsText = new StringBuilder();
        // Each name gets a leading comma, and substring(1) drops the first one: ",Puma,Nike"
        // becomes "Puma,Nike".
        for (String val : textArrayUserBrands) {
            userBrandsText.append(",");
            userBrandsText.append(val);
        }

        // Text longer than 2 characters means at least one name; otherwise the field shows the
        // brands prompt text.
        if (userBrandsText.length() > 2) {
            _edtBrandsinter.setText(userBrandsText.substring(1));
            _edtBrandsinter.setError(null);
        } else {
            _edtBrandsinter.setText(getString(R.string.msgBrands));
        }
    }

    /**
     * Writes the committed category names into the field and unlocks brand picking.
     */
    public void setValueForCategories() {
        textArrayUserCard = new ArrayList<String>();
        for (Integer cardCount : arrayCategory) {
            // Same reverse lookup as for brands, in the order the category ids were ticked.
            for (Map.Entry<String, Integer> entry : hashUserCategory.entrySet()) {
                if (cardCount.equals(entry.getValue())) {
                    textArrayUserCard.add(entry.getKey());
                    break;
                }
            }
        }

        StringBuilder userCardText = new StringBuilder();
        for (String val : textArrayUserCard) {
            userCardText.append(",");
            userCardText.append(val);


            // Brands can be picked once a category is chosen
            _edtBrandsinter.setEnabled(true);
            _edtBrandsinter.setHintTextColor(getResources().getColor(R.color.detail_text));
        }


        // With no name only the prompt text is shown and no error is cleared.
        if (userCardText.length() > 2) {
            _edtPreferredCategory.setText(userCardText.substring(1));
            _edtPreferredCategory.setError(null);
        } else {
            _edtPreferredCategory.setText(getString(R.string.msgPrefCategory));
        }

    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_aditional_information, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is handled by returning true with no further action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Dialog listing the downloaded cities; choosing one sets the city field and intLocation and
     * marks that entry as selected.
     */
    public class city_dialog extends Dialog {
        /**
         * The dialog box's image close button that once clicked will call dialog's cancel() method.
         */
        private ImageButton imgClosePopup;
        /**
         * cityList, cityListView and mContext back the dialog; mContext is the activity passed in
         * and is given to the adapter.
         */
        private List cityList;
        private ListView cityListView;
        private Context mContext;


        public city_dialog(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The title feature must be dropped before setContentView, as Android refuses window
            // features once content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_city);
            // Full width, and height sized to the list.
            getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            bindViews();
        }


        /**
         * It binds values to views like it setListeners on the views.
         */
        public void bindViews() {
            imgClosePopup = (ImageButton) findViewById(R.id.btnCancel);

            cityListView = (ListView) findViewById(R.id.citylistView);
            // The adapter is stored in the activity's modeAdapter so the preferences reset can
            // refresh it; it reads the shared city list directly.
            modeAdapter = new CityListAdapter
                    (mContext, R.layout.city_list_textview, _lstCityMaster);
            cityListView.setAdapter(modeAdapter);

            cityListView.setOnItemClickListener
                    (new AdapterView.OnItemClickListener()

                    {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view,
                                                int position, long id) {
                            // Cities are matched by id, so the clicked entry is marked selected
                            // and every other entry cleared.
                            CityMaster item = (CityMaster) parent.getItemAtPosition(position);
                            CityMaster obj = null;
                            for (int i = 0; i < _lstCityMaster.size(); i++) {
                                obj = _lstCityMaster.get(i);

                                if (obj.intCityId == item.intCityId) {
                                    _edtcity.setText(item.nvcrCityName);
                                    // This id is what UpdateUserInfo sends as "city".
                                    intLocation = item.intCityId;
                                    _lstCityMaster.get(i).setIsSelected(true);
                                } else {
                                    _lstCityMaster.get(i).setIsSelected(false);
                                }
                                cancel();
                            }


                        }
                    });

            imgClosePopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close button cancels the dialog and leaves the current city unchanged.
                    cancel();
                }
            });

        }





    }

}
