package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;

/**
 * An airline with arrivals at the pickup airport. In the flight list its text is its code, so
 * picking it puts the code into the flight number box.
 */
public class FlightAirline implements BoundData, Parcelable
{
	@SerializedName("Code")
	public String code;

	@SerializedName("Name")
	public String name;

	@Override
	public void writeData(View view)
	{
		((TextView) view.findViewById(android.R.id.text1)).setText(code + "  " + name);
	}

	@Override
	public int getViewResource()
	{
		return android.R.layout.simple_list_item_1;
	}

	@Override
	public int getViewType()
	{
		return GetAirlines.MetaData.VIEW_TYPE;
	}

	@Override
	public String filterText()
	{
		return code;
	}

	@Override
	public String toString()
	{
		return code;
	}

	protected FlightAirline(Parcel in)
	{
		code = in.readString();
		name = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(code);
		dest.writeString(name);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<FlightAirline> CREATOR = new Creator<FlightAirline>()
	{
		@Override
		public FlightAirline createFromParcel(Parcel in)
		{
			return new FlightAirline(in);
		}

		@Override
		public FlightAirline[] newArray(int size)
		{
			return new FlightAirline[size];
		}
	};
}
