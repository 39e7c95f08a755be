package com.ralvirex.premiumapp3.events;

public class EVENT_CONNECTIVITY_CHANGE {
    private final boolean mStateConnected;

    /**
     * Not posted on construction; the connectivity receiver posts it.
     */
    public EVENT_CONNECTIVITY_CHANGE(boolean stateConnected) {
        mStateConnected = stateConnected;
    }

    public boolean isStateConnected() {
        return mStateConnected;
    }
}
