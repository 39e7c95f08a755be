/*
 * Re-fetches one booking from the GetAppBookingById endpoint. performDownload sends the bundle,
 * plus the token added by getDefaults, on the internet download pool, and Gson maps the reply onto
 * RefreshBookingResult. A reply with content and SUCCESS status goes to complete. A failed or
 * missing reply goes to error, and a cancelled task goes to cancelled with the refresh-cancelled
 * message. The success event carries this object, while the error and timeout events and the
 * timeout message are null.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_REFRESH_BOOKING_DETAILS_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class RefreshBookingDetails extends BaseClass implements AcknowledgementInterface {

    public static class MetaData extends BaseClass.MetaData {
        public static String TOKEN = "token";
        public static String BOOKING_ID = "bookingId";
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.REFRESH_BOOKING_ACKNOWLEDGE;
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.REFRESH_BOOKING_CANCELLED;
        public static final String URL = Utility.getUri("GetAppBookingById");
    }

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public Object getEventTypeSuccess() {
        // The success event wraps this object so listeners can read payload.content.
        return new EVENT_REFRESH_BOOKING_DETAILS_RESPONSE(this);
    }

    @Override
    public Object getEventTypeError() {
        return null;
    }

    @Override
    public Object getEventTypeTimeout() {
        return null;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage() {
        return null;
    }

    @Override
    public MessageTypes.InternalMessages getErrorMessage() {
        // Passes the base class's error message through unchanged.
        return super.getErrorMessage();
    }

    public static MessageTypes.InternalMessages getCancelled() {
        return MetaData.CANCELLATION;
    }

    public static AsyncTask performDownload(final Bundle parameters,
                                            final CompleteInterface completeInterface) {

        Tasks.DownloadJSON<RefreshBookingDetails> downloadJSON = new Tasks.DownloadJSON<RefreshBookingDetails>() {
            @Override
            protected void onPostExecute(RefreshBookingDetails bookingDetails, int responseCode) {
                Debug.info("http response = " + responseCode);

                // Unlike Login, a parsed reply that is not successful is reported as an error
                // here.
                if (bookingDetails != null) {
                    if (bookingDetails.isSuccess()) {
                        completeInterface.complete(bookingDetails);
                    } else {
                        completeInterface.error(bookingDetails);
                    }
                } else {
                    Debug.info("result is null!!!");
                    completeInterface.error(bookingDetails);
                }
            }

            @Override
            protected void onCancelled(RefreshBookingDetails bookingDetails) {
                Debug.info();
                super.onCancelled(bookingDetails);
                completeInterface.cancelled(getCancelled());
            }
        };

        downloadJSON.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(),
                new ResultType(MetaData.URL, RefreshBookingDetails.class, getDefaults(parameters)));

        return downloadJSON;
    }

    public static Bundle getDefaults(Bundle parameters) {
        return getToken(BaseClass.getDefaults(parameters));
    }

    public boolean isSuccess() {
        // Needs a payload, non-null content and SUCCESS status, and assumes info and its status
        // are present whenever payload is.
        boolean ret = payload != null && payload.content!= null && payload.info.status.contentEquals("SUCCESS");
        return ret;
    }

    /**
     * Parcelable wrapper around the booking content; only content is written to the Parcel, so no
     * other BaseResult field is carried across.
     */
    public class RefreshBookingResult extends BaseResult implements Parcelable {

        @SerializedName("Content")
        public BookingContent content;

        protected RefreshBookingResult(Parcel in) {
            // Reads content with BookingContent's class loader, matching the single
            // writeParcelable call in writeToParcel.
            content = in.readParcelable(BookingContent.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(content, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public final Parcelable.Creator<RefreshBookingResult> CREATOR = new Parcelable.Creator<RefreshBookingResult>() {
            @Override
            public RefreshBookingResult createFromParcel(Parcel in) {
                return new RefreshBookingResult(in);
            }

            @Override
            public RefreshBookingResult[] newArray(int size) {
                return new RefreshBookingResult[size];
            }
        };
    }

    /**
     * Gson fills this from GetAppBookingByIdResult; it is null when that object is absent, which
     * isSuccess treats as failure.
     */
    @SerializedName("GetAppBookingByIdResult")
    public RefreshBookingResult payload;
}
