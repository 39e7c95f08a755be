/*
 * Looks up a place's coordinates from its place id and writes them into the caller's
 * PlacesAddress. performDownload reads the PlacesAddress from the parameter bundle and builds a
 * request URL from its place id. It then runs a JSON download that Gson maps onto this class
 * through the nested result, geometry and location classes. When the reply carries geometry, its
 * latitude and longitude are copied into that PlacesAddress, which is attached to the parsed
 * object and passed to complete; otherwise error is called. The message and event getters let the
 * acknowledgement machinery report success, error or timeout for this lookup.
 */
package com.ralvirex.premiumapp3.feed;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_GOOGLE_PLACE_LOOKUP_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_GOOGLE_PLACE_LOOKUP_RESULT;
import com.ralvirex.premiumapp3.events.EVENT_GOOGLE_PLACE_LOOKUP_TIMEOUT;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.PlacesAddress;
import com.ralvirex.premiumapp3.utils.Settings;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GooglePlaceLookup extends BaseClass implements AcknowledgementInterface {

    /**
     * Query-string prefixes that are joined directly to their values, so each one carries its own
     * equals sign.
     */
    private static final String GOOGLE_PLACE_ID_PARAM = "placeid=";
    private static final String GOOGLE_KEY_PARAM = "key=";

    @SerializedName("status")
    private String mStatus;

    @SerializedName("result")
    private GooglePlaceLookupResult mResult;

    /**
     * Not part of the JSON; it is set only in performDownload on success and returned by
     * getAddress, so it stays null after a failed lookup.
     */
    private PlacesAddress mPlacesAddress;

    public static class MetaData extends BaseClass.MetaData {
        /**
         * Bundle key under which callers must store a Parcelable PlacesAddress; performDownload
         * casts it and reads its place id straight away, so it has to be present.
         */
        public static final String PARAM_PLACE_ADDRESS = "place_id";
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GOOGLE_PLACE_LOOKUP_ACKNOWLEDGEMENT;
        public static final MessageTypes.InternalMessages TIMEOUT = MessageTypes.InternalMessages.GOOGLE_PLACE_LOOKUP_TIMEOUT;
    }

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage() {
        return MetaData.TIMEOUT;
    }

    @Override
    public Object getEventTypeSuccess() {
        // The success event carries this object so listeners can reach the updated address through
        // getAddress.
        return new EVENT_GOOGLE_PLACE_LOOKUP_RESULT(this);
    }

    @Override
    public Object getEventTypeError() {
        return new EVENT_GOOGLE_PLACE_LOOKUP_ERROR();
    }

    @Override
    public Object getEventTypeTimeout() {
        return new EVENT_GOOGLE_PLACE_LOOKUP_TIMEOUT();
    }

    public static AsyncTask performDownload(final Bundle parameters,
                                            final CompleteInterface completeInterface) {

        // The address read here is the one the callback later fills with coordinates and attaches
        // to the result.
        final PlacesAddress placesAddress = (PlacesAddress) parameters
                .getParcelable(MetaData.PARAM_PLACE_ADDRESS);

        Tasks.DownloadJSON<GooglePlaceLookup> task = new Tasks.DownloadJSON<GooglePlaceLookup>() {
            // A null parse, a missing result or missing geometry all count as failure and go to
            // error, possibly with a null argument.
            @Override
            protected void onPostExecute(GooglePlaceLookup googlePlaceLookup, int responseCode) {
                // Failure
                if (googlePlaceLookup == null || googlePlaceLookup.mResult == null
                        || googlePlaceLookup.mResult.mGeometry == null)
                    completeInterface.error(googlePlaceLookup);
                else {
                    // Add longitude and latitude to address.
                    placesAddress.setLongitude(
                            googlePlaceLookup.mResult.mGeometry.mLocation.mLongitude);
                    placesAddress.setLatitude(
                            googlePlaceLookup.mResult.mGeometry.mLocation.mLatitude);
                    // Attaches the updated address so consumers of the success event can read it
                    // back.
                    googlePlaceLookup.mPlacesAddress = placesAddress;
                    completeInterface.complete(googlePlaceLookup);
                }
            }

            @Override
            protected void onCancelled(GooglePlaceLookup googlePlaceLookup) {
                super.onCancelled(googlePlaceLookup);
                // Cancellation is reported through error, not through a separate cancelled
                // callback.
                completeInterface.error(googlePlaceLookup);
            }
        };

        // The URL comes from the address's place id, and getDefaults adds the token to the shared
        // default parameters.
        task.execute(new ResultType(getGooglePlacesLookupURL(placesAddress.getPlacesId()),
                GooglePlaceLookup.class, getDefaults(parameters)));

        return task;
    }

    /**
     * Builds the lookup URL from a fixed https host and path, then adds the place id as the first
     * query parameter and, if the settings hold a directions key, the key as a second one. For
     * place id abc and key k the query is ?placeid=abc&key=k; without a key it ends after the
     * place id.
     */
    private static String getGooglePlacesLookupURL(String googlePlacesId) {
        String googleKey = Settings.getInstance()
                .getTranslatedSettings().getAndroidDirectionsAPIKey();
        Uri.Builder builder = new Uri.Builder();
        String url = builder.scheme("https")
                .encodedAuthority("api.taxi-service.example")
                .appendPath("") // In order to start url with forward slash /.
                .appendPath("TaxiProApi.svc").appendPath("AddressDetail")
                .appendPath("YOUR_CLIENT_CREDENTIALS").appendPath("YOUR_CLIENT_ID")
                .build().toString() + '?'
                + GOOGLE_PLACE_ID_PARAM + googlePlacesId;
        // A null key drops the key parameter entirely instead of sending it empty.
        if (googleKey != null) return url + '&' + GOOGLE_KEY_PARAM + googleKey;
        else return url;
    }

    public static Bundle getDefaults(Bundle parameters) {
        return getToken(BaseClass.getDefaults(parameters));
    }

    public PlacesAddress getAddress() {
        return mPlacesAddress;
    }

    /**
     * Gson target for the "result" object; of its fields, only geometry is read anywhere in this
     * class.
     */
    private class GooglePlaceLookupResult {

        @SerializedName("formatted_address")
        private String mFormattedAddress;

        @SerializedName("url")
        private String mMapUrl;

        @SerializedName("id")
        private String mId;

        @SerializedName("reference")
        private String mReferenceId;

        @SerializedName("scope")
        private String mScope;

        @SerializedName("types")
        private List<String> mTypes;

        @SerializedName("utc_offset")
        private double mUTCOffset;

        @SerializedName("address_components")
        private List<GooglePlaceLookupAddressComponent> mAddressComponents;

        @SerializedName("geometry")
        private GooglePlaceLookupGeometry mGeometry;

        @SerializedName("icon")
        private String mIconUrl;

        @SerializedName("name")
        private String mPlaceName;
    }

    private class GooglePlaceLookupGeometry {
        @SerializedName("viewport")
        private GooglePlaceLookupViewPort mViewPort;

        @SerializedName("location")
        private GooglePlaceLookupLocation mLocation;

        /**
         * Builds a LatLng in latitude, longitude order from the parsed location, so mLocation must
         * be non-null.
         */
        private LatLng getLocation() {
            return new LatLng(mLocation.mLatitude, mLocation.mLongitude);
        }
    }

    private class GooglePlaceLookupAddressComponent {
        @SerializedName("long_name")
        private String mLongName;

        @SerializedName("short_name")
        private String mShortName;

        @SerializedName("types")
        private List<String> mTypes;
    }

    /**
     * Maps the JSON names lng and lat onto longitude and latitude.
     */
    private class GooglePlaceLookupLocation {
        @SerializedName("lng")
        private double mLongitude;

        @SerializedName("lat")
        private double mLatitude;
    }

    /**
     * The two corner points that bound the place.
     */
    private class GooglePlaceLookupViewPort {
        @SerializedName("northeast")
        private GooglePlaceLookupLocation mNortheast;

        @SerializedName("southwest")
        private GooglePlaceLookupLocation mSouthwest;
    }
}
