/*
 * Carries a page number to bus subscribers, who read it straight from its public final field.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_LOAD_NEXT_LOYALTY_TRANSACTIONS {
    public final int pageNumber;

    /**
     * Posts itself to the bus on construction.
     */
    public EVENT_LOAD_NEXT_LOYALTY_TRANSACTIONS(int pageNumber) {
        this.pageNumber = pageNumber;
        // Runs after the field is set, so subscribers read the number.
        ApplicationInstance.mBus.post(this);
    }
}
