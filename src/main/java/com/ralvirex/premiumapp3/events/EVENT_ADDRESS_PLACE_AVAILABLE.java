package com.ralvirex.premiumapp3.events;

import android.location.Address;

import com.ralvirex.premiumapp3.utils.PlacesAddress;

import java.util.ArrayList;
import java.util.List;

public class EVENT_ADDRESS_PLACE_AVAILABLE {
    private final List<Address> mAddresses;
    private final String mSearchTerm;
    private final boolean mIsSearch;

    /**
     * Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_ADDRESS_PLACE_AVAILABLE(List<PlacesAddress> addresses, String searchTerm, boolean isSearch) {
        mAddresses = new ArrayList<Address>(addresses);
        mSearchTerm = searchTerm;
        mIsSearch = isSearch;
    }

    /**
     * Never null; an empty prediction list gives an empty list.
     */
    public List<Address> getAddresses() {
        return mAddresses;
    }

    public String getSearchTerm() {
        return mSearchTerm;
    }
}
