package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_FAILURE {
    /**
     * Posts itself, because the download's failure path builds it and drops it.
     */
    public EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_FAILURE() {
        ApplicationInstance.mBus.post(this);
    }
}
