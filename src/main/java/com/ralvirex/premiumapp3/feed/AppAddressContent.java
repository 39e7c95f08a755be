/*
 * Holds one address record as Gson fills it from a reply and turns it into a CustomAddress. Only
 * the two address lines, country, postcode and coordinates are copied; the other fields are kept
 * but not read here.
 */
package com.ralvirex.premiumapp3.feed;

import com.ralvirex.premiumapp3.utils.CustomAddress;
import com.google.gson.annotations.SerializedName;

public class AppAddressContent
{
	@SerializedName("AddressId")
	int addressId ;

	@SerializedName("OriginalFirstLine")
	String originalFirstLine;

	@SerializedName("FirstLine")
	String firstLine;

	@SerializedName("SecondLine")
	String secondLine;

	@SerializedName("RecentId")
	String recentId;

	@SerializedName("DisplaySecondLine")
	String displaySecondLine;

	@SerializedName("RecentType")
	String recentType;

	@SerializedName("SearchId")
	int searchId;

	@SerializedName("Feature")
	String feature;

	@SerializedName("Locality")
	String locality;

	@SerializedName("Postcode")
	String postcode;

	@SerializedName("SubLocality")
	String subLocality;

	@SerializedName("AdministrativeArea")
	String administrativeArea;

	@SerializedName("Country")
	String country;

	/**
	 * Primitive doubles default to 0 when the reply omits them, so a missing coordinate reaches
	 * the CustomAddress as 0.
	 */
	@SerializedName("Longitude")
	double longitude;

	@SerializedName("Latitude")
	double latitude;

	@SerializedName("BusinessName")
	String businessName;

	@SerializedName("Thoroughfare")
	String thoroughfare;

	@SerializedName("Source")
	String source;

	@SerializedName("Area")
	String area;

	@SerializedName("RequiresData")
	boolean requiresData ;

	public String getAddressLine()
	{
		return firstLine;
	}

	/**
	 * Builds a new CustomAddress on each call, with firstLine at index 0 and secondLine at index
	 * 1.
	 */
	public CustomAddress getAddress()
	{
		CustomAddress customAddress = new CustomAddress( ) ;

		customAddress.setAddressLine(0, firstLine);
		customAddress.setAddressLine(1, secondLine);
		customAddress.setCountryName( country ) ;
		customAddress.setPostalCode( postcode ) ;
		customAddress.setLatitude( latitude );
		customAddress.setLongitude(longitude);

		return customAddress;
	}
}
