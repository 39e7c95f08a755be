/*
 * Looks up the nearest addresses to a location and passes them to a CompleteInterface.
 * performDownload runs DownloadJSON on the shared internet-download pool from ThreadPoolManager.
 * Its request bundle comes from getDefaults, which copies the caller's bundle and adds defaults,
 * the token and a record limit. isSuccess decides between complete and error. Acknowledgement,
 * timeout and cancellation messages are defined, plus a success event; the error and timeout
 * events are null.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_POINTS_OF_INTEREST_ADDRESSES_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class GetNearestAddresses extends BaseClass implements AcknowledgementInterface
{
    @SerializedName("AppGetNearestAddressesResult")
    public POINearestAddressesResult payload;

    @Override
    public MessageTypes.InternalMessages getAcknowledgement()
    {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage()
    {
        return MetaData.TIMEOUT;
    }

    @Override
    public Object getEventTypeSuccess()
    {
        return new EVENT_POINTS_OF_INTEREST_ADDRESSES_RESPONSE(this);
    }

    @Override
    public Object getEventTypeError()
    {
        return null;
    }

    @Override
    public Object getEventTypeTimeout()
    {
        return null;
    }

    public static MessageTypes.InternalMessages getCancelled()
    {
        return MetaData.CANCELLATION;
    }

    public static AsyncTask performDownload(Bundle data, final CompleteInterface completeInterface)
    {
        Tasks.DownloadJSON<GetNearestAddresses> downloadJSON = new Tasks.DownloadJSON<GetNearestAddresses>()
        {
            @Override
            protected void onPostExecute(GetNearestAddresses result, int responseCode)
            {
                Debug.info("http response = " + responseCode);

                // A non-null result that fails isSuccess is reported through error.
                if (result != null)
                {
                    if (result.isSuccess())
                    {
                        completeInterface.complete(result);
                    }
                    else
                    {
                        completeInterface.error(result);
                    }
                }
                else
                {
                    Debug.info("result is null!!!");
                    // Unlike a failed non-null result, a null result reaches error as null.
                    completeInterface.error(result);
                }
            }

            @Override
            protected void onCancelled(GetNearestAddresses result)
            {
                Debug.info();
                super.onCancelled(result);
                completeInterface.cancelled(GetNearestAddresses.getCancelled());
            }
        };

        // The task runs on the shared download pool instead of AsyncTask's default executor.
        downloadJSON.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), new ResultType(MetaData.URL, GetNearestAddresses.class, getDefaults(data)));

        return downloadJSON;
    }

    public boolean isSuccess()
    {
        // The status check is exact and case-sensitive, so "SUCCESS" passes and "Success" fails;
        // payload and content must also be non-null.
        return payload != null && payload.content != null && payload.info.status.contentEquals("SUCCESS");
    }

    public static Bundle getDefaults(Bundle b)
    {
        // Copying first keeps the puts below out of the caller's bundle.
        Bundle d = new Bundle(b);
        d = BaseClass.getDefaults(d);
        d = BaseClass.getToken(d);
        // Written last, so a maximum value the caller supplied is overwritten; with
        // MAXIMUM_RECORDS at 5, every request asks for 5 records.
        d.putInt(MetaData.MAXIMUM, MetaData.MAXIMUM_RECORDS);

        return d;
    }

    public static class MetaData extends BaseClass.MetaData
    {
        public static String TOKEN = "token";
        public static String LATITUDE = "latitude";
        public static String LONGITUDE = "longitude";
        public static String MAXIMUM = "maximum";

        public static final String URL = Utility.getUri("AppGetNearestAddresses");
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GET_NEAREST_ADDRESSES_ACKNOWLEDGE;
        public static final MessageTypes.InternalMessages TIMEOUT = MessageTypes.InternalMessages.GET_NEAREST_ADDRESSES_TIMEOUT;
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.GET_NEAREST_ADDRESSES_CANCELLED;
        /**
         * Static and not final, so a new value changes the limit for every request built
         * afterwards.
         */
        public static int MAXIMUM_RECORDS = 5;
    }
}
