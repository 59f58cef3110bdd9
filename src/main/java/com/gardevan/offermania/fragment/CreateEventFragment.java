/*
 * Lets the user fill in and submit a new event: location, date, time, title, notes and a set of
 * invitees. The views are found and given listeners each time the fragment resumes. The invitee
 * button opens an inner dialog that searches users on the server as the user types. It drops users
 * already invited, and on OK it appends the chosen users to nameList, the list behind the invitee
 * grid. Submit checks every required field, builds one JSON body and posts it. A response
 * containing "Success" clears the form and asks the hosting EventCreationActivity to move on.
 */
package com.gardevan.offermania.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.EventCreationActivity;
import com.gardevan.offermania.adapter.AutoCompleteTextAdapter;
import com.gardevan.offermania.adapter.GridNamesAdapter;
import com.gardevan.offermania.adapter.SearcheduserListAdapter;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.helper.JsonArrayRequestHelper;
import com.gardevan.offermania.helper.JsonObjectRequestHelper;
import com.gardevan.offermania.interfaces.OnFragmentSelected;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;
import com.gardevan.offermania.widgets.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
/**
 * One onClick serves the four clickable views. onSelected from OnFragmentSelected is the hook for
 * clearing field errors.
 */
public class CreateEventFragment extends Fragment implements View.OnClickListener,OnFragmentSelected {

	private AutoCompleteTextView autoCompleteAddress;
	private TextView editTxtSetDate,editTxtSetTime;	
	private EditText ediTxtEventTitle,editTxtEventNotes;
	private Button submitBtn;
	private Button addInviteesBtn;	
	private ExpandableHeightGridView expandableHeightGridView;
	private GridNamesAdapter gridAdapter;	
	private SearchUserDialog dialog;
	/**
	 * Invitees gathered over every dialog session: each OK in the dialog appends to it, and
	 * resetView swaps in a fresh empty list.
	 */
	ArrayList<JSONObject> nameList;
	private View view;
	/**
	 * Last date chosen in the date picker, with month zero-based as the picker gives it;
	 * isValidTime reads these, and they stay 0 until a date is picked.
	 */
	private int day,month,year1;
	private TextView tvEmptyInvitee;
	
