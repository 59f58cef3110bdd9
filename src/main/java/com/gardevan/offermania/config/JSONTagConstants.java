/*
 * Collects the string keys and literal values used to read and write JSON payloads, grouped by
 * feature: response status, registration profile fields, offer lists, reviews, favourites,
 * location and the auth token. As interface fields, every value is implicitly public static final,
 * so classes can reference them qualified or implement the interface to use them unqualified.
 */
package com.gardevan.offermania.config;

public interface JSONTagConstants {
	
	// JSON Response Tags
	String RESPONSE_TAG_STATUS = "response";
	String RESPONSE_RESULTS ="results";
	String RESPONSE_RESULTS_MESSAGE = "message";
	
	// JSON Response Constants
	String RESPONSE_STATUS_OK = "OK";
	/**
	 * Success and failure are the strings "true" and "false", so a status check must compare text,
	 * not a boolean value.
	 */
	String RESPONSE_STATUS_SUCCESS = "true";
	String RESPONSE_STATUS_FAILURE = "false";
	
	
	//profile <Registration> tags
     
    String loginThrough = "loginThrough";
    /**
     * Each profile constant's value matches its own name, so renaming a constant leaves the JSON
     * key unchanged, while editing its value changes it.
     */
    String nvcrImei="nvcrImei";
    String nvcrFbId="nvcrFbId";
    String userName = "userName";
    String nvcrPassword = "nvcrPassword";
    String firstName = "firstName";
    String lastName = "lastName";
    String emailId = "emailId";
    String phoneNumber = "phoneNumber";
    String dateOfBirth = "dateOfBirth";
    String anniversaryDate = "anniversaryDate";
    String employer = "employer";
    String gender = "gender";
    String retypePassword = "retypePassword";
    String newPassword="newPassword";
    String ID="Id";
	String NAME="Name";

	
	//OfferList tags
	String LIST_LOCATIONS = "Table";
	/**
	 * These list keys are generic table names: locations map to "Table", categories to "Table1",
	 * brands to "Table2" and bank cards to "Table3", so the pairing cannot be inferred from
	 * declaration order.
	 */
	String LIST_BRANDS = "Table2";
	String LIST_CATEGORY = "Table1";
	String MERCHANT_ID = "intMerchantId";
	String OFFER_ID = "intOfferId";
	String OFFER_TERMS_CONDITIONS = "vcrTermsAndCondition";
	String OFFER_AVAILED_COUNT = "intAvailedCount";
	String OFFER_RATING = "fltRating";
	String OFFER_IMAGE_URL = "nvcrOfferImageUrl";
	String VALID_TILL = "dtvalidTill";
	String SEGREGATION = "segregation";
	String OFFER_NAME = "vcrOffer";
	String MERCHANT_NAME="nvcrMerchantName";
	String OFFER_LOCATION="vcrLocation";
	String OFFER_TYPE_ID="intOfferTypeId";
	String OFFER_DETAIL="vcrOfferDetail";

    //OfferReview Tags
    String OFFER_TYPE="vcrOfferType";
    String OFFER_SOURCE_URL="vcrSourceURL";
    String OFFER_HOW_TO_AVAIL="vcrHowToAvail";
    String MERCHANT_ADDRESS="vcrMerchantAddress";
    String CONTACT_NUMBER="vcrContactNumber";
    String CORPORATE_NAME="vcrOfferTypeAssociateColumn";
    String COUPON_ID="intOfferCouponID";
    String BANK_ID="BankId";
    String TOTAL_COUNT="TotalCount";
    String CATEGORY_NAME = "nvcrProductCategoryName";
    String CATEGORY_ID = "intProductCategoryId";
    String MY_FAVOURITE = "intMyFavourite";
    String OFFER_REVIEW_COUNT="intOfferReviewCount";
    String LIST_BANK_CARDS="Table3";


    //Add and Review Favourite Tags
    String OFFER_DISTANCE="decDistance";
    String REVIEW_DATE="ReviewDateFormatted";
    String MERCHANT_IMAGE_URL = "nvcrMerchantImageURL";

    //GPS Tags
    String LATITUDE = "decAddressLatitude";
    String LONGITUDE = "decAddressLongitude";

    //Auth Token
    String AUTH_TOKEN="authToken";

    String DOCUMENTPATH="vcrDocumnetPath";
    String DATABASE_INSERT_DATE_STAMP = "dtInsertDate";

}
