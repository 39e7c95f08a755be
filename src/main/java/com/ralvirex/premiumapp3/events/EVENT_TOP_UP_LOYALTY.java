package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.TopUpLoyaltyTransaction;

public class EVENT_TOP_UP_LOYALTY {
    /**
     * The argument is not kept. Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_TOP_UP_LOYALTY(TopUpLoyaltyTransaction result) {
    }
}
