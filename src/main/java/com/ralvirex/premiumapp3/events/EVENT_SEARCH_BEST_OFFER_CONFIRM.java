package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.GetAppBestOfferConfirm;

public class EVENT_SEARCH_BEST_OFFER_CONFIRM {
    private final GetAppBestOfferConfirm mBestOfferConfirm;

    /**
     * Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_SEARCH_BEST_OFFER_CONFIRM(GetAppBestOfferConfirm bestOfferConfirm) {
        mBestOfferConfirm = bestOfferConfirm;
    }

    public GetAppBestOfferConfirm getBestOfferConfirm() {
        return mBestOfferConfirm;
    }
}
