/*
 * Drives a card booking against the stub server with its CV2 security check switched on. A wrong
 * code must bring the server's refusal and store nothing. After that dialog is closed, placing the
 * booking again with another code must reach the confirmation screen with a single booking stored.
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
import static com.ralvirex.premiumapp3.BookingScreens.dialogMessage;
import static com.ralvirex.premiumapp3.BookingScreens.dialogTitle;
import static com.ralvirex.premiumapp3.BookingScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The user pays this booking by card; the fleet asks for the CV2, a wrong one is refused, the right one books. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoGeocoderService.class)
public class CardPaymentJobTest {

    @Test
    public void cardBookingAsksForCv2() {
        // Reset comes first so that users, bookings and switches from earlier tests do not carry
        // into this one.
        StubServer.reset();
        StubServer.setCreditCardSecurityCheck("CV2");
        MapViewActivity a = BookingScreens.openBooking("4111111111111111");
        BookingScreens.addDestination(a, "Harbour");
        // The card is chosen by its last four digits, which is why the card line on screen is then
        // checked to end with "1111".
        BookingScreens.choosePayment(a, "1111");
        assertTrue(text(a, R.id.txtCardNumber).endsWith("1111"));
        click(a, R.id.bttPlaceBooking);
        assertEquals(a.getString(R.string.booking_screen_enter_cv2_title), dialogTitle(a));
        BookingScreens.confirmDialog(a, "999");
        // The refusal arrives asynchronously, so the test waits up to 20 s for both the server's
        // message and a dialog title before it checks that no booking was stored.
        assertTrue(AppHost.waitFor(() -> "The card security code (CV2) is incorrect".equals(dialogMessage(a)) && dialogTitle(a) != null, 20000));
        assertTrue(StubServer.bookingIds(EMAIL).isEmpty());
        // Closes the refusal dialog with no text entered, so the place button can be tapped again.
        BookingScreens.confirmDialog(a, null);
        click(a, R.id.bttPlaceBooking);
        BookingScreens.confirmDialog(a, "123");
        assertTrue(AppHost.waitForScreen(a, BookingConfirmationFragment.class, 30000));
        // The refused attempt stored nothing, so a count of one shows that only the second attempt
        // booked.
        assertEquals(1, StubServer.bookingIds(EMAIL).size());
    }
}
