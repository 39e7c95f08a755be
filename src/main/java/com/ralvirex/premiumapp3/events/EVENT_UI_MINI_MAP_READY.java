/*
 * No fields; each instance is posted to the application bus on construction.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_UI_MINI_MAP_READY {
    public EVENT_UI_MINI_MAP_READY() {
        ApplicationInstance.mBus.post(this);
    }
}
