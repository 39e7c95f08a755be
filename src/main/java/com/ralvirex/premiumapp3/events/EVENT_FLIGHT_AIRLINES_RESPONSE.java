package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.FlightAirline;
import com.ralvirex.premiumapp3.feed.GetAirlines;

import java.util.List;

public class EVENT_FLIGHT_AIRLINES_RESPONSE {
    private final GetAirlines mAirlines;

    /**
     * Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_FLIGHT_AIRLINES_RESPONSE(GetAirlines airlines) {
        mAirlines = airlines;
    }

    /**
     * Only built for a successful result, so the list is present (it may be empty).
     */
    public List<FlightAirline> getAirlines() {
        return mAirlines.payload.airlines;
    }
}
