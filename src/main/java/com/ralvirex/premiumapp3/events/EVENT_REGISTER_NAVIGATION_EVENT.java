/*
 * Delivers a navigation action with an optional Bundle of parameters to bus subscribers, who
 * always get a non-null Bundle.
 */
package com.ralvirex.premiumapp3.events;

import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_REGISTER_NAVIGATION_EVENT {

    /**
     * One of these five values names the action being reported.
     */
    public enum NavigationEvent {
        NEXT_DIRECTION,
        PREVIOUS_DIRECTION,
        SUBMIT,
        CODE_CONFIRM,
        CODE_NOT_RECEIVED
    }

    private final NavigationEvent mNavigationEvent;
    private final Bundle mParameters;

    /**
     * Posts itself to the bus on construction. A null bundle is kept as an empty one.
     */
    public EVENT_REGISTER_NAVIGATION_EVENT(NavigationEvent navigationEvent, Bundle parameters) {
        mNavigationEvent = navigationEvent;
        // For example, passing null yields a fresh empty Bundle, so getParameters().getString(key)
        // returns null rather than throwing.
        mParameters = (parameters == null ? new Bundle() : parameters);
        ApplicationInstance.mBus.post(this);
    }

    public NavigationEvent getNavigationEvent() {
        return mNavigationEvent;
    }

    public Bundle getParameters() {
        return mParameters;
    }
}
