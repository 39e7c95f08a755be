package com.ralvirex.premiumapp3.events;

public class EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR {

    /**
     * Not posted on construction; returned by getEventTypeError, which nothing posts.
     */
    public EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR() {
    }
}
