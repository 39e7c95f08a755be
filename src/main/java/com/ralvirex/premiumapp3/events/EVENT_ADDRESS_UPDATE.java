package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.GetLocationAddressConfirm;

public class EVENT_ADDRESS_UPDATE {

    /**
     * The argument is ignored, and nothing is posted here; the caller posts the returned event.
     */
    public EVENT_ADDRESS_UPDATE(GetLocationAddressConfirm confirm) {
    }
}
