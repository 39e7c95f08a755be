package com.ralvirex.premiumapp3.events;

public class EVENT_AUTOCOMPLETE_TIMEOUT {

    /**
     * Not posted on construction; returned by getEventTypeTimeout, which nothing posts.
     */
    public EVENT_AUTOCOMPLETE_TIMEOUT() {
    }
}
