package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_MAP_MOVE_MY_LOCATION {
	private int placeholder;
	
	/**
	 * Posted on construction. It carries no data, so the type itself is the signal.
	 */
	public EVENT_MAP_MOVE_MY_LOCATION()
	{
		ApplicationInstance.mBus.post(this);
	}
}
