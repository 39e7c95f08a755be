package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.GetLoyaltyCardTransactionsFromDate;

public class EVENT_GET_LOYALTY_CARD_TRANSACTIONS {
    /**
     * Balance, transactions and total count, as read by the subscribers.
     */
    public final GetLoyaltyCardTransactionsFromDate.GetLoyaltyCardTransactionsContent content;

    /**
     * Not posted on construction; returned by getEventTypeSuccess and posted by the caller. Only
     * built for a successful result, so the content is present.
     */
    public EVENT_GET_LOYALTY_CARD_TRANSACTIONS(GetLoyaltyCardTransactionsFromDate transactions) {
        content = transactions.payload.content;
    }
}
