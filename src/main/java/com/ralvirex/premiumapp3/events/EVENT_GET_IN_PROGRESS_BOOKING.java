/*
 * Holds a booking for subscribers; the constructor only stores it and does not post the event.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.BookingContent;

public class EVENT_GET_IN_PROGRESS_BOOKING 
{
	BookingContent mBooking;
	public EVENT_GET_IN_PROGRESS_BOOKING(BookingContent booking)
	{
		this.mBooking = booking;
	}
	

	public BookingContent getBooking()
	{
		return mBooking;
	}
	
}
