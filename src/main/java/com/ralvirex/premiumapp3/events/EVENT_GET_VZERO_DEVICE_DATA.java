/*
 * Carries a device-data string to bus subscribers; constructing it delivers it.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_GET_VZERO_DEVICE_DATA {
    private final String mDeviceData;

    /**
     * Posts itself to the bus on construction.
     */
    public EVENT_GET_VZERO_DEVICE_DATA(String deviceData) {
        mDeviceData = deviceData;
        // Follows the assignment so subscribers see the stored value.
        ApplicationInstance.mBus.post(this);
    }

    public String getDeviceData() {
        return mDeviceData;
    }
}
