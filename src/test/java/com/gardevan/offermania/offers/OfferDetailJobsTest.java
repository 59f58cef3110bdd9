/*
 * Robolectric tests drive the offer search, detail pager, reviews, coupon and availed-report
 * screens from end to end against Host.server, then read its held data back to check what the app
 * sent. Each test logs in through Host, moves between activities with Host.next, and polls with
 * Host.runUntil because server replies arrive asynchronously. A failure is simulated by swapping a
 * call's handler with Host.server.on, which returns the previous handler so it can be restored.
 * The detail field holds the DetailActivity opened most recently, and page() and started() read
 * it, so a detail screen must be open before either is called.
 */
package com.gardevan.offermania.offers;

import static com.gardevan.offermania.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.gardevan.offermania.Host;
import com.gardevan.offermania.StandInTest;
import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.DetailActivity;
import com.gardevan.offermania.activity.HomeActivity;
import com.gardevan.offermania.standin.WebServiceStandIn;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 20-24: search, offer detail, reviews, the discount coupon, the availed/refused report. */
@RunWith(RobolectricTestRunner.class)
public class OfferDetailJobsTest extends StandInTest {

    /**
     * Set by searchOpensTheChosenOffer and openHomeOffer each time a detail screen opens; page()
     * and started() use whatever value was stored last.
     */
    private DetailActivity detail;

    @Test
    public void searchOpensTheChosenOffer() throws Exception {
        // Host.next waits up to 20 seconds for the activity that the tapped control starts and
        // returns it.
        HomeActivity home = Host.logInToHome("asha.rao@acme.example", "asha123");
        home.findViewById(R.id.search_menu_image_button).performClick();
        Activity search = Host.next(home, 20_000);
        AutoCompleteTextView box = search.findViewById(R.id.search_friend_auto_complete_textview);
        View progress = search.findViewById(R.id.progressBar1);

        // A query that matches nothing; the test waits for the progress bar to hide so the search
        // reply has arrived before Enter is pressed, and the toast then reports no result.
        box.setText("zz");
        assertTrue(Host.runUntil(() -> progress.getVisibility() == View.GONE, 20_000));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(search.getString(R.string.no_result_search), ShadowToast.getTextOfLatestToast());

        box.setText("coffee");
        // Suggestions fill in asynchronously, so the adapter is polled until it exists and is
        // non-empty before item 0 is read.
        assertTrue(Host.runUntil(() -> box.getAdapter() != null && box.getAdapter().getCount() > 0, 20_000));
        assertEquals("Bean There Cafe: Buy one coffee, get one free", box.getAdapter().getItem(0));
        box.showDropDown();
        assertTrue(Host.runUntil(box::isPopupShowing, 20_000));
        // performCompletion takes the current list selection, so row 0 is selected first;
        // completing it starts the detail screen for that suggestion.
        box.setListSelection(0);
        box.performCompletion();
        detail = (DetailActivity) Host.next(search, 20_000);
        assertEquals("Bean There Cafe", text(page(), R.id.tvMarchentName));
        assertEquals("Buy one coffee, get one free", text(page(), R.id.offer_short_description));
        // Opening an offer records one visit on the server, and its offer id, 9 here, ties it to
        // the chosen suggestion.
        assertTrue(Host.runUntil(() -> Host.held("visits").length() == 1, 20_000));
        assertEquals(9, Host.held("visits").getJSONObject(0).getInt("offer"));

        // a drop-down filtered while its search fails opens the offer tapped
        Host.comeBackTo(search);
        // Draining pending replies first keeps the earlier visit call from overlapping with the
        // filtering below.
        Host.awaitReplies();
        box.setText("of");
        assertTrue(Host.runUntil(() -> box.getAdapter().getCount() == 8, 20_000));
        // From here on every generic search throws, and this handler stays in place to the end of
        // the test.
        Host.server.on("GetGenericSearchResult", call -> { throw new Exception("down"); });
        box.setText("off"); // drops "Buy one coffee, get one free"
        // Even with the server search failing, typing one more letter narrows the drop-down from 8
        // rows to 7.
        assertTrue(Host.runUntil(() -> box.getAdapter().getCount() == 7, 20_000));
        assertTrue("the failed search ends", Host.runUntil(() -> progress.getVisibility() == View.GONE, 20_000));
        box.showDropDown();
        assertTrue(Host.runUntil(box::isPopupShowing, 20_000));
        // Row 6 is the last of the seven left; completing it must still open that row's own offer.
        box.setListSelection(6);
        box.performCompletion();
        detail = (DetailActivity) Host.next(search, 20_000);
        assertEquals("10% off on breakfast combos", text(page(), R.id.offer_short_description));
    }

