/*
 * Fetches vehicle details for a booking id from the GetCarDetails endpoint and exposes position,
 * heading, call sign and ETA from the parsed VehicleDetails. performDownload reads the booking id
 * for its log lines, sends the base defaults plus a token and runs on the internet download pool.
 * A reply with content goes to complete, HTTP 408 goes to timeout, and anything else goes to
 * error; each failure path passes a new empty instance. The accessors read payload.content without
 * checks, so they must only be used once isSuccess is true.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_DETAILS_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_DETAILS_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_DETAILS_TIMEOUT;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;

import static com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages.GET_CAR_DETAILS_ACKNOWLEDGEMENT;
import static com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages.GET_CAR_DETAILS_CANCELLED;
import static com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages.GET_CAR_DETAILS_ERROR;
import static com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages.GET_CAR_DETAILS_TIMEOUT;

public class GetCarDetails extends BaseClass implements AcknowledgementInterface {

    /**
     * Gson fills content from the reply's Content member; this nested result type is what the
     * payload field below holds.
     */
    public class GetCarDetailsResult extends BaseResult {
        @SerializedName("Content")
        public VehicleDetails content;
    }

    @SerializedName("GetCarDetailsResult")
    public GetCarDetailsResult payload;

    @Override
    public InternalMessages getErrorMessage() {
        return MetaData.ERROR;
    }

    @Override
    public InternalMessages getTimeoutMessage() {
        return MetaData.TIMEOUT;
    }

    @Override
    public InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public Object getEventTypeSuccess() {
        return new EVENT_GET_CAR_DETAILS_RESPONSE(this);
    }

    @Override
    public Object getEventTypeError() {
        return new EVENT_GET_CAR_DETAILS_ERROR();
    }

    @Override
    public Object getEventTypeTimeout() {
        return new EVENT_GET_CAR_DETAILS_TIMEOUT();
    }

    public static InternalMessages getCancelled() { return MetaData.CANCELLATION; }

    public static AsyncTask performDownload(Bundle data, CompleteInterface answerA)
    {
        final CompleteInterface answer = answerA;
        // Made final so the anonymous task can log it when the request times out. It is 0 if the
        // bundle holds no bookingId, because Bundle.getInt returns 0 for a missing key.
        final int bookingID = data.getInt(MetaData.BOOKING_ID);
        Debug.info("bookingId = " + bookingID);

        Tasks.DownloadJSON<GetCarDetails> request = new Tasks.DownloadJSON<GetCarDetails>()
        {
            @Override
            protected void onPostExecute(GetCarDetails result, int statusCode)
            {
                Debug.info("http response = " + statusCode);

                if ((result == null) || (!result.isSuccess()))
                {
                    Debug.info("result is null or bad payload returned!!!");
                    // HTTP_CLIENT_TIMEOUT is 408; only that status, together with a null or
                    // content-less reply, is reported as a timeout.
                    if(statusCode== HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                        Debug.info("timed out retrying...with bookingId = " + bookingID);
                        answer.timeout(new GetCarDetails());
                    } else
                        answer.error(new GetCarDetails());
                }
                else
                {
                    answer.complete(result);
                }
            }

            protected void onCancelled(GetCarDetails result)
            {
                Debug.info();

                // The superclass handling runs first, then the caller receives the cancellation
                // message instead of a result.
                super.onCancelled(result);
                answer.cancelled(GetCarDetails.getCancelled());
            }
        };

        // Pairs the endpoint URL and target class with the parameter bundle from getDefaults.
        ResultType<GetCarDetails> url = new ResultType<GetCarDetails>(MetaData.URL, GetCarDetails.class, getDefaults(data));

        request.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), url);
        return (AsyncTask)request;
    }

    public static Bundle getDefaults(Bundle Data)
    {
        return(getToken(BaseClass.getDefaults(Data)));
    }

    public boolean isSuccess()
    {
        boolean success = false;

        // Only the presence of content counts; no status field is compared.
        if ( (payload != null) && (payload.content != null) )
            success = true;

        return(success);
    }

    public LatLng getVehicleLatLng()
    {
        // Throws NullPointerException when payload or content is null, so call it only after
        // isSuccess returned true. The same precondition applies to the other getters below.
        return(payload.content.getVehicleLatLng());
    }

    public float getVehicleHeading()
    {
        return(payload.content.getVehicleHeading());
    }

    public Long getETASeconds()
    {
        return(payload.content.etaSeconds);
    }

    public Long getETAMinutes()
    {
        // Integer division drops the remainder: 125 seconds gives 2 minutes and 59 seconds gives
        // 0. The Long is unboxed before dividing.
        return (getETASeconds() / 60);
    }

    public String getVehicleCallSign() { return payload.content.getVehicleCallSign();}

    public static class MetaData extends BaseClass.MetaData
    {
        /**
         * Key under which callers put the booking id in the data bundle; performDownload reads it
         * for logging.
         */
        public static final String BOOKING_ID = "bookingId";
        public static final InternalMessages ERROR = GET_CAR_DETAILS_ERROR;
        public static final InternalMessages ACKNOWLEDGEMENT = GET_CAR_DETAILS_ACKNOWLEDGEMENT;
        public static final InternalMessages CANCELLATION = GET_CAR_DETAILS_CANCELLED;
        public static final InternalMessages TIMEOUT = GET_CAR_DETAILS_TIMEOUT;

        public static final String URL = Utility.getUri("GetCarDetails");
    }
}
