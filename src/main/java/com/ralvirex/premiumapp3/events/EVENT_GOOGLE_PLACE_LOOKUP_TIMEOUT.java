package com.ralvirex.premiumapp3.events;

public class EVENT_GOOGLE_PLACE_LOOKUP_TIMEOUT {

    /**
     * Not posted on construction; returned by getEventTypeTimeout, which nothing posts.
     */
    public EVENT_GOOGLE_PLACE_LOOKUP_TIMEOUT() {
    }
}
