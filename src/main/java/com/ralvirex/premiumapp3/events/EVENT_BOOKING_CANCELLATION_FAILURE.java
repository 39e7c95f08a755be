/*
 * Publishes on the application bus the id of a booking whose cancellation failed, posting itself
 * from the constructor.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.CancelBooking;

public class EVENT_BOOKING_CANCELLATION_FAILURE 
{
	/**
	 * Stays -1 when the cancel request or its payload is null.
	 */
	private int mBookingId = -1;
	
	public EVENT_BOOKING_CANCELLATION_FAILURE(CancelBooking cancelBooking)
	{
		if(cancelBooking != null && cancelBooking.payload != null)
		{
			this.mBookingId = cancelBooking.payload.getBookingId();
		}
		new ApplicationInstance();
		ApplicationInstance.mBus.post(this);
	}
	
	public int getBookingId()
	{
		return this.mBookingId;
	}	
}