	/**
	 * Queue tag for the user search requests sent through callWebService.
	 */
	String tag_json_obj = "json_obj_req";
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		view =inflater.inflate(R.layout.fragment_create_new, container, false);		
		// Created here, not in onResume, so invitees already chosen survive the fragment being
		// paused and resumed.
		nameList = new ArrayList<JSONObject>();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// View lookups and listeners are set here rather than in onCreateView, so they are redone
		// on every resume against the same inflated view.
		bindView(view);
		// A new grid adapter is built on each resume over the same nameList, so invitees added
		// earlier still show.
		gridAdapter = new GridNamesAdapter(getActivity(), nameList, true,expandableHeightGridView);
		expandableHeightGridView.setAdapter(gridAdapter);
	}

	private void bindView(View v) {
		autoCompleteAddress = (AutoCompleteTextView) v
				.findViewById(R.id.editTxtWhere);
		editTxtSetDate = (TextView) v.findViewById(R.id.tvDateWhen);
		editTxtSetTime = (TextView) v.findViewById(R.id.tvTimeWhen);
		ediTxtEventTitle = (EditText) v.findViewById(R.id.tvWhatsHappening);
		editTxtEventNotes = (EditText) v.findViewById(R.id.tvNotes);
		tvEmptyInvitee = (TextView) v.findViewById(R.id.tvEmptyInvitees);
		View actionBarlayout = v.findViewById(R.id.layout_action_bar);
		actionBarlayout.setVisibility(View.GONE);
		// Address suggestions start at the third character, so "Par" asks the adapter for matches
		// but "Pa" does not.
		autoCompleteAddress.setThreshold(3);
		submitBtn = (Button) v.findViewById(R.id.btnSubmit);
		autoCompleteAddress.setAdapter(new AutoCompleteTextAdapter(
				getActivity(), android.R.layout.simple_dropdown_item_1line));

		expandableHeightGridView = (ExpandableHeightGridView) v
				.findViewById(R.id.expandable_grid_view);
		expandableHeightGridView.setExpanded(true);
		addInviteesBtn = (Button) v.findViewById(R.id.btn_add_invitees);
		addInviteesBtn.setOnClickListener(this);
		editTxtSetDate.setOnClickListener(this);
		editTxtSetTime.setOnClickListener(this);
		submitBtn.setOnClickListener(this);

		TextView tvCreatedByTitle = (TextView) v
				.findViewById(R.id.tvCreatedByTitle);
		tvCreatedByTitle.setVisibility(View.GONE);

		TextView tvCreatedBy = (TextView) v.findViewById(R.id.tvCreatedBy);
		tvCreatedBy.setVisibility(View.GONE);
		
		autoCompleteAddress.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The whole field is re-read and trimmed on each change, so a location of only
				// spaces is still flagged as missing.
				if(autoCompleteAddress.getText().toString().trim().isEmpty()){
				autoCompleteAddress.setError("Please enter location");
			}else{
				autoCompleteAddress.setError(null);
			} 
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
				
ediTxtEventTitle.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(ediTxtEventTitle.getText().toString().trim().isEmpty()){
					ediTxtEventTitle.setError("Please enter Event title");
					
				} else if(ediTxtEventTitle.getText().toString().length()>200){
					ediTxtEventTitle.setError("Title limit exceeded");
				}else{
					ediTxtEventTitle.setError(null);
				} 
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
// Date and time are plain TextViews filled by the pickers, so these watchers fire when a picker
// sets their text, not when the user types.
editTxtSetDate.addTextChangedListener(new TextWatcher() {
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(editTxtSetDate.getText().toString().trim().isEmpty()){
			editTxtSetDate.setError("Please enter Event Date");
		}else{
			editTxtSetDate.setError(null);
		}
				
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}
});

editTxtSetTime.addTextChangedListener(new TextWatcher() {

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(editTxtSetTime.getText().toString().trim().isEmpty()){
			editTxtSetTime.setError("Please enter event time");
		}else{
			editTxtSetTime.setError(null);
		}
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
});

