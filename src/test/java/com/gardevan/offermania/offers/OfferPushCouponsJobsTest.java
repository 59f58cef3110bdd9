/*
 * Robolectric tests check paging of the availed-coupons list, offer lists opened from push
 * messages, and the brand-store dialog, all against Host.server. The coupons test writes issued
 * coupons into the server data before reopening the list, then makes the page call fail and
 * restores it to check that loading recovers. The push test feeds intents straight into the two
 * messaging services and follows the posted notification's content intent into OfferListActivity
 * through openNotification. The helpers read posted notifications from the notification manager's
 * shadow and merchant names from the populated list rows.
 */
package com.gardevan.offermania.offers;

import static com.gardevan.offermania.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.gardevan.offermania.Host;
import com.gardevan.offermania.StandInTest;
import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.HomeActivity;
import com.gardevan.offermania.activity.OfferListActivity;
import com.gardevan.offermania.service.GcmMessageHandler;
import com.gardevan.offermania.service.MyFirebaseMessagingService;
import com.gardevan.offermania.standin.WebServiceStandIn;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 25-27: my availed coupons, offers from a push message, the brand store. */
@RunWith(RobolectricTestRunner.class)
public class OfferPushCouponsJobsTest extends StandInTest {

    @Test
    public void myAvailedCouponsPageByFive() throws Exception {
        HomeActivity home = Host.logInToHome("asha.rao@acme.example", "asha123");
        View fab = home.findViewById(R.id.availed_coupons_fab);
        // With no coupons issued yet, the coupons screen opens and shows a toast saying none were
        // availed.
        fab.performClick();
        Host.next(home, 20_000);
        Host.awaitToast("No coupons availed yet");

        // Six used coupons for employee 1: the first four for offer 2 and the last two for offer
        // 9, each dated a day later than the one before, so the last is the newest.
        JSONArray issued = new JSONArray();
        String[] codes = {"SPICE-D101", "SPICE-D102", "SPICE-D103", "SPICE-D104", "BEAN-2F1-01", "BEAN-2F1-02"};
        for (int i = 0; i < codes.length; i++) {
            issued.put(new JSONObject().put("id", i + 1).put("employee", 1).put("offer", i < 4 ? 2 : 9)
                    .put("code", codes[i]).put("date", "2025-07-0" + (i + 1) + "T10:00:00").put("used", true));
        }
        Host.server.data().put("issuedCoupons", issued);
        fab.performClick();
        Activity coupons = Host.next(home, 20_000);
        RecyclerView list = coupons.findViewById(R.id.recyclerView);
        // The first page holds five of the six rows, and the newest coupon, the last code in the
        // array, is shown first.
        assertTrue(Host.runUntil(() -> list.getAdapter().getItemCount() == 5 && list.getChildCount() > 0, 20_000));
        assertEquals("Discount Coupons", text(coupons.findViewById(R.id.title_text)));
        View newest = list.getChildAt(0);
        assertEquals("Bean There Cafe", text(newest.findViewById(R.id.availed_coupon_merchant_text_view)));
        assertEquals("BEAN-2F1-02", text(newest.findViewById(R.id.availed_coupon_code_text_view)));
        assertEquals("Valid till: 31 Dec 2099", text(newest.findViewById(R.id.availed_coupon_valid_till_text_view)));

        // a failed later page shows the error and drops its loading row; a later scroll asks again
        WebServiceStandIn.Handler pages = Host.server.on("GetUserAvailedCoupons", call -> { throw new Exception("down"); });
        list.scrollBy(0, 2_000);
        Host.awaitAlert(coupons.getString(R.string.error_message)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(5, list.getAdapter().getItemCount());
        Host.server.on("GetUserAvailedCoupons", pages);
        // Scrolling up and then down again asks for the page once more, now that the handler is
        // restored.
        list.scrollBy(0, -500);
        list.scrollBy(0, 2_000);
        // the sixth row replaces the loading row (a null entry) at the end
        assertTrue(Host.runUntil(() -> list.getAdapter().getItemCount() == 6 && list.getAdapter().getItemViewType(5) == 0, 20_000));
        // The sixth row, the oldest coupon, needs to be scrolled into view before its view holder
        // exists.
        list.scrollToPosition(5);
        assertTrue(Host.runUntil(() -> list.findViewHolderForAdapterPosition(5) != null, 20_000));
        assertEquals("SPICE-D101", text(list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.availed_coupon_code_text_view)));
    }

