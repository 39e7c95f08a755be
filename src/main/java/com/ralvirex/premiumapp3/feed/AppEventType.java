package com.ralvirex.premiumapp3.feed;

import com.google.gson.annotations.SerializedName;

/**
 * Kind of a booking event. Events carry the type as an integer code, both in the events feed
 * ("EventType") and in push messages ("event_type").
 */
public enum AppEventType
{
	@SerializedName("1") BookingDispatched(1),
	@SerializedName("2") VehicleArrived(2),
	@SerializedName("3") PassengerOnBoard(3),
	@SerializedName("4") BookingCompleted(4),
	@SerializedName("5") BookingCancelled(5),
	@SerializedName("6") NoFare(6),
	@SerializedName("7") Stopped(7),
	@SerializedName("8") LocationUpdate(8),
	@SerializedName("9") PaymentAuthorization(9),
	@SerializedName("10") PaymentCancellation(10);

	private final int mCode;

	AppEventType(int code)
	{
		mCode = code;
	}

	/**
	 * The type with the given code, or null for an unknown code.
	 */
	public static AppEventType getEventType(int code)
	{
		for (AppEventType type : values())
		{
			if (type.mCode == code)
				return type;
		}
		return null;
	}
}
