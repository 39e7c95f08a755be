package com.ralvirex.premiumapp3.ui.adapters;

import android.location.Address;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Place (autocomplete) results kept per search term for the life of its DataManagement, so a
 * repeated term needs no new lookup.
 */
public class AddressSearchCache {
    private final Map<String, List<Address>> mPlacesCache = new HashMap<>();

    public boolean hasPlacesCacheForSearchTerm(String searchTerm) {
        return mPlacesCache.containsKey(searchTerm);
    }

    public List<Address> getPlacesListForSearchTerm(String searchTerm) {
        return mPlacesCache.get(searchTerm);
    }

    /**
     * Stores a copy, so later changes to the caller's list do not alter the cache.
     */
    public void addListToPlacesCache(String searchTerm, List<Address> places) {
        mPlacesCache.put(searchTerm, new ArrayList<>(places));
    }
}
