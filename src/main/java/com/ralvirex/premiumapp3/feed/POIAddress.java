/*
 * Gson-mapped point-of-interest address that exposes some of its fields and can turn itself into
 * an Android Address. The coordinates are boxed Doubles, so an absent value stays null.
 * hasLatitude and hasLongitude report that case, and getPOIAsAddress copies coordinates only when
 * they are present.
 */
package com.ralvirex.premiumapp3.feed;

import android.location.Address;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class POIAddress {

    @SerializedName("AddressId")
    int addressId;

    @SerializedName("AdministrativeArea")
    String administrativeArea;

    @SerializedName("Area")
    String area;

    @SerializedName("BusinessName")
    String businessName;

    @SerializedName("Country")
    String country;

    @SerializedName("DisplaySecondLine")
    String displaySecondLine;

    @SerializedName("Feature")
    String feature;

    @SerializedName("FirstLine")
    String firstLine;

    @SerializedName("Latitude")
    Double latitude;

    @SerializedName("Locality")
    String locality;

    @SerializedName("Longitude")
    Double longitude;

    @SerializedName("OriginalFirstLine")
    String originalFirstLine;

    @SerializedName("Postcode")
    String postcode;

    @SerializedName("RecentId")
    int recentId;

    @SerializedName("RecentType")
    int recentType;

    @SerializedName("RequiresData")
    boolean requiresData;

    @SerializedName("SearchId")
    int searchId;

    @SerializedName("SecondLine")
    String secondLine;

    @SerializedName("Source")
    String source;

    @SerializedName("SubLocality")
    String subLocality;

    @SerializedName("Thoroughfare")
    String thoroughfare;

    /**
     * Unboxes the Double, so it throws NullPointerException when latitude is absent; check
     * hasLatitude first.
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * Same unboxing rule as getLatitude; check hasLongitude first.
     */
    public double getLongitude() {
        return longitude;
    }

    public String getFirstLine() {
        return firstLine;
    }

    public String getSecondLine() {
        return secondLine;
    }

    public String getDisplaySecondLine() { return displaySecondLine; }

    public String getThoroughfare() {
        return thoroughfare;
    }

    public String getLocality() {
        return locality;
    }

    public boolean hasLongitude() {
        return longitude != null;
    }

    public boolean hasLatitude() {
        return latitude != null;
    }

    public Address getPOIAsAddress() {
        Address address = new Address(Locale.UK);
        address.setLocality(locality);
        address.setThoroughfare(thoroughfare);
        // Skipped when null, because Address takes a primitive double.
        if (longitude != null) {
            address.setLongitude(longitude);
        }
        if (latitude != null) {
            address.setLatitude(latitude);
        }
        address.setSubLocality(subLocality);
        address.setPostalCode(postcode);
        address.setAdminArea(administrativeArea);
        address.setCountryName(country);
        address.setAddressLine(0, firstLine);
        address.setAddressLine(1, secondLine);
        return address;
    }
}
