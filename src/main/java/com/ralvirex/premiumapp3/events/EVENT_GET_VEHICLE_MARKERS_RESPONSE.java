package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.ETADetails;
import com.ralvirex.premiumapp3.feed.VehicleMarkerList;

public class EVENT_GET_VEHICLE_MARKERS_RESPONSE {
    private final VehicleMarkerList mVehicleMarkers;

    /**
     * Takes the downloaded marker list (non-null). Not posted on construction; returned by the
     * vehicle markers feed's getEventTypeSuccess and posted by the caller.
     */
    public EVENT_GET_VEHICLE_MARKERS_RESPONSE(VehicleMarkerList vehicleMarkers) {
        mVehicleMarkers = vehicleMarkers;
    }

    public VehicleMarkerList getVehicleMarkers() {
        return mVehicleMarkers;
    }

    /**
     * Null when the reply carried no ETA.
     */
    public ETADetails getETADetails() {
        return mVehicleMarkers.getEtaDetails();
    }

    public boolean hasVehicles() {
        return mVehicleMarkers.getVehicleMarkers() != null && !mVehicleMarkers.getVehicleMarkers().isEmpty();
    }
}
