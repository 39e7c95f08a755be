/*
 * Wraps a VehicleMarkerList without posting itself on the bus, unlike most other events here.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.VehicleMarkerList;

public class EVENT_VEHICLE_MARKERS_AVAILABLE {
    private VehicleMarkerList vehicleMarkers;

    public EVENT_VEHICLE_MARKERS_AVAILABLE(VehicleMarkerList vehicleMarkers) {
        this.vehicleMarkers = vehicleMarkers;
    }

    public VehicleMarkerList getVehicleSpecificationList() {
        return vehicleMarkers;
    }

    public boolean hasVehicles() {
        // True only when both the list object and its inner marker list are non-null and hold at
        // least one marker.
        return vehicleMarkers != null && vehicleMarkers.getVehicleMarkers() != null && vehicleMarkers.getVehicleMarkers().size() > 0;
    }
}
