package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.SaveCreditCard;

public class EVENT_SAVE_CREDIT_CARD_ERROR {
    private final SaveCreditCard mSaveCreditCard;

    /**
     * Not posted on construction; returned by getEventTypeError and posted by the caller.
     */
    public EVENT_SAVE_CREDIT_CARD_ERROR(SaveCreditCard saveCreditCard) {
        mSaveCreditCard = saveCreditCard;
    }

    /**
     * The failed response as given; its payload may be null.
     */
    public SaveCreditCard getContent() {
        return mSaveCreditCard;
    }
}
