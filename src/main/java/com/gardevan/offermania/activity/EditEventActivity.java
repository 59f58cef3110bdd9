/*
 * Loads one event from the server by the id passed in the intent and fills a form with its
 * details. The form is either editable, ending in an update request, or read-only, showing photo,
 * video and comment counters. Invitees live in nameList, which GridNamesAdapter displays; the
 * fetch response and the invitee search dialog both append to it. The update reads its invitees
 * back from the adapter's selected-user list. The day, month and year1 fields are shared between
 * the fetch response, the date picker and the time check, so a picked time is always validated
 * against the most recently known event date.
 */
package com.gardevan.offermania.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.gardevan.offermania.R;
import com.gardevan.offermania.adapter.AutoCompleteTextAdapter;
import com.gardevan.offermania.adapter.GridNamesAdapter;
import com.gardevan.offermania.adapter.SearcheduserListAdapter;
import com.gardevan.offermania.adapter.VideoListAdapter;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.dialog.EventCommentDialog;
import com.gardevan.offermania.helper.JsonObjectRequestHelper;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;
import com.gardevan.offermania.widgets.ExpandableHeightGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
public class EditEventActivity extends Activity implements View.OnClickListener {

	/**
	 * Event date parts used by isValidTime, with the month zero-based as in Calendar. They are set
	 * from the fetched dtEventDate and again from the date picker, and stay 0 until one of those
	 * runs.
	 */
	private int year1;
	private int day;
	private int month;

	/**
	 * Grid of invitee names; its column count is reset to 1, 2 or 3 whenever nameList grows.
	 */
	private ExpandableHeightGridView expandableHeightGridView;

	private Button addInviteesBtn;
	private Button submitBtn;
	private TextView editTxtSetDate;
	private TextView editTxtSetTime;

	private EditText editTxtEventNotes;
	private AutoCompleteTextView autoCompleteAddress;
	private EditText ediTxtEventTitle;
	private TextView tvEmptyInvitee, tvVideoCount, tvPhotoCount, tvComments;
	private TextView tvCreatedBy;

	/**
	 * A new SearchUserDialog is created on every add-invitees tap, so search results and
	 * selections do not carry over between openings.
	 */
	private SearchUserDialog dialog;
	private ImageView backBtn;
	private ImageButton searchImageBtn;
	private ImageButton overFlowImageBtn;
	private TextView tvTitle;
	private ImageView sdTitle;

	/**
	 * Backing list handed to GridNamesAdapter, so appending here and calling notifyDataSetChanged
	 * updates the grid. Entries carry nvcrFirstName and intUserId keys.
	 */
	ArrayList<JSONObject> nameList = new ArrayList<JSONObject>();
	private GridNamesAdapter gridAdapter;

	/**
	 * Queue tag shared by the event fetch and the user search requests.
	 */
	String tag_json_obj = "json_obj_req";

