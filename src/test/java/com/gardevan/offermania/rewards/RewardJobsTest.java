/*
 * Drives the rewards screens end to end under Robolectric: each test logs in fresh, opens My
 * Rewards from Home's menu, then clicks views, fills fields and answers dialogs. Host supplies the
 * login, screen navigation, list rows and the test server. Each test swaps that server's handlers
 * with server.on and afterwards checks the data it holds through Host.held. Every step that waits
 * for a server reply goes through await, which runs the app until a condition holds or 20 seconds
 * pass. The rewards field is set only by openRewards, so openRewards or openManagePoints must run
 * before anything that reads it.
 */
package com.gardevan.offermania.rewards;

import static com.gardevan.offermania.Host.row;
import static com.gardevan.offermania.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gardevan.offermania.Host;
import com.gardevan.offermania.StandInTest;
import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.HomeActivity;
import com.gardevan.offermania.activity.OrderSummaryActivity;
import com.gardevan.offermania.activity.PointDetailActivity;
import com.gardevan.offermania.activity.RewardsActivity;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.standin.WebServiceStandIn;
import com.gardevan.offermania.widgets.CustomProgressDialog;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Jobs 28-35, the reward points, each from the start as Asha (app balance 800, reward points 1500). */
@RunWith(RobolectricTestRunner.class)
public class RewardJobsTest extends StandInTest {

    /** The alert for a voucher that costs 50 points more than the balance. */
    private static final String FIFTY_POINTS_SHORT =
            " You do not have sufficient points to buy this voucher.Please add 50 more points to offer monger.";

    /**
     * The screen every test works on; it stays null until openRewards assigns it, and
     * backToRewards and openManagePoints read it.
     */
    private RewardsActivity rewards;

