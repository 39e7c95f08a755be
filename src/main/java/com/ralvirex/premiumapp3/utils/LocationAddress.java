package com.ralvirex.premiumapp3.utils;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_AVAILABLE;
import com.ralvirex.premiumapp3.feed.CompleteInterface;
import com.ralvirex.premiumapp3.feed.GetLocationAddressConfirm;
import com.ralvirex.premiumapp3.feed.GetRecentDestinationAddresses;
import com.ralvirex.premiumapp3.feed.ResultType;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Produce;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
* Does the actual work of finding the address. This could be from either
* Async or synchronous operations
*/
public class LocationAddress {

    private static final String LINE_DELIMITER = ",";
    /**
     * Holds a country code, e.g. "GB", shared by all instances. It is set from the first geocoded
     * result and used to filter results in updateAllSubscribers.
     */
    public static String LAST_LOCALE = null; //store away last locale
    private static final int DEFAULT_NUMBER_OF_ADDRESSES_TO_LOOKUP = 1; //only concerned with the first address
    public  static LocationAddress mLocationAddress;

    private List<Address> mAddresses;	//List of the address they may be in
    private TARGET_ADDRESS_TYPE mTargetAddressType = TARGET_ADDRESS_TYPE.PICKUP_ADDRESS;	//either pickup or destination
    private String addressFirstLine;
    private boolean mLookupFailed;	//true when the last geocoder lookup threw an IOException

    private static MainThreadBus mBus = ApplicationInstance.mBus;

    /*Define whether this is either pickup or destination address*/
    public static enum TARGET_ADDRESS_TYPE {
        PICKUP_ADDRESS, DESTINATION_ADDRESS
    }

    /**
     * @param latLng - the latitude and longitude
     */
    public LocationAddress(LatLng latLng) {
        // Runs the geocoder synchronously, so construction blocks the calling thread on the
        // lookup.
        getLocalLocationAddresses(latLng, DEFAULT_NUMBER_OF_ADDRESSES_TO_LOOKUP);
    }

    /**
     * @param latLng - the latitude and longitude
     * @param numberOfAddressesToLookup how many addresses should we lookup
     */
    public LocationAddress(LatLng latLng, int numberOfAddressesToLookup) {
        getLocalLocationAddresses(latLng, numberOfAddressesToLookup);
    }

    public LocationAddress(String firstLineAddress) {
        addressFirstLine = firstLineAddress;
        updateAllSubscribers(false);
    }

    /**
     * Creates with a Bundle that says whether the target is the pickup
     * or the destination address
     * */
    public LocationAddress(Bundle bundle) {
        // Only the key's presence and boolean value matter: true is pickup, false is destination.
        // With the key missing the type stays PICKUP_ADDRESS.
        if (bundle.containsKey("target_Address_type")) {
            if (bundle.getBoolean("target_Address_type")) {
                Debug.info("pickup target!!");
                mTargetAddressType = TARGET_ADDRESS_TYPE.PICKUP_ADDRESS;
            }
            else {
                Debug.info("destination target");
                mTargetAddressType = TARGET_ADDRESS_TYPE.DESTINATION_ADDRESS;
            }
        }
    }

    /*Allow users to know which address we are retrieving. Pick-up or destination - default to pickup*/
    public void setTargetAddressesType (TARGET_ADDRESS_TYPE addressType) {
        mTargetAddressType = addressType;
    }

    public TARGET_ADDRESS_TYPE getTargetAddressType() {
        return mTargetAddressType;
    }

    /**
     * Helper method to create a Location from an address
     * Returns blank location if can't get Long/Lat
     * */
    public static Location getLocation(Address address){
        // Without both coordinates the location stays at 0.0, 0.0, which cannot be told apart from
        // a real point there.
        Location loc = new Location("");
        if(address.hasLatitude() && address.hasLongitude()){
            loc.setLatitude(address.getLatitude());
            loc.setLongitude(address.getLongitude());
        }
        return loc;
    }

