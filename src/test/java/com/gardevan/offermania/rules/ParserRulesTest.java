/*
 * Runs the offer list parser and the filter settings parser directly on hand-built JSON arrays
 * under Robolectric, with no server involved. offer builds a complete offer entry, so a test can
 * drop or null a single key and see what the parser does with it. entry builds one filter entry
 * whose segregation names the tab it belongs to. The filter test reads the parsed lists back from
 * the application, which the parser fills.
 */
package com.gardevan.offermania.rules;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.model.FilterBankCardsModel;
import com.gardevan.offermania.model.FilterBrandNameModel;
import com.gardevan.offermania.model.FilterCategoriesModel;
import com.gardevan.offermania.model.FilterLocationModel;
import com.gardevan.offermania.model.RowItem;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.parser.FilterSettingsParser;
import com.gardevan.offermania.parser.OffersListJsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The parsers' rules for entries the service sends without an address, or with a key missing. */
@RunWith(RobolectricTestRunner.class)
public class ParserRulesTest {

    /**
     * Every text key gets its own name plus the id and every count or id key gets 1, so only the
     * fields a test changes differ between entries.
     */
    private static JSONObject offer(int id, Object address) throws JSONException {
        JSONObject offer = new JSONObject().put("intOfferId", id).put("vcrMerchantAddress", address).put("decDistance", 2.0)
                .put("decAddressLatitude", 18.52).put("decAddressLongitude", 73.85);
        for (String key : ("nvcrMerchantName dtvalidTill vcrOffer vcrOfferType vcrLocation nvcrMerchantImageURL vcrHowToAvail"
                + " vcrTermsAndCondition vcrOfferTypeAssociateColumn nvcrOfferImageUrl vcrOfferDetail fltRating vcrSourceURL"
                + " vcrContactNumber vcrDocumnetPath").split(" ")) {
            offer.put(key, key + id);
        }
        for (String key : "intMerchantId intAvailedCount intOfferTypeId intOfferReviewCount intOfferCouponID intMyFavourite".split(" ")) {
            offer.put(key, 1);
        }
        return offer;
    }

    @Test
    public void offerWithoutAddressHasNoDistanceAndABadEntryKeepsTheOnesBefore() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The parser reads the employer's name from these preferences for an offer without an
        // address, so it is stored first.
        activity.getSharedPreferences(Constant.UserInfoSharedPreference, Context.MODE_PRIVATE).edit()
                .putString(Constant.SharedPreferenceEmployerName, "Acme Corp").commit();
        JSONObject broken = offer(3, "MG Road, Pune");
        // Without intMerchantId this entry cannot be read. Parsing stops there but keeps the two
        // entries before it, hence a size of 2.
        broken.remove("intMerchantId");
        JSONArray response = new JSONArray().put(offer(1, "Koregaon Park, Pune")).put(offer(2, JSONObject.NULL)).put(broken);

        List<RowItem> rows = OffersListJsonParser.parseOfferListResponse(response, activity);
        assertEquals(2, rows.size());
        // An offer with an address keeps its 2.0 distance; the one with a null address gets −1.0.
        assertEquals(2.0, rows.get(0).getdblDistance(), 0);
        assertEquals("the list row shows the contact number instead", -1.0, rows.get(1).getdblDistance(), 0);
        assertEquals("the employer's name stands for the offer type", "Acme Corp", rows.get(1).getVcrCorporateName());
    }

    private static JSONObject entry(String kind, int id, String name) throws JSONException {
        // TotalCount is sent as text.
        return new JSONObject().put("segregation", kind).put("Id", id).put("Name", name).put("TotalCount", "3");
    }

    @Test
    public void filterEntriesGoToTheirTabsLeavingOutNoCityAndCardsWithoutBank() throws Exception {
        // The application is the GlobalClass, and it is passed as both arguments to the parser.
        GlobalClass global = (GlobalClass) RuntimeEnvironment.getApplication();
        // The city with id 0 and the card without a BankId are both left out, so six entries yield
        // four.
        JSONArray response = new JSONArray().put(entry("City", 0, "0")).put(entry("City", 2, "Pune"))
                .put(entry("Category", 4, "Health & Wellness")).put(entry("Merchant", 7, "FitLife Gym"))
                .put(entry("PaymentOption", 3, "Visa Debit")).put(entry("PaymentOption", 5, "Amex").put("BankId", 1));
        FilterSettingsParser.parseOfferFilterResponse(response, global, global);

        List<String> parsed = new ArrayList<>();
        for (FilterLocationModel city : global.getFilterLocationArrayList()) {
            parsed.add("city " + city.getmCityId() + " " + city.getmCityName());
        }
        for (FilterCategoriesModel category : global.getFilterCategoriesModelsArrayList()) {
            parsed.add("category " + category.getmCategoryId() + " " + category.getmCategoryName());
        }
        for (FilterBrandNameModel brand : global.getFilterBrandNameArrayList()) {
            parsed.add("brand " + brand.getmMerchantId() + " " + brand.getmMerchantName());
        }
        for (FilterBankCardsModel card : global.getFilterBankCardsArrayList()) {
            parsed.add("card " + card.getmBankCardId() + " " + card.getmBankCardName() + " bank " + card.getBankId());
        }
        // Each list holds only its own kind, in the order the entries were sent.
        assertEquals(Arrays.asList("city 2 Pune", "category 4 Health & Wellness", "brand 7 FitLife Gym", "card 5 Amex bank 1"), parsed);
    }
}
