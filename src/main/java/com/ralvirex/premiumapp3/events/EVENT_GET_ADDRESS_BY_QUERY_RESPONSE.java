package com.ralvirex.premiumapp3.events;

import android.location.Address;

import com.ralvirex.premiumapp3.feed.GetAddressByQuery;

import java.util.ArrayList;
import java.util.List;

public class EVENT_GET_ADDRESS_BY_QUERY_RESPONSE {
    private final GetAddressByQuery mAddressByQuery;

    /**
     * Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_GET_ADDRESS_BY_QUERY_RESPONSE(GetAddressByQuery addressByQuery) {
        mAddressByQuery = addressByQuery;
    }

    /**
     * One address per content entry, in order. Only built for a successful result, so the
     * content is present.
     */
    public List<Address> getAddresses() {
        List<Address> addresses = new ArrayList<>();
        for (int i = 0; i < mAddressByQuery.payload.content.size(); i++) {
            addresses.add(mAddressByQuery.payload.content.get(i).getAddress());
        }
        return addresses;
    }
}
