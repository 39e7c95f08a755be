package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.SaveProfile;

public class EVENT_SAVE_PROFILE_RESPONSE {
    private final SaveProfile mSaveProfile;

    /**
     * Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_SAVE_PROFILE_RESPONSE(SaveProfile saveProfile) {
        mSaveProfile = saveProfile;
    }

    public SaveProfile getResult() {
        return mSaveProfile;
    }
}
