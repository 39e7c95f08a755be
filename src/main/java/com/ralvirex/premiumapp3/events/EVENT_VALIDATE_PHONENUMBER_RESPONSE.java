package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.ValidatePhoneNumber;

public class EVENT_VALIDATE_PHONENUMBER_RESPONSE {
    /**
     * The argument is not kept. Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_VALIDATE_PHONENUMBER_RESPONSE(ValidatePhoneNumber result) {
    }
}
