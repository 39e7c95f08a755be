/*
 * Requests one page of bookings from the GetAppBookingListForUser endpoint and holds the
 * Gson-mapped reply in payload. performDownload builds the request parameters with getDefaults and
 * runs a Tasks.DownloadJSON on the internet download pool. When the download finishes, the parsed
 * instance goes to complete or error on the supplied CompleteInterface, depending on isSuccess. A
 * cancelled task reports the class's cancellation message instead. Of the AcknowledgementInterface
 * outcomes, only success produces an event here; the error and timeout events and the timeout
 * message are null.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_LIST_FOR_USER_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import static com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages.GET_APP_BOOKING_LIST_FOR_USER_ACKNOWLEDGEMENT;
import static com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages.GET_APP_BOOKING_LIST_FOR_USER_CANCELLED;

public class GetAppBookingListForUser extends BaseClass implements AcknowledgementInterface
{
    /**
     * Gson fills this from the reply's GetAppBookingListForUserResult member; if that member is
     * absent it stays null, which isSuccess treats as failure.
     */
    @SerializedName("GetAppBookingListForUserResult")
    public GetAppBookingListForUserResult payload;

    @Override
    public InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public Object getEventTypeSuccess() {
        // The event wraps this instance, so listeners read the bookings from its payload.
        return new EVENT_BOOKING_LIST_FOR_USER_RESPONSE(this);
    }

    @Override
    public Object getEventTypeError() {
        return null;
    }

    @Override
    public Object getEventTypeTimeout() { return null; }

    public static InternalMessages getCancelled() { return MetaData.CANCELLATION; }

    @Override
    public InternalMessages getTimeoutMessage() { return null; }

    public static AsyncTask performDownload(Bundle data, CompleteInterface answerA)
    {
        final CompleteInterface answer = answerA;

        Tasks.DownloadJSON<GetAppBookingListForUser> request = new Tasks.DownloadJSON<GetAppBookingListForUser>()
        {
            @Override
            protected void onPostExecute(GetAppBookingListForUser result, int statusCode)
            {
                Debug.info("http response = " + statusCode);

                // A null result is still passed to error, so the error handler receives null on
                // this path rather than an instance.
                if (result != null)
                {
                    if (result.isSuccess())
                        answer.complete(result);
                    else
                        answer.error(result);
                }
                else
                {
                    Debug.info("result is null!!!");
                    answer.error(result);
                }
            }

            protected void onCancelled(GetAppBookingListForUser result)
            {
                Debug.info();

                // The superclass handling runs first, then the caller is told through the fixed
                // CANCELLATION message, since a cancelled task has no usable result.
                super.onCancelled(result);
                answer.cancelled(GetAppBookingListForUser.getCancelled());
            }
        };

        // Pairs the endpoint URL with the class Gson maps the reply into and the parameter bundle.
        ResultType<GetAppBookingListForUser> url = new ResultType<GetAppBookingListForUser>(MetaData.URL, GetAppBookingListForUser.class, getDefaults(data));

        request.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), url);
        return (AsyncTask)request;
    }

    public static Bundle getDefaults(Bundle DataA)
    {
        // Starts from a fresh Bundle, so every call sends the same paging values: page 1 with a
        // page size of 10, ordered by date, retreiveOptions 0.
        Bundle data = new Bundle();

        data = BaseClass.getDefaults(data);
        data = getToken(data);

        data.putInt(MetaData.PAGE_SIZE, 10);
        data.putBoolean(MetaData.ORDER_BY_DATE, true);
        data.putInt(MetaData.PAGE, 1);
        data.putInt(MetaData.RETREIVE_OPTIONS, 0);

        return data;
    }

    public boolean isSuccess()
    {
        // All three checks must hold. The status comparison is exact and case-sensitive, so
        // "Success" fails. Evaluation stops at the first false term, but when payload and content
        // are both present, payload.info must be non-null as well.
        return ( (payload != null) && (payload.content != null) && (payload.info.status.contentEquals("SUCCESS")) );
    }

    public static class MetaData extends BaseClass.MetaData
    {
        public static String PAGE_SIZE = "pageSize";
        public static String ORDER_BY_DATE = "orderByDate";
        public static String PAGE = "page";
        public static String RETREIVE_OPTIONS = "retreiveOptions";
        public static String TOKEN = "token";

        public static final InternalMessages ACKNOWLEDGEMENT = GET_APP_BOOKING_LIST_FOR_USER_ACKNOWLEDGEMENT;
        public static final InternalMessages CANCELLATION = GET_APP_BOOKING_LIST_FOR_USER_CANCELLED;

        public static final String URL = Utility.getUri("GetAppBookingListForUser");
    }
}