    @Test
    public void myRewardsShowsTheBalancesAndItsThreeTabs() throws Exception {
        openRewards();
        // textView1 and textView2 both show the 800 app balance. textView3 later reads 350 once
        // 250 and then 100 points are redeemed, so it starts at 0.
        assertEquals("800", text(rewards, R.id.textView1));
        assertEquals("800", text(rewards, R.id.textView2));
        assertEquals("0", text(rewards, R.id.textView3));
        ViewPager pager = rewards.findViewById(R.id.pager);
        rewards.findViewById(R.id.btn_manage_point).performClick();
        // The manage points page fetches the 1500 reward points from the server, so the value is
        // waited for rather than asserted at once.
        await(() -> "1500".equals(text(rewards, R.id.award_points_textview)), "manage points page");
        rewards.findViewById(R.id.btn_redeem_history).performClick();
        // The history and redeem buttons move the pager straight to pages 1 and 0, so both can be
        // asserted without waiting.
        assertEquals(1, pager.getCurrentItem());
        rewards.findViewById(R.id.btn_redeem_point).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void vouchersAreListedLikedUnlikedAndReviewed() throws Exception {
        // server.on returns the handler it replaces. The normal voucher list is kept here so it
        // can be put back after a first load whose reply is not JSON and so fills no rows.
        WebServiceStandIn.Handler listed = Host.server.on("GetAllUnAvailedCoupons", call -> "not json");
        openRewards();
        ListView vouchers = rewards.findViewById(R.id.RedeemPointlistView);
        assertEquals(0, vouchers.getAdapter().getCount());
        Host.server.on("GetAllUnAvailedCoupons", listed);
        // backToRewards waits for a new adapter, so the count below comes from the restored
        // handler.
        backToRewards();
        assertEquals(4, vouchers.getAdapter().getCount());
        View shopKart = row(vouchers, 0);
        assertEquals("ShopKart", text(shopKart, R.id.point_title_text_view));
        assertEquals("ShopKart gift voucher worth Rs 250", text(shopKart, R.id.point_description_text_view));
        TextView likes = shopKart.findViewById(R.id.point_like_textview);
        shopKart.findViewById(R.id.feedback_image_view).performClick();
        await(() -> "1 Like".equals(likes.getText().toString()), "the like");
        // The like is stored on the server, not only shown, so the held list grows from 0 to 1.
        assertEquals(1, Host.held("voucherLikes").length());
        Spinner values = shopKart.findViewById(R.id.point_spinner);
        // The spinner picks one value of the same merchant's voucher. Likes belong to each value,
        // so the other value has none and its like count is hidden.
        values.setSelection(1); // the Rs 500 voucher, then back to the liked one
        await(() -> likes.getVisibility() == View.INVISIBLE, "the Rs 500 voucher's likes");
        values.setSelection(0);
        await(() -> "1 Like".equals(likes.getText().toString()) && likes.getVisibility() == View.VISIBLE, "the like kept");
        shopKart.findViewById(R.id.feedback_image_view).performClick();
        await(() -> likes.getVisibility() == View.INVISIBLE, "the unlike");
        // A second click on the same icon removes the like, which empties the held list again.
        assertEquals(0, Host.held("voucherLikes").length());

        shopKart.findViewById(R.id.review_comment_image_view).performClick();
        Dialog reviews = ShadowDialog.getLatestDialog();
        await(() -> "Write a comment".equals(text(reviews, R.id.headerText)), "the reviews");
        EditText review = reviews.findViewById(R.id.etReview);
        // Saving with an empty field only sets an error on it, and nothing is sent.
        reviews.findViewById(R.id.btnSave).performClick();
        assertEquals("Enter review comments", review.getError().toString());
        review.setText("Easy to use at checkout");
        reviews.findViewById(R.id.btnSave).performClick();
        Host.awaitToast("Comment added successfully");
        assertEquals("Comment(1)", text(reviews, R.id.review_counter));
        assertEquals("Easy to use at checkout", Host.held("voucherReviews").getJSONObject(0).getString("text"));

        // the comments fail to load; a save that fails or is refused can be tried again, and then goes through
        reviews.findViewById(R.id.btnCancel).performClick();
        // Both calls now throw. The working AddReview handler is kept in add so that a later save
        // can succeed.
        Host.server.on("GetReviews", call -> { throw new Exception("down"); });
        WebServiceStandIn.Handler add = Host.server.on("AddReview", call -> { throw new Exception("down"); });
        shopKart.findViewById(R.id.review_comment_image_view).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        await(() -> "Sorry..some error occurred".equals(text(again, R.id.headerText)), "the failed load");
        ((EditText) again.findViewById(R.id.etReview)).setText("Quick delivery");
        Button save = again.findViewById(R.id.btnSave);
        save.performClick();
        // After a failed save the button is enabled again and its label restored, so the user can
        // retry.
        await(save::isEnabled, "the failed save");
        assertEquals("Add Comment ", save.getText().toString());
        // A reply that is the JSON string "error" counts as a refusal, not a failure, and must
        // also leave the button usable.
        Host.server.on("AddReview", call -> "\"error\"");
        save.performClick();
        await(save::isEnabled, "the refused save");
        Host.server.on("AddReview", add);
        save.performClick();
        // The counter reads 1 here while the server now holds two reviews.
        await(() -> "Comment(1)".equals(text(again, R.id.review_counter)), "the saved comment");
        assertEquals(2, Host.held("voucherReviews").length());

        // a list that isn't JSON shows as no comments
        again.findViewById(R.id.btnCancel).performClick();
        Host.server.on("GetReviews", call -> "not json");
        shopKart.findViewById(R.id.review_comment_image_view).performClick();
        Dialog third = ShadowDialog.getLatestDialog();
        // Comparing with again makes sure the newest dialog, not the previous one, is the one
        // being checked.
        await(() -> third != again && "Write a comment".equals(text(third, R.id.headerText)), "the unreadable list");
    }

    @Test
    public void voucherDetailAndTooFewPointsToBuyIt() throws Exception {
        // A balance of 200 cannot buy the 250-point voucher: 250 − 200 = 50 short, which is the
        // alert later raised from this detail.
        Host.held("employees").getJSONObject(0).put("dealhubPoints", 200);
        openRewards();
        row(rewards.findViewById(R.id.RedeemPointlistView), 0).findViewById(R.id.pointViewDetails).performClick();
        // Host.next returns the next activity the screen starts, waiting up to 20000 ms for it.
        PointDetailActivity detail = (PointDetailActivity) Host.next(rewards, 20_000);
        await(() -> "ShopKart".equals(text(detail, R.id.tvPointMarchentName)), "the voucher detail");
        assertEquals("Shop for anything on ShopKart with this Rs 250 gift voucher.", text(detail, R.id.PointDetail));
        assertEquals("31 Dec 2099", text(detail, R.id.tvValidTillDetail));
        assertEquals("250", text(detail, R.id.txtIntPoint));
        assertEquals("Log in at shopkart.example\nEnter the voucher code at checkout", text(detail, R.id.txtHowItWorksDetail));

        // BookNook's Rs 500 voucher costs 450 points: a balance of 460 buys it, from the list and from its detail
        Host.held("employees").getJSONObject(0).put("dealhubPoints", 460);
        ListView vouchers = rewards.findViewById(R.id.RedeemPointlistView);
        row(vouchers, 1).findViewById(R.id.pointBuyNow).performClick();
        // Only the intent that would start the order summary is checked; no activity is built from
        // it.
        assertEquals(OrderSummaryActivity.class.getName(), Host.started(rewards, 20_000).getComponent().getClassName());
        row(vouchers, 1).findViewById(R.id.pointViewDetails).performClick();
        PointDetailActivity bookNook = (PointDetailActivity) Host.next(rewards, 20_000);
        await(() -> "450".equals(text(bookNook, R.id.txtIntPoint)), "BookNook's detail");
        bookNook.findViewById(R.id.btnBuyNow).performClick();
        assertEquals(OrderSummaryActivity.class.getName(), Host.started(bookNook, 20_000).getComponent().getClassName());
        // The balance drops back to 200 so that the first detail, still open, is short of points
        // again.
        Host.held("employees").getJSONObject(0).put("dealhubPoints", 200);
        // a detail answered with an ended session: the prompt to log in again
        Host.server.on("GetCouponDetail", call -> "\"INVALID_TOKEN\"");
        row(vouchers, 2).findViewById(R.id.pointViewDetails).performClick();
        Host.next(rewards, 20_000);
        Host.awaitAlert(rewards.getString(R.string.invalid_token_message));
        Host.awaitReplies(); // the detail asks again on resume: its alert comes before the one below

        // This is the first voucher's detail, opened while the balance was 200: 250 − 200 = 50, so
        // the alert asks for 50 more points.
        detail.findViewById(R.id.btnBuyNow).performClick();
        AlertDialog alert = Host.awaitAlert(FIFTY_POINTS_SHORT);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(detail::isFinishing, "the detail closed");
        // The detail's result is handed to My Rewards by hand, which then moves its pager to page
        // 2.
        shadowOf(rewards).receiveResult(new Intent(rewards, PointDetailActivity.class),
                shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(2, ((ViewPager) rewards.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void redeemAVoucherAndCreditThePaytmWallet() throws Exception {
        openRewards();
        ListView vouchers = rewards.findViewById(R.id.RedeemPointlistView);
        // The 250-point voucher; after it is bought, 800 − 250 = 550 stays in the app balance.
        row(vouchers, 0).findViewById(R.id.pointBuyNow).performClick();
        OrderSummaryActivity order = (OrderSummaryActivity) Host.next(rewards, 20_000);
        await(() -> "ShopKart".equals(text(order, R.id.tvPointMarchentName)), "the order summary");
        assertEquals("250", text(order, R.id.txtIntPrice));
        order.findViewById(R.id.btnConfirm_Order).performClick();
        Host.awaitAlert("Your voucher code has been sent to asha.rao@acme.example")
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(order::isFinishing, "the order closed");
        assertEquals(1, Host.held("orders").length());
        // The code the server stored for the order must appear in a mail it sent.
        String code = "Voucher code " + Host.held("orders").getJSONObject(0).getString("code");
        assertTrue(Host.server.outbox().stream().anyMatch(mail -> mail.contains(code)));
        backToRewards();
        await(() -> "550".equals(text(rewards, R.id.textView2)), "the balance after the voucher");

        // A ListView builds only the rows on screen. Scrolling until row 3 shows forces reused row
        // views, so the wallet row must redraw every field of the row it replaces.
        while (vouchers.getLastVisiblePosition() < 3) {
            vouchers.scrollListBy(vouchers.getHeight() / 2); // the user scrolls down to it: rows are reused
        }
        View paytm = row(vouchers, 3);
        assertEquals("Compute Paytm Cash", text(paytm, R.id.pointBuyNow));
        // The wallet row has no title; a reused voucher row must not keep its old one.
        assertEquals("", text(paytm, R.id.point_title_text_view));
        EditText points = paytm.findViewById(R.id.editText2);
        points.setText("99999999999"); // more digits than an int holds
        paytm.findViewById(R.id.pointBuyNow).performClick();
        // A number too big for an int gives the same error as an empty field, and nothing is sent.
        assertEquals("Please Enter Points", String.valueOf(points.getError()));
        // 600 points against the 550 balance is 50 short, the same alert as the voucher detail;
        // the negative button only closes it.
        points.setText("600");
        paytm.findViewById(R.id.pointBuyNow).performClick();
        Host.awaitAlert(FIFTY_POINTS_SHORT).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        points.setText("100");
        paytm.findViewById(R.id.pointBuyNow).performClick();
        OrderSummaryActivity credit = (OrderSummaryActivity) Host.next(rewards, 20_000);
        // The server turns the 100 points into the cash amount shown; the order screen only
        // displays it.
        await(() -> "97.64".equals(text(credit, R.id.PaytmCash)), "the Paytm cash");
        credit.findViewById(R.id.btnConfirm_Order).performClick();
        Host.awaitAlert("Rs 97.64 has been credited to your Paytm wallet").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(100, Host.held("paytmCredits").getJSONObject(0).getInt("points"));
        backToRewards();
        // 550 − 100 = 450 remains, and the redeemed total is 250 + 100 = 350.
        await(() -> "450".equals(text(rewards, R.id.textView2)) && "350".equals(text(rewards, R.id.textView3)),
                "the balance after the Paytm credit");

        // a summary missing its fields: an error and nothing to confirm; on coming back, an ended session: the prompt to log in again
        Host.server.on("OrderSummary", call -> "{}");
        row(vouchers, 0).findViewById(R.id.pointBuyNow).performClick();
        OrderSummaryActivity blank = (OrderSummaryActivity) Host.next(rewards, 20_000);
        Host.awaitAlert(blank.getString(R.string.error_message));
        assertFalse(blank.findViewById(R.id.btnConfirm_Order).isEnabled());
        Host.server.on("OrderSummary", call -> "\"INVALID_TOKEN\"");
        // Resuming the screen asks for the summary again, and this time the reply is the
        // ended-session marker.
        Host.comeBackTo(blank);
        Host.awaitAlert(blank.getString(R.string.invalid_token_message));
    }

    @Test
    public void redemptionHistory() throws Exception {
        openRewards();
        rewards.findViewById(R.id.btn_redeem_history).performClick();
        // With no orders or wallet credits stored, the history tab shows this toast instead of a
        // list.
        Host.awaitToast("No Redeem Point History Found ");
        // The entries are written straight into the server's data. The tab is then switched away
        // and back so the history is fetched again.
        Host.server.data().put("orders", new JSONArray().put(new JSONObject().put("employee", 1).put("denomination", 2)
                .put("price", 500).put("code", "SHO12345678").put("date", "2025-03-05T10:00:00")));
        Host.server.data().put("paytmCredits", new JSONArray().put(new JSONObject().put("employee", 1).put("partner", 4)
                .put("points", 100).put("cash", 97.64).put("mobile", "9820000001").put("transaction", "PTM0000000042")
                .put("date", "2025-03-06T10:00:00")));
        rewards.findViewById(R.id.btn_redeem_point).performClick();
        rewards.findViewById(R.id.btn_redeem_history).performClick();
        ListView history = rewards.findViewById(R.id.RedeemHoistorylistView);
        // The wallet credit is the later entry and is listed first; a voucher's price of 500 shows
        // as "500 Points".
        await(() -> history.getAdapter() != null && history.getAdapter().getCount() == 2, "the history");
        View credit = row(history, 0), voucher = row(history, 1);
        assertEquals("Paytm", text(credit, R.id.redeemHistory_title_text_view));
        assertEquals("PTM0000000042", text(credit, R.id.redeemHistory_couponCode_text_view));
        assertEquals("97.64", text(credit, R.id.redeemHistory_Price_text_view));
        assertEquals("06 Mar 2025", text(credit, R.id.redeemHistory_avaliedOn_text_view));
        assertEquals("ShopKart", text(voucher, R.id.redeemHistory_title_text_view));
        assertEquals("SHO12345678", text(voucher, R.id.redeemHistory_couponCode_text_view));
        assertEquals("500 Points", text(voucher, R.id.redeemHistory_description_text_view));
        assertEquals("31 Dec 2099", text(voucher, R.id.redeemHistory_validTill_text_view));

        // asked again, and the user leaves before the answer comes
        rewards.findViewById(R.id.btn_redeem_point).performClick();
        rewards.findViewById(R.id.btn_redeem_history).performClick();
        // The screens close before the history reply comes back. awaitReplies then lets it through
        // with no screen to show it, and the test fails if that throws.
        Host.closeScreens();
        Host.awaitReplies();
    }

    @Test
    public void managePointsAndTheGiftXoxoStore() throws Exception {
        // One stored push of all 1500 points leaves a reward balance of 0 and 1500 shown as used.
        Host.server.data().put("pushes", new JSONArray().put(new JSONObject().put("employee", 1).put("vendor", 2).put("points", 1500)));
        openManagePoints();
        // Two resumes in a row start a second fetch before the first has answered; afterwards no
        // progress dialog may be left showing.
        Host.comeBackTo(rewards);
        Host.comeBackTo(rewards); // back again while the points are still being fetched
        Host.awaitReplies();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(shown -> shown instanceof CustomProgressDialog && shown.isShowing()));
        assertEquals("0", text(rewards, R.id.balance_textview));
        assertEquals("1500", text(rewards, R.id.redeemed_points_textview));
        assertEquals("0", text(rewards, R.id.offer_monger_blance_point_txt));
        rewards.findViewById(R.id.sharePointBtn).performClick();
        // With a balance of 0 the share button refuses with a toast and opens no dialog.
        assertEquals("Your available balance point is zero!", ShadowToast.getTextOfLatestToast());

        rewards.findViewById(R.id.gift_xoxo_button).performClick();
        Intent store = Host.started(rewards, 20_000);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store is opened in a browser intent whose link carries the employee's id.
        assertEquals("http://www.giftxoxo.example/redeem?employeeId=5001", store.getDataString());

        // the session has expired, and the user leaves before the answer says so
        Host.server.on("GetEmpRewardPoints", call -> "\"INVALID_TOKEN\"");
        Host.comeBackTo(rewards);
        Host.closeScreens();
        Host.awaitReplies();
    }

    @Test
    public void sharePointsWithAColleague() throws Exception {
        openManagePoints();
        rewards.findViewById(R.id.sharePointBtn).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // The share dialog starts from the 1500 reward points.
        assertEquals("1500", text(share, R.id.edt_balance));
        EditText points = share.findViewById(R.id.edt_push_points);
        share.findViewById(R.id.share_points_button).performClick();
        assertEquals("Please enter points", String.valueOf(points.getError()));
        points.setText("2000");
        share.findViewById(R.id.share_points_button).performClick();
        // 2000 is more than the 1500 balance, so the share is refused with a toast.
        assertEquals("You don't have enough balance points", ShadowToast.getTextOfLatestToast());

        AutoCompleteTextView colleague = share.findViewById(R.id.edtEmployeeName);
        // Without window focus the suggestions would never drop down, whatever the search returns.
        giveFocus(share);
        colleague.requestFocus();
        colleague.setText("Vik");
        // "Vik" matches one colleague; the extra letter below is what makes the popup show.
        await(() -> colleague.getAdapter() != null && colleague.getAdapter().getCount() == 1, "the colleague search");
        colleague.append("r");
        await(() -> ShadowListPopupWindow.getLatestListPopupWindow() != null
                && ShadowListPopupWindow.getLatestListPopupWindow().isShowing(), "the suggestions");
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        assertEquals("Vikram Mehta (vikram.mehta@acme.example)", colleague.getText().toString());
        Host.awaitReplies(); // the picked name's own search finds no one; its reply must not come last
        points.setText("200");
        // the name edited after the pick: no one is chosen until a suggestion is picked again
        colleague.setText("Vik");
        share.findViewById(R.id.share_points_button).performClick();
        assertEquals("Please select an employee", String.valueOf(colleague.getError()));
        Host.awaitReplies();
        colleague.append("r");
        await(() -> ShadowListPopupWindow.getLatestListPopupWindow().isShowing(), "the suggestions again");
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        share.findViewById(R.id.share_points_button).performClick();
        Host.awaitAlert("Points shared successfully").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 1500 − 200 = 1300 is left, and 200 appears as points shared.
        await(() -> "1300".equals(text(rewards, R.id.balance_textview)), "the balance after sharing");
        assertEquals("200", text(rewards, R.id.points_to_be_share_txt));
        JSONObject shared = Host.held("shares").getJSONObject(0);
        assertEquals(2, shared.getInt("to"));
        assertEquals(200, shared.getInt("points"));
    }

    @Test
    public void pushPointsToAVendor() throws Exception {
        openManagePoints();
        rewards.findViewById(R.id.push_points_button).performClick();
        // More than one dialog can be showing, so the push dialog is found by the vendor field it
        // holds.
        Dialog push = dialogWith(R.id.edtVendor);
        EditText vendor = push.findViewById(R.id.edtVendor);
        push.findViewById(R.id.push_points_button).performClick();
        assertEquals("Please select vendor", vendor.getError().toString());

        // Clicking the vendor field opens a second dialog holding the vendor list, which loads its
        // two vendors from the server.
        vendor.performClick();
        ListView vendors = dialogWith(R.id.vendorlistView).findViewById(R.id.vendorlistView);
        await(() -> vendors.getAdapter().getCount() == 2, "the vendors");
        // Picking the first row writes that vendor's name into the field.
        vendors.performItemClick(row(vendors, 0), 0, 0);
        assertEquals("Offer Monger", vendor.getText().toString());
        ((EditText) push.findViewById(R.id.edt_push_points)).setText("300");
        push.findViewById(R.id.push_points_button).performClick();
        Host.awaitAlert("Points pushed successfully").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The push takes 300 from the reward points, 1500 − 300 = 1200, and adds it to the app
        // balance, 800 + 300 = 1100.
        await(() -> "1200".equals(text(rewards, R.id.balance_textview)) && "1100".equals(text(rewards, R.id.textView2)),
                "the balances after the push");
        assertEquals("300", text(rewards, R.id.offer_monger_blance_point_txt));
        assertEquals(300, Host.held("pushes").getJSONObject(0).getInt("points"));
    }

    /** From a fresh start and login, Home's overflow menu, "My Rewards": the balances and the vouchers loaded. */
    private void openRewards() throws Exception {
        // Logs in from a fresh start and lands on Home.
        HomeActivity home = Host.logInToHome("asha.rao@acme.example", "asha123");
        // Opens the menu item and takes the activity it starts.
        rewards = (RewardsActivity) Host.next(Host.openMenuItem(home, Constant.MY_REWARDS), 20_000);
        ListView vouchers = rewards.findViewById(R.id.RedeemPointlistView);
        // The screen is ready once the voucher list has an adapter and the balance is no longer
        // "0".
        await(() -> vouchers.getAdapter() != null && !"0".equals(text(rewards, R.id.textView1)), "My Rewards");
        Host.awaitReplies(); // also the point token that the voucher screens send
    }

    /** Back on My Rewards from another screen: it reloads the balances and the vouchers. */
    private void backToRewards() {
        ListView vouchers = rewards.findViewById(R.id.RedeemPointlistView);
        // A reload sets a new adapter, so comparing with the current one is how the wait knows the
        // list came back; reusing the old adapter would time out.
        ListAdapter shown = vouchers.getAdapter();
        Host.comeBackTo(rewards);
        await(() -> vouchers.getAdapter() != shown, "the vouchers reloaded");
    }

    /**
     * Opens My Rewards, then the manage points page, and waits for its 1500 reward points to load.
     */
    private void openManagePoints() throws Exception {
        openRewards();
        rewards.findViewById(R.id.btn_manage_point).performClick();
        await(() -> "1500".equals(text(rewards, R.id.award_points_textview)), "manage points page");
    }

    /**
     * The system's part, which Robolectric leaves out: the shown dialog's window is made visible and
     * gets the focus (an AutoCompleteTextView drops its suggestions down only then).
     */
    private static void giveFocus(Dialog dialog) {
        // The view root exists only once the dialog's decor view is attached, so that is awaited
        // first.
        await(() -> dialog.getWindow().getDecorView().isAttachedToWindow(), "the dialog on screen");
        Object root = ReflectionHelpers.callInstanceMethod(dialog.getWindow().getDecorView(), "getViewRootImpl");
        // Marks the window visible before handing it the focus.
        ReflectionHelpers.callInstanceMethod(root, "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
    }

    /** The shown dialog, the latest first, that holds that view. */
    private static Dialog dialogWith(int id) {
        // Goes from the latest shown dialog back to the oldest, so the newest one holding the view
        // wins.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            if (ShadowDialog.getShownDialogs().get(i).findViewById(id) != null) {
                return ShadowDialog.getShownDialogs().get(i);
            }
        }
        // A missing dialog fails the test with the id it looked for.
        throw new AssertionError("no dialog with " + id);
    }

    /**
     * Host.runUntil returns false when 20000 ms pass without the condition holding; the failure
     * message then reads "no" followed by what.
     */
    private static void await(BooleanSupplier condition, String what) {
        assertTrue("no " + what, Host.runUntil(condition, 20_000));
    }
}
