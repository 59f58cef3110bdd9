/*
 * Loads the signed-in user's profile, the city list and the product categories from web services
 * through the shared Volley queue, fills the form with them, and posts the edited profile back as
 * JSON when Update is pressed. The category reply drives the rest: it ticks the preferences box
 * and, when the user already has categories, starts the brand request built from their ids. Each
 * pick list keeps three tick arrays (brands and categories also keep three id lists): committed
 * ones sent on update, temp ones edited while a dialog is open, and previous ones restored on
 * Cancel. The three startup requests answer in no fixed order, so the profile's city is only
 * marked selected if the city list arrived first. A successful update stores a few preferences,
 * opens HomeActivity and closes this screen.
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
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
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
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
/**
 * Keeps all form, selection and request state in fields, because Volley callbacks and dialog
 * listeners created in different methods read and write the same lists and arrays.
 */
public class UserUpdateInformationActivity extends BaseActivity {
	private static final String TAG = UserAditionalInformationActivity.class
			.getSimpleName();
	private ImageButton searchImageButton;
	private ImageView OverflowMenuImageView, backButtonImageView;
	/**
	 * Size of the last brand reply; when the preferences box is unchecked it sizes fresh all-false
	 * brand tick arrays. Being static, it carries over into a new instance of the activity.
	 */
	private static int brandlength;
	/**
	 * Size of the last category reply, set on each category response and used the same way as
	 * brandlength.
	 */
	private static int categorylength;
	private static int cardlenght;

	public String ServiceUrl;
	// brands (the Temp and Previous ticks start empty, so OK or Cancel on a list that never
	// arrived commits nothing; the same for categories and cards)
	private ArrayList<Integer> arraybrand = new ArrayList<Integer>();
	/**
	 * Brand names shown in the brand dialog, in reply order, so index i here matches index i in
	 * BrandsChecked, TempBrandChecked and PreviousBrandCheck.
	 */
	private CharSequence[] BrandSelect;
	/**
	 * Committed brand ticks handed to the dialog; OK copies TempBrandChecked into it and Cancel
	 * copies PreviousBrandCheck back.
	 */
	private boolean[] BrandsChecked;
	private boolean[] TempBrandChecked = new boolean[0];
	private boolean[] PreviousBrandCheck = new boolean[0];
	/**
	 * Brand ids toggled while the dialog is open; OK copies them into arraybrand, Cancel resets
	 * them from PreviousBrandCard.
	 */
	private ArrayList<Integer> tempBrandCard = new ArrayList<Integer>();
	private ArrayList<Integer> PreviousBrandCard = new ArrayList<Integer>();
	/**
	 * Names built by setValueForBrands from arraybrand and joined into the brand field.
	 */
	public ArrayList<String> textArrayUserBrands;
	// category
	private ArrayList<Integer> arrayCategory = new ArrayList<Integer>();
	/**
	 * Category names in reply order, index-aligned with the three category tick arrays, and looked
	 * up in hashUserCategory to get an id.
	 */
	private CharSequence[] CategorySelect;
	private boolean[] CategoryChecked;
	private boolean[] TempCategoryChecked = new boolean[0];
	private boolean[] PreviousCategoryCheck = new boolean[0];
	private ArrayList<Integer> tempCategoryCard = new ArrayList<Integer>();
	private ArrayList<Integer> PreviousCategoryCard = new ArrayList<Integer>();
	/**
	 * Category names rebuilt by setValueForCategories for the category field.
	 */
	public ArrayList<String> textArrayUserCard;
	// for Card
	private boolean[] CardChecked;
	/**
	 * The card tick arrays follow the same OK and Cancel copying as brands and categories, but no
	 * card id list is kept beside them.
	 */
	private boolean[] PreviousCardCheck = new boolean[0];
	private boolean[] TempCardChecked = new boolean[0];
	private CharSequence[] CardsSelect;

	private static int cityflag;
	/**
	 * Set to 1 when the preferences box is unchecked, which stops GetBrandTask from pre-ticking
	 * the brands the server flags with IsExist; UpdateUserInfo sets it to 2. Static, starting at
	 * 0.
	 */
	private static int brandflag;
	/**
	 * City id sent as "city" in the update; set from the profile reply or the city dialog, and
	 * reset to 0 when preferences are unchecked.
	 */
	private static int intLocation = 0;
	private static int intEmployer;
	/**
	 * Gender letter sent with the update; starts as "M" and follows the radio group, including the
	 * check made while loading the profile.
	 */
	String gender = "M";
	private Button btnSkip;

	private EditText etuserName;
	private EditText etDateOfBirth;
	private EditText etEmail;
	private EditText etAnniversaryDate;
	private TextView mActionBarTitle;
	private EditText _edtBrandsinter;
	private EditText _edtBankChannnels;
	private EditText _edtPreferredCategory;
	private EditText _edtcity;
	private EditText etPhonNumber;
	private Spinner spnrGender;
	private Spinner spnrLocation;
	// Anniversary
	private String strAnniversaryDate;
	Utils validation;
	/**
	 * Name-to-id maps for the dialog entries; two entries with the same name share one key, so the
	 * later id replaces the earlier one.
	 */
	HashMap<String, Integer> hashUserBrands;
	HashMap<String, Integer> hashUserCards;
	HashMap<String, Integer> hashUserCategory;
	private Button btnSignin;
	private Button btnUpdate;
	public ArrayList<String> listItemsBrand;
	List<String> listItemsCard;
	List<String> listItemsCategory;
	List<String> listCityName;
	// Show Date
	private int Year;
	private int Month;
	private int Date;
	private String strDateOfBirth;

