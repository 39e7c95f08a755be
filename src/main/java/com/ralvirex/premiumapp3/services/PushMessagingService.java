package com.ralvirex.premiumapp3.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_MARKETING_MESSAGE_RECEIVED;
import com.ralvirex.premiumapp3.feed.FirebaseEvent;
import com.ralvirex.premiumapp3.utils.Utility;

import java.util.Map;

/**
 * Receives push messages. A marketing message goes to the app as EVENT_MARKETING_MESSAGE_RECEIVED
 * (shown as a snackbar). A booking event becomes a system notification while the app is not
 * visible, and the app events are fetched at once so the app's own state follows the push.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Debug.info("push message: " + data);
        FirebaseEvent event = new FirebaseEvent(data);

        if (event.isMarketingMessage()) {
            new EVENT_MARKETING_MESSAGE_RECEIVED(event.getMarketingMessage());
            return;
        }

        if (Utility.shouldShowNotication()) {
            // Some event types have no notification.
            Notification notification = event.getNotification(this);
            if (notification != null) {
                // One notification per app event; a repeat of the same event replaces it.
                String eventId = data.get(FirebaseEvent.MetaData.EVENT_ID);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify(eventId != null ? Integer.parseInt(eventId) : 0, notification);
            }
        }
        ServiceAPI.sendGetAppEventsForUserRequest();
    }
}
