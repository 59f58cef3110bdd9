/*
 * Shows every image path from the device's MediaStore, newest first, in a grid whose checkboxes
 * add and remove paths in selectedPaths. Upload sends the checked files one at a time:
 * uploadNextImage posts the file at uploadIndex, and each response or failure, run on the UI
 * thread, advances the index and calls it again until all are sent. allUploaded turns false on any
 * failure or response without "Success", and only an all-good run closes the screen. The
 * horizontal progress dialog shows the current file's progress from ProgressRequestBody callbacks.
 */
package com.gardevan.offermania.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.gardevan.offermania.R;
import com.gardevan.offermania.config.WSConfig;
import com.gardevan.offermania.multipart.ApiConfig;
import com.gardevan.offermania.multipart.AppConfig;
import com.gardevan.offermania.multipart.ProgressRequestBody;
import com.gardevan.offermania.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Picks photos from the device's images (extra "eventId" names the event) and uploads them one
 * by one to that event (UploadEventImage).
 */
public class MutliImageSelectActivity extends BaseActivity implements View.OnClickListener, ProgressRequestBody.UploadCallbacks {

    private String TAG = MutliImageSelectActivity.class.getSimpleName();
    private ImageView btnBack;
    private Button btnUpload;
    private ProgressDialog progressDialog;
    private String eventId;
    /**
     * imagePaths is filled once in onCreate; selectedPaths keeps paths in the order they were
     * checked, which is the upload order.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * uploadIndex is the next file to send; allUploaded stays true only while every response so
     * far contained "Success".
     */
    private int uploadIndex;
    private boolean allUploaded;
    /**
     * Last percentage given to the dialog, so repeated callbacks with the same value don't set it
     * again.
     */
    private int progress = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_image_select);
        eventId = getIntent().getStringExtra("eventId");
        progressDialog = getProgressDialog();
        // The ImageLoader singleton must be initialised before the grid adapter calls
        // displayImage.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        btnBack = (ImageView) findViewById(R.id.navigation_drawer_icon);
        btnBack.setOnClickListener(this);
        btnUpload = (Button) findViewById(R.id.btnUpload);
        btnUpload.setOnClickListener(this);

        // Paths are read before the adapter is set, so the grid gets the full list at once; the
        // query runs on the main thread.
        loadDeviceImages();
        GridView gridView = (GridView) findViewById(R.id.image_grid_view);
        gridView.setAdapter(new ImageGridAdapter(this));
    }

    private void loadDeviceImages() {
        // Only the DATA column (the file path) is asked for, so column 0 is the path; a null
        // cursor leaves the grid empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            imagePaths.add(cursor.getString(0));
        }
        cursor.close();
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            finish();
        }
        if (v == btnUpload) {
            if (selectedPaths.isEmpty()) {
                Toast.makeText(this, "Please select images to upload", Toast.LENGTH_SHORT).show();
            } else if (Utils.isInternetPresent(this, getString(R.string.msgInternetConnectionNotFound))) {
                // Each run starts at the first checked path, and allUploaded is reset so an
                // earlier failed run does not carry over.
                uploadIndex = 0;
                allUploaded = true;
                progressDialog.setTitle("Uploading images...");
                progressDialog.setMessage("Please Wait");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setIndeterminate(false);
                progressDialog.show();
                uploadNextImage();
            }
        }
    }

    private void uploadNextImage() {
        // End of a run: with three files where the second fails, indices 0, 1 and 2 are sent,
        // allUploaded is false, and at index 3 the dialog closes with the error toast while the
        // screen stays open with the same selection.
        if (uploadIndex == selectedPaths.size()) {
            progressDialog.dismiss();
            if (allUploaded) {
                Toast.makeText(getApplicationContext(), "Images uploaded successfully", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.went_wrong), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        File file = new File(selectedPaths.get(uploadIndex));
        // Reset for each file so onProgressUpdate's change check starts fresh for this file's
        // percentages.
        progress = 0;
        progressDialog.setMessage("Image " + (uploadIndex + 1) + " of " + selectedPaths.size());
        progressDialog.setProgress(0);

        ProgressRequestBody fileBody = new ProgressRequestBody(file, this);
        // The file goes as the multipart part "file" under its own name, and its body reports
        // progress to this activity's UploadCallbacks.
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        ApiConfig getResponse = AppConfig.getRetrofit().create(ApiConfig.class);
        // The auth token, file name and event id go as further arguments of uploadImageFile to
        // WSConfig.UPLOAD_IMAGE.
        Call<String> call = getResponse.uploadImageFile(WSConfig.UPLOAD_IMAGE, fileToUpload,
                Utils.getAuthToken(this), file.getName(), eventId);
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {
                // runOnUiThread keeps the index change and the next upload on the UI thread, where
                // the dialog is updated.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String serverResponse = response.body();
                        Log.d(TAG, "onResponse: Response : " + serverResponse);
                        // A null body, as with an HTTP error status, or a body without "Success"
                        // marks the run as failed, but the run still goes on to the next file.
                        if (serverResponse == null || !serverResponse.contains("Success")) {
                            allUploaded = false;
                        }
                        uploadIndex++;
                        uploadNextImage();
                    }
                });
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(TAG, "onFailure: Exception : " + t.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        allUploaded = false;
                        uploadIndex++;
                        uploadNextImage();
                    }
                });
            }
        });
    }

    @Override
    public void onProgressUpdate(int percentage) {
        // Only changed values reach the dialog; callbacks of 40, 40, 41 set 40 and then 41.
        if (progress != percentage) {
            progress = percentage;
            progressDialog.setProgress(percentage);
        }
    }

    @Override
    public void onError() {
        Log.d(TAG, "onError: image upload error");
    }

    @Override
    public void onFinish() {
        Log.d(TAG, "onFinish: image upload finished");
    }

    /**
     * Rows come from imagePaths; each checkbox's state is taken from selectedPaths, not from the
     * recycled view.
     */
    private class ImageGridAdapter extends BaseAdapter {

        private Context context;

        public ImageGridAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.row_multi_image_select, parent, false);
            }
            final String path = imagePaths.get(position);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.image_thumbnail);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            ImageLoader.getInstance().displayImage("file://" + path, imageView);
            // The listener is removed before setChecked, or a recycled row's old listener would
            // add or remove the previous row's path when its state is reset.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(selectedPaths.contains(path));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // onCheckedChanged fires only on a real change, so a path is added once
                        // per check and removed on uncheck.
                        selectedPaths.add(path);
                    } else {
                        selectedPaths.remove(path);
                    }
                }
            });
            return convertView;
        }
    }
}
