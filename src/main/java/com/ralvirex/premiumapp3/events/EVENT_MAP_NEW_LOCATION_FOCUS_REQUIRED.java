/*
 * Posts itself to the application bus when constructed, optionally carrying a pickup coordinate
 * built from an address's latitude and longitude.
 */
package com.ralvirex.premiumapp3.events;

import android.location.Address;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.google.android.gms.maps.model.LatLng;

public class EVENT_MAP_NEW_LOCATION_FOCUS_REQUIRED 
{
	private LatLng mPickupLatLng;
	
	
	public EVENT_MAP_NEW_LOCATION_FOCUS_REQUIRED()
	{
		ApplicationInstance.mBus.post(this);
	}
	
	public EVENT_MAP_NEW_LOCATION_FOCUS_REQUIRED (Address address)
	{
		this.mPickupLatLng = new LatLng(address.getLatitude(), address.getLongitude());
		ApplicationInstance.mBus.post(this);
	}
	
	/**
	 * Returns a coordinate, not an address, and gives null when the no-argument constructor was
	 * used.
	 */
	public LatLng getPickupAddress()
	{
		return mPickupLatLng;
	}
}
