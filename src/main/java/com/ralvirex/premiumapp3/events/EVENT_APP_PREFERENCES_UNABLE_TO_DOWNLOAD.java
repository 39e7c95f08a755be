/*
 * Carries no data; building one posts it to the application bus at once.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_APP_PREFERENCES_UNABLE_TO_DOWNLOAD {

    public EVENT_APP_PREFERENCES_UNABLE_TO_DOWNLOAD() {
        ApplicationInstance.mBus.post(this);
    }
}
