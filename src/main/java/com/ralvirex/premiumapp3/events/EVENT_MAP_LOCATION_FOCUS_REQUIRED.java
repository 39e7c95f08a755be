package com.ralvirex.premiumapp3.events;

public class EVENT_MAP_LOCATION_FOCUS_REQUIRED {

    /**
     * Not posted on construction; the caller posts it.
     */
    public EVENT_MAP_LOCATION_FOCUS_REQUIRED() {
    }
}
