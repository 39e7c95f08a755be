/*
 * A data-free event that posts itself to the bus when constructed.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_TRACKING_MAP_MOVE {
    public EVENT_TRACKING_MAP_MOVE() {
        ApplicationInstance.mBus.post(this);
    }
}
