/*
 * Delivers one boolean flag to bus subscribers, read back through shouldMakeVisible.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_UI_ACTIONBAR_VISIBILITY {
    private final boolean mMakeVisible;

    /**
     * Posts itself to the bus on construction.
     */
    public EVENT_UI_ACTIONBAR_VISIBILITY(boolean makeVisible) {
        mMakeVisible = makeVisible;
        // After the assignment, so subscribers see the flag as given.
        ApplicationInstance.mBus.post(this);
    }

    public boolean shouldMakeVisible() {
        return mMakeVisible;
    }
}
