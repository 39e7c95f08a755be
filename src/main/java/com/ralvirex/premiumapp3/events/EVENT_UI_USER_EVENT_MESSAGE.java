package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.AppEvent;

import java.util.ArrayList;
import java.util.List;

public class EVENT_UI_USER_EVENT_MESSAGE {
    private final List<AppEvent> mEvents = new ArrayList<>();

    /**
     * Posts itself to the bus on construction; a null list gives no events.
     */
    public EVENT_UI_USER_EVENT_MESSAGE(List<AppEvent> events) {
        if (events != null) {
            mEvents.addAll(events);
        }
        ApplicationInstance.mBus.post(this);
    }

    /**
     * Posts itself to the bus on construction, carrying the single event.
     */
    public EVENT_UI_USER_EVENT_MESSAGE(AppEvent event) {
        mEvents.add(event);
        ApplicationInstance.mBus.post(this);
    }

    /**
     * Never null.
     */
    public List<AppEvent> getEvents() {
        return mEvents;
    }
}
