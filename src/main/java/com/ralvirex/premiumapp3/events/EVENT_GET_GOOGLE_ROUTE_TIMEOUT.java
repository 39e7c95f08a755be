package com.ralvirex.premiumapp3.events;

public class EVENT_GET_GOOGLE_ROUTE_TIMEOUT {

    /**
     * Not posted on construction; returned by getEventTypeTimeout, which nothing posts.
     */
    public EVENT_GET_GOOGLE_ROUTE_TIMEOUT() {
    }
}
