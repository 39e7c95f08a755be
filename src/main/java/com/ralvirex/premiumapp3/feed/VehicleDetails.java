/*
 * Holds one vehicle and driver record, filled by Gson from the JSON keys named in the
 * SerializedName annotations, with getters for display and a setter that moves the vehicle's
 * position and heading. It implements Parcelable so a record can cross Android component
 * boundaries: writeToParcel writes all 25 fields and the Parcel constructor reads them back in
 * exactly the same order and with the same types. A field added to one sequence but not the other,
 * or moved, makes every later read take the wrong bytes.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class VehicleDetails implements Parcelable
{
    @SerializedName("AuthorizationReference")
    String authorizationReference;
    @SerializedName("BookingId")
    long bookingId;
    @SerializedName("BookingReference")
    String bookingReference;
    @SerializedName("CabExchangeVendorId")
    String cabExchangeVendorId;
    @SerializedName("CarDetailsId")
    long CarDetailsId;
    @SerializedName("Distance")
    float distance;
    @SerializedName("DriverCallSign")
    String driverCallSign;
    @SerializedName("DriverForename")
    String driverForename;
    @SerializedName("DriverSurname")
    String driverSurname;
    @SerializedName("DriverTelephoneNumber")
    String driverTelephoneNumber;
    @SerializedName("EtaSeconds")
    long etaSeconds;
    /**
     * The image arrives as a string, together with its format and pixel height and width in the
     * following fields.
     */
    @SerializedName("ImageEncoded")
    String imageEncoded;

    @SerializedName("ImageFormat")
    String imageFormat;
    @SerializedName("ImageHeight")
    int imageHeight;
    @SerializedName("ImageWidth")
    int imageWidth;
    @SerializedName("LocationDateTime")
    String locationDateTime;
    @SerializedName("Heading")
    float heading;
    /**
     * Latitude and longitude are kept as separate doubles so Gson and the parcel code can handle
     * them as plain numbers; getVehicleLatLng joins them.
     */
    @SerializedName("LocationLatitude")
    double locationLatitude;
    @SerializedName("LocationLongitude")
    double locationLongitude;
    @SerializedName("TaxiLicenceNumber")
    String taxiLicenseNumber;
    @SerializedName("VehicleCallSign")
    String vehicleCallSign;
    @SerializedName("VehicleColour")
    String vehicleColour;
    @SerializedName("VehicleMake")
    String vehicleMake;
    @SerializedName("VehicleModel")
    String vehicleModel;
    @SerializedName("VehicleRegistrationNumber")
    String vehicleRegistrationNumber;

    public String getDriverName()
    {
        // Joined with one space; a name part that was never set shows as the text null, since Java
        // string concatenation turns null into "null".
        return driverForename + " " + driverSurname;
    }
    public String getVehicleModel()
    {
        return vehicleModel;
    }
    public String getVehicleMake()
    {
        return vehicleMake;
    }
    public String getVehicleRegistrationNumber()
    {
        return vehicleRegistrationNumber;
    }
    public LatLng getVehicleLatLng()
    {
        // A fresh LatLng is built on each call from the current fields, so it reflects the latest
        // setVehicleLatLngHeading.
        return new LatLng(locationLatitude, locationLongitude);
    }
    public float getVehicleHeading()
    {
        return heading;
    }
    public String getVehicleCallSign()
    {
        return vehicleCallSign;
    }
    public String getDriverTelephoneNumber()
    {
        return driverTelephoneNumber;
    }

    /**
     * Updates only the position and heading, leaving all other fields untouched; latLng must not
     * be null, because its fields are read directly.
     */
    public void setVehicleLatLngHeading(LatLng latLng, float heading)
    {
        locationLatitude = latLng.latitude;
        locationLongitude = latLng.longitude;
        this.heading = heading;
    }


    /**
     * Reads fields in the order writeToParcel writes them, for example string, long, string,
     * string, long, float at the start; that order is the only link between the two methods.
     */
    protected VehicleDetails(Parcel in)
    {
        authorizationReference = in.readString();
        bookingId = in.readLong();
        bookingReference = in.readString();
        cabExchangeVendorId = in.readString();
        CarDetailsId = in.readLong();
        distance = in.readFloat();
        driverCallSign = in.readString();
        driverForename = in.readString();
        driverSurname = in.readString();
        driverTelephoneNumber = in.readString();
        etaSeconds = in.readLong();
        imageEncoded = in.readString();
        imageFormat = in.readString();
        imageHeight = in.readInt();
        imageWidth = in.readInt();
        locationDateTime = in.readString();
        heading = in.readFloat();
        locationLatitude = in.readDouble();
        locationLongitude = in.readDouble();
        taxiLicenseNumber = in.readString();
        vehicleCallSign = in.readString();
        vehicleColour = in.readString();
        vehicleMake = in.readString();
        vehicleModel = in.readString();
        vehicleRegistrationNumber = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild records from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<VehicleDetails> CREATOR = new Creator<VehicleDetails>()
    {
        @Override
        public VehicleDetails createFromParcel(Parcel in)
        {
            return new VehicleDetails(in);
        }

        @Override
        public VehicleDetails[] newArray(int size)
        {
            // Returns an array of nulls of the requested size, for Parcel to fill.
            return new VehicleDetails[size];
        }
    };

    @Override
    public int describeContents()
    {
        // Zero says the parcel carries no file descriptors.
        return 0;
    }

    /**
     * flags is not used; every field is written unconditionally, in the order the constructor
     * expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(authorizationReference);
        dest.writeLong(bookingId);
        dest.writeString(bookingReference);
        dest.writeString(cabExchangeVendorId);
        dest.writeLong(CarDetailsId);
        dest.writeFloat(distance);
        dest.writeString(driverCallSign);
        dest.writeString(driverForename);
        dest.writeString(driverSurname);
        dest.writeString(driverTelephoneNumber);
        dest.writeLong(etaSeconds);
        dest.writeString(imageEncoded);
        dest.writeString(imageFormat);
        dest.writeInt(imageHeight);
        dest.writeInt(imageWidth);
        dest.writeString(locationDateTime);
        dest.writeFloat(heading);
        dest.writeDouble(locationLatitude);
        dest.writeDouble(locationLongitude);
        dest.writeString(taxiLicenseNumber);
        dest.writeString(vehicleCallSign);
        dest.writeString(vehicleColour);
        dest.writeString(vehicleMake);
        dest.writeString(vehicleModel);
        dest.writeString(vehicleRegistrationNumber);
    }
}//VehicleDetails
