package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_TIMEOUT {
    /**
     * Posts itself, because the download's timeout path builds it and drops it.
     */
    public EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_TIMEOUT() {
        ApplicationInstance.mBus.post(this);
    }
}
