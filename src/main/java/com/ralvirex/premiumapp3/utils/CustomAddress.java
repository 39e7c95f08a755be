package com.ralvirex.premiumapp3.utils;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

/*Subclass the Address class to implement parcelable interface*/
public class CustomAddress extends Address implements Parcelable {

    /**
     * Both creator overloads build the object the same way: they read a plain Address from the
     * parcel and copy it. The ClassLoader argument is ignored.
     */
    public static Parcelable.Creator<CustomAddress> CREATOR = new Parcelable.ClassLoaderCreator<CustomAddress>() {
        public CustomAddress createFromParcel(Parcel in, ClassLoader loader) {
            return new CustomAddress(in);
        }

        public CustomAddress createFromParcel(Parcel in) {
            return new CustomAddress(in);
        }

        public CustomAddress[] newArray(int size) {
            return new CustomAddress[size];
        }
    };

    interface LatLongUpdateInterface{
        void updateLatLong(LatLng latLng);
    }

    /*Constructor to match default superclass constructor*/
    public CustomAddress() {
        super(Locale.getDefault());
    }

    /*Constructor creates a custom address from a parcelled address*/
    public CustomAddress(Parcel in) {
        super(Locale.getDefault());
        // The parcel holds exactly what Address.writeToParcel wrote, so it is read back with
        // Address.CREATOR and then copied into this object.
        Address address = Address.CREATOR.createFromParcel(in);
        initialise(address);
    }

    /*Constructor creates a custom address from an address*/
    public CustomAddress(Address address) {
        super(Locale.getDefault());
        initialise(address);
    }

    /*Initialise the CustomAddress from an Address*/
    private void initialise(Address address) {
        this.setAddressLine(0, address.getAddressLine(0));   //-Address line so I can use it as the default display address line
        this.setAddressLine(1, address.getAddressLine(1));
        this.setLatitude(address.getLatitude());
        this.setLongitude(address.getLongitude());
        this.setCountryName(address.getCountryName());
        this.setPostalCode(address.getPostalCode());
        this.setCountryCode(address.getCountryCode());
        this.setAdminArea(address.getAdminArea());
        this.setFeatureName(address.getFeatureName());
        this.setLocality(address.getLocality());
        this.setPhone(address.getPhone());
        this.setPremises(address.getPremises());
        this.setSubAdminArea(address.getSubAdminArea());
        this.setSubLocality(address.getSubLocality());
        this.setSubThoroughfare(address.getSubThoroughfare());
        this.setThoroughfare(address.getThoroughfare());
        this.setUrl(address.getUrl());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes the plain Address layout, which the Parcel constructor reads back. Any extra
        // field written here needs a matching read there.
        super.writeToParcel(out, flags);
    }
}
