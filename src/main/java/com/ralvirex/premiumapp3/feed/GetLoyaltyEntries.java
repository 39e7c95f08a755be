package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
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

    /**
     * Needs a payload and its own success check; a missing payload counts as failure.
     */
    public boolean isSuccess()
    {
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
        public static final String URL = Utility.getUri("GetCarLocation");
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
                // The single-argument overload always reports 200, so both the error-code handling
                // and the two-argument overload see a normal response.
                int responseCode = 200;

                handleHTTPErrorCodes(responseCode);

                onPostExecute(result, responseCode);
            }

            @Override
            protected void onPostExecute(GetLoyaltyEntries result, int responseCode)
            {
                Debug.info("http response = " + responseCode);

                // A non-null result that fails isSuccess fires no callback at all. The caller then
                // hears neither complete nor error.
                if (result != null)
                {
                    if (result.isSuccess())
                    {
                        completeInterface.complete(result);
                    }
                }
                else
                {
                    Debug.info("result is null!!!");
                    // 408 is HTTP Request Timeout and goes to timeout; every other code goes to
                    // error. Both get a fresh instance with a null payload rather than null, so
                    // handlers can call its methods.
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

            // returns fixed sample entries instead of downloading
            @Override
            protected GetLoyaltyEntries doInBackground(ResultType... res)
            {
                try
                {
                    // Holds the result back by 500 ms. An interrupt only ends the wait early; the
                    // entries are still built and returned.
                    Thread.sleep(500);
                }
                catch (InterruptedException ie)
                {
                }

                GetLoyaltyEntries result = new GetLoyaltyEntries();

                // Read on the background thread; every entry is given the same symbol.
                String currencySymbol = Settings.getInstance().getTranslatedSettings().getDefaultCurrency();

                result.payload = new GetLoyaltyResult();
                result.payload.info = new BaseResult.Info();
                // Status and content are filled in so the result passes the success check in
                // onPostExecute and reaches complete.
                result.payload.info.status = "SUCCESS";

                List<LoyaltyEntry> content = new ArrayList<>();

                // Listed newest first. The last number chains from entry to entry: each one equals
                // the older entry's last number plus its own second-to-last number, e.g. 5.0 + 2.5
                // = 7.5, then 7.5 - 5.0 = 2.5.
                content.add(new LoyaltyEntry("2017-05-19 15:00:00.000", null, currencySymbol, -0.5, 1.5));
                content.add(new LoyaltyEntry("2017-05-14 15:00:00.000", null, currencySymbol, -0.5, 2.0));
                content.add(new LoyaltyEntry("2017-04-09 15:00:00.000", null, currencySymbol, -5.0, 2.5));
                content.add(new LoyaltyEntry("2017-03-06 15:00:00.000", "Referred a friend", currencySymbol, 2.5, 7.5));
                content.add(new LoyaltyEntry("2017-01-05 15:00:00.000", "Something happened here", currencySymbol, 5.0, 5.0));

                result.payload.content = content;

                return result;
            }

            @Override
            protected void onCancelled(GetLoyaltyEntries result)
            {
                Debug.info();
                super.onCancelled(result);
                completeInterface.cancelled(GetCarLocation.getCancelled());
            }
        };

        // Parameters are still built from the bundle, though the overridden doInBackground never
        // reads them.
        ResultType result = new ResultType(GetLoyaltyEntries.MetaData.URL, GetLoyaltyEntries.class, GetLoyaltyEntries.getDefaults(data));
        downloadJSON.execute(result);
        return downloadJSON;
    }

    /**
     * Requests go through ServiceAPI rather than calling performDownload directly.
     */
    public static void sendGetLoyalty()
    {
        ServiceAPI.sendGetLoyaltyRequest();
    }
}
