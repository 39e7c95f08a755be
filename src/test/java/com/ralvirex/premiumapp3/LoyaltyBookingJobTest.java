/*
 * Checks that, with loyalty on and a balance of 50, the booking screen shows the loyalty title
 * where promotions would be, and that placing a booking first asks whether to pay from the
 * balance. BookingScreens opens the booking and adds a destination. The test then accepts the
 * dialog, waits for the confirmation screen, and asks the stub whether the booking it recorded was
 * paid by loyalty.
 */
package com.ralvirex.premiumapp3;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.BookingConfirmationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static com.ralvirex.premiumapp3.BookingScreens.EMAIL;
import static com.ralvirex.premiumapp3.BookingScreens.click;
import static com.ralvirex.premiumapp3.BookingScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** With loyalty enabled, the promotions button becomes loyalty, and placing offers to pay from the balance. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoGeocoderService.class)
public class LoyaltyBookingJobTest {

    @Test
    public void loyaltyBalancePaysBooking() {
        StubServer.reset();
        StubServer.setLoyaltyEnabled(true);
        StubServer.addUser(EMAIL, "secret1", "Test User", "07700900123");
        StubServer.addLoyaltyTransaction(EMAIL, 50, "Welcome gift");
        MapViewActivity a = BookingScreens.openBooking(null);
        BookingScreens.addDestination(a, "Harbour");
        assertEquals(a.getString(R.string.loyalty_screen_title), text(a, R.id.promotionsTextView));
        click(a, R.id.bttPlaceBooking);
        // The apply-loyalty dialog must appear before any confirmation screen; it is matched by
        // its title text.
        assertTrue(AppHost.waitFor(() -> a.getString(R.string.loyalty_apply_title).equals(BookingScreens.dialogTitle(a)), 10000));
        BookingScreens.confirmDialog(a, null);
        assertTrue(AppHost.waitForScreen(a, BookingConfirmationFragment.class, 30000));
        // Relies on the reset at the start leaving this booking as the first one the stub holds
        // for EMAIL.
        assertTrue(StubServer.bookingPaidByLoyalty(StubServer.bookingIds(EMAIL).get(0)));
    }
}
