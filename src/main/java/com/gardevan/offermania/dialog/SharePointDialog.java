/*
 * Shows a dialog that lets the signed-in employee send part of a point balance to another
 * employee. Once the user has typed three or more characters in the employee field, a POST search
 * request fills the suggestion list, and picking a suggestion stores that employee's id in
 * selEmpId. The share button checks the amount against the balance shown and requires a picked
 * employee before SharePointsToService posts the share. The shared responseListener and
 * errorListener then close the progress dialog and report the outcome. Every request goes through
 * the queue held by GlobalClass.
 */
package com.gardevan.offermania.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.gardevan.offermania.R;
import com.gardevan.offermania.adapter.AutoCompleteSearchEmpAdapter;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.helper.JsonArrayRequestHelper;
import com.gardevan.offermania.helper.JsonObjectRequestHelper;
import com.gardevan.offermania.interfaces.SharePointOfferMongerInterface;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;
import com.gardevan.offermania.widgets.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
/**
 * Built with the balance as text. The views and listeners are wired in onCreate, so nothing here
 * touches them before the dialog is shown.
 */
public class SharePointDialog extends Dialog {
	private Context mContext;
	ImageButton btnCancel;
	Button btnSharePoints;
	String balancePoint;
	EditText etBalancePoints,etSharePoints;
	/**
	 * Holds the suggestions from the latest search. onItemClick indexes this list by dropdown
	 * position, so it has to be the same list the current adapter was built from.
	 */
	ArrayList<UserSearch> userSearches;
	/**
	 * Holds the id of the employee picked from the suggestions. Null means there has been no pick
	 * since the last edit, and that blocks sharing.
	 */
	Integer selEmpId;
	private AutoCompleteTextView edtEmployee;
	/**
	 * Invoked when the user confirms the success alert. It is never assigned in this class, so the
	 * creator sets it before a share can finish.
	 */
	public SharePointOfferMongerInterface callback;
	String tag_json_obj = "json_obj_req";
	 //Alert dialog manager
    private AlertDialogManager mAlertDialogManager;
    //Progress Dialog
    private CustomProgressDialog mCustomProgressDialog;
	


