/*
 * An address record filled from JSON by field name and passed between Android components as a
 * Parcelable. equals compares every field: strings through Utility.compareString, and ints and
 * doubles by exact value. The parcel constructor reads the fields in the same order writeToParcel
 * writes them. A field added to one must be added to the other at the same position, or every
 * later field is read from the wrong slot.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.utils.Utility;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class BookingAddress implements Parcelable
{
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

    @SerializedName("Feature")
    String feature;

    // First line of address
    @SerializedName("FirstLine")
    public String firstLine;

    @SerializedName("Latitude")
    double latitude;

    // Town
    @SerializedName("Locality")
    String locality;

    @SerializedName("Longitude")
    double longitude;

    @SerializedName("OriginalFirstLine")
    String originalFirstLine;

    @SerializedName("Postcode")
    String postcode;

    @SerializedName("RecentId")
    String recentId;

    @SerializedName("RecentType")
    int recentType;

    // Address second line
    @SerializedName("SecondLine")
    String secondLine;

    @SerializedName("Source")
    String source;

    @SerializedName("SubLocality")
    String subLocality;

    @SerializedName("Thoroughfare")
    String thoroughfare;

    /**
     * Takes a BookingAddress rather than Object, so it is chosen only where the argument's static
     * type is BookingAddress. A null argument gives false.
     */
    public boolean equals(BookingAddress bookingAddress)
    {
        if (this == null || bookingAddress == null)
            return false;

        // Coordinates are compared with !=, so 51.5 and 51.5000001 count as different addresses.
        if (this.addressId != bookingAddress.addressId || 
            !Utility.compareString(this.administrativeArea, bookingAddress.administrativeArea) ||
            !Utility.compareString(this.area, bookingAddress.area) ||
            !Utility.compareString(this.businessName, bookingAddress.businessName) ||
            !Utility.compareString(this.country, bookingAddress.country) ||
            !Utility.compareString(this.feature, bookingAddress.feature) ||
            !Utility.compareString(this.firstLine, bookingAddress.firstLine) ||
            this.latitude != bookingAddress.latitude ||
            !Utility.compareString(this.locality, bookingAddress.locality) ||
            this.longitude != bookingAddress.longitude ||
            !Utility.compareString(this.originalFirstLine, bookingAddress.originalFirstLine) ||
            !Utility.compareString(this.postcode, bookingAddress.postcode) ||
            !Utility.compareString(this.recentId, bookingAddress.recentId) ||
            this.recentType != bookingAddress.recentType ||
            !Utility.compareString(this.secondLine, bookingAddress.secondLine) ||
            !Utility.compareString(this.source, bookingAddress.source) ||
            !Utility.compareString(this.subLocality, bookingAddress.subLocality) ||
            !Utility.compareString(this.thoroughfare, bookingAddress.thoroughfare))
        {
            return false;
        }

        return true;
    }


    /**
     * Used by Android to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<BookingAddress> CREATOR = new Creator<BookingAddress>() {
        @Override
        public BookingAddress createFromParcel(Parcel in) {
            return new BookingAddress(in);
        }

        @Override
        public BookingAddress[] newArray(int size) {
            return new BookingAddress[size];
        }
    };

    /**
     * Each read must match the type and position of the matching write in writeToParcel, starting
     * with the int addressId.
     */
    protected BookingAddress(Parcel in) {
        addressId = in.readInt();
        administrativeArea = in.readString();
        area = in.readString();
        businessName = in.readString();
        country = in.readString();
        feature = in.readString();
        firstLine = in.readString();
        latitude = in.readDouble();
        locality = in.readString();
        longitude = in.readDouble();
        originalFirstLine = in.readString();
        postcode = in.readString();
        recentId = in.readString();
        recentType = in.readInt();
        secondLine = in.readString();
        source = in.readString();
        subLocality = in.readString();
        thoroughfare = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format the Parcel constructor expects; changing it breaks
        // instances that are already parcelled.
        dest.writeInt(addressId);
        dest.writeString(administrativeArea);
        dest.writeString(area);
        dest.writeString(businessName);
        dest.writeString(country);
        dest.writeString(feature);
        dest.writeString(firstLine);
        dest.writeDouble(latitude);
        dest.writeString(locality);
        dest.writeDouble(longitude);
        dest.writeString(originalFirstLine);
        dest.writeString(postcode);
        dest.writeString(recentId);
        dest.writeInt(recentType);
        dest.writeString(secondLine);
        dest.writeString(source);
        dest.writeString(subLocality);
        dest.writeString(thoroughfare);
    }

    /**
     * Returns a new LatLng on every call, so changing the returned value does not affect this
     * address.
     */
    public LatLng getLatLong()
    {
        return new LatLng(this.latitude, this.longitude);
    }

    public String getAddressFirstLine()
    {
        return this.firstLine;
    }
}
