package com.ralvirex.premiumapp3.events;

public class EVENT_GET_VZERO_CLIENT_TOKEN_RESPONSE {
    private final String mToken;

    /**
     * Takes the Braintree client token. Not posted on construction; returned by the client token
     * feed's getEventTypeSuccess and posted by the caller.
     */
    public EVENT_GET_VZERO_CLIENT_TOKEN_RESPONSE(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
