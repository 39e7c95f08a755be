/*
 * Fetches a loyalty card's transaction history as JSON and hands the parsed object to a
 * caller-supplied CompleteInterface. performDownload builds an anonymous DownloadJSON task and
 * runs it with the endpoint URL, this class as the target type and a request bundle extended by
 * getDefaults. It returns the running task so the caller can cancel it. The response nests as
 * payload, then content, which holds the card balance, a total count and the transaction list. The
 * acknowledgement-interface methods supply the acknowledgement message and the success and error
 * bus events, and return null for timeout.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS;
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetLoyaltyCardTransactionsFromDate extends BaseClass implements AcknowledgementInterface
{
    @SerializedName("GetLoyaltyCardTransactionsFromDateResult")
    public GetLoyaltyCardTransactionsFromDateResult payload;

    public static AsyncTask performDownload(Bundle data, final CompleteInterface completeInterface)
    {
        Tasks.DownloadJSON<GetLoyaltyCardTransactionsFromDate> downloadJSON = new Tasks.DownloadJSON<GetLoyaltyCardTransactionsFromDate>()
        {
            @Override
            protected void onPostExecute(GetLoyaltyCardTransactionsFromDate result, int responseCode)
            {
                Debug.info("http response = " + responseCode);

                // Success needs result, payload and content all non-null; an empty or null
                // transaction list inside content still counts as complete.
                if (result != null && result.payload != null && result.payload.content != null)
                {
                    completeInterface.complete(result);
                }
                else
                {
                    Debug.info("result is null!!!");
                    // Failure is reported twice: the callback's error receives result, which may
                    // itself be null, and an error event goes out on the application bus for
                    // listeners that never see the callback.
                    completeInterface.error(result);
                    ApplicationInstance.mBus.post(new EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR());
                }
            }

            @Override
            protected void onCancelled(GetLoyaltyCardTransactionsFromDate result)
            {
                Debug.info();
                super.onCancelled(result);
                // A cancelled task reports the cancellation message instead of a result, so the
                // callback can tell cancellation apart from error.
                completeInterface.cancelled(MetaData.CANCELLATION);
            }
        };

        // The caller's bundle goes through getDefaults first, so the request always carries the
        // base defaults and the token.
        ResultType result = new ResultType(MetaData.URL, GetLoyaltyCardTransactionsFromDate.class, getDefaults(data));
        downloadJSON.execute(result);
        return downloadJSON;
    }

    @Override
    public MessageTypes.InternalMessages getAcknowledgement()
    {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage()
    {
        return null;
    }

    @Override
    public Object getEventTypeSuccess()
    {
        return new EVENT_GET_LOYALTY_CARD_TRANSACTIONS(this);
    }

    @Override
    public Object getEventTypeError()
    {
        return new EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR();
    }

    @Override
    public Object getEventTypeTimeout()
    {
        return null;
    }

    /**
     * Base defaults are applied first and the token second, each call returning the bundle the
     * next one works on.
     */
    public static Bundle getDefaults(Bundle b)
    {
        Bundle d = BaseClass.getDefaults(b);
        d = BaseClass.getToken(d);

        return d;
    }

    /**
     * Gson target for the result field; content stays null when the response has no Content entry,
     * which performDownload treats as failure.
     */
    public class GetLoyaltyCardTransactionsFromDateResult extends BaseResult
    {
        @SerializedName("Content")
        public GetLoyaltyCardTransactionsContent content;
    }

    public class GetLoyaltyCardTransactionsContent
    {
        @SerializedName("Balance")
        public double balance;

        @SerializedName("TotalCount")
        public int totalCount;

        @SerializedName("Transactions")
        public ArrayList<GetLoyaltyCardTransactionsTransaction> transactions;
    }

    /**
     * One transaction row, with its amount and the running balance after it; LocalTime and Time
     * arrive as strings and are not parsed here.
     */
    public class GetLoyaltyCardTransactionsTransaction
    {
        @SerializedName("Amount")
        public double amount;

        @SerializedName("Balance")
        public double balance;

        @SerializedName("LocalTime")
        public String localTime;

        @SerializedName("Time")
        public String serverTime;

        @SerializedName("Description")
        public String transactionDescription;

        @SerializedName("Type")
        public String transactionType;
    }

    public static class MetaData extends BaseClass.MetaData
    {
        public static final String PAGE = "page";
        public static final String PAGE_SIZE = "pageSize";
        public static final String TO_DATE = "toDate";

        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GET_LOYALTY_CARD_TRANSACTIONS_ACKNOWLEDGE;
        /**
         * Resolved once, when MetaData is first initialised.
         */
        public static final String URL = Utility.getUri("GetLoyaltyCardTransactionsFromDate");
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.GET_LOYALTY_CARD_TRANSACTIONS_CANCELLATION;
    }
}
