/*
 * Event that carries the list of loyalty entries taken from a downloaded result, for the caller to
 * post to subscribers.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.GetLoyaltyEntries;
import com.ralvirex.premiumapp3.feed.LoyaltyEntry;

import java.util.List;

public class EVENT_GET_LOYALTY_RESPONSE {
    private final List<LoyaltyEntry> mLoyaltyEntries;

    /**
     * Nothing is posted here; the caller posts the returned event.
     */
    public EVENT_GET_LOYALTY_RESPONSE(GetLoyaltyEntries loyaltyEntries) {
        // Reads payload.content here, so a null payload fails when the event is built, not in a
        // subscriber.
        mLoyaltyEntries = loyaltyEntries.payload.content;
    }

    /**
     * The same list the feed result holds, so changes to it show in both.
     */
    public List<LoyaltyEntry> getLoyaltyEntries() {
        return mLoyaltyEntries;
    }
}
