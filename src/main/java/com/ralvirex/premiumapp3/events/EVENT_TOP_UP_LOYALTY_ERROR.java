/*
 * Event type whose constructor only writes a debug log entry.
 */
package com.ralvirex.premiumapp3.events;

import android.util.Log;

public class EVENT_TOP_UP_LOYALTY_ERROR {
    public EVENT_TOP_UP_LOYALTY_ERROR() {
        Log.d("test", "test");
    }
}
