package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.AddVZeroPaymentMethod;

public class EVENT_ADD_VZERO_PAYMENT_METHOD_RESPONSE {

    /**
     * The argument is ignored, and nothing is posted here; the caller posts the returned event.
     */
    public EVENT_ADD_VZERO_PAYMENT_METHOD_RESPONSE(AddVZeroPaymentMethod addVZeroPaymentMethod) {
    }
}
