package com.ralvirex.premiumapp3.events;

public class EVENT_REVERSE_GEOCODE_TIMEOUT {
    /**
     * Not posted on construction; only returned by getEventTypeTimeout.
     */
    public EVENT_REVERSE_GEOCODE_TIMEOUT() {
    }
}
