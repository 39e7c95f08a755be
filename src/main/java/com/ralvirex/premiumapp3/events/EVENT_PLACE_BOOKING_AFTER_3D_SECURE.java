/*
 * Carries a booking to bus subscribers; the booking object is stored by reference and returned as
 * is.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.BookingContent;

public class EVENT_PLACE_BOOKING_AFTER_3D_SECURE {
    private final BookingContent mBooking;

    /**
     * Posts itself to the bus on construction.
     */
    public EVENT_PLACE_BOOKING_AFTER_3D_SECURE(BookingContent booking) {
        mBooking = booking;
        // Follows the assignment so subscribers see the booking.
        ApplicationInstance.mBus.post(this);
    }

    public BookingContent getBooking() {
        return mBooking;
    }
}
