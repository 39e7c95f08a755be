/*
 * One coverage circle that Gson reads from JSON and that can be passed between components as a
 * Parcelable. The parcel holds id, then centre, then radius. The constructor must read them in
 * exactly the order writeToParcel writes them.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

/**
 * One operator's coverage circle: the operator (fleet) id, the centre and the radius in metres.
 */
public class CabXCoverageElement implements Parcelable
{
	@SerializedName("Id")
	int id;

	@SerializedName("Centre")
	LatLng centre;

	@SerializedName("Radius")
	double radius;

	public int getId()
	{
		return id;
	}

	public LatLng getCentre()
	{
		return centre;
	}

	public double getRadius()
	{
		return radius;
	}

	/**
	 * There is no public constructor, so instances come only from Gson or from CREATOR.
	 */
	protected CabXCoverageElement(Parcel in)
	{
		id = in.readInt();
		// LatLng is itself Parcelable. readParcelable uses its class loader and gives null back
		// when writeParcelable was passed a null centre.
		centre = in.readParcelable(LatLng.class.getClassLoader());
		radius = in.readDouble();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(id);
		dest.writeParcelable(centre, flags);
		dest.writeDouble(radius);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<CabXCoverageElement> CREATOR = new Creator<CabXCoverageElement>()
	{
		@Override
		public CabXCoverageElement createFromParcel(Parcel in)
		{
			return new CabXCoverageElement(in);
		}

		@Override
		public CabXCoverageElement[] newArray(int size)
		{
			return new CabXCoverageElement[size];
		}
	};
}