    /**
     * Obtain the LOCAL (SDK generated) addresses from the given latlong, synchronous method
     * @param numberOfAddressesToLookup how many addresses should we lookup
     *
     */
    public void getLocalLocationAddresses(LatLng latLng, int numberOfAddressesToLookup) {

        Geocoder geocoder = new Geocoder(ApplicationInstance.getContext());
        mLookupFailed = false;

        try {

            // If this throws IOException, mAddresses is cleared, so subscribers below are not
            // updated with a previous lookup's list.
            mAddresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, numberOfAddressesToLookup);

            if ((mAddresses != null) && (mAddresses.size() > 0)) {

                LAST_LOCALE = mAddresses.get(0).getCountryCode(); //store away the last country

                if (mAddresses.size() > 0 && mAddresses.get(0).getMaxAddressLineIndex() == 0) {

                    Address ad = mAddresses.get(0);
                    Debug.info(String.format("ADDRESS_TEXT: %s; Thoroughfare: %s; SubThoroughfare: %s", ad.getAddressLine(0), ad.getThoroughfare(), ad.getSubThoroughfare()));
                    String value = ad.getAddressLine(0);
                    List<String> addressLines = Utility.getAddressLines(ad);

                    if (addressLines.size() > 0) {

                        value = addressLines.get(0);
                        ad.setAddressLine(0, value.trim());

                        StringBuilder strBuilder = new StringBuilder();
                        String lineDelim = "";
                        for (int i = 1; i < addressLines.size(); i++) {
                            strBuilder.append(lineDelim);
                            strBuilder.append(addressLines.get(i));
                            lineDelim = ", ";
                        }

                        if (strBuilder.length() > 0) {
                            value = strBuilder.toString();
                            ad.setAddressLine(1, value);
                        }

                    }

                }

            }

            else if (LAST_LOCALE == null) {

                /*We have no Last Locale and failed to find one this time. Use the default*/
                LAST_LOCALE = Locale.getDefault().getCountry();

            }

        }
        catch (IOException e) {
            e.printStackTrace();
            mAddresses = null;
            mLookupFailed = true;
        }