    @Test
    public void offerDetail() throws Exception {
        // At 151 characters this text is expected to be folded behind a link; the 202-character
        // text set below is expected to stay visible.
        String shortRules = "Show the app at the front desk before you pay. One visit a day for each member; "
                + "the plan covers the gym floor and group classes, not personal training."; // 151 characters
        Host.held("offers").getJSONObject(6).put("howToAvail", shortRules); // FitLife Gym
        Host.held("offers").getJSONObject(4).put("terms", shortRules).put("howToAvail", "Book on the SkyWays app or at a"
                + " SkyWays counter and quote the offer code at payment. The discount applies to the base fare of one return"
                + " ticket per booking, on all domestic routes, for travel this year."); // SkyWays Travel; 202 characters
        // Home's row 0 shows the offer held at index 6, so the edited how-to-avail text appears on
        // this first page.
        View page = openHomeOffer(0);
        assertEquals("FitLife Gym", text(page, R.id.tvMarchentName));
        assertTrue(Host.runUntil(() -> Host.held("visits").length() == 1, 20_000));

        // read more
        TextView terms = page.findViewById(R.id.txtTermsAndConditionDetails);
        // The terms are cut and end with a link; that link is the last clickable span, and
        // clicking it expands the text to show the full terms.
        assertTrue(terms.getText().toString().endsWith("...Read more"));
        ClickableSpan[] more = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        more[more.length - 1].onClick(terms);
        assertTrue(terms.getText().toString().contains("Plan fees are non-refundable"));
        TextView avail = page.findViewById(R.id.txtHowItWorksDetail);
        // moreOrLess toggles the how-to-avail text: the first tap shows all 151 characters
        // followed by the less link, the second folds it back; the expected strings include their
        // exact spacing.
        moreOrLess(avail);
        assertEquals(shortRules + " ...View less ", avail.getText().toString());
        moreOrLess(avail);
        assertEquals(shortRules + " ... Read more ", avail.getText().toString());

        // website
        TextView web = page.findViewById(R.id.txtview_web_link);
        ((Spanned) web.getText()).getSpans(0, web.length(), URLSpan.class)[0].onClick(web);
        // The website span starts a view intent whose data is the merchant's address.
        assertEquals("http://www.fitlife.example", started().getDataString());

        // outlets in a city, calling one, directions (none without a location fix)
        TableRow cities = (TableRow) ((ViewGroup) page.findViewById(R.id.AddressTableLayout)).getChildAt(0);
        assertEquals("Pune", text(cities.getChildAt(0)));
        // The outlets call first answers with text that is not JSON, and the dialog then shows an
        // empty list; the previous handler kept in outletsIn is put back afterwards.
        WebServiceStandIn.Handler outletsIn = Host.server.on("GetActiveMerchantAddress", call -> "not json");
        cities.getChildAt(0).performClick();
        ListView none = ShadowDialog.getLatestDialog().findViewById(R.id.lstAddress);
        assertTrue(Host.runUntil(() -> none.getAdapter() != null, 20_000));
        assertEquals(0, none.getCount());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close_button).performClick();
        Host.server.on("GetActiveMerchantAddress", outletsIn);
        cities.getChildAt(0).performClick();
        Dialog outlets = ShadowDialog.getLatestDialog();
        ListView list = outlets.findViewById(R.id.lstAddress);
        assertTrue(Host.runUntil(() -> list.getCount() == 1, 20_000));
        // populateItems makes the shadow list build its child views, so getChildAt(0) returns a
        // row.
        shadowOf(list).populateItems();
        View outlet = list.getChildAt(0);
        assertEquals("Koregaon Park, Pune", text(outlet, R.id.tvAddress));
        outlet.findViewById(R.id.textview_contact_number).performClick();
        assertEquals("tel:020-40000041", started().getDataString());
        outlet.findViewById(R.id.imgBtnDialogGetDirection).performClick();
        // With no location fix yet, the directions button only shows a toast and starts nothing.
        assertEquals("Unable to Find Current Address ...Try Again", ShadowToast.getTextOfLatestToast());
        // Once the device is placed at 18.52, 73.85, the directions address uses that fix, written
        // to six decimals, as source and the outlet's coordinates as destination.
        Host.deviceAt(detail, 18.52, 73.85);
        outlet.findViewById(R.id.imgBtnDialogGetDirection).performClick();
        assertEquals("http://maps.google.com/maps?saddr=18.520000,73.850000&daddr=18.536200,73.894000",
                started().getDataString());
        outlets.findViewById(R.id.dialog_close_button).performClick();

