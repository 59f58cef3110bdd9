/*
 * Lists completed events page by page in a RecyclerView and lets the user pick an event to upload
 * photos or videos for. Paging keeps a window of ten, startPoint to endPoint, that is sent in a
 * POST body. The shared responseListener appends each page to jsonObjectArrayList, which the
 * adapter renders, and moves the window on only after a full page. While a next page loads, a null
 * element in the list stands for a loading row, and both listeners remove it. The upload button
 * runs a separate GET for events and passes them to UploadImageActivity.
 */
package com.gardevan.offermania.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.EventCreationActivity;
import com.gardevan.offermania.activity.UploadImageActivity;
import com.gardevan.offermania.adapter.PartyDeskAdapter;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.helper.JsonObjectRequestHelper;
import com.gardevan.offermania.interfaces.OnFragmentSelected;
import com.gardevan.offermania.model.AddressRowModel;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
/**
 * A simple {@link Fragment} subclass.
 */
public class PartyDeskFragment extends Fragment implements OnFragmentSelected {

    /**
     * Used as the log tag and as the queue tag of the GET for the upload event list.
     */
    private static final String TAG = PartyDeskFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private PartyDeskAdapter adapter;
    /**
     * The adapter holds this same list, so replacing it also needs a new adapter, which
     * setAdapterForRecyclerViewForAdapter does.
     */
    private ArrayList<JSONObject> jsonObjectArrayList;
    private Button BtnUpload;
    /**
     * startPoint and endPoint are 1 and 10 for the first page; each full page adds 10 to both, so
     * the second request asks for 11 to 20.
     */
    int startPoint;
    int endPoint;
    private AlertDialogManager mAlertDialogManager;

    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_set_to_happen, container, false);
        bindView(view);

        mAlertDialogManager = new AlertDialogManager();

        // The static flag is cleared here, so onCreateView fetches the first page only while
        // EventCreationActivity has the flag set.
        if (EventCreationActivity.isFirstTimeLoaded) {
            EventCreationActivity.isFirstTimeLoaded = false;
            startPoint = 1;
            endPoint = 10;
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
            callPartyDeskWebService();
        }
        return view;
    }

    /**
     * Drops all loaded rows and requests page one again.
     */
    public void refreshData()
    {
        startPoint = 1;
        endPoint = 10;
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
        // A new list and adapter must be in place before the request, or the first page would be
        // appended to the old rows.
        setAdapterForRecyclerViewForAdapter();
        callPartyDeskWebService();
    }

    private void bindView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The adapter is set here, so it exists even when onCreateView skips the first load.
        setAdapterForRecyclerViewForAdapter();

        BtnUpload = (Button) view.findViewById(R.id.btnSubmit);
        BtnUpload.setVisibility(View.VISIBLE);
        BtnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callGetEventList();
            }
        });
    }

    /**
     * Builds a map with the keys "title" and "intent" and appends it to the given list.
     */
    protected void addItem(List<Map<String, Object>> data, String name, Intent intent) {
        Map<String, Object> temp = new HashMap<String, Object>();
        temp.put("title", name);
        temp.put("intent", intent);
        data.add(temp);
    }

    private void setAdapterForRecyclerViewForAdapter() {
        jsonObjectArrayList = new ArrayList<>();
        adapter = new PartyDeskAdapter(recyclerView, jsonObjectArrayList,getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Called by the adapter when more rows are wanted; it requests the next window with the
        // current startPoint and endPoint.
        adapter.setOnloadMoreListener(new PartyDeskAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The null element is the loading row. With 10 rows loaded it sits at index 10,
                // and item 10 is reported as inserted.
                jsonObjectArrayList.add(null);
                adapter.notifyItemInserted(jsonObjectArrayList.size() - 1);
                callPartyDeskWebService();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private static final String TAG_POST = "party_desk";

    /**
     * One listener shared by the first load, refreshData and load more, so it relies on startPoint
     * to tell a first page from a later one.
     */
    Response.Listener<String> responseListener =
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("party_desk_fragment", response);
                    progressBar.setVisibility(View.GONE);
                    progressBar.setIndeterminate(false);
                    // An empty body or "[]" ends paging: startPoint 1 means there were no events
                    // at all, anything higher means the last page was already shown, and the
                    // window is not moved.
                    if (response.isEmpty() || response == null || response.equals("[]")) {
                        if (startPoint == 1) {
                            Toast.makeText(getActivity(), "No events available", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "No more events available", Toast.LENGTH_SHORT).show();
                        }
                    } else if (response.equals("\"INVALID_TOKEN\"")) {
                        // Shows the session dialog for the expired token; the rows and the window
                        // are left as they were.
                        mAlertDialogManager.showAlertDialogSession(getActivity(), getString(R.string.app_name), getString(R.string.invalid_token_message), true);
                    } else {
                        try {

                            JSONArray responseArray = new JSONArray(response);

                            for (int i = 0; i < responseArray.length(); i++) {
                                jsonObjectArrayList.add(responseArray.getJSONObject(i));
                            }
                            adapter.notifyDataSetChanged();
                            // Only a page of at least 10 rows turns loading back on and moves the
                            // window. After a full first page the range becomes 11 to 20, and a
                            // page of 7 rows leaves it where it is.
                            if (responseArray.length() >= 10) {
                                adapter.setLoad();
                                startPoint = startPoint + 10;
                                endPoint = endPoint + 10;
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (jsonObjectArrayList.contains(null)) {
                        // remove(Object) takes out the first null, which is the loading row added
                        // by onLoadMore.
                        jsonObjectArrayList.remove(null);
                        adapter.notifyItemRemoved(jsonObjectArrayList.size() - 1);
                    }
                }
            };

    /**
     * Hides the progress bar on every failure; a failed first page leaves the list empty and shows
     * no message.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            progressBar.setVisibility(View.GONE);
            progressBar.setIndeterminate(false);
            // A failed next page: its loading row goes and the next scroll asks for the page again
            if (jsonObjectArrayList.contains(null)) {
                jsonObjectArrayList.remove(null);
                // After the removal, size() equals the index the loading row had when it was last.
                adapter.notifyItemRemoved(jsonObjectArrayList.size());
                adapter.setLoad();
            }
        }
    };

    /**
     * Sends the token, the employer id and the current window as strings, with both sort fields
     * fixed at "1".
     */
    private void callPartyDeskWebService() {
        JSONObject jsonRequestObj = new JSONObject();
        try {
            jsonRequestObj.put("authToken", Utils.getAuthToken(getActivity()));
            jsonRequestObj.put("requestSource", "Android");
            jsonRequestObj.put("endRange", endPoint + "");
            jsonRequestObj.put("startRange", startPoint + "");
            jsonRequestObj.put("intSortField", "1");
            jsonRequestObj.put("intSortOrder", "1");
            jsonRequestObj.put("intCorporateId", Utils.getEmployerId(getActivity()));
            Log.d("party desk request", jsonRequestObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request posts jsonRequestObj to GET_COMPLETED_EVENTS and hands the reply to the
        // shared field listeners.
        JsonObjectRequestHelper jsonObjectRequest =
                new JsonObjectRequestHelper(Request.Method.POST,
                        WSConfig.GET_COMPLETED_EVENTS, jsonRequestObj, responseListener, errorListener);

        // Adding request to request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Zero retries in the policy above mean a timeout goes straight to errorListener.
        GlobalClass.getInstance().addToRequestQueue(jsonObjectRequest, TAG_POST);
    }

    @Override
    public void onSelected() {

    }

    /**
     * Hands the refresh to the adapter.
     */
    public void refreshVideoList()
    {
        adapter.refreshVideoList();
    }

    /**
     * Fetches the events the user can upload media for, then opens the upload screen with them.
     */
    private void callGetEventList() {
        // displaying progress bar

        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);

        StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
                WSConfig.GET_EVENTS_LISTS + "/" + Utils.getAuthToken(getActivity()) + "/" + Utils.getEmployerId(getActivity()), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                progressBar.setVisibility(View.GONE);
                // Unlike the paging listener, an expired token here is only logged and no dialog
                // is shown.
                if (response.equals("\"INVALID_TOKEN\"")) {
                    Log.d(TAG, "INVALID_TOKEN");
                } else if (response.equalsIgnoreCase("[]")) {
                    Toast.makeText(getActivity(), "No events are available to upload photos/videos for", Toast.LENGTH_LONG).show();
                } else {
                    JSONArray json;
                    JSONObject jsonObject;
                    try {
                        ArrayList<AddressRowModel> addressRowModels = new ArrayList<>();
                        json = new JSONArray(response);
                        for (int i = 0; i < json.length(); i++) {
                            try {
                                jsonObject = json.getJSONObject(i);
                                String createrName = jsonObject.getString("createrName");
                                // An empty creator name is replaced by the creator's email, so
                                // each row shows some creator.
                                if(createrName.isEmpty()){
                                    createrName = jsonObject.getString("createrEmail");
                                }
                                // The numeric event id is read with getInt and turned into a
                                // string for the row model.
                                AddressRowModel addressRowModel = new AddressRowModel(jsonObject.getInt("intEventId") + "", createrName,
                                        jsonObject.getString("eventDesc"), jsonObject.getString("eventDate"));
                                addressRowModels.add(addressRowModel);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The screen starts even if every element failed to parse, in which case
                        // the list passed is empty.
                        Intent intent = new Intent(getActivity(), UploadImageActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("addressModel", addressRowModels);
                        intent.putExtras(bundle);
                        // Started for a result with request code 2.
                        startActivityForResult(intent, 2);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure only hides the progress bar and logs; the user sees no message.
                progressBar.setVisibility(View.GONE);
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        GlobalClass.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * Hands the video list dialog to the adapter.
     */
    public void showVideoDownloadDialog() {
        adapter.showVideoListDialog();
    }
}
