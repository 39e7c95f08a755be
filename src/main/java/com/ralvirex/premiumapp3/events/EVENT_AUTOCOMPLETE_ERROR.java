package com.ralvirex.premiumapp3.events;

public class EVENT_AUTOCOMPLETE_ERROR {

    /**
     * Not posted on construction; returned by getEventTypeError, which nothing posts.
     */
    public EVENT_AUTOCOMPLETE_ERROR() {
    }
}
