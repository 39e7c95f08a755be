package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.ReleaseBooking;

public class EVENT_RELEASE_BOOKING_RESPONSE_ERROR {
    /**
     * The argument (possibly null) is not kept. Posts itself, because the download's failure path
     * builds it and drops it.
     */
    public EVENT_RELEASE_BOOKING_RESPONSE_ERROR(ReleaseBooking releaseBooking) {
        ApplicationInstance.mBus.post(this);
    }
}
