/*
 * Holds a map coordinate, either built from a location's latitude and longitude or taken as given;
 * it does not post itself.
 */
package com.ralvirex.premiumapp3.events;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class EVENT_LAT_LONG_UPDATE {
	private LatLng mLatLng = null;
	public EVENT_LAT_LONG_UPDATE(Location location) {
		mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
	}

	public EVENT_LAT_LONG_UPDATE (LatLng latLng) {
		mLatLng = latLng;
	}
	
	public LatLng getLatLng()
	{
		return this.mLatLng;
	}
}
