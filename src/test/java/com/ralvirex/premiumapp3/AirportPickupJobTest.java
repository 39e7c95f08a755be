/*
 * Robolectric test of the airport route. A signed-in user picks Heathrow from the main map's
 * search, types an airline prefix on the flight screen, picks the first suggested flight and
 * continues. The booking screen must then show the plane icon and hold the flight details.
 */
package com.ralvirex.premiumapp3;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.ralvirex.premiumapp3.feed.FlightDetails;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;
import com.ralvirex.premiumapp3.ui.fragments.SelectFlightPickupFragment;
import com.ralvirex.premiumapp3.utils.Airport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Predicate;

import stubserver.StubServer;

import static com.ralvirex.premiumapp3.MainMapHost.field;
import static com.ralvirex.premiumapp3.MainMapHost.openSearch;
import static com.ralvirex.premiumapp3.MainMapHost.row;
import static com.ralvirex.premiumapp3.MainMapHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** An airport in the search, then the airline's flight: the booking screen opens with the flight attached. */
@RunWith(RobolectricTestRunner.class)
public class AirportPickupJobTest {

    @Test
    public void airportPickupWithFlightOpensBookingWithTheFlight() {
        StubServer.reset();
        MapViewActivity activity = AppHost.launchSignedIn("fly@test.example", "secret1").get();
        ListView list = openSearch(activity);
        // Rows are plain objects, so each row's type is checked before its airport code is read.
        Predicate<Object> heathrow = o -> o instanceof Airport && "LHR".equals(((Airport) o).getCode());
        // Search rows arrive asynchronously, and row gives a negative index until a matching one
        // is present.
        assertTrue(AppHost.waitFor(() -> row(list, heathrow) >= 0, 20000));
        tap(list, row(list, heathrow));
        assertTrue(AppHost.waitForScreen(activity, SelectFlightPickupFragment.class, 10000));
        SelectFlightPickupFragment flights = (SelectFlightPickupFragment) AppHost.topFragment(activity);
        // Waits until the screen's mAirportsPattern field, read by reflection, is set, before any
        // flight text is typed.
        assertTrue(AppHost.waitFor(() -> field(flights, "mAirportsPattern") != null, 20000));
        AutoCompleteTextView flight = flights.getView().findViewById(R.id.txtFlightNumber);
        flight.setText("EA");
        // Waits until the adapter holds FlightDetails rows, not just any entry, before the first
        // one is chosen.
        assertTrue(AppHost.waitFor(() -> flight.getAdapter().getCount() > 0 && flight.getAdapter().getItem(0) instanceof FlightDetails, 20000));
        // the drop-down hands the chosen row to its listener
        flight.getOnItemClickListener().onItemClick(null, null, 0, 0);
        View go = flights.getView().findViewById(R.id.bttContinue);
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();
        assertTrue(AppHost.waitForScreen(activity, BookingFragment.class, 20000));
        assertEquals(View.VISIBLE, AppHost.topFragment(activity).getView().findViewById(R.id.imgPlane).getVisibility());
        // Reads the booking screen's private mFlightDetails by reflection to confirm that the
        // chosen flight was handed over.
        assertNotNull(field(AppHost.topFragment(activity), "mFlightDetails"));
    }
}
