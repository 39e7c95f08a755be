/*
 * Turns a LatLng into an android Address by requesting a geocode lookup and parsing a
 * geocoder-style JSON reply. performDownload takes the LatLng from the bundle under "latlng" and
 * builds the request URL from it, adding a key parameter when the settings hold one. It then runs
 * a DownloadJSON task; Gson maps "status", "results" and each result's address components and
 * geometry into private inner classes. getAddress converts the first result into an Address,
 * setting its fields from component types and rebuilding its first two lines. Any parsed body goes
 * to complete, while a null result or a cancelled task goes to error.
 */
package com.ralvirex.premiumapp3.feed;

import android.location.Address;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_REVERSE_GEOCODE_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_REVERSE_GEOCODE_SUCCESS;
import com.ralvirex.premiumapp3.events.EVENT_REVERSE_GEOCODE_TIMEOUT;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Locale;

public class ReverseGeocode extends BaseClass implements AcknowledgementInterface {

    /**
     * Query prefixes that already include the "=", so values are appended right after them.
     */
    private static final String GOOGLE_LATLNG_PARAM = "latlng=";
    private static final String GOOGLE_KEY_PARAM = "key=";

    public static class MetaData extends BaseClass.MetaData {

        public static final InternalMessages ACKNOWLEDGEMENT = InternalMessages.REVERSE_GEOCODE_ACKNOWLEDGEMENT;
        public static final InternalMessages TIMEOUT = InternalMessages.REVERSE_GEOCODE_TIMEOUT;

        /**
         * The bundle must hold a Parcelable LatLng under this key; without it the URL builder
         * fails when it reads the coordinates.
         */
        public static final String PARAM_LATLNG = "latlng";
    }

    @SerializedName("status")
    private String mStatus;

    @SerializedName("results")
    private List<ReverseGeocodeResult> mResults;

    @Override
    public InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public InternalMessages getTimeoutMessage() {
        return MetaData.TIMEOUT;
    }

    @Override
    public Object getEventTypeSuccess() {
        return new EVENT_REVERSE_GEOCODE_SUCCESS(this);
    }

    @Override
    public Object getEventTypeError() {
        return new EVENT_REVERSE_GEOCODE_ERROR();
    }

    @Override
    public Object getEventTypeTimeout() {
        return new EVENT_REVERSE_GEOCODE_TIMEOUT();
    }

    public static AsyncTask performDownload(final Bundle bundle, final CompleteInterface completeInterface) {

        LatLng latLng = bundle.getParcelable(MetaData.PARAM_LATLNG);

        // when we run the async task, it makes the http call for us, and returns the result as a parsed json object
        Tasks.DownloadJSON<ReverseGeocode> task = new Tasks.DownloadJSON<ReverseGeocode>() {
            @Override
            protected void onPostExecute(final ReverseGeocode result, final int responseCode) {
                // invoked on the UI thread

                if (result != null) {
                    completeInterface.complete(result);
                } else {
                    completeInterface.error(result);
                }
            }

            @Override
            protected void onCancelled(final ReverseGeocode result) {
                super.onCancelled(result);
                // Cancellation is reported through error, not cancelled as in the other feeds.
                completeInterface.error(result);
            }
        };
        // The URL is built from the LatLng rather than a MetaData.URL, but the default parameters
        // still go with the request.
        task.execute(new ResultType(getReverseGeocodeUrl(latLng), ReverseGeocode.class, getDefaults(bundle)));
        return task;
    }

    private static String getReverseGeocodeUrl(LatLng latLng) {
        // Holds the value from getAndroidDirectionsAPIKey, which is appended after key= when
        // non-null.
        String strGoogleGeocodeUrl = Settings.getInstance().getTranslatedSettings().getAndroidDirectionsAPIKey();

        // Uri.Builder encodes each path segment, and build() gives the base address with no query
        // string.
        Uri.Builder uriBuilder =  new Uri.Builder().scheme("https")
                .encodedAuthority("api.example").appendPath("")
                .appendPath("TaxiProApi.svc")
                .appendPath("Geocode")
                .appendPath("ExampleOperatorPremiumAppV3_6095_1")
                .appendPath("36095");
        String begin = uriBuilder.build().toString();
        StringBuilder strGoogleFormattedUrl = new StringBuilder(begin);

        // The query is appended by hand; the doubles print in Java's default form, so 51.5 and
        // -0.12 give "?latlng=51.5,-0.12", while magnitudes below 0.001 print in E notation, such
        // as 1.0E-4.
        strGoogleFormattedUrl.append("?");
        strGoogleFormattedUrl.append(GOOGLE_LATLNG_PARAM);
        strGoogleFormattedUrl.append(latLng.latitude);
        strGoogleFormattedUrl.append(",");
        strGoogleFormattedUrl.append(latLng.longitude);

        // Only a null value skips the key; an empty string still adds "&key=".
        if (strGoogleGeocodeUrl != null) {
            strGoogleFormattedUrl.append("&");
            strGoogleFormattedUrl.append(GOOGLE_KEY_PARAM);
            strGoogleFormattedUrl.append(strGoogleGeocodeUrl);
        }

        return strGoogleFormattedUrl.toString();
    }

