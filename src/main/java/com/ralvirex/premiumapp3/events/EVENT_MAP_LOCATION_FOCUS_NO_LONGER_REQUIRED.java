/*
 * Marker event with no data; the constructor does not post it.
 */
package com.ralvirex.premiumapp3.events;

public class EVENT_MAP_LOCATION_FOCUS_NO_LONGER_REQUIRED {
	
	private int placeHolder;
	
	public EVENT_MAP_LOCATION_FOCUS_NO_LONGER_REQUIRED()
	{
	}

}
