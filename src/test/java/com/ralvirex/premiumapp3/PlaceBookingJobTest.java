/*
 * Follows a booking from Place Booking through the confirmation screen to cancellation on the stub
 * server. While a car is sought, the no-cars overlay must show the "finding you a car" title. Once
 * BookingConfirmationFragment is on top, the booking must be Confirmed, shown as the reference,
 * with both addresses and a MiniMapFragment. The call button must dial the server's Telephone
 * preference, and a confirmed cancel must mark the booking Cancelled.
 */
package com.ralvirex.premiumapp3;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.BookingConfirmationFragment;
import com.ralvirex.premiumapp3.ui.fragments.MiniMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static com.ralvirex.premiumapp3.BookingScreens.EMAIL;
import static com.ralvirex.premiumapp3.BookingScreens.click;
import static com.ralvirex.premiumapp3.BookingScreens.text;
import static com.ralvirex.premiumapp3.BookingScreens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Placing the booking shows "finding you a car", then the confirmation (reference, A/B, mini map), whose call dials the fleet and cancel cancels. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoGeocoderService.class)
public class PlaceBookingJobTest {

    @Test
    public void placeBookingShowsConfirmation() {
        StubServer.reset();
        MapViewActivity a = BookingScreens.openBooking(null);
        BookingScreens.addDestination(a, "Harbour");
        BookingScreens.view(a, R.id.bttPlaceBooking).performClick();
        // The one-element array lets the lambda hand back the overlay it found; the 5 s limit
        // expects the overlay straight after the click, before any car is found.
        Fragment[] overlay = {null};
        assertTrue(AppHost.waitFor(() -> (overlay[0] = top(a).getChildFragmentManager().findFragmentById(R.id.noCarsAvailable)) != null
                && overlay[0].getView() != null, 5000));
        assertEquals(a.getString(R.string.nocarsavailable_screen_finding_you_a_car), ((TextView) overlay[0].getView().findViewById(R.id.titleText)).getText().toString());
        assertTrue(AppHost.waitForScreen(a, BookingConfirmationFragment.class, 30000));
        int booking = StubServer.bookingIds(EMAIL).get(0);
        assertEquals("Confirmed", StubServer.bookingStatus(booking));
        assertEquals("Reference: " + booking, text(a, R.id.txtBookingReference));
        // The A and B address texts are read only once the map tile is on screen.
        assertTrue(AppHost.waitFor(() -> BookingScreens.view(a, R.id.mapTile2).isShown(), 10000));
        assertEquals("13 Mulberry Lane", text(a, R.id.job_a_text));
        assertEquals("35 Harbour Road", text(a, R.id.job_b_text));
        assertTrue(top(a).getChildFragmentManager().findFragmentById(R.id.location_map) instanceof MiniMapFragment);
        click(a, R.id.bttBookingConfirmedProblemCallUs);
        // Robolectric records started activities instead of running them, so the dial intent is
        // read back from the shadow activity.
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + StubServer.getPreference("Telephone"), call.getDataString());
        click(a, R.id.bttBookingConfirmedCancelBooking);
        // Passes no text to the dialog, only confirming it.
        BookingScreens.confirmDialog(a, null);
        // The cancellation reaches the server asynchronously, so its status is polled.
        assertTrue(AppHost.waitFor(() -> "Cancelled".equals(StubServer.bookingStatus(booking)), 20000));
    }
}
