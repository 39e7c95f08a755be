package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.feed.GetRecentDestinationAddresses;

public class EVENT_RECENT_ADDRESSES_RESPONSE {
    private final GetRecentDestinationAddresses mRecentDestinationAddresses;

    /**
     * Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_RECENT_ADDRESSES_RESPONSE(GetRecentDestinationAddresses recentDestinationAddresses) {
        mRecentDestinationAddresses = recentDestinationAddresses;
    }

    public GetRecentDestinationAddresses.GetRecentDestinationAddressesResult getRecentAddresses() {
        return mRecentDestinationAddresses.payload;
    }

    /**
     * Stores the addresses in Prefs, then posts them to the UI as EVENT_RECENT_DESTINATION_ADDRESSES.
     */
    public void save() {
        Prefs.getInstance(ApplicationInstance.getContext()).setRecentLocations(this);
        new EVENT_RECENT_DESTINATION_ADDRESSES(this);
    }
}
