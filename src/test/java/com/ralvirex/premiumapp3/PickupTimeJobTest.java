/*
 * Checks that a pickup 30 minutes ahead changes the pickup label and reaches the server as a
 * pre-booking. After adding a destination, the test keeps the as-soon-as-possible label, opens the
 * date picker, taps the 30-minute button and sets the date. It then compares the label's time with
 * the expected time, rounded to whole 5 minutes. Placing the booking must leave it with status
 * BookedNotActive.
 */
package com.ralvirex.premiumapp3;

import android.text.format.DateFormat;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;
import com.ralvirex.premiumapp3.ui.fragments.SelectPickupDateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import stubserver.StubServer;

import static com.ralvirex.premiumapp3.BookingScreens.EMAIL;
import static com.ralvirex.premiumapp3.BookingScreens.click;
import static com.ralvirex.premiumapp3.BookingScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** A pickup in 30 minutes (the time lists scroll to it) changes the time label and goes out with the booking as a pre-booking. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoGeocoderService.class)
public class PickupTimeJobTest {

    @Test
    public void laterPickupIsPreBooked() {
        StubServer.reset();
        MapViewActivity a = BookingScreens.openBooking(null);
        BookingScreens.addDestination(a, "Harbour");
        String asap = text(a, R.id.txtPickupDate);
        click(a, R.id.bttPickupDate);
        assertTrue(AppHost.waitForScreen(a, SelectPickupDateFragment.class, 20000));
        AppHost.run(1000);
        // Taken just before the 30-minute tap, so the expected time starts from about the moment
        // the button is pressed; the 30 minutes are added later.
        Calendar expected = Calendar.getInstance();
        click(a, R.id.btn30Mins);
        AppHost.run(3000);   // the lists scroll to the time
        click(a, R.id.btnSetDate);
        assertTrue(AppHost.waitForScreen(a, BookingFragment.class, 20000));
        AppHost.run(1500);
        // 30 minutes on, in whole 5 minutes
        expected.add(Calendar.MINUTE, 30);
        // Rounds to the nearest multiple of 5: 14:47 plus 30 gives minute 17, and 17/5 = 3.4
        // rounds to 3, giving 15; minute 58 gives 11.6, rounded to 12, giving 60, which the
        // lenient Calendar rolls into the next hour.
        expected.set(Calendar.MINUTE, Math.round(expected.get(Calendar.MINUTE) / 5.0f) * 5);
        assertNotEquals(asap, text(a, R.id.txtPickupDate));
        // Uses the device's 12- or 24-hour format and strips every non-alphanumeric character, so
        // separators and spaces don't affect the match; endsWith lets a date part come before the
        // time.
        String time = DateFormat.getTimeFormat(a).format(expected.getTime()).replaceAll("\\P{Alnum}", "");
        assertTrue(text(a, R.id.txtPickupDate).replaceAll("\\P{Alnum}", "").endsWith(time));
        assertTrue(text(a, R.id.txtQuote).startsWith("£"));
        BookingScreens.placeAndConfirm(a);
        // After reset this user has only this booking, so index 0 is it.
        assertEquals("BookedNotActive", StubServer.bookingStatus(StubServer.bookingIds(EMAIL).get(0)));
    }
}
