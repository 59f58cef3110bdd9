/*
 * Converts a JSON array of search results into SearchOfferModel objects holding each offer's id,
 * offer text and merchant name, in array order.
 */
package com.gardevan.offermania.parser;

import com.gardevan.offermania.model.SearchOfferModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchOffersParser {

	public static ArrayList<SearchOfferModel> parseSearchOfferListResponse(JSONArray jsonArray) {
		ArrayList<SearchOfferModel> SearchOfferModelsArrayList = new ArrayList<SearchOfferModel>();
		
		// The whole array is printed to standard output first; one try covers the loop, so a
		// malformed element ends parsing and only the entries before it are returned.
		try {
			System.out.println("parse list" + jsonArray.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject searchOfferJsonObject = jsonArray.getJSONObject(i);
				
				int offerId = searchOfferJsonObject.getInt("intOfferId");
				String merchantName = searchOfferJsonObject.getString("nvcrMerchantName");
				String offerName = searchOfferJsonObject.getString("vcrOffer");
				
				
				SearchOfferModel searchOfferModel = new SearchOfferModel(offerId, offerName, merchantName);
				
				SearchOfferModelsArrayList.add(searchOfferModel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return SearchOfferModelsArrayList;
	}

}