editTxtEventNotes.addTextChangedListener(new TextWatcher() {
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Notes are optional; the only check is the 200-character limit on the untrimmed text.
		if(editTxtEventNotes.getText().toString().length()>200){
			editTxtEventNotes.setError("Notes limit exceeded");
		}else{
			editTxtEventNotes.setError(null);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
		
	}
});
	}

	private void showSearchUserDialog(){
		dialog = new SearchUserDialog(getActivity());
		dialog.show();
	}
	

	@Override
	public void onClick(View v) {
		// Separate ifs compare view identity, so a click matches at most one of these views.
		if(v==addInviteesBtn){
			showSearchUserDialog();
		}
		if(v==editTxtSetDate){
			showDatePickDialog();
		}
		
		if(v==editTxtSetTime){
			showTimePickerDialog();
		}
		
		if(v==submitBtn){
			callEventSubmissionWebService();
		}
	}
	
	private void showDatePickDialog(){
		// The picker opens on today, and the minimum date is now, so no earlier day can be chosen.
		Calendar c = Calendar.getInstance();
		
		DatePickerDialog datePickerDialog= new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				
				day=dayOfMonth;
				month=monthOfYear;
				year1=year;
				editTxtSetDate.setText(dayOfMonth+"-"+Utils.getMonth(monthOfYear+1)+"-"+year);
				// A new date voids any time already chosen; the single space reads as empty after
				// trimming, so the time watcher shows its error and submit refuses it until a time
				// is picked again.
				editTxtSetTime.setText(" ");
				
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		
		datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());	
		datePickerDialog.show();
	}
	
	private void showTimePickerDialog(){
		Calendar c=Calendar.getInstance();	
		
		 // The picker starts at the current hour and minute in 12-hour mode; the listener still
		 // receives hourOfDay on a 0–23 scale.
		 TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
			 
			 String minutes;

			 String ampm="";
			 
		        public void onTimeSet(TimePicker view, int hourOfDay, int minute)
		        {
		        	// The time is checked against the stored date before formatting, and a time
		        	// that is not later than now only shows a toast and leaves the field
		        	// unchanged.
		        	if(isValidTime(hourOfDay, minute)){
		        	 
		        	// 24-hour to 12-hour: 13:05 gives 1 pm, 0:30 gives hour 0 and then 12 am, and
		        	// 12:00 becomes hour 0 then 12 pm.
		        	if (hourOfDay>=12) {
		                hourOfDay-=12;
		                ampm = "pm";
		            }else{
		            	ampm= "am";
		            }
		        	
		        	if (hourOfDay == 0){
		                hourOfDay = 12;
		            }        	
		            		            
		            // Pads single-digit minutes, so 7 becomes "07" and the text reads like "1:07
		            // pm".
		            if(minute<10){
			            	minutes = "0"+minute;
		            }else{
		            	minutes=""+minute;
		            }
		            
		            
		            editTxtSetTime.setText(hourOfDay+":"+minutes+" "+ampm);		            
		        	}else{
		        		Toast.makeText(getActivity(), "Please select future time", Toast.LENGTH_SHORT).show();
		        	}
		        }
		    }, c.get(c.HOUR_OF_DAY), c.get(c.MINUTE), false);
		        timePickerDialog.show();	
		        
	}
	
	/**
	 * Builds a moment from the stored date plus the picked hour and minute and accepts it only if
	 * it is strictly after now. Seconds and milliseconds are not set, so they keep the current
	 * clock values. Before any date is picked the fields are all zero, so the built moment lies
	 * far in the past and every time is refused.
	 */
	private boolean isValidTime(int hourOfDay, int minute) {
    	
		Calendar c=Calendar.getInstance();
		
		Calendar c1=Calendar.getInstance();
		
		// month is zero-based, which matches what Calendar.set expects, so no adjustment is
		// needed.
		c1.set(year1, month, day, hourOfDay, minute);
		
		Log.d("current time", ""+c.getTimeInMillis());
		Log.d("selected time", ""+c1.getTimeInMillis());
		
		return	c.getTimeInMillis()<c1.getTimeInMillis();								
	}
	
	
/**
 * Reads the trimmed fields, joins the invitees into strings, stops with field errors if anything
 * required is missing, and otherwise posts the event.
 */
