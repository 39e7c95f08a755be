/*
 * Delivers a driver note string to bus subscribers, with one getter for it.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_UI_DRIVER_NOTE_AVAILABLE {
    private final String mDriverNote;

    /**
     * Posts itself to the bus on construction.
     */
    public EVENT_UI_DRIVER_NOTE_AVAILABLE(String driverNote) {
        mDriverNote = driverNote;
        // Follows the assignment so subscribers read the note.
        ApplicationInstance.mBus.post(this);
    }

    public String getDriverNote() {
        return mDriverNote;
    }
}
