/*
 * Shows a scrolling list of events held as JSON objects, and draws a spinner row for any null
 * entry in the list. The constructor adds a scroll listener that calls the registered
 * OnLoadMoreListener when the user nears the end of the list. The load flag then blocks further
 * calls until setLoad is called again. Each event row has buttons that open EditEventActivity, ask
 * to confirm a delete (the row is removed once the server answers), start a streaming dialog, or
 * check the storage permission before offering image or video upload. staticEventId keeps the
 * chosen event id so code outside the adapter can read it after the permission request or video
 * chooser returns.
 */
package com.gardevan.offermania.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.EditEventActivity;
import com.gardevan.offermania.activity.MutliImageSelectActivity;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.dialog.CustomAlertDialog;
import com.gardevan.offermania.helper.JsonObjectRequestHelper;
import com.gardevan.offermania.interfaces.ICustomDialogClickListener;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
public class SetToHappenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Public and static so the event id picked for upload can still be read after control passes
     * to a permission request or the system chooser. It is set on the upload click and again on
     * the video option.
     */
    public static String staticEventId;
    /**
     * How close the last visible position may get to the end before more data is requested. For
     * example, with 20 items and last visible position 18, 20 <= 18 + 2 holds and a load fires.
     */
    private final int threshold = 2;
    /**
     * Request code for the storage permission request and the app's permission dialog, so the host
     * activity's result callback can match it.
     */
    public int PERMISSION_CONSTANT = 999;
    private Context context;

    /**
     * Starts true, so no load-more fires until setLoad is called. It is set back to true after
     * each trigger, so one scroll gesture asks for at most one page.
     */
    private boolean load = true;
    private RecyclerView recyclerView;
    /**
     * Recomputed on every downward scroll, together with lastVisibleItem.
     */
    private int totalItem;
    private int lastVisibleItem;
    private OnLoadMoreListener onLoadMoreListener;
    private ArrayList<JSONObject> jsonObjList;
    private Dialog dialog;

    /**
     * The RecyclerView must have a LinearLayoutManager by the time it scrolls, because the scroll
     * listener casts to that type.
     */
    public SetToHappenAdapter(RecyclerView recyclerView, ArrayList<JSONObject> jsonObjList, Context context) {
        this.recyclerView = recyclerView;
        this.jsonObjList = jsonObjList;
        this.context = context;
        addOnscrollListener();
    }

    /**
     * Keeps the caller's list reference rather than copying it, then redraws every row.
     */
    public void setData(ArrayList<JSONObject> jsonObj) {
        this.jsonObjList = jsonObj;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 0 comes from getItemViewType for non-null entries; any other type gets the progress
        // row.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_layout_set_to_happen, parent, false);
            holder = new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_progressbar, parent, false);
            holder = new ProgressViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SetToHappenAdapter.ViewHolder) {
            try {
                final JSONObject jsonObject = jsonObjList.get(position);
                ((ViewHolder) holder).tvWhatsHappening.setText(jsonObject.getString("vcrEventDesc"));
                ((ViewHolder) holder).tvDateWhen.setText(jsonObject.getString("dtEventDate") + " " + jsonObject.getString("vcrEventTime"));
                ((ViewHolder) holder).tvInvitees.setText(jsonObject.getString("vcrInvitees"));
                // Appending "" turns the numeric id into the String form used by the intents and
                // the delete request.
                final String eventId = jsonObject.getInt("intEventId") + "";
                final String eventTitle = jsonObject.getString("vcrEventDesc");
                final String createdBy = jsonObject.getString("nvcrEmailId");
                ((ViewHolder) holder).tvCreatedBy.setText(createdBy);
                // Notes are checked against the text "null" and shown as dashes in that case.
                if (jsonObject.getString("vcrNotes").equals("null"))
                    ((ViewHolder) holder).tvNotes.setText("----");
                else
                    ((ViewHolder) holder).tvNotes.setText(jsonObject.getString("vcrNotes"));

                ((ViewHolder) holder).editBtn.setOnClickListener(new View.OnClickListener() {
                    // Request code 2 with isForEdit true opens the editor in edit mode and returns
                    // a result to the host, so context must be an Activity.
                    @Override
                    public void onClick(View view) {
                        ((Activity) context).startActivityForResult(new Intent(context,
                                EditEventActivity.class).putExtra("eventId", eventId).putExtra
                                ("isForEdit", true), 2);
                    }
                });

                ((ViewHolder) holder).deleteEventBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is the one captured at bind time; the delete callback later
                        // removes that index.
                        showDialogForDeleteEvent(eventId, eventTitle, position);
                    }
                });

                ((ViewHolder) holder).startRecordingBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            String time = jsonObject.getString("dtEventDate").trim();
                            String startTime = jsonObject.getString("vcrEventTime").replace(":", "_");
                            // Builds a file name from description, date and time, with colons and
                            // spaces turned into underscores. For example, "Team Meet" at "10:30"
                            // gives "Team_Meet_<date>_10_30".
                            String videoname = (jsonObject.getString("vcrEventDesc") + "_" + time.trim() + "_" + startTime.trim()).replace(" ", "_");
                            Utils.showDialogForStartStreaming(context, videoname.trim(), jsonObject.getInt("intEventId"));

                        } catch (Exception e) {

                        }

                    }
                });

                // The creator sees upload, edit and delete. A user whose email appears as a
                // substring of the invitees text sees only upload. Everyone else sees none. Every
                // branch sets all three buttons because rows are recycled.
                if (jsonObject.getString("nvcrEmailId").equalsIgnoreCase(Utils.GetUserEmailfromSharedPref(context))) {
                    ((ViewHolder) holder).btnUpload.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).editBtn.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).deleteEventBtn.setVisibility(View.VISIBLE);
                } else if (jsonObject.getString("vcrInvitees").contains(Utils.GetUserEmailfromSharedPref(context))) {
                    ((ViewHolder) holder).btnUpload.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).editBtn.setVisibility(View.GONE);
                    ((ViewHolder) holder).deleteEventBtn.setVisibility(View.GONE);
                } else {
                    ((ViewHolder) holder).btnUpload.setVisibility(View.GONE);
                    ((ViewHolder) holder).editBtn.setVisibility(View.GONE);
                    ((ViewHolder) holder).deleteEventBtn.setVisibility(View.GONE);
                }

                ((ViewHolder) holder).infoBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The info button and the row click start the editor as a plain activity,
                        // without isForEdit or a request code.
                        Intent intent = new Intent(context, EditEventActivity.class);
                        intent.putExtra("eventId", eventId);
                        context.startActivity(intent);
                    }
                });

                ((ViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, EditEventActivity.class);
                        intent.putExtra("eventId", eventId);
                        context.startActivity(intent);
                    }
                });

                ((ViewHolder) holder).btnUpload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stored before the permission check so the permission result handler can
                        // carry on with this event.
                        staticEventId = eventId;
                        int hasWriteContactsPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                            // If the system says a rationale should be shown, the app's own dialog
                            // explains it. Otherwise a saved flag decides between that dialog and
                            // a direct system request.
                            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                Utils.showDialogForPermission(context, PERMISSION_CONSTANT);
                            } else {
                                if (Utils.getShowPermissionDialogStatus(context)) {
                                    Utils.showDialogForPermission(context, PERMISSION_CONSTANT);
                                } else {
                                    //request for permission
                                    ActivityCompat.requestPermissions((Activity) context,
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                            PERMISSION_CONSTANT);
                                }
                            }
                        } else {
                            //permission already granted: reset the stored permission dialog status
                            Utils.clearShowPermissionDialogStatus(context);
                            // The upload choice dialog opens only once read-storage permission is
                            // held.
                            showDialogForImageVideoUplaod(eventId);
                        }
                    }
                });

                ((ViewHolder) holder).tvWhere.setText(jsonObject.getString("vcrEventAddress"));

            } catch (JSONException e) {
                // A missing field stops binding at that point, so the rest of the row keeps
                // whatever a recycled view last showed.
                e.printStackTrace();
            }
        } else {
            ((SetToHappenAdapter.ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Counts null placeholder entries too, since each one becomes a progress row.
        return jsonObjList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry maps to type 1 (progress row), any other entry to type 0 (event row).
        return jsonObjList.get(position) != null ? 0 : 1;
    }

    /**
     * Re-arms load-more; the caller should call this once a page has been added.
     */
    public void setLoad() {
        this.load = false;
    }

    public void setOnloadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.onLoadMoreListener = loadMoreListener;
    }

    private void addOnscrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls are checked, so scrolling up never triggers a load.
                if (dy > 0) {
                    totalItem = recyclerView.getLayoutManager().getItemCount();
                    lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    if (!load) {
                        if (totalItem <= ((lastVisibleItem) + threshold)) {
                            // load is set true even when no listener is registered, so the check
                            // stays off until setLoad.
                            if (onLoadMoreListener != null)
                                onLoadMoreListener.onLoadMore();
                            load = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * Looks up every row widget once, so binding does no view searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvWhatsHappening;
        private final TextView tvDateWhen;
        private final TextView tvWhere;
        private final TextView tvInvitees;
        private final TextView tvNotes;
        private final Button editBtn;
        private final Button deleteEventBtn;
        private final LinearLayout eventEditLayout;
        private final TextView tvCreatedBy;
        private final Button btnUpload;
        private final Button infoBtn;
        private final Button startRecordingBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            tvWhatsHappening = (TextView) itemView.findViewById(R.id.tvWhatsHappening);
            tvDateWhen = (TextView) itemView.findViewById(R.id.tvDateWhen);
            tvWhere = (TextView) itemView.findViewById(R.id.tvWhere);
            tvInvitees = (TextView) itemView.findViewById(R.id.tvInvitess);
            tvNotes = (TextView) itemView.findViewById(R.id.tvNotes);
            editBtn = (Button) itemView.findViewById(R.id.btnEdit);
            deleteEventBtn = (Button) itemView.findViewById(R.id.btnDelete);
            eventEditLayout = (LinearLayout) itemView.findViewById(R.id.layout_eventEdit);
            tvCreatedBy = (TextView) itemView.findViewById(R.id.tvCreatedBy);
            btnUpload = (Button) itemView.findViewById(R.id.btnUpload);
            infoBtn = (Button) itemView.findViewById(R.id.btnInfo);
            startRecordingBtn = (Button) itemView.findViewById(R.id.btnStartRecording);
            // Shows the recording button only when the stored setting allows it; otherwise it
            // keeps the visibility set in the layout.
            if (Utils.getBitAllowRecording(context))
                startRecordingBtn.setVisibility(View.VISIBLE);
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        }
    }

    /**
     * Posts the auth token, event id and user id to the delete endpoint. On a reply it removes the
     * row at the position captured when the row was bound.
     */
    private void callWebServiceForDeleteEvent(String eventId, final int position) {
        JSONObject jsonRequestObj = new JSONObject();
        try {
            jsonRequestObj.put("authToken", Utils.getAuthToken(((Activity) context)));
            jsonRequestObj.put("intEventId", eventId);
            jsonRequestObj.put("intUserId", Utils.getEmployerId((Activity) context));
            Log.d("request " + position, "delete event " + eventId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequestHelper jsonObjectRequest =
                new JsonObjectRequestHelper(Request.Method.POST, WSConfig.DELETE_EVENT, jsonRequestObj,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                // Any string reply counts as success. The index is the one from
                                // bind time, so it matches only if the list has not shifted since
                                // then. An error leaves the list unchanged.
                                jsonObjList.remove(position);
                                notifyItemRemoved(position);
                                // Renumbers the rows that follow so their captured positions are
                                // rebound; the full refresh then redraws everything.
                                notifyItemRangeChanged(position, getItemCount());
                                notifyDataSetChanged();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

        // A retry count of 0 means a timed-out delete is not sent again.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued on the app-wide request queue under the "delete_event" tag.
        GlobalClass.getInstance().addToRequestQueue(jsonObjectRequest, "delete_event");
    }

    /**
     * Only the positive button sends the delete; the negative button does nothing.
     */
    public void showDialogForDeleteEvent(final String eventId, String eventTitle, final int position) {
        CustomAlertDialog.CustomAlertDialogBuilder customAlertDialogBuilder = new CustomAlertDialog.CustomAlertDialogBuilder(new ICustomDialogClickListener() {
            @Override
            public void setOnPositiveBtnClickListener() {
                callWebServiceForDeleteEvent(eventId, position);
            }

            @Override
            public void setOnNegativeBtnClickListener() {

            }
        }, context);

        customAlertDialogBuilder.setTitle(eventTitle);
        customAlertDialogBuilder.message("Are you sure you want to cancel this event?");
        customAlertDialogBuilder.positiveButton("OK");
        customAlertDialogBuilder.negativeButton("Cancel");
        customAlertDialogBuilder.show();
    }

    public void showDialogForImageVideoUplaod(final String eventId) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_image_video_uplaod);
        ImageView imageUpload = (ImageView) dialog.findViewById(R.id.imageUpload);
        ImageView videoUpload = (ImageView) dialog.findViewById(R.id.videoUpload);
        ImageButton cancelBtn = (ImageButton) dialog.findViewById(R.id.btnCancel);
        // Not cancelable, so only the cancel, image or video controls close the dialog.
        dialog.setCancelable(false);
        dialog.show();
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        imageUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Image upload goes through MutliImageSelectActivity, which receives the event id
                // as an extra.
                Intent imageIntent = new Intent(context, MutliImageSelectActivity.class);
                imageIntent.putExtra("eventId", eventId);
                context.startActivity(imageIntent);
            }
        });

        videoUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set again here because the chooser result carries only the picked video; the
                // host gets it under request code 1.
                staticEventId = eventId;
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setType("video/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                ((Activity) context).startActivityForResult(Intent.createChooser(intent, "Select Video"), 1);
            }
        });
    }

    /**
     * Dismisses only the dialog field. The dialog built in showDialogForImageVideoUplaod is a
     * local variable, so this call does not close it.
     */
    public void dissmissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Implemented by the host to fetch and append the next page when the list nears its end.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
