package com.ralvirex.premiumapp3.utils;

import com.google.android.gms.maps.model.LatLng;

/*Wrapper class to enable override of toString()*/
public class CustomLatLng {
    final LatLng mLatLng;

    public CustomLatLng(LatLng latLng) {
        mLatLng = latLng;
    }

    @Override
    public String toString() {
        // No space after the comma, e.g. 51.5 and -0.12 give "51.5,-0.12".
        return mLatLng.latitude + "," + mLatLng.longitude;
    }
}
