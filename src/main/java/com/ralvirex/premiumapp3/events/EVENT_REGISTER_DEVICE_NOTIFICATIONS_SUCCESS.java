package com.ralvirex.premiumapp3.events;

public class EVENT_REGISTER_DEVICE_NOTIFICATIONS_SUCCESS {
    /**
     * Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_REGISTER_DEVICE_NOTIFICATIONS_SUCCESS() {
    }
}
