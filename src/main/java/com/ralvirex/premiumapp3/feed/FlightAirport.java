/*
 * Airport details from JSON that can be passed through a Parcel. The parcel holds the four strings
 * and then the two doubles, in the order the fields are declared, and both the constructor and
 * writeToParcel follow that order.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An airport of a flight; the arrival airport becomes the pickup address.
 */
public class FlightAirport implements Parcelable
{
	@SerializedName("Name")
	public String name;

	@SerializedName("CityName")
	public String cityName;

	@SerializedName("CountryName")
	public String countryName;

	@SerializedName("CountryCode")
	public String countryCode;

	/**
	 * This is a primitive double, so it is 0.0 when the JSON leaves it out; a missing position
	 * therefore reads as 0.0, 0.0 rather than null.
	 */
	@SerializedName("Latitude")
	public double latitude;

	@SerializedName("Longitude")
	public double longitude;

	/**
	 * Reads the fields in the same order writeToParcel writes them. A new field has to be added at
	 * the same position in both places.
	 */
	protected FlightAirport(Parcel in)
	{
		name = in.readString();
		cityName = in.readString();
		countryName = in.readString();
		countryCode = in.readString();
		latitude = in.readDouble();
		longitude = in.readDouble();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// writeString accepts null, so a missing name or code is read back as null.
		dest.writeString(name);
		dest.writeString(cityName);
		dest.writeString(countryName);
		dest.writeString(countryCode);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<FlightAirport> CREATOR = new Creator<FlightAirport>()
	{
		@Override
		public FlightAirport createFromParcel(Parcel in)
		{
			return new FlightAirport(in);
		}

		@Override
		public FlightAirport[] newArray(int size)
		{
			return new FlightAirport[size];
		}
	};
}
