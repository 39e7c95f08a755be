package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.GetNearestAddresses;
import com.ralvirex.premiumapp3.feed.POIAddress;

import java.util.List;

public class EVENT_POINTS_OF_INTEREST_ADDRESSES_RESPONSE {
    private final GetNearestAddresses mNearestAddresses;

    /**
     * Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_POINTS_OF_INTEREST_ADDRESSES_RESPONSE(GetNearestAddresses nearestAddresses) {
        mNearestAddresses = nearestAddresses;
    }

    /**
     * Only built for a successful result, so the content is present.
     */
    public List<POIAddress> getPOIAddresses() {
        return mNearestAddresses.payload.content;
    }
}
