/*
 * Extends the platform Address with a places id and carries that id through parcels. writeToParcel
 * writes the id ahead of the base Address fields. The creator reads the id back first, lets the
 * base creator read the rest, then copies those fields onto a new PlacesAddress.
 */
package com.ralvirex.premiumapp3.utils;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * An autocomplete suggestion: an address known by its places id, whose coordinates are filled in
 * once the place details are looked up.
 */
public class PlacesAddress extends Address implements Parcelable {

    private String mPlacesId;

    public PlacesAddress(Locale locale, String placesId) {
        super(locale);
        mPlacesId = placesId;
    }

    public String getPlacesId() {
        return mPlacesId;
    }

    public static final Parcelable.Creator<PlacesAddress> CREATOR = new Parcelable.Creator<PlacesAddress>() {
        @Override
        public PlacesAddress createFromParcel(Parcel in) {
            // The id must be read first because writeToParcel writes it before the base fields;
            // changing the order on either side would misalign every field after it.
            String placesId = in.readString();
            Address address = Address.CREATOR.createFromParcel(in);
            // The base creator returns a plain Address, so its fields are copied one by one onto a
            // new PlacesAddress built with the same locale.
            PlacesAddress placesAddress = new PlacesAddress(address.getLocale(), placesId);
            // The bound is inclusive because getMaxAddressLineIndex is the last index. It is -1
            // when there are no lines, so the loop then copies nothing.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                placesAddress.setAddressLine(i, address.getAddressLine(i));
            }
            placesAddress.setFeatureName(address.getFeatureName());
            placesAddress.setAdminArea(address.getAdminArea());
            placesAddress.setSubAdminArea(address.getSubAdminArea());
            placesAddress.setLocality(address.getLocality());
            placesAddress.setSubLocality(address.getSubLocality());
            placesAddress.setThoroughfare(address.getThoroughfare());
            placesAddress.setSubThoroughfare(address.getSubThoroughfare());
            placesAddress.setPremises(address.getPremises());
            placesAddress.setPostalCode(address.getPostalCode());
            placesAddress.setCountryCode(address.getCountryCode());
            placesAddress.setCountryName(address.getCountryName());
            placesAddress.setPhone(address.getPhone());
            placesAddress.setUrl(address.getUrl());
            placesAddress.setExtras(address.getExtras());
            // Coordinates are copied only when present, because setting one marks it as present
            // and a missing one would then read as 0.
            if (address.hasLatitude()) {
                placesAddress.setLatitude(address.getLatitude());
            }
            if (address.hasLongitude()) {
                placesAddress.setLongitude(address.getLongitude());
            }
            return placesAddress;
        }

        @Override
        public PlacesAddress[] newArray(int size) {
            return new PlacesAddress[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPlacesId);
        super.writeToParcel(dest, flags);
    }
}
