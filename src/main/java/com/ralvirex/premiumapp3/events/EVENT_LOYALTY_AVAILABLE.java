package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.LoyaltyEntry;

import java.util.List;

public class EVENT_LOYALTY_AVAILABLE {
    private final List<LoyaltyEntry> mLoyaltyEntries;

    /**
     * Not posted on construction; meant to be returned by a producer of the stored entries.
     */
    public EVENT_LOYALTY_AVAILABLE(List<LoyaltyEntry> loyaltyEntries) {
        mLoyaltyEntries = loyaltyEntries;
    }

    public List<LoyaltyEntry> getLoyaltyEntries() {
        return mLoyaltyEntries;
    }
}
