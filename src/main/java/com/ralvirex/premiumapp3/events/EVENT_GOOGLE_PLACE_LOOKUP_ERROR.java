package com.ralvirex.premiumapp3.events;

public class EVENT_GOOGLE_PLACE_LOOKUP_ERROR {

    /**
     * Not posted on construction; returned by getEventTypeError, which nothing posts.
     */
    public EVENT_GOOGLE_PLACE_LOOKUP_ERROR() {
    }
}
