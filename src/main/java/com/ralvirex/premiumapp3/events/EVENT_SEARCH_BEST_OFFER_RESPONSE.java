package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.GetSearchBestOfferPapp3;

public class EVENT_SEARCH_BEST_OFFER_RESPONSE {
    private final GetSearchBestOfferPapp3 mSearchBestOffer;

    /**
     * Posts itself: the search result's acknowledgement builds it for quotes and refused offers
     * and drops it.
     */
    public EVENT_SEARCH_BEST_OFFER_RESPONSE(GetSearchBestOfferPapp3 searchBestOffer) {
        mSearchBestOffer = searchBestOffer;
        ApplicationInstance.mBus.post(this);
    }

    public boolean isSuccess() {
        return mSearchBestOffer.payload != null && mSearchBestOffer.payload.isSuccess() && mSearchBestOffer.payload.content != null;
    }

    /**
     * The code of the first message; never null ("" when there is none).
     */
    public String getFailureCode() {
        return (mSearchBestOffer.payload != null && mSearchBestOffer.payload.info != null) ? mSearchBestOffer.payload.info.getCode() : "";
    }

    /**
     * The details of the first message, or null when there is none.
     */
    public String getFailureReason() {
        if (mSearchBestOffer.payload != null && mSearchBestOffer.payload.info != null
                && mSearchBestOffer.payload.info.messages != null && mSearchBestOffer.payload.info.messages.size() > 0) {
            return mSearchBestOffer.payload.info.messages.get(0).details;
        }
        return null;
    }

    public int getOfferId() {
        return mSearchBestOffer.getOfferId();
    }

    public double getPrice() {
        return mSearchBestOffer.getPrice();
    }

    public double getPreAuthPrice() {
        return mSearchBestOffer.getPreAuthPrice();
    }

    public GetSearchBestOfferPapp3 getSearchBestOffer() {
        return mSearchBestOffer;
    }
}
