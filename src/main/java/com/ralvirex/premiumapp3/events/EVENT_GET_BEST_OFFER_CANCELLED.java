/*
 * A dataless event that posts itself to the application bus when constructed.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_GET_BEST_OFFER_CANCELLED {

    public EVENT_GET_BEST_OFFER_CANCELLED() {
        ApplicationInstance.mBus.post(this);
    }
}
