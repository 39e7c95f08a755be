/*
 * Copies a FlightDetails into the flat strings sent with a booking confirmation, under the Gson
 * names shown. It can also be passed through a Parcel as seven strings in declaration order. The
 * airline is kept as its code alone, not as the whole object.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The flight a pickup waits for, sent with the booking confirmation.
 */
public class FlightPickupDetails implements Parcelable
{
	@SerializedName("FlightId")
	String flightId;

	@SerializedName("AirlineCode")
	String airlineCode;

	@SerializedName("FlightNumber")
	String flightNumber;

	@SerializedName("DepartureAirportCode")
	String departureAirportCode;

	@SerializedName("ArrivalAirportCode")
	String arrivalAirportCode;

	@SerializedName("ArrivalDate")
	String arrivalDate;

	@SerializedName("ArrivalTerminal")
	String arrivalTerminal;

	/**
	 * flightDetails must not be null, because every field is read from it directly.
	 */
	public FlightPickupDetails(FlightDetails flightDetails)
	{
		flightId = flightDetails.flightId;
		// A missing airline gives airlineCode null instead of an exception. For example, an
		// airline with code "XY" stores just "XY".
		airlineCode = flightDetails.flightAirline == null ? null : flightDetails.flightAirline.code;
		flightNumber = flightDetails.flightNumber;
		departureAirportCode = flightDetails.departureAirportCode;
		arrivalAirportCode = flightDetails.arrivalAirportCode;
		arrivalDate = flightDetails.arrivalDate;
		arrivalTerminal = flightDetails.arrivalTerminal;
	}

	/**
	 * Reads the seven strings in the same order writeToParcel writes them. A field added to one
	 * method has to be added at the same position in the other.
	 */
	protected FlightPickupDetails(Parcel in)
	{
		flightId = in.readString();
		airlineCode = in.readString();
		flightNumber = in.readString();
		departureAirportCode = in.readString();
		arrivalAirportCode = in.readString();
		arrivalDate = in.readString();
		arrivalTerminal = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Any of these strings may be null, and writeString and readString carry a null across
		// unchanged.
		dest.writeString(flightId);
		dest.writeString(airlineCode);
		dest.writeString(flightNumber);
		dest.writeString(departureAirportCode);
		dest.writeString(arrivalAirportCode);
		dest.writeString(arrivalDate);
		dest.writeString(arrivalTerminal);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<FlightPickupDetails> CREATOR = new Creator<FlightPickupDetails>()
	{
		@Override
		public FlightPickupDetails createFromParcel(Parcel in)
		{
			return new FlightPickupDetails(in);
		}

		@Override
		public FlightPickupDetails[] newArray(int size)
		{
			return new FlightPickupDetails[size];
		}
	};
}
