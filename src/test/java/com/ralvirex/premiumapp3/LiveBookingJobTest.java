/*
 * Runs one signed-in session while the stub server moves bookings through their statuses, and
 * checks how the app reacts as its event poll picks up each change. The status step starts at an
 * hour, so nothing moves until the test says; nextPoll then advances the main looper far enough
 * for a poll to fall due. The helpers poll with AppHost.waitFor: one for snackbar text, one for
 * the bar sliding away, one for the stub's status. Two bookings are made; the operator cancels one
 * and the other is carried through to its rating.
 */
package com.ralvirex.premiumapp3;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.BookingCompletedFragment;
import com.ralvirex.premiumapp3.ui.fragments.BookingListFragment;
import com.ralvirex.premiumapp3.ui.fragments.TrackingMapViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live booking events as the server moves a booking on: cancelled by the operator, dispatched (Track opens the
 * tracking screen and the snackbar goes: driver and car, follow modes, call the driver), vehicle arrived, passenger on
 * board leaving tracking for the completed screen, where the journey is rated.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveBookingJobTest {

    /**
     * Account for the sign-in and for both bookings.
     */
    private static final String EMAIL = "live@test.example";

    /** Lets the app's 30 s event poll come round. */
    private static void nextPoll() {
        // 31 s is one second past the poll period, so at least one poll comes round during the
        // idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    }

    private static boolean snackbarShows(MapViewActivity activity, int text) {
        return AppHost.waitFor(() -> {
            TextView message = activity.findViewById(R.id.snackbar_fragment).findViewById(R.id.textField);
            // isShown needs the view and all its ancestors visible, so text left in a hidden bar
            // does not match.
            return message.isShown() && message.getText().toString().equals(activity.getString(text));
        }, 15000);
    }

    private static View snackbarButton(MapViewActivity activity) {
        // The snackbar's second button is the one tapped to act on each event.
        return activity.findViewById(R.id.snackbar_fragment).findViewById(R.id.bttButton2);
    }

    /** Whether the snackbar has slid off the bottom of the screen. */
    private static boolean snackbarGone(MapViewActivity activity) {
        return AppHost.waitFor(() -> {
            View bar = activity.findViewById(R.id.snackbar_fragment);
            // When the bar's top is at or below its parent's height, none of the bar lies inside
            // the parent.
            return bar.getY() >= ((View) bar.getParent()).getHeight();
        }, 5000);
    }

    private static boolean serverStatus(int booking, String status) {
        // 30 s covers at least two steps of the roughly 12 s status clock.
        return AppHost.waitFor(() -> status.equals(StubServer.bookingStatus(booking)), 30000);
    }

    @Test
    public void eventsMoveTheBookingOnFromCancelledToTrackingToRating() throws Exception {
        StubServer.reset();
        // An hour-long step keeps both bookings where they start while they are made and the first
        // is cancelled.
        StubServer.setStatusStepMillis(3600000);
        ActivityController<MapViewActivity> app = AppHost.launchSignedIn(EMAIL, "secret1");
        MapViewActivity activity = app.get();
        int cancelled = Bookings.book(EMAIL, null);
        int booking = Bookings.book(EMAIL, null);
        // Time of booking, used below to size the status step.
        long booked = System.currentTimeMillis();
        Bookings.openDrawerItem(activity, 0);
        assertTrue(AppHost.waitForScreen(activity, BookingListFragment.class, 10000));

        StubServer.operatorEnd(cancelled, "Cancelled");
        nextPoll();
        assertTrue(snackbarShows(activity, R.string.event_booking_cancelled));
        snackbarButton(activity).performClick();

        // from now on the server moves the booking on a stage every 12 s or so
        StubServer.setStatusStepMillis(Math.max(12000, System.currentTimeMillis() - booked + 3000));
        // The step set above is the larger of 12 s and the time since booking plus 3 s; for
        // example, 20 s after booking it becomes 23 s.
        assertTrue(serverStatus(booking, "Dispatched"));
        nextPoll();
        assertTrue(snackbarShows(activity, R.string.event_booking_vehicle_dispatched));
        snackbarButton(activity).performClick();
        // Tapping the snackbar button on the dispatch event opens tracking.
        assertTrue(AppHost.waitForScreen(activity, TrackingMapViewFragment.class, 10000));
        // The snackbar must slide away once tracking is on screen.
        assertTrue(snackbarGone(activity));
        View tracking = AppHost.topFragment(activity).getView();
        TextView driver = tracking.findViewById(R.id.txtDriverName);
        // The driver's name fills in asynchronously, so it is awaited before the car make is read.
        assertTrue(AppHost.waitFor(() -> driver.getText().length() > 0, 15000));
        assertEquals("Ford", ((TextView) tracking.findViewById(R.id.txtCarMake)).getText().toString());
        // follow modes: the chosen one takes the tracking colour
        TextView myLocation = tracking.findViewById(R.id.bttMyLocation), directions = tracking.findViewById(R.id.bttDirections);
        // Short runs between taps let each click's work finish before the next tap.
        AppHost.run(200);
        myLocation.performClick();
        // After tapping, my location's colour differs from that of the mode not chosen.
        assertNotEquals(myLocation.getCurrentTextColor(), directions.getCurrentTextColor());
        int followColour = myLocation.getCurrentTextColor();
        AppHost.run(200);
        directions.performClick();
        // Directions takes the same colour once it is the chosen mode, so the chosen mode always
        // shows that colour.
        assertEquals(followColour, directions.getCurrentTextColor());
        // call the driver
        AppHost.run(200);
        tracking.findViewById(R.id.bttCall).performClick();
        // Robolectric records started activities instead of launching them; getNextStartedActivity
        // hands back the next one.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number is the booking id zero-padded to five digits after a fixed prefix; for
        // example, booking 7 gives "tel:+447700900007".
        assertEquals(String.format("tel:+4477009%05d", booking), dial.getDataString());

        assertTrue(serverStatus(booking, "VehicleArrived"));
        nextPoll();
        assertTrue(snackbarShows(activity, R.string.event_vehicle_arrived));
        snackbarButton(activity).performClick();

        assertTrue(serverStatus(booking, "PassengerOnBoard"));
        nextPoll();
        // No snackbar is awaited: passenger on board leads straight to the completed screen.
        assertTrue(AppHost.waitForScreen(activity, BookingCompletedFragment.class, 15000));
        View rating = AppHost.topFragment(activity).getView();
        AppHost.run(200);
        // The fourth rating option gives the 4 that is checked below.
        rating.findViewById(R.id.ratingText4).performClick();
        ((EditText) rating.findViewById(R.id.txtPassengerComments)).setText("Great driver");
        AppHost.run(200);
        rating.findViewById(R.id.bttFinishBooking).performClick();
        // The stub keeps the rating and the comment joined by a space, hence "4 Great driver".
        assertTrue(AppHost.waitFor(() -> "4 Great driver".equals(StubServer.bookingRating(booking)), 15000));
        // tracking was left when the passenger got on board: rating leads back to the bookings
        assertTrue(AppHost.waitForScreen(activity, BookingListFragment.class, 10000));
    }
}
