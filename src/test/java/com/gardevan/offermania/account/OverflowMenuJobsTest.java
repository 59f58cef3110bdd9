/*
 * Drives the logged-in home screen's overflow menu item by item through Host.openMenuItem. For
 * each item it reads what was started, either from Robolectric's record of started activities or
 * from the latest dialog. A second test works from the employee communication screen. A third
 * inspects the process-wide crash handler, and reads the GlobalClass singleton's alert manager by
 * reflection.
 */
package com.gardevan.offermania.account;

import static com.gardevan.offermania.account.AccountJobsTest.prefs;
import static com.gardevan.offermania.account.AccountJobsTest.startedScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevan.offermania.Host;
import com.gardevan.offermania.StandInTest;
import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.EmpCommunicationActivity;
import com.gardevan.offermania.activity.HomeActivity;
import com.gardevan.offermania.config.WSConfig;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.dialog.AppFeedbackDialog;
import com.gardevan.offermania.dialog.ChangePasswordDialog;
import com.gardevan.offermania.offermonger.GlobalClass;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

/** The overflow menu and its items, the employee communication screen, the crash handler (JOBS.md 10, 44, 45). */
@RunWith(RobolectricTestRunner.class)
public class OverflowMenuJobsTest extends StandInTest {

    @Test
    public void eachMenuItemOpensItsScreenOrAction() throws Exception {
        HomeActivity home = Host.logInToHome(AccountJobsTest.ASHA, "asha123");
        // Pairs of menu item and expected target: a screen's simple class name, or the data string
        // of the started intent for the web pages and the contact item.
        String[][] targets = {{Constant.HOME, "HomeActivity"}, {Constant.PRODUCT_TOUR, "ProductTourActivity"},
                {Constant.FAVORITE_OFFER, "OfferListActivity"}, {Constant.UPDATE_MY_PROFILE, "UserUpdateInformationActivity"},
                {Constant.CHANGE_EMPLOYER, "SelectEmployerActivity"}, {Constant.EMP_COMMUNICATION, "EmpCommunicationActivity"},
                {Constant.MY_REWARDS, "RewardsActivity"}, {Constant.ABOUT_US, WSConfig.ABOUT_US},
                {Constant.PRIVACY_POLICY, WSConfig.PRIVACY_POLICY}, {Constant.TERMS_OF_USE, WSConfig.TERMS_SERVICE_AGREEMENT},
                {Constant.CONTACT_US, "mailto:" + Constant.infoMailId}};
        for (String[] target : targets) {
            // getNextStartedActivity takes the next recorded intent off Robolectric's queue, so
            // each item is checked against the intent it started itself.
            Intent started = shadowOf(Host.openMenuItem(home, target[0])).getNextStartedActivity();
            // Items that go through a chooser wrap the real intent in EXTRA_INTENT; unwrapping it
            // lets both kinds be compared the same way.
            if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
                started = started.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            // The regex drops everything up to the last dot, so
            // com.gardevan.offermania.activity.RewardsActivity becomes RewardsActivity. An intent
            // with no component, such as a web page or mailto, is compared by its data string
            // instead.
            String opened = started.getComponent() != null
                    ? started.getComponent().getClassName().replaceAll(".*\\.", "") : started.getDataString();
            // The menu item name is the failure message, so a failed check names the item.
            assertEquals(target[0], target[1], opened);
            // Only the favourites item may set the Favourite extra to true; any other started
            // intent must lack it or carry false.
            assertEquals(target[0].equals(Constant.FAVORITE_OFFER), started.getBooleanExtra("Favourite", false));
        }
        // Change password and share feedback open dialogs rather than screens; each is dismissed
        // before the next item is opened.
        Host.openMenuItem(home, Constant.CHANGE_PASSWORD);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChangePasswordDialog);
        ShadowDialog.getLatestDialog().dismiss();
        Host.openMenuItem(home, Constant.SHARE_FEEDBACK);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppFeedbackDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // Logging out must start employer selection and remove the auth token from the
        // preferences.
        Host.openMenuItem(home, Constant.LOGOUT);
        assertEquals("SelectEmployerActivity", startedScreen(home, 20_000));
        assertFalse(prefs(home).contains("AuthToken"));
    }

    @Test
    public void employeeCommunicationScreen() throws Exception {
        HomeActivity home = Host.logInToHome(AccountJobsTest.ASHA, "asha123");
        // Host.next waits, up to the given limit, for the screen the menu item started.
        Activity screen = Host.next(Host.openMenuItem(home, Constant.EMP_COMMUNICATION), 20_000);
        assertTrue(screen instanceof EmpCommunicationActivity);
        // On this screen the search button keeps its place in the layout but is hidden.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.search_menu_image_button).getVisibility());
        screen.findViewById(R.id.over_flow_menu).performClick();
        // The overflow button opens a list popup whose first row carries the logged-in user's
        // name.
        ListView menu = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        assertEquals("Asha Rao", ((TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.textViewName)).getText());
        Host.openMenuItem(screen, Constant.HOME);
        assertEquals("HomeActivity", startedScreen(screen, 20_000));
        // Here the drawer icon finishes the screen.
        screen.findViewById(R.id.navigation_drawer_icon).performClick();
        assertTrue(screen.isFinishing());
    }

    /** The crash dialog ends the process by design, so only its parts are checked: installed, with its alert manager. */
    @Test
    public void crashHandlerIsInstalledWithItsAlertManager() throws Exception {
        // The installed handler's class is declared inside GlobalClass, which identifies it
        // without naming the nested class.
        assertEquals(GlobalClass.class, Thread.getDefaultUncaughtExceptionHandler().getClass().getEnclosingClass());
        // The field is private, so it is read by reflection on the GlobalClass singleton; the only
        // check is that it is set.
        Field alerts = GlobalClass.class.getDeclaredField("mAlertDialogManager");
        alerts.setAccessible(true);
        assertNotNull(alerts.get(GlobalClass.getInstance()));
    }
}
