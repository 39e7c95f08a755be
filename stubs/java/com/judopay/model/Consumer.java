// Stand-in for the JudoPay SDK (billing): the card holder named in a receipt.
package com.judopay.model;

public final class Consumer {

    private final String mConsumerToken;

    Consumer(String consumerToken) {
        mConsumerToken = consumerToken;
    }

    public String getConsumerToken() {
        return mConsumerToken;
    }
}
