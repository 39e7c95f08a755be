/*
 * Posts itself on the bus at construction and forwards address requests to the stored
 * ReverseGeocode.
 */
package com.ralvirex.premiumapp3.events;

import android.location.Address;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.ReverseGeocode;

public class EVENT_REVERSE_GEOCODE_SUCCESS {
    private ReverseGeocode mReverseGeocode;

    public EVENT_REVERSE_GEOCODE_SUCCESS(ReverseGeocode reverseGeocode) {
        mReverseGeocode = reverseGeocode;
        ApplicationInstance.mBus.post(this);
    }

    public Address getAddress() {
        // Delegates on every call, so a null ReverseGeocode throws here.
        return mReverseGeocode.getAddress();
    }
}
