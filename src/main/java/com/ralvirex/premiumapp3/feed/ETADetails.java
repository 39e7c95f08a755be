/*
 * Holds two ETA counts in seconds that Gson reads from JSON. They can be passed through a Parcel
 * as two ints in a fixed order.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * ETAs in seconds that came with the vehicle markers. Parcelable so it can travel to the booking
 * screen in its arguments.
 */
public class ETADetails implements Parcelable
{
	/**
	 * A value of 300 means five minutes; it stays 0 when the JSON leaves it out.
	 */
	@SerializedName("AverageETAInSeconds")
	int averageETAInSeconds;

	@SerializedName("MinimumAsapETAInSeconds")
	int minimumAsapETAInSeconds;

	public int getAverageETAInSeconds()
	{
		return averageETAInSeconds;
	}

	public int getMinimumAsapETAInSeconds()
	{
		return minimumAsapETAInSeconds;
	}

	/**
	 * Reads the average first and the minimum second, the same order writeToParcel writes them.
	 * Swapping the order on either side would swap the two values.
	 */
	protected ETADetails(Parcel in)
	{
		averageETAInSeconds = in.readInt();
		minimumAsapETAInSeconds = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(averageETAInSeconds);
		dest.writeInt(minimumAsapETAInSeconds);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<ETADetails> CREATOR = new Creator<ETADetails>()
	{
		@Override
		public ETADetails createFromParcel(Parcel in)
		{
			return new ETADetails(in);
		}

		@Override
		public ETADetails[] newArray(int size)
		{
			return new ETADetails[size];
		}
	};
}
