package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.FlightDetails;
import com.ralvirex.premiumapp3.feed.GetFlightsByAirportAndAirline;

import java.util.List;

public class EVENT_FLIGHT_DETAILS_RESPONSE {
    private final GetFlightsByAirportAndAirline mFlights;

    /**
     * Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_FLIGHT_DETAILS_RESPONSE(GetFlightsByAirportAndAirline flights) {
        mFlights = flights;
    }

    /**
     * Only built for a successful result, so the list is present (it may be empty).
     */
    public List<FlightDetails> getFlightDetails() {
        return mFlights.payload.flightDetails;
    }
}
