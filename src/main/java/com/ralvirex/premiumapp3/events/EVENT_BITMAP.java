package com.ralvirex.premiumapp3.events;

import android.graphics.Bitmap;

public class EVENT_BITMAP {
    private final Bitmap mBitmap;

    /**
     * Nothing builds this event yet; whoever does posts it.
     */
    public EVENT_BITMAP(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
