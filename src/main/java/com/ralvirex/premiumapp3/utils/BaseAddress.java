package com.ralvirex.premiumapp3.utils;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * The address lines and coordinates (kept as text) common to the app's addresses. Subclasses
 * write these fields first in their parcels.
 */
public class BaseAddress {

    @SerializedName("OriginalFirstLine")
    String originalFirstLine;

    @SerializedName("FirstLine")
    String firstLine;

    @SerializedName("SecondLine")
    String secondLine;

    @SerializedName("Latitude")
    String latitude;

    @SerializedName("Longitude")
    String longitude;

    public BaseAddress() {
    }

    protected BaseAddress(Parcel in) {
        originalFirstLine = in.readString();
        firstLine = in.readString();
        secondLine = in.readString();
        latitude = in.readString();
        longitude = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalFirstLine);
        dest.writeString(firstLine);
        dest.writeString(secondLine);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }
}
