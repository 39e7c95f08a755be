package com.ralvirex.premiumapp3.events;

public class EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR {

    /**
     * Not posted on construction; GetLoyaltyCardTransactionsFromDate posts one when its request fails.
     */
    public EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR() {
    }
}
