package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.SetDefaultPaymentMethod;

public class EVENT_SET_DEFAULT_PAYMENT_RESPONSE {
    /**
     * The argument is not kept. Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_SET_DEFAULT_PAYMENT_RESPONSE(SetDefaultPaymentMethod result) {
    }
}