    @Test
    public void offersFromAPushMessage() throws Exception {
        Host.logInToHome("asha.rao@acme.example", "asha123");
        // The message carries offer ids "1,9" and notification id 7; startCommand hands it to the
        // service, which posts notification 7 with the app's title.
        Intent fcm = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("message", "Two new food offers").putExtra("OfferIds", "1,9").putExtra("NotificationId", "7");
        Robolectric.buildService(MyFirebaseMessagingService.class, fcm).create().startCommand(0, 1);
        Activity list = openNotification(7, "Offer Monger", "Two new food offers", 2);
        assertEquals("Spice Route", merchant(list, 0));
        assertEquals("Bean There Cafe", merchant(list, 1));
        // Pressing back on a list opened from a notification starts HomeActivity.
        list.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        Intent gcm = new Intent().putExtra("title", "Fashion week").putExtra("message", "New on Urban Threads")
                .putExtra("OfferIds", "").putExtra("NotificationId", "8");
        // With an empty OfferIds the handler posts no notification; with "3" it posts notification
        // 8 using the given title.
        Robolectric.buildIntentService(GcmMessageHandler.class, gcm).create().handleIntent();
        assertNull("no offers, no notification", shadowOf(notifications()).getNotification(8));
        Robolectric.buildIntentService(GcmMessageHandler.class, gcm.putExtra("OfferIds", "3")).create().handleIntent();
        list = openNotification(8, "Fashion week", "New on Urban Threads", 1);
        assertEquals("Urban Threads", merchant(list, 0));
    }

    @Test
    public void brandStore() throws Exception {
        HomeActivity home = Host.logInToHome("asha.rao@acme.example", "asha123");
        // Declining the store dialog starts nothing; accepting starts a view intent whose query
        // carries the signed-in email, URL-encoded.
        home.findViewById(R.id.omStroe_btn).performClick();
        Dialog store = ShadowDialog.getLatestDialog();
        assertEquals("BrandSTIK", text(store.findViewById(R.id.headerText)));
        store.findViewById(R.id.btn_negetive).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.omStroe_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://rewards.partner.example/index?emailId=asha.rao%40acme.example", browser.getDataString());
    }

    /** Checks the posted notification, taps it, and returns the offer list it opens once loaded. */
    private static Activity openNotification(int id, String title, String message, int offers) throws Exception {
        // Sending the content intent queues the start on the application's shadow rather than on
        // an activity, and Host.launch then builds OfferListActivity from that intent; rows are
        // populated so merchant() can read child views.
        Notification notification = shadowOf(notifications()).getNotification(id);
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(message, notification.extras.getString(Notification.EXTRA_TEXT));
        notification.contentIntent.send();
        Intent opened = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity list = Host.launch(OfferListActivity.class, opened);
        ListView rows = list.findViewById(R.id.lstOffers);
        assertTrue(Host.runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == offers, 20_000));
        shadowOf(rows).populateItems();
        return list;
    }

    private static String merchant(Activity list, int row) {
        // Reads a child view, so the rows must already be populated, as openNotification does.
        ListView rows = list.findViewById(R.id.lstOffers);
        return text(rows.getChildAt(row).findViewById(R.id.offer_title_text_view));
    }

    private static NotificationManager notifications() {
        // Used both to read posted notifications and to check that none was posted.
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
