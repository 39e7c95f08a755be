/*
 * Opens the booking screen as a signed-in user with no card, then checks that it shows the
 * searched pickup, cash as the payment method, and a map centred on that pickup.
 */
package com.ralvirex.premiumapp3;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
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

/** From the main map the pickup button opens the booking screen with the pickup, its map and the payment method. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoGeocoderService.class)
public class BookingScreenJobTest {

    @Test
    public void pickupOpensBookingScreen() {
        StubServer.reset();
        // A null card number skips adding a payment method, so the screen is expected to fall back
        // to "Cash".
        MapViewActivity a = BookingScreens.openBooking(null);
        assertEquals("13 Mulberry Lane", text(a, R.id.txtPickupAddress));
        assertEquals("Cash", text(a, R.id.txtCardDescription));
        BookingMapFragment map = (BookingMapFragment) top(a).getChildFragmentManager().findFragmentById(R.id.booking_map);
        // The map draws its camera rather than exposing it, so the target is read through the
        // fragment's private map field.
        LatLng centre = ((GoogleMap) field(map, "mMap")).getCameraPosition().target;
        // A tolerance of 1e-4 degrees, about 11 m, is allowed around the coordinates that Bookings
        // also gives 13 Mulberry Lane.
        assertEquals(51.5231, centre.latitude, 1e-4);
        assertEquals(-0.109678, centre.longitude, 1e-4);
    }
}
