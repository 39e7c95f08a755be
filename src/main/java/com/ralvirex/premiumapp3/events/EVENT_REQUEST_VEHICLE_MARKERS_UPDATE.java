/*
 * Signal with no data; constructing it posts it on the application bus.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_REQUEST_VEHICLE_MARKERS_UPDATE {
    public EVENT_REQUEST_VEHICLE_MARKERS_UPDATE() {
        ApplicationInstance.mBus.post(this);
    }
}
