/*
 * Lets the user choose one row from a spinner filled from the launching intent's "addressModel"
 * list, then either opens a multi-image picker for that row or picks a gallery video and, after a
 * confirmation dialog, uploads it as a raw binary request through the upload service library. Both
 * buttons pass through a read-storage permission check; when the system must be asked, the answer
 * returns in onRequestPermissionsResult, which repeats the same branch using the isPhoto flag
 * saved at click time. Upload status comes back as broadcasts handled by broadcastReceiver, which
 * is registered only while the activity is resumed. A second, Retrofit multipart upload path
 * drives a horizontal progress dialog through the UploadCallbacks methods.
 */
package com.gardevan.offermania.activity;

import android.Manifest;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevan.offermania.R;
import com.gardevan.offermania.dialog.CustomAlertDialog;
import com.gardevan.offermania.interfaces.ICustomDialogClickListener;
import com.gardevan.offermania.model.AddressRowModel;
import com.gardevan.offermania.multipart.ApiConfig;
import com.gardevan.offermania.multipart.AppConfig;
import com.gardevan.offermania.multipart.ProgressRequestBody;
import com.gardevan.offermania.utils.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.gotev.uploadservice.BinaryUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadNotificationConfig;
import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Response;

import com.gardevan.offermania.config.WSConfig;
public class UploadImageActivity extends BaseActivity implements View.OnClickListener, ProgressRequestBody.UploadCallbacks {
    /**
     * Request code for the storage permission, matched in onRequestPermissionsResult and also
     * handed to Utils.showDialogForPermission.
     */
    private final int PERMISSION_CONSTANT = 23018;
    private ImageButton backspace, searchImageButton, overFlowImageBtn;
    private ImageView btnBack, sdTitle;
    private TextView title, tvTitle;
    private Button browseimage, browseVideo;
    private LinearLayout titlebarlayout, spinnerlayout;
    private Spinner spinner;
    private SpinnerAdapter offerAdapter;
    private ProgressDialog progressDialog;
    /**
     * Kept as a field because the permission request is asynchronous: onRequestPermissionsResult
     * reads it to decide between the image picker and the video gallery.
     */
    private boolean isPhoto;
    private String selectedVideoPath;
    private ArrayList<String> eventArrayList;
    /**
     * Spinner row whose review id is sent as the event id; it must be set before the upload
     * dialog's positive button reads it.
     */
    private AddressRowModel rowModel;
    private String TAG = UploadImageActivity.class.getSimpleName();
    /**
     * Last percentage pushed to the progress dialog, so that repeated callbacks with the same
     * value are skipped; uploadFile resets it to 0 before each upload.
     */
    private int progress = 0;
    private IntentFilter intentFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_imag);
        bindviews();
        // The launching intent must carry an ArrayList under "addressModel"; without extras or
        // with another list type this line throws before the screen is usable.
        ArrayList<AddressRowModel> addressRowModels = (ArrayList<AddressRowModel>) getIntent().getExtras().getSerializable("addressModel");
        offerAdapter = new SpinnerAdapter(this, addressRowModels);
        spinner.setAdapter(offerAdapter);
        progressDialog = getProgressDialog();
        initIntentFilter();
    }

    private void initIntentFilter() {
        // The receiver only hears broadcasts with this action, so it must match the action the
        // upload service sends or no status callback reaches broadcastReceiver.
        intentFilter = new IntentFilter("com.gardevan.offermania.uploadservice.broadcast.status");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; status broadcasts sent while the activity is
        // paused are not delivered here.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);
    }

    private void bindviews() {
        // The shared title bar is adjusted for this screen: search and overflow buttons are
        // hidden, the back icon and image title are shown, and the text title is made invisible.
        searchImageButton = (ImageButton) findViewById(R.id.search_menu_image_button);
        searchImageButton.setVisibility(View.GONE);
        btnBack = (ImageView) findViewById(R.id.navigation_drawer_icon);
        btnBack.setVisibility(View.VISIBLE);
        overFlowImageBtn = (ImageButton) findViewById(R.id.over_flow_menu);
        overFlowImageBtn.setVisibility(View.GONE);

        tvTitle = (TextView) findViewById(R.id.title_text);
        sdTitle = (ImageView) findViewById(R.id.sd_title);
        sdTitle.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.INVISIBLE);


        spinnerlayout = (LinearLayout) findViewById(R.id.spinnerlayout);
        // The spinner and image button are looked up inside spinnerlayout, while the video button
        // is looked up in the whole activity layout.
        spinner = (Spinner) spinnerlayout.findViewById(R.id.spinnerTextView);
        browseimage = (Button) spinnerlayout.findViewById(R.id.browsefile);
        browseimage.setOnClickListener(this);

        browseVideo = (Button) findViewById(R.id.browseVideo);
        browseVideo.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With no fragment back-stack entries the activity simply finishes; otherwise the default
        // handling pops the top entry.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.browseVideo:
                // isPhoto is stored before the check because a permission prompt may interrupt the
                // flow and the result callback needs it.
                isPhoto = false;
                checkPermissionForUpload(false);
                break;
            case R.id.browsefile:
                isPhoto = true;
                checkPermissionForUpload(true);
                break;
            case R.id.navigation_drawer_icon:
                onBackPressed();
                break;
        }
    }

    public void getVideoFromGallary() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1 is what onActivityResult checks to recognise this chooser's result.
        startActivityForResult(Intent.createChooser(intent, "Select Video"), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes are ignored without any message.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                selectedVideoPath = Utils.getPath(this,data.getData());
                // A null or empty path from Utils.getPath counts as no selection and only shows a
                // toast.
                if (selectedVideoPath != null && !selectedVideoPath.isEmpty()) {
                    File file = new File(selectedVideoPath);
                    Log.d("selected video path", selectedVideoPath + " " + file.length());

                    if (Utils.isInternetPresent(this, getString(R.string.msgInternetConnectionNotFound))) {
                        // The spinner row is captured at pick time, so the upload uses the
                        // selection as it stood when the video was chosen; the dialog is only
                        // offered when Utils.isInternetPresent returns true.
                        rowModel = (AddressRowModel) spinner.getSelectedItem();
                        Log.d(TAG, "onActivityResult: rowId : " + rowModel.getReviewId());
                        showDialogForUploadVideo(selectedVideoPath);

                    }
                } else {
                    Toast.makeText(this, "video not selected", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    @Override
    public void onProgressUpdate(int percentage) {
        // Only changed values reach the dialog; for callbacks 37, 37, 38 the dialog is updated
        // twice.
        if (progress != percentage) {
            Log.d(TAG, "onProgressUpdate: percentage..." + percentage);
            progress = percentage;
            progressDialog.setProgress(percentage);
        }
    }

    @Override
    public void onError() {
        // Only logs; in uploadFile the progress dialog is dismissed by the Retrofit callback, not
        // by this method.
        Log.d(TAG, "onError: Video upload error");
    }

    @Override
    public void onFinish() {
        Log.d(TAG, "onFinish: video upload finished");
    }

    /**
     * Asks the user to confirm uploading the selected video.
     *
     * @param selectedVideoPath path of the selected video file
     */
    private void showDialogForUploadVideo(final String selectedVideoPath) {
        // Yes shows a toast, URL-encodes the file name (a name like "my clip.mp4" becomes
        // "my+clip.mp4") because it is placed in the query string, and starts uploadBinary with
        // the stored auth token and the captured row's review id; No does nothing.
        ICustomDialogClickListener listener = new ICustomDialogClickListener() {
            @Override
            public void setOnPositiveBtnClickListener() {
                Toast.makeText(UploadImageActivity.this, "Uploading video, you can check it in \"FROM PARTY DESK\" tab later", Toast.LENGTH_LONG).show();
                File file = new File(selectedVideoPath);
                String fileName = null;
                try {
                    fileName = URLEncoder.encode(file.getName(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                uploadBinary(fileName, Utils.getAuthToken(UploadImageActivity.this), rowModel.getReviewId(), file);
            }

            @Override
            public void setOnNegativeBtnClickListener() {

            }
        };

        new CustomAlertDialog.CustomAlertDialogBuilder(listener, this).setTitle("Upload Video").
                message("Do you want to upload video?").positiveButton("Yes").
                negativeButton("No").show();
    }

    /**
     * Checks the read external storage permission, then opens the image selector or the video gallery.
     */
    private void checkPermissionForUpload(boolean isPhoto) {
        // Three cases when the permission is missing: if a rationale should be shown, or
        // Utils.getShowPermissionDialogStatus reports the stored flag, the app's own permission
        // dialog is shown; otherwise the system prompt is requested and the answer arrives in
        // onRequestPermissionsResult.
        int hasReadStoragePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Utils.showDialogForPermission(this, PERMISSION_CONSTANT);
            } else if (Utils.getShowPermissionDialogStatus(this)) {
                Utils.showDialogForPermission(this, PERMISSION_CONSTANT);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        PERMISSION_CONSTANT);
            }
        } else {
            // Once the permission is held, the stored flag is cleared so later denials start again
            // from the system prompt.
            Utils.clearShowPermissionDialogStatus(this);
            if (isPhoto) {
                // Images are handled by MutliImageSelectActivity, which receives the selected
                // row's review id as "eventId"; no result is awaited here.
                rowModel = (AddressRowModel) spinner.getSelectedItem();
                Intent intent = new Intent(this, MutliImageSelectActivity.class);
                intent.putExtra("eventId", rowModel.getReviewId());
                startActivity(intent);
            } else {
                getVideoFromGallary();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_CONSTANT: {

                // An empty results array, as for an interrupted request, is not treated as a
                // grant.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Utils.clearShowPermissionDialogStatus(this);
                    // Same branch as the granted case in checkPermissionForUpload, driven by the
                    // isPhoto value saved at click time.
                    if (isPhoto) {
                        rowModel = (AddressRowModel) spinner.getSelectedItem();
                        Intent intent = new Intent(this, MutliImageSelectActivity.class);
                        intent.putExtra("eventId", rowModel.getReviewId());
                        startActivity(intent);
                    } else {
                        getVideoFromGallary();
                    }

                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    Utils.storeShowPermissionDialogStatus(this);

                }
            }
        }
    }

    /**
     * Sends the file bytes as the request body, with auth token, already-encoded file name and
     * event id in the query string; the library retries up to 2 times and reports progress and
     * outcome through broadcastReceiver. Any exception while building or starting the request is
     * only logged.
     */
    public void uploadBinary(String fileName, String authToken, String eventId, File file) {
        try {
            String filePath = file.getAbsolutePath();
            Log.d(TAG, "uploadBinary: filepath : " + filePath);
            String url = WSConfig.UPLOAD_FILE + "?authToken="+authToken+"&fileName="+fileName+"&intEventId=" +eventId;
            Log.d(TAG, "uploadBinary: fileName : " + fileName + " eventId : " + eventId);
            new BinaryUploadRequest(this, url)
                    .setFileToUpload(filePath)
                    .setNotificationConfig(new UploadNotificationConfig())
                    .setMaxRetries(2)
                    .startUpload();
        } catch (Exception exc) {
            Log.e(TAG, exc.getMessage(), exc);
        }
    }

    /**
     * Multipart alternative to uploadBinary: it resets progress, shows a determinate horizontal
     * dialog at 0 and wraps the file in a ProgressRequestBody with this activity as callbacks, so
     * onProgressUpdate advances the dialog while the request is sent as form field "file". The
     * call is enqueued asynchronously and both outcomes dismiss the dialog.
     */
    private void uploadFile(String fileName, String authToken, String eventId, File file) {
        progress = 0;
        Log.d(TAG, "uploadFile: fileName : " + fileName);
        progressDialog.setTitle("Uploading video...");
        progressDialog.setMessage("Please Wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgress(0);
        progressDialog.show();

        ProgressRequestBody fileBody = new ProgressRequestBody(file, this);
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("file", fileName, fileBody);

        ApiConfig getResponse = AppConfig.getRetrofit().create(ApiConfig.class);
        Call<String> call = getResponse.uploadVideoFile(fileToUpload,
                authToken,
                fileName,
                eventId);
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit leaves the body null for unsuccessful statuses, which falls into the
                // error toast below; only a body equal to "Success", ignoring case, counts as
                // uploaded.
                String serverResponse = response.body();
                if (serverResponse != null) {
                    if (serverResponse != null) {
                        if (serverResponse.equalsIgnoreCase("Success"))
                            Toast.makeText(getApplicationContext(), "Video uploaded successfully", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getApplicationContext(), getString(R.string.went_wrong), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.went_wrong), Toast.LENGTH_SHORT).show();
                    }
                    Log.d(TAG, "onResponse: Response : " + serverResponse);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.went_wrong), Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "onResponse: Response : " + serverResponse);
                }
                // Dismissed on every response so the dialog never stays open after the request
                // ends.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(TAG, "onFailure: Exception : " + t.getMessage());
                Toast.makeText(getApplicationContext(), getString(R.string.went_wrong), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Same row layout and same bindings for the closed spinner and its dropdown, showing reviewer
     * name, entered date and review text of each row. The view fields only hold the views of the
     * row bound last and are looked up again on every call.
     */
    private class SpinnerAdapter extends ArrayAdapter<AddressRowModel> {

        private TextView tvUserName, reviewDateTextView, tvReview;
        private Context context;

        public SpinnerAdapter(Context context, List<AddressRowModel> items) {
            super(context, R.layout.upload_spinner_row, items);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            AddressRowModel rowItem = getItem(position);
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled convertView is reused; a new row is inflated only when none is given,
            // without a parent.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.upload_spinner_row, null);
            }
            tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            tvReview = (TextView) convertView.findViewById(R.id.tvReview);
            reviewDateTextView = (TextView) convertView.findViewById(R.id.revDate);


            tvUserName.setText(rowItem.getReviewerName());
            reviewDateTextView.setText(rowItem.getEnteredDate());
            tvReview.setText(rowItem.getOfferReview());

            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            AddressRowModel rowItem = getItem(position);
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.upload_spinner_row, null);
            }
            tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            tvReview = (TextView) convertView.findViewById(R.id.tvReview);
            reviewDateTextView = (TextView) convertView.findViewById(R.id.revDate);


            tvUserName.setText(rowItem.getReviewerName());
            reviewDateTextView.setText(rowItem.getEnteredDate());
            tvReview.setText(rowItem.getOfferReview());
            return convertView;
        }
    }

    /**
     * Notification settings for an upload: same title for every status, ringtone on, tapping opens
     * HomeActivity through a PendingIntent with request code 1, and the notification is cleared
     * when tapped. FLAG_UPDATE_CURRENT keeps one PendingIntent for that request code and refreshes
     * its extras.
     */
    protected UploadNotificationConfig getNotificationConfig() {
        UploadNotificationConfig config = new UploadNotificationConfig();
        Intent clickIntent = new Intent(this, HomeActivity.class);

        PendingIntent clickPendingIntent = PendingIntent.getActivity(this, 1, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        config.setTitleForAllStatuses("Uploading file...")
                .setRingToneEnabled(true)
                .setClickIntentForAllStatuses(clickPendingIntent)
                .setClearOnActionForAllStatuses(true);
        return config;
    }

    /**
     * Receives upload service status for uploadBinary: progress, errors and cancellations are only
     * logged, while completion shows a toast chosen from the response body.
     */
    private UploadServiceBroadcastReceiver broadcastReceiver = new UploadServiceBroadcastReceiver() {
        @Override
        public void onProgress(Context context, UploadInfo uploadInfo) {
            Log.d(TAG, "onProgress: progress.. " + uploadInfo.getProgressPercent());
        }

        @Override
        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
            // No exception comes with a reply of a 4xx or 5xx status.
            Log.d(TAG, "onError: " + (exception != null ? exception.getMessage() : serverResponse.getHttpCode()));
        }

        @Override
        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
            Log.d(TAG, "onCompleted: response " + serverResponse.getBodyAsString());
            // Unlike uploadFile this is a case-sensitive substring test: a body of "Upload
            // Success" counts as uploaded, but "success" does not.
            if (serverResponse.getBodyAsString().contains("Success"))
                Toast.makeText(getApplicationContext(), "Video uploaded successfully", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getApplicationContext(), getString(R.string.went_wrong), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(Context context, UploadInfo uploadInfo) {
            Log.d(TAG, "onCancelled: " + uploadInfo.getProgressPercent());
        }
    };
}
