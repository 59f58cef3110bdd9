/*
 * Shows upcoming events in a RecyclerView, loading them ten at a time from a POST endpoint.
 * onSelected resets the range to 1–10, gives the adapter an empty list and requests the first
 * page; after that, the adapter's load-more callback appends a null loading row and asks for the
 * next range. Each reply removes that row and appends the event objects, and only a full page of
 * ten calls setLoad and moves the range on. startPoint and endPoint are the state shared between
 * the request builder and the reply listener.
 */
package com.gardevan.offermania.fragment;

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
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gardevan.offermania.R;
import com.gardevan.offermania.adapter.SetToHappenAdapter;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.helper.JsonObjectRequestHelper;
import com.gardevan.offermania.interfaces.OnFragmentSelected;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
public class SetToHappenFragment extends Fragment implements OnFragmentSelected {

    /**
     * Item range sent to the server; both stay 0 until onSelected sets them to 1 and 10.
     */
    int startPoint, endPoint;
    /**
     * RecyclerView objects
     */
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Backs the adapter; a null entry stands for the loading row shown while a page is requested.
     */
    private ArrayList<JSONObject> jsonObjectArrayList;
    private SetToHappenAdapter adapter;
    private AlertDialogManager mAlertDialogManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_to_happen, container, false);
        bindView(view);
        mAlertDialogManager = new AlertDialogManager();
        return view;
    }

    @Override
    public void onResume() {
        // Each time the screen returns, the adapter is asked to dismiss its dialog.
        super.onResume();
        if (adapter != null) {
            adapter.dissmissDialog();
        }
    }

    private void bindView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        setAdapterForRecyclerViewForAdapter();
    }

    private void setAdapterForRecyclerViewForAdapter() {
        jsonObjectArrayList = new ArrayList<>();
        adapter = new SetToHappenAdapter(recyclerView, jsonObjectArrayList, getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.setOnloadMoreListener(new SetToHappenAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The null placeholder is added first so the loading row shows at the end of the
                // list while the request is under way.
                jsonObjectArrayList.add(null);
                adapter.notifyItemInserted(jsonObjectArrayList.size() - 1);
                callSetToHappenWebService();
            }
        });
    }

    /**
     * Builds the request body from the current range; both bounds and the sort fields go as
     * strings, and the employer id goes as Utils returns it.
     */
    private void callSetToHappenWebService() {
        JSONObject jsonRequestObj = new JSONObject();
        try {
            jsonRequestObj.put("authToken", Utils.getAuthToken(getActivity()));
            jsonRequestObj.put("requestSource", "Android");
            jsonRequestObj.put("endRange", endPoint + "");
            jsonRequestObj.put("startRange", startPoint + "");
            jsonRequestObj.put("intSortField", "1");
            jsonRequestObj.put("intSortOrder", "1");
            jsonRequestObj.put("intCorporateId", Utils.getEmployerId(getActivity()));
            // The request body holds the auth token, so only the range is logged
            Log.d("set to happen request", "startRange=" + startPoint + ", endRange=" + endPoint);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequestHelper jsonObjectRequest = new JsonObjectRequestHelper(Request.Method.POST,
                WSConfig.SET_TO_HAPPEN_EVENT, jsonRequestObj, responseListener, errorListener);
        // Uses Constant.HTTP_CONNECTION_TIME_OUT with zero retries, so a timeout reaches
        // errorListener at once.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        GlobalClass.getInstance().addToRequestQueue(jsonObjectRequest, "set_to_happen");
    }

    Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d("set_to_happen_event", response);
            progressBar.setVisibility(View.GONE);
            // An empty body and an empty JSON array both mean there are no events in this range.
            if (!response.isEmpty() && response != null && !response.equals("[]")) {
                if (response.equals("\"INVALID_TOKEN\"")) {
                    mAlertDialogManager.showAlertDialogSession(getActivity(), getString(R.string.app_name),
                            getString(R.string.invalid_token_message), true);
                } else {
                    if (!jsonObjectArrayList.isEmpty()) {
                        // ArrayList.remove(null) removes the first null, which is the loading row
                        // added by onLoadMore.
                        jsonObjectArrayList.remove(null);
                        adapter.notifyItemRemoved(jsonObjectArrayList.size() - 1);
                    }
                    try {
                        JSONArray responseArray = new JSONArray(response);
                        for (int i = 0; i < responseArray.length(); i++) {
                            jsonObjectArrayList.add(responseArray.getJSONObject(i));
                        }
                        adapter.notifyDataSetChanged();
                        // A page shorter than ten is taken as the last one, so load-more is not
                        // re-enabled and the range stays. Example: range 1–10 returning 10 items
                        // moves to 11–20; returning 7 stops there.
                        if (responseArray.length() >= 10) {
                            adapter.setLoad();
                            startPoint += 10;
                            endPoint += 10;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // startPoint is still 1 only when the very first page came back empty, which picks
                // the wording of the toast.
                if (startPoint == 1) {
                    Toast.makeText(getActivity(), "No upcoming events", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "No more upcoming events", Toast.LENGTH_SHORT).show();
                    jsonObjectArrayList.remove(null);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            progressBar.setVisibility(View.GONE);
            // A failed next page: its loading row goes and the next scroll asks for the page again
            if (jsonObjectArrayList.remove(null)) {
                adapter.notifyDataSetChanged();
                adapter.setLoad();
            }
            if (getActivity() != null) {
                mAlertDialogManager.showAlertDialog(getActivity(), getResources().getString(R.string.error_title),
                        getResources().getString(R.string.error_message), false);
            }
        }
    };

    /**
     * Resets paging and reloads from the first page whenever the fragment is selected; nothing is
     * requested before onCreateView has built the adapter.
     */
    @Override
    public void onSelected() {
        startPoint = 1;
        endPoint = 10;
        jsonObjectArrayList = new ArrayList<>();
        if (adapter != null) {
            // The new list must reach the adapter before the request, because replies append to
            // this field.
            adapter.setData(jsonObjectArrayList);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
            callSetToHappenWebService();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses the event id held in the adapter's static staticEventId rather than one passed in.
     */
    public void showDialogForVideoImageUpload() {
        adapter.showDialogForImageVideoUplaod(SetToHappenAdapter.staticEventId);
    }
}
