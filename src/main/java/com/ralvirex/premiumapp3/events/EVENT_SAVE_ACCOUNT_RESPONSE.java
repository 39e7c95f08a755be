package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.SaveAccount;

public class EVENT_SAVE_ACCOUNT_RESPONSE {
    /**
     * The argument is not kept. Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_SAVE_ACCOUNT_RESPONSE(SaveAccount result) {
    }
}
