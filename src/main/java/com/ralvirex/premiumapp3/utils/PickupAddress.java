/*
 * Holds a pickup location built from an Android geocoder Address and passes it between components
 * as a Parcelable. The Address constructors copy the address lines, the coordinates as text and
 * the locality parts, and set the source to the geocoder. None of them sets placeId. The Parcel
 * constructor and writeToParcel handle the inherited fields through the superclass first, then the
 * five fields declared here in one fixed order.
 */
package com.ralvirex.premiumapp3.utils;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PickupAddress extends BaseAddress implements Parcelable {

    /**
     * The SerializedName keys set the JSON names Gson uses for these fields; for example, source
     * is read and written under Source.
     */
    @SerializedName("Source")
    String source;

    @SerializedName("SubLocality")
    String subLocality;

    @SerializedName("Thoroughfare")
    String thoroughfare;

    @SerializedName("Locality")
    String locality;
    
    @SerializedName("PlaceId")
    String placeId;



    public String getFirstLine(Address address) { return address.getAddressLine(0); }

    public String getSecondLine(Address address) { return address.getAddressLine(1); }

    /**
     * Fills every inherited and local field with fixed literal text rather than geocoder data;
     * placeId stays null.
     */
    public PickupAddress() {
        super();
        this.originalFirstLine = "originalFirstLine Debug";
        this.firstLine = "firstLine Debug";
        this.secondLine = "secondLine Debug";
        this.latitude = "latitude Debug";
        this.longitude = "longitude Debug";
        this.source = "GOOGLE_GEOCODE_SOURCE";
        this.subLocality = "subLocality Debug";
        this.thoroughfare = "thoroughfare Debug";
        this.locality = "locality Debug";
    }

    /**
     * Copies the geocoder result, and firstLine starts out equal to originalFirstLine. Coordinates
     * are kept as text through String.valueOf, so a latitude of 51.5 becomes "51.5".
     */
    public PickupAddress(Address address) {
        super();
        this.originalFirstLine = getFirstLine(address);
        this.firstLine = originalFirstLine;
        this.secondLine = getSecondLine(address);
        this.latitude = String.valueOf(address.getLatitude());
        this.longitude = String.valueOf(address.getLongitude());
        this.source = "GOOGLE_GEOCODE_SOURCE";
        this.subLocality = address.getSubLocality();
        this.thoroughfare = address.getThoroughfare();
        this.locality = address.getLocality();
    }

    public PickupAddress(Address address, String firstLineSuppliedEditedInCaller) {
        super();
        this.originalFirstLine = getFirstLine(address);
        this.firstLine = firstLineSuppliedEditedInCaller;
        this.secondLine = getSecondLine(address);
        this.latitude = String.valueOf(address.getLatitude());
        this.longitude = String.valueOf(address.getLongitude());
        this.source = "GOOGLE_GEOCODE_SOURCE";
        this.subLocality = address.getSubLocality();
        this.thoroughfare = address.getThoroughfare();
        this.locality = address.getLocality();
    }
   
    /**
     * Reads the superclass part first, then the five strings in exactly the order writeToParcel
     * writes them. Changing one order without the other shifts each value into the wrong field.
     */
    protected PickupAddress(Parcel in) {
        super(in);
        source = in.readString();
        subLocality = in.readString();
        thoroughfare = in.readString();
        locality = in.readString();
        placeId = in.readString();
    }

    /**
     * Android calls this CREATOR to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<PickupAddress> CREATOR = new Creator<PickupAddress>() {
        @Override
        public PickupAddress createFromParcel(Parcel in) {
            return new PickupAddress(in);
        }

        @Override
        public PickupAddress[] newArray(int size) {
            return new PickupAddress[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields must go first so the layout matches the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(source);
        dest.writeString(subLocality);
        dest.writeString(thoroughfare);
        dest.writeString(locality);
        dest.writeString(placeId);
    }

}
