/*
 * Asks the server to release a booking and reports the outcome. The reply's "ReleaseBookingResult"
 * holds a boolean Content, and that boolean alone decides success. performDownload sends the
 * default parameters plus a token; on failure it calls error, and when the HTTP code is 408 it
 * also calls ServiceAPI.sendBookingCancellationTimeout. Both the class and its nested result are
 * Parcelable: ReleaseBooking parcels only its payload, and the payload writes its boolean as a
 * single byte.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_RELEASE_BOOKING_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_RELEASE_BOOKING_RESPONSE_ERROR;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class ReleaseBooking extends BaseClass implements Parcelable, AcknowledgementInterface {

    /**
     * Public because onPostExecute reads it directly to test success.
     */
    @SerializedName("ReleaseBookingResult")
    public ReleaseBookingResult payload;

    public static class MetaData extends BaseClass.MetaData {

        public static final InternalMessages ACKNOWLEDGEMENT = InternalMessages.GET_BOOKING_RELEASE_ACKNOWLEDGE;
        public static final InternalMessages CANCELLATION = InternalMessages.GET_BOOKING_RELEASE_CANCELLED;

        public static final String URL = Utility.getUri("ReleaseBooking");

        public static final String TOKEN = "token";
        public static final int BOOKING_ID_DEFAULT_VALUE = -1;
        public static final String BOOKING_ID = "bookingId";
        public static final String TYPE = "type";
    }

    @Override
    public InternalMessages getAcknowledgement() {
        // Let UI know that we have acked the booking
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public Object getEventTypeSuccess() {
        // The success event wraps this response object.
        return new EVENT_RELEASE_BOOKING_RESPONSE(this);
    }

    @Override
    public Object getEventTypeError() {
        return null;
    }

    @Override
    public Object getEventTypeTimeout() {
        return null;
    }

    /**
     * null, like the null error and timeout events above, means this request has no timeout
     * message or event object; a 408 response is handled in performDownload instead.
     */
    @Override
    public InternalMessages getTimeoutMessage() {
        return null; // do not timeout
    }

    public static InternalMessages getCancelled() {
        return MetaData.CANCELLATION;
    }

    // Take the url, populate results
    public static AsyncTask performDownload(final Bundle bundle, final CompleteInterface completeInterface) {

        // when we run the async task, it makes the http call for us, and returns the result as a parsed json object
        Tasks.DownloadJSON<ReleaseBooking> task = new Tasks.DownloadJSON<ReleaseBooking>() {
            @Override
            protected void onPostExecute(final ReleaseBooking result, final int responseCode) {
                // invoked on the UI thread

                Debug.info("http response = " + responseCode + "");

                // All three checks must pass; a missing payload or a Content of false both lead to
                // error.
                if (result != null && result.payload != null && result.payload.isSuccess()) {
                    completeInterface.complete(result);
                } else {
                    Debug.info("result is null!!!");
                    completeInterface.error(result);
                    // 408 = HTTP request timeout
                    if(responseCode == 408){
                       Debug.info(" cancellation request timeout....");
                       ServiceAPI.sendBookingCancellationTimeout();
                    }else{
                       new EVENT_RELEASE_BOOKING_RESPONSE_ERROR(result);
                    }
                }
            }

            @Override
            protected void onCancelled(final ReleaseBooking result) {
                Debug.info();
                super.onCancelled(result);
                completeInterface.cancelled(getCancelled());
            }
        };
        task.execute(new ResultType(MetaData.URL, ReleaseBooking.class, getDefaults(bundle)));
        return task;
    }

    public static Bundle getDefaults(final Bundle bundle) {
        // Parent defaults first, then the token step on their output.
        return BaseClass.getToken(BaseClass.getDefaults(bundle));
    }

    /**
     * Static nested, which lets it hold the static CREATOR and be built by Gson without an outer
     * instance.
     */
    public static class ReleaseBookingResult extends BaseResult implements Parcelable {
        @SerializedName("Content")
        private boolean content;

        /**
         * Success is just the Content boolean; a reply without Content leaves the field at false.
         */
        @Override
        public boolean isSuccess() {
            return content;
        }

        /**
         * Any nonzero byte reads as true; this must mirror writeToParcel, which writes 1 or 0.
         */
        protected ReleaseBookingResult(Parcel in) {
            content = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (content ? 1 : 0));
        }

        @SuppressWarnings("unused")
        public static final Parcelable.Creator<ReleaseBookingResult> CREATOR = new Parcelable.Creator<ReleaseBookingResult>() {
            @Override
            public ReleaseBookingResult createFromParcel(Parcel in) {
                return new ReleaseBookingResult(in);
            }

            @Override
            public ReleaseBookingResult[] newArray(int size) {
                return new ReleaseBookingResult[size];
            }
        };
    }

    protected ReleaseBooking(Parcel in) {
        // readValue needs this class loader to find ReleaseBookingResult's CREATOR; a payload
        // written as null reads back as null.
        payload = (ReleaseBookingResult) in.readValue(ReleaseBookingResult.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag before the object, which is what readValue in the
        // constructor expects.
        dest.writeValue(payload);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ReleaseBooking> CREATOR = new Parcelable.Creator<ReleaseBooking>() {
        @Override
        public ReleaseBooking createFromParcel(Parcel in) {
            return new ReleaseBooking(in);
        }

        @Override
        public ReleaseBooking[] newArray(int size) {
            return new ReleaseBooking[size];
        }
    };
}
