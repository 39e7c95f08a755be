package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.Prefs;

public class EVENT_APP_PREFERENCES_DOWNLOAD_STATE {
    private final Prefs.PREFERENCE_DOWNLOAD_STATE mState;

    /**
     * Not posted on construction; returned by a Prefs producer.
     */
    public EVENT_APP_PREFERENCES_DOWNLOAD_STATE(Prefs.PREFERENCE_DOWNLOAD_STATE state) {
        mState = state;
    }

    public Prefs.PREFERENCE_DOWNLOAD_STATE getPreferencesDownloadState() {
        return mState;
    }
}
