package com.ralvirex.premiumapp3;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.BookingDetailsFragment;
import com.ralvirex.premiumapp3.ui.fragments.BookingListFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cancel a booking from the list and from its details; the failure dialog's call; release from the details; retries. */
@RunWith(RobolectricTestRunner.class)
public class CancelJobTest {

    private static final String EMAIL = "cancel@test.example";

    @Test
    public void cancelFromListAndDetailsFailureOffersCallAndReleaseFromDetails() throws Exception {
        StubServer.reset();
        StubServer.setStatusStepMillis(3600000);
        ActivityController<MapViewActivity> app = AppHost.launchSignedIn(EMAIL, "secret1");
        MapViewActivity activity = app.get();
        int first = Bookings.book(EMAIL, null);
        int second = Bookings.book(EMAIL, "Ring the bell");

        // from the list: the next booking's cancel button, confirmed in the dialog
        Bookings.openDrawerItem(activity, 0);
        assertTrue(AppHost.waitForScreen(activity, BookingListFragment.class, 10000));
        View screen = AppHost.topFragment(activity).getView();
        ListView list = screen.findViewById(R.id.bookingList);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 2, 20000));
        int listed = ((BookingContent) list.getAdapter().getItem(1)).getBookingId(), next = first + second - listed;
        screen.findViewById(R.id.bttBookingListCancelBooking).performClick();
        assertTrue(Bookings.dialogShows(activity, activity.getString(R.string.booking_confirmation_remove_booking_query)));
        activity.findViewById(R.id.confirmButton).performClick();
        assertTrue(AppHost.waitFor(() -> "Cancelled".equals(StubServer.bookingStatus(next)), 20000));
        // the cancelled booking moves under "old", the other one becomes the next booking
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 2 && ((BookingContent) list.getAdapter().getItem(1)).getBookingId() == next
                && screen.findViewById(R.id.mainContainer).getVisibility() == View.VISIBLE, 20000));
        assertEquals(activity.getString(R.string.booking_list_section_old_bookings_title), list.getAdapter().getItem(0));

        // from the details: the remaining booking, cancelled from its screen, which then closes
        screen.findViewById(R.id.rlNextBooking).performClick();
        assertTrue(AppHost.waitForScreen(activity, BookingDetailsFragment.class, 10000));
        AppHost.topFragment(activity).getView().findViewById(R.id.bttCancelBooking).performClick();
        assertTrue(Bookings.dialogShows(activity, activity.getString(R.string.booking_details_cancellation_message)));
        activity.findViewById(R.id.confirmButton).performClick();
        assertTrue(AppHost.waitFor(() -> "Cancelled".equals(StubServer.bookingStatus(listed)), 20000));
        assertTrue(AppHost.waitForScreen(activity, BookingListFragment.class, 10000));
        // no upcoming booking is left: the next booking's buttons go with its panel
        View emptied = AppHost.topFragment(activity).getView();
        ListView old = emptied.findViewById(R.id.bookingList);
        assertTrue(AppHost.waitFor(() -> old.getAdapter() != null && old.getAdapter().getCount() == 3
                && emptied.findViewById(R.id.mainContainer).getVisibility() == View.GONE, 20000));
        assertEquals(View.GONE, emptied.findViewById(R.id.bookingListButtonLayout).getVisibility());

        // release from the details of a booking with a note; then the operator records a no-fare, and the cancel
        // fails with a dialog whose call button dials the vendor
        int third = Bookings.book(EMAIL, "Ring the bell");
        View back = AppHost.topFragment(activity).getView();
        shadowOf(activity).clickMenuItem(R.id.mnuRefresh);
        assertTrue(AppHost.waitFor(() -> back.findViewById(R.id.mainContainer).getVisibility() == View.VISIBLE, 20000));
        back.findViewById(R.id.rlNextBooking).performClick();
        assertTrue(AppHost.waitForScreen(activity, BookingDetailsFragment.class, 10000));
        View details = AppHost.topFragment(activity).getView();
        details.findViewById(R.id.bttReleaseBooking).performClick();
        assertTrue(Bookings.dialogShows(activity, activity.getString(R.string.booking_details_car_notified)));
        activity.findViewById(R.id.confirmButton).performClick();
        assertTrue(AppHost.waitFor(() -> !activity.findViewById(R.id.messageTextView).isShown(), 5000));
        StubServer.operatorEnd(third, "NoFare");
        details.findViewById(R.id.bttCancelBooking).performClick();
        assertTrue(Bookings.dialogShows(activity, activity.getString(R.string.booking_details_cancellation_message)));
        activity.findViewById(R.id.confirmButton).performClick();
        assertTrue(Bookings.dialogShows(activity, activity.getString(R.string.booking_cancellation_failed)));
        activity.findViewById(R.id.cancelButton).performClick();
        assertTrue(AppHost.waitFor(() -> {
            Intent dial = shadowOf(activity).getNextStartedActivity();
            return dial != null && Intent.ACTION_DIAL.equals(dial.getAction()) && "tel:+441234567890".equals(dial.getDataString());
        }, 10000));

        // while the server fails, a cancel is sent again three times, then given up; so is a later cancel after that give-up
        assertTrue(AppHost.waitFor(() -> !activity.findViewById(R.id.messageTextView).isShown(), 5000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // the list's cancel wait from the start runs out
        for (int cancel = 0; cancel < 2; cancel++) {
            StubServer.setOutage("AppCancelBooking");
            details.findViewById(R.id.bttCancelBooking).performClick();
            assertTrue(Bookings.dialogShows(activity, activity.getString(R.string.booking_details_cancellation_message)));
            activity.findViewById(R.id.confirmButton).performClick();
            assertTrue(AppHost.waitFor(() -> StubServer.outageRequests() >= 4, 10000));
            AppHost.run(3000);
            assertEquals(4, StubServer.outageRequests());
        }
        // the details' wait for the cancel ends after 30 s, as the list's does
        View dimmer = activity.findViewById(R.id.dimmerPanel);
        assertEquals(View.VISIBLE, dimmer.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(AppHost.waitFor(() -> dimmer.getVisibility() == View.GONE, 5000));
    }
}
