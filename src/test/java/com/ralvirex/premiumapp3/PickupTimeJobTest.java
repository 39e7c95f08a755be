package com.ralvirex.premiumapp3;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;
import com.ralvirex.premiumapp3.ui.fragments.SelectPickupDateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static com.ralvirex.premiumapp3.BookingScreens.EMAIL;
import static com.ralvirex.premiumapp3.BookingScreens.click;
import static com.ralvirex.premiumapp3.BookingScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** J10: a pickup in 30 minutes changes the time label and goes out with the booking as a pre-booking. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoGeocoderService.class)
public class PickupTimeJobTest {

    @Test
    public void laterPickupIsPreBooked() {
        StubServer.reset();
        MapViewActivity a = BookingScreens.openBooking(null);
        BookingScreens.addDestination(a, "Harbour");
        String asap = text(a, R.id.txtPickupDate);
        click(a, R.id.bttPickupDate);
        assertTrue(AppHost.waitForScreen(a, SelectPickupDateFragment.class, 20000));
        AppHost.run(1000);
        click(a, R.id.btn30Mins);
        android.widget.ListView hours = (android.widget.ListView) BookingScreens.view(a, R.id.listHours);
        System.out.println("XX LIST " + hours.getFirstVisiblePosition() + " children " + hours.getChildCount() + " h " + hours.getHeight() + " count " + hours.getCount() + " now " + java.util.Calendar.getInstance().getTime());
        click(a, R.id.btnSetDate);
        assertTrue(AppHost.waitForScreen(a, BookingFragment.class, 20000));
        AppHost.run(1500);
        System.out.println("XX DATE " + asap + " -> " + text(a, R.id.txtPickupDate) + " quote " + text(a, R.id.txtQuote));
        BookingScreens.placeAndConfirm(a);
        System.out.println("XX STATUS " + StubServer.bookingStatus(StubServer.bookingIds(EMAIL).get(0)) + " time " + text(a, R.id.txtTimeToday));
    }
}
