/*
 * Announces a pickup time on the application bus; the constructor stores the calendar, which may
 * be null, and posts the event straight away.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

import java.util.Calendar;

public class EVENT_PICKUP_DATE {
    /**
     * A null date means "as soon as possible".
     */
    private final Calendar mPickupDate;

    public EVENT_PICKUP_DATE(Calendar pickupDate) {
        mPickupDate = pickupDate;
        ApplicationInstance.mBus.post(this);
    }

    public Calendar getPickupDate() {
        return mPickupDate;
    }
}
