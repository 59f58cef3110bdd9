/*
 * Runs offer-browsing journeys end to end: each test logs in through Host, taps through the home
 * screen and the screens it opens, and checks what lists, dialogs, toasts, alerts and map markers
 * show. Work that the app finishes later is awaited with Host.runUntil or Host.next rather than
 * assumed done. Server-side effects are checked in the JSON records that Host.held returns.
 * Connectivity is cut by clearing the shadowed ConnectivityManager's active network. Private
 * helpers at the end read rows, filter options, grid items and map markers the way a user would
 * see them.
 */
package com.gardevan.offermania.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.gardevan.offermania.Host;
import com.gardevan.offermania.StandInTest;
import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.HomeActivity;
import com.gardevan.offermania.dialog.AvailOfferListDialog;
import com.gardevan.offermania.model.RowItem;
import com.gardevan.offermania.standin.WebServiceStandIn;
import com.gardevan.offermania.offermonger.GlobalClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The offer jobs 11 to 19, each run from the start (logged in) through the app's screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OfferBrowseJobsTest extends StandInTest {

    /**
     * Login credentials shared by all nine tests, each of which starts with Host.logInToHome.
     */
    private static final String EMAIL = "asha.rao@acme.example";
    private static final String PASSWORD = "asha123";

    @Test
    public void homeShowsBannersNewAndMostAvailedOffersAndTheCacheOffline() throws Exception {
        HomeActivity home = Host.logInToHome(EMAIL, PASSWORD);
        ListView list = home.findViewById(R.id.list);
        // The list as first shown holds these five titles in this order; later tests pick rows by
        // position from it.
        assertEquals(Arrays.asList("Free one-month membership", "Buy one coffee, get one free", "Rs 1000 off on domestic flights",
                "Extra 10% off on new arrivals", "Free fitness assessment"), titles(list));
        // A one-element array, so that the anonymous observer can count into a variable captured
        // from the method.
        int[] changes = {0};
        // Registered only after the first check, so only changes caused by the following steps are
        // counted.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Fetching the last row makes the adapter build rows down to the end, as scrolling would;
        // building views must not fire a data change.
        Host.row(list, list.getCount() - 1); // scrolled through, nothing changed
        assertEquals("data changes signalled by showing rows", 0, changes[0]);
        // The same ListView is reused: the tab swaps its content rather than opening a new screen.
        home.findViewById(R.id.most_availed_offers_button).performClick();
        assertEquals(Arrays.asList("Buy one coffee, get one free", "Rs 1000 off on domestic flights", "20% off on the total bill",
                "15% off on hotel stays", "Flat Rs 500 off on Rs 2500"), titles(list));

        ViewPager banners = home.findViewById(R.id.pgrSingLeView);
        assertEquals(3, banners.getAdapter().getCount());
        // No input is sent, so the pager must reach page 1 by itself within the 30_000 limit.
        assertTrue("banners slide by themselves", Host.runUntil(() -> banners.getCurrentItem() == 1, 30_000));
        // shownPage finds the page view for the current item; its image opens the offer.
        shownPage(banners).findViewById(R.id.imgBanner).performClick();
        Activity detail = Host.next(home, 20_000); // the detail screen also keeps the offer in the cache
        Intent shown = detail.getIntent();
        // The detail intent carries the whole list under "RowItem" and the index under
        // "CurrentPosition". A missing index defaults to -1, which makes get throw and fails the
        // test.
        assertEquals("Flat Rs 500 off on Rs 2500", ((List<RowItem>) shown.getSerializableExtra("RowItem"))
                .get(shown.getIntExtra("CurrentPosition", -1)).getVcrOfferName());

        // the home request fails: its offer tabs have no list to switch
        Host.server.on("GetHomePageDetailsWithmenu", call -> { throw new Exception("down"); });
        // Home is reopened from the detail screen while every home request throws, so the alert
        // with error_message must appear.
        Activity failed = overflow(detail, "Home");
        Host.awaitAlert(failed.getString(R.string.error_message));
        // Both tab clicks run on a home screen that has no offer list; the test fails if either
        // click throws.
        failed.findViewById(R.id.new_offers_button).performClick();
        failed.findViewById(R.id.most_availed_offers_button).performClick();

        // Cutting the connection here means the next Home shows only what the detail screen stored
        // earlier.
        offline(detail);
        Activity offline = overflow(detail, "Home");
        // The null check comes first because the list may not be laid out yet while runUntil
        // polls.
        assertTrue(Host.runUntil(() -> offline.findViewById(R.id.list) != null
                && titles(offline.findViewById(R.id.list)).contains("Flat Rs 500 off on Rs 2500"), 20_000));
        // This tab needs the network, so offline it only shows the toast.
        offline.findViewById(R.id.bank_offers_linear_layout).performClick();
        assertEquals("No internet connection. Please connect and try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void visitedOffersPopUpRecordsTheOnesAvailed() throws Exception {
        HomeActivity home = Host.logInToHome(EMAIL, PASSWORD);
        ((ListView) home.findViewById(R.id.list)).performItemClick(null, 1, 1); // "Buy one coffee, get one free"
        Activity detail = Host.next(home, 20_000);
        // Opening the detail screen records a visit on the server.
        assertTrue(Host.runUntil(() -> Host.held("visits").length() > 0, 20_000));

        detail.finish();
        // Returning to home after the detail screen closes is what brings up the visited-offers
        // popup.
        Host.comeBackTo(home);
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AvailOfferListDialog, 20_000));
        Dialog popup = ShadowDialog.getLatestDialog();
        RecyclerView visited = popup.findViewById(R.id.recyclerView);
        // The RecyclerView lays out its rows later, so the test waits for a first child.
        assertTrue(Host.runUntil(() -> visited.getChildCount() > 0, 20_000));
        View row = visited.getChildAt(0);
        assertEquals("Bean There Cafe", Host.text(row, R.id.merchantNameTv));
        assertEquals("Buy one coffee, get one free", Host.text(row, R.id.discountTv));
        // Confirming with nothing ticked is rejected with a toast and sends nothing.
        popup.findViewById(R.id.btnYes).performClick();
        assertEquals("Please select an offer", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.checkBox).performClick();
        popup.findViewById(R.id.btnYes).performClick();
        // Once the answer is in, the first visit is marked answered and availed.
        assertTrue(Host.runUntil(() -> Host.held("visits").optJSONObject(0).optBoolean("answered"), 20_000));
        assertTrue(Host.held("visits").optJSONObject(0).optBoolean("availed"));
        // Availing raises the held offer at index 8 to 65.
        assertEquals(65, Host.held("offers").getJSONObject(8).getInt("availed"));
        // Row 1 of the home list is the same offer, so its count must come to read "65 Availed".
        assertShows("65 Availed", () -> Host.text(Host.row(home.findViewById(R.id.list), 1), R.id.availed_textview));
    }

    @Test
    public void brandsTabOpensTheBrandsOffers() throws Exception {
        HomeActivity home = Host.logInToHome(EMAIL, PASSWORD);
        // This tab is the one that fills the grid of brands used below.
        home.findViewById(R.id.bank_offers_linear_layout).performClick();
        GridView brands = shownGrid(home);
        // tap returns home; offerList then waits for the screen that home started and for its
        // first page.
        Activity list = offerList(tap(brands, "SkyWays Travel"));
        assertEquals(Arrays.asList("Rs 1000 off on domestic flights", "15% off on hotel stays", "5% cashback on bus tickets"),
                titles(list.findViewById(R.id.lstOffers)));
        // Dropping the stored token ends the session, so the next list screen gets the
        // invalid-token alert instead of offers.
        Host.held("employees").getJSONObject(0).remove("authToken"); // the session ends
        // tap returns home, and Host.next takes the screen started from it.
        Activity expired = Host.next(tap(brands, "FitLife Gym"), 20_000);
        Host.awaitAlert(expired.getString(R.string.invalid_token_message));

        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is kept so the connection can be restored later.
        NetworkInfo online = network.getActiveNetworkInfo();
        offline(home);
        tap(brands, "FitLife Gym");
        assertEquals("No internet connection. Please connect and try again.", ShadowToast.getTextOfLatestToast());

        // online again, the brands asked for, and the user leaves the app before they come
        shadowOf(network).setActiveNetworkInfo(online);
        // With the connection back, the tab is tapped again, which starts a new request for the
        // brands.
        home.findViewById(R.id.bank_offers_linear_layout).performClick();
        // Committing the fragment now makes its request start before the screens are closed.
        home.getSupportFragmentManager().executePendingTransactions();
        Host.closeScreens();
        // The reply then arrives after every screen has gone; the test passes only if handling it
        // throws nothing.
        Host.awaitReplies();
    }

    @Test
    public void categoriesTabOpensTheCategorysOffers() throws Exception {
        HomeActivity home = Host.logInToHome(EMAIL, PASSWORD);
        // The categories tab shares the brands tab's grid id, so shownGrid serves both.
        home.findViewById(R.id.offer_categories_linear_layout).performClick();
        GridView categories = shownGrid(home);
        Activity list = offerList(tap(categories, "Health & Wellness"));
        assertEquals(Arrays.asList("Free one-month membership", "25% off on personal training", "Free fitness assessment"),
                titles(list.findViewById(R.id.lstOffers)));

        offline(home);
        // Offline, tapping a category shows the toast and opens no list.
        tap(categories, "Travel");
        assertEquals("No internet connection. Please connect and try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiringOffersListPagesByTenAndSorts() throws Exception {
        HomeActivity home = Host.logInToHome(EMAIL, PASSWORD);
        Activity screen = expiringOffers(home);
        ListView list = screen.findViewById(R.id.lstOffers);
        // The first page holds exactly ten offers.
        assertEquals(Arrays.asList("5% cashback on bus tickets", "Extra 10% off on new arrivals", "10% off on breakfast combos",
                "25% off on personal training", "Free dessert with every main course", "15% off on hotel stays",
                "Flat Rs 500 off on Rs 2500", "Free alterations", "Free fitness assessment", "20% off on the total bill"),
                titles(list));
        scrollToEnd(list);
        // Scrolling to the end fetches the next page; 13 rows means that second page held three
        // offers.
        assertTrue(Host.runUntil(() -> list.getAdapter().getCount() == 13, 20_000));
        assertEquals(Arrays.asList("Rs 1000 off on domestic flights", "Free one-month membership", "Buy one coffee, get one free"),
                titles(list).subList(10, 13));
        // A third fetch finds nothing more and reports it with a toast.
        scrollToEnd(list);
        Host.awaitToast("No more offers to show");

        screen.findViewById(R.id.sort_linear_layout).performClick();
        Dialog sort = ShadowDialog.getLatestDialog();
        // Submitting with no option chosen is rejected with a toast.
        sort.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Please select a sort option", ShadowToast.getTextOfLatestToast());
        ((RadioButton) sort.findViewById(R.id.radAtoZ)).setChecked(true);
        sort.findViewById(R.id.buttonSubmit).performClick();
        assertTrue(Host.runUntil(() -> titles(list).get(0).equals("10% off on breakfast combos"), 20_000));
        // This order is not a plain sort of the shown titles; "25%" falls between "Buy" and
        // "Free", so the test pins down the app's order as it stands.
        assertEquals(Arrays.asList("10% off on breakfast combos", "Buy one coffee, get one free", "25% off on personal training",
                "Free fitness assessment", "Free one-month membership", "15% off on hotel stays", "5% cashback on bus tickets",
                "Rs 1000 off on domestic flights", "20% off on the total bill", "Free dessert with every main course"), titles(list));
        // After the sort only ten rows remain, and a scroll brings back 13, so the sort started
        // again from the first page.
        scrollToEnd(list); // the sort restarted the paging
        assertTrue(Host.runUntil(() -> list.getAdapter().getCount() == 13, 20_000));
    }

    @Test
    public void filterByLocationAndCategory() throws Exception {
        HomeActivity home = Host.logInToHome(EMAIL, PASSWORD);
        Activity screen = expiringOffers(home);
        screen.findViewById(R.id.filter_linear_layout).performClick();
        Activity filters = Host.next(screen, 20_000);
        // Options read "name (count)", so a prefix ending in " (" picks the option whatever its
        // count.
        check(filters, "Pune (");
        // The counter shows how many locations are ticked.
        assertEquals("1", Host.text(filters, R.id.location_count_text_view));
        filters.findViewById(R.id.categories_linear_layout).performClick();
        List<String> inPune = Arrays.asList("Food & Dining (2)", "Health & Wellness (3)");
        // With Pune chosen, only the categories that have offers in Pune are listed, each with its
        // count there.
        assertTrue(Host.runUntil(() -> options(filters, false).equals(inPune), 20_000));
        check(filters, "Health & Wellness (");
        filters.findViewById(R.id.apply_text_view).performClick();
        // Applying the filters opens a new offer list from the filter screen.
        Activity offers = offerList(filters);
        ListView list = offers.findViewById(R.id.lstOffers);
        assertEquals(Arrays.asList("25% off on personal training", "Free fitness assessment", "Free one-month membership"),
                titles(list));
        scrollToEnd(list); // the next page of the filtered offers: none
        Host.awaitToast("No more offers to show");
        // The empty next page leaves the three rows unchanged.
        assertEquals(3, list.getAdapter().getCount());

        offers.findViewById(R.id.filter_linear_layout).performClick(); // reopened, it shows the saved choice
        Activity again = Host.next(offers, 20_000);
        // Reopened, the filter screen shows Pune as the only ticked location; its count is matched
        // loosely with \d+.
        assertTrue(Host.runUntil(() -> options(again, true).toString().matches("\\[Pune \\(\\d+\\)]"), 20_000));
        again.findViewById(R.id.categories_linear_layout).performClick();
        // inPune.subList(1, 2) is ["Health & Wellness (3)"], the one ticked category.
        assertTrue(Host.runUntil(() -> options(again, true).equals(inPune.subList(1, 2)), 20_000));

        // The saved filter lives outside GlobalClass; only the singleton's changed flag is
        // cleared.
        GlobalClass.getInstance().setIsFilterChanged(false); // the app started afresh: the saved filter stays, this flag does not
        offers.findViewById(R.id.filter_linear_layout).performClick();
        Activity fresh = Host.next(offers, 20_000);
        assertTrue(Host.runUntil(() -> options(fresh, true).toString().matches("\\[Pune \\(\\d+\\)]"), 20_000));
        fresh.findViewById(R.id.categories_linear_layout).performClick();
        // The category is matched by prefix because its count may differ on this path.
        assertTrue(Host.runUntil(() -> options(fresh, true).toString().startsWith("[Health & Wellness"), 20_000));
        fresh.findViewById(R.id.locations_linear_layout).performClick();
        // Tapping the ticked Pune option unticks it.
        check(fresh, "Pune ("); // only unticked: it resets the saved category too
        fresh.findViewById(R.id.categories_linear_layout).performClick();
        // With Pune unticked, the saved category must no longer show as ticked.
        assertTrue("the reset category still ticked", Host.runUntil(() -> options(fresh, true).isEmpty(), 20_000));

        offline(home);
        // The filter screen opened from the first expiring-offers screen shows the network alert.
        screen.findViewById(R.id.filter_linear_layout).performClick();
        Host.next(screen, 20_000);
        Host.awaitAlert("Network is not available. Please check your connection and try again.");
    }

    @Test
    public void favouritesAddListAndRemove() throws Exception {
        HomeActivity home = Host.logInToHome(EMAIL, PASSWORD);
        Activity none = overflow(home, "My Favorite Deals");
        // With no favourites yet, the screen that opens only shows a toast.
        Host.awaitToast("No favourite offers");

        home.findViewById(R.id.most_availed_offers_button).performClick();
        ListView offers = home.findViewById(R.id.list);
        // Row 0 of the most-availed list is "Buy one coffee, get one free", as listed in the first
        // test.
        Host.row(offers, 0).findViewById(R.id.favourite_image_view).performClick(); // "Buy one coffee, get one free"
        assertTrue(Host.runUntil(() -> Host.held("favourites").length() == 1, 20_000));
        // The stored favourite points at offer 9.
        assertEquals(9, Host.held("favourites").optJSONObject(0).optInt("offer"));
        assertShows(R.drawable.like_active, () -> heart(offers, 0));
        // Reopening favourites from the empty favourites screen now lists the one offer.
        ListView mine = overflow(none, "My Favorite Deals").findViewById(R.id.lstOffers);
        assertTrue(Host.runUntil(() -> titles(mine).equals(Arrays.asList("Buy one coffee, get one free")), 20_000));

        // Tapping the same heart again removes the favourite on the server and resets the icon.
        Host.row(offers, 0).findViewById(R.id.favourite_image_view).performClick();
        assertTrue(Host.runUntil(() -> Host.held("favourites").length() == 0, 20_000));
        assertShows(R.drawable.like_notactive, () -> heart(offers, 0));
    }

    @Test
    public void cityMapShowsTheCitysOffersAsMarkersAndFilters() throws Exception {
        HomeActivity home = Host.logInToHome(EMAIL, PASSWORD);
        // The device reports a fix in Pune before the locations tab is opened.
        Host.deviceAt(home, 18.5310, 73.8440); // the device's fix: Pune
        home.findViewById(R.id.offer_locations_linear_layout).performClick();
        GoogleMap map = map(home, R.id.map);
        // Markers are compared as "title lat,lng" strings so that positions match to four
        // decimals.
        Set<String> pune = new HashSet<>(Arrays.asList("Spice Route 18.5236,73.8478", "FitLife Gym 18.5362,73.8940"));
        assertTrue(Host.runUntil(() -> spots(map).equals(pune), 20_000));
        // The city spinner follows the device's fix.
        assertEquals("Pune", ((Spinner) home.findViewById(R.id.mapspinnerCityNames)).getSelectedItem());
        Marker gym = markers(map, "FitLife Gym").get(0);

        map.clickMarker(gym);
        // Tapping a marker opens a popup window, not an activity; its content view holds the
        // outlet's details.
        View info = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Koregaon Park, Pune", Host.text(info, R.id.lblAddressDetails));
        assertEquals("020-40000041", Host.text(info, R.id.lblContactNumber));
        String offer = Host.text(info, R.id.lblOffer);
        info.findViewById(R.id.lnkViewDetails).performClick();
        // getNextStartedActivity hands back the intent that "View details" started.
        Intent detail = shadowOf(home).getNextStartedActivity();
        // The detail screen receives a one-item list carrying the offer from the popup.
        assertEquals(offer, ((List<RowItem>) detail.getSerializableExtra("RowItem")).get(0).getVcrOfferName());

        home.findViewById(R.id.btnFiltersMap).performClick();
        Activity filters = Host.next(home, 20_000);
        check(filters, "Food & Dining (");
        filters.findViewById(R.id.apply_text_view).performClick();
        // The filter screen's result is passed to home by hand, so that home applies the chosen
        // category to the map.
        shadowOf(home).receiveResult(filters.getIntent(), Activity.RESULT_OK, shadowOf(filters).getResultIntent());
        // Only the Food & Dining outlet remains on the map.
        assertTrue(Host.runUntil(() -> spots(map).equals(Collections.singleton("Spice Route 18.5236,73.8478")), 20_000));

        offline(home);
        ((Spinner) home.findViewById(R.id.mapspinnerCityNames)).setSelection(0);
        // Picking another city offline brings up this alert.
        Host.awaitAlert("Kindly check your internet connection and try again !");

        // the locations tapped again (which clears the stored filter), then the map's filters: the brands tab opens
        home.findViewById(R.id.offer_locations_linear_layout).performClick();
        home.findViewById(R.id.btnFiltersMap).performClick();
        Activity unfiltered = Host.next(home, 20_000);
        unfiltered.findViewById(R.id.brands_linear_layout).performClick();
        // The brands list in the map's filters still includes Spice Route, so no filter carried
        // over.
        assertTrue(Host.runUntil(() -> options(unfiltered, false).stream().anyMatch(o -> o.startsWith("Spice Route (")), 20_000));
    }

    @Test
    public void nearMeFindsTheOffersWithinTheRange() throws Exception {
        HomeActivity home = Host.logInToHome(EMAIL, PASSWORD);
        // The outlet distances set the thresholds used below: one range leaves out Spice Route,
        // the other takes it in but leaves out FitLife Gym.
        Host.deviceAt(home, 18.5200, 73.8600); // Pune: Spice Route's outlet about 1.3 km away, FitLife Gym's about 3.8 km
        home.findViewById(R.id.near_by_offers_linear_layout).performClick();
        // The location text view is checked for null first because the near-me view may not be
        // built yet.
        assertTrue(Host.runUntil(() -> home.findViewById(R.id.txtYourCurrentLocation) != null
                && Host.text(home, R.id.txtYourCurrentLocation).equals("Your current location:  Pune"), 20_000));

        // Setting both ends to 1 km leaves Spice Route, about 1.3 km away, outside the range.
        dragRangeEnd(home, 1);
        assertEquals("Selected range: 1 KM To 1 KM", Host.text(home, R.id.txtDisplayRangeMessage));
        home.findViewById(R.id.btnSearchNearBy).performClick();
        Host.next(home, 20_000);
        // An empty search shows this alert.
        Host.awaitAlert("No deals found near you. Try a wider range.");

        // At 3 km Spice Route falls inside the range and FitLife Gym, about 3.8 km away, stays
        // outside.
        dragRangeEnd(home, 3);
        home.findViewById(R.id.btnSearchNearBy).performClick();
        ListView list = offerList(home).findViewById(R.id.lstOffers);
        assertEquals(Arrays.asList("20% off on the total bill", "Free dessert with every main course"), titles(list));
        // The first row shows its distance in this form.
        assertEquals("1.0 km", Host.text(Host.row(list, 0), R.id.intDistance_text_veiw));
    }

    /** The user drags the far end of the near-me range to that many km. */
    private static void dragRangeEnd(Activity home, int km) {
        // The range bar is taken to be the last child of this layout.
        ViewGroup holder = home.findViewById(R.id.relativeLayoutforSeekBar);
        View bar = holder.getChildAt(holder.getChildCount() - 1);
        // The thumb is taken to be 12 dp to each side of its centre, and all touches run along the
        // bar's vertical middle.
        float thumb = 12 * bar.getResources().getDisplayMetrics().density, y = bar.getHeight() / 2f;
        // left and right are the centres of the thumb at its two extreme positions.
        float left = bar.getPaddingLeft() + thumb, right = bar.getWidth() - bar.getPaddingRight() - thumb;
        // Maps km linearly so that 1 lands on left and 25 on right. For km = 3 the point is 2/24,
        // one twelfth of the way from left to right.
        float to = left + (km - 1) / 24f * (right - left);
        long now = SystemClock.uptimeMillis();
        // The press lands at the right end, where the far thumb rests, so that thumb is the one
        // dragged.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, right, y, 0));
        // Move and release carry later event times, 50 and 100 ms after the press.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, y, 0));
    }

    /** The map stand-in of the map fragment with that id, once it is on screen. */
    private static GoogleMap map(Activity screen, int id) {
        // A one-element array lets the callback lambda hand the map back to this method.
        GoogleMap[] map = new GoogleMap[1];
        // The map fragment may be added later, so the test waits for it before asking for the map.
        assertTrue(Host.runUntil(() -> screen.getFragmentManager().findFragmentById(id) != null, 20_000));
        ((MapFragment) screen.getFragmentManager().findFragmentById(id)).getMapAsync(ready -> map[0] = ready);
        Host.runUntil(() -> map[0] != null, 20_000);
        return map[0];
    }

    private static List<Marker> markers(GoogleMap map, String title) {
        // Collects every marker whose title matches exactly, in the order the map returns them.
        List<Marker> markers = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                markers.add(marker);
            }
        }
        return markers;
    }

    /** Where the map shows markers, and of whom: "title lat,lng" (markers on one spot show as one). */
    private static Set<String> spots(GoogleMap map) {
        Set<String> spots = new HashSet<>();
        for (Marker marker : map.getMarkers()) {
            LatLng at = marker.getPosition();
            // Locale.ROOT keeps '.' as the decimal mark whatever the default locale; for example,
            // a latitude of 18.53620 becomes "18.5362".
            spots.add(String.format(Locale.ROOT, "%s %.4f,%.4f", marker.getTitle(), at.latitude, at.longitude));
        }
        return spots;
    }

    /** The grid a home tab shows once its items have loaded. */
    private static GridView shownGrid(Activity home) {
        // The null checks let polling go on until the tab's fragment is attached and its adapter
        // set.
        assertTrue(Host.runUntil(() -> home.findViewById(R.id.grdBankGridview) != null
                && ((GridView) home.findViewById(R.id.grdBankGridview)).getAdapter() != null, 20_000));
        return home.findViewById(R.id.grdBankGridview);
    }

    /** Taps the grid item of that name; returns the screen it was tapped on. */
    private static Activity tap(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each item view is built fresh with a null convertView, so items off screen are read
            // too.
            View item = grid.getAdapter().getView(i, null, grid);
            if (name.equals(Host.text(item, R.id.grid_item_name_text_view))) {
                // Every item whose name matches is clicked, so a duplicate name would be clicked
                // more than once.
                grid.performItemClick(item, i, i);
            }
        }
        // The grid's context is the activity that hosts it.
        return (Activity) grid.getContext();
    }

    /** Opens the expiring offers from the home screen's floating menu. */
    private static Activity expiringOffers(Activity home) throws Exception {
        ViewGroup menu = home.findViewById(R.id.floating_action_menu_bank);
        // Clicking the menu's last child opens the menu, so that the expiring-offers button can
        // then be tapped.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        home.findViewById(R.id.expiring_offer_fab).performClick();
        return offerList(home);
    }

    /** The offer list the screen opens, once its first page has loaded. */
    private static Activity offerList(Activity from) throws Exception {
        // Host.next takes the screen that "from" started; the list counts as loaded once its
        // adapter is set.
        Activity list = Host.next(from, 20_000);
        ListView offers = list.findViewById(R.id.lstOffers);
        assertTrue(Host.runUntil(() -> offers.getAdapter() != null, 20_000));
        return list;
    }

    /** The user scrolls the list to its last row and lets go. */
    private static void scrollToEnd(ListView list) {
        // Fetching the last row moves the list to its end.
        Host.row(list, list.getCount() - 1);
        // The list's scroll listener is private in AbsListView, so it is read by reflection.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        // Calling it with SCROLL_STATE_IDLE stands for the scroll coming to rest, which is what
        // makes the screen load more.
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The options the filter screen lists now, or those of them ticked. */
    private static List<String> options(Activity filters, boolean tickedOnly) {
        List<String> options = new ArrayList<>();
        ListView list = filters.findViewById(R.id.filter_options_listview);
        // The null checks make this return an empty list while the screen is not ready, so
        // runUntil keeps polling. Views are built fresh, so rows off screen are included.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            CheckBox option = list.getAdapter().getView(i, null, list).findViewById(R.id.filter_option_check_box);
            if (!tickedOnly || option.isChecked()) {
                options.add(option.getText().toString());
            }
        }
        return options;
    }

    /** Ticks the filter option on screen that starts with the text. */
    private static void check(Activity filters, String text) {
        CheckBox[] shown = new CheckBox[1];
        assertTrue(Host.runUntil(() -> {
            ListView list = filters.findViewById(R.id.filter_options_listview);
            // Only rows already laid out are searched, so the option must be on screen; if several
            // match, the last one wins.
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                CheckBox option = list.getChildAt(i).findViewById(R.id.filter_option_check_box);
                if (option.getText().toString().startsWith(text)) {
                    shown[0] = option;
                }
            }
            return shown[0] != null;
        }, 20_000));
        // The click is made once, after polling, so the option is toggled exactly once.
        shown[0].performClick();
    }

    /** The picture of the heart that a list row shows. */
    private static int heart(ListView list, int position) {
        ImageView heart = Host.row(list, position).findViewById(R.id.favourite_image_view);
        // getCreatedFromResId gives the drawable resource the icon was made from, which is
        // compared against like_active or like_notactive.
        return shadowOf(heart.getDrawable()).getCreatedFromResId();
    }

    /** Asserts that what the screen shows comes to equal the expected once the app's replies are in. */
    private static <T> void assertShows(T expected, Supplier<T> shown) {
        // The result of the wait is ignored; the assertEquals that follows reports both values if
        // they never came to match.
        Host.runUntil(() -> expected.equals(shown.get()), 20_000);
        assertEquals(expected, shown.get());
    }

    /** The device loses its connection. */
    private static void offline(Context context) {
        // A null active network makes the app treat the device as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Taps the item of that name in the screen's overflow menu; returns the screen it opens. */
    private static Activity overflow(Activity screen, String item) throws Exception {
        // Host.openMenuItem returns the screen whose menu was used, and Host.next then waits for
        // what it opens.
        return Host.next(Host.openMenuItem(screen, item), 20_000);
    }

    /** The offer titles the list shows, row by row. */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Rows without a title view are skipped, so the result can be shorter than the
            // adapter's count.
            TextView title = adapter.getView(i, null, list).findViewById(R.id.offer_description_text_view);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** The current page of the pager (laid out at its place in the row of pages; the host draws no scrolling). */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages sit side by side, each one pager width wide; for current item 1 and a width of
            // 480, the page at left 480 is the one shown.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        // Reached when no child is laid out at the current item's place.
        throw new AssertionError("no page on screen");
    }
}
