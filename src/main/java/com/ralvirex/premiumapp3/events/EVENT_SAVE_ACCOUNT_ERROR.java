/*
 * Event type whose constructor ignores its SaveAccount argument and stores nothing.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.SaveAccount;

public class EVENT_SAVE_ACCOUNT_ERROR {
    public EVENT_SAVE_ACCOUNT_ERROR(SaveAccount saveAccount) {

    }
}
