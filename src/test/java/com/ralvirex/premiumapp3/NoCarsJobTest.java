/*
 * Drives one booking against the stub server to check the path where no cars are free. After a
 * destination is added, the server is told no vehicles are free. The test then waits until the
 * cached average ETA is more than 20% above the quoted one before placing the booking.
 * placeUntilNoCars clicks Place Booking and polls the top fragment's child manager until the
 * no-cars overlay exists with its button panel visible. The booking is refused once and checked as
 * unplaced, then placed again and accepted.
 */
package com.ralvirex.premiumapp3;

import android.support.v4.app.Fragment;
import android.view.View;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.BookingConfirmationFragment;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;
import com.ralvirex.premiumapp3.utils.LocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static com.ralvirex.premiumapp3.BookingScreens.EMAIL;
import static com.ralvirex.premiumapp3.BookingScreens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** When the cars grow busy after the quote, a "Now" booking offers the longer wait; refused, the overlay closes unbooked; accepted, it is booked. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoGeocoderService.class)
public class NoCarsJobTest {

    /** Places the booking and waits for the no-cars panel; returns the overlay's view. */
    private static View placeUntilNoCars(MapViewActivity a) {
        BookingScreens.view(a, R.id.bttPlaceBooking).performClick();
        // A one-element array lets the polling lambda keep the fragment it found, because a lambda
        // can only capture effectively final locals; the method then returns that fragment's view.
        Fragment[] overlay = {null};
        // The overlay counts only once its button panel is visible, since the fragment can exist
        // before its view is built; the wait allows up to 20 s.
        assertTrue(AppHost.waitFor(() -> (overlay[0] = top(a).getChildFragmentManager().findFragmentById(R.id.noCarsAvailable)) != null
                && overlay[0].getView() != null && overlay[0].getView().findViewById(R.id.noAvailableCarsButtonPanel).getVisibility() == View.VISIBLE, 20000));
        return overlay[0].getView();
    }

    @Test
    public void noCarsOffersLongerWait() {
        StubServer.reset();
        MapViewActivity a = BookingScreens.openBooking(null);
        BookingScreens.addDestination(a, "Harbour");
        // The ETA as quoted before the server changes, used as the baseline; for example, a quote
        // of 10 must rise above 12 before the test goes on.
        int quoted = LocationClient.getInstance().getAverageETACached();
        StubServer.setVehiclesAvailable(false);
        assertTrue(AppHost.waitFor(() -> LocationClient.getInstance().getAverageETACached() > quoted * 1.2, 60000));

        placeUntilNoCars(a).findViewById(R.id.bttNo).performClick();
        // Refusing must take the overlay out of the child fragment manager, not just hide it.
        assertTrue(AppHost.waitFor(() -> top(a).getChildFragmentManager().findFragmentById(R.id.noCarsAvailable) == null, 10000));
        assertTrue(top(a) instanceof BookingFragment);
        // After a refusal the server must hold no booking for this user.
        assertTrue(StubServer.bookingIds(EMAIL).isEmpty());
        // The same booking screen is used again, so the second placement meets the same longer
        // wait and accepts it; exactly one booking must then exist.
        placeUntilNoCars(a).findViewById(R.id.bttYes).performClick();
        assertTrue(AppHost.waitForScreen(a, BookingConfirmationFragment.class, 30000));
        assertEquals(1, StubServer.bookingIds(EMAIL).size());
    }
}
