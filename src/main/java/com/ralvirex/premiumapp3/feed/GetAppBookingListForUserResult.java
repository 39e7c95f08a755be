package com.ralvirex.premiumapp3.feed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the booking list call: one page of the user's bookings.
 */
public class GetAppBookingListForUserResult extends BaseResult
{
	@SerializedName("Content")
	public List<BookingContent> content;
}