	boolean isInternetPresent;
	// Progress Dialogue
	private CustomProgressDialog mCustomProgressDialog;
	// Server Url
	private String _urlCities, _urlCorp;
	private RadioGroup radioGender;
	JSONArray json;
	JSONObject objJson, jsonObject, jsonCardObject;
	ArrayList<CityMaster> _lstCityMaster;
	String email, password;
	String strFirstName;
	String strLastName;
	CityListAdapter modeAdapter;
	JSONArray _jsonArray;
	String _LogActivityName = "UserAdditionalInfo";
	private AlertDialogManager mAlertDialogManager;
	private CheckBox pref_check_box;
	LinearLayout personalizeLayout;
	/**
	 * Comma-separated category ids that GetBrandTask puts into the brand request path.
	 */
	StringBuilder strCategoryIds;
	boolean _IsCompleteReg = false;
	private Context context;
	JSONArray jsonCardArray;
	StringBuilder stringBuilder;
	JSONArray BankList;
	private String result = null;

	/**
	 * Sets up the screen only when a network is available: binds views, queues the three data
	 * requests, and wires validation watchers, date pickers, the Update button and the preferences
	 * box. Without network only a toast is shown and no views are bound.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_update_information);
		mAlertDialogManager = new AlertDialogManager();
		mCustomProgressDialog = new CustomProgressDialog(this);

		backButtonImageView = (ImageView) findViewById(R.id.navigation_drawer_icon);
		// The back arrow closes this screen without saving anything.
		backButtonImageView.setVisibility(View.VISIBLE);
		mActionBarTitle = (TextView) findViewById(R.id.title_text);
		String appTitleText = "<b>Offer</b>  Monger";
		mActionBarTitle.setText(Html.fromHtml(appTitleText));
		backButtonImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		if (Utils.isNetworkAvailable(getApplicationContext())) {
			_urlCities = WSConfig.GET_ALL_CITIES_HAVING_ADDRESS + "/"
					+ Utils.getAuthToken(this);
			_urlCorp = getString(R.string.ServiceUrlJson) + "/"
					+ getString(R.string.methodgetCorporateList) + "//"
					+ Utils.getAuthToken(this);
			etuserName = (EditText) findViewById(R.id.etName);

			// First and last name are derived from the typed full name only later, in
			// UpdateUserInfo.
			strFirstName = null;
			strLastName = null;

			pref_check_box = (CheckBox) findViewById(R.id.preferences_checkBox);
			btnUpdate = (Button) findViewById(R.id.btnUpdate);
			etDateOfBirth = (EditText) findViewById(R.id.etDateOfBirth);
			etEmail = (EditText) findViewById(R.id.etemail);
			etAnniversaryDate = (EditText) findViewById(R.id.etAnniversaryDate);
			etPhonNumber = (EditText) findViewById(R.id.etPhone);
			radioGender = (RadioGroup) findViewById(R.id.radioGender);

			_edtBrandsinter = (EditText) findViewById(R.id.edtBrandsinter);
			_edtBankChannnels = (EditText) findViewById(R.id.edtBankChannnels);
			_edtPreferredCategory = (EditText) findViewById(R.id.edtPreferredCategory);
			_edtcity = (EditText) findViewById(R.id.edtcity);

			OverflowMenuImageView = (ImageView) findViewById(R.id.over_flow_menu);

			OverflowMenuImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// create a Popup Menu
					Utils.onListPopUp(view);
				}
			});

			// These calls only queue requests; their replies come back later on the main thread,
			// in any order.
			GetCities();
			GetProductCategories();
			GetUserDetails();

			GetUserDetails();

			etDateOfBirth.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Opens the picker on the first touch; returning false lets the field still
					// handle the touch as usual.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						
						selectDateOfBirth(v);

					}
					return false;
				}
			});
			radioGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							// Ids other than the two radio buttons leave gender unchanged.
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

			// Validation to validate the name textbox.
			etuserName.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				// Re-runs the name check after every edit with a new Utils; the result is not used
				// here, only in Done.
				public void afterTextChanged(Editable s) {
					validation = new Utils();
					validation.Is_Valid_Person_Name(etuserName);

				}
			});
			// Validation to validate the city textbox.
			_edtcity.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					validation = new Utils();
					validation.Is_city_Name(_edtcity);

				}
			});
			// Phone Number
			etPhonNumber.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					validation = new Utils();
					validation.isPhoneNumber(etPhonNumber);

					// called after the text is entered.
				}
			});
			// Date of Birth
			etDateOfBirth.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				// The picker's setText also lands here, so a picked date is checked at once; a
				// ParseException is printed and ignored.
				public void afterTextChanged(Editable s) {
					validation = new Utils();
					try {
						validation.dateVadidation(etDateOfBirth, "Birth Date");
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			});
			// Anniversary
			etAnniversaryDate.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					validation = new Utils();
					try {
						validation.dateVadidation(etAnniversaryDate,
								"Anniversary Date");
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			});
			btnUpdate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Done declares ParseException; it is printed here and the click then has no
					// other effect.
					try {
						Done(v);

					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			});

			etAnniversaryDate.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						SelectAnniversaryDate(v);

					}
					return false;
				}
			});

			// The four preference fields start disabled; ticking the box enables city, cards and
			// category, while the brand field is enabled only by setValueForCategories once a
			// category is shown.
			_edtcity.setEnabled(false);
			_edtBankChannnels.setEnabled(false);
			_edtPreferredCategory.setEnabled(false);
			_edtBrandsinter.setEnabled(false);
			// Fires on user taps and on the setChecked call in the category reply, so loading a
			// user who has categories enables the fields just as a tap would.
			pref_check_box
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							if (buttonView.isChecked()) {

								_edtcity.setEnabled(true);
								_edtBankChannnels.setEnabled(true);
								_edtPreferredCategory.setEnabled(true);

								_edtcity.setHintTextColor(getResources()
										.getColor(R.color.detail_text));
								_edtBankChannnels.setHintTextColor(getResources()
										.getColor(R.color.detail_text));
								_edtPreferredCategory.setHintTextColor(getResources()
										.getColor(R.color.detail_text));

								// Listeners are attached on each tick; a new listener replaces the
								// old one, so repeated ticks do not stack them.
								_edtcity.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										String cityname = _edtcity.getText()
												.toString();
										try {
											// The dialog lists _lstCityMaster; an exception while
											// opening it is printed and ignored.
											city_dialog ct = new city_dialog(UserUpdateInformationActivity.this,
													cityname);
											ct.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});

								_edtBankChannnels
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												SelectBankCard(v);
											}
										});

								_edtPreferredCategory
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												SelectCategory(v);
											}
										});

								_edtBrandsinter
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												SelectBrand(v);

											}
										});
							} else {

								try {

									// modeAdapter exists only after the city dialog has been
									// opened once, so city flags are cleared and the list
									// refreshed only then.
									if (modeAdapter != null) {

										if (_lstCityMaster.size() > 0) {
											for (int i = 0; i < _lstCityMaster
													.size(); i++) {
												_lstCityMaster.get(i).isSelected = false;
											}
										}
										modeAdapter.notifyDataSetChanged();
									}

								} catch (Exception e) {

									e.printStackTrace();

								}

								// Unchecking wipes every preference choice: the city goes back to
								// 0, brandflag becomes 1 so the next brand reply pre-ticks
								// nothing, and tick arrays are rebuilt all false at the last known
								// lengths so a reopened dialog starts empty.
								intLocation = 0;
								brandflag = 1;
								cityflag = 1;

								// With null committed arrays the dialogs open with nothing ticked
								// until OK copies the temp arrays in.
								CardChecked = null;
								CategoryChecked = null;

								PreviousCardCheck = new boolean[cardlenght];
								PreviousCategoryCheck = new boolean[categorylength];

								BrandsChecked = null;
								PreviousBrandCheck = new boolean[brandlength];
								TempBrandChecked = new boolean[brandlength];
								arraybrand.clear();
								tempBrandCard.clear();
								PreviousBrandCard.clear();

								TempCategoryChecked = new boolean[categorylength];
								TempCardChecked = new boolean[cardlenght];

								arraybrand.clear();
								arrayCategory.clear();
								tempCategoryCard.clear();
								PreviousCategoryCard.clear();

								// Clearing text and errors and restoring the hint colour returns
								// the fields to their disabled look.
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
								_edtcity.setHintTextColor(getResources()
										.getColor(R.color.hint_color));
								_edtBankChannnels.setHintTextColor(getResources()
										.getColor(R.color.hint_color));
								_edtPreferredCategory.setHintTextColor(getResources()
										.getColor(R.color.hint_color));
								_edtBrandsinter.setHintTextColor(getResources()
										.getColor(R.color.hint_color));
							}

						} // Check Box method close

					});

			// The toolbar becomes the support action bar; the search button is hidden on this
			// screen.
			Toolbar tb = (Toolbar) findViewById(R.id.home_page_toolbar);

			setSupportActionBar(tb);

			OverflowMenuImageView = (ImageView) findViewById(R.id.over_flow_menu);
			searchImageButton = (ImageButton) findViewById(R.id.search_menu_image_button);

			searchImageButton.setVisibility(View.INVISIBLE);

			OverflowMenuImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// create a Popup Menu
					Utils.onListPopUp(view);
				}
			});

		} else {
			// Without network nothing else is set up, so the form stays empty.
			Toast toast = Toast.makeText(getApplicationContext(),
					"Mobile Network not available", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.getView().setBackgroundResource(R.drawable.toast_rounded_corner);
			toast.show();
		}

	}

	
	/**
	 * Runs the checks in a fixed order and stops at the first failure; each Utils check lets the
	 * chain go on only while it returns false. The phone must then be exactly 10 characters after
	 * trimming, so "12345" fails. With preferences ticked, a city check, at least one committed
	 * category and at least one committed brand are also needed; cards are never required. Passing
	 * sets _IsCompleteReg and calls UpdateUserInfo.
	 */
	public void Done(View V) throws ParseException {
		validation = new Utils();
		_IsCompleteReg = false;

		String text = etPhonNumber.getText().toString().trim();

		if (!validation.Is_Valid_Person_Name(etuserName)
				&& !validation.isPhoneNumber(etPhonNumber)) {

			if (text.length() != 10) {
				// Clearing first drops any earlier error before the length message is shown.
				etPhonNumber.setError(null);
				etPhonNumber.setError("Should be 10 Digit [0-9]");
				etPhonNumber.findFocus();

			} else {
				if (!validation.dateVadidation(etDateOfBirth, "Birth Date")) {

					if (!validation.dateVadidationAnnDateBirthDate(etDateOfBirth, etAnniversaryDate)) {
						if (pref_check_box.isChecked()) {

							if (!validation.Is_city_Name(_edtcity)) {

								// Categories are checked before brands, so with neither chosen
								// only the category error shows.
								if (arrayCategory == null || !(arrayCategory.size() > 0)) {
									validation.validatePreferred(_edtPreferredCategory, getString(R.string.msgPrefCategory));

								} else if (arraybrand == null || !(arraybrand.size() > 0)) {
									validation.validatePreferred(_edtBrandsinter, getString(R.string.msgBrands));
								} else {

									_edtcity.setError(null);
									_edtBankChannnels.setError(null);
									_edtPreferredCategory.setError(null);
									_edtBrandsinter.setError(null);
									_IsCompleteReg = true;
									UpdateUserInfo();
								}
							}

						} else {
							// Without preferences the choice lists and city are sent as they
							// currently stand.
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

	/**
	 * Opens a picker at today's date and writes the chosen date into the birth-date field as
	 * dd-MM-yyyy.
	 */
	public void selectDateOfBirth(View v) {
		Calendar c = Calendar.getInstance();
		Year = c.get(Calendar.YEAR);
		Month = c.get(Calendar.MONTH);
		Date = c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dpd = new DatePickerDialog(UserUpdateInformationActivity.this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Display Selected date in textbox
						if (dayOfMonth <= 9) {
							if (monthOfYear <= 8) {
								String day = "0" + ((Integer) dayOfMonth).toString();
								String mon = "0" + ((Integer) (monthOfYear + 1)).toString();
								etDateOfBirth.setText(day + "-" + mon + "-" + year);
								strDateOfBirth = day + "-" + mon + "-" + year;
							} else {
								String day = "0" + ((Integer) dayOfMonth).toString();
								String mon = "0" + ((Integer) monthOfYear).toString();
								etDateOfBirth.setText(day + "-" + (monthOfYear + 1)
										+ "-" + year);
								strDateOfBirth = day + "-" + (monthOfYear + 1) + "-"
										+ year;
							}

						}

						else {
							if (monthOfYear <= 8) {
								String mon = "0" + ((Integer) (monthOfYear + 1)).toString();
								etDateOfBirth.setText(dayOfMonth + "-" + mon + "-" + year);
								strDateOfBirth = dayOfMonth + "-" + mon + "-" + year;
							}

							else if (dayOfMonth <= 9) {
								String day = "0" + ((Integer) dayOfMonth).toString();
								etDateOfBirth.setText(day + "-" + (monthOfYear + 1)+ "-" + year);
								strDateOfBirth = day + "-" + (monthOfYear + 1) + "-"+ year;
							}

							else {
								etDateOfBirth.setText(dayOfMonth + "-"+ (monthOfYear + 1) + "-" + year);
								strDateOfBirth = dayOfMonth + "-"+ (monthOfYear + 1) + "-" + year;
							}
						}
						
					}
				}, Year, Month, Date);
		dpd.show();
	}

	/**
	 * Same as selectDateOfBirth but fills the anniversary field, whose watcher then validates it.
	 */
	public void SelectAnniversaryDate(View v) {
		Calendar c = Calendar.getInstance();
		Year = c.get(Calendar.YEAR);
		Month = c.get(Calendar.MONTH);
		Date = c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dpd = new DatePickerDialog(
				UserUpdateInformationActivity.this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// Display Selected date in textbox
						if (dayOfMonth <= 9) {
							if (monthOfYear <= 8) {
								String day = "0" + ((Integer) dayOfMonth).toString();
								String mon = "0" + ((Integer) (monthOfYear + 1)).toString();
								etAnniversaryDate.setText(day + "-" + mon + "-" + year);
								strAnniversaryDate = day + "-" + mon + "-" + year;
							} else {
								String day = "0" + ((Integer) dayOfMonth).toString();
								String mon = "0" + ((Integer) monthOfYear)
										.toString();
								etAnniversaryDate.setText(day + "-"
										+ (monthOfYear + 1) + "-" + year);
								strAnniversaryDate = day + "-" + (monthOfYear + 1)
										+ "-" + year;

							}
						}

						else {

							if (monthOfYear <= 8) {
								String day = ((Integer) dayOfMonth).toString();
								String mon = "0"
										+ ((Integer) (monthOfYear + 1))
												.toString();
								etAnniversaryDate.setText(dayOfMonth + "-" + mon
										+ "-" + year);
								strAnniversaryDate = dayOfMonth + "-" + mon + "-"
										+ year;
							}

							else if (dayOfMonth <= 9) {
								String day = "0" + ((Integer) dayOfMonth)
										.toString();

								etAnniversaryDate.setText(day + "-"
										+ (monthOfYear + 1) + "-" + year);
								strAnniversaryDate = day + "-" + (monthOfYear + 1)
										+ "-" + year;
							}

							else {

								etAnniversaryDate.setText(dayOfMonth + "-"
										+ (monthOfYear + 1) + "-" + year);
								strAnniversaryDate = dayOfMonth + "-"
										+ (monthOfYear + 1) + "-" + year;
							}
						}
					}
				}, Year, Month, Date);
		dpd.show();
	}

	/**
	 * Fills _lstCityMaster and listCityName from the city service. The lists are created before
	 * the request, so city_dialog and GetUserDetails see the same list object, empty until the
	 * reply lands.
	 */
	private void GetCities() {
		try {
			_lstCityMaster = new ArrayList<CityMaster>();
			listCityName = new ArrayList<String>();
			// get the JSONArray request
			final JsonArrayRequest jsonObjReq = new JsonArrayRequest(
					WSConfig.GET_ALL_CITIES_HAVING_ADDRESS + "/"
							+ Utils.getAuthToken(this),
					new Response.Listener<JSONArray>() {
						@Override
						public void onResponse(JSONArray response) {
							// Each element becomes a CityMaster with name and id. An element that
							// is missing or has no dcLongitude adds an empty CityMaster and
							// returns, so later elements are not read; a JSONException also ends
							// parsing, keeping the cities read so far.
							if (response != null) {
								try {
									for (int i = 0; i < response.length(); i++) {
										jsonObject = (JSONObject) response.get(i);
										CityMaster city = new CityMaster();
										if (jsonObject == null
												|| !jsonObject
														.has("dcLongitude")) {
											_lstCityMaster.add(new CityMaster());
											return;
										}
										city.nvcrCityName = jsonObject
												.getString("nvcrCityName");
										listCityName.add(jsonObject
												.getString("nvcrCityName"));
										city.intCityId = jsonObject
												.getInt("intCityId");
										_lstCityMaster.add(city);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							VolleyLog.d(TAG, "Error: " + error.getMessage());
							mAlertDialogManager
									.showAlertDialog(
											UserUpdateInformationActivity.this,getResources().getString(R.string.error_title),
											getResources().getString(R.string.error_message),false);

						}
					});
			// Timeout comes from Constant.HTTP_CONNECTION_TIME_OUT with zero retries, so one
			// failed attempt goes straight to the error alert.
			jsonObjReq
					.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// Adding request to request queue
			GlobalClass.getInstance().addToRequestQueue(jsonObjReq,
					"json_obj_req");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows the progress dialog and fetches the profile; both callbacks dismiss it.
	 */
	private void GetUserDetails() {
		mCustomProgressDialog.show();
		String tag_json_obj = "json_obj_req";
		String ConcatUrl = WSConfig.GET_USER_PROFILE + "/" + Utils.getAuthToken(this);
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(ConcatUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("response", response.toString());
						mCustomProgressDialog.dismiss();
						// Network is checked again because the reply can come much later; without
						// network or body a "Data not Found" toast replaces the form fill.
						if (Utils.isNetworkAvailable(getApplicationContext())
								&& response != null) {
							try {
								etEmail.setText(Utils.checkForNull(
										response.getString("nvcrEmailId"),
										""));
								etPhonNumber.setText(Utils.checkForNull(
										response.getString("nvcrPhoneNumber"),
										""));
								// The full name is "first last" trimmed, so with an empty last
								// name only the first name shows.
								String Username = Utils.checkForNull(
										response.getString("nvcrFirstName"),
										"")
										+ " "
										+ Utils.checkForNull(
												response.getString("nvcrLastName"),
												"");
								etuserName.setText(Username.trim());
								// Each date is converted for display only when it differs from the
								// fixed string compared against here.
								if (response.getString("dtmDateofBirth") != null
										&& !response.getString(
												"dtmDateofBirth")
												.equals("0001-one-01T00:00:00")) {
									etDateOfBirth
											.setText(Utils
													.convertJsonDateTimeddMMYYYY(response
															.getString("dtmDateofBirth")));
								}
								if (response.getString("dtmAniversaryDate") != null
										&& !response.getString(
												"dtmAniversaryDate").equals(
												"0001-one-01T00:00:00")) {
									etAnniversaryDate
											.setText(Utils
													.convertJsonDateTimeddMMYYYY(response
															.getString("dtmAniversaryDate")));
								}
								// A case-insensitive "F" ticks female and any other non-empty,
								// non-"null" value ticks male; RadioGroup.check fires the listener
								// in onCreate, which keeps gender in step.
								if (response.getString("chrGender") != null
										&& !response.getString("chrGender")
												.equals("")
										&& !response.getString("chrGender")
												.equals("null")) {
									if (response.getString("chrGender")
											.toUpperCase(Locale.getDefault())
											.equals("F".toString())
											|| response.getString("chrGender")
													.toUpperCase(
															Locale.getDefault())
													.equals("F")) {

										radioGender
												.check(R.id.radioFemale);
									} else {

										radioGender.check(R.id.radioMale);
									}
								}
								// The id is stored in intLocation even when no city matches; the
								// matching entry is marked selected and its name shown, and all
								// others are cleared.
								if (!Utils.checkForNull(
										response.getString("intCity"), " ")
										.equals(" ")) {
									String city = response.getString("intCity")
											.toString();
									int cityId = Integer.parseInt(city);
									// Kept even when the city list has not arrived yet.
									intLocation = cityId;

									if (_lstCityMaster != null) {
										String itemSelected;
										List<String> lables = new ArrayList<String>();
										for (int i = 0; i < _lstCityMaster
												.size(); i++) {
											CityMaster obj = _lstCityMaster
													.get(i);
											lables.add(obj.nvcrCityName);
											if (obj.intCityId == cityId) {
												itemSelected = obj.nvcrCityName
														.toString();
												_edtcity.setText(itemSelected
														.trim());
												_lstCityMaster.get(i)
														.setIsSelected(true);
											} else {
												_lstCityMaster.get(i)
														.setIsSelected(
																false);
											}
										}
									}
								} else {
									_edtcity.setText("");
								}
							} catch (JSONException e) {
								e.printStackTrace();

							}

						} else {
							Toast toast = Toast.makeText(getApplicationContext(),
									"Data not Found", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.getView().setBackgroundResource(R.drawable.toast_rounded_corner);
						    toast.show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mCustomProgressDialog.dismiss();
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						mAlertDialogManager.showAlertDialog(
								UserUpdateInformationActivity.this,getResources().getString(R.string.error_title),
								getResources().getString(R.string.error_message),false);

					}

				});
		// The profile request uses a 2000 ms timeout and no retry.
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(2000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Adding request to request queue
		GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

	}

	/**
	 * Fetches brands for the committed categories and rebuilds every brand list, so earlier brand
	 * choices are replaced by the reply. Both callers run it only with at least one category.
	 */
	private void GetBrandTask() {
		String tag_json_obj = "json_obj_req";
		arraybrand = new ArrayList<Integer>();
		tempBrandCard = new ArrayList<Integer>();
		PreviousBrandCard = new ArrayList<Integer>();
		listItemsBrand = new ArrayList<String>();
		hashUserBrands = new HashMap<String, Integer>();
		strCategoryIds = new StringBuilder();

		mCustomProgressDialog.show();

		// Concate userCategory Ids with comma seprator.
		if (arrayCategory != null && arrayCategory.size() > 0) {
			// Ids are joined with a trailing comma that the substring drops: [3, 7] gives "3,7,"
			// and then "3,7", making the path GET_USER_BRANDS/token/3,7.
			for (Integer categ : arrayCategory) {

				strCategoryIds.append(categ);
				strCategoryIds.append(',');
			}
		}
		arraybrand = new ArrayList<Integer>();
		String userCategoryString = strCategoryIds.substring(0, strCategoryIds.length() - 1);
		Log.d("userCategoryString", userCategoryString);
		String ConcatUrl = WSConfig.GET_USER_BRANDS + "/" + Utils.getAuthToken(this) + "/" + userCategoryString;

		final JsonArrayRequest jsonObjReq = new JsonArrayRequest(ConcatUrl,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						mCustomProgressDialog.dismiss();
						// All three brand tick arrays are sized to the reply, so they stay
						// index-aligned with BrandSelect.
						if (strCategoryIds.length() > 0) {
							try {
								brandlength = response.length();
								BrandsChecked = new boolean[response.length()];
								TempBrandChecked = new boolean[response.length()];
								PreviousBrandCheck = new boolean[response
										.length()];
								for (int i = 0; i < response.length(); i++) {
									jsonObject = (JSONObject) response.get(i);

									listItemsBrand.add(jsonObject
											.getString("nvcrMerchantName"));

									hashUserBrands.put(
											jsonObject.getString("nvcrMerchantName"),
											jsonObject.getInt("intMerchantID"));
									int isExist = jsonObject.getInt("IsExist");
									// Preselect the brands the user already has
									if (brandflag != 1) {
										if (isExist == 1) {

											arraybrand.add(jsonObject
													.getInt("intMerchantID"));
											tempBrandCard.add(jsonObject
													.getInt("intMerchantID"));
											PreviousBrandCard
													.add(jsonObject
															.getInt("intMerchantID"));
											BrandsChecked[i] = true;
											TempBrandChecked[i] = true;
											PreviousBrandCheck[i] = true;
										} else {
											BrandsChecked[i] = false;
											TempBrandChecked[i] = false;
											PreviousBrandCheck[i] = false;
										}
									}
								}
								BrandSelect = listItemsBrand
										.toArray(new CharSequence[listItemsBrand
												.size()]);

							} catch (JSONException e) {

								e.printStackTrace();
							}
						} else {
							BrandSelect = new CharSequence[listItemsBrand.size()];
							arraybrand = new ArrayList<Integer>();
						}
						// Runs after success and after a caught JSONException alike, so the brand
						// field reflects whatever arraybrand holds.
						setValueForBrands();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mCustomProgressDialog.dismiss();
						VolleyLog.d(TAG, "Error: " + error.getMessage());
	
						mAlertDialogManager.showAlertDialog(
								UserUpdateInformationActivity.this, getResources()
										.getString(R.string.error_title),
								getResources().getString(R.string.error_message),
								false);
					}

				});
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Adding request to request queue
		GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
	}

	/**
	 * Fetches all product categories with the user's current ones flagged, then drives the rest of
	 * the preference setup.
	 */
	private void GetProductCategories() {
		String tag_json_obj = "json_obj_req";
		listItemsCategory = new ArrayList<String>();
		hashUserCategory = new HashMap<String, Integer>();
		arrayCategory = new ArrayList<Integer>();
		tempCategoryCard = new ArrayList<Integer>();
		PreviousCategoryCard = new ArrayList<Integer>();
		String ConcatUrl = WSConfig.GET_USER_PRODUCT_CATEGORIES + "/"
				+ Utils.getAuthToken(UserUpdateInformationActivity.this);
		// get the JSONArray request
		final JsonArrayRequest jsonObjReq = new JsonArrayRequest(ConcatUrl,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						// Every category flagged IsExist == 1 starts ticked and in all three id
						// lists, regardless of brandflag.
						categorylength = response.length();
						try {
							CategoryChecked = new boolean[response.length()];
							TempCategoryChecked = new boolean[response.length()];
							PreviousCategoryCheck = new boolean[response
									.length()];
							for (int i = 0; i < response.length(); i++) {
								jsonObject = (JSONObject) response.get(i);

								listItemsCategory.add(jsonObject
										.getString("nvcrProductCategoryName"));
								hashUserCategory
										.put(jsonObject
												.getString("nvcrProductCategoryName"),
												jsonObject.getInt("intProductCategoryId"));
								int isExist = jsonObject.getInt("IsExist");
								// Preselect the categories the user already has
								if (isExist == 1) {

									arrayCategory.add(jsonObject
											.getInt("intProductCategoryId"));
									tempCategoryCard.add(jsonObject
											.getInt("intProductCategoryId"));
									PreviousCategoryCard.add(jsonObject
											.getInt("intProductCategoryId"));
									CategoryChecked[i] = true;
									TempCategoryChecked[i] = true;
									PreviousCategoryCheck[i] = true;
								} else {
									CategoryChecked[i] = false;
									TempCategoryChecked[i] = false;
									PreviousCategoryCheck[i] = false;
								}
							}
							// get count of arrayCategory
							if (arrayCategory.size() > 0) {
								System.out.println("category count"+ arrayCategory.size());
								pref_check_box.setChecked(true);
							} else {
								System.out.println("category count"+ arrayCategory.size());
								pref_check_box.setChecked(false);
							}
							CategorySelect = listItemsCategory
									.toArray(new CharSequence[listItemsCategory
											.size()]);

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The brand request runs only when the user has categories, since its path
						// needs at least one id.
						setValueForCategories();
						if (arrayCategory.size() > 0) {
							GetBrandTask();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mCustomProgressDialog.dismiss();
						VolleyLog.d(TAG, "Error: " + error.getMessage());
					
						mAlertDialogManager.showAlertDialog(
								UserUpdateInformationActivity.this,getResources().getString(R.string.error_title),
								getResources().getString(R.string.error_message),false);

					}
				});
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Adding request to request queue
		GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

	}

	/**
	 * Builds the update body from the form and the committed lists and posts it. brandflag is set
	 * to 2 first, so a later brand reply pre-ticks again.
	 */
	private void UpdateUserInfo() {
		brandflag = 2;
		mCustomProgressDialog.show();

		String tag_json_obj = "json_obj_req";
		// get the details of json Object from edit text
		try {
			objJson = new JSONObject();

			JSONArray jArrayCard = new JSONArray();
			JSONArray jArraybrand = new JSONArray();
			JSONArray jArrayCategory = new JSONArray();

			// Each committed brand becomes {"intMerchantId": id} and each category
			// {"intCategoryId": id}; jArrayCard is sent as an empty array.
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

			objJson.put("phoneNumber", etPhonNumber.getText().toString());
			objJson.put("userProfileCard", jArrayCard);
			objJson.put("userProfileBrand", jArraybrand);
			objJson.put("userCategory", jArrayCategory);
			objJson.put("gender", gender);
			objJson.put("city", intLocation);
			objJson.put("fullReg", 1);
			objJson.put("dateOfBirth", etDateOfBirth.getText());
			objJson.put("anniversaryDate", etAnniversaryDate.getText());
			objJson.put("employer", 0);
			objJson.put("gender", gender);
			objJson.put("authToken", Utils.getAuthToken(this));
			objJson.put("userName", etuserName.getText().toString());
			objJson.put("emailId", etEmail.getText().toString());

			// The name is split on runs of whitespace: "Asha Rani Rao" gives first "Asha" and last
			// "Rani Rao". With one word the loop does not run, lastName takes strLastName's
			// current value, null after onCreate, and org.json leaves out a key put with null.
			String[] name = etuserName.getText().toString().split("\\s+");
			strFirstName = name[0].toString();
			for (int i = 1; i <= name.length - 1; i++) {
				if (i == 1) {
					strLastName = name[i].toString();
				} else {
					strLastName += " " + name[i].toString();
				}
			}

			objJson.put("firstName", strFirstName);
			objJson.put("lastName", strLastName);
			objJson.put("nvcrImei", Utils.getImeiNumber(this));
			objJson.put("loginThrough", "Application");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Posts objJson to UPDATE_USER_INFO through JsonObjectRequestHelper, whose listener
		// receives the body as a String.
		JsonObjectRequestHelper jsonObjReq = new JsonObjectRequestHelper(
				Request.Method.POST, WSConfig.UPDATE_USER_INFO,
				objJson, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mCustomProgressDialog.dismiss();
						Log.d("result", response.toString());
						stringBuilder = new StringBuilder();

						// Success means the body equals Success once double quotes are removed, so
						// "\"Success\"" counts; anything else shows a retry toast and keeps the
						// form open.
						if (response.toString().replace("\"", "").equals("Success")) {

							Utils.storeContactNumberFromSharedPref(
									UserUpdateInformationActivity.this,
									etPhonNumber.getText().toString());
							Utils.GetUserNamefromSharedPref(UserUpdateInformationActivity.this);
							// ShowUserGuide is set to "1", and UserName only when the field is
							// non-empty; commit writes synchronously before leaving.
							SharedPreferences sharedpreferences = getSharedPreferences("UserDetailsPreferences", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedpreferences.edit();
							editor.putString("ShowUserGuide", "1");
							if (etuserName.getText().toString() == null	|| etuserName.getText().toString().length() == 0) {
							} else {							
								editor.putString("UserName",etuserName.getText().toString());
							}
							editor.commit();
							Intent intent = new Intent(
									UserUpdateInformationActivity.this,HomeActivity.class);
							// CLEAR_TOP brings an existing HomeActivity forward and removes
							// activities above it; finish also closes this one.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);

							Toast toast = Toast.makeText(getApplicationContext(), "Profile Updated Successfully",
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							View toastView = toast.getView();
							toastView.setBackgroundResource(R.drawable.toast_rounded_corner);
							toast.show();
							finish();
						} else {
							
							Toast toast = Toast.makeText(getApplicationContext(), "Unable to perform task.Please try again",Toast.LENGTH_SHORT);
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
						mAlertDialogManager.showAlertDialog(
								UserUpdateInformationActivity.this,getResources().getString(R.string.error_title),
								getResources().getString(R.string.error_message),
								false);

					}

				})

		{
			/**
			 * Passing some request headers
			 */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Declares the body as UTF-8 JSON.
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json; charset=utf-8");
				return headers;
			}
		};
		jsonObjReq
				.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Adding request to request queue
		GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

	}

	/**
	 * Shows the categories as a multi-choice list. Taps change only the temp list and ticks; OK
	 * copies them into the committed and previous copies, Cancel copies the previous ones back.
	 */
	public void SelectCategory(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				UserUpdateInformationActivity.this);
		builder.setTitle("Select a Category");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// clone gives the committed and previous arrays their own copies, so later taps on
				// the temp array do not change them.
				CategoryChecked = TempCategoryChecked.clone();
				PreviousCategoryCheck = CategoryChecked.clone();
				arrayCategory.clear();
				arrayCategory.addAll(tempCategoryCard);
				PreviousCategoryCard.clear();
				PreviousCategoryCard.addAll(arrayCategory);
				// An empty commit shows the category error and fetches no brands; otherwise the
				// field is refreshed and brands are fetched again for the new categories,
				// replacing brand choices.
				if (arrayCategory == null || !(arrayCategory.size() > 0)) {
					validation.validatePreferred(_edtPreferredCategory,getString(R.string.msgPrefCategory));
					setValueForCategories();
				} else {
					setValueForCategories();
					GetBrandTask();
					dialog.dismiss();
				}
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CategoryChecked = null;
				// Cancel restores both tick arrays and both id lists from the previous copies, so
				// taps since the last OK are dropped.
				CategoryChecked = PreviousCategoryCheck.clone();
				TempCategoryChecked = null;
				TempCategoryChecked = CategoryChecked.clone();
				arrayCategory.clear();
				arrayCategory.addAll(PreviousCategoryCard);
				tempCategoryCard.clear();
				tempCategoryCard.addAll(arrayCategory);
				dialog.dismiss();
			}
		});

		builder.setMultiChoiceItems(CategorySelect, CategoryChecked,
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						// Ids come from hashUserCategory by name; remove receives an Integer, so
						// it removes by value, not by index.
						if (isChecked) {
							tempCategoryCard.add(hashUserCategory
									.get(CategorySelect[which].toString()));
							TempCategoryChecked[which] = true;
						} else if (arrayCategory.contains(hashUserCategory
								.get(CategorySelect[which].toString()))) {
							tempCategoryCard.remove(hashUserCategory
									.get(CategorySelect[which].toString()));
							TempCategoryChecked[which] = false;
						} else if (!isChecked) {
							tempCategoryCard.remove(hashUserCategory
									.get(CategorySelect[which].toString()));
							TempCategoryChecked[which] = false;
						}
					}
				});
		builder.show();
	}

	/**
	 * Same OK and Cancel copying as SelectCategory; OK commits even an empty brand list, which
	 * Done then reports.
	 */
	public void SelectBrand(View V) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				UserUpdateInformationActivity.this);
		builder.setTitle("Select a Brand");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				BrandsChecked = TempBrandChecked.clone();
				PreviousBrandCheck = BrandsChecked.clone();
				arraybrand.clear();
				arraybrand.addAll(tempBrandCard);
				PreviousBrandCard.clear();
				PreviousBrandCard.addAll(arraybrand);
				setValueForBrands();

