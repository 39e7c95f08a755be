/*
 * Signs in with loyalty and the national app switched on, then creates one booking on the stub
 * server and lets it advance to Dispatched. Pausing and resuming the activity makes the app ask
 * for its bookings again, after which the bookings row of the drawer must show a bubble reading 1.
 * Each menu item id from 0 to 6 is then found by row, tapped and checked to open the screen at
 * that index of the screens list. Pressing back must return to the main map each time. Items are
 * looked up by id rather than by position.
 */
package com.ralvirex.premiumapp3;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.datatype.MenuItem;
import com.ralvirex.premiumapp3.ui.fragments.AboutFragment;
import com.ralvirex.premiumapp3.ui.fragments.BookingListFragment;
import com.ralvirex.premiumapp3.ui.fragments.CitiesListFragment;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;
import com.ralvirex.premiumapp3.ui.fragments.LoyaltyListFragment;
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentMethod;
import com.ralvirex.premiumapp3.ui.fragments.TrackingMapViewFragment;
import com.ralvirex.premiumapp3.ui.fragments.UserProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/** The side menu on the main map counts the active bookings and opens each of its screens. */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobTest {

    /** The menu's row for the given item id, or -1. */
    private static int row(ListView menu, int id) {
        // Builds each row from the adapter with no recycled view and matches the MenuItem kept in
        // its tag, so every call inflates rows up to the match.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getView(i, null, menu).getTag()).getMenuItemId() == id) return i;
        }
        return -1;
    }

    @Test
    public void drawerCountsActiveBookingsAndOpensEachScreen() {
        StubServer.reset();
        // Loyalty and the national app are switched on because the screens list expects a loyalty
        // item (id 3) and a cities item (id 6) in the menu.
        StubServer.setLoyaltyEnabled(true);
        StubServer.setPreference("NationalApp", "Boolean", "true");
        ActivityController<MapViewActivity> app = AppHost.launchSignedIn("menu@test.example", "secret1");
        MapViewActivity activity = app.get();
        // a booking whose car is on its way (tracking is offered only then)
        StubServer.addPaymentMethod("menu@test.example", 1, "Cash");
        // A 1.5 s status step lets the booking reach Dispatched within the 10 s wait. The step is
        // then raised to an hour so the booking stays Dispatched for the rest of the test.
        StubServer.setStatusStepMillis(1500);
        int booking = StubServer.addBooking("menu@test.example");
        assertTrue(AppHost.waitFor(() -> "Dispatched".equals(StubServer.bookingStatus(booking)), 10000));
        StubServer.setStatusStepMillis(3600000);
        // back to the app: the booking list is asked for again
        app.pause();
        // The 500 ms run lets pending main-looper work finish between pause and resume.
        AppHost.run(500);
        app.resume();
        ListView menu = activity.findViewById(R.id.lstLeftDrawer);
        assertTrue(AppHost.waitFor(() -> {
            // The bubble must be visible and read exactly "1": the single Dispatched booking.
            TextView bubble = menu.getAdapter().getView(row(menu, 0), null, menu).findViewById(R.id.txtNotificationBubble);
            return bubble.getVisibility() == View.VISIBLE && "1".equals(bubble.getText().toString());
        }, 20000));

        List<Class<? extends Fragment>> screens = Arrays.asList(BookingListFragment.class, TrackingMapViewFragment.class,
                SelectPaymentMethod.class, LoyaltyListFragment.class, UserProfileFragment.class, AboutFragment.class, CitiesListFragment.class);
        // The loop index doubles as the menu item id, so the order of the screens list must follow
        // item ids 0 to 6.
        for (int id = 0; id < screens.size(); id++) {
            // The lambda below can only capture an effectively final variable, so the index is
            // copied first.
            int item = id;
            // Waits for the item to be present, so an item added to the menu after launch is still
            // found.
            assertTrue(screens.get(id).getSimpleName() + " in menu", AppHost.waitFor(() -> row(menu, item) >= 0, 10000));
            int row = row(menu, id);
            // Gives performItemClick a freshly built row view with its position and adapter id, as
            // a real tap would.
            menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, menu.getAdapter().getItemId(row));
            assertTrue(screens.get(id).getSimpleName(), AppHost.waitForScreen(activity, screens.get(id), 20000));
            activity.onBackPressed();
            assertTrue("back from " + screens.get(id).getSimpleName(), AppHost.waitForScreen(activity, CurrentLocationFragment.class, 20000));
            // Lets the main map settle before the next item is tapped.
            AppHost.run(500);
        }
    }
}
