package com.ralvirex.premiumapp3;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvirex.premiumapp3.events.EVENT_UI_MINI_MAP_READY;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.BookingDetailsFragment;
import com.ralvirex.premiumapp3.ui.fragments.BookingListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The booking list: next booking with its mini map, new and old bookings, refresh; then a booking's details; leaving the list as its mini map arrives. */
@RunWith(RobolectricTestRunner.class)
public class BookingListJobTest {

    private static final String EMAIL = "list@test.example";

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void bookingListShowsNextNewAndOldBookingsRefreshesAndOpensDetails() throws Exception {
        StubServer.reset();
        StubServer.setStatusStepMillis(3600000);
        ActivityController<MapViewActivity> app = AppHost.launchSignedIn(EMAIL, "secret1");
        int old = StubServer.addBooking(EMAIL);
        StubServer.operatorEnd(old, "Cancelled");
        Bookings.book(EMAIL, null);
        Bookings.book(EMAIL, null);

        Bookings.openDrawerItem(app.get(), 0);
        assertTrue(AppHost.waitForScreen(app.get(), BookingListFragment.class, 10000));
        View screen = AppHost.topFragment(app.get()).getView();
        ListView list = screen.findViewById(R.id.bookingList);
        // the next booking above the list with its mini map tile; the other under "new", the cancelled one under "old"
        assertTrue(AppHost.waitFor(() -> screen.findViewById(R.id.mainContainer).getVisibility() == View.VISIBLE
                && ((ImageView) screen.findViewById(R.id.mapTile)).getDrawable() != null && list.getAdapter().getCount() == 4, 20000));
        assertTrue(screen.findViewById(R.id.mapTile2).isShown());
        assertEquals("13 Mulberry Lane", text(screen, R.id.job_a_text));
        assertEquals("35 Harbour Road", text(screen, R.id.job_b_text));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bttBookingListCancelBooking).getVisibility());

        // the operator ends the "new" booking; a refresh shows the spinner, then both ended bookings under "old"
        StubServer.operatorEnd(((BookingContent) list.getAdapter().getItem(1)).getBookingId(), "Cancelled");
        shadowOf(app.get()).clickMenuItem(R.id.mnuRefresh);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.prgLoadingBookingList).getVisibility());
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 3, 20000));
        assertEquals(View.GONE, screen.findViewById(R.id.prgLoadingBookingList).getVisibility());

        // a row opens that booking's details: the as-directed one has no destination nor fare
        int row = 0;
        while (!(list.getAdapter().getItem(row) instanceof BookingContent) || ((BookingContent) list.getAdapter().getItem(row)).getBookingId() != old) {
            row++;
        }
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertTrue(AppHost.waitForScreen(app.get(), BookingDetailsFragment.class, 10000));
        View details = AppHost.topFragment(app.get()).getView();
        assertEquals("Cancelled", text(details, R.id.txtStatus));
        assertEquals(app.get().getString(R.string.booking_list_screen_as_directed), text(details, R.id.job_b_text));
        assertEquals(app.get().getString(R.string.booking_list_screen_as_directed), text(details, R.id.txtFareTotalTop));

        // the next booking's details: confirmed, no car yet, so no tracking
        app.get().onBackPressed();
        assertTrue(AppHost.waitForScreen(app.get(), BookingListFragment.class, 10000));
        AppHost.topFragment(app.get()).getView().findViewById(R.id.rlNextBooking).performClick();
        assertTrue(AppHost.waitForScreen(app.get(), BookingDetailsFragment.class, 10000));
        View next = AppHost.topFragment(app.get()).getView();
        assertEquals("13 Mulberry Lane", text(next, R.id.job_a_text));
        assertEquals(View.GONE, next.findViewById(R.id.bttTrack).getVisibility());

        // back on the list, its mini map's ready event comes and the list is left before the next frame: the window still draws
        app.get().onBackPressed();
        assertTrue(AppHost.waitForScreen(app.get(), BookingListFragment.class, 10000));
        View again = AppHost.topFragment(app.get()).getView();
        assertTrue(AppHost.waitFor(() -> ((ImageView) again.findViewById(R.id.mapTile)).getDrawable() != null, 20000));
        new EVENT_UI_MINI_MAP_READY();
        app.get().getSupportFragmentManager().popBackStackImmediate();
        assertFalse(app.get().getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw());
    }
}
