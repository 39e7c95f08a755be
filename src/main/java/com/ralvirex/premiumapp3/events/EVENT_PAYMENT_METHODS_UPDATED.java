/*
 * Delivers stored payment methods and a loyalty flag to bus subscribers, exposing either the whole
 * result or just its content list.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsResult;

import java.util.List;

public class EVENT_PAYMENT_METHODS_UPDATED {
    private final GetPaymentMethodsResult mPaymentMethods;
    private final boolean mUseLoyalty;

    /**
     * Posts itself to the bus on construction.
     */
    public EVENT_PAYMENT_METHODS_UPDATED(GetPaymentMethodsResult paymentMethods, boolean useLoyalty) {
        mPaymentMethods = paymentMethods;
        mUseLoyalty = useLoyalty;
        // Posted last, after both fields are set, so subscribers see both values.
        ApplicationInstance.mBus.post(this);
    }

    public List<GetPaymentMethodsContent> getPaymentMethods() {
        // Reads the content list with no null check, so a null result throws NullPointerException
        // here.
        return mPaymentMethods.content;
    }

    public GetPaymentMethodsResult getPaymentMethodsResult() {
        return mPaymentMethods;
    }

    public boolean useLoyalty() {
        return mUseLoyalty;
    }
}
