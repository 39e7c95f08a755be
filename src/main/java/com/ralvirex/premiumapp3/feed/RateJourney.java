/*
 * Sends a journey rating to the RateJourney endpoint. getDefaults adds the token and replaces the
 * numeric rating with a star-rating name. The request then runs on the internet download thread
 * pool. If the reply's Content flag is true, complete is called; any other reply, including a null
 * parse, goes to error, and cancellation goes to cancelled. Apart from the acknowledgement, the
 * message and event getters return null.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class RateJourney extends BaseClass implements AcknowledgementInterface {

    /**
     * Each constant's ordinal equals its star count, so the names must stay ordered from zero to
     * five.
     */
    private enum StarRating {
        ZeroStar,
        OneStar,
        TwoStar,
        ThreeStar,
        FourStar,
        FiveStar
    }

    public static class MetaData extends BaseClass.MetaData {
        public static final String BOOKING_ID = "bookingId";
        public static final String BOOKING_EVENT = "bookingEvent";
        public static final String FEEDBACK = "feedback";
        public static final String RATING = "rating";
        public static final String URL = Utility.getUri("RateJourney");
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.RATE_JOURNEY_ACKNOWLEDGE;

        /**
         * Maps a count to its name: 3 gives "ThreeStar", and counts outside 0 to 5 throw.
         */
        public static String getStarRating(int starCount) {
            return StarRating.values()[starCount].toString();
        }
    }

    public class RateJourneyResult extends BaseResult {
        @SerializedName("Content")
        public boolean content;
    }

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    public static AsyncTask performDownload(final Bundle parameters,
                                            final CompleteInterface completeInterface) {

        Tasks.DownloadJSON<RateJourney> downloadJSON = new Tasks.DownloadJSON<RateJourney>() {
            @Override
            protected void onPostExecute(RateJourney rateJourney, int responseCode) {
                Debug.info("http response = " + responseCode);
                if (rateJourney != null && rateJourney.isSuccess())
                    completeInterface.complete(rateJourney);
                else
                    completeInterface.error(rateJourney);
            }

            @Override
            protected void onCancelled(RateJourney rateJourney) {
                Debug.info();
                super.onCancelled(rateJourney);
                completeInterface.cancelled(getCancelled());
            }
        };

        // Runs on the shared internet download pool instead of the default executor.
        downloadJSON.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(),
                new ResultType(MetaData.URL, RateJourney.class, getDefaults(parameters)));

        return downloadJSON;
    }

    public static Bundle getDefaults(Bundle parameters) {
        Bundle params = getToken(BaseClass.getDefaults(parameters));

        // Overwrites the int rating with its string name under the same key; a missing rating
        // reads as 0 and becomes "ZeroStar".
        params.putString(MetaData.RATING,
                MetaData.getStarRating(params.getInt(MetaData.RATING)));

        return params;
    }

    public boolean isSuccess() {
        // Success only when the server's Content flag is true.
        boolean ret = payload != null && payload.content;
        return ret;
    }

    @Override
    public MessageTypes.InternalMessages getErrorMessage() {
        return null;
    }

    public static MessageTypes.InternalMessages getCancelled() {
        // Returns null, so cancelled receives null when the task is cancelled.
        return null;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage() {
        return null;
    }

    @Override
    public Object getEventTypeSuccess() {
        return null;
    }

    @Override
    public Object getEventTypeError() {
        return null;
    }

    @Override
    public Object getEventTypeTimeout() {
        return null;
    }

    @SerializedName("RateJourneyResult")
    public RateJourneyResult payload;
}
