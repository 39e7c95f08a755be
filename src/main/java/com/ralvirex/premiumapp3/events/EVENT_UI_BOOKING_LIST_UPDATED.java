package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.BookingContent;

import java.util.List;

public class EVENT_UI_BOOKING_LIST_UPDATED {
    private final List<BookingContent> mBookingList;

    /**
     * Posts itself to the bus on construction. The Prefs producer builds it the same way, so a
     * newly registered subscriber receives the produced list twice.
     */
    public EVENT_UI_BOOKING_LIST_UPDATED(List<BookingContent> bookingList) {
        mBookingList = bookingList;
        ApplicationInstance.mBus.post(this);
    }

    public List<BookingContent> getBookingList() {
        return mBookingList;
    }
}
