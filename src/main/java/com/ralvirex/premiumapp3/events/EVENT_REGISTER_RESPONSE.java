/*
 * Wraps a Register response for bus subscribers, forwarding success, error details and the user
 * profile straight to it.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.Register;
import com.ralvirex.premiumapp3.feed.UserProfile;

public class EVENT_REGISTER_RESPONSE {
    private final Register mRegister;

    /**
     * Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_REGISTER_RESPONSE(Register register) {
        // Each getter reads this Register at call time; a null one throws on first use.
        mRegister = register;
    }

    public boolean isSuccess() {
        return mRegister.isSuccess();
    }

    public String getErrorDetails() {
        return mRegister.getErrorDetails();
    }

    public UserProfile getUserProfile() {
        return mRegister.getUserProfile();
    }
}
