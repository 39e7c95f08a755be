/*
 * Delivers a BusinessLogic UI_STATE to bus subscribers. The field is set before the post, so
 * getUIState returns the state in any handler that runs during the post.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.services.BusinessLogic;

public class EVENT_UI_STATE_RESPONSE {
    private final BusinessLogic.UI_STATE mUIState;

    /**
     * Posts itself to the bus on construction.
     */
    public EVENT_UI_STATE_RESPONSE(BusinessLogic.UI_STATE uiState) {
        mUIState = uiState;
        ApplicationInstance.mBus.post(this);
    }

    public BusinessLogic.UI_STATE getUIState() {
        return mUIState;
    }
}
