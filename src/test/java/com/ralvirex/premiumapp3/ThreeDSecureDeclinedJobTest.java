/*
 * Drives a 3-D Secure booking up to the bank's page with the answer set to decline, then checks
 * the failure dialog, the screen the user is left on and the status the server holds for the
 * booking.
 */
package com.ralvirex.premiumapp3;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static com.ralvirex.premiumapp3.BookingScreens.EMAIL;
import static com.ralvirex.premiumapp3.ThreeDSecureJobTest.bookAndVerify;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Declined on the bank's 3-D Secure page, the user is back on the booking screen with the failure dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoGeocoderService.class)
public class ThreeDSecureDeclinedJobTest {

    @Test
    public void declinedCardShowsDialog() {
        // Passing false makes the server record a declined check, and the page then finishes on
        // the termurl outcome instead of ViewBooking.
        MapViewActivity a = bookAndVerify(false);
        // The dialog counts only once a title shows and its message is the 3-D Secure failure
        // text.
        assertTrue(AppHost.waitFor(() -> BookingScreens.dialogTitle(a) != null
                && a.getString(R.string.three_d_secure_authorisation_failed_message).equals(BookingScreens.dialogMessage(a)), 10000));
        assertTrue(AppHost.waitForScreen(a, BookingFragment.class, 10000));
        // Index 0 is the booking bookAndVerify placed, because reset left this user no other
        // booking.
        assertEquals("Cancelled", StubServer.bookingStatus(StubServer.bookingIds(EMAIL).get(0)));
    }
}
