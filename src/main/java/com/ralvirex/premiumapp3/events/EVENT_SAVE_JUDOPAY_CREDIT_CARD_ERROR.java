package com.ralvirex.premiumapp3.events;

public class EVENT_SAVE_JUDOPAY_CREDIT_CARD_ERROR {
    /**
     * Not posted on construction; returned by getEventTypeError and posted by whoever asks for it.
     */
    public EVENT_SAVE_JUDOPAY_CREDIT_CARD_ERROR() {
    }
}
