package com.ralvirex.premiumapp3;

import android.webkit.WebView;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.BookingConfirmationFragment;
import com.ralvirex.premiumapp3.ui.fragments.ThreeDSecureFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static com.ralvirex.premiumapp3.BookingScreens.EMAIL;
import static com.ralvirex.premiumapp3.BookingScreens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A card that needs 3-D Secure opens the bank's check page; authorised there, the confirmation follows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoGeocoderService.class)
public class ThreeDSecureJobTest {

    /** Books with the 3-D Secure card up to the check page, presses Continue, and answers on the bank's page. */
    static MapViewActivity bookAndVerify(boolean authorise) {
        StubServer.reset();
        MapViewActivity a = BookingScreens.openBooking("4000000000003220");
        BookingScreens.addDestination(a, "Harbour");
        BookingScreens.choosePayment(a, "3220");
        click(a, R.id.bttPlaceBooking);
        assertTrue(AppHost.waitForScreen(a, ThreeDSecureFragment.class, 20000));
        AppHost.run(1000);
        WebView page = (WebView) BookingScreens.view(a, R.id.wv3DSecurePage);
        click(a, R.id.bttContinue);
        int booking = StubServer.bookingIds(EMAIL).get(0);
        // the bank's page: its Authorise / Decline link records the answer and lands on the outcome page
        StubServer.completeBookingThreeDSecure(booking, authorise);
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://book.company.example/76095/" + (authorise ? "ViewBooking/" : "termurl/") + booking);
        return a;
    }

    @Test
    public void authorisedCardShowsConfirmation() {
        MapViewActivity a = bookAndVerify(true);
        assertTrue(AppHost.waitForScreen(a, BookingConfirmationFragment.class, 20000));
        assertEquals("Confirmed", StubServer.bookingStatus(StubServer.bookingIds(EMAIL).get(0)));
    }
}
