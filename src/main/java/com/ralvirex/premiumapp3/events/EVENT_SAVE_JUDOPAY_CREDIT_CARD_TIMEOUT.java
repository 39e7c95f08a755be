package com.ralvirex.premiumapp3.events;

public class EVENT_SAVE_JUDOPAY_CREDIT_CARD_TIMEOUT {
    /**
     * Not posted on construction; only returned by getEventTypeTimeout.
     */
    public EVENT_SAVE_JUDOPAY_CREDIT_CARD_TIMEOUT() {
    }
}
