/*
 * Delivers an action bar title string to bus subscribers; null is stored as given.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_SET_ACTION_BAR_TITLE {
    private final String mActionBarTitle;

    /**
     * Posts itself to the bus on construction.
     */
    public EVENT_SET_ACTION_BAR_TITLE(String actionBarTitle) {
        mActionBarTitle = actionBarTitle;
        // Placed after the assignment so subscribers read the title.
        ApplicationInstance.mBus.post(this);
    }

    public String getActionBarTitle() {
        return mActionBarTitle;
    }
}
