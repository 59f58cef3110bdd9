/*
 * Maps each element of a JSON array of offers to one RowItem, in array order, reading fixed keys
 * from every element and returning the filled list. Some values do not come from the JSON: the
 * corporate name comes from Utils.getEmployerName, the banner image URL is always null and the
 * insert date is always an empty string.
 */
package com.gardevan.offermania.parser;

import android.app.Activity;
import android.content.Context;

import com.gardevan.offermania.model.RowItem;
import com.gardevan.offermania.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffersListJsonParser {

	public static ArrayList<RowItem> parseOfferListResponse(JSONArray offersJsonArray, Context context) {
		ArrayList<RowItem> rowItems = new ArrayList<RowItem>();

		// One try wraps the whole loop, so the first element with a missing key or wrong type ends
		// parsing and the caller gets only the offers before it; an empty array yields an empty
		// list.
		try {
			for (int i = 0; i < offersJsonArray.length(); i++) {
				JSONObject offersJsonObject = offersJsonArray.getJSONObject(i);

				int intOfferId = offersJsonObject.getInt("intOfferId");
				String nvcrMerchantName = offersJsonObject.getString("nvcrMerchantName");
				String dtvalidTill = offersJsonObject.getString("dtvalidTill");
				String vcrOffer = offersJsonObject.getString("vcrOffer");
				String vcrOfferType = offersJsonObject.getString("vcrOfferType");
				String vcrLocation = offersJsonObject.getString("vcrLocation");
				String nvcrMerchantImageURL = offersJsonObject.getString("nvcrMerchantImageURL");
				String vcrHowToAvail = offersJsonObject.getString("vcrHowToAvail");
				String vcrTermsAndCondition = offersJsonObject.getString("vcrTermsAndCondition");
				String vcrCorporateName = offersJsonObject.getString("vcrOfferTypeAssociateColumn");
				String nvcrMerchantBannerImageUrl = null;
				String nvcrOfferImageUrl = offersJsonObject.getString("nvcrOfferImageUrl");
				int intMerchantId = offersJsonObject.getInt("intMerchantId");
				String vcrOfferDetail = offersJsonObject.getString("vcrOfferDetail");
				String fltRating = offersJsonObject.getString("fltRating");
				int intFavouriteCount = offersJsonObject.getInt("intAvailedCount");
				String vcrSourceURL = offersJsonObject.getString("vcrSourceURL");
				int intOfferTypeId = offersJsonObject.getInt("intOfferTypeId");
				int intOfferReviewStatus = offersJsonObject.getInt("intOfferReviewCount");
				String MerchantAddres = offersJsonObject.getString("vcrMerchantAddress");
				String contactNumber = offersJsonObject.getString("vcrContactNumber");
				Double latitude = offersJsonObject.getDouble("decAddressLatitude");
				Double longitude = offersJsonObject.getDouble("decAddressLongitude");
				int couponId = offersJsonObject.getInt("intOfferCouponID");
				int myFavourite = offersJsonObject.getInt("intMyFavourite");
				String vcrDocumentPath = offersJsonObject.getString("vcrDocumnetPath");
				int intDistance;
				// Distance is read only when the address is not the literal text "null"; otherwise
				// it is -1 and decDistance is not required. getInt truncates a decimal distance,
				// so 2.8 becomes 2.
				if (!"null".equals(offersJsonObject.getString("vcrMerchantAddress"))) {
					intDistance = offersJsonObject.getInt("decDistance");
				} else {
					intDistance = -1;
				}

				// Replaces the value read from vcrOfferTypeAssociateColumn; the cast needs context
				// to be an Activity, otherwise it throws ClassCastException, which the catch does
				// not handle.
				vcrCorporateName = Utils.getEmployerName((Activity) context);

				String dtInsertDate = "";

				RowItem rowItem = new RowItem(intOfferId, nvcrMerchantName, dtvalidTill, vcrOffer, vcrOfferType, vcrLocation, nvcrMerchantImageURL, vcrHowToAvail,
						vcrTermsAndCondition, vcrCorporateName, MerchantAddres, intDistance, nvcrMerchantBannerImageUrl, nvcrOfferImageUrl, intMerchantId,
						vcrOfferDetail, fltRating, intFavouriteCount, vcrSourceURL, intOfferTypeId, intOfferReviewStatus, dtInsertDate, contactNumber,
						latitude.doubleValue(), longitude.doubleValue(), couponId, myFavourite, vcrDocumentPath);
				rowItems.add(rowItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return rowItems;
	}

}
