package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.GetPaymentMethods;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsResult;

public class EVENT_GET_PAYMENT_METHODS_RESPONSE {
    private final GetPaymentMethods mPaymentMethods;

    /**
     * Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_GET_PAYMENT_METHODS_RESPONSE(GetPaymentMethods paymentMethods) {
        mPaymentMethods = paymentMethods;
    }

    public GetPaymentMethodsResult getPaymentMethods() {
        return mPaymentMethods.payload;
    }
}
