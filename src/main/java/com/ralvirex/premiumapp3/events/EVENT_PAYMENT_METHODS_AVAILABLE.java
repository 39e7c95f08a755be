package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsResult;

public class EVENT_PAYMENT_METHODS_AVAILABLE {
    private final GetPaymentMethodsResult mPaymentMethods;
    private final boolean mUseLoyalty;

    /**
     * Not posted on construction; returned by a Prefs producer.
     */
    public EVENT_PAYMENT_METHODS_AVAILABLE(GetPaymentMethodsResult paymentMethods, boolean useLoyalty) {
        mPaymentMethods = paymentMethods;
        mUseLoyalty = useLoyalty;
    }

    /**
     * The stored methods; null when none have been stored yet.
     */
    public GetPaymentMethodsResult getPaymentMethods() {
        return mPaymentMethods;
    }

    /**
     * The current method for a local (non-national) booking, or null without stored methods.
     */
    public GetPaymentMethodsContent getCurrentPaymentMethod() {
        return mPaymentMethods == null ? null : mPaymentMethods.getCurrentPaymentMethod(false);
    }

    public boolean useLoyalty() {
        return mUseLoyalty;
    }
}
