package com.ralvirex.premiumapp3.events;

public class EVENT_GET_VEHICLE_AVERAGE_ETA {
    private final Integer mAverageETA;

    /**
     * Not posted on construction; returned by a LocationClient producer.
     */
    public EVENT_GET_VEHICLE_AVERAGE_ETA(Integer averageETA) {
        mAverageETA = averageETA;
    }

    /**
     * In seconds, or a negative VehicleMarkerList sentinel.
     */
    public int getAverageETA() {
        return mAverageETA;
    }
}