        // swipe to the third offer (several numbers: pick one to call); its visit is audited
        ((ViewPager) detail.findViewById(R.id.pgrSingLeView)).setCurrentItem(2);
        page = page();
        assertEquals("SkyWays Travel", text(page, R.id.tvMarchentName));
        // On this page the 202-character how-to-avail text is shown, while the terms, set to
        // shortRules, carry the more/less link; here the less form has no trailing space.
        assertEquals(View.VISIBLE, page.findViewById(R.id.txtHowItWorksDetail).getVisibility()); // 202 characters shown
        terms = page.findViewById(R.id.txtTermsAndConditionDetails);
        moreOrLess(terms);
        assertEquals(shortRules + " ...View less", terms.getText().toString());
        moreOrLess(terms);
        assertEquals(shortRules + " ... Read more ", terms.getText().toString());
        // With more than one contact number a dialog lists them, two here, and tapping the second
        // dials that number.
        page.findViewById(R.id.txtview_contact_number).performClick();
        ViewGroup numbers = ShadowDialog.getLatestDialog().findViewById(R.id.layout_contact_number);
        assertEquals(2, numbers.getChildCount());
        numbers.getChildAt(1).findViewById(R.id.contactNumber).performClick();
        assertEquals("tel:022-40000003", started().getDataString());
        // Swiping to this offer recorded a second visit, for offer 5.
        assertTrue(Host.runUntil(() -> Host.held("visits").length() == 2, 20_000));
        assertEquals(5, Host.held("visits").getJSONObject(1).getInt("offer"));

