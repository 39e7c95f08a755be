/*
 * Fetches address autocomplete predictions for a search term around a location and turns them into
 * app events. performDownload reads the location and term from a Bundle, builds the request URL
 * and starts a JSON download whose response is deserialized into a new AutocompleteLookup through
 * the SerializedName fields. On success the term is stored on that result and it is passed to the
 * completion callback. The success event then converts each prediction into a PlacesAddress, while
 * the nested MetaData supplies the acknowledgement and timeout message types and the Bundle keys.
 */
package com.ralvirex.premiumapp3.feed;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_PLACE_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_AUTOCOMPLETE_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_AUTOCOMPLETE_TIMEOUT;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.PlacesAddress;
import com.ralvirex.premiumapp3.utils.Settings;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AutocompleteLookup extends BaseClass implements AcknowledgementInterface {

    /**
     * Filled only by JSON deserialization; a response without a predictions array leaves it null,
     * and performDownload treats that as an error.
     */
    @SerializedName("predictions")
    private List<AutocompletePrediction>  mPredictions;
    @SerializedName("status")
    private String                        mStatus;

    private static final String GOOGLE_LOCATION_PARAM = "location=";
    private static final String GOOGLE_RADIUS_PARAM   = "radius=";
    private static final String GOOGLE_INPUT_PARAM    = "input=";
    private static final String GOOGLE_KEY_PARAM      = "key=";
    /**
     * Not read from the JSON; performDownload sets it only on the success path, so results passed
     * to error keep the empty default.
     */
    private String mSearchTerm = "";

    // 8 km radius
    private static final int GOOGLE_SEARCH_RADIUS = 8000;

    /**
     * One prediction from the response; of its fields, getAddressList reads only the place id and
     * the main and secondary text of the structured formatting.
     */
    private class AutocompletePrediction {
        @SerializedName("description")
        private String                              mAddress;
        @SerializedName("matched_substrings")
        private List<AutocompleteMatchedSubstring>  mMatchedSubstrings;
        @SerializedName("place_id")
        private String                              mPlacesId;
        @SerializedName("reference")
        private String                              mReference;
        @SerializedName("types")
        private List<String>                        mAddressTypes;
        @SerializedName("id")
        private String                              mId;
        @SerializedName("structured_formatting")
        private AutocompleteStructuredFormat        mStructuredFormat;
        @SerializedName("terms")
        private List<AutocompleteMatchedSubstring>  mTerms;
    }

    /**
     * An offset and length pair marking a span of text within a prediction.
     */
    private class AutocompleteMatchedSubstring {
        @SerializedName("length")
        private int mLength;
        @SerializedName("offset")
        private int mOffset;
    }

    private class AutocompleteStructuredFormat {
        @SerializedName("main_text")
        private String                              mMainText;
        @SerializedName("main_text_matched_substrings")
        private List<AutocompleteMatchedSubstring>  mMatchedSubstrings;
        @SerializedName("secondary_text")
        private String                              mSecondaryText;
    }

    public static class MetaData extends BaseClass.MetaData {
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT    = MessageTypes.InternalMessages.AUTOCOMPLETE_ACKNOWLEDGEMENT;
        public static final MessageTypes.InternalMessages TIMEOUT            = MessageTypes.InternalMessages.AUTOCOMPLETE_TIMEOUT;
        public static final String                        PARAM_LATLNG       = "latlng";
        public static final String                        PARAM_SEARCH_TERM  = "search_term";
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
        // Builds the address list at call time from mPredictions, so it relies on a result that
        // passed the non-null check in performDownload.
        return new EVENT_ADDRESS_PLACE_AVAILABLE(getAddressList(), mSearchTerm, false);
    }

    @Override
    public Object getEventTypeError() {
        return new EVENT_AUTOCOMPLETE_ERROR();
    }

    @Override
    public Object getEventTypeTimeout() {
        return new EVENT_AUTOCOMPLETE_TIMEOUT();
    }

    /**
     * The bundle must hold a LatLng under PARAM_LATLNG, because the URL builder reads its latitude
     * and longitude directly. The returned task lets the caller cancel the request.
     */
    public static AsyncTask performDownload(final Bundle b, final CompleteInterface completeInterface) {

        final LatLng latlng = b.getParcelable(MetaData.PARAM_LATLNG);
        final String searchTerm = b.getString(MetaData.PARAM_SEARCH_TERM);

        Tasks.DownloadJSON<AutocompleteLookup> d = new Tasks.DownloadJSON<AutocompleteLookup>() {
            @Override
            protected void onPostExecute(AutocompleteLookup result, int responseCode) {
                // A parsed response with no predictions array is reported the same way as a null
                // result.
                if (result != null && result.mPredictions != null) {
                    result.mSearchTerm = searchTerm;
                    completeInterface.complete(result);
                } else {
                    completeInterface.error(result);
                }
            }

            @Override
            protected void onCancelled(AutocompleteLookup result) {
                super.onCancelled(result);
                // A cancelled download is reported through error, with whatever result the task
                // hands to onCancelled.
                completeInterface.error(result);
            }
        };

        // getDefaults writes the client, agent and token entries into the caller's bundle before
        // it is passed on with the URL and the target class.
        ResultType resultType = new ResultType(getAutocompleteURL(searchTerm, latlng), AutocompleteLookup.class, getDefaults(b));
        d.execute(resultType);
        return d;
    }

    /**
     * Only the input is percent-encoded; the coordinates are appended as plain double strings. For
     * example, input "main st" at 51.5, -0.1 gives a query of
     * input=main%20st&location=51.5,-0.1&radius=8000, followed by &key= and the key when one is
     * configured.
     */
    private static String getAutocompleteURL(String input, LatLng latlng) {
        String googleKey = Settings.getInstance().getTranslatedSettings().getAndroidDirectionsAPIKey();

        final String GOOGLE = new Uri.Builder()
                .scheme("https")
                .encodedAuthority("papp.example")
                .appendPath("")
                .appendPath("TaxiProApi.svc")
                .appendPath("Autocomplete")
                .appendPath("ExampleTaxisPremiumAppV3_0000_1")
                .appendPath("YOUR_AGENT_ID")
                .build()
                .toString() +
                "?" + GOOGLE_INPUT_PARAM + Uri.encode(input) +
                "&" + GOOGLE_LOCATION_PARAM + latlng.latitude + "," + latlng.longitude +
                "&" + GOOGLE_RADIUS_PARAM + GOOGLE_SEARCH_RADIUS;

        // With no key in the settings, the key parameter is left out of the URL entirely.
        if (googleKey != null) {
            return GOOGLE + "&" + GOOGLE_KEY_PARAM +
                    googleKey + "";
        } else {
            return GOOGLE;
        }
    }

    public static Bundle getDefaults(Bundle b) {
        return BaseClass.getToken(BaseClass.getDefaults(b));
    }

    private List<PlacesAddress> getAddressList() {
        List<PlacesAddress> list = new ArrayList<>();
        PlacesAddress placesAddress;

        for (AutocompletePrediction prediction : mPredictions) {
            placesAddress = new PlacesAddress(Locale.getDefault(), prediction.mPlacesId);
            placesAddress.setAddressLine(0, prediction.mStructuredFormat.mMainText);
            placesAddress.setAddressLine(1, prediction.mStructuredFormat.mSecondaryText);
            list.add(placesAddress);
        }

        return list;
    }

    public String getSearchTerm() {
        return mSearchTerm;
    }
}
