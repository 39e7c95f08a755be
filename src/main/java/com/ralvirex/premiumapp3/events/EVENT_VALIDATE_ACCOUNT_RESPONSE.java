package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.ValidateAccount;

public class EVENT_VALIDATE_ACCOUNT_RESPONSE {
    private final ValidateAccount mValidateAccount;

    /**
     * Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_VALIDATE_ACCOUNT_RESPONSE(ValidateAccount validateAccount) {
        mValidateAccount = validateAccount;
    }

    public ValidateAccount getValidateAccount() {
        return mValidateAccount;
    }
}
