package com.ralvirex.premiumapp3.events;

import java.util.Map;

public class EVENT_AIRPORTS_UPDATED {
    private final Map<String, String> mPickupAirports;

    /**
     * Not posted on construction; returned by a Prefs producer.
     */
    public EVENT_AIRPORTS_UPDATED(Map<String, String> pickupAirports) {
        mPickupAirports = pickupAirports;
    }

    /**
     * As held by the translated settings, so it may be null.
     */
    public Map<String, String> getPickupAirports() {
        return mPickupAirports;
    }
}
