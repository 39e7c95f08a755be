package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_APP_PREFERENCE_BYNAME_DOWNLOAD_PROGRESS {

    /**
     * Posts itself to the bus on construction. The Prefs producer builds it too, so a subscriber
     * that registers gets it twice; the event carries nothing, so that is harmless.
     */
    public EVENT_APP_PREFERENCE_BYNAME_DOWNLOAD_PROGRESS() {
        ApplicationInstance.mBus.post(this);
    }
}
