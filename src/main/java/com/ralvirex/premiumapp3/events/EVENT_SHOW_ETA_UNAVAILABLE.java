/*
 * Holds nothing; creating an instance posts it to the application bus.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_SHOW_ETA_UNAVAILABLE {
    public EVENT_SHOW_ETA_UNAVAILABLE() {
        ApplicationInstance.mBus.post(this);
    }
}