	/**
	 * pointBalance is shown as-is in the balance field and is later parsed as a float for the
	 * comparison on share.
	 */
	public SharePointDialog(Context context, String pointBalance) {
		super(context);
		mContext = context;
		balancePoint=pointBalance;
		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_share_point);
		// Called after setContentView so the dialog spans the screen width and sizes its height to
		// its content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		mAlertDialogManager=new AlertDialogManager();
		bindViews();
	}
	
	   /**
	    * Used only by the share request. It closes both the progress dialog and this dialog, so
	    * after a failed share the user has to reopen the dialog.
	    */
	   Response.ErrorListener errorListener = new Response.ErrorListener() {
	    	@Override
	    	public void onErrorResponse(VolleyError error) {
	    		mCustomProgressDialog.dismiss();
	    		dismiss();
				Toast.makeText(mContext,"Something went wrong..!!", Toast.LENGTH_SHORT).show();
	    	}
		};
	    Response.Listener<String> responseListener=new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("share points Response",response.toString());
				// The first and last characters of the body are cut off, so a reply of "Success"
				// with its quotes compares as Success, ignoring case. Any other text is shown
				// unchanged in an alert.
				if (!response.substring(1, response.length()-1).isEmpty() && response.substring(1, response.length()-1).equalsIgnoreCase("Success")) {
					mCustomProgressDialog.dismiss();
			        dismiss();
					 new AlertDialog.Builder(mContext)
				        .setMessage("Points shared successfully")
				        .setCancelable(true)
				        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int id) {
				            	// The caller is notified only after a confirmed success, and by
				            	// then the share dialog is already dismissed.
				            	callback.sharePointOfferMongerInterfaceMethod();
				            	dialog.dismiss();
				           }
				        })
				        .show();
				}else{ 
					// On a failure message the share dialog stays open, so the user can correct
					// the amount or the recipient.
					mCustomProgressDialog.dismiss();
					 new AlertDialog.Builder(mContext)
				        .setMessage(response.substring(1, response.length()-1))
				        .setCancelable(true)
				        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int id) {
				            	dialog.dismiss();
				           }
				        })
				        .show();
				}
			}
          };
	private void bindViews() {
		etBalancePoints =(EditText) findViewById(R.id.edt_balance);
		edtEmployee = (AutoCompleteTextView) findViewById(R.id.edtEmployeeName);
		etSharePoints = (EditText) findViewById(R.id.edt_push_points);
		btnSharePoints = (Button) findViewById(R.id.share_points_button);
		btnCancel = (ImageButton) findViewById(R.id.btnCancel);
		
		etBalancePoints.setText(balancePoint);
		// The dropdown appears from three characters, which matches the length check before a
		// search is sent.
		edtEmployee.setThreshold(3);
		userSearches=new ArrayList<UserSearch>();
		edtEmployee.setAdapter(new AutoCompleteSearchEmpAdapter(getContext(),
				android.R.layout.simple_dropdown_item_1line, userSearches));
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
		
		//setup autocompeletetextview for employee auto suggestion
     			edtEmployee.addTextChangedListener(new TextWatcher() {
     				@Override
     				public void beforeTextChanged(CharSequence s, int start,
     						int count, int after) {
     				}

     				@Override
     				public void onTextChanged(CharSequence s, int start,
     						int before, int count) {
     					selEmpId = null; // a pick sets it again right after its text goes in
     					if (edtEmployee.getText().toString().trim().isEmpty()) {
     						edtEmployee.setError("Please enter location");
     					} 
     					else {
     						//call webservice for auto suggestions
     							if ((edtEmployee.getText().toString()).length()>=3) {
     									// Each qualifying keystroke sends a new search, and
     									// whichever reply is handled last decides the suggestions
     									// shown.
     									callSearchUserWebService (edtEmployee.getText().toString());
     							}
     						}
     					}
     				@Override
     				public void afterTextChanged(Editable s) {

     				}
     			});
     			
     			edtEmployee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
     				@Override
     				public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
     					selEmpId=userSearches.get(position).getEmpId();
     				}
     			});
	btnSharePoints.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When Utils.isValidPoints returns true, the click stops here and no request is
				// sent.
				if (Utils.isValidPoints(etSharePoints)) {
					return;
				}
				// Both fields are compared as floats. For example, sharing 150 against a balance
				// of 100 shows the toast and sends nothing.
				if (Float.parseFloat(etSharePoints.getText().toString())>Float.parseFloat(etBalancePoints.getText().toString())) {
					Toast.makeText(mContext, "You don't have enough balance points", Toast.LENGTH_SHORT).show();
				}else if (selEmpId == null) {
					edtEmployee.setError("Please select an employee");
				}else{
					// Without a network connection the click does nothing further.
					if (Utils.isNetworkAvailable(mContext)) {
						
						SharePointsToService();
					}
					
				}
				
			}
		});
	}
	 /**
	  * The body carries the user's id, a false IsWebSearch flag and the typed text. A failure is
	  * only logged, so the previous suggestions stay in place.
	  */
	 private void callSearchUserWebService(String search) {
			JSONObject jsonObject=new JSONObject();
			try {
				jsonObject.put("FromEmployeeID", Utils.GetUserIdFromInsight(getContext()));
				jsonObject.put("IsWebSearch", false);
				jsonObject.put("Search", search);
				System.out.println("web service URL "+WSConfig.GET_EMP_SEARCH);
			}catch (Exception e) {
				Log.d("filter settings",e.getLocalizedMessage());
			}
			 
				Response.Listener<JSONArray> resposneListener = new Response.Listener<JSONArray>() {

			        @Override
			        public void onResponse(JSONArray response) {
			            Log.d("CreateEvent", response.toString());
			            try {
			            	getSortedJsonArray(response);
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
			    
			    //we call the web service through the singleton class
			    callWebService(WSConfig.GET_EMP_SEARCH, resposneListener, errorListener, jsonObject, tag_json_obj);
		}
	 /**
	  * Rebuilds userSearches from each entry's EmployeeID and FormattedName, with code set to 0
	  * and name to empty, then installs a fresh adapter over the new list. A malformed entry stops
	  * the loop, and the entries read before it are still installed.
	  */
	 private JSONArray getSortedJsonArray(JSONArray response) {
			JSONArray jsonResponse = new JSONArray();
			userSearches=new ArrayList<UserSearch>();
			try{
				ArrayList<JSONArray> list = new ArrayList<JSONArray>();
				for (int i = 0; i < response.length(); i++) {
					
							JSONObject jsonObj = response.getJSONObject(i);
							UserSearch userSearch=new UserSearch();
							userSearch.setEmpId(jsonObj.getInt("EmployeeID"));
							userSearch.setFormattedName(jsonObj.getString("FormattedName"));
							userSearch.setEmpCode(0);
							userSearch.setEmpName("");
							userSearches.add(userSearch);
				}
				
				edtEmployee.setAdapter(new AutoCompleteSearchEmpAdapter(getContext(),
						android.R.layout.simple_dropdown_item_1line, userSearches));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonResponse;
		}
	 /**
	  * Posts jsonObj, expects a JSON array back, and queues the request under the given tag in the
	  * shared queue.
	  */
	 private void callWebService(String link, Response.Listener reponseListener,Response.ErrorListener errorListener, 
				JSONObject jsonObj, String tag) {
	    	
	    	JsonArrayRequestHelper jsonObjReq = new JsonArrayRequestHelper(Method.POST,
		            link, jsonObj,
		            reponseListener, errorListener) {
		 
		        /**
		         * Passing some request headers
		         * */
		        @Override
		        public Map<String, String> getHeaders() throws AuthFailureError {
		            HashMap<String, String> headers = new HashMap<String, String>();
		            headers.put("Content-Type", "application/json; charset=utf-8");
		            return headers;
		        }
		 
		    };
		    
		    // Adding request to request queue
			GlobalClass.getInstance().addToRequestQueue(jsonObjReq,tag);
	    	
		} 
	 /**
	  * Represents one suggestion row. Only empId and formattedName carry server data; empCode and
	  * empName get fixed placeholder values.
	  */
	 public class UserSearch{
			private Integer empId;
			private String formattedName;
			private Integer empCode;
			private String empName;
			public Integer getEmpId() {
				return empId;
			}
			public void setEmpId(Integer empId) {
				this.empId = empId;
			}
			public String getFormattedName() {
				return formattedName;
			}
			public void setFormattedName(String formattedName) {
				this.formattedName = formattedName;
			}
			public Integer getEmpCode() {
				return empCode;
			}
			public void setEmpCode(Integer empCode) {
				this.empCode = empCode;
			}
			public String getEmpName() {
				return empName;
			}
			public void setEmpName(String empName) {
				this.empName = empName;
			}
		}
	 /**
	  * Runs after the share button's checks pass. It relies on selEmpId being set and on the
	  * amount parsing as an integer.
	  */
	 public void SharePointsToService() {
	    	String tag_json_obj = "json_obj_req";
	    	// Creates a new progress dialog on each call, and both share listeners dismiss this
	    	// instance.
	    	mCustomProgressDialog = new CustomProgressDialog(mContext);
	    	mCustomProgressDialog.show();
	    	JSONObject jsonRequestObj = new JSONObject();
	        try {
	        	jsonRequestObj.put("AuthToken",Utils.getAuthToken(mContext));
	        	// ShareToEmployee is the picked id, and ShareFromEmployee is the stored user id
	        	// parsed as an integer.
	        	jsonRequestObj.put("ShareToEmployee",selEmpId);
	        	jsonRequestObj.put("ShareFromEmployee", Integer.parseInt(Utils.GetUserIdFromInsight(getContext())));
				jsonRequestObj.put("Share_Points",Integer.parseInt(etSharePoints.getText().toString()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	
	    JsonObjectRequestHelper jsonObjectRequestHelper = new JsonObjectRequestHelper(Method.POST,	
	    		WSConfig.SHARE_POINT_EMP, jsonRequestObj, responseListener, errorListener) {
	    		@Override
	    		public Map<String, String> getHeaders() throws AuthFailureError {
	    		HashMap<String, String> headers = new HashMap<String, String>();
	    		headers.put("Content-Type", "application/json; charset=utf-8");
	    		return headers;
	    		}
		};

	     // Adding request to request queue
	    	jsonObjectRequestHelper.setRetryPolicy(new DefaultRetryPolicy(
	    			Constant.HTTP_CONNECTION_TIME_OUT,
	    			0,
	    			DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));// 20 second timeout, no retries
	    	// Because retries are set to zero, the queue does not send a timed-out share again.
	    	GlobalClass.getInstance().addToRequestQueue(jsonObjectRequestHelper,tag_json_obj);
	 	}

	 
}
