/*
 * Empty event; its constructor posts it straight to the application bus.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_UI_SHOW_NOTIFICATION {
    public EVENT_UI_SHOW_NOTIFICATION() {
        ApplicationInstance.mBus.post(this);
    }
}
