/*
 * Carries no data; constructing it posts it on the shared application bus.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_BEGIN_BOOKING_PROCESSS {

    public EVENT_BEGIN_BOOKING_PROCESSS() {
        ApplicationInstance.mBus.post(this);
    }
}
