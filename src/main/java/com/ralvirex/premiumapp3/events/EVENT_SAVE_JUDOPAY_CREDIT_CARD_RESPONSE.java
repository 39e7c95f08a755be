package com.ralvirex.premiumapp3.events;

public class EVENT_SAVE_JUDOPAY_CREDIT_CARD_RESPONSE {
    /**
     * Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_SAVE_JUDOPAY_CREDIT_CARD_RESPONSE() {
    }
}
