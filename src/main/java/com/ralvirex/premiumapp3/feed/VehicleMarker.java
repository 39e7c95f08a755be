package com.ralvirex.premiumapp3.feed;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

/**
 * One vehicle shown on the map, as returned by the vehicle markers call.
 */
public class VehicleMarker
{
	@SerializedName("VehicleId")
	public String vehicleId;

	@SerializedName("Latitude")
	public double latitude;

	@SerializedName("Longitude")
	public double longitude;

	@SerializedName("Heading")
	public float heading;

	public LatLng getVehicleLatLng()
	{
		return new LatLng(latitude, longitude);
	}
}