        // the last of Home's five: the next offers don't come, then come on asking again (13 in all)
        ViewPager pager = detail.findViewById(R.id.pgrSingLeView);
        // Moving to index 4, the last of the five rows loaded from Home, asks for more offers;
        // with that call failing an error alert appears, and its positive button retries once the
        // handler is restored, raising the pager's count to 13.
        WebServiceStandIn.Handler offers = Host.server.on("GetOfferList", call -> { throw new Exception("down"); });
        pager.setCurrentItem(4);
        AlertDialog retry = Host.awaitAlert(detail.getString(R.string.error_message));
        Host.server.on("GetOfferList", offers);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.awaitReplies();
        assertEquals(13, pager.getAdapter().getCount());
    }

    @Test
    public void readAndWriteReviews() throws Exception {
        View page = openHomeOffer(1);
        // Row 1's offer has one review, and the label uses the singular form.
        assertEquals("1 Review", text(page, R.id.offer_textview));
        page.findViewById(R.id.review_comment_image_view).performClick();
        Dialog reviews = ShadowDialog.getLatestDialog();
        // The review dialog loads its list asynchronously, and the counter changes to this text
        // once the load is done.
        assertTrue(Host.runUntil(() -> "Review(1)".equals(text(reviews.findViewById(R.id.review_counter))), 20_000));
        shadowOf((ListView) reviews.findViewById(R.id.lstOfferReviews)).populateItems();
        ListView list = reviews.findViewById(R.id.lstOfferReviews);
        assertEquals("Coffee was good, coupon worked on the first try.", text(list.getChildAt(0), R.id.tvReview));

        EditText review = reviews.findViewById(R.id.etReview);
        // Saving with empty text sets an error on the field and sends nothing.
        reviews.findViewById(R.id.btnSave).performClick();
        assertEquals("Enter review comments", review.getError().toString());

        review.setText("Second coffee came quickly.");
        reviews.findViewById(R.id.btnSave).performClick();
        Host.awaitToast("Review added successfully");
        // After a save the counter switches to the plural form and the page label updates too; the
        // held offerReviews ends with the new text for offer 9.
        assertEquals("Reviews(2)", text(reviews.findViewById(R.id.review_counter)));
        assertEquals("2 Reviews", text(page, R.id.offer_textview));
        JSONArray saved = Host.held("offerReviews");
        JSONObject last = saved.getJSONObject(saved.length() - 1);
        assertEquals("Second coffee came quickly.", last.getString("text"));
        assertEquals(9, last.getInt("offer"));

        // the reviews fail to load; a save that fails can be tried again, and then goes through
        reviews.findViewById(R.id.btnCancel).performClick();
        Host.server.on("GetOfferReviews", call -> { throw new Exception("down"); });
        // Both loading and saving now fail; save keeps the earlier save handler so it can be
        // restored below.
        WebServiceStandIn.Handler save = Host.server.on("SaveOfferReview", call -> { throw new Exception("down"); });
        page.findViewById(R.id.review_comment_image_view).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // When the list fails to load, the dialog header shows an error message.
        assertTrue(Host.runUntil(() -> "Sorry..some error occurred".equals(text(again.findViewById(R.id.headerText))), 20_000));
        ((EditText) again.findViewById(R.id.etReview)).setText("Third coffee, still good.");
        Button add = again.findViewById(R.id.btnSave);
        add.performClick();
        // The save button is waited on until it is enabled again after the failed save, with its
        // label unchanged, so it can be tapped once more.
        assertTrue(Host.runUntil(add::isEnabled, 20_000));
        assertEquals("Add Review ", add.getText().toString());
        Host.server.on("SaveOfferReview", save);
        add.performClick();
        // The retried save goes through once the handler is restored, the counter shows one
        // review, and the held list ends with the new text.
        assertTrue(Host.runUntil(() -> "Review(1)".equals(text(again.findViewById(R.id.review_counter))), 20_000));
        saved = Host.held("offerReviews");
        assertEquals("Third coffee, still good.", saved.getJSONObject(saved.length() - 1).getString("text"));

        // a list that isn't JSON shows as no reviews
        again.findViewById(R.id.btnCancel).performClick();
        // A review list that is not JSON leaves the header at its normal text and does not show
        // the error message.
        Host.server.on("GetOfferReviews", call -> "not json");
        page.findViewById(R.id.review_comment_image_view).performClick();
        Dialog third = ShadowDialog.getLatestDialog();
        assertTrue(Host.runUntil(() -> "Add Review ".equals(text(third.findViewById(R.id.headerText))), 20_000));
    }

    @Test
    public void discountCoupon() throws Exception {
        View page = openHomeOffer(1);
        page.findViewById(R.id.btnCoupon).performClick();
        Dialog coupon = ShadowDialog.getLatestDialog();
        // The coupon dialog fetches the offer's current code asynchronously, so its text is
        // polled.
        assertTrue(Host.runUntil(() -> "BEAN-2F1-01".equals(text(coupon.findViewById(R.id.tvCouponCode))), 20_000));
        assertEquals("Valid till: 31 Dec 2099", text(coupon.findViewById(R.id.tvValidTillDate)));

        // Asking for a new code and submitting shows the radio group instead of issuing one.
        coupon.findViewById(R.id.btnGenerateCoupon).performClick();
        coupon.findViewById(R.id.btnSubmit).performClick();
        assertEquals(View.VISIBLE, coupon.findViewById(R.id.radioGrpOption).getVisibility());
        ((RadioButton) coupon.findViewById(R.id.radioGrpOption).findViewWithTag("1")).setChecked(true);
        coupon.findViewById(R.id.btnSubmit).performClick();
        assertTrue(Host.runUntil(() -> "BEAN-2F1-02".equals(text(coupon.findViewById(R.id.tvCouponCode))), 20_000));
        assertEquals("65 Availed", text(page, R.id.availed_textview));
        JSONArray issued = Host.held("issuedCoupons");
        assertEquals(2, issued.length());
        assertTrue(issued.getJSONObject(0).getBoolean("used"));
        assertEquals(65, Host.held("offers").getJSONObject(8).getInt("availed"));
    }

    @Test
    public void reportWhetherTheOfferWorked() throws Exception {
        View page = openHomeOffer(0);
        // Row 0's offer starts at 12 availed.
        assertEquals("12 Availed", text(page, R.id.availed_textview));
        page.findViewById(R.id.offer_did_not_work_image_view).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        // Submitting with no option chosen only shows a toast.
        report.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Please select any of the provided feedback options", ShadowToast.getTextOfLatestToast());

        ((RadioButton) report.findViewById(R.id.availed_radio_button)).setChecked(true);
        // Choosing availed and submitting closes the dialog, raises the count to 13, and stores
        // reason 1 for offer 7.
        report.findViewById(R.id.buttonSubmit).performClick();
        Host.awaitToast("Feedback added successfully");
        assertFalse(report.isShowing());
        assertEquals("13 Availed", text(page, R.id.availed_textview));
        JSONObject reason = Host.held("availedReasons").getJSONObject(0);
        assertEquals(7, reason.getInt("offer"));
        assertEquals(1, reason.getInt("reason"));
    }

    /** Logs in and taps the given row of Home's new offers; returns the detail page shown. */
    private View openHomeOffer(int row) throws Exception {
        // Waits until the list has more than row items, then clicks with row as both position and
        // id and no item view.
        HomeActivity home = Host.logInToHome("asha.rao@acme.example", "asha123");
        ListView list = home.findViewById(R.id.list);
        assertTrue(Host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > row, 20_000));
        list.performItemClick(null, row, row);
        detail = (DetailActivity) Host.next(home, 20_000);
        return page();
    }

    /** The page the pager shows now, once its view is made. */
    private View page() {
        // Created fragments are read from the adapter's private mFragments list; the current index
        // may be past its end, or the fragment may have no view yet, so the poll repeats until a
        // view exists and stores it in a one-element array the lambda can write.
        ViewPager pager = detail.findViewById(R.id.pgrSingLeView);
        View[] view = new View[1];
        assertTrue("no page shown", Host.runUntil(() -> {
            List<Fragment> pages = ReflectionHelpers.getField(pager.getAdapter(), "mFragments");
            Fragment page = pager.getCurrentItem() < pages.size() ? pages.get(pager.getCurrentItem()) : null;
            return (view[0] = page == null ? null : page.getView()) != null;
        }, 20_000));
        return view[0];
    }

    /** Taps the "more"/"less" link at the end of the text. */
    private static void moreOrLess(TextView text) {
        // The more/less link is taken to be the last clickable span in the text.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[links.length - 1].onClick(text);
    }

    private Intent started() {
        // Each call takes the next queued intent started by detail, so calls must follow the
        // clicks that started them, in the same order.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }
}
