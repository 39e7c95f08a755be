package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.TopUpLoyaltyTransaction;

public class EVENT_TOP_UP_THREE_D_SECURE {
    /**
     * The content of the successful top-up, which carries the 3-D Secure auth result.
     */
    public final TopUpLoyaltyTransaction.TopUpLoyaltyTransactionResultContent content;

    /**
     * Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_TOP_UP_THREE_D_SECURE(TopUpLoyaltyTransaction topUp) {
        content = topUp.payload.content;
    }
}