private void callEventSubmissionWebService(){
	 String eventAddress=autoCompleteAddress.getText().toString().trim();
	 String eventDate=editTxtSetDate.getText().toString().trim();
	 String eventTime=editTxtSetTime.getText().toString().trim();
	 String eventTitle=ediTxtEventTitle.getText().toString().trim();
			
	try {
		String userIDs = "", 
		userEmailIds = "";
		String userFirstName = "";
		// Builds three parallel strings from the selected users. The ids are joined by "," and the
		// others by ", ". The names string is filled from the e-mail key as well, so it matches
		// the e-mail string. For ids 4 and 9 the result is "4,9".
		if (gridAdapter.getSelectedUserList() != null && !gridAdapter.getSelectedUserList().isEmpty()) {
			for (int i = 0; i < gridAdapter.getSelectedUserList().size(); i++) {
				try {
					// An entry missing a key throws, is printed and skipped, and the loop goes on
					// to the next user.
					JSONObject user = gridAdapter.getSelectedUserList().get(i);

					userIDs = userIDs + user.getInt("intUserId");
					String participantName = user.getString("nvcrEmailId");
					userFirstName += participantName;
					userEmailIds += user.getString("nvcrEmailId");

					if (i != gridAdapter.getSelectedUserList().size() - 1) {
						userIDs += ",";
						userFirstName += ", ";
						userEmailIds += ", ";
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		
		// Every failing field is flagged in one pass rather than stopping at the first, then the
		// method returns before any request is built.
		if(userIDs.trim().isEmpty()||eventAddress.isEmpty()||eventDate.isEmpty()||eventTime.isEmpty()||eventTitle.isEmpty()){
			
			if(userIDs.trim().isEmpty())
				tvEmptyInvitee.setVisibility(View.VISIBLE);
				
			if(eventAddress.isEmpty())
				autoCompleteAddress.setError("Please enter location");			
			
			if(eventDate.isEmpty())
				editTxtSetDate.setError("Please enter event date");
			
			if(eventTime.isEmpty())
				editTxtSetTime.setError("Please enter event time");
			
			if(eventTitle.isEmpty())					
				ediTxtEventTitle.setError("Please enter event title");				
			
			return;
		}
		
		// The event and offer ids are sent as the fixed string "1", and the user id comes from
		// Utils.getEmployerId.
		JSONObject jsonRequestObj=new JSONObject();
		jsonRequestObj.put("authToken",
				Utils.getAuthToken(getActivity()));
		jsonRequestObj.put("intEventId", "1");
		jsonRequestObj.put("intOfferId", "1");
		jsonRequestObj.put("intUserId",
				Utils.getEmployerId(getActivity()));
		jsonRequestObj.put("vcrEventAddress", eventAddress);
		jsonRequestObj.put("vcrEventDate", eventDate);
		jsonRequestObj.put("vcrEventDesc", eventTitle);
		jsonRequestObj.put("vcrEventParticipants", userIDs);
		jsonRequestObj.put("vcrEventTime", eventTime);
		jsonRequestObj.put("vcrNotes",
				editTxtEventNotes.getText().toString());
		jsonRequestObj.put("vcrEventParticipantNames", userFirstName);
		jsonRequestObj
				.put("vcrEventParticipantEmails", userEmailIds);
		// the auth token is kept out of the log
		JSONObject loggedRequestObj = new JSONObject(jsonRequestObj.toString());
		loggedRequestObj.remove("authToken");
		Log.d("create event json", loggedRequestObj.toString());

		// The body is this JSONObject, but the success listener receives the raw response as a
		// String. Success is judged only by whether that text contains "Success".
		JsonObjectRequestHelper jsonObjReq = new JsonObjectRequestHelper(
				Request.Method.POST,
				WSConfig.CREATE_EVENT,
				jsonRequestObj, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (response.contains("Success")) {
							Toast.makeText(getActivity(),
									"Event created successfully",
									Toast.LENGTH_SHORT).show();
							// The form is cleared before the activity switches fragments, so
							// returning here shows an empty form.
							resetView();
							((EventCreationActivity)getActivity()).goToSetToHappenFragment();
						} else {
							Toast.makeText(getActivity(),
									"Event not created",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		// The retry count is 0, so a POST that times out after Constant.HTTP_CONNECTION_TIME_OUT
		// is not sent again.
		jsonObjReq
				.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		GlobalClass.getInstance().addToRequestQueue(jsonObjReq,
				"create event");
	} catch (Exception e) {
		e.printStackTrace();
	}
}


/**
 * Sends a POST whose response is parsed as a JSON array, used by the user search. The overridden
 * getHeaders returns only a JSON Content-Type header, replacing whatever headers the helper would
 * supply.
 */
private void callWebService(String urlFull,Response.Listener response,Response.ErrorListener errorListener, JSONObject jsonRequestObj, String tag_json_obj) {
	                                 
	                                         JsonArrayRequestHelper jsonObjReq = new JsonArrayRequestHelper(Request.Method.POST,
	                                     		 urlFull, jsonRequestObj, response,errorListener) {

	                                             @Override
	                                             public Map<String, String> getHeaders() throws AuthFailureError {
	                                                 HashMap<String, String> headers = new HashMap<String, String>();
	                                                 headers.put("Content-Type", "application/json; charset=utf-8");
	                                                 return headers;
	                                             }
	                                         };
	                                         
	 
	                                         GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
	 
	                                 }

	/**
	 * A non-static inner class, so it can reach the fragment's nameList, gridAdapter, grid view
	 * and empty-invitee label directly.
	 */
	public class SearchUserDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context context;
	private ImageView btnCancel;
	private RecyclerView recycleView;
	private ProgressBar progressBar;
	private SearcheduserListAdapter searcheduserListAdapter;
	private Button yesButton;
	private EditText edittextSearchUser;
	private CheckBox checkBoxSelectAll;
	private TextView textHeader;

	public SearchUserDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, since Android refuses window
		// features once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_search_user_list);
		// Width fills the screen and height follows the content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		btnCancel = (ImageView) findViewById(R.id.btnCancel);
		recycleView = (RecyclerView) findViewById(R.id.recyclerView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		yesButton = (Button) findViewById(R.id.btnYes);
		textHeader = (TextView) findViewById(R.id.headerText);
		textHeader.setText("Select Invitees");
		yesButton.setText("OK");

		yesButton.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		edittextSearchUser = (EditText) findViewById(R.id.editxt_Search_user);
		checkBoxSelectAll = (CheckBox) findViewById(R.id.checkBoxSelectAll);
		edittextSearchUser.setVisibility(View.VISIBLE);
		// Select-all stays hidden, and each search response hides it again; its listener still
		// applies to whichever adapter is current.
		checkBoxSelectAll.setVisibility(View.GONE);
		checkBoxSelectAll
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							searcheduserListAdapter.selectAllInvitees();
							searcheduserListAdapter.notifyDataSetChanged();
						} else {
							searcheduserListAdapter.deSelectAllInvitees();
							searcheduserListAdapter.notifyDataSetChanged();
						}
					}
				});
		addTextChangeListener(edittextSearchUser);

	}

	private void addTextChangeListener(EditText edittextSearchUser2) {
		edittextSearchUser2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Every change with at least one character starts a new search. Trimming happens
				// after the length test, so a lone space is sent as an empty search text.
				if (s.length() >= 1) {

					if (Utils
							.isInternetPresent(
									context,
									getString(R.string.msgInternetConnectionNotFound))) {

						// The spinner replaces the list until the response arrives and swaps them
						// back.
						progressBar.setIndeterminate(true);
						progressBar.setVisibility(View.VISIBLE);
						recycleView.setVisibility(View.INVISIBLE);

						callSearchUserWebService(s.toString().trim());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// OK appends everything the adapter's getUserJsonList returns. If no search has yet
		// produced an adapter, only a toast appears and the dialog stays open. With an adapter but
		// nothing picked, the dialog still closes and the empty-invitee label is hidden.
		if (v == yesButton) {

			if (searcheduserListAdapter != null) {

				ArrayList<JSONObject> selectedInvitees = searcheduserListAdapter
						.getUserJsonList();

				nameList.addAll(selectedInvitees);

				// The grid has one column for one invitee, two for two, and three for three or
				// more.
				if(nameList.size() == 1){
					expandableHeightGridView.setNumColumns(1);
				}else if(nameList.size()==2){
					expandableHeightGridView.setNumColumns(2);
				}else {
					expandableHeightGridView.setNumColumns(3);
				}
				
				gridAdapter.notifyDataSetChanged();
				tvEmptyInvitee.setVisibility(View.GONE);
				
			dismiss();
			// Hides the keyboard on the activity window that the search box may have opened.
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			} else {
				Toast.makeText(context, "No invitee/s selected",
						Toast.LENGTH_SHORT).show();
			}

		}
		if (v == btnCancel) {
			dismiss();
		}
	}

	private void setRecyclerView(JSONArray resposne) {

		try {
			// Each response builds a new adapter, so picks made in the previous result list that
			// were not confirmed with OK are dropped.
			searcheduserListAdapter = new SearcheduserListAdapter(resposne);

			LinearLayoutManager layoutManager = new LinearLayoutManager(context);
			recycleView.setLayoutManager(layoutManager);
			recycleView.setItemAnimator(new DefaultItemAnimator());
			recycleView.setAdapter(searcheduserListAdapter);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void callSearchUserWebService(String stringSearch) {
		JSONObject jsonObject = new JSONObject();
		try {
			// If building the body fails, the error is only logged and the request still goes out
			// with whatever keys were added.
			jsonObject.put("authToken", Utils.getAuthToken(getActivity()));
			jsonObject.put("intCorporateId", Utils.getEmployerId(getActivity()));
			jsonObject.put("searchText", stringSearch);
			System.out.println("web service URL http://ws.example/Service.svc/json/GetGenericSearchResult");

		} catch (Exception e) {
			Log.d("filter settings", e.getLocalizedMessage());
		}

		Response.Listener<JSONArray> resposneListener = new Response.Listener<JSONArray>() {

			@Override
			public void onResponse(JSONArray response) {
				Log.d("CreateEvent", response.toString());
				checkBoxSelectAll.setVisibility(View.GONE);				
				try {
					// The filter removes users already invited before the list is shown.
					progressBar.setVisibility(View.GONE);
					recycleView.setVisibility(View.VISIBLE);
					setRecyclerView(getSortedJsonArray(response));
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("CreateEvent", "Error: " + error.getMessage());
			}
		};
		
		// Search requests go to GET_ACTIVE_USERS under the shared tag_json_obj tag.
		callWebService(WSConfig.GET_ACTIVE_USERS,resposneListener,errorListener,jsonObject, tag_json_obj);

	}

	// Leaves out users already chosen as invitees, matched by e-mail id.
	private JSONArray getSortedJsonArray(JSONArray response) {
		JSONArray jsonResponse = new JSONArray();

		try {
			ArrayList<JSONObject> arrayListJson = gridAdapter.getSelectedUserList();
			// With no invitees yet, the server array is returned as is; otherwise a new array
			// keeps only users whose e-mail matches none already invited. For a response of a@x
			// and b@x with b@x invited, only a@x remains. If an entry lacks the key, the users
			// kept so far are returned.
			if (arrayListJson ==null || arrayListJson.isEmpty()) {
				return response;
			}
			for (int i = 0; i < response.length(); i++) {
				JSONObject jsonObj = response.getJSONObject(i);
				String emailId = jsonObj.getString("nvcrEmailId");
				boolean isMatched = false;
				for (int j = 0; j < arrayListJson.size(); j++) {
					if (emailId.equals(arrayListJson.get(j).getString("nvcrEmailId"))) {
						isMatched = true;
						break;
					}
				}
				if (!isMatched) {
					jsonResponse.put(jsonObj);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonResponse;
	}
}

@Override
public void onSelected() {
	// Clears the error marks on the address and title fields.
	autoCompleteAddress.setError(null);
	ediTxtEventTitle.setError(null);
	ediTxtEventTitle.setError(null);
	
}

private void resetView(){
	// Setting each field to "" fires its watcher, which sets a "please enter" error. That is why
	// the setError(null) calls must come after these lines.
	ediTxtEventTitle.setText("");
	editTxtSetDate.setText("");	
	editTxtSetTime.setText("");
	autoCompleteAddress.setText("");	
	editTxtEventNotes.setText("");
	// A new list and adapter replace the old ones rather than clearing them, and this adapter gets
	// false where onResume passes true.
	nameList = new ArrayList<JSONObject>();
	gridAdapter = new GridNamesAdapter(getActivity(), nameList, false,expandableHeightGridView);
	expandableHeightGridView.setAdapter(gridAdapter);	
	
	autoCompleteAddress.setError(null);
	ediTxtEventTitle.setError(null);
	editTxtSetDate.setError(null);
	editTxtSetTime.setError(null);
	editTxtEventNotes.setError(null);
	// Hides the empty-invitee label that a failed submit may have shown.
	tvEmptyInvitee.setVisibility(View.GONE);
}

}
