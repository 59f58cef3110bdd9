/*
 * Runs the office-event screens as a user would. openEvents logs in and opens the event screen,
 * tap clicks only views that are shown, and waitFor polls Host.runUntil until the screen catches
 * up. Results are checked on screen, in the JSON the test server holds (read through Host.held and
 * event) and in its mail outbox. Failures are staged by swapping a service handler with
 * Host.server.on, whose return value, the replaced handler, is passed back later to restore it.
 */
package com.gardevan.offermania.events;

import static com.gardevan.offermania.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.gardevan.offermania.Host;
import com.gardevan.offermania.StandInTest;
import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.EditEventActivity;
import com.gardevan.offermania.activity.EventCreationActivity;
import com.gardevan.offermania.activity.HomeActivity;
import com.gardevan.offermania.activity.LiveVideoPlayerActivity;
import com.gardevan.offermania.activity.MutliImageSelectActivity;
import com.gardevan.offermania.activity.SearchEventActivity;
import com.gardevan.offermania.activity.UploadImageActivity;
import com.gardevan.offermania.activity.ViewImageActivity;
import com.gardevan.offermania.fragment.CreateEventFragment;
import com.gardevan.offermania.fragment.PartyDeskFragment;
import com.gardevan.offermania.fragment.SetToHappenFragment;
import com.gardevan.offermania.standin.WebServiceStandIn;
import com.gardevan.offermania.utils.Utils;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The office-event jobs (JOBS.md 36-43), each from a fresh start logged in as Asha, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest extends StandInTest {

    /**
     * Set by openEvents on each login; the live-video test uses it to reopen the events screen
     * from home.
     */
    private HomeActivity home;

    /**
     * Checks paging on both tabs, including a failed page load on each and how each tab reports
     * it.
     */
    @Test
    public void eventsHomeShowsUpcomingAndPastEventsAndOpensTheSearch() throws Exception {
        for (int i = 0; i < 10; i++) { // ten past events (one page) and twelve upcoming ones (two pages)
            // Each new event copies a held one, parsed from its JSON text so the template itself
            // stays unchanged.
            JSONObject past = new JSONObject(event("Team Offsite").toString()), coming = new JSONObject(event("Charity Run").toString());
            // An i below 8 adds a past event with ids 10 to 17; every i adds an upcoming one, ids
            // 20 to 29, with far-future dates.
            if (i < 8) {
                Host.held("events").put(past.put("id", 10 + i).put("desc", "Past " + i).put("date", "2025-03-1" + i));
            }
            Host.held("events").put(coming.put("id", 20 + i).put("desc", "Coming " + i).put("date", "2099-01-1" + i));
        }
        EventCreationActivity events = openEvents();
        // The pager opens on its first tab, the past events.
        assertEquals(0, ((ViewPager) events.findViewById(R.id.pager)).getCurrentItem());
        RecyclerView past = list(events, PartyDeskFragment.class);
        waitFor("the first page of past events", () -> past.getAdapter().getItemCount() == 10);
        // From here the completed-events call fails; the handler it replaced is kept so it can be
        // put back.
        WebServiceStandIn.Handler completed = Host.server.on("GetCompletedEvents", call -> { throw new Exception("down"); });
        past.scrollBy(0, 100_000); // to the end: the next page is asked for, and fails
        Host.awaitReplies();
        // The failed page adds nothing; the list keeps its first ten rows.
        assertEquals(10, past.getAdapter().getItemCount());
        Host.server.on("GetCompletedEvents", completed);
        // Scrolling up and down again asks for the next page once more, now from the working
        // handler, and the reply has no more events.
        past.scrollBy(0, -100_000);
        past.scrollBy(0, 100_000); // asked again: there are no more
        Host.awaitToast("No more events available");
        // The two past events held before the loop are among the ten; row scrolls until it finds
        // each.
        row(past, "Diwali Celebration");
        row(past, "Team Offsite");

        tap(events.findViewById(R.id.set_to_happen_tab));
        RecyclerView coming = list(events, SetToHappenFragment.class);
        waitFor("the first page of upcoming events", () -> coming.getAdapter().getItemCount() == 10);
        WebServiceStandIn.Handler upcoming = Host.server.on("GetComingEvents", call -> { throw new Exception("down"); });
        coming.scrollBy(0, 100_000);
        // On this tab a failed page is reported by an alert, closed with its positive button, and
        // the list keeps its ten rows.
        Host.awaitAlert("Something went wrong while talking to the server. Please try again.")
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(10, coming.getAdapter().getItemCount());
        Host.server.on("GetComingEvents", upcoming);
        // With the handler back, row scrolls down looking for these titles, which loads the second
        // page, so the count reaches twelve.
        row(coming, "Annual Day");
        row(coming, "Charity Run");
        assertEquals(12, coming.getAdapter().getItemCount());

        tap(events.findViewById(R.id.search_menu_image_button));
        // Host.next returns the screen started from the events screen.
        assertTrue(Host.next(events, 20_000) instanceof SearchEventActivity);
    }

    /**
     * Covers the date and time checks, inviting a colleague, the title check, and the created
     * event as the server holds it.
     */
    @Test
    public void createAnEventAndInviteAColleague() throws Exception {
        Host.awayFromMidnight(); // 00:00 today, picked below, must lie in the past
        EventCreationActivity events = openEvents();
        View form = fragment(events, CreateEventFragment.class).getView();
        ((EditText) form.findViewById(R.id.editTxtWhere)).setText("Rooftop, Mumbai");
        // Today at 00:00 is already past, so the form refuses it with a toast.
        pickDate(form, LocalDate.now());
        pickTime(form, 0, 0);
        Host.awaitToast("Please select future time");
        // Ten days ahead at 18:30 is accepted and shown in 12-hour form as 6:30 pm.
        LocalDate day = LocalDate.now().plusDays(10);
        pickDate(form, day);
        pickTime(form, 18, 30);
        assertEquals("6:30 pm", text(form, R.id.tvTimeWhen));

        tap(form.findViewById(R.id.btn_add_invitees));
        // The latest dialog is the invitee picker; typing in its search box narrows its user list
        // to the matching colleague.
        Dialog invite = ShadowDialog.getLatestDialog();
        ((EditText) invite.findViewById(R.id.editxt_Search_user)).setText("vikram");
        View vikram = row(invite.findViewById(R.id.recyclerView), "vikram.mehta@acme.example");
        tap(vikram.findViewById(R.id.checkBox));
        tap(invite.findViewById(R.id.btnYes));
        // After confirming, the chosen invitee appears in the form's grid.
        row(form.findViewById(R.id.expandable_grid_view), "Vikram");

        // Submitting with no title puts an error on the title field.
        tap(form.findViewById(R.id.btnSubmit));
        EditText title = form.findViewById(R.id.tvWhatsHappening);
        assertEquals("Please enter event title", String.valueOf(title.getError()));
        title.setText("Hackathon");
        ((EditText) form.findViewById(R.id.tvNotes)).setText("Bring laptops");
        tap(form.findViewById(R.id.btnSubmit));

        Host.awaitToast("Event created successfully");
        // A successful create moves the pager to its second tab, the upcoming events, where the
        // new event is listed.
        assertEquals(1, ((ViewPager) events.findViewById(R.id.pager)).getCurrentItem());
        row(list(events, SetToHappenFragment.class), "Hackathon");
        JSONObject event = event("Hackathon");
        // The held event keeps the chosen day in LocalDate's ISO form and the address as typed;
        // its invitees list holds only the one colleague.
        assertEquals(day.toString(), event.getString("date"));
        assertEquals("Rooftop, Mumbai", event.getString("address"));
        assertEquals("[2]", event.getJSONArray("invitees").toString());
        // The outbox must hold an invitation mail to the invitee, matched on the start of its
        // address and subject lines.
        assertTrue(Host.server.outbox().stream().anyMatch(
                mail -> mail.startsWith("To: vikram.mehta@acme.example\nSubject: Invitation: Hackathon")));
    }

    /**
     * Edits an upcoming event, checks that a title and at least one invitee are required, then
     * deletes the event.
     */
    @Test
    public void editAndDeleteAnUpcomingEvent() throws Exception {
        EventCreationActivity events = openEvents();
        tap(events.findViewById(R.id.set_to_happen_tab));
        RecyclerView coming = list(events, SetToHappenFragment.class);
        tap(row(coming, "Annual Day").findViewById(R.id.btnEdit));
        // The edit screen fills its fields after a reply, so the title is waited for rather than
        // read at once.
        EditEventActivity edit = (EditEventActivity) Host.next(events, 20_000);
        EditText title = edit.findViewById(R.id.tvWhatsHappening);
        waitFor("the event's title", () -> "Annual Day".equals(title.getText().toString()));
        assertEquals("Grand Hall, Mumbai", text(edit, R.id.editTxtWhere));

        title.setText("");
        tap(edit.findViewById(R.id.btnSubmit));
        assertEquals("Please enter event title", String.valueOf(title.getError()));
        title.setText("Annual Day and Awards");
        GridView invitees = edit.findViewById(R.id.expandable_grid_view);
        // With both existing invitees removed, submitting is refused and the empty-invitees notice
        // shows.
        tap(row(invitees, "neha.shah@acme.example").findViewById(R.id.iv_cancel));
        tap(row(invitees, "vikram.mehta@acme.example").findViewById(R.id.iv_cancel));
        tap(edit.findViewById(R.id.btnSubmit));
        assertTrue("no invitees, no update", edit.findViewById(R.id.tvEmptyInvitees).isShown());
        tap(edit.findViewById(R.id.btn_add_invitees));
        Dialog invite = ShadowDialog.getLatestDialog();
        ((EditText) invite.findViewById(R.id.editxt_Search_user)).setText("vikram");
        tap(row(invite.findViewById(R.id.recyclerView), "vikram.mehta@acme.example").findViewById(R.id.checkBox));
        tap(invite.findViewById(R.id.btnYes));
        tap(edit.findViewById(R.id.btnSubmit));
        Host.awaitToast("Event updated successfully");
        // A successful update closes the edit screen; the untouched address is kept, and the
        // invitees are just the one re-added.
        assertTrue(edit.isFinishing());
        assertEquals("Grand Hall, Mumbai", event("Annual Day and Awards").getString("address"));
        assertEquals("[2]", event("Annual Day and Awards").getJSONArray("invitees").toString());

        // The events screen is handed a cancelled result for the edit screen's intent, as the
        // return from editing, before its list is used again.
        shadowOf(events).receiveResult(edit.getIntent(), Activity.RESULT_CANCELED, null);
        tap(row(coming, "Annual Day and Awards").findViewById(R.id.btnDelete));
        // Deleting asks for confirmation, and the positive button goes ahead.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        // Of the two upcoming events held at the start, one is left.
        waitFor("the row to go", () -> coming.getAdapter().getItemCount() == 1);
        assertNull(event("Annual Day and Awards"));
        // Reads the auth token and checks that no log entry whose tag starts with "request "
        // contains it.
        String token = Utils.getAuthToken(events);
        assertTrue("the token is logged", ShadowLog.getLogs().stream()
                .noneMatch(log -> log.tag.startsWith("request ") && log.msg.contains(token))); // the delete's log line
    }

    /**
     * Likes and comments on a past event, retries a failed comment save, then mails the
     * participants while liking another event before the mail's reply arrives.
     */
    @Test
    public void likeCommentAndMailAboutAPastEvent() throws Exception {
        EventCreationActivity events = openEvents();
        View offsite = row(list(events, PartyDeskFragment.class), "Team Offsite");
        TextView likes = offsite.findViewById(R.id.tvLikes);
        assertEquals("0", likes.getText().toString());
        tap(likes);
        // The like counter changes only after the server replies, so it is waited for; the held
        // event's likes then hold one entry.
        waitFor("the like", () -> "1".equals(likes.getText().toString()));
        assertEquals("[1]", event("Team Offsite").getJSONArray("likes").toString());

        tap(offsite.findViewById(R.id.tvComments));
        Dialog comments = ShadowDialog.getLatestDialog();
        // The dialog sets its header once the comments load; saving an empty comment puts an error
        // on the comment box.
        waitFor("the comments", () -> "Write a comment".equals(text(comments, R.id.headerText)));
        EditText comment = comments.findViewById(R.id.etReview);
        tap(comments.findViewById(R.id.btnSave));
        assertEquals("Enter review comments", String.valueOf(comment.getError()));
        comment.setText("Great offsite!");
        tap(comments.findViewById(R.id.btnSave));
        Host.awaitToast("Comment added successfully");
        // The dialog's counter and the held event both show the new comment, and closing the
        // dialog updates the row's comment count.
        assertEquals("Comment(1)", text(comments, R.id.review_counter));
        assertEquals("Great offsite!", event("Team Offsite").getJSONArray("comments").getJSONObject(0).getString("text"));
        tap(comments.findViewById(R.id.btnCancel));
        waitFor("the comment count", () -> "1".equals(text(offsite, R.id.tvComments)));

        // the comments fail to load; a save that fails can be tried again, and then goes through
        Host.server.on("GetEventComments", call -> { throw new Exception("down"); });
        WebServiceStandIn.Handler post = Host.server.on("PostEventComment", call -> { throw new Exception("down"); });
        tap(offsite.findViewById(R.id.tvComments));
        Dialog again = ShadowDialog.getLatestDialog();
        // With the comments call failing, the dialog header shows the error text instead of the
        // prompt.
        waitFor("the failed load", () -> "Sorry..some error occurred".equals(text(again, R.id.headerText)));
        ((EditText) again.findViewById(R.id.etReview)).setText("Same place next year?");
        Button save = again.findViewById(R.id.btnSave);
        tap(save);
        // The button being enabled again marks the end of the failed save; its label is back to
        // the add text, trailing space included.
        waitFor("the failed save", save::isEnabled);
        assertEquals("Add Comment ", save.getText().toString());
        Host.server.on("PostEventComment", post);
        tap(save);
        // The retry goes through: the dialog counts the one comment saved in it, while the held
        // event now has both.
        waitFor("the saved comment", () -> "Comment(1)".equals(text(again, R.id.review_counter)));
        assertEquals(2, event("Team Offsite").getJSONArray("comments").length());
        tap(again.findViewById(R.id.btnCancel));

        // Holds the mail reply back. The wrapping handler counts mailIn down when the mail request
        // arrives, waits on liked for up to twenty seconds, then hands the call to the handler it
        // replaced. The array lets the lambda reach that handler, which is only known once on has
        // returned.
        CountDownLatch mailIn = new CountDownLatch(1), liked = new CountDownLatch(1);
        WebServiceStandIn.Handler[] mailer = new WebServiceStandIn.Handler[1];
        mailer[0] = Host.server.on("SendEventInvitationMail", call -> {
            mailIn.countDown();
            liked.await(20, TimeUnit.SECONDS);
            return mailer[0].handle(call);
        });
        // Sending the mail asks for confirmation first.
        tap(offsite.findViewById(R.id.btnSendInvite));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        waitFor("the mail sent", () -> mailIn.getCount() == 0);
        tap(row(list(events, PartyDeskFragment.class), "Diwali Celebration").findViewById(R.id.tvLikes)); // before the mail's reply
        // Releasing liked lets the held mail reply through, after which the success toast and the
        // outbox are checked.
        liked.countDown();
        Host.awaitToast("Email notification to Event Participants sent successfully!");
        assertTrue(Host.server.outbox().stream().anyMatch(
                mail -> mail.startsWith("To: vikram.mehta@acme.example\nSubject: Photos and videos of Team Offsite")));
    }

    /**
     * Uploads one photo through the multi-image picker and one video through a chooser, then
     * checks what the server recorded.
     */
    @Test
    public void uploadPhotosAndAVideoToAnEvent() throws Exception {
        // Registers MediaProvider under the media store authority, so the app's media queries
        // reach the files added here.
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "team.jpg", 3000);
        // The photo lands in the images collection with id 1 and the video in the video collection
        // with id 2, as ids count every file added.
        Uri video = media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", 20000);
        EventCreationActivity events = openEvents();
        View uploadButton = fragment(events, PartyDeskFragment.class).getView().findViewById(R.id.btnSubmit);
        tap(uploadButton);
        UploadImageActivity upload = (UploadImageActivity) Host.next(events, 20_000);
        // The upload screen's event picker starts with the Diwali Celebration event selected.
        assertEquals("Diwali Celebration", text(upload.findViewById(R.id.spinnerTextView), R.id.tvUserName));

        tap(upload.findViewById(R.id.browsefile));
        MutliImageSelectActivity pick = (MutliImageSelectActivity) Host.next(upload, 20_000);
        tap(pick.findViewById(R.id.btnUpload));
        // Uploading with nothing checked is refused with a toast.
        Host.awaitToast("Please select images to upload");
        GridView grid = pick.findViewById(R.id.image_grid_view);
        // The grid shows one photo: a query on the images collection matches only Uris under it,
        // so the video is not listed.
        waitFor("the device's photo", () -> grid.getChildCount() == 1);
        tap(grid.getChildAt(0).findViewById(R.id.checkBox));
        tap(pick.findViewById(R.id.btnUpload));
        Host.awaitToast("Images uploaded successfully");
        assertTrue(pick.isFinishing());

        tap(upload.findViewById(R.id.browseVideo));
        Intent chooser = shadowOf(upload).getNextStartedActivity();
        // The upload screen is handed an OK result for the chooser whose data is the video's Uri;
        // a confirmation dialog follows.
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(video));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        Host.awaitToast("Video uploaded successfully");

        // The server records each upload in order with name and size; the event's two earlier
        // media entries plus these two make four.
        JSONArray uploads = Host.held("uploads");
        assertEquals(2, uploads.length());
        assertUpload(uploads.getJSONObject(0), "team.jpg", 3000);
        assertUpload(uploads.getJSONObject(1), "clip.mp4", 20000);
        assertEquals(4, event("Diwali Celebration").getJSONArray("media").length());
    }

    /**
     * Searches with no match, finds an event by its address, and opens it read-only. It then opens
     * suggestions again after coming back, including while the search call fails.
     */
    @Test
    public void searchEventsAndOpenOne() throws Exception {
        EventCreationActivity events = openEvents();
        tap(events.findViewById(R.id.search_menu_image_button));
        SearchEventActivity search = (SearchEventActivity) Host.next(events, 20_000);
        AutoCompleteTextView box = search.findViewById(R.id.search_friend_auto_complete_textview);
        box.setText("zzz");
        // The progress bar going away marks the end of the search; pressing enter with no results
        // then gives the no-result toast.
        waitFor("the search", () -> search.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(search.getString(R.string.no_result_search), ShadowToast.getTextOfLatestToast());

        box.setText("Grand Hall");
        waitFor("the result", () -> box.getAdapter() != null && box.getAdapter().getCount() == 1);
        // A suggestion joins title, date and organiser's name with " : ".
        assertEquals("Annual Day : 20 Mar 2099 : Asha Rao", box.getAdapter().getItem(0));
        box.showDropDown();
        waitFor("the drop-down", box::isPopupShowing);
        // Moving down selects the first suggestion, and completing it opens the event.
        box.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        box.performCompletion();
        EditEventActivity event = (EditEventActivity) Host.next(search, 20_000);
        waitFor("the event", () -> "Annual Day".equals(text(event, R.id.tvWhatsHappening)));
        // Opened from the search, the event screen is read-only: the title is disabled and submit
        // hidden.
        assertFalse(event.findViewById(R.id.tvWhatsHappening).isEnabled());
        assertEquals(View.INVISIBLE, event.findViewById(R.id.btnSubmit).getVisibility());

        // back on the search, the suggestion opens its event again (the picked text itself found none)
        Host.comeBackTo(search);
        Host.awaitReplies();
        assertEquals("Annual Day", pick(box, search, 0));
        // a drop-down filtered while its search fails opens the event tapped
        box.setText("R");
        // "R" matches four held events, which fill the drop-down before the search call is made to
        // fail.
        waitFor("the four events", () -> box.getAdapter().getCount() == 4);
        Host.server.on("GetGenericEventSearchResult", call -> { throw new Exception("down"); });
        box.setText("Ru");
        waitFor("the failed search to end", () -> search.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        waitFor("the filtered drop-down", () -> box.getAdapter().getCount() == 1);
        assertEquals("Charity Run", pick(box, search, 0));
    }

    @Test
    public void viewAnEventsPhotosFullScreen() throws Exception {
        EventCreationActivity events = openEvents();
        View diwali = row(list(events, PartyDeskFragment.class), "Diwali Celebration");
        // The row's image count, the full-screen pager's page count and its counter agree; the
        // counter reads position plus one over the total, 1/2 then 2/2.
        assertEquals("2", text(diwali, R.id.tvImageCount));
        tap(diwali.findViewById(R.id.ivEventImage));
        ViewImageActivity images = (ViewImageActivity) Host.next(events, 20_000);
        ViewPager pager = images.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1/2", text(images, R.id.textViewCounter));
        pager.setCurrentItem(1);
        assertEquals("2/2", text(images, R.id.textViewCounter));
    }

    /**
     * Starts a live stream for an upcoming event, then reopens the events screen and opens its
     * live video from the past tab.
     */
    @Test
    public void goLiveAndWatchAnEventsLiveVideo() throws Exception {
        EventCreationActivity events = openEvents();
        tap(events.findViewById(R.id.set_to_happen_tab));
        View annual = row(list(events, SetToHappenFragment.class), "Annual Day");
        // Starting asks for confirmation, after which the held event is marked streaming.
        tap(annual.findViewById(R.id.btnStartRecording));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        Host.awaitToast("Live streaming started");
        assertTrue(event("Annual Day").getBoolean("streaming"));

        // The drawer icon leaves the events screen, and the home field kept by openEvents opens it
        // anew.
        tap(events.findViewById(R.id.navigation_drawer_icon));
        tap(home.findViewById(R.id.event_creation_btn));
        events = (EventCreationActivity) Host.next(home, 20_000);
        // The streaming event is now listed on the past tab, and tapping its image opens the live
        // player.
        tap(row(list(events, PartyDeskFragment.class), "Annual Day").findViewById(R.id.ivEventImage));
        LiveVideoPlayerActivity player = (LiveVideoPlayerActivity) Host.next(events, 20_000);
        // The player starts a chooser whose inner view intent carries an RTMP address built from
        // the event's title, date and time, with spaces and colons turned into underscores and a
        // live=1 flag at the end.
        Intent chooser = shadowOf(player).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("rtmp://media.example/vod/Annual_Day_20_Mar_2099_6_30_pm live=1", view.getDataString());
    }

    // ------------------------------------------------------------------ the user's steps

    private EventCreationActivity openEvents() throws Exception {
        // Logs in, keeps the home screen in the home field, then taps the event button and waits
        // for the screen it starts.
        home = Host.logInToHome("asha.rao@acme.example", "asha123");
        tap(home.findViewById(R.id.event_creation_btn));
        return (EventCreationActivity) Host.next(home, 20_000);
    }

    /** The user's tap: only on a view that shows. */
    private static void tap(View view) {
        // Failing here names the view's resource entry, so a tap on a hidden view stops the test
        // rather than clicking something the user could not reach.
        if (!view.isShown()) {
            throw new AssertionError(view.getResources().getResourceEntryName(view.getId()) + " is not shown");
        }
        view.performClick();
    }

    /** Taps the drop-down's suggestion at that position; the title of the event it opens. */
    private static String pick(AutoCompleteTextView box, Activity search, int position) throws Exception {
        // The drop-down must be showing before a position can be selected; the title is read once
        // the opened screen has filled it.
        box.showDropDown();
        waitFor("the drop-down", box::isPopupShowing);
        box.setListSelection(position);
        box.performCompletion();
        EditEventActivity event = (EditEventActivity) Host.next(search, 20_000);
        waitFor("the event", () -> !text(event, R.id.tvWhatsHappening).isEmpty());
        return text(event, R.id.tvWhatsHappening);
    }

    private static void pickDate(View form, LocalDate day) {
        tap(form.findViewById(R.id.tvDateWhen));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0 while LocalDate months count from 1, so a March date is
        // passed as 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // Running the main looper lets the dialog's callback update the form before the next step
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickTime(View form, int hour, int minute) {
        tap(form.findViewById(R.id.tvTimeWhen));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hours run 0 to 23, so 18 and 30 mean half past six in the evening.
        picker.updateTime(hour, minute);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Fragment> T fragment(EventCreationActivity events, Class<T> type) {
        // Returns the first attached fragment of that type, or fails the test if there is none.
        for (Fragment fragment : events.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView list(EventCreationActivity events, Class<? extends Fragment> tab) {
        // Each tab's fragment keeps its list under the same recyclerView id.
        return fragment(events, tab).getView().findViewById(R.id.recyclerView);
    }

    /** The list's row that shows the text, once it shows, scrolling down the list (and from the top again) to it. */
    private static View row(ViewGroup list, String text) {
        // A one-slot array lets the polling lambda hand back the row it found.
        View[] found = new View[1];
        waitFor("a row " + text, () -> {
            // Only rows laid out at this moment are searched, which is why the list is scrolled
            // between polls.
            for (int i = 0; i < list.getChildCount(); i++) {
                ArrayList<View> views = new ArrayList<>();
                list.getChildAt(i).findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
                if (!views.isEmpty()) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            // If no row matches, a RecyclerView moves down half its height, or back to the top
            // once it cannot go further, so later polls sweep it again; other lists, such as
            // grids, are not scrolled.
            if (list instanceof RecyclerView && list.canScrollVertically(1)) {
                list.scrollBy(0, list.getHeight() / 2);
            } else if (list instanceof RecyclerView) {
                ((RecyclerView) list).scrollToPosition(0);
            }
            return false;
        });
        return found[0];
    }

    private static void waitFor(String what, BooleanSupplier condition) {
        // Fails with "no" plus the description if the condition is still false when Host.runUntil
        // gives up at 20_000.
        assertTrue("no " + what, Host.runUntil(condition, 20_000));
    }

    /** The stand-in's event of that title, or null. */
    private static JSONObject event(String title) {
        // Events are matched on their desc field, which holds the title, and the first match is
        // returned.
        JSONArray events = Host.held("events");
        for (int i = 0; i < events.length(); i++) {
            if (title.equals(events.optJSONObject(i).optString("desc"))) {
                return events.optJSONObject(i);
            }
        }
        return null;
    }

    private static void assertUpload(JSONObject upload, String name, int size) throws Exception {
        assertEquals(name, upload.getString("name"));
        assertEquals(size, upload.getInt("size"));
        // The media JSON text may write slashes as \/, so they are turned back before the upload's
        // url is looked for.
        assertTrue(event("Diwali Celebration").getJSONArray("media").toString().replace("\\/", "/").contains(upload.getString("url")));
    }

    /** The device's media store (the device's part): files the test puts on the device, by content Uri. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Added files by content Uri, in the order added; the map's size also gives the next id.
         */
        private final Map<Uri, String> paths = new LinkedHashMap<>();

        /** A file of that size in the app's storage, listed in the collection; its content Uri. */
        Uri add(Uri collection, String name, int size) throws Exception {
            // The file is size zero bytes in the app's files directory, and its path is what
            // queries return.
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            Files.write(file.toPath(), new byte[size]);
            Uri uri = ContentUris.withAppendedId(collection, paths.size() + 1);
            paths.put(uri, file.getPath());
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers any query with the single data column, listing files whose Uri starts with
            // the queried one; projection, selection and sort order are ignored.
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            for (Map.Entry<Uri, String> entry : paths.entrySet()) {
                if (entry.getKey().toString().startsWith(uri.toString())) {
                    rows.addRow(new Object[]{entry.getValue()});
                }
            }
            return rows;
        }

        /**
         * There is nothing to set up, so creation always succeeds, and the other operations do
         * nothing.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
