package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

import java.util.Calendar;

public class EVENT_PICKUP_DATE {
    /**
     * Static because BookingFragment reads it through the class, not the received instance. A
     * null date means "as soon as possible".
     */
    private static Calendar mPickupDate;

    /**
     * Posts itself to the bus on construction.
     */
    public EVENT_PICKUP_DATE(Calendar pickupDate) {
        mPickupDate = pickupDate;
        ApplicationInstance.mBus.post(this);
    }

    public static Calendar getPickupDate() {
        return mPickupDate;
    }
}
