/*
 * Bus event that announces a chosen destination address; building one posts it, so each
 * construction reaches the subscribers.
 */
package com.ralvirex.premiumapp3.events;

import android.location.Address;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_DESTINATION_ADDRESS {
    private final Address mDestinationAddress;

    /**
     * Posts itself to the bus on construction.
     */
    public EVENT_DESTINATION_ADDRESS(Address destinationAddress) {
        // Stored before the post, because subscribers may read it while post() is still running.
        mDestinationAddress = destinationAddress;
        ApplicationInstance.mBus.post(this);
    }

    /**
     * The same object the caller passed, null included.
     */
    public Address getDestinationAddress() {
        return mDestinationAddress;
    }
}
