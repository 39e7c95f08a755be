package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.GetCarDetails;
import com.ralvirex.premiumapp3.feed.VehicleDetails;
import com.ralvirex.premiumapp3.ui.datatype.MarkerObject;
import com.google.android.gms.maps.model.LatLng;

public class EVENT_GET_CAR_DETAILS_RESPONSE {
    private final GetCarDetails mCarDetails;

    /**
     * Not posted on construction; returned by getEventTypeSuccess and posted by the caller.
     */
    public EVENT_GET_CAR_DETAILS_RESPONSE(GetCarDetails carDetails) {
        mCarDetails = carDetails;
    }

    /**
     * Only built for a successful result, so the vehicle details are present.
     */
    public VehicleDetails getVehicleDetails() {
        return mCarDetails.payload.content;
    }

    /**
     * The text getters below never return null: a missing value gives "".
     */
    public String getDriverName() {
        return nonNull(getVehicleDetails().getDriverName());
    }

    public String getCarRegistration() {
        return nonNull(getVehicleDetails().getVehicleRegistrationNumber());
    }

    public String getCarMake() {
        return nonNull(getVehicleDetails().getVehicleMake());
    }

    public String getCarModel() {
        return nonNull(getVehicleDetails().getVehicleModel());
    }

    public String getDriverTelephoneNumber() {
        return nonNull(getVehicleDetails().getDriverTelephoneNumber());
    }

    public LatLng getVehicleLatLng() {
        return mCarDetails.getVehicleLatLng();
    }

    /**
     * A new tracking marker at the car's position and heading.
     */
    public MarkerObject getTaxiMarkerObject() {
        return new MarkerObject(mCarDetails.getVehicleLatLng(), mCarDetails.getVehicleHeading());
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
