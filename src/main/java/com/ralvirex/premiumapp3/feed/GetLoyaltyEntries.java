/*
 * Requests the user's loyalty entries and reports the outcome through a CompleteInterface, keeping
 * success, failure and timeout apart. performDownload runs a DownloadJSON task against
 * MetaData.URL with a bundle extended by getDefaults. isSuccess, which defers to the payload's own
 * result check, chooses between complete and error. sendGetLoyalty sends the request through
 * ServiceAPI instead of starting a task here. Only the success event and the acknowledgement
 * message are defined; the timeout and error messages and events are null.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.AppGlobals;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetLoyaltyEntries extends BaseClass implements AcknowledgementInterface
{
    @SerializedName("GetLoyaltyResult")
    public GetLoyaltyEntries.GetLoyaltyResult payload;

    @Override
    public MessageTypes.InternalMessages getAcknowledgement()
    {
        return MessageTypes.InternalMessages.GET_LOYALTY_ACKNOWLEDGE;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage()
    {
        return null;
    }

    @Override
    public MessageTypes.InternalMessages getErrorMessage()
    {
        return null;
    }

    @Override
    public Object getEventTypeSuccess()
    {
        return new EVENT_GET_LOYALTY_RESPONSE(this);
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

    public boolean isSuccess()
    {
        // A response without the GetLoyaltyResult field leaves payload null and counts as failure.
        return payload != null && payload.isSuccess();
    }

    public static class GetLoyaltyResult extends BaseResult
    {
        @SerializedName("Content")
        public List<LoyaltyEntry> content;
    }

    public static class MetaData extends BaseClass.MetaData
    {
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GET_LOYALTY_ACKNOWLEDGE;
        public static final String URL = Utility.getUri(AppGlobals.GET_LOYALTY_API);
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.GET_LOYALTY_CANCELLED;
    }

    public static Bundle getDefaults(Bundle b)
    {
        Bundle d = BaseClass.getDefaults(b);
        d = BaseClass.getToken(d);

        return d;
    }

    public static AsyncTask performDownload(Bundle data, final CompleteInterface completeInterface)
    {
        Tasks.DownloadJSON<GetLoyaltyEntries> downloadJSON = new Tasks.DownloadJSON<GetLoyaltyEntries>()
        {
            @Override
            protected void onPostExecute(GetLoyaltyEntries result)
            {
                // This overload has no response code, so it uses 200 and runs handleHTTPErrorCodes
                // on that. It then forwards to the two-argument overload so both entry points
                // share one decision path; with 200 a null result always ends in error, never
                // timeout.
                int responseCode = 200;

                handleHTTPErrorCodes(responseCode);

                onPostExecute(result, responseCode);
            }

            @Override
            protected void onPostExecute(GetLoyaltyEntries result, int responseCode)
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
                    // A null result with code 408 is a timeout and any other code is an error.
                    // Both branches pass a new empty instance rather than null, so the callback
                    // gets an object whose payload is null and whose isSuccess is false.
                    if(responseCode == 408)
                    {
                        GetLoyaltyEntries v = new GetLoyaltyEntries();
                        completeInterface.timeout(v);
                    }
                    else
                    {
                        GetLoyaltyEntries v = new GetLoyaltyEntries();
                        completeInterface.error(v);
                    }
                }
            }

            @Override
            protected void onCancelled(GetLoyaltyEntries result)
            {
                Debug.info();
                super.onCancelled(result);
                // Cancellation passes only the cancellation message to the callback.
                completeInterface.cancelled(GetLoyaltyEntries.MetaData.CANCELLATION);
            }
        };

        // The request runs on AsyncTask's default executor.
        ResultType result = new ResultType(GetLoyaltyEntries.MetaData.URL, GetLoyaltyEntries.class, GetLoyaltyEntries.getDefaults(data));
        downloadJSON.execute(result);
        return downloadJSON;
    }

    public static void sendGetLoyalty()
    {
        // Goes through ServiceAPI rather than performDownload.
        ServiceAPI.sendGetLoyaltyRequest();
    }
}
