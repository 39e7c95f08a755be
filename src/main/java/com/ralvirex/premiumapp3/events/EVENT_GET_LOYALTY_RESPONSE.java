package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.GetLoyaltyEntries;

public class EVENT_GET_LOYALTY_RESPONSE {

    /**
     * The argument is ignored, and nothing is posted here; the caller posts the returned event.
     */
    public EVENT_GET_LOYALTY_RESPONSE(GetLoyaltyEntries loyaltyEntries) {
    }
}