    public static Bundle getDefaults(final Bundle bundle) {
        return BaseClass.getToken(BaseClass.getDefaults(bundle));
    }

    /**
     * Only the first result is used; an empty list gives null.
     */
    public Address getAddress() {
        if (mResults.size() > 0) {
            return mResults.get(0).getAddress();
        } else {
            return null;
        }
    }

    private class ReverseGeocodeResult {

        @SerializedName("formatted_address")
        private String mAddress;

        @SerializedName("address_components")
        private List<ReverseGeocodeAddressComponent> mAddressComponents;

        @SerializedName("types")
        private List<String> mTypes;

        @SerializedName("geometry")
        private ReverseGeocodeGeometry mGeometry;

        @SerializedName("place_id")
        private String mPlaceId;

        Address getAddress() {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, mAddress);
            address.setLatitude(mGeometry.mLocation.mLatitude);
            address.setLongitude(mGeometry.mLocation.mLongitude);
            // A component can carry several types, and each recognised type writes its long name
            // into the matching field, so a later component overwrites an earlier one for the same
            // field. Country is the only case that also uses the short name, as the country code;
            // unlisted types are ignored.
            for (ReverseGeocodeAddressComponent addressComponent : mAddressComponents) {
                for (String type : addressComponent.mTypes) {
                    switch (type) {
                        case GoogleComponentConstants.ADMIN_AREA:
                            address.setAdminArea(addressComponent.mLongName);
                            break;
                        case GoogleComponentConstants.SUB_ADMIN_AREA:
                            address.setSubAdminArea(addressComponent.mLongName);
                            break;
                        case GoogleComponentConstants.THOROUGHFARE:
                            address.setThoroughfare(addressComponent.mLongName);
                            break;
                        case GoogleComponentConstants.SUB_THOROUGHFARE:
                            address.setSubThoroughfare(addressComponent.mLongName);
                            break;
                        case GoogleComponentConstants.LOCALITY:
                            address.setLocality(addressComponent.mLongName);
                            break;
                        case GoogleComponentConstants.SUBLOCALITY:
                            address.setSubLocality(addressComponent.mLongName);
                            break;
                        case GoogleComponentConstants.PREMISES:
                            address.setPremises(addressComponent.mLongName);
                            break;
                        case GoogleComponentConstants.COUNTRY:
                            address.setCountryName(addressComponent.mLongName);
                            address.setCountryCode(addressComponent.mShortName);
                            break;
                        case GoogleComponentConstants.POSTAL_CODE:
                            address.setPostalCode(addressComponent.mLongName);
                            break;
                    }
                }
            }

            List<String> addressLines = Utility.getAddressLines(address);
            if (addressLines.size() > 0) {
                address.setAddressLine(0, addressLines.get(0).trim());

                StringBuilder addressLine2 = new StringBuilder();
                // Empty on the first pass, so the joined line has no leading separator.
                String comma = "";
                for (int i = 1; i < addressLines.size(); ++i) {
                    addressLine2.append(comma).append(addressLines.get(i));
                    comma = ", ";
                }
                if (addressLine2.length() > 0) {
                    address.setAddressLine(1, addressLine2.toString());
                }
            }
            return address;
        }
    }

    /**
     * One component of a result; getAddress matches each of its types against
     * GoogleComponentConstants.
     */
    private class ReverseGeocodeAddressComponent {

        @SerializedName("long_name")
        private String mLongName;

        @SerializedName("short_name")
        private String mShortName;

        @SerializedName("types")
        private List<String> mTypes;
    }

    /**
     * getAddress reads only the location from the geometry.
     */
    private class ReverseGeocodeGeometry {

        @SerializedName("location")
        private ReverseGeocodeLatLng mLocation;

        @SerializedName("location_type")
        private String mLocationType;

        @SerializedName("viewport")
        private ReverseGeocodeViewport mViewport;
    }

    private class ReverseGeocodeLatLng {

        @SerializedName("lat")
        private double mLatitude;

        @SerializedName("lng")
        private double mLongitude;
    }

    private class ReverseGeocodeViewport {

        @SerializedName("northeast")
        private ReverseGeocodeLatLng mNortheast;

        @SerializedName("southwest")
        private ReverseGeocodeLatLng mSouthwest;
    }

    /**
     * Compile-time constant strings, which is what allows them to be used as switch case labels in
     * getAddress.
     */
    private class GoogleComponentConstants {

        private static final String THOROUGHFARE = "route";
        private static final String SUB_THOROUGHFARE = "street_number";
        private static final String ADMIN_AREA = "administrative_area_level_1";
        private static final String SUB_ADMIN_AREA = "administrative_area_level_2";
        private static final String LOCALITY = "locality";
        private static final String SUBLOCALITY = "sublocality";
        private static final String PREMISES = "premise";
        private static final String COUNTRY = "country";
        private static final String POSTAL_CODE = "postal_code";
    }
}
