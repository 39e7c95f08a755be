/*
 * Sends a booking cancellation request and maps the JSON reply onto the payload field through
 * Gson. performDownload adds the token to the request bundle, runs an asynchronous download and
 * reports back through CompleteInterface. complete is called only when the reply's content reports
 * success. On any other outcome, including a null result, error is called, and an HTTP 408 also
 * triggers a cancellation-timeout signal. The acknowledgement and cancellation message types tie
 * this request into the app's internal messaging.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_FAILURE;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class CancelBooking extends BaseClass implements Parcelable, AcknowledgementInterface
{
	public static class MetaData extends BaseClass.MetaData
	{
        /**
         * Sent as the acknowledgement for this request type.
         */
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.BOOKING_CANCELLATION_ACKNOWLEDGE;
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.BOOKING_CANCELLATION_REQUEST_CANCELLED;
		/**
		 * Value used when no booking id is set.
		 */
		public static final int BOOKING_ID_DEFAULT_VALUE = -1;
		
		/**
		 * Resolved once, when the class loads, from the "AppCancelBooking" endpoint name.
		 */
		public static final String URL = Utility.getUri("AppCancelBooking");
		
		public static final String TOKEN = "token";	
	    public static final String BOOKING_ID = "bookingId";	
	    public static final String TYPE = "type";
	}

    @Override
    public MessageTypes.InternalMessages getAcknowledgement()
    {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public Object getEventTypeSuccess()
    {
        return new EVENT_BOOKING_CANCELLATION_RESPONSE(this);
    }

    @Override
    public Object getEventTypeError()
    {
        // No error or timeout event object is supplied for cancellation. A 408 is handled inside
        // performDownload instead.
        return null;
    }

    @Override
    public Object getEventTypeTimeout()
    {
        return null;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage()
    {
        return null;
    }

    public static MessageTypes.InternalMessages getCancelled() { return MetaData.CANCELLATION; }

    /**
     * Returns the running task so the caller can cancel it, which leads to onCancelled.
     */
    public static AsyncTask performDownload(Bundle bundle, final CompleteInterface completeInterface)
    {
        Tasks.DownloadJSON<CancelBooking> task = new Tasks.DownloadJSON<CancelBooking>()
        {
            protected void onPostExecute(CancelBooking result, int httpResponse)
            {
                Debug.info("http response = " + httpResponse);
                // Success needs a non-null result and payload and a true success flag in its
                // content. Anything else takes the error branch.
                if ((result != null) && (result.payload != null) && result.payload.content.success)
                {
                    completeInterface.complete(result);
                }
                else
                {
                    Debug.info("result is null!!!");
                    // error may receive null here when nothing was parsed.
                    completeInterface.error(result);

                    // The timeout signal is sent after the error callback, and only for HTTP 408.
                    if(httpResponse == 408)
                    {
                        Debug.info(" cancellation request timeout....");
                        ServiceAPI.sendBookingCancellationTimeout();
                    }
                    else
                        new EVENT_BOOKING_CANCELLATION_FAILURE(result);
                }
            }

            @Override
            protected void onCancelled(CancelBooking result)
            {
                Debug.info();
                super.onCancelled(result);
                // Hands the caller the CANCELLATION message type so it can tell a cancelled task
                // from a failed one.
                completeInterface.cancelled(CancelBooking.getCancelled());
            }
        };

        task.execute(new ResultType(CancelBooking.MetaData.URL, CancelBooking.class, getDefaults(bundle)));

        return task;
    }

    /**
     * Returns the bundle from BaseClass.getDefaults after getToken has been applied to it.
     */
    public static Bundle getDefaults(Bundle bundle)
    {
        return getToken(BaseClass.getDefaults(bundle));
    }

    @SerializedName("AppCancelBookingResult") public CancelBookingResult payload;

    /**
     * The parcel holds only payload, written with writeValue and read back with readValue.
     */
    protected CancelBooking(Parcel in)
    {
        payload = (CancelBookingResult) in.readValue(CancelBookingResult.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(payload);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<CancelBooking> CREATOR = new Creator<CancelBooking>()
    {
        @Override
        public CancelBooking createFromParcel(Parcel in)
        {
            return new CancelBooking(in);
        }

        @Override
        public CancelBooking[] newArray(int size)
        {
            return new CancelBooking[size];
        }
    };
}
