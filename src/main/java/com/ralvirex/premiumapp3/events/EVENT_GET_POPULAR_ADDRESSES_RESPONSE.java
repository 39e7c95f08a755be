package com.ralvirex.premiumapp3.events;

import android.location.Address;

import com.ralvirex.premiumapp3.feed.AppGetPopularAddressesResult;

import java.util.ArrayList;
import java.util.List;

public class EVENT_GET_POPULAR_ADDRESSES_RESPONSE {
    private final AppGetPopularAddressesResult mPopularAddresses;

    /**
     * Not posted on construction; returned by getEventTypeSuccess or by a Prefs producer.
     */
    public EVENT_GET_POPULAR_ADDRESSES_RESPONSE(AppGetPopularAddressesResult popularAddresses) {
        mPopularAddresses = popularAddresses;
    }

    /**
     * May be null when nothing has been stored yet.
     */
    public AppGetPopularAddressesResult getPopularAddresses() {
        return mPopularAddresses;
    }

    /**
     * Never null. A null result or null content gives an empty list, and entries keep the order
     * of content.
     */
    public List<Address> getAddresses() {
        List<Address> addresses = new ArrayList<>();
        if (mPopularAddresses != null && mPopularAddresses.content != null) {
            for (int i = 0; i < mPopularAddresses.content.size(); i++) {
                addresses.add(mPopularAddresses.content.get(i).getAddress());
            }
        }
        return addresses;
    }
}
