package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.ValidateEmailAddress;

public class EVENT_VALIDATE_EMAIL_ADDRESS {
    /**
     * The content of the reply; only built once payload and content are present.
     */
    public final ValidateEmailAddress.ValidateEmailAddressContent content;

    /**
     * Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_VALIDATE_EMAIL_ADDRESS(ValidateEmailAddress validateEmailAddress) {
        content = validateEmailAddress.payload.content;
    }
}
