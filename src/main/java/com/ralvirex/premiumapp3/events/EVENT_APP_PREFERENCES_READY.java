/*
 * Bus event that hands a preferences set to its subscribers; building one announces it, so no
 * caller posts it again.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.AppPreferences;

public class EVENT_APP_PREFERENCES_READY {
    private final AppPreferences mAppPreferences;

    /**
     * Posts itself to the bus on construction.
     */
    public EVENT_APP_PREFERENCES_READY(AppPreferences appPreferences) {
        // Assigned before the post, since subscribers may run inside post() and must see it.
        mAppPreferences = appPreferences;
        ApplicationInstance.mBus.post(this);
    }
}
