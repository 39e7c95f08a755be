/*
 * Sends one of two Status values to bus subscribers, read back through getProgressViewStatus.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_PROGRESS_VIEW {

    /**
     * These two values are the only states; a null status is stored and delivered as well.
     */
    public enum Status {
        PROGRESS_WAITING_SHOW,
        PROGRESS_WAITING_DISMISS
    }

    private final Status mStatus;

    /**
     * Posts itself to the bus on construction.
     */
    public EVENT_PROGRESS_VIEW(Status status) {
        mStatus = status;
        ApplicationInstance.mBus.post(this);
    }

    public Status getProgressViewStatus() {
        return mStatus;
    }
}
