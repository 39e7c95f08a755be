package com.ralvirex.premiumapp3.feed;

/**
 * Status of a booking, sent by name ("Status"). The tracking screen switches on the ordinals of
 * Dispatched (8), VehicleArrived (9) and PassengerOnBoard (10), so keep the order.
 */
public enum BookingStatus
{
	Unknown,
	Any,
	BookedActive,
	BookedNotActive,
	Confirmed,
	Completed,
	Cancelled,
	NoFare,
	Dispatched,
	VehicleArrived,
	PassengerOnBoard,
	Stopped;

	/**
	 * The status name with a space before each inner capital, e.g. "Passenger On Board".
	 */
	public static String getStatusAsString(BookingStatus status)
	{
		return status == null ? "" : status.name().replaceAll("(\\p{Ll})(\\p{Lu})", "$1 $2");
	}
}
