/*
 * Carries four map padding values to bus subscribers. Construction both stores the values and
 * posts the event, so there is nothing further to call.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_UI_UPDATE_MAP_PADDING {
    private final int mLeft;
    private final int mTop;
    private final int mRight;
    private final int mBottom;

    /**
     * Posts itself to the bus on construction. Values are in pixels, in GoogleMap.setPadding
     * order.
     */
    public EVENT_UI_UPDATE_MAP_PADDING(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
        // Posting comes after all four assignments, so a handler that runs during the post already
        // sees the full padding rather than zeros.
        ApplicationInstance.mBus.post(this);
    }

    public int getLeft() {
        return mLeft;
    }

    public int getTop() {
        return mTop;
    }

    public int getRight() {
        return mRight;
    }

    public int getBottom() {
        return mBottom;
    }
}
