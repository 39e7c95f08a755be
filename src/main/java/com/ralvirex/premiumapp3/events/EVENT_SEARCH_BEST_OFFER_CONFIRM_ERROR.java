package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.GetAppBestOfferConfirm;

public class EVENT_SEARCH_BEST_OFFER_CONFIRM_ERROR {
    private final GetAppBestOfferConfirm mBestOfferConfirm;

    /**
     * Posts itself, because the download's failure paths build it and drop it. The response may
     * be null (no reply at all).
     */
    public EVENT_SEARCH_BEST_OFFER_CONFIRM_ERROR(GetAppBestOfferConfirm bestOfferConfirm) {
        mBestOfferConfirm = bestOfferConfirm;
        ApplicationInstance.mBus.post(this);
    }

    public GetAppBestOfferConfirm getBestOfferConfirm() {
        return mBestOfferConfirm;
    }
}
