package com.ralvirex.premiumapp3.events;

public class EVENT_REVERSE_GEOCODE_ERROR {
    /**
     * Not posted on construction; only returned by getEventTypeError.
     */
    public EVENT_REVERSE_GEOCODE_ERROR() {
    }
}
