/*
 * Carries a recent destination addresses result. The constructor that takes a response extracts
 * the result and posts the event on ApplicationInstance.mBus, while the constructor that takes the
 * result directly does not post. getAddresses and toString both walk the result's content list.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.GetRecentDestinationAddresses;
import com.ralvirex.premiumapp3.utils.CustomAddress;

import java.util.ArrayList;
import java.util.List;

public class EVENT_RECENT_DESTINATION_ADDRESSES {
    private GetRecentDestinationAddresses.GetRecentDestinationAddressesResult mRecentDestinationAddressesResult;

    public EVENT_RECENT_DESTINATION_ADDRESSES(EVENT_RECENT_ADDRESSES_RESPONSE response) {
        mRecentDestinationAddressesResult = response.getRecentAddresses();
        ApplicationInstance.mBus.post(this);
    }

    /**
     * Unlike the other constructor, this one does not post; the caller must post the event if
     * subscribers should get it.
     */
    public EVENT_RECENT_DESTINATION_ADDRESSES(GetRecentDestinationAddresses.GetRecentDestinationAddressesResult recentAddresses) {
        mRecentDestinationAddressesResult = recentAddresses;
    }

    public GetRecentDestinationAddresses.GetRecentDestinationAddressesResult getRecentDestinationAddresses() {
        return mRecentDestinationAddressesResult;
    }

    public List<CustomAddress> getAddresses() {
        List<CustomAddress> addresses = new ArrayList<>();
        // A null result or null content gives an empty list, so callers never get null.
        if (mRecentDestinationAddressesResult != null && mRecentDestinationAddressesResult.content != null) {
            int nCount = mRecentDestinationAddressesResult.content.size();
            for (int i = 0; i < nCount; i++) {
                // Each content entry is mapped to its CustomAddress, keeping the original order.
                addresses.add(mRecentDestinationAddressesResult.content.get(i).getAddress());
            }
        }

        return addresses;
    }

    @Override
    public String toString() {
        StringBuilder addresses = new StringBuilder();

        if (mRecentDestinationAddressesResult != null && mRecentDestinationAddressesResult.content != null) {
            for (int i = 0; i < mRecentDestinationAddressesResult.content.size(); i++) {
                // Entries are joined with no separator, and the result is an empty string when
                // there is no content.
                addresses.append(mRecentDestinationAddressesResult.content.get(i).toString());
            }
        }

        return addresses.toString();
    }
}
