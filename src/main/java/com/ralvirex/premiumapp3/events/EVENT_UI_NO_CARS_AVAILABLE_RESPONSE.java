package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_UI_NO_CARS_AVAILABLE_RESPONSE {
    private final boolean mResponse;

    /**
     * Posts itself to the bus on construction. True asks for the booking to be placed again.
     */
    public EVENT_UI_NO_CARS_AVAILABLE_RESPONSE(boolean response) {
        mResponse = response;
        ApplicationInstance.mBus.post(this);
    }

    public boolean getResponse() {
        return mResponse;
    }
}
