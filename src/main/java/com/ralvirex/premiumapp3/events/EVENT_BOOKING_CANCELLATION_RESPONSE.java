package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.AppEvent;
import com.ralvirex.premiumapp3.feed.AppEventType;
import com.ralvirex.premiumapp3.feed.CancelBooking;

public class EVENT_BOOKING_CANCELLATION_RESPONSE {
    private final CancelBooking mCancelBooking;

    /**
     * Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_BOOKING_CANCELLATION_RESPONSE(CancelBooking cancelBooking) {
        mCancelBooking = cancelBooking;
    }

    /**
     * A booking-cancelled user event for the cancelled booking, so the UI handles it like one
     * from the events feed.
     */
    public AppEvent getCancellationEvent() {
        return new AppEvent(mCancelBooking.payload.getBookingId(), AppEventType.BookingCancelled);
    }
}
