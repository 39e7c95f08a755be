package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.ReleaseBooking;

public class EVENT_RELEASE_BOOKING_RESPONSE {
    /**
     * The argument is not kept. Not posted on construction; returned by getEventTypeSuccess and
     * posted by the caller.
     */
    public EVENT_RELEASE_BOOKING_RESPONSE(ReleaseBooking releaseBooking) {
    }
}
