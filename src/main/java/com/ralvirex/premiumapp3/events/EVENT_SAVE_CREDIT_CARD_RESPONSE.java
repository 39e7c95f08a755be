package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.SaveCreditCard;

public class EVENT_SAVE_CREDIT_CARD_RESPONSE {
    /**
     * The argument is not kept. Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_SAVE_CREDIT_CARD_RESPONSE(SaveCreditCard result) {
    }
}
