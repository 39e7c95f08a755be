package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.AppPreferences;

public class EVENT_APP_PREFERENCES_UPDATED {
    private final AppPreferences mAppPreferences;

    /**
     * Nothing is posted here. It reaches the bus as EVENT_APP_PREFERENCES_GET_RESPONSE, its
     * subclass, which Otto also delivers to the subscribers of this class.
     */
    public EVENT_APP_PREFERENCES_UPDATED(AppPreferences appPreferences) {
        mAppPreferences = appPreferences;
    }

    public AppPreferences getAppPreferences() {
        return mAppPreferences;
    }
}
