package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP {
    private final int mVehicleIconIndex;

    /**
     * Posts itself to the bus on construction.
     */
    public EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP(int vehicleIconIndex) {
        mVehicleIconIndex = vehicleIconIndex;
        ApplicationInstance.mBus.post(this);
    }

    /**
     * The slider index, which is also the index into the vehicle specifications.
     */
    public int getVehicleIconIndex() {
        return mVehicleIconIndex;
    }
}