				dialog.dismiss();
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				BrandsChecked = null;

				BrandsChecked = PreviousBrandCheck.clone();

				TempBrandChecked = null;

				TempBrandChecked = BrandsChecked.clone();
				arraybrand.clear();
				arraybrand.addAll(PreviousBrandCard);

				tempBrandCard.clear();
				tempBrandCard.addAll(arraybrand);
				dialog.dismiss();

			}
		});

		builder.setMultiChoiceItems(BrandSelect, BrandsChecked,
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						// Both unticking branches remove the id and clear the tick; the first
						// applies when the id is already committed.
						if (isChecked) {
							tempBrandCard.add(hashUserBrands
									.get(BrandSelect[which].toString()));
							TempBrandChecked[which] = true;
						} else if (arraybrand.contains(hashUserBrands
								.get(BrandSelect[which].toString()))) {

							tempBrandCard.remove(hashUserBrands
									.get(BrandSelect[which].toString()));
							TempBrandChecked[which] = false;
						} else if (!isChecked) {
							TempBrandChecked[which] = false;
							tempBrandCard.remove(hashUserBrands
									.get(BrandSelect[which].toString()));
						}
					}
				});

		builder.show();
	}

	/**
	 * Maps each committed id back to its name by scanning hashUserBrands, skipping ids with no
	 * name, and joins the names with commas. Each name gets a leading comma and the first is
	 * dropped: ["Tea", "Rice"] gives ",Tea,Rice" and then "Tea,Rice". Only text longer than two
	 * characters is shown; otherwise the field is cleared.
	 */
	public void setValueForBrands() {
		textArrayUserBrands = new ArrayList<String>();
		for (Integer cardCount : arraybrand) {
			for (java.util.Map.Entry<String, Integer> entry : hashUserBrands
					.entrySet()) {
				if (cardCount.equals(entry.getValue())) {
					textArrayUserBrands.add(entry.getKey());
					break;
				}
			}
		}
		StringBuilder userBrandsText = new StringBuilder();
		for (String val : textArrayUserBrands) {
			userBrandsText.append(",");
			userBrandsText.append(val);
		}
		if (userBrandsText.length() > 2) {
			_edtBrandsinter.setText(userBrandsText.substring(1));
			_edtBrandsinter.setError(null);
		} else {
			_edtBrandsinter.setText("");
		}
	}

	/**
	 * Card picks only update the tick arrays; OK commits TempCardChecked and Cancel restores
	 * PreviousCardCheck.
	 */
	public void SelectBankCard(View v) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				UserUpdateInformationActivity.this);
		builder.setTitle("Select a Payment Option");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				CardChecked = TempCardChecked.clone();
				PreviousCardCheck = CardChecked.clone();

				dialog.dismiss();
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				CardChecked = null;

				CardChecked = PreviousCardCheck.clone();

				TempCardChecked = null;

				TempCardChecked = CardChecked.clone();

				dialog.dismiss();

			}
		});

		builder.setMultiChoiceItems(CardsSelect, CardChecked,
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						if (isChecked) {
							TempCardChecked[which] = true;
						} else if (!isChecked) {
							TempCardChecked[which] = false;
						}
					}
				});

		builder.show();
	}

	/**
	 * Same join as setValueForBrands, for categories; once a category shows, the brand field is
	 * enabled and its hint recoloured, the only place that happens.
	 */
	public void setValueForCategories() {

		textArrayUserCard = new ArrayList<String>();
		for (Integer cardCount : arrayCategory) {
			for (java.util.Map.Entry<String, Integer> entry : hashUserCategory
					.entrySet()) {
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
		}
		if (userCardText.length() > 2) {
			_edtPreferredCategory.setText(userCardText.substring(1));
			_edtPreferredCategory.setError(null);
			_edtBrandsinter.setEnabled(true);
			_edtBrandsinter.setHintTextColor(getResources().getColor(R.color.detail_text));

		} else {
			_edtPreferredCategory.setText("");
		}
	}

	/**
	 * Lists _lstCityMaster through CityListAdapter; the adapter goes into modeAdapter so
	 * unchecking preferences can refresh it.
	 */
	public class city_dialog extends Dialog {

		private ListView cityListView;
		private Context mContext;
		private String cityName;
		private ImageButton imgClosePopup;
		private List cityList;

		public city_dialog(Context context, String cityname) {
			super(context);
			mContext = context;
			cityName = cityname;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The title feature must be requested before setContentView, and the window width is
			// stretched after it.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_city);
			getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			bindViews();
		}

		public void bindViews() {

			imgClosePopup = (ImageButton) findViewById(R.id.btnCancel);
			cityListView = (ListView) findViewById(R.id.citylistView);
			modeAdapter = new CityListAdapter(mContext,
					R.layout.city_list_textview, _lstCityMaster);
			cityListView.setAdapter(modeAdapter);
			cityListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							CityMaster item = (CityMaster) parent.getItemAtPosition(position);
							// The picked city is marked selected, its name shown and its id kept
							// in intLocation; all others are cleared. cancel() does not leave the
							// loop, so every entry still gets its flag.
							for (int i = 0; i < _lstCityMaster.size(); i++) {
								CityMaster obj = _lstCityMaster.get(i);
								if (obj.intCityId == item.intCityId) {
									_edtcity.setText(item.nvcrCityName
											.toString());
									_lstCityMaster.get(i).setIsSelected(true);
									intLocation = obj.intCityId;
								} else {
									_lstCityMaster.get(i).setIsSelected(false);
								}

								city_dialog.this.cancel();

							}
						}
					});

			// Closing without a pick keeps the city chosen before.
			imgClosePopup.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					city_dialog.this.cancel();

				}
			});

		}
	}

}
