/*
 * Exercises DbHelper directly against the Robolectric application's database, with no screens
 * involved. The cache test writes six offers, then checks the two top-five queries and the
 * trimming delete. The favourites test ties a stored favourite to an auth token and a device id.
 * The search test checks that repeated searches fold into counted rows, and the last test checks
 * that an upgrade empties the cache.
 */
package com.gardevan.offermania.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.model.RowItem;
import com.gardevan.offermania.model.UserSearch;
import com.gardevan.offermania.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local tables behind the offline home lists, the favourite hearts and the search counts sent to the service. */
@RunWith(RobolectricTestRunner.class)
public class DbHelperCacheTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own helper on the
     * application context.
     */
    private final DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());

    /**
     * Collects offer ids in list order, and on the way checks that every returned row carries the
     * -1.0 distance.
     */
    private static List<Integer> ids(List<RowItem> rows) {
        List<Integer> ids = new ArrayList<>();
        for (RowItem row : rows) {
            ids.add(row.getOfferId());
            assertEquals("a cached offer has no distance to show", -1.0, row.getdblDistance(), 0);
        }
        return ids;
    }

    @Test
    public void offlineHomeListsAreTheTopFiveOfTheCacheWhichDropsItsOldestOffer() {
        // Availed counts and insert order differ on purpose, so the two rankings differ. By
        // availed count the ids run 5 (60), 1 (50), 3 (40), 6 (30), 4 (20), 2 (10).
        int[] availed = {50, 10, 40, 20, 60, 30};
        String[] inserted = {"2025-06-05", "2025-06-01", "2025-06-06", "2025-06-02", "2025-06-04", "2025-06-03"};
        // Only offer 3 gets a document path, so the read-back of that column is checked on one
        // row.
        for (int id = 1; id <= 6; id++) {
            db.InsertUserCache(id, "Merchant " + id, "31 Dec 2030", "Deal", "Offer " + id, "Pune", "", "", "Acme Corp",
                    1, id, "", 0, availed[id - 1], 1, 0, inserted[id - 1], id == 3 ? "http://files.example/3.pdf" : null);
        }
        // getUserCachealreadyExists answers 1 or 0 rather than a boolean.
        assertEquals(1, db.getUserCachealreadyExists(3));
        assertEquals(0, db.getUserCachealreadyExists(7));

        // By insert date, newest first, the six offers run 3, 1, 5, 6, 4, 2; the query keeps the
        // first five, so offer 2, the oldest, is left out.
        List<RowItem> newest = db.newTopFiveFromUserCache();
        assertEquals(Arrays.asList(3, 1, 5, 6, 4), ids(newest));
        assertEquals("http://files.example/3.pdf", newest.get(0).getVcrDocumentPath());
        // The availed ranking keeps the five highest counts and drops offer 2 with 10.
        assertEquals(Arrays.asList(5, 1, 3, 6, 4), ids(db.mostAvailedFromUserCache()));

        // The delete reports success and removes one row: offer 1, the first inserted, goes and
        // five remain. Offer 2 then re-enters the availed top five in last place.
        assertTrue(db.deleteUserCache());
        assertEquals(0, db.getUserCachealreadyExists(1));
        assertEquals(5, db.getUserCacheCount());
        assertEquals(Arrays.asList(5, 3, 6, 4, 2), ids(db.mostAvailedFromUserCache()));
    }

    @Test
    public void favouritesBelongToTheSignedInTokenElseToTheDevice() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        activity.getSharedPreferences(Constant.UserInfoSharedPreference, Context.MODE_PRIVATE).edit()
                .putString(Constant.SharedPreferenceAuthToken, "token-a").commit();
        String imei = Utils.getImeiNumber(activity);
        assertTrue(db.InsertUserFavorite(9, activity));

        // The map's values are favourite offer ids. A lookup by the token signed in when the
        // favourite was stored finds it; another token on the same device does not.
        assertEquals(Collections.singletonList(9), new ArrayList<>(db.selectUserFavorite("token-a", imei).values()));
        assertTrue("another user on the same device", db.selectUserFavorite("token-b", imei).isEmpty());
        // With an empty token the lookup matches by device id; with both empty it finds nothing.
        assertEquals(Collections.singletonList(9), new ArrayList<>(db.selectUserFavorite("", imei).values()));
        assertTrue(db.selectUserFavorite("", "").isEmpty());

        // Deleting under another token leaves the favourite in place, while deleting with an empty
        // token removes it by device.
        db.deleteUserFavorite(9, "token-b", imei);
        assertEquals(1, db.selectUserFavorite(9).size());
        db.deleteUserFavorite(9, "", imei);
        assertTrue(db.selectUserFavorite(9).isEmpty());
    }

    @Test
    public void searchesAreCountedPerOwnerAndKind() {
        // The first owner searches category 4 twice and brand 4 once: category 4 becomes one row
        // with count 2, and brand 4 gets a row of its own.
        db.updateUserSearch(4, "token-a", "device-1", "fcm-1", Constant.DbHelperSearchTypes.PRODUCTCATEGORY);
        db.updateUserSearch(4, "token-a", "device-1", "fcm-1", Constant.DbHelperSearchTypes.PRODUCTCATEGORY);
        db.updateUserSearch(4, "token-a", "device-1", "fcm-1", Constant.DbHelperSearchTypes.BRANDS);
        // The same category from another token and device is a separate row with its own count.
        db.updateUserSearch(4, "token-b", "device-2", "fcm-2", Constant.DbHelperSearchTypes.PRODUCTCATEGORY);
        db.updateUserSearch(5, "token-a", "device-1", "fcm-1", Constant.DbHelperSearchTypes.BANKCARDS);
        db.updateUserSearch(5, "token-a", "device-1", "fcm-1", Constant.DbHelperSearchTypes.BANKCARDS);
        // Searches with an empty token are still counted, by device, here twice for city 2.
        db.updateUserSearch(2, "", "device-3", "fcm-3", Constant.DbHelperSearchTypes.LOCATION);
        db.updateUserSearch(2, "", "device-3", "fcm-3", Constant.DbHelperSearchTypes.LOCATION);

        List<String> counted = new ArrayList<>();
        for (UserSearch search : db.getUserSearch()) {
            // Each row fills only its own kind's id and leaves the other three at 0. getvcrTokenId
            // returns the fourth argument of updateUserSearch, not the auth token.
            counted.add("category " + search.getProdCategoryId() + " brand " + search.getBrandId() + " card " + search.getBankCardId()
                    + " city " + search.getLocationId() + " x" + search.getCount() + " " + search.getImei() + " " + search.getvcrTokenId());
        }
        // Rows come back in the order their first search was stored.
        assertEquals(Arrays.asList("category 4 brand 0 card 0 city 0 x2 device-1 fcm-1", "category 0 brand 4 card 0 city 0 x1 device-1 fcm-1",
                "category 4 brand 0 card 0 city 0 x1 device-2 fcm-2", "category 0 brand 0 card 5 city 0 x2 device-1 fcm-1",
                "category 0 brand 0 card 0 city 2 x2 device-3 fcm-3"), counted);
    }

    @Test
    public void anUpgradeRecreatesEveryTable() {
        db.InsertUserCache(1, "Merchant 1", "31 Dec 2030", "Deal", "Offer 1", "Pune", "", "", "Acme Corp",
                1, 1, "", 0, 5, 1, 0, "2025-06-01", null);
        // Calling onUpgrade by hand, from version 2 to 3, drops the cached offer, so the count
        // reads 0 afterwards.
        db.onUpgrade(db.getWritableDatabase(), 2, 3);
        assertEquals(0, db.getUserCacheCount());
    }
}
