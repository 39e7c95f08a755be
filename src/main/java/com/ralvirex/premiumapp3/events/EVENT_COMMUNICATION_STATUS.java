/*
 * Bus event that reports an HTTP return value; building one is the whole announcement, and callers
 * do not post it.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_COMMUNICATION_STATUS {
    private final int mHttpReturnValue;

    /**
     * Posts itself to the bus on construction.
     */
    public EVENT_COMMUNICATION_STATUS(int httpReturnValue) {
        // Set before posting so a subscriber called from within post() reads the value.
        mHttpReturnValue = httpReturnValue;
        ApplicationInstance.mBus.post(this);
    }

    /**
     * Returned as given; no range or validity check is made.
     */
    public int getHttpReturnValue() {
        return mHttpReturnValue;
    }
}
