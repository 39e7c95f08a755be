/*
 * Carries no fields; the constructor posts it on the application bus.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_TOP_UP_THREE_D_SECURE_SUCCESS {
    public EVENT_TOP_UP_THREE_D_SECURE_SUCCESS() {
        ApplicationInstance.mBus.post(this);
    }
}
