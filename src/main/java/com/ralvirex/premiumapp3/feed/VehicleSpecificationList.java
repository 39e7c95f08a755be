package com.ralvirex.premiumapp3.feed;

import java.util.HashMap;

/**
 * The vehicle markers last received for each vehicle specification, keyed by specification id.
 * A list put under an id that already has one is merged into the cached list, which
 * updateVehicleMarkers marks fresh; a new id keeps the list as given.
 */
public class VehicleSpecificationList extends HashMap<Integer, VehicleMarkerList>
{
	@Override
	public VehicleMarkerList put(Integer vehicleSpecificationId, VehicleMarkerList markers)
	{
		VehicleMarkerList cached = get(vehicleSpecificationId);
		if (cached == null || cached == markers)
		{
			return super.put(vehicleSpecificationId, markers);
		}
		cached.updateVehicleMarkers(markers);
		return cached;
	}
}
