package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.GetCarLocation;
import com.ralvirex.premiumapp3.ui.datatype.MarkerObject;

public class EVENT_GET_CAR_LOCATION {
    private final GetCarLocation mCarLocation;

    /**
     * Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_GET_CAR_LOCATION(GetCarLocation carLocation) {
        mCarLocation = carLocation;
    }

    /**
     * Only built for a successful result, so its position is present.
     */
    public GetCarLocation getCarLocation() {
        return mCarLocation;
    }

    /**
     * A new tracking marker at the car's position and heading.
     */
    public MarkerObject getTaxiMarkerObject() {
        return new MarkerObject(mCarLocation.getVehicleLatLng(), mCarLocation.getVehicleHeading());
    }
}
