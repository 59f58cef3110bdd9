/*
 * Checks, under Robolectric so that real EditText widgets exist, how the Utils validators and date
 * converters treat the inputs the screens give them. Each validator returns true when the text is
 * rejected, and in most cases checked it also sets a message on the field's error, so the tests
 * assert both. The date tests fix the moment or the default time zone first, so their results do
 * not depend on the machine's clock or zone.
 */
package com.gardevan.offermania.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.gardevan.offermania.Host;
import com.gardevan.offermania.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The field validators (true = NOT valid, with the field's error set) and the date helpers the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    /**
     * Builds a real widget on the Robolectric application so a validator can read its text and set
     * its error.
     */
    private static EditText field(String text) {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.setText(text);
        return editText;
    }

    /**
     * Null when no error is shown, otherwise the error's text as a String, since getError returns
     * a CharSequence.
     */
    private static String error(EditText editText) {
        return editText.getError() == null ? null : editText.getError().toString();
    }

    @Test
    public void signUpEmailMustBeAtOneOfTheEmployersDomains() {
        String domains = "acme.example, acme.co";
        EditText email = field(" ");
        // A blank field counts as empty, so the missing-address message is given rather than the
        // malformed one.
        assertTrue(Utils.Is_Valid_Email(email, domains));
        assertEquals("Please enter email ID", error(email));
        email.setText("asha.rao@");
        assertTrue(Utils.Is_Valid_Email(email, domains));
        assertEquals("Invalid email ID", error(email));
        email.setText("asha@notacme.example"); // ends like the employer's domain but is another one
        assertTrue(Utils.Is_Valid_Email(email, domains));
        assertNotNull(error(email));
        // The surrounding spaces and upper case must not matter here, since the address still
        // matches acme.co from the list.
        email.setText(" Asha.Rao@ACME.co ");
        assertFalse(Utils.Is_Valid_Email(email, domains));
        assertNull("the error goes once the address is right", error(email));
    }

    @Test
    public void profileNamePhoneAndCity() {
        EditText name = field("Asha Rao");
        assertFalse(Utils.Is_Valid_Person_Name(name));
        name.setText("Asha R4o");
        assertTrue(Utils.Is_Valid_Person_Name(name));
        name.setText(" ");
        assertTrue(Utils.Is_Valid_Person_Name(name));
        assertEquals("Please enter name", error(name));

        EditText phone = field("9876543210");
        assertFalse(Utils.isPhoneNumber(phone));
        // A space inside the number is rejected even though all ten digits are still there.
        phone.setText("98765 43210");
        assertTrue(Utils.isPhoneNumber(phone));
        phone.setText("");
        assertTrue(Utils.isPhoneNumber(phone));

        EditText city = field("New Delhi");
        assertFalse(Utils.Is_city_Name(city));
        city.setText("");
        assertTrue(Utils.Is_city_Name(city));
        assertEquals("Please select city", error(city));
    }

    @Test
    public void passwordReviewPushPointsAndVendorBounds() {
        EditText password = field("12345");
        assertTrue(Utils.isValidPassword(password));
        password.setText("123456"); // the set-password dialog's own minimum, 6
        assertFalse(Utils.isValidPassword(password));

        EditText review = field("   ");
        assertTrue(Utils.isValidReview(review));
        // 250 characters pass and 251 fail, so the upper bound of 250 is inclusive.
        review.setText("r".repeat(250));
        assertFalse(Utils.isValidReview(review));
        review.setText("r".repeat(251));
        assertTrue(Utils.isValidReview(review));

        Utils validation = new Utils();
        EditText points = field("0");
        assertTrue(validation.isValidPoints(points));
        points.setText("");
        assertTrue(validation.isValidPoints(points));
        points.setText("150"); // the push-points dialog then parses it as a number
        assertFalse(validation.isValidPoints(points));

        EditText vendor = field(" ");
        assertTrue(validation.Is_Vendor_Name(vendor));
        vendor.setText("Amazon Pay");
        assertFalse(validation.Is_Vendor_Name(vendor));
    }

    @Test
    public void profileDatesMayNotLieAheadNorTheAnniversaryBeforeTheBirth() throws Exception {
        Host.awayFromMidnight(); // so that tomorrow stays in the future while it is checked
        SimpleDateFormat picker = new SimpleDateFormat("dd-MM-yyyy", Locale.US); // as the date pickers fill the fields
        Calendar day = Calendar.getInstance();
        EditText birth = field(picker.format(day.getTime()));
        assertFalse("today", Utils.dateVadidation(birth, "Birth Date"));
        day.add(Calendar.DATE, 1);
        birth.setText(picker.format(day.getTime()));
        // Tomorrow fails, and the message begins with the label passed in, here Birth Date.
        assertTrue("tomorrow", Utils.dateVadidation(birth, "Birth Date"));
        assertEquals("Birth Date cannot be a future date", error(birth));
        birth.setText("");
        assertFalse("the date is optional", Utils.dateVadidation(birth, "Birth Date"));

        EditText anniversary = field("04-03-1990");
        birth.setText("05-03-1990");
        // An anniversary of 4 March, one day before a birth date of 5 March, is rejected.
        assertTrue(Utils.dateVadidationAnnDateBirthDate(birth, anniversary));
        anniversary.setText("05-03-1990");
        assertFalse(Utils.dateVadidationAnnDateBirthDate(birth, anniversary));
        // The same day is allowed and leaves no error on the anniversary field.
        assertNull(error(anniversary));
        birth.setText("");
        anniversary.setText("04-03-1990");
        // With the birth date empty there is nothing to compare against, so this anniversary
        // passes.
        assertFalse(Utils.dateVadidationAnnDateBirthDate(birth, anniversary));
    }

    @Test
    public void serviceDatesShowTheDayTheServiceMeantAndPickedMonthsReadBack() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // a phone in another zone than the service's
        try {
            assertEquals("05 Mar 2017", Utils.convertJsonDateTimeddMonthYYYY("2017-03-05T00:00:00"));
            // 636575400000 ms is 18:30 UTC on 4 March 1990, which is midnight on 5 March at +0530;
            // expecting 05-03-1990 means the offset in the text decides the day, not the phone's
            // UTC zone.
            assertEquals("midnight at +0530", "05-03-1990", Utils.convertJsonDateTimeddMMYYYY("/Date(636575400000+0530)/"));
            // 636595200000 ms is exactly 7368 days, midnight UTC on 5 March 1990, and the text
            // gives no offset.
            assertEquals("05-03-1990", Utils.convertJsonDateTimeddMMYYYY("/Date(636595200000)/"));
            assertEquals("text of neither form is shown as it is", "null", Utils.convertJsonDateTimeddMonthYYYY("null"));
        } finally {
            // Restored in finally, so a failed assertion cannot leave UTC as the default zone for
            // later tests.
            TimeZone.setDefault(zone);
        }

        // The event screens write a picked date with getMonth and read it back as dd-MMM-yyyy.
        Calendar read = Calendar.getInstance();
        for (int month = 1; month <= 12; month++) {
            // The pattern has no locale, so getMonth's names must match the default locale's short
            // month names; months 1 to 12 must come back as Calendar's zero-based 0 to 11.
            read.setTime(new SimpleDateFormat("dd-MMM-yyyy").parse("7-" + Utils.getMonth(month) + "-2025"));
            assertEquals(month - 1, read.get(Calendar.MONTH));
        }
    }
}
