package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.ChangePassword;

public class EVENT_CHANGE_PASSWORD_RESPONSE {

    /**
     * The argument is ignored, and nothing is posted here; the caller posts the returned event.
     */
    public EVENT_CHANGE_PASSWORD_RESPONSE(ChangePassword change) {
    }
}
