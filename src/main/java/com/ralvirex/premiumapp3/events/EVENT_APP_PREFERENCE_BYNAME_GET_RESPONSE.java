package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.AppPreferenceByName;

public class EVENT_APP_PREFERENCE_BYNAME_GET_RESPONSE {
    private final AppPreferenceByName mDownload;

    /**
     * Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_APP_PREFERENCE_BYNAME_GET_RESPONSE(AppPreferenceByName download) {
        mDownload = download;
    }

    public AppPreferenceByName getDownload() {
        return mDownload;
    }
}
