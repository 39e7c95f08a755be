package com.ralvirex.premiumapp3.feed;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The agent's local coverage preference: a region polygon and a radius in metres.
 */
public class AgentCoverage
{
	@SerializedName("Region")
	Region region;

	@SerializedName("Radius")
	double radius;

	public Region getRegion()
	{
		return region;
	}

	public double getRadius()
	{
		return radius;
	}

	public static class Region
	{
		@SerializedName("Coordinates")
		List<Coordinate> coordinates;

		public List<Coordinate> getCoordinates()
		{
			return coordinates;
		}

		/**
		 * The polygon corners in order; empty when there are no coordinates.
		 */
		public List<LatLng> toLatLngList()
		{
			ArrayList<LatLng> list = new ArrayList<>();
			if (coordinates != null)
			{
				for (Coordinate c : coordinates)
					list.add(new LatLng(c.latitude, c.longitude));
			}
			return list;
		}
	}

	public static class Coordinate
	{
		@SerializedName("Latitude")
		double latitude;

		@SerializedName("Longitude")
		double longitude;
	}
}
