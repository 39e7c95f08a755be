/*
 * Registers a card already tokenised by JudoPay by posting that card's token and details to the
 * "SaveJudoPayCreditCardUsingToken" service. getDefaults builds a fresh request bundle from the
 * judopay Receipt that the caller puts under "judoReceipt". performDownload runs a
 * Tasks.DownloadJSON on ThreadPoolManager's internet download executor and uses isSuccess to pick
 * the callback. Failures are split into a timeout (HTTP 408) and an error, and each receives a
 * new, empty instance. Unlike its sibling requests, this class builds its events without passing
 * itself, and it supplies a timeout message and a timeout event.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_JUDOPAY_CREDIT_CARD_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_JUDOPAY_CREDIT_CARD_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_JUDOPAY_CREDIT_CARD_TIMEOUT;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;
import com.judopay.model.Receipt;

import java.net.HttpURLConnection;

public class SaveJudoPayCreditCardUsingToken extends BaseClass implements AcknowledgementInterface {

    @Override
    public MessageTypes.InternalMessages getErrorMessage() 
	{
		return MetaData.ERROR;
	}

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage()
    {
        return MetaData.TIMEOUT;
    }

    @Override
    public MessageTypes.InternalMessages getAcknowledgement()
	{
		return MetaData.ACKNOWLEDGEMENT;
	}

    @Override
    public Object getEventTypeSuccess()
    {
        return new EVENT_SAVE_JUDOPAY_CREDIT_CARD_RESPONSE();
    }

    @Override
    public Object getEventTypeError()
    {
        return new EVENT_SAVE_JUDOPAY_CREDIT_CARD_ERROR();
    }

    @Override
    public Object getEventTypeTimeout()
    {
        return new EVENT_SAVE_JUDOPAY_CREDIT_CARD_TIMEOUT();
    }

    public static MessageTypes.InternalMessages getCancelled()
    {
        return MetaData.CANCELLATION;
    }

    @SerializedName("SaveJudoPayCreditCardUsingTokenResult")
	public SaveJudoPayCreditCardUsingTokenResult payload;

	/**
	 * Any nonzero Content counts as success. For example, Content 7 gives true, while Content 0 or
	 * a missing payload gives false.
	 */
	public boolean isSuccess()
	{
		return payload != null && payload.content != 0;
	}
	
	public class SaveJudoPayCreditCardUsingTokenResult extends BaseResult {

		@SerializedName("Content")
		public int content;
	}
	
    /**
     * RECEIPT is the key read from the caller's bundle. The other strings are keys of the request
     * bundle that getDefaults builds.
     */
    public static class MetaData extends BaseClass.MetaData {

		public static final String DESCRIPTION = "description";
		public static final String POSTCODE = "postcode"; //case sensitive - totally inconsistent...
        
        public static final String RECEIPT = "judoReceipt";
		//from JudoReceipt
		public static final String CREDITCARD_TOKEN = "creditCardToken";
        public static final String CONSUMER_TOKEN = "consumerToken";
        public static final String CURRENCY = "currency";
		public static final String CREATED_AT = "createdAt";
		public static final String CREDITCARD_NUMBER = "creditCardNumber";
		public static final String JUDO_TYPE = "judoType";
		public static final String EXPIRATION_MONTH = "expirationMonth";
		public static final String EXPIRATION_YEAR = "expirationYear";

		public static final MessageTypes.InternalMessages ERROR = MessageTypes.InternalMessages.SAVE_JUDOPAY_CREDIT_CARD_USING_TOKEN_ERROR;
		public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.SAVE_JUDOPAY_CREDIT_CARD_USING_TOKEN_ACKNOWLEDGE;
		public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.SAVE_JUDOPAY_CREDIT_CARD_USING_TOKEN_CANCELLED;
        public static final MessageTypes.InternalMessages TIMEOUT = MessageTypes.InternalMessages.SAVE_JUDOPAY_CREDIT_CARD_USING_TOKEN_TIMEOUT;
		
		public static final String URL = Utility.getUri("SaveJudoPayCreditCardUsingToken");
	}
	
    public static AsyncTask performDownload(Bundle bundleDownloadTask, final CompleteInterface completeInterface) {

        Tasks.DownloadJSON<SaveJudoPayCreditCardUsingToken> task = new Tasks.DownloadJSON<SaveJudoPayCreditCardUsingToken>() {
            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(SaveJudoPayCreditCardUsingToken result, int httpResponse) {

                // The response code is logged before the null check because both branches still
                // need it.
                Debug.info("http response = " + httpResponse);
				if ((result != null) && result.isSuccess())
                    completeInterface.complete(result);
                else {
                    Debug.info("result is null or bad payload returned!!!");
                    // HTTP_CLIENT_TIMEOUT is 408, and only that code leads to timeout. Every other
                    // failure, including a 200 reply with Content 0, leads to error. The callback
                    // always gets a non-null object, but that object carries no server payload.
                    if (httpResponse == HttpURLConnection.HTTP_CLIENT_TIMEOUT)
                        completeInterface.timeout(new SaveJudoPayCreditCardUsingToken());
                    else
                        completeInterface.error(new SaveJudoPayCreditCardUsingToken());
                }
            }

            @Override
            protected void onCancelled(SaveJudoPayCreditCardUsingToken result) {

                Debug.info();
                super.onCancelled(result);
                
                completeInterface.cancelled(getCancelled());
            }
        };

        // executeOnExecutor places the task on the shared download pool instead of AsyncTask's
        // default serial executor, so it can run alongside other downloads.
        task.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), new ResultType(MetaData.URL, SaveJudoPayCreditCardUsingToken.class, SaveJudoPayCreditCardUsingToken.getDefaults(
                bundleDownloadTask)));

        return task;
    }

    /**
     * Builds a new Bundle rather than extending the caller's. Only the receipt is read from
     * bundleDownloadTask, so no other caller entries are sent.
     */
    public static Bundle getDefaults(Bundle bundleDownloadTask) {

        Bundle bundle = new Bundle();
        bundle = BaseClass.getToken(BaseClass.getDefaults(bundle));

        // Precondition: the receipt must be present, together with its consumer and card details.
        // Otherwise the dereferences below throw a NullPointerException.
        Receipt receipt = bundleDownloadTask.getParcelable(MetaData.RECEIPT);

       	bundle.putString(MetaData.CURRENCY, receipt.getCurrency());
       	bundle.putString(MetaData.CONSUMER_TOKEN, receipt.getConsumer().getConsumerToken());
    	
		//credit card data
    	bundle.putString(MetaData.CREDITCARD_TOKEN, receipt.getCardDetails().getToken());
		// The Judo end date is split into separate month and year strings by Utility helpers, and
		// both are read from the same getEndDate value.
		bundle.putString(MetaData.EXPIRATION_MONTH, Utility.getMonthFromJudoEndDate(receipt.getCardDetails().getEndDate()));
    	bundle.putString(MetaData.EXPIRATION_YEAR, Utility.getYearFromJudoEndDate(receipt.getCardDetails().getEndDate()));
    	bundle.putString(MetaData.CREATED_AT, Utility.getFormattedDateFromDateObject(receipt.getCreatedAt()));
    	// Only the card's last four digits are sent, under the creditCardNumber key.
    	bundle.putString(MetaData.CREDITCARD_NUMBER, receipt.getCardDetails().getLastFour());
    	// The numeric card type is converted to a string, because every request value here is
    	// written as a string.
    	bundle.putString(MetaData.JUDO_TYPE, Integer.toString(receipt.getCardDetails().getType()));
    	// Description and postcode are always sent, as empty strings.
    	bundle.putString(MetaData.DESCRIPTION, "");
		bundle.putString(MetaData.POSTCODE, "");

		return bundle;
    }
}
