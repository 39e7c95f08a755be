/*
 * Tests both kinds of push message under Robolectric. push builds a MESSAGING_EVENT intent from
 * key/value pairs and starts PushMessagingService with it. A marketingMessage must appear in the
 * running activity's snackbar. For the booking notification, the activity is paused and stopped,
 * and the server's status step is shortened until the booking is Dispatched, then lengthened
 * again. An event push must then post notification 7, whose text holds the time parameter.
 */
package com.ralvirex.premiumapp3;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ralvirex.premiumapp3.services.PushMessagingService;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: a marketing message in the snackbar; a booking notification while the app is away. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    private static final String EMAIL = "push@test.example";

    /** Delivers a push message as the host's messaging service starts the app's PushMessagingService. */
    private static void push(String... keyValues) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Arguments are read in pairs, key then value; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        // create then startCommand(0, 1) runs the service's start path as the platform would, with
        // flags 0 and start id 1.
        Robolectric.buildService(PushMessagingService.class, intent).create().startCommand(0, 1);
    }

    private static boolean snackbarShows(MapViewActivity activity, String text) {
        // Both visibility and the exact text must match within 15 s.
        return AppHost.waitFor(() -> {
            TextView message = activity.findViewById(R.id.snackbar_fragment).findViewById(R.id.textField);
            return message.isShown() && message.getText().toString().equals(text);
        }, 15000);
    }

    @Test
    public void marketingMessageShowsAndBookingPushNotifiesWhileAway() throws Exception {
        StubServer.reset();
        // One hour per status step keeps the new booking from advancing by itself while the app is
        // open.
        StubServer.setStatusStepMillis(3600000);
        ActivityController<MapViewActivity> app = AppHost.launchSignedIn(EMAIL, "secret1");
        push("marketingMessage", "Half price rides tonight");
        assertTrue(snackbarShows(app.get(), "Half price rides tonight"));

        int booking = Bookings.book(EMAIL, null);
        long booked = System.currentTimeMillis();
        app.pause().stop();
        AppHost.run(1000);
        // Sets the step just past the time elapsed since booking, so the next status step falls
        // due almost at once: 1200 ms elapsed gives a 1700 ms step.
        StubServer.setStatusStepMillis(System.currentTimeMillis() - booked + 500);
        assertTrue(AppHost.waitFor(() -> "Dispatched".equals(StubServer.bookingStatus(booking)), 10000));
        // Back to an hour so the booking stays Dispatched while the push is handled.
        StubServer.setStatusStepMillis(3600000);
        push("event_id", "7", "event_type", "1", "booking_id", String.valueOf(booking),
                "parameters", "[\"LK19 TXA\",\"240\",\"Toyota\",\"Prius\",\"Silver\",\"10:30\"]");
        NotificationManager manager = (NotificationManager) app.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the event_id sent in the push, 7.
        Notification notification = shadowOf(manager).getNotification(7);
        assertTrue(shadowOf(notification).getContentText().toString().contains("10:30"));

    }
}
