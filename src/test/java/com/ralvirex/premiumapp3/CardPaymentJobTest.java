package com.ralvirex.premiumapp3;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;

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

/** J12/J13: the user pays this booking by card; the fleet asks for the CV2, a wrong one is refused, the right one books. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoGeocoderService.class)
public class CardPaymentJobTest {

    @Test
    public void cardBookingAsksForCv2() {
        StubServer.reset();
        StubServer.setCreditCardSecurityCheck("CV2");
        MapViewActivity a = BookingScreens.openBooking("4111111111111111");
        BookingScreens.addDestination(a, "Harbour");
        BookingScreens.choosePayment(a, "1111");
        System.out.println("XX CARD " + text(a, R.id.txtCardNumber) + " quote " + text(a, R.id.txtQuote));
        click(a, R.id.bttPlaceBooking);
        System.out.println("XX PROMPT " + BookingScreens.dialogTitle(a));
        BookingScreens.confirmDialog(a, "999");
        assertTrue(AppHost.waitFor(() -> BookingScreens.dialogTitle(a) != null, 20000));
        System.out.println("XX REFUSED " + BookingScreens.dialogTitle(a) + " / " + BookingScreens.dialogMessage(a));
        BookingScreens.confirmDialog(a, null);
        click(a, R.id.bttPlaceBooking);
        BookingScreens.confirmDialog(a, "123");
        assertTrue(AppHost.waitForScreen(a, com.ralvirex.premiumapp3.ui.fragments.BookingConfirmationFragment.class, 30000));
        System.out.println("XX BOOKED " + StubServer.bookingIds(EMAIL));
    }
}
