/*
 * Delivers a promotion code string to bus subscribers, with one getter for it.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_UI_PROMOTION_CODE_AVAILABLE {
    private final String mPromotionCode;

    /**
     * Posts itself to the bus on construction.
     */
    public EVENT_UI_PROMOTION_CODE_AVAILABLE(String promotionCode) {
        mPromotionCode = promotionCode;
        // Follows the assignment so subscribers see the code.
        ApplicationInstance.mBus.post(this);
    }

    public String getPromotionCode() {
        return mPromotionCode;
    }
}
