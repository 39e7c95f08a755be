package com.ralvirex.premiumapp3.events;

import android.location.Address;

public class EVENT_PICKUP_ADDRESS {
    /**
     * Static because Prefs reads it through the class to build the next event.
     */
    private static Address mPickupAddress;

    /**
     * Not posted on construction; returned by a Prefs producer.
     */
    public EVENT_PICKUP_ADDRESS(Address pickupAddress) {
        mPickupAddress = pickupAddress;
    }

    public static Address getPickupAddress() {
        return mPickupAddress;
    }
}
