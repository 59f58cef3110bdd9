package com.gardevan.offermania.multipart;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Interface for API Configuration
 *
 */

public interface ApiConfig {

    /*Video file uploading*/
    @POST("UploadEventFile")
    @Multipart
    Call<String> uploadVideoFile(@Part MultipartBody.Part file,
                                 @Query("authToken") String AuthToken,
                                 @Query("fileName") String FileName,
                                 @Query("intEventId") String intEventId);

    /*Image file uploading, to the full url given (WSConfig.UPLOAD_IMAGE)*/
    @POST
    @Multipart
    Call<String> uploadImageFile(@Url String url,
                                 @Part MultipartBody.Part file,
                                 @Query("authToken") String AuthToken,
                                 @Query("fileName") String FileName,
                                 @Query("intEventId") String intEventId);

}
