package com.ralvirex.premiumapp3.events;

import android.location.Address;

import com.ralvirex.premiumapp3.feed.GooglePlaceLookup;

public class EVENT_GOOGLE_PLACE_LOOKUP_RESULT {
    private final GooglePlaceLookup mPlaceLookup;

    /**
     * Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_GOOGLE_PLACE_LOOKUP_RESULT(GooglePlaceLookup placeLookup) {
        mPlaceLookup = placeLookup;
    }

    /**
     * The looked-up place, now with its position.
     */
    public Address getAddress() {
        return mPlaceLookup.getAddress();
    }
}
