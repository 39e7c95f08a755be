/*
 * Fetches a vehicle's current position from the GetCarLocation endpoint and exposes location,
 * heading, call sign and ETA through the Content type defined here. performDownload sends the base
 * defaults plus a token and starts the task with execute rather than on a thread pool. A non-null
 * reply goes to complete if it has content and to error otherwise, and the reply itself is passed
 * in both cases. A null reply goes to timeout on HTTP 408 and to error on any other status, each
 * with a new empty instance. The LatLng and heading getters check isSuccess, while the call sign
 * and ETA getters do not.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_LOCATION;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_LOCATION_TIMEOUT;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;

import static com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages.GET_CAR_LOCATION_ACKNOWLEDGEMENT;
import static com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages.GET_CAR_LOCATION_CANCELLED;
import static com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages.GET_CAR_LOCATION_TIMEOUT;

public class GetCarLocation extends BaseClass implements AcknowledgementInterface {

    /**
     * Holds this file's Content type, which Gson maps from the reply's Content member.
     */
    public class GetCarDetailsResult extends BaseResult {
        @SerializedName("Content")
        public Content content;
    }

    /**
     * Gson matches these fields by their SerializedName keys. Members absent from the reply keep
     * Java defaults, so a missing EtaSeconds reads as 0 rather than null.
     */
    public class Content {
        @SerializedName("VehicleCallSign")
        String vehicleCallSign;
        @SerializedName("LocationLatitude")
        double locationLatitude;
        @SerializedName("LocationLongitude")
        double locationLongitude;
        @SerializedName("LocationDateTime")
        String locationDateTime;
        @SerializedName("Heading")
        float heading;
        @SerializedName("Speed")
        int speed;
        @SerializedName("EtaSeconds")
        long etaSeconds;
        @SerializedName("Distance")
        float distance;

        public double getVehicleLatitude() {
            return locationLatitude;
        }

        public double getVehicleLongitude() {
            return locationLongitude;
        }

        public float getHeading() {
            return heading;
        }

        /**
         * Autoboxes the primitive field, so the result is never null while content exists.
         */
        public Long getEtaSeconds() {
            return etaSeconds;
        }

        public String getVehicleCallSign() { return vehicleCallSign; }
    }

    @SerializedName("GetCarLocationResult")
    public GetCarDetailsResult payload;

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
        return new EVENT_GET_CAR_LOCATION(this);
    }

    @Override
    public Object getEventTypeError() {
        return null;
    }

    @Override
    public Object getEventTypeTimeout() {
        return new EVENT_GET_CAR_LOCATION_TIMEOUT();
    }

    public static InternalMessages getCancelled() { return MetaData.CANCELLATION; }

    public static AsyncTask performDownload(Bundle data, CompleteInterface act) {
        final CompleteInterface answer = act;

        Tasks.DownloadJSON<GetCarLocation> request = new Tasks.DownloadJSON<GetCarLocation>() {
            @Override
            protected void onPostExecute(GetCarLocation result, int statusCode) {
                Debug.info("http response = " + statusCode);

                if (result != null)
                {
                    // A non-null reply is handed over as it is, so an error handler here may
                    // receive an instance whose payload is present but whose content is null,
                    // whatever the status code.
                    if (result.isSuccess())
                        answer.complete(result);
                    else
                        answer.error(result);
                }
                else
                {
                    Debug.info("result is null!!!");
                    // Timeout is reported only when result is null. A 408 status is the
                    // only status mapped to a timeout.
                    if (statusCode== HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                        answer.timeout(new GetCarLocation());
                    } else {
                        answer.error(new GetCarLocation());
                    }
                }
            }

            protected void onCancelled(GetCarLocation result) {
                Debug.info();

                super.onCancelled(result);
                // After the superclass handling, the caller is told through the class's
                // cancellation message.
                answer.cancelled(GetCarLocation.getCancelled());
            }
        };

        ResultType<GetCarLocation> url = new ResultType<GetCarLocation>(MetaData.URL, GetCarLocation.class, getDefaults(data));

        // execute uses AsyncTask's default executor, which runs tasks one at a time, not the
        // internet download pool.
        request.execute(url);
        return (AsyncTask)request;
    }

    public static Bundle getDefaults(Bundle Data)
    {
        return (getToken(BaseClass.getDefaults(Data)));
    }

    public boolean isSuccess() {
        // Only the presence of content counts; no status field is compared.
        return ((payload != null) && (payload.content != null));
    }

    public LatLng getVehicleLatLng() {
        // Returns null when there is no content, rather than throwing.
        return (isSuccess() ? new LatLng(payload.content.getVehicleLatitude(), payload.content.getVehicleLongitude()) : null);
    }

    public float getVehicleHeading() {
        // Returns -1 when there is no content.
        return (isSuccess() ? payload.content.getHeading() : -1);
    }

    public String getVehicleCallSign() {
        // Has no isSuccess guard, so it throws NullPointerException when payload or content is
        // null; getETASeconds below behaves the same way.
        return payload.content.getVehicleCallSign();
    }

    public Long getETASeconds() {
        return payload.content.getEtaSeconds();
    }

    public Long getETAMinutes() {
        // Integer division: an EtaSeconds of 125 gives 2 minutes, and a missing EtaSeconds gives
        // 0.
        return (getETASeconds() / 60);
    }

    public static class MetaData extends BaseClass.MetaData {
        public static final String BOOKING_ID = "bookingId";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String GPS_ACCURACY = "gpsAccuracy";
        public static final InternalMessages TIMEOUT = GET_CAR_LOCATION_TIMEOUT;
        public static final InternalMessages ACKNOWLEDGEMENT = GET_CAR_LOCATION_ACKNOWLEDGEMENT;
        public static final InternalMessages CANCELLATION = GET_CAR_LOCATION_CANCELLED;

        public static final String URL = Utility.getUri("GetCarLocation");
    }
}
