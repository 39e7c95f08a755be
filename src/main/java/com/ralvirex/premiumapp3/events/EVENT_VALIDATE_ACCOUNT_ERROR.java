package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.ValidateAccount;

public class EVENT_VALIDATE_ACCOUNT_ERROR {
    /**
     * The argument is not kept. Not posted on construction; returned by getEventTypeError and
     * posted by whoever asks for it.
     */
    public EVENT_VALIDATE_ACCOUNT_ERROR(ValidateAccount validateAccount) {
    }
}
