/*
 * Signals a manual map move and posts itself to the application bus when constructed.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.google.android.gms.maps.model.LatLng;

public class EVENT_MAP_MOVE_MANUAL
{
	LatLng mLatLng;
	
	public EVENT_MAP_MOVE_MANUAL(LatLng latLng)
	{
		this.mLatLng = latLng;		
		ApplicationInstance.mBus.post(this);
	}
	public EVENT_MAP_MOVE_MANUAL()
	{		
		ApplicationInstance.mBus.post(this);
	}
	
	/**
	 * True only when built with a non-null point; the no-argument constructor leaves it null.
	 */
	public boolean getMapMoveManualEnabled()
	{
		return mLatLng != null;
	}
	
	public LatLng getLatLng()
	{
		return mLatLng;
	}
	
}
