package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.AppPreferences;

/**
 * Extends EVENT_APP_PREFERENCES_UPDATED so the one post of a downloaded preferences set reaches
 * both Settings (this class) and Prefs (the superclass), which stores it.
 */
public class EVENT_APP_PREFERENCES_GET_RESPONSE extends EVENT_APP_PREFERENCES_UPDATED {

    /**
     * Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_APP_PREFERENCES_GET_RESPONSE(AppPreferences appPreferences) {
        super(appPreferences);
    }
}
