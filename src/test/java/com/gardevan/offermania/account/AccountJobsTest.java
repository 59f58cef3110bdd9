package com.gardevan.offermania.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevan.offermania.Host;
import com.gardevan.offermania.StandInTest;
import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.ForgotPasswordActivity;
import com.gardevan.offermania.activity.HomeActivity;
import com.gardevan.offermania.activity.ProductTourActivity;
import com.gardevan.offermania.activity.SplashActivity;
import com.gardevan.offermania.activity.UserAditionalInformationActivity;
import com.gardevan.offermania.activity.UserUpdateInformationActivity;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.standin.WebServiceStandIn;
import com.gardevan.offermania.widgets.CustomProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The start and account jobs (JOBS.md 1-9), each from SplashActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends StandInTest {

    /**
     * An employee whose record the server already holds; a login with asha123 stores UserId 1, and
     * feedback given under this login carries employee 1.
     */
    static final String ASHA = "asha.rao@acme.example";
    /**
     * The address taken through sign-up; its record is read back with employee after the code and
     * password are set.
     */
    static final String NEHA = "neha.shah@acme.example";

    /**
     * Three launches: one that meets a reply that is not a list, one through Host.employerList
     * with the reply put back, and one after a login, which has to route straight to HomeActivity.
     */
    @Test
    public void startShowsEmployersThenHomeOnceUsed() throws Exception {
        // a body that is no list of employers shows none, and the progress ends
        WebServiceStandIn.Handler corporates = Host.server.on("GetActiveCorporates", call -> "not json");
        Host.grantPermissions();
        // The splash is launched by hand here, not through Host.employerList, so that the broken
        // reply is the one it meets.
        Activity none = Host.next(Host.launch(SplashActivity.class, null), 30_000);
        // Lets the outstanding replies land before the grid is counted, so an empty grid is the
        // answer and not a reply still pending.
        Host.awaitReplies();
        assertEquals(0, ((AdapterView<?>) none.findViewById(R.id.grdBankGridview)).getCount());
        // The latest dialog is the one the start showed while waiting; it must be closed even
        // though the reply could not be read.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Puts the real reply back before Host.employerList launches the splash again.
        Host.server.on("GetActiveCorporates", corporates);

        Activity employers = Host.employerList();
        // containsAll, not equals, so the order of the employers and any other texts in the grid
        // don't matter.
        assertTrue(texts(employers.findViewById(R.id.grdBankGridview)).containsAll(List.of("Acme Corp", "Globex Ltd")));

        Host.logInToHome(ASHA, "asha123");
        // A fresh launch after the login routes past the employer list, so the login has to
        // survive in what the app stores.
        assertTrue(Host.next(Host.launch(SplashActivity.class, null), 30_000) instanceof HomeActivity);
    }

    @Test
    public void signUpWithTheMailedCode() throws Exception {
        Activity employers = Host.employerList();
        ((AdapterView<?>) employers.findViewById(R.id.grdBankGridview)).performItemClick(null, 0, 0);
        Dialog signUp = ShadowDialog.getLatestDialog();
        EditText email = signUp.findViewById(R.id.email_edit_text);
        // An address at another domain is turned down on the field itself, before any code is
        // mailed.
        email.setText("neha.shah@globex.example");
        signUp.findViewById(R.id.continue_button).performClick();
        assertEquals("Please enter your @acme.example email ID", String.valueOf(email.getError()));
        email.setText(NEHA);
        signUp.findViewById(R.id.continue_button).performClick();
        Dialog code = awaitDialog(R.id.verification_code_edit_text);
        ((EditText) code.findViewById(R.id.verification_code_edit_text)).setText("abc");
        code.findViewById(R.id.continue_button).performClick();
        Host.awaitToast("Verification failed please enter the code mentioned in the email.");
        code.findViewById(R.id.resend_code_text_view).performClick();
        Host.awaitToast("Verification code is sent to your registered email id.");
        // Two mails: the code sent on Continue and the one sent on resend.
        assertEquals(2, Host.server.outbox().size());
        // finishSignUp reads the last mail, so the resent code is the one entered.
        Activity profile = finishSignUp(employers, code, "neha1234");

        assertTrue(profile instanceof UserAditionalInformationActivity);
        JSONObject neha = employee(NEHA);
        assertEquals("neha1234", neha.getString("password"));
        // The token that the server made for the new record must be the one the app keeps for its
        // later calls.
        assertEquals(neha.getString("authToken"), prefs(profile).getString("AuthToken", ""));
        assertEquals("Acme Corp", prefs(profile).getString("EmployerName", ""));
    }

    @Test
    public void completeTheProfileAfterSignUp() throws Exception {
        Activity profile = signUp(NEHA, "neha1234");
        Host.awaitReplies(); // the cities and categories
        ((EditText) profile.findViewById(R.id.etName)).setText("Neha Shah");
        EditText phone = profile.findViewById(R.id.etPhone);
        // Five digits get the length error, and no request is made.
        phone.setText("98200");
        profile.findViewById(R.id.btnSignin).performClick();
        assertEquals("Should be 10 Digit [0-9]", String.valueOf(phone.getError()));

        phone.setText("9820000003");
        // preferences: a city, a category whose brands don't come at first, a brand, then another category
        profile.findViewById(R.id.preferences_checkBox).performClick();
        profile.findViewById(R.id.edtcity).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.citylistView)).performItemClick(null, 0, 0);
        // The category's brands call fails from here on; the handler saved here goes back below.
        WebServiceStandIn.Handler brands = Host.server.on("GetActiveMerchantsCategoryWise", call -> { throw new Exception("down"); });
        choose(profile, R.id.edtPreferredCategory, DialogInterface.BUTTON_POSITIVE, 0);
        Host.awaitAlert(profile.getString(R.string.error_message)).dismiss();
        // After a failed call the screen must not be left behind a spinner.
        assertFalse(spinnerShown(profile));
        // The failed call left no brands, so OK is pressed with nothing ticked.
        choose(profile, R.id.edtBrandsinter, DialogInterface.BUTTON_POSITIVE); // no brands to pick: OK closes the list
        Host.server.on("GetActiveMerchantsCategoryWise", brands);
        // No rows clicked: row 0 stays ticked and the choice is committed again, now with brands
        // answering.
        choose(profile, R.id.edtPreferredCategory, DialogInterface.BUTTON_POSITIVE);
        Host.awaitReplies();
        choose(profile, R.id.edtBrandsinter, DialogInterface.BUTTON_POSITIVE, 0);
        // Clicking row 0 again unticks the first category and row 1 ticks another, so the brand
        // ticked above no longer belongs to any chosen category and saving is refused on the brand
        // field.
        choose(profile, R.id.edtPreferredCategory, DialogInterface.BUTTON_POSITIVE, 0, 1);
        Host.awaitReplies();
        profile.findViewById(R.id.btnSignin).performClick(); // the brand picked from the first category's is gone
        assertEquals(profile.getString(R.string.msgBrands), String.valueOf(((EditText) profile.findViewById(R.id.edtBrandsinter)).getError()));

        // no preferences after all (the city goes with them), saved once the service answers
        profile.findViewById(R.id.preferences_checkBox).performClick();
        // Saving fails once, to check the alert and the spinner, then the restored handler lets it
        // through.
        WebServiceStandIn.Handler save = Host.server.on("UpdateUserProfileInfo", call -> { throw new Exception("down"); });
        profile.findViewById(R.id.btnSignin).performClick();
        Host.awaitAlert(profile.getString(R.string.error_message)).dismiss();
        assertFalse(spinnerShown(profile));
        Host.server.on("UpdateUserProfileInfo", save);
        profile.findViewById(R.id.btnSignin).performClick();
        Activity home = Host.next(profile, 20_000);
        assertTrue(home instanceof HomeActivity);
        assertEquals(profile.getString(R.string.msgProfileCreated), ShadowToast.getTextOfLatestToast());
        JSONObject neha = employee(NEHA);
        assertEquals("9820000003", neha.getString("phone"));
        // The record gets "Shah" as lastName from the single name field "Neha Shah".
        assertEquals("Shah", neha.getString("lastName"));
        // City 0: unticking the preferences cleared the city chosen earlier.
        assertEquals(0, neha.getInt("city"));
        assertEquals("Neha Shah", prefs(home).getString("UserName", ""));
    }

    @Test
    public void skipTheProfileAfterSignUp() throws Exception {
        Activity profile = signUp(NEHA, "neha1234");
        profile.findViewById(R.id.btnSkip).performClick();
        Activity home = Host.next(profile, 20_000);
        assertTrue(home instanceof HomeActivity);
        // Skipping still stores FirstTimeHit, which the reward screens below depend on together
        // with the stored user id.
        assertTrue(prefs(profile).contains("FirstTimeHit"));

        // The reward screens read the user id that the sign-up stored.
        Activity rewards = Host.next(Host.openMenuItem(home, Constant.MY_REWARDS), 20_000);
        ListView vouchers = rewards.findViewById(R.id.RedeemPointlistView);
        // runUntil returns whether the condition came true within the limit, so a list that never
        // fills fails here rather than on the next line.
        assertTrue(Host.runUntil(() -> vouchers.getAdapter() != null && vouchers.getAdapter().getCount() > 0, 20_000));
        // Row 0's view is built straight from the adapter and its buy button clicked, which opens
        // the order screen.
        vouchers.getAdapter().getView(0, null, vouchers).findViewById(R.id.pointBuyNow).performClick();
        Activity order = Host.next(rewards, 20_000);
        assertTrue(Host.runUntil(() -> texts(order.findViewById(R.id.tvPointMarchentName)).contains("ShopKart"), 20_000));
    }

    @Test
    public void logInAfterAWrongPassword() throws Exception {
        Activity employers = Host.employerList();
        Host.enterWorkEmail(employers, ASHA);
        // The login dialog is the latest one that holds the password field.
        Dialog login = awaitDialog(R.id.password_edit_text);
        ((EditText) login.findViewById(R.id.password_edit_text)).setText("asha12");
        login.findViewById(R.id.login_button).performClick();
        Host.awaitToast("Wrong Email ID Or Password");

        ((EditText) login.findViewById(R.id.password_edit_text)).setText("asha123");
        login.findViewById(R.id.login_button).performClick();
        // A first login goes to the product tour, not to home.
        Activity tour = Host.next(employers, 20_000);
        assertTrue(tour instanceof ProductTourActivity);
        assertEquals(1, prefs(tour).getInt("UserId", 0));
        // The token the app keeps must match the one on the server's record.
        assertEquals(employee(ASHA).getString("authToken"), prefs(tour).getString("AuthToken", ""));
    }

    @Test
    public void forgotPasswordFromTheLoginDialog() throws Exception {
        Activity employers = Host.employerList();
        Host.enterWorkEmail(employers, ASHA);
        awaitDialog(R.id.password_edit_text).findViewById(R.id.forgot_passowrd_button).performClick();
        Dialog forgot = ShadowDialog.getLatestDialog();
        EditText email = forgot.findViewById(R.id.forgot_password_email_edit_text);
        // The dialog opens with the address already typed at the login.
        assertEquals(ASHA, email.getText().toString());
        email.setText("");
        forgot.findViewById(R.id.submit_button).performClick();
        // The message starts with two spaces, so it is compared exactly as the alert shows it.
        assertEquals("  Email ID cannot be blank", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        email.setText(ASHA);
        forgot.findViewById(R.id.submit_button).performClick();
        // Waits for the mail first, then for the alert, since the alert alone would not prove the
        // mail was sent.
        Host.runUntil(() -> !Host.server.outbox().isEmpty(), 20_000);
        Host.awaitAlert("Password reset link has been sent to your email ID");
        // The mail starts with its recipient line and then its subject line, separated by a
        // newline.
        assertTrue(Host.server.outbox().get(0).startsWith("To: " + ASHA + "\nSubject: Reset your password"));
    }

    @Test
    public void systemMadePasswordOpensTheRecoveryScreen() throws Exception {
        // This account's password was made by the system, so logging in opens the recovery screen
        // instead of the tour.
        Activity recovery = Host.logIn("rahul.nair@globex.example", "rahul123");
        assertTrue(recovery instanceof ForgotPasswordActivity);
        assertEquals("rahul.nair@globex.example",
                ((EditText) recovery.findViewById(R.id.forgot_password_email_edit_text)).getText().toString());
        recovery.findViewById(R.id.submit_button).performClick();
        Host.awaitAlert("Password reset link has been sent to your email ID");
        // The reset link in the mail carries the resetKey held on the record.
        assertTrue(Host.server.outbox().get(0).contains("reset_password?key=" + employee("rahul.nair@globex.example").getString("resetKey")));
    }

    @Test
    public void productTourToItsLastPage() throws Exception {
        Activity tour = Host.logIn(ASHA, "asha123");
        View next = tour.findViewById(R.id.next);
        // Starting at page 1 and stopping before 15 gives 14 taps, enough to reach the last page.
        for (int page = 1; page < 15; page++) {
            next.performClick();
        }
        // Only on the last page is skip gone and done shown.
        assertEquals(View.GONE, tour.findViewById(R.id.skip_button).getVisibility());
        assertEquals(View.VISIBLE, tour.findViewById(R.id.done).getVisibility());
        tour.findViewById(R.id.done).performClick();
        assertTrue(Host.next(tour, 20_000) instanceof HomeActivity);
        assertTrue(prefs(tour).getBoolean("UpdateProductTour", false));
    }

    @Test
    public void updateMyProfile() throws Exception {
        HomeActivity home = Host.logInToHome(ASHA, "asha123");
        Activity update = Host.next(Host.openMenuItem(home, Constant.UPDATE_MY_PROFILE), 20_000);
        assertTrue(update instanceof UserUpdateInformationActivity);
        EditText name = update.findViewById(R.id.etName);
        // The name field fills when the profile reply lands; waiting on it shows the first reply
        // arrived.
        assertTrue(Host.runUntil(() -> name.getText().toString().equals("Asha Rao"), 20_000));
        // The form fills from several replies (the profile, asked twice, the cities, the categories, then their brands).
        Host.awaitReplies();
        EditText phone = update.findViewById(R.id.etPhone);
        assertEquals("9820000001", phone.getText().toString());
        // Six characters but one is no digit, so the digits rule is the one reported.
        phone.setText("98200x");
        update.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Only digits [0-9] are allowed", String.valueOf(phone.getError()));

        // no payment options to pick from: OK and Cancel close the list
        choose(update, R.id.edtBankChannnels, DialogInterface.BUTTON_POSITIVE);
        choose(update, R.id.edtBankChannnels, DialogInterface.BUTTON_NEGATIVE);
        // the categories committed again while their brands don't come, then again when they do
        WebServiceStandIn.Handler brands = Host.server.on("GetUserBrands", call -> { throw new Exception("down"); });
        choose(update, R.id.edtPreferredCategory, DialogInterface.BUTTON_POSITIVE);
        Host.awaitAlert(update.getString(R.string.error_message)).dismiss();
        assertFalse(spinnerShown(update));
        Host.server.on("GetUserBrands", brands);
        choose(update, R.id.edtPreferredCategory, DialogInterface.BUTTON_POSITIVE);
        Host.awaitReplies();

        phone.setText("9820011111");
        // Saving fails once, then succeeds with the restored handler.
        WebServiceStandIn.Handler save = Host.server.on("UpdateUserProfileInfo", call -> { throw new Exception("down"); });
        update.findViewById(R.id.btnUpdate).performClick();
        Host.awaitAlert(update.getString(R.string.error_message)).dismiss();
        assertFalse(spinnerShown(update));
        Host.server.on("UpdateUserProfileInfo", save);
        update.findViewById(R.id.btnUpdate).performClick();
        Activity back = Host.next(update, 20_000);
        assertTrue(back instanceof HomeActivity);
        assertEquals("Profile Updated Successfully", ShadowToast.getTextOfLatestToast());
        JSONObject asha = employee(ASHA);
        assertEquals("9820011111", asha.getString("phone"));
        // City 1 and the date of birth were filled from the profile and saved back unchanged.
        assertEquals(1, asha.getInt("city"));
        assertEquals("1990-04-12T00:00:00", asha.getString("dateOfBirth"));
        // Compared as JSONArray text, so the ids and their order must match exactly.
        assertEquals("[1,5]", asha.getJSONArray("brands").toString());

        // the profile not answered (and no categories): the screen is left usable
        Host.server.on("GetUserProfile", call -> { throw new Exception("down"); });
        Host.server.on("GetUserProductCategories", call -> "[]");
        Activity unanswered = Host.next(Host.openMenuItem(back, Constant.UPDATE_MY_PROFILE), 20_000);
        Host.awaitReplies();
        assertFalse(spinnerShown(unanswered));
    }

    @Test
    public void changePasswordLogsOut() throws Exception {
        HomeActivity home = Host.logInToHome(ASHA, "asha123");
        Host.openMenuItem(home, Constant.CHANGE_PASSWORD);
        Dialog change = ShadowDialog.getLatestDialog();
        EditText current = change.findViewById(R.id.etCurrentPass);
        EditText newPass = change.findViewById(R.id.etNewPass);
        current.setText("asha123");
        // Five characters, below the six the form asks for.
        newPass.setText("vkm12");
        ((EditText) change.findViewById(R.id.etConfirmPass)).setText("vkm12");
        change.findViewById(R.id.btnChangePass).performClick();
        assertEquals("Password should have at least 6 characters", String.valueOf(newPass.getError()));
        Host.awaitReplies();
        // After the replies settle the password is unchanged, so the short password was never
        // sent.
        assertEquals("asha123", employee(ASHA).getString("password"));

        newPass.setText("asha456");
        ((EditText) change.findViewById(R.id.etConfirmPass)).setText("asha456");
        current.setText("asha999");
        change.findViewById(R.id.btnChangePass).performClick();
        // A wrong current password is refused by the server with an alert.
        Host.awaitAlert("Current password is wrong");

        current.setText("asha123");
        change.findViewById(R.id.btnChangePass).performClick();
        // startedScreen reads the intent the home screen sent, so the check holds without waiting
        // for the employer screen to come up.
        assertEquals("SelectEmployerActivity", startedScreen(home, 20_000));
        assertEquals("asha456", employee(ASHA).getString("password"));
        // Logging out removes the stored token rather than blanking it.
        assertFalse(prefs(home).contains("AuthToken"));
    }

    @Test
    public void appFeedbackReadAndGiven() throws Exception {
        HomeActivity home = Host.logInToHome(ASHA, "asha123");
        Host.openMenuItem(home, Constant.SHARE_FEEDBACK);
        Dialog feedback = ShadowDialog.getLatestDialog();
        View list = feedback.findViewById(R.id.lstAppFeedback);
        // The dialog first lists the feedback already held on the server.
        assertTrue(Host.runUntil(() -> texts(list).contains("Handy app, the near-by offers are useful."), 20_000));
        EditText text = feedback.findViewById(R.id.etFeedback);
        feedback.findViewById(R.id.btnSave).performClick();
        // An empty text is refused on the field with no request sent.
        assertEquals("Enter review comments", String.valueOf(text.getError()));

        text.setText("Easy to find lunch offers.");
        feedback.findViewById(R.id.btnSave).performClick();
        Host.awaitToast("Feedback submitted successfully");
        assertTrue(Host.runUntil(() -> texts(list).contains("Easy to find lunch offers."), 20_000));
        // Index 1 is the feedback just given, after the one held at the start.
        JSONObject given = Host.held("feedback").getJSONObject(1);
        assertEquals("Easy to find lunch offers.", given.getString("text"));
        assertEquals(1, given.getInt("employee"));

        // the feedback fails to load; a save that fails can be tried again, and then goes through
        feedback.findViewById(R.id.btnCancel).performClick();
        Host.server.on("GetAppFeedback", call -> { throw new Exception("down"); });
        WebServiceStandIn.Handler save = Host.server.on("SaveAppFeedBack", call -> { throw new Exception("down"); });
        Host.openMenuItem(home, Constant.SHARE_FEEDBACK);
        Dialog again = ShadowDialog.getLatestDialog();
        // A failed load shows the error in the header instead of a list.
        assertTrue(Host.runUntil(() -> "Sorry..some error occurred".equals(Host.text(again, R.id.headerText)), 20_000));
        ((EditText) again.findViewById(R.id.etFeedback)).setText("Offers near the office, please.");
        Button submit = again.findViewById(R.id.btnSave);
        submit.performClick();
        // A failed save leaves the button disabled while it runs, then enabled again with its
        // first label, so the user can try again.
        assertTrue(Host.runUntil(submit::isEnabled, 20_000));
        assertEquals("Submit", submit.getText().toString());
        Host.server.on("SaveAppFeedBack", save);
        submit.performClick();
        assertTrue(Host.runUntil(() -> texts(again.findViewById(R.id.lstAppFeedback)).contains("Offers near the office, please."), 20_000));
        // Three records: the one held at the start, the first given and this one; the failed save
        // added none.
        assertEquals(3, Host.held("feedback").length());
    }

    // ---------------------------------------------------------------------------------------------

    /** Taps the field, ticks or unticks the rows of the choice list it opens, and presses that button. */
    private static void choose(Activity screen, int field, int button, int... rows) {
        // The field opens the list; the latest alert dialog is taken to be that list.
        screen.findViewById(field).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        for (int row : rows) {
            // Each click toggles the row, so a row passed twice ends as it started; the row serves
            // as both position and id.
            choice.getListView().performItemClick(null, row, row);
        }
        choice.getButton(button).performClick();
        // Runs the clock briefly so the work posted by the button, such as a brands call, can
        // start.
        Host.runFor(100);
    }

    /** Whether the screen's progress spinner shows. */
    private static boolean spinnerShown(Activity screen) {
        // Comparing the dialog's base context with the screen by identity counts only spinners
        // opened by this screen, not ones left over from screens opened earlier.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CustomProgressDialog && d.isShowing()
                && ((ContextWrapper) d.getContext()).getBaseContext() == screen);
    }

    /** From a fresh start, signs up the address through the e-mailed code; returns the profile screen. */
    private static Activity signUp(String email, String password) throws Exception {
        Activity employers = Host.employerList();
        // Entering an unknown work email leads to the code dialog instead of the login.
        Host.enterWorkEmail(employers, email);
        return finishSignUp(employers, awaitDialog(R.id.verification_code_edit_text), password);
    }

    private static Activity finishSignUp(Activity employers, Dialog codeDialog, String password) throws Exception {
        List<String> outbox = Host.server.outbox();
        // Finds "is " followed by six digits in the latest mail; for "... code is 123456." group 1
        // is 123456, and if no such digits are found the assertion fails.
        Matcher code = Pattern.compile("is (\\d{6})").matcher(outbox.get(outbox.size() - 1));
        assertTrue(code.find());
        ((EditText) codeDialog.findViewById(R.id.verification_code_edit_text)).setText(code.group(1));
        codeDialog.findViewById(R.id.continue_button).performClick();
        // The password dialog is recognised by its confirm field, which the code dialog lacks.
        Dialog set = awaitDialog(R.id.confirm_password_edit_text);
        ((EditText) set.findViewById(R.id.enter_password_edit_text)).setText(password);
        ((EditText) set.findViewById(R.id.confirm_password_edit_text)).setText(password);
        set.findViewById(R.id.continue_button).performClick();
        // After the password is set the employer screen moves on; the screen it opens is returned.
        return Host.next(employers, 20_000);
    }
    /** The simple name of the screen that the given one asked for next. */
    static String startedScreen(Activity from, long timeoutMillis) {
        // The greedy pattern drops everything up to the last dot, so
        // ".activity.SelectEmployerActivity" becomes "SelectEmployerActivity".
        return Host.started(from, timeoutMillis).getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    static Dialog awaitDialog(int viewId) {
        // No dialog may exist yet, hence the null check; after 20 s of clock without the view the
        // test fails.
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null, 20_000));
        return ShadowDialog.getLatestDialog();
    }

    static SharedPreferences prefs(Context context) {
        // The preferences file the app writes the user's details to; the tests only read it.
        return context.getSharedPreferences("UserDetailsPreferences", Context.MODE_PRIVATE);
    }

    static JSONObject employee(String email) throws Exception {
        // Scans the held employees in order and returns the first with that email.
        JSONArray employees = Host.held("employees");
        for (int i = 0; i < employees.length(); i++) {
            if (email.equals(employees.getJSONObject(i).getString("email"))) {
                return employees.getJSONObject(i);
            }
        }
        // A missing address fails the test with the address in the message, instead of returning
        // null.
        throw new AssertionError("no employee " + email);
    }

    /** The texts of the visible text views under the view. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Only the view's own visibility is checked; its children are still walked below.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth first, so the texts come in the order the views sit in the tree.
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
