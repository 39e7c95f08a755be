/*
 * Posts itself on ApplicationInstance.mBus when constructed, carrying a map VisibleRegion that is
 * stored exactly as given.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.google.android.gms.maps.model.VisibleRegion;

public class EVENT_VISIBLE_REGION {
    private VisibleRegion mVisibleRegion;

    public EVENT_VISIBLE_REGION(VisibleRegion region) {
        mVisibleRegion = region;
        ApplicationInstance.mBus.post(this);
    }

    public VisibleRegion getVisibleRegion() {
        return mVisibleRegion;
    }
}
