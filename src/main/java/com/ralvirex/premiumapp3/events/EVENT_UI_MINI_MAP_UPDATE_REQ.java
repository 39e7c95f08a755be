/*
 * Delivers a booking to bus subscribers and derives a map position from the booking's from-address
 * whenever it is asked.
 */
package com.ralvirex.premiumapp3.events;

import com.google.android.gms.maps.model.LatLng;
import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.BookingContent;

public class EVENT_UI_MINI_MAP_UPDATE_REQ {
    private final BookingContent mBookingContent;

    /**
     * Posts itself to the bus on construction.
     */
    public EVENT_UI_MINI_MAP_UPDATE_REQ(BookingContent bookingContent) {
        mBookingContent = bookingContent;
        ApplicationInstance.mBus.post(this);
    }

    /**
     * The booking's pickup position.
     */
    public LatLng getMiniMapLatLng() {
        // Computed on each call, not cached, so a null booking or from-address throws
        // NullPointerException here rather than at construction.
        return mBookingContent.getFromAddress().getLatLong();
    }

    public BookingContent getBookingContent() {
        return mBookingContent;
    }
}
