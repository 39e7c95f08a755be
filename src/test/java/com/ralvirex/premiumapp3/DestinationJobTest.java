package com.ralvirex.premiumapp3;

import com.google.android.gms.maps.model.Marker;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.BookingMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static com.ralvirex.premiumapp3.BookingScreens.field;
import static com.ralvirex.premiumapp3.BookingScreens.text;
import static com.ralvirex.premiumapp3.BookingScreens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A destination added on the booking screen brings a quote and the route with its A and B markers; a quote
 * that fails is asked again three times, for each destination.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoGeocoderService.class)
public class DestinationJobTest {

    @Test
    public void destinationQuotesAndDrawsRoute() {
        StubServer.reset();
        MapViewActivity a = BookingScreens.openBooking(null);
        BookingScreens.addDestination(a, "Harbour");
        assertEquals("35 Harbour Road", text(a, R.id.txtAddDestination));
        assertTrue(text(a, R.id.txtQuote), text(a, R.id.txtQuote).matches("£\\d+\\.\\d\\d\\s+fixed"));
        BookingMapFragment map = (BookingMapFragment) top(a).getChildFragmentManager().findFragmentById(R.id.booking_map);
        assertTrue(AppHost.waitFor(() -> field(map, "mMarkerB") != null, 10000));
        assertNotNull(field(map, "mPolylinePrevious"));
        assertEquals(51.5231, ((Marker) field(map, "mMarkerA")).getPosition().latitude, 1e-4);
        assertEquals(51.512563, ((Marker) field(map, "mMarkerB")).getPosition().latitude, 1e-4);

        // quotes that fail (an outage) are asked again three times, and so for the next destination too
        for (int search = 0; search < 2; search++) {
            StubServer.setOutage("SearchBestOfferPapp3");
            BookingScreens.click(a, R.id.bttAddButtonIcon);
            BookingScreens.chooseAddress(a, "Harbour");
            assertTrue(AppHost.waitFor(() -> StubServer.outageRequests() >= 4, 30000));
            AppHost.run(3000);
            assertEquals(4, StubServer.outageRequests());
        }
    }
}
