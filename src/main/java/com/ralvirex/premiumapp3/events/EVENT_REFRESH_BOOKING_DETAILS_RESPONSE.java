package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.RefreshBookingDetails;

public class EVENT_REFRESH_BOOKING_DETAILS_RESPONSE {
    private final RefreshBookingDetails mRefreshBookingDetails;

    /**
     * Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_REFRESH_BOOKING_DETAILS_RESPONSE(RefreshBookingDetails refreshBookingDetails) {
        mRefreshBookingDetails = refreshBookingDetails;
    }

    /**
     * Only built for a successful result, so the payload and its content are present.
     */
    public BookingContent getBooking() {
        return mRefreshBookingDetails.payload.content;
    }
}
