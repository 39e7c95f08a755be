package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_SEARCH_BEST_OFFER_CAR_UNAVAILABLE {
    private final boolean mIsAvailable;

    /**
     * Posts itself to the bus on construction; the flag is stored as given.
     */
    public EVENT_SEARCH_BEST_OFFER_CAR_UNAVAILABLE(boolean isAvailable) {
        mIsAvailable = isAvailable;
        ApplicationInstance.mBus.post(this);
    }

    public boolean getIsAvailable() {
        return mIsAvailable;
    }
}
