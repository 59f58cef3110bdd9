/*
 * Feeds a RecyclerView with event rows built from a list of JSON objects, where a null entry
 * becomes a loading-spinner row instead. The constructor attaches a scroll listener that calls an
 * OnLoadMoreListener when the user scrolls down to within two items of the end. After firing, it
 * stays silent until setLoad is called again. Binding a row splits its comma-separated media URLs
 * into image and video lists. The row's picture then gets one of three click actions: a live
 * stream, a video-list dialog behind a storage-permission check, or an image viewer. Like, comment
 * and email-invitation actions are also wired. Like and comment results change the row's
 * JSONObject in place and redraw through notifyDataSetChanged, so the caller's list holds the
 * current state.
 */
package com.gardevan.offermania.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.LiveVideoPlayerActivity;
import com.gardevan.offermania.activity.ViewImageActivity;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.dialog.CustomAlertDialog;
import com.gardevan.offermania.dialog.EventCommentDialog;
import com.gardevan.offermania.helper.JsonObjectRequestHelper;
import com.gardevan.offermania.interfaces.ICustomDialogClickListener;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
public class PartyDeskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * List whose scrolling drives load-more; the constructor attaches the listener to it, so it
     * must be set before addOnscrollListener runs.
     */
    private RecyclerView recyclerView;
    private ArrayList<JSONObject> jsonObjList;
    private Context context;
    /**
     * Load-more gate: while true, no load-more fires. It starts true, so nothing fires until
     * setLoad is first called, and it returns to true after each firing.
     */
    private boolean load = true;
    /**
     * Refreshed on every downward scroll and compared in the load-more test.
     */
    private int lastVisibleItem, totalItem;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Distance from the end that triggers load-more: with 20 items and the last visible position
     * at 18, 20 <= 18 + 2 holds and the listener fires.
     */
    private final int threshold = 2;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;
    /**
     * Videos of the row tapped most recently; showVideoListDialog reads this field, so it must be
     * set before that call.
     */
    private ArrayList<String> videoUrlsList;
    /**
     * Adapter of the most recently shown video dialog, kept so refreshVideoList can redraw it; it
     * stays null until a dialog has been shown.
     */
    private VideoListAdapter videoListAdapter;
    /**
     * Request code passed with each storage-permission request and to the permission dialog shown
     * through Utils.
     */
    public int PERMISSION_CONSTANT = 666;



    /**
     * Keeps the caller's list by reference, without copying, so rows added or changed in it later
     * are shown once the adapter is notified.
     */
    public PartyDeskAdapter(RecyclerView recyclerView, ArrayList<JSONObject> jsonObjectArrayList,Context context)
    {
        this.recyclerView=recyclerView;

        jsonObjList=jsonObjectArrayList;
        this.context=context;
        // Must come after recyclerView is assigned, because the listener is attached to that view.
        addOnscrollListener();
        imageLoader = ImageLoader.getInstance();




        // Configures the shared ImageLoader singleton with default settings each time an adapter
        // is built.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));


        // Shows the merchant placeholder while loading, caches in memory and on disk, honours EXIF
        // orientation, and decodes to RGB_565, which takes two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.merchant_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 0 is an event row and any other type is the spinner row, matching the values
        // getItemViewType returns.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_from_partydesk, parent, false);
            holder = new PartyDeskAdapter.ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
            holder = new PartyDeskAdapter.ProgressViewHolder(view);
        }


        return holder;


    }



    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof  ViewHolder) {
            try {
                // Each getString or getInt throws JSONException when a key is missing. The catch
                // at the end of this method logs it, and the rest of the row keeps whatever it
                // showed before.
                final JSONObject jsonObject = jsonObjList.get(position);
                ((ViewHolder) holder).tvEventTitle.setText(jsonObject.getString("vcrEventDesc"));
                ((ViewHolder) holder).tvEventDate.setText(jsonObject.getString("dtEventDate"));
                ((ViewHolder) holder).tvLikes.setText(""+jsonObject.getInt("intLikeCount"));
                ((ViewHolder) holder).tvComments.setText("" + jsonObject.getInt("intCommentCount"));

                int totalViewCount = jsonObject.getInt("viewcount");

                // Singular for exactly one: 1 gives "1 view" and 5 gives "5 views". Zero or less
                // clears it, so a recycled row shows no other event's count.
                if (totalViewCount > 0) {
                    if (totalViewCount > 1) {
                        ((ViewHolder) holder).tvTotalViews.setText(totalViewCount + " views");
                    } else {
                        ((ViewHolder) holder).tvTotalViews.setText(totalViewCount + " view");
                    }
                } else {
                    ((ViewHolder) holder).tvTotalViews.setText("");
                }

                String createdBy;

                // A JSON null comes back from getString as the text "null", so the creator's email
                // address is shown in its place.
                if (jsonObject.getString("vcrCreatedBy").equals("null")) {
                    createdBy = jsonObject.getString("nvcrEmailId");
                } else {
                    createdBy = jsonObject.getString("vcrCreatedBy");
                }

                ((ViewHolder) holder).tvCreatedBy.setText("Created By : " + createdBy);

                // Comma-separated media URLs; the two helpers below sort them into images and
                // videos by the extension text each one contains.
                String urls = jsonObject.getString("vcrPicVideoURLs");


                final ArrayList<String> imageUrlsArrayList = getUrlForImage(urls);
                final ArrayList<String> videoUrlsArrayList = getUrlForVideo(urls);

                // The streaming flag wins over any media. Without it, a row with no image gets a
                // video placeholder that opens the video list. Otherwise the first image is shown,
                // and tapping it opens the viewer with every image.
                if (jsonObject.getInt("bitStreaming") == 1) {
                    ((ViewHolder) holder).eventImage.setImageResource(R.drawable.vdo_back_play);
                    setOnclickListenerForImageAndVideoView(((ViewHolder) holder).eventImage, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent(context, LiveVideoPlayerActivity.class);
                                String eventDate=jsonObject.getString("dtEventDate").trim();
                                // Colons in the time become underscores. With spaces replaced
                                // below, "Team Lunch" at "12:30" yields a name ending in
                                // "Team_Lunch_<date>_12_30".
                                String eventTime=jsonObject.getString("vcrEventTime").replace(":","_");
                               // Stream name is built from event description, date and time
                               String url="rtmp://media.example/vod/"+jsonObject.getString("vcrEventDesc")+"_"+eventDate.trim()+"_"+eventTime.trim();
                               // " live=1" is appended after the space-to-underscore replacement,
                               // so its leading space survives.
                               intent.putExtra("rtpmUrl",(url.replace(" ","_")).trim()+" live=1");
                                intent.putExtra("corporateId", Utils.getEmployerId(context));
                                intent.putExtra("eventId", jsonObject.getInt("intEventId"));
                                intent.putExtra("userId", Utils.GetUserIdfromSharedPref(context));
                                // Any exception, including a missing key, is swallowed, so the tap
                                // then does nothing.
                                context.startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    });
                } else if (imageUrlsArrayList.isEmpty()) {
                    ((ViewHolder) holder).eventImage.setImageResource(R.drawable.vdo_background);
                    setOnclickListenerForImageAndVideoView(((ViewHolder) holder).eventImage, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {


                                // Set before the permission check, so showVideoListDialog, which
                                // is public, already has this row's videos if it is called later.
                                videoUrlsList = videoUrlsArrayList;

                                // The casts to Activity below require the context to be an
                                // Activity; otherwise the ClassCastException is caught and
                                // printed.
                                int hasStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);



                                if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {

                                    // On Android this returns true after the user has denied the
                                    // permission without choosing not to be asked again; the app's
                                    // own dialog is shown in that case.
                                    if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                                            Manifest.permission.READ_EXTERNAL_STORAGE))
                                    {
                                        Utils.showDialogForPermission(context, PERMISSION_CONSTANT);

                                    } else
                                     {
                                         // When the Utils flag is set, the app's dialog is shown
                                         // instead of the system prompt.
                                         if (Utils.getShowPermissionDialogStatus(context)) {
                                            Utils.showDialogForPermission(context, PERMISSION_CONSTANT);
                                        } else {
                                            ActivityCompat
                                                    .requestPermissions(
                                                            (Activity) context,
                                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                                            PERMISSION_CONSTANT);
                                        }

                                    }

                                } else {

                                    // With the permission held, the flag is cleared before the
                                    // list opens.
                                    Utils.clearShowPermissionDialogStatus(context);
                                    videoUrlsList = videoUrlsArrayList;
                                    showVideoListDialog();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {

                    // Only the first image becomes the thumbnail; the others are reached through
                    // the viewer.
                    setEventImage(((ViewHolder) holder).eventImage, imageUrlsArrayList.get(0));
                    setOnclickListenerForImageAndVideoView(((ViewHolder) holder).eventImage, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                Intent viewImageIntent = new Intent(context, ViewImageActivity.class);
                                viewImageIntent.putStringArrayListExtra("urls", imageUrlsArrayList);

                                context.startActivity(viewImageIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }



                ((ViewHolder) holder).tvImageCount.setText("" + imageUrlsArrayList.size());
                ((ViewHolder) holder).tvVideoCount.setText("" + videoUrlsArrayList.size());

                ((ViewHolder) holder).tvImageCount.setVisibility(imageUrlsArrayList.size() < 1 ? View.GONE : View.VISIBLE);
                ((ViewHolder) holder).tvVideoCount.setVisibility(videoUrlsArrayList.size() < 1 ? View.GONE : View.VISIBLE);

                ((ViewHolder) holder).tvComments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The event id is passed to the comment dialog as a string.
                            new EventCommentDialog(context, jsonObject.getInt("intEventId") + "", new EventCommentDialog.IEventComment() {
                                @Override
                                public void onEventCommented() {
                                    try {
                                        // Once a comment is posted, the count rises by one
                                        // locally, without asking the server. The full rebind then
                                        // redraws this row and every other bound row.
                                        int commentCount = jsonObject.getInt("intCommentCount");
                                        ++commentCount;
                                        jsonObject.put("intCommentCount", commentCount);
                                        notifyDataSetChanged();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                });

                // For an already-liked event the listener is removed, so the like cannot be sent
                // twice, and the orange icon is shown. Otherwise a tap sends the like.
                if (jsonObject.getInt("hasLiked") == 1) {
                    ((ViewHolder) holder).tvLikes.setOnClickListener(null);
                    ((ViewHolder) holder).tvLikes.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.like_orange), null, null, null);
                } else {
                    ((ViewHolder) holder).tvLikes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                callWebServiceForEventLike(jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    ((ViewHolder) holder).tvLikes.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.like), null, null, null);
                }

                ((ViewHolder) holder).btnSendInvite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            // Only the positive button sends the invitation mail; Cancel does
                            // nothing.
                            CustomAlertDialog.CustomAlertDialogBuilder builder =
                                    new CustomAlertDialog.CustomAlertDialogBuilder(new ICustomDialogClickListener() {
                                        @Override
                                        public void setOnPositiveBtnClickListener() {

                                            callWebServiceForInvitationMail(jsonObject);
                                        }

                                        @Override
                                        public void setOnNegativeBtnClickListener() {

                                        }
                                    }, context);

                            builder.setTitle("Email Notification");
                            builder.message("Are you sure you want to send Email notifications for uploaded photos?");
                            builder.positiveButton("Ok");
                            builder.negativeButton("Cancel");
                            builder.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });





                ((ViewHolder) holder).tvImageCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            Intent viewImageIntent = new Intent(context, ViewImageActivity.class);
                            viewImageIntent.putStringArrayListExtra("urls", imageUrlsArrayList);

                            context.startActivity(viewImageIntent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                ((ViewHolder) holder).tvVideoCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            videoUrlsList = videoUrlsArrayList;
                            Utils.clearShowPermissionDialogStatus(context);
                            videoUrlsList = videoUrlsArrayList;
                            showVideoListDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (JSONException e) {
                // The log tag and message make missing or mistyped event keys visible in logcat.
                Log.d("error######",e.getMessage());
                e.printStackTrace();
            }
        }
        else
        {
            ((ProgressViewHolder)holder).progressBar.setIndeterminate(true);
        }

    }

    private void setOnclickListenerForImageAndVideoView(View view, View.OnClickListener clcikListener) {
        view.setOnClickListener(clcikListener);
    }

    @Override
    public int getItemCount() {
        // The count includes null spinner entries, so each one occupies a position.
        return jsonObjList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the spinner row (type 1), and any object is an event row (type 0).
        return (jsonObjList.get(position)!=null)?0:1;
    }

    /**
     * Re-arms load-more. The caller must call this after its data is in place, or no further
     * load-more fires.
     */
    public void setLoad()
    {
        load=false;
    }

    public void setOnloadMoreListener(OnLoadMoreListener onloadMoreListener)
    {
        this.onLoadMoreListener=onloadMoreListener;
    }

    private void addOnscrollListener()
    {
        // Only downward scrolls (dy > 0) are checked, and the cast requires a LinearLayoutManager
        // on the list.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if(dy>0)
                {
                    totalItem=recyclerView.getLayoutManager().getItemCount();
                    lastVisibleItem=((LinearLayoutManager)(recyclerView.getLayoutManager())).findLastVisibleItemPosition();
                    if(!load && (totalItem<=lastVisibleItem+threshold))
                    {

                        if(onLoadMoreListener!=null)
                        {
                            onLoadMoreListener.onLoadMore();
                        }

                        // The gate closes even when no listener is registered, so setLoad is
                        // needed again before the next firing.
                        load=true;
                    }
                }

            }
        });
    }



    /**
     * Callback the host implements to fetch the next page when the user nears the end.
     */
    public interface OnLoadMoreListener
    {
        public void onLoadMore();
    }

    /**
     * Holder for the loading row produced for null list entries.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder
    {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);

            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

        }
    }

    /**
     * Holds the views of one event row, looked up once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvEventTitle,tvEventDate,tvLikes,tvComments,tvImageCount,tvVideoCount,tvCreatedBy,tvTotalViews;
        private final ImageView eventImage;
        private final Button btnSendInvite;

        public ViewHolder(View itemView) {
            super(itemView);

            tvEventTitle= (TextView) itemView.findViewById(R.id.tvEventTitle);
            tvEventDate= (TextView) itemView.findViewById(R.id.tvEventDate);
            tvLikes= (TextView) itemView.findViewById(R.id.tvLikes);
            tvComments= (TextView) itemView.findViewById(R.id.tvComments);
            eventImage= (ImageView) itemView.findViewById(R.id.ivEventImage);
            tvImageCount= (TextView) itemView.findViewById(R.id.tvImageCount);
            tvVideoCount= (TextView) itemView.findViewById(R.id.tvVideoCount);
            tvCreatedBy= (TextView) itemView.findViewById(R.id.tvCreatedBy);
            tvTotalViews= (TextView) itemView.findViewById(R.id.tvTotalViews);
            btnSendInvite= (Button) itemView.findViewById(R.id.btnSendInvite);

        }
    }
    /**
     * The text "null" or a failed download both leave the merchant placeholder in place; while
     * loading, the display options show the same placeholder.
     */
    private void setEventImage(final ImageView eventImage, String imageUrl) {
        if (!imageUrl.equals("null")) {

            imageLoader.displayImage(imageUrl, eventImage, options, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    eventImage.setImageResource(R.drawable.merchant_placeholder);

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }
            });

        } else {
            eventImage.setImageResource(R.drawable.merchant_placeholder);
        }
    }

    /**
     * Posts the auth token, the event id as a string and the employer id to the invitation
     * endpoint, then shows a centred toast on success.
     */
    private void callWebServiceForInvitationMail(final JSONObject jsonObject)
    {
        JSONObject jsonRequestObj=new JSONObject();

        try {
            // If a put throws, the request is still sent, carrying only the fields added before
            // the failure.
            jsonRequestObj.put("authToken", Utils.getAuthToken((Activity) context));
            jsonRequestObj.put("intEventId",""+jsonObject.getInt("intEventId"));
            jsonRequestObj.put("intUserId", Utils.getEmployerId((Activity) context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequestHelper jsonObjectRequest = new JsonObjectRequestHelper(Request.Method.POST,
                WSConfig.SEND_INVITATION_MAIL, jsonRequestObj, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The check is case-insensitive: any response containing "success" in any case
                // counts. An error response shows nothing.
                if (response.toLowerCase().contains("success")) {



                    Toast toast = Toast.makeText(context,
                            "Email notification to Event Participants sent successfully!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_rounded_corner);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);

                    toast.show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        // Adding request to request queue
        jsonObjectRequest
                .setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued under its own tag, so a like (which cancels "like_event") leaves it running.
        GlobalClass.getInstance()
                .addToRequestQueue(jsonObjectRequest, "invitation_mail");

    }

    /**
     * Sends a like for one event, then marks it liked locally once the server answers.
     */
    private void callWebServiceForEventLike(final JSONObject jsonObject) {

        // Cancels any like still queued or running, so only the newest like request is in flight.
        GlobalClass.getInstance().cancelPendingRequests("like_event");


        JSONObject jsonRequestObj = new JSONObject();

        try {
            jsonRequestObj.put("authToken", Utils.getAuthToken((Activity) context));
            jsonRequestObj.put("intEventId",""+jsonObject.getInt("intEventId"));
            jsonRequestObj.put("intUserId", Utils.getEmployerId((Activity) context));
            // A single space is sent as the comment text with each like.
            jsonRequestObj.put("vcrComment", " ");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequestHelper jsonObjectRequest = new JsonObjectRequestHelper(
                Request.Method.POST, WSConfig.LIKE_EVENT,
                jsonRequestObj, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // This check is case-sensitive, unlike the invitation check, so only "Success"
                // with a capital S counts.
                if (response.contains("Success")) {

                    try {
                        // Raising the count and setting hasLiked to 1 makes the rebind remove the
                        // listener and show the orange icon.
                        int likeCount = jsonObject.getInt("intLikeCount");
                        ++likeCount;
                        jsonObject.put("intLikeCount",likeCount);
                        jsonObject.put("hasLiked",1);

                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }





            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Adding request to request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.HTTP_CONNECTION_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        GlobalClass.getInstance().addToRequestQueue(jsonObjectRequest, "like_event");


    }
    /**
     * Keeps entries whose text contains jpeg, jpg or png anywhere, case-sensitively and without
     * trimming. "a.jpg, b.png,c.mp4" yields "a.jpg" and " b.png", the second keeping its leading
     * space; "x.JPG" is dropped, and an empty string gives an empty list.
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
        } else if (url.contains("jpeg") || url.contains("jpg") || url.contains("png")) {
            urlArrayList.add(url);
        }

        return urlArrayList;

    }

    /**
     * Matches mp4, 3gp, upper-case MOV or wma anywhere in the text. "a.mp4,b.mov" yields only
     * "a.mp4", because "mov" in lower case does not match "MOV".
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
        } else if (url.contains("mp4") || url.contains("3gp") || url.contains("MOV") || url.contains("wma")) {
            urlArrayList.add(url);
        }

        return urlArrayList;

    }

    /**
     * Builds a title-less dialog from the offer-list layout, hides its yes button and lists
     * videoUrlsList. Back and outside taps are disabled, so only the cancel button closes it.
     */
    public void showVideoListDialog() {


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        dialog.setContentView(R.layout.dialog_avail_offer_list);
        TextView headerText = (TextView) dialog.findViewById(R.id.headerText);
        headerText.setText("Video List");
        Button btnAvailOffer = (Button) dialog.findViewById(R.id.btnYes);
        btnAvailOffer.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);



        final ImageButton cancelBtn = (ImageButton) dialog.findViewById(R.id.btnCancel);


        // A new adapter is made on each show and replaces the one refreshVideoList redraws.
        videoListAdapter = new VideoListAdapter(videoUrlsList, context);


        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(videoListAdapter);

        dialog.setCancelable(false);

        dialog.show();


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

    }

    /**
     * Redraws the last shown video list, for example after the permission state changes; it does
     * nothing before any dialog has been shown.
     */
    public void refreshVideoList()
    {
        if(videoListAdapter!=null)
        {
            videoListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Explains why storage access is needed. OK requests READ_EXTERNAL_STORAGE with
     * PERMISSION_CONSTANT, and the negative button is given no label.
     */
    private void showDialogForPermission() {
        new CustomAlertDialog.CustomAlertDialogBuilder(new ICustomDialogClickListener() {
            @Override
            public void setOnPositiveBtnClickListener() {
                ActivityCompat
                        .requestPermissions(
                                (Activity) context,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                PERMISSION_CONSTANT);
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


}
