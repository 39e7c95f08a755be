package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.SaveProfile;

public class EVENT_SAVE_PROFILE_ERROR {
    /**
     * The argument is not kept. Not posted on construction; returned by getEventTypeError and posted by whoever asks for it.
     */
    public EVENT_SAVE_PROFILE_ERROR(SaveProfile result) {
    }
}
