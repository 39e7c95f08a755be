/*
 * Hands EventHelper batches of live events directly, with no server involved, and records what
 * comes out. Snackbars arrive over the Otto bus at onSnackbar, and completions arrive through
 * bookingCompleted on a stub EventInterface that reports the app as in the foreground. Events are
 * built from JSON with Gson, so they carry the app's own field names. After the first batch is
 * handled, a second cancellation for booking 2 arrives and must show nothing.
 */
package com.ralvirex.premiumapp3;

import com.google.gson.Gson;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_SNACKBAR;
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE;
import com.ralvirex.premiumapp3.feed.AppEvent;
import com.ralvirex.premiumapp3.utils.EventHelper;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The live-event queue's rules: of a booking's queued events only the newest is acted on, a booking's cancellation
 * is shown once, and passenger on board opens the completed screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EventQueueRulesTest {

    /**
     * Messages of every snackbar posted on the bus while this test is registered, in the order
     * they arrive.
     */
    private final List<String> shown = new ArrayList<>();
    /**
     * Booking ids passed to bookingCompleted, in call order.
     */
    private final List<Integer> completed = new ArrayList<>();

    @Subscribe
    public void onSnackbar(EVENT_UI_SHOW_SNACKBAR snackbar) {
        shown.add(snackbar.getPresentationMessage());
    }

    /**
     * The type is written into the JSON as a quoted string. For example, event(4, 3, 3) gives
     * {"EventId":4,"BookingId":3,"EventType":"3","DisplayEventToUser":true}.
     */
    private static AppEvent event(long id, int booking, int type) {
        return new Gson().fromJson("{\"EventId\":" + id + ",\"BookingId\":" + booking + ",\"EventType\":\"" + type
                + "\",\"DisplayEventToUser\":true}", AppEvent.class);
    }

    @Test
    public void newestEventPerBookingIsShownAndACancellationOnce() {
        // Without registering on the application bus, onSnackbar would receive nothing.
        ApplicationInstance.mBus.register(this);
        EventHelper helper = new EventHelper(new EventHelper.EventInterface() {
            public void performOK() {
            }

            public void enterTracking() {
            }

            public void exitTracking() {
            }

            public boolean isAppInForeground() {
                return true;
            }

            public void bookingCompleted(AppEvent event) {
                completed.add(event.getBookingId());
            }
        });
        // booking 1 dispatched then arrived, booking 2 cancelled (twice), booking 3 on board
        helper.showEvent(new EVENT_UI_USER_EVENT_MESSAGE(Arrays.asList(event(1, 1, 1), event(2, 1, 2), event(3, 2, 5), event(4, 3, 3))));
        helper.startEventProcessing();
        // The result of this wait is not asserted; the counts checked below decide the outcome.
        AppHost.waitFor(() -> shown.size() >= 2 && !completed.isEmpty(), 10000);
        helper.showEvent(new EVENT_UI_USER_EVENT_MESSAGE(Arrays.asList(event(5, 2, 5))));
        // Gives the repeated cancellation 2.5 s of looper time in which it could be shown.
        AppHost.run(2500);
        helper.stopEventProcessing();

        String arrived = RuntimeEnvironment.getApplication().getString(R.string.event_vehicle_arrived);
        String cancelled = RuntimeEnvironment.getApplication().getString(R.string.event_booking_cancelled);
        // Exactly two snackbars: the arrival for booking 1, whose older dispatch is passed over,
        // and a single cancellation for booking 2.
        assertEquals(2, shown.size());
        assertEquals(true, shown.contains(arrived) && shown.contains(cancelled));
        // Only booking 3, the one with passenger on board, reaches bookingCompleted, and only
        // once.
        assertEquals(Arrays.asList(3), completed);
    }
}