        // Runs even after an IOException.
        updateAllSubscribers(false);

    }

    /**Looks up addresses by name, splitting a single address line at the first comma*/
    public void getLocationAddressesByName(String address, int numberofAddresses) {

        Debug.info("parameters: address: " + address + " numberofAddresses: " + numberofAddresses);

        Geocoder geoCoder = new Geocoder(ApplicationInstance.getContext());
        mLookupFailed = false;

        try {

            mAddresses = geoCoder.getFromLocationName(address, numberofAddresses);

            for (Address addressLine : mAddresses) {
                if (addressLine.getMaxAddressLineIndex() == 0) {
                    String firstline = addressLine.getAddressLine(0);
                    // Splits only at the first comma and does not trim. "1 Main St, Town, County"
                    // gives "1 Main St" and " Town, County".
                    int index = firstline.indexOf(LINE_DELIMITER);
                    if (index != -1) {
                        String line1 = firstline.substring(0, index);
                        String line2 = firstline.substring(index + 1);
                        addressLine.setAddressLine(0, line1);
                        addressLine.setAddressLine(1, line2);
                    }
                }
            }

        }
        catch (IOException e) {
            e.printStackTrace();
            mAddresses = null;
            mLookupFailed = true;
        }

        // Name lookups pass true; lat/long lookups pass false.
        updateAllSubscribers(true);

    }

    /**
     * EVENT produced after updating all subscribers
     * @return the event that was produced
     */
    @Produce
    public EVENT_ADDRESS_AVAILABLE produceEventAddressAvailable() {
        Debug.info();
        // Otto calls this producer when a subscriber registers, to hand it the current list. It
        // always reports addressPopulated as false.
        EVENT_ADDRESS_AVAILABLE event = new EVENT_ADDRESS_AVAILABLE(mAddresses, LocationClient.getInstance().getLocationAddressUpdatedManually(), mTargetAddressType,false);
        return event;
    }

    /**
     * Update all subscribers with the address that was obtained
     * @param addressPopulated passed on with the event
     */
    public void updateAllSubscribers(boolean addressPopulated) {

        Debug.info();

        if (mAddresses != null && mAddresses.size() > 0) {

            /* Check that our address( s ) abide by the original country */
            boolean removedEntries;
            // Drops every address whose country code is null or differs from LAST_LOCALE. Removal
            // shifts later entries down past the index, so passes repeat until none is removed.
            // Example with "GB": [FR, FR, GB] becomes [FR, GB], then [GB], then a third pass
            // removes nothing.
            do {

                removedEntries = false;

                for (int i = 0; i < mAddresses.size(); i++) {

                    Debug.info("address = " + mAddresses.get(i).toString());
                    // Falls back to the device country when no lookup has set one. The comparison
                    // below is case-sensitive.
                    LAST_LOCALE = LAST_LOCALE == null ? Locale.getDefault().getCountry() : LAST_LOCALE;

                    if ((mAddresses.get(i).getCountryCode() == null) || (!(LAST_LOCALE.contentEquals(mAddresses.get(i).getCountryCode())))) {

                        // Filters mAddresses in place, so the producer afterwards sees the
                        // filtered list too.
                        mAddresses.remove(i);
                        removedEntries = true;

                    }

                }

            }
            while (removedEntries == true);

            if (mAddresses.size() > 0) {

                EVENT_ADDRESS_AVAILABLE event = new EVENT_ADDRESS_AVAILABLE(mAddresses, LocationClient.getInstance().getLocationAddressUpdatedManually(), mTargetAddressType, addressPopulated);

            }

        }

    }

    /*The URL used for retrieving Most Recent Destinations downloads*/
    public static final class MetaData {
        /**
         * Resolved once, when the class is first initialised.
         */
        public static final java.lang.String URL = Utility.getUri("GetAppRecents");
    }
    /**
     * Obtains the most recent destinations asynchronously
     *
     * @param parameters       parameter bundle
     * @param completeInterface callback
     * @return the concrete task object type
     */
    public AsyncTask performGetRecentDestinationAddresses(Bundle parameters, final CompleteInterface completeInterface) {
        Tasks.DownloadJSON<GetRecentDestinationAddresses> getRecentDestinationAddressesDownload =
                new Tasks.DownloadJSON<GetRecentDestinationAddresses>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected void onPostExecute(GetRecentDestinationAddresses result, int resultCode) {
                Debug.info();
                // post UI update
                if ((result == null) || (result.payload == null)) {
                    Debug.info("result is null!!!");
                }
                else {
                    completeInterface.complete(result);
                }
            }

            @Override
            protected void onCancelled(GetRecentDestinationAddresses result) {
                Debug.info();
                if (result == null) {
                    Debug.info("result was null!!!!");
                }
                // Cancellation is reported even for a null result. onPostExecute instead drops a
                // null result or payload without calling back.
                completeInterface.cancelled(GetRecentDestinationAddresses.getCancelled());
            }

        };

        getRecentDestinationAddressesDownload.execute(new
                ResultType(MetaData.URL,
                        GetRecentDestinationAddresses.class,
                        GetRecentDestinationAddresses.getDefaults(parameters)));

        return getRecentDestinationAddressesDownload;
    }

    /**
     * Defines GetLocationAddressDownload asynchronous access to download location_ui address.
     *
     * @param parameters       parameters
     * @param completeInterface callback
     * @return a reference to the concrete task object type
     */
    public AsyncTask performLocalLocationAddressDownload(final Bundle parameters, final CompleteInterface completeInterface) {
        Tasks.StandardTask<GetLocationAddressConfirm> getLocationAddressDownload =
                new Tasks.StandardTask<GetLocationAddressConfirm>() {

                    @Override
                    protected void onPreExecute() {
                    }

                    @Override
                    protected GetLocationAddressConfirm doInBackground(Void... params) {

                        GetLocationAddressConfirm retval = new GetLocationAddressConfirm();

                        // Defaults to one address when the bundle gives no count.
                        int count = parameters.getInt("multi_address_lookup", 1);
                        Debug.info();

                        // Only key presence is tested. The lat/long key wins if both keys are
                        // present.
                        if (parameters.containsKey("local_address_lookup_by_lat_long")) {

                            LatLng latlng = parameters.getParcelable("location");

                            if (latlng != null) {
                                Debug.info("configured to location....");
                                getLocalLocationAddresses(latlng, count);
                                // True means a lookup ran without an I/O error, not that an address
                                // was found. The addresses go out through updateAllSubscribers, not
                                // through retval.
                                retval.status = !mLookupFailed;
                            }
                        }

                        else if (parameters.containsKey("local_address_lookup_byname")) {
                            Debug.info("configured by firstline address");
                            String firstLine = parameters.getString("address_first_line");
                            getLocationAddressesByName(firstLine, count);
                            retval.status = !mLookupFailed;
                        }

                        if (retval == null) {
                            Debug.info("retval was null!!!");
                        }
                        else {
                            Debug.info("retval is not null...");
                        }

                        return retval;
                    }

                    @Override
                    protected void onPostExecute(GetLocationAddressConfirm result) {
                        Debug.info();
                        // post UI update
                        if (result != null) {

                            // When neither key is present, or the location is null, complete is
                            // never called.
                            if (result.status == true) {
                                completeInterface.complete(result);
                            }

                        }
                        else {
                            Debug.info("result is null!!!");
                        }
                    }

                    @Override
                    protected void onCancelled(GetLocationAddressConfirm result) {
                        Debug.info();
                        // post UI update
                        if (result == null) {
                            Debug.info("result was null!!!!");
                        }
                        completeInterface.cancelled(GetLocationAddressConfirm.getCancelled());
                    }

                };
        getLocationAddressDownload.execute();
        return getLocationAddressDownload;
    }

}
