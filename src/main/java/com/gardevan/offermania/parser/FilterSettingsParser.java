/*
 * Turns a server JSON array of filter options into four model lists, grouped by each element's
 * "segregation" value (City, Category, Merchant, PaymentOption), and hands them to the shared
 * GlobalClass instance through its setters. Each model is built from the element's Id, Name and
 * TotalCount and starts unselected (false). The setters are called inside the loop and get the
 * same list instances every time, so element order decides what each setter has seen when it runs.
 */
package com.gardevan.offermania.parser;

import android.content.Context;

import com.gardevan.offermania.model.FilterBankCardsModel;
import com.gardevan.offermania.model.FilterBrandNameModel;
import com.gardevan.offermania.model.FilterCategoriesModel;
import com.gardevan.offermania.model.FilterLocationModel;
import com.gardevan.offermania.offermonger.GlobalClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterSettingsParser {

	public static void parseOfferFilterResponse(JSONArray filterJsonArray, Context context, GlobalClass globalVariable) {

		ArrayList<FilterBankCardsModel> filterBankCardsArrayList = new ArrayList<FilterBankCardsModel>();
		ArrayList<FilterLocationModel> filterLocationArrayList = new ArrayList<FilterLocationModel>();
		ArrayList<FilterBrandNameModel> filterBrandNameArrayList = new ArrayList<FilterBrandNameModel>();
		ArrayList<FilterCategoriesModel> filterCategoriesModelsArrayList = new ArrayList<FilterCategoriesModel>();
		// Each element has its own try, so a missing key or wrong type skips the rest of that
		// element only and the loop goes on; an empty array calls no setter at all.
		for (int i = 0; i < filterJsonArray.length(); i++) {
			try {

				// saving the location plus the count in model
				if (filterJsonArray.getJSONObject(i).getString("segregation").equals("City")) {
					JSONObject LocationJsonObject = filterJsonArray.getJSONObject(i);
					int locationId = LocationJsonObject.getInt("Id");
					String locationName = LocationJsonObject.getString("Name");
					String locatinCount = LocationJsonObject.getString("TotalCount");

					// Cities whose Name is the text "0" are left out of the list.
					if (!locationName.equals("0")) {
						FilterLocationModel filterLocationModel = new FilterLocationModel(locationId, locationName, false, locatinCount);
						filterLocationArrayList.add(filterLocationModel);
						// With a one-element array the location setter is never called, so a lone
						// City entry reaches no global list.
						if (filterJsonArray.length() > 1) {
							globalVariable.setFilterLocationArrayList(filterLocationArrayList);
						}
					}
				}

				if (filterJsonArray.getJSONObject(i).getString("segregation").equals("Category")) {
					JSONObject CategoryJsonObject = filterJsonArray.getJSONObject(i);
					int categoryId = CategoryJsonObject.getInt("Id");
					String categoryName = CategoryJsonObject.getString("Name");
					String categoryCount = CategoryJsonObject.getString("TotalCount");

					FilterCategoriesModel filterCategoriesModel = new FilterCategoriesModel(categoryId, categoryName, false, categoryCount);
					filterCategoriesModelsArrayList.add(filterCategoriesModel);

				}
				// Runs for every element that got this far, whatever its segregation, so a
				// non-empty array hands over a category list even with no Category entries (an
				// empty one then).
				globalVariable.setFilterCategoriesModelsArrayList(filterCategoriesModelsArrayList);

				// saving the brandnames plus the count in model
				if (filterJsonArray.getJSONObject(i).getString("segregation").equals("Merchant")) {
					JSONObject BrandsJsonObject = filterJsonArray.getJSONObject(i);
					int merchantId = BrandsJsonObject.getInt("Id");
					String merchantName = BrandsJsonObject.getString("Name");
					String MerchantCount = BrandsJsonObject.getString("TotalCount");

					FilterBrandNameModel filterBrandNameModel = new FilterBrandNameModel(merchantId, merchantName, false, MerchantCount);
					filterBrandNameArrayList.add(filterBrandNameModel);
					// Unlike categories and bank cards, the brand list is handed over only after a
					// Merchant entry has been added.
					globalVariable.setFilterBrandNameArrayList(filterBrandNameArrayList);
				}

				// saving the bank cards plus the count in model
				if (filterJsonArray.getJSONObject(i).getString("segregation").equals("PaymentOption")) {
					JSONObject BankCardsJsonObject = filterJsonArray.getJSONObject(i);
					int BankCardTypeId = BankCardsJsonObject.getInt("Id");
					String BankCardTypeName = BankCardsJsonObject.getString("Name");
					String BankCardTypeCount = BankCardsJsonObject.getString("TotalCount");
					// Payment options also need an integer BankId; without it the element is
					// skipped before its model is added.
					int BankId = BankCardsJsonObject.getInt("BankId");

					FilterBankCardsModel filterBankCardsModel = new FilterBankCardsModel(BankCardTypeId, BankCardTypeName, false, BankCardTypeCount, BankId);
					filterBankCardsArrayList.add(filterBankCardsModel);

				}
				globalVariable.setFilterBankCardsArrayList(filterBankCardsArrayList);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

}