	/**
	 * Sent as intEventId in both the fetch and the update request.
	 */
	String eventId = "";
	/**
	 * First element of the fetch response, reused by the comment dialog. It is null until the
	 * response arrives, so a comments tap before then throws inside onClick's try and is only
	 * printed.
	 */
	private JSONObject jsonObject;
	private boolean isForEdit = false;
	/**
	 * Both media lists stay null unless the fetched event has non-blank vcrPicVideoURLs.
	 */
	private ArrayList<String> videoList;
	private ArrayList<String> imageList;
	/**
	 * Passed to GridNamesAdapter; it is true only in edit mode.
	 */
	private boolean showCancelBtn = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_create_new);
		bindView();

		// bindView must run first: it attaches the date and time click listeners that
		// disableUIElements then removes in read-only mode.
		isForEdit = getIntent().getBooleanExtra("isForEdit", false);
		if (isForEdit) {
			tvVideoCount.setVisibility(View.GONE);
			tvPhotoCount.setVisibility(View.GONE);
			tvComments.setVisibility(View.GONE);
			showCancelBtn = true;
		} else {
			disableUIElements();
			showCancelBtn = false;
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

		// Built after the branch above because it needs the final showCancelBtn value.
		gridAdapter = new GridNamesAdapter(EditEventActivity.this, nameList, showCancelBtn, expandableHeightGridView);
		expandableHeightGridView.setAdapter(gridAdapter);

		// The form is filled asynchronously once callWebServiceForEvent's response arrives.
		eventId = getIntent().getStringExtra("eventId");
		callWebServiceForEvent();

	}

	/**
	 * Makes the form read-only. Text fields are disabled, and the date and time views lose their
	 * click listeners so no picker can open. The invitee button is hidden and submit is made
	 * invisible, which keeps its space in the layout. The counter views stay clickable.
	 */
	private void disableUIElements() {
		ediTxtEventTitle.setEnabled(false);
		ediTxtEventTitle.setBackgroundResource(R.color.header_color);
		autoCompleteAddress.setEnabled(false);
		autoCompleteAddress.setBackgroundResource(R.color.header_color);
		editTxtSetDate.setOnClickListener(null);
		editTxtSetDate.setBackgroundResource(R.color.header_color);
		editTxtSetTime.setOnClickListener(null);
		editTxtSetTime.setBackgroundResource(R.color.header_color);
		editTxtEventNotes.setEnabled(false);
		editTxtEventNotes.setBackgroundResource(R.color.header_color);
		editTxtEventNotes.setBackgroundResource(R.color.header_color);
		tvCreatedBy.setBackgroundResource(R.color.header_color);
		addInviteesBtn.setVisibility(View.GONE);
		submitBtn.setVisibility(View.INVISIBLE);
	}

	/**
	 * Looks up every view, routes clicks to this activity's onClick and sets up the header. The
	 * text watchers below only show inline errors; they never block submission, which does its own
	 * emptiness checks.
	 */
	private void bindView() {
		autoCompleteAddress = (AutoCompleteTextView) findViewById(R.id.editTxtWhere);
		editTxtSetDate = (TextView) findViewById(R.id.tvDateWhen);
		editTxtSetTime = (TextView) findViewById(R.id.tvTimeWhen);

		ediTxtEventTitle = (EditText) findViewById(R.id.tvWhatsHappening);
		editTxtEventNotes = (EditText) findViewById(R.id.tvNotes);
		tvEmptyInvitee = (TextView) findViewById(R.id.tvEmptyInvitees);

		tvCreatedBy = (TextView) findViewById(R.id.tvCreatedBy);

		// Address suggestions start after three typed characters.
		autoCompleteAddress.setThreshold(3);
		submitBtn = (Button) findViewById(R.id.btnSubmit);
		autoCompleteAddress.setAdapter(new AutoCompleteTextAdapter(this, android.R.layout.simple_dropdown_item_1line));
		expandableHeightGridView = (ExpandableHeightGridView) findViewById(R.id.expandable_grid_view);
		expandableHeightGridView.setExpanded(true);
		addInviteesBtn = (Button) findViewById(R.id.btn_add_invitees);
		addInviteesBtn.setOnClickListener(this);
		editTxtSetDate.setOnClickListener(this);
		editTxtSetTime.setOnClickListener(this);

		submitBtn.setOnClickListener(this);
		submitBtn.setText("Update");

		backBtn = (ImageView) findViewById(R.id.navigation_drawer_icon);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		tvPhotoCount = (TextView) findViewById(R.id.tvPhotoCount);
		tvVideoCount = (TextView) findViewById(R.id.tvVideoCount);
		tvComments = (TextView) findViewById(R.id.tvComments);

		tvPhotoCount.setOnClickListener(this);
		tvVideoCount.setOnClickListener(this);
		tvComments.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.title_text);
		tvTitle.setText("Social Darbar");
		searchImageBtn = (ImageButton) findViewById(R.id.search_menu_image_button);
		overFlowImageBtn = (ImageButton) findViewById(R.id.over_flow_menu);
		searchImageBtn.setVisibility(View.GONE);
		overFlowImageBtn.setVisibility(View.GONE);
		sdTitle = (ImageView) findViewById(R.id.sd_title);
		sdTitle.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.INVISIBLE);

		autoCompleteAddress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The check uses the trimmed text, so a field of only spaces also shows the error.
				if (autoCompleteAddress.getText().toString().trim().isEmpty()) {
					autoCompleteAddress.setError("Please enter location");
				} else {
					autoCompleteAddress.setError(null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		ediTxtEventTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty is tested on trimmed text and the 200 limit on untrimmed length. The
				// update path checks only for emptiness, so this limit shows as a message only.
				if (ediTxtEventTitle.getText().toString().trim().isEmpty()) {
					ediTxtEventTitle.setError("Please enter Event title");
				} else if (ediTxtEventTitle.getText().toString().length() > 200) {
					ediTxtEventTitle.setError("Title limit exceeded");
				} else {
					ediTxtEventTitle.setError(null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		editTxtSetDate.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This and the time watcher also fire on programmatic setText. When onDateSet
				// writes " " into the time field, it trims to empty and shows this error until a
				// new time is picked.
				if (editTxtSetDate.getText().toString().trim().isEmpty()) {
					editTxtSetDate.setError("Please enter Event Date");
				} else {
					editTxtSetDate.setError(null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		editTxtSetTime.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (editTxtSetTime.getText().toString().trim().isEmpty()) {
					editTxtSetTime.setError("Please enter event time");
				} else {
					editTxtSetTime.setError(null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		editTxtEventNotes.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Notes are optional, so only the length is checked.
				if (editTxtEventNotes.getText().toString().length() > 200) {
					editTxtEventNotes.setError("Notes limit exceeded");
				} else {
					editTxtEventNotes.setError(null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Dispatches by view identity; at most one branch matches a given view.
	 */
	@Override
	public void onClick(View v) {
		if (v == addInviteesBtn) {
			dialog = new SearchUserDialog(EditEventActivity.this);
			dialog.show();
		}

		if (v == editTxtSetDate) {
			showDatePickDialog();
		}

		if (v == editTxtSetTime) {
			showTimePickerDialog();
		}

		if (v == submitBtn) {
			callForUpdateEventWebService();
		}

		if (v == backBtn) {
			finish();
		}

		if (v == tvPhotoCount) {
			// Only reachable from the view shown in read-only mode, which is made visible only
			// when imageList is non-empty.
			startActivity(new Intent(EditEventActivity.this, ViewImageActivity.class).putStringArrayListExtra("urls", imageList));
		}

		if (v == tvVideoCount) {
			showVideoListDialog(videoList);
		}

		if (v == tvComments) {
			try {
				// After the dialog reports a new comment, the callback increments the cached
				// intCommentCount and writes it back. This keeps the counter and jsonObject in
				// step without fetching again.
				new EventCommentDialog(EditEventActivity.this, jsonObject.getInt("intEventId") + "", new EventCommentDialog.IEventComment() {
					@Override
					public void onEventCommented() {
						try {
							int commentCount = jsonObject.getInt("intCommentCount") + 1;
							jsonObject.put("intCommentCount", commentCount);
							tvComments.setText(commentCount + "");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Reuses the offer-list dialog layout with its confirm button hidden. Because the dialog is
	 * not cancelable, btnCancel is the only way to close it.
	 */
	private void showVideoListDialog(ArrayList<String> videoArrayList) {
		final Dialog dialog = new Dialog(EditEventActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_avail_offer_list);

		TextView textHeader = (TextView) dialog.findViewById(R.id.headerText);
		textHeader.setText("Video List");
		Button yesButton = (Button) dialog.findViewById(R.id.btnYes);
		yesButton.setVisibility(View.GONE);

		RecyclerView recycleView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
		ImageButton btnCancel = (ImageButton) dialog.findViewById(R.id.btnCancel);
		VideoListAdapter videoListAdapter = new VideoListAdapter(videoArrayList, this);

		LinearLayoutManager layoutManager = new LinearLayoutManager(EditEventActivity.this);
		recycleView.setLayoutManager(layoutManager);
		recycleView.setItemAnimator(new DefaultItemAnimator());
		recycleView.setAdapter(videoListAdapter);

		dialog.setCancelable(false);
		dialog.show();

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Joins the selected invitees into comma-separated strings, checks the required fields and, if
	 * all are present, POSTs the update.
	 */
	private void callForUpdateEventWebService() {
		final String eventAddress = autoCompleteAddress.getText().toString().trim();
		final String eventDate = editTxtSetDate.getText().toString().trim();
		final String eventTime = editTxtSetTime.getText().toString().trim();
		final String eventTitle = ediTxtEventTitle.getText().toString().trim();

		try {
			String userIDs = "";
			String participantNames = "";
			String participantEmailIds = "";
			// Example: selected users with ids 5 and 9 and names A and B give userIDs "5, 9" and
			// participantNames "A, B". participantEmailIds is built from nvcrFirstName too, so it
			// matches participantNames. If one entry lacks a key, the values appended before the
			// failure stay and that entry's separator is skipped.
			if (gridAdapter.getSelectedUserList() != null && !gridAdapter.getSelectedUserList().isEmpty()) {
				for (int i = 0; i < gridAdapter.getSelectedUserList().size(); i++) {
					try {
						JSONObject jsonObject = gridAdapter.getSelectedUserList().get(i);
						userIDs += jsonObject.getString("intUserId");
						String participantName = jsonObject.getString("nvcrFirstName");
						participantNames += participantName;
						participantEmailIds += jsonObject.getString("nvcrFirstName");
						if (i != gridAdapter.getSelectedUserList().size() - 1) {
							userIDs += ", ";
							participantNames += ", ";
							participantEmailIds += ", ";
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// If any required value is missing, the matching errors are shown and nothing is sent.
			// Notes are not required.
			if (userIDs.trim().isEmpty() || eventAddress.isEmpty() || eventDate.isEmpty() || eventTime.isEmpty() || eventTitle.isEmpty()) {
				if (userIDs.trim().isEmpty()) {
					tvEmptyInvitee.setVisibility(View.VISIBLE);
				}

				if (eventAddress.isEmpty()) {
					autoCompleteAddress.setError("Please enter location");
				}
				if (eventDate.isEmpty()) {
					editTxtSetDate.setError("please enter event date");
				}
				if (eventTime.isEmpty()) {
					editTxtSetTime.setError("Please enter event time");
				}
				if (eventTitle.isEmpty()) {
					ediTxtEventTitle.setError("Please enter event title");
				}

			} else {

				JSONObject jsonRequestObj = new JSONObject();

				jsonRequestObj.put("authToken", Utils.getAuthToken(this));
				jsonRequestObj.put("intEventId", eventId);
				// intOfferId is a fixed "1" and intUserId comes from Utils.getEmployerId.
				jsonRequestObj.put("intOfferId", "1");
				jsonRequestObj.put("intUserId", Utils.getEmployerId(this));
				jsonRequestObj.put("vcrEventAddress", eventAddress);
				jsonRequestObj.put("vcrEventDate", eventDate);
				jsonRequestObj.put("vcrEventDesc", eventTitle);
				jsonRequestObj.put("vcrEventParticipants", userIDs);
				jsonRequestObj.put("vcrEventTime", eventTime);
				jsonRequestObj.put("vcrNotes", editTxtEventNotes.getText().toString());
				jsonRequestObj.put("vcrEventParticipantNames", participantNames);
				jsonRequestObj.put("vcrEventParticipantEmails", participantEmailIds);

				JsonObjectRequestHelper jsonObjReq = new JsonObjectRequestHelper(Request.Method.POST, WSConfig.UPDATE_EVENT, jsonRequestObj,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {

								// Success is judged by the raw response containing "Success", and
								// the activity closes only then. The error listener is empty, so a
								// network failure shows nothing.
								if (response.contains("Success")) {
									Toast.makeText(EditEventActivity.this, "Event updated successfully", Toast.LENGTH_SHORT).show();

									finish();

								} else {
									Toast.makeText(EditEventActivity.this, "Event not updated", Toast.LENGTH_SHORT).show();
								}

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError volleyError) {

							}
						});

				// Zero retries, so the POST is sent only once within
				// Constant.HTTP_CONNECTION_TIME_OUT.
				jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				GlobalClass.getInstance().addToRequestQueue(jsonObjReq, "create event");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Requests the event by eventId; the listener below fills every field, the invitee grid, the
	 * counters and the stored date parts.
	 */
	private void callWebServiceForEvent() {
		JSONObject jsonRequestObject = new JSONObject();
		try {
			jsonRequestObject.put("authToken", Utils.getAuthToken(EditEventActivity.this));
			jsonRequestObject.put("intEventId", eventId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Response.Listener<String> responseListener = new Response.Listener<String>() {

			@Override
			public void onResponse(String resonse) {
				Log.d("update event ", resonse);
				// A response of INVALID_TOKEN or an empty array leaves the form blank.
				if (resonse.equalsIgnoreCase("INVALID_TOKEN") || resonse.equalsIgnoreCase("[]")) {

				} else {
					try {
						JSONArray jsonArray = new JSONArray(resonse);
						// Only the first array element is used.
						jsonObject = jsonArray.getJSONObject(0);

						ediTxtEventTitle.setText(jsonObject.getString("vcrEventDesc"));
						editTxtSetDate.setText(jsonObject.getString("dtEventDate"));
						editTxtSetTime.setText(jsonObject.getString("vcrEventTime"));
						autoCompleteAddress.setText(jsonObject.getString("vcrEventAddress"));

						// Blank notes or the literal text "null" display as " --". In edit mode
						// that placeholder is sent back as vcrNotes unless the user changes it.
						if (jsonObject.getString("vcrNotes").trim().isEmpty() || jsonObject.getString("vcrNotes").equalsIgnoreCase("null")) {
							editTxtEventNotes.setText(" --");
						} else {
							editTxtEventNotes.setText(jsonObject.getString("vcrNotes"));
						}

						String invitees = jsonObject.getString("vcrInvitees");
						String inviteesIds = jsonObject.getString("vcrInviteesId");

						tvCreatedBy.setText(jsonObject.getString("nvcrEmailId"));
						// Names and ids come from two comma lists paired by position. addAll
						// appends, so a repeated response would duplicate the invitees.
						nameList.addAll(createJsonObjList(invitees.split(","), inviteesIds.split(",")));
						// One name gives one column and two give two; any other count, including
						// zero, gives three.
						if (nameList.size() == 1) {
							expandableHeightGridView.setNumColumns(1);
						} else if (nameList.size() == 2) {
							expandableHeightGridView.setNumColumns(2);
						} else {
							expandableHeightGridView.setNumColumns(3);
						}
						gridAdapter.notifyDataSetChanged();

						// Blank media hides both counters; otherwise the one string is split into
						// video and image lists by filename substring.
						if(!jsonObject.getString("vcrPicVideoURLs").trim().isEmpty()){
							videoList = getUrlForVideo(jsonObject.getString("vcrPicVideoURLs"));
							imageList = getUrlForImage(jsonObject.getString("vcrPicVideoURLs"));

							// The counters appear only in read-only mode and only when their list
							// is non-empty.
							if (!videoList.isEmpty() && !isForEdit) {
								tvVideoCount.setText(videoList.size() + "");
								tvVideoCount.setVisibility(View.VISIBLE);
							}

							if (!imageList.isEmpty() && !isForEdit) {
								tvPhotoCount.setText(imageList.size() + "");
								tvPhotoCount.setVisibility(View.VISIBLE);
							}
						}else{
							tvPhotoCount.setVisibility(View.GONE);
							tvVideoCount.setVisibility(View.GONE);
						}

						if (!isForEdit) {
							tvComments.setText(jsonObject.getInt("intCommentCount") + "");
							tvComments.setVisibility(View.VISIBLE);
						} else {
							tvComments.setVisibility(View.GONE);
						}
						// Seeds the date parts from the event so a time picked without changing
						// the date is checked against the event's day. If parsing fails, the
						// current date is used.
						Calendar calendar = getCalenderObj(jsonObject.getString("dtEventDate"));
						day = calendar.get(Calendar.DAY_OF_MONTH);
						month = calendar.get(Calendar.MONTH);
						year1 = calendar.get(Calendar.YEAR);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				VolleyLog.d("CreateEvent", "Error: " + volleyError.getMessage());
			}
		};
		callWebService(WSConfig.GET_ONE_EVENT, responseListener, errorListener, jsonRequestObject, tag_json_obj);
	}

	/**
	 * Pairs names and ids by index, looping over the names. If the id list is shorter, arrayIds[i]
	 * throws and that entry is skipped. For example, "A, B" with "1" yields only A/1. split keeps
	 * the spaces, so a later name would be " B".
	 */
	private ArrayList<JSONObject> createJsonObjList(String[] arrayNames, String[] arrayIds) {
		ArrayList<JSONObject> jsonObjList = new ArrayList<>();
		for (int i = 0; i < arrayNames.length; i++) {
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("nvcrFirstName", arrayNames[i]);
				jsonObj.put("intUserId", arrayIds[i]);
				jsonObjList.add(jsonObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonObjList;
	}

	/**
	 * Invitee search dialog. It reads and updates the activity's nameList, gridAdapter and grid
	 * directly, and appends the chosen users when OK is tapped.
	 */
	public class SearchUserDialog extends Dialog implements View.OnClickListener {

		private RecyclerView recycleView;
		private TextView textHeader;
		private Button yesButton;
		private ImageView btnCancel;
		private Context context;
		private EditText edittextSearchUser;
		private SearcheduserListAdapter searcheduserListAdapter;
		private ProgressBar progressBar;
		private CheckBox checkBoxSelectAll;

		public SearchUserDialog(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_search_user_list);
			// Full width, with height fitting the content.
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			btnCancel = (ImageView) findViewById(R.id.btnCancel);

			recycleView = (RecyclerView) findViewById(R.id.recyclerView);
			textHeader = (TextView) findViewById(R.id.headerText);
			textHeader.setText("Select Invitees");
			yesButton = (Button) findViewById(R.id.btnYes);
			yesButton.setText("OK");
			yesButton.setOnClickListener(this);
			btnCancel.setOnClickListener(this);
			edittextSearchUser = (EditText) findViewById(R.id.editxt_Search_user);
			edittextSearchUser.setVisibility(View.VISIBLE);
			progressBar = (ProgressBar) findViewById(R.id.progressBar);
			addTextChangeListener(edittextSearchUser);
			checkBoxSelectAll = (CheckBox) findViewById(R.id.checkBoxSelectAll);
			// Select-all is hidden in this dialog.
			checkBoxSelectAll.setVisibility(View.GONE);
		}

		private void addTextChangeListener(EditText edittextSearchUser) {
			edittextSearchUser.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Every change that leaves two or more characters sends its own request. Each
					// response rebuilds the list, so whichever response arrives last is the one
					// shown.
					if (s.length() >= 2) {
						// A search is sent only when Utils.isInternetPresent returns true.
						if (Utils.isInternetPresent(context, getString(R.string.msgInternetConnectionNotFound))) {
							progressBar.setIndeterminate(true);
							progressBar.setVisibility(View.VISIBLE);
							// The list stays hidden behind the spinner until onResponse reverses
							// this.
							recycleView.setVisibility(View.INVISIBLE);
							callSearchUserWebService(s.toString().trim());
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		}

		@Override
		public void onClick(View v) {
			// The adapter is null until a search response has been shown, hence the toast.
			// Otherwise its user list is appended even if empty, and a user already in nameList is
			// added again unless getSortedJsonArray filtered it out.
			if (v == yesButton) {
				if (searcheduserListAdapter != null) {
					nameList.addAll(searcheduserListAdapter.getUserJsonList());

					if (nameList.size() == 1) {
						expandableHeightGridView.setNumColumns(1);
					} else if (nameList.size() == 2) {
						expandableHeightGridView.setNumColumns(2);
					} else {
						expandableHeightGridView.setNumColumns(3);
					}
					gridAdapter.notifyDataSetChanged();

					dismiss();

					// Runs after dismiss; hides the soft keyboard if some view still has focus.
					View view = getCurrentFocus();
					if (view != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}

				} else {
					Toast.makeText(context, "No invitee/s selected", Toast.LENGTH_SHORT).show();
				}
			}
			if (v == btnCancel) {
				dismiss();
			}
		}

		/**
		 * Each search response replaces the adapter with a fresh one built from that array.
		 */
		private void setRecyclerView(JSONArray resposne) {

			try {
				searcheduserListAdapter = new SearcheduserListAdapter(resposne);
				LinearLayoutManager layoutManager = new LinearLayoutManager(context);
				recycleView.setLayoutManager(layoutManager);
				recycleView.setItemAnimator(new DefaultItemAnimator());
				recycleView.setAdapter(searcheduserListAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void callSearchUserWebService(String searchText) {

			// Search body: token, corporate id from Utils.getEmployerId and the trimmed query.
			JSONObject jsonObject = new JSONObject();
			try {

				jsonObject.put("authToken", Utils.getAuthToken(context));

				jsonObject.put("intCorporateId", Utils.getEmployerId(context));

				jsonObject.put("searchText", searchText);

				// Only prints a fixed string; the request itself goes to
				// WSConfig.GET_ACTIVE_USERS.
				System.out.println("web service URL http://ws.events.example/Service.svc/json/GetGenericSearchResult");

			} catch (Exception e1) {
				Log.d("filter settings", e1.getLocalizedMessage());
			}

			Response.Listener<String> resposneListener = new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {

					Log.d("CreateEvent", response.toString());
					checkBoxSelectAll.setVisibility(View.GONE);
					try {
						progressBar.setVisibility(View.GONE);
						recycleView.setVisibility(View.VISIBLE);

						// Results pass through getSortedJsonArray before display; a parse failure
						// leaves the spinner hidden and the list unchanged.
						setRecyclerView(getSortedJsonArray(new JSONArray(response)));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					VolleyLog.d("CreateEvent", "Error: " + volleyError.getMessage());
				}
			};

			callWebService(WSConfig.GET_ACTIVE_USERS, resposneListener, errorListener, jsonObject, tag_json_obj);
		}
	}

	/**
	 * POSTs through JsonObjectRequestHelper on the shared queue. Unlike the update, no retry
	 * policy is set here, so the fetch and search use whatever the request already has.
	 */
	private void callWebService(String url, Response.Listener reponseListener, Response.ErrorListener errorListener, JSONObject jsonObj, String tag) {
		JsonObjectRequestHelper jsonObjReq = new JsonObjectRequestHelper(Request.Method.POST, url, jsonObj, reponseListener, errorListener);
		GlobalClass.getInstance().addToRequestQueue(jsonObjReq, tag);
	}

	// Drops users that are already selected; on a parse error returns what was collected so far
	private JSONArray getSortedJsonArray(JSONArray response) {
		// With no selected users the response object itself is returned. Otherwise a result is
		// kept only if its nvcrEmailId differs, by exact case-sensitive match, from every selected
		// user's nvcrFirstName. For example, results u1 and u2 against a selection holding u1 give
		// [u2].
		JSONArray jsonResponse = new JSONArray();
		try {
			ArrayList<JSONObject> arrayListJson = gridAdapter.getSelectedUserList();
			if (arrayListJson == null || arrayListJson.isEmpty()) {
				return response;
			}

			for (int i = 0; i < response.length(); i++) {
				JSONObject jsonObj = response.getJSONObject(i);

				String emailId = jsonObj.getString("nvcrEmailId");

				boolean isMatched = false;
				for (int j = 0; j < arrayListJson.size(); j++) {
					if (emailId.equals(arrayListJson.get(j).getString("nvcrFirstName"))) {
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

	/**
	 * Opens on today rather than the stored event date. A choice stores the date parts and writes
	 * day-month-year using Utils.getMonth on the one-based month. It also blanks the time so a new
	 * time must be picked and checked against the new date.
	 */
	@SuppressWarnings("deprecation")
	private void showDatePickDialog() {
		// Initialize datePickerDialog
		Calendar c = Calendar.getInstance();

		DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				day = dayOfMonth;
				month = monthOfYear;
				year1 = year;
				editTxtSetDate.setText(dayOfMonth + "-" + Utils.getMonth(monthOfYear + 1) + "-" + year);
				editTxtSetTime.setText(" ");
			}

		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// Days before today cannot be chosen.
		datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
		datePickerDialog.show();
	}

	/**
	 * 12-hour picker starting at the current time; accepted times are written as h:mm am/pm.
	 */
	private void showTimePickerDialog() {
		Calendar c = Calendar.getInstance();
		TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			String ampm = "";
			String minutes;

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Rejected times leave the field unchanged. Examples: 13:05 becomes 1:05 pm, 0:30
				// becomes 12:30 am, and 12:00 becomes hour 0, then 12:00 pm.
				if (isValidTime(hourOfDay, minute)) {
					if (hourOfDay >= 12) {
						hourOfDay -= 12;
						ampm = "pm";
					} else {
						ampm = "am";
					}
					if (hourOfDay == 0) {
						hourOfDay = 12;
					}

					if (minute < 10) {
						minutes = "0" + minute;
					} else {
						minutes = minute + "";
					}
					editTxtSetTime.setText(hourOfDay + ":" + minutes + " " + ampm);
				} else {
					Toast.makeText(EditEventActivity.this, "Please select future time", Toast.LENGTH_SHORT).show();
				}
			}
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);

		timePickerDialog.show();
	}

	/**
	 * Combines the stored date parts with the picked hour and minute and requires the result to be
	 * strictly after now. set leaves c1's seconds and milliseconds at the current values. With all
	 * parts still 0 the calendar lands far in the past, so every time is rejected.
	 */
	private boolean isValidTime(int hourOfDay, int minute) {
		Calendar c = Calendar.getInstance();

		Calendar c1 = Calendar.getInstance();
		c1.set(year1, month, day, hourOfDay, minute);

		Log.d("current time", "" + c.getTimeInMillis());
		Log.d("selected time", "" + c1.getTimeInMillis());
		return c.getTimeInMillis() < c1.getTimeInMillis() ? true : false;
	}

	/**
	 * Keeps comma-separated entries containing jpeg, jpg or png anywhere, case-sensitively.
	 * "a.jpg,b.mp4,c.png" gives [a.jpg, c.png], while "d.PNG" is dropped. One entry can land in
	 * both lists if it contains both kinds of substring.
	 */
	private ArrayList<String> getUrlForImage(String url) {
		ArrayList<String> urlArrayList = new ArrayList<>();
		if (url.contains(",")) {
			String[] urlArray = url.split(",");

			for (int i = 0; i < urlArray.length; i++) {
				if (urlArray[i].contains("jpeg") || urlArray[i].contains("jpg") || urlArray[i].contains("png")) {
					urlArrayList.add(urlArray[i]);
				}
			}
		} else {
			if (url.contains("jpeg") || url.contains("jpg") || url.contains("png")) {
				urlArrayList.add(url);
			}
		}

		return urlArrayList;
	}

	/**
	 * Same splitting as getUrlForImage but matches mp4, 3gp, uppercase MOV or wma;
	 * "a.jpg,b.mp4,c.png" gives [b.mp4].
	 */
	private ArrayList<String> getUrlForVideo(String url) {
		ArrayList<String> urlArrayList = new ArrayList<>();

		if (url.contains(",")) {
			String[] urlArray = url.split(",");

			for (int i = 0; i < urlArray.length; i++) {
				if (urlArray[i].contains("mp4") || urlArray[i].contains("3gp") || urlArray[i].contains("MOV") || urlArray[i].contains("wma")) {
					urlArrayList.add(urlArray[i]);
				}
			}
		} else {
			if (url.contains("mp4") || url.contains("3gp") || url.contains("MOV") || url.contains("wma")) {
				urlArrayList.add(url);
			}
		}

		return urlArrayList;
	}

	/**
	 * Trims the text and turns spaces into hyphens, so "dd MMM yyyy" text parses as dd-MMM-yyyy
	 * with month names in the default locale. On a parse failure the calendar keeps the current
	 * date and time.
	 */
	private Calendar getCalenderObj(String date) {
		Calendar calendar = Calendar.getInstance();
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
			Date dateObj = dateFormat.parse(date.trim().replace(" ", "-"));
			calendar.setTime(dateObj);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar;
	}
}
