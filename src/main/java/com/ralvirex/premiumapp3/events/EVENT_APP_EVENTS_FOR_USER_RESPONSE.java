package com.ralvirex.premiumapp3.events;

public class EVENT_APP_EVENTS_FOR_USER_RESPONSE {

    /**
     * Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_APP_EVENTS_FOR_USER_RESPONSE() {
    }
}
