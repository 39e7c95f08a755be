/*
 * Fetches the popular addresses list and reports the result through a CompleteInterface.
 * performDownload builds the request bundle from the base defaults plus a token, runs the JSON
 * download on the internet download thread pool, and sends a parsed reply to complete or error
 * according to isSuccess, or to cancelled with this class's cancellation message.
 * updatePopularAddresses and sendGetPopularAddressesRequest do not download anything themselves;
 * they post a request message to ProcessingService. The success event wraps only the payload, not
 * the whole reply object.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_GET_POPULAR_ADDRESSES_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.services.ProcessingService;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class AppGetPopularAddresses extends BaseClass implements AcknowledgementInterface
{
    /**
     * Extends the base MetaData, so the base constants are also reachable through this class name.
     */
    public static class MetaData extends BaseClass.MetaData
    {
        public final static String TOKEN = "token";
        public final static MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GET_POPULAR_ADDRESSES_ACKNOWLEDGE;
        public final static MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.GET_POPULAR_ADDRESSES_CANCELLED;

        public final static String URL = Utility.getUri("AppGetPopularAddresses");

        /**
         * Matches the SerializedName on payload.
         */
        public static final String GET_POPULAR_ADDRESSES_RESULT = "AppGetPopularAddressesResult";
    }

    @SerializedName("AppGetPopularAddressesResult")
    public AppGetPopularAddressesResult payload;

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage() {
        return null;
    }

    @Override
    public Object getEventTypeSuccess() {
        return new EVENT_GET_POPULAR_ADDRESSES_RESPONSE(payload) ;
    }

    @Override
    public Object getEventTypeError() {
        return null;
    }

    @Override
    public Object getEventTypeTimeout() {
        return null;
    }

    public static MessageTypes.InternalMessages getCancelled() {
        return MetaData.CANCELLATION;
    }

    /**
     * The returned task can be cancelled by the caller, which leads to onCancelled rather than
     * onPostExecute.
     */
    public static AsyncTask performDownload(Bundle parameters, final CompleteInterface completeInterface)
    {
        final Tasks.DownloadJSON<AppGetPopularAddresses> task = new Tasks.DownloadJSON<AppGetPopularAddresses>() {
            @Override
            protected void onPostExecute(AppGetPopularAddresses result, final int httpStatus) {

                Debug.info("http response = " + httpStatus );

                // A null result reaches error(), and the null itself is passed on. A parsed
                // reply that fails isSuccess is also passed to error().
                if (result != null)
                {
                    if (result.isSuccess())
                        completeInterface.complete(result);
                    else
                        completeInterface.error( result );
                } else
                {
                    Debug.info("result is null!!!");

                    completeInterface.error( result );
                }
            }

            @Override
            protected void onCancelled(AppGetPopularAddresses result) {
                Debug.info();

                super.onCancelled(result);

                completeInterface.cancelled( getCancelled() );
            }
        };

        // Parameters pass through getDefaults, so the token is always added to the caller's bundle
        // before sending.
        task.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), new ResultType(MetaData.URL, AppGetPopularAddresses.class, AppGetPopularAddresses.getDefaults(parameters)));
        return task;
    }

    public static Bundle getDefaults(Bundle parameters)
    {
        Bundle toReturn = BaseClass.getDefaults(parameters);

        return BaseClass.getToken(toReturn);
    }

    public boolean isSuccess() {
        // Success needs both payload and its content to be present and the reply status to equal
        // SUCCESS exactly, case included.
        return payload != null && payload.content != null && payload.info.status.contentEquals("SUCCESS");
    }

    /**
     * Only forwards to sendGetPopularAddressesRequest; the message carries no data.
     */
    public static void updatePopularAddresses()
    {
        sendGetPopularAddressesRequest() ;
    }

    /**
     *
     * Sends get popular addresses request.
     */
    public static void sendGetPopularAddressesRequest() {
        ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_POPULAR_ADDRESSES_REQUEST);
    }

}
