package com.ralvirex.premiumapp3;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.List;

/**
 * The host's geocoder: like a device without a geocoding service, a lookup fails at once with
 * IOException (Robolectric runs no service, so the platform call would wait 60 s for an answer).
 */
@Implements(Geocoder.class)
public class NoGeocoderService {

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        throw new IOException("Service not Available");
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        throw new IOException("Service not Available");
    }
}
