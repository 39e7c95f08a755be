/*
 * Delivers a marketing message string to bus subscribers, with a single getter for it.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_MARKETING_MESSAGE_RECEIVED {
    private final String mMarketingMessage;

    /**
     * Posts itself to the bus on construction.
     */
    public EVENT_MARKETING_MESSAGE_RECEIVED(String marketingMessage) {
        mMarketingMessage = marketingMessage;
        // Runs after the field is set, so subscribers read the message.
        ApplicationInstance.mBus.post(this);
    }

    public String getMarketingMessage() {
        return mMarketingMessage;
    }
}
