/*
 * Bus event that announces a flight chosen for pickup; the constructor both stores the flight
 * details and posts the event.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.FlightDetails;

public class EVENT_FLIGHT_PICKUP_AVAILABLE {
    private final FlightDetails mFlightDetails;

    /**
     * Posts itself to the bus on construction.
     */
    public EVENT_FLIGHT_PICKUP_AVAILABLE(FlightDetails flightDetails) {
        // Must come before the post, since a subscriber run during post() reads this field.
        mFlightDetails = flightDetails;
        ApplicationInstance.mBus.post(this);
    }

    /**
     * The same object the caller passed; no copy is made.
     */
    public FlightDetails getFlightDetails() {
        return mFlightDetails;
    }
}
