package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.ui.controls.DrawerManager;

public class EVENT_UI_DRAW_STATUS_CHANGE {
    /**
     * The state is not kept, as nothing reads it. Posts itself to the bus on construction.
     */
    public EVENT_UI_DRAW_STATUS_CHANGE(DrawerManager.DrawerOpenedClosedState state) {
        ApplicationInstance.mBus.post(this);
    }
}
