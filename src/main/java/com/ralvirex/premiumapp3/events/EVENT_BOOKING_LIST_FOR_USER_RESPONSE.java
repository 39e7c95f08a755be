package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.GetAppBookingListForUser;

import java.util.List;

public class EVENT_BOOKING_LIST_FOR_USER_RESPONSE {
    private final GetAppBookingListForUser mBookingList;

    /**
     * Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_BOOKING_LIST_FOR_USER_RESPONSE(GetAppBookingListForUser bookingList) {
        mBookingList = bookingList;
    }

    /**
     * Only built for a successful result, so the content is present.
     */
    public List<BookingContent> getBookingList() {
        return mBookingList.payload.content;
    }
}
