/*
 * Delivers a list of loyalty entries to bus subscribers; the list itself is stored, not copied.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.LoyaltyEntry;

import java.util.List;

public class EVENT_LOYALTY_UPDATED {
    private final List<LoyaltyEntry> mLoyaltyEntries;

    /**
     * Posts itself to the bus on construction.
     */
    public EVENT_LOYALTY_UPDATED(List<LoyaltyEntry> loyaltyEntries) {
        mLoyaltyEntries = loyaltyEntries;
        ApplicationInstance.mBus.post(this);
    }

    /**
     * Callers share the sender's list object, so changes to it are seen by every holder.
     */
    public List<LoyaltyEntry> getLoyaltyEntries() {
        return mLoyaltyEntries;
    }
}
