/*
 * Carries a menu item id on the application bus; the constructor stores the id, then posts, so
 * construction sends it.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_SHOW_NAVIGATION_SCREEN {
    private final int mMenuItemId;

    public EVENT_SHOW_NAVIGATION_SCREEN(int menuItemId) {
        mMenuItemId = menuItemId;
        ApplicationInstance.mBus.post(this);
    }

    /**
     * The menu item id given to the constructor.
     */
    public int getMenuItem() {
        return mMenuItemId;
    }
}
