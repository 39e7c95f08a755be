/*
 * Sends the user's card and billing details to the "SaveCreditCardUsingTransaction" service. The
 * caller places a CustomCreditCardData parcelable in the bundle under CREDIT_CARD_DATA.
 * getDefaults adds the base defaults and the token, then lets that object write its own fields
 * into the bundle. performDownload runs a Tasks.DownloadJSON and calls complete only when the
 * reply parses, has a payload and that payload reports isSuccess; every other outcome goes to
 * error. The instance getters supply the acknowledgement and error messages and events, while the
 * timeout getters return null.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class SaveCreditCard extends BaseClass implements AcknowledgementInterface {

    @Override
    public MessageTypes.InternalMessages getAcknowledgement()
	{
		return MetaData.ACKNOWLEDGEMENT;
	}

    @Override
    public MessageTypes.InternalMessages getErrorMessage() 
	{
		return MetaData.ERROR;
	}

    @Override
    public Object getEventTypeSuccess()
    {
        return new EVENT_SAVE_CREDIT_CARD_RESPONSE(this);
    }

    @Override
    public Object getEventTypeError()
    {
        return new EVENT_SAVE_CREDIT_CARD_ERROR(this);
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

    /**
     * Static because onCancelled has no parsed instance to call it on.
     */
    public static MessageTypes.InternalMessages getCancelled()
    {
        return MetaData.CANCELLATION;
    }

    @SerializedName("SaveCreditCardUsingTransactionResult")
	public SaveCreditCardResult payload;

	public class SaveCreditCardResult extends BaseResult {

		@SerializedName("Content")
		public int content;
	}
	
    /**
     * CREDIT_CARD_DATA is the bundle key under which getDefaults looks for the card object. The
     * other strings name card and billing fields, and the message constants back the
     * acknowledgement, error and cancellation getters.
     */
    public static class MetaData extends BaseClass.MetaData {

		public static final String CREDIT_CARD_DATA = "CREDIT_CARD_DATA";
        public static final String CREDIT_CARD_NUMBER = "creditCardNumber";
        public static final String CVC_CODE = "CVCCode";
        public static final String IS_DEFAULT = "isDefault";
        public static final String FIRST_NAME = "firstName";
        public static final String LAST_NAME = "lastName";
        public static final String DESCRIPTION = "description";
        public static final String EXPIRATION_MONTH = "expirationMonth";
        public static final String EXPIRATION_YEAR = "expirationYear";
        public static final String ADDRESS1 = "address1";
        public static final String ADDRESS2 = "address2";
        public static final String CITY = "city";
        public static final String STATE = "state";
        public static final String POSTCODE = "postCode";
        public static final String COUNTRY = "country";
        public static final String CREDIT_CARD_TYPE = "creditCardType";
        public static final String PHONE = "phone";

		public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.SAVE_CREDIT_CARD_ACKNOWLEDGEMENT;
		public static final MessageTypes.InternalMessages ERROR = MessageTypes.InternalMessages.SAVE_CREDIT_CARD_ERROR;
		public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.SAVE_CREDIT_CARD_CANCELLED;
		
		public static final String URL = Utility.getUri("SaveCreditCardUsingTransaction");
	}
	
    public static AsyncTask performDownload(Bundle bundleDownloadTask, final CompleteInterface completeInterface) {

        Tasks.DownloadJSON<SaveCreditCard> task = new Tasks.DownloadJSON<SaveCreditCard>() {
            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(SaveCreditCard result, int httpResponse) {

                // There are three outcomes. A null result calls error(null). A parsed result with
                // a null payload or a failed isSuccess calls error(result). Only a parsed,
                // successful payload calls complete. Implementations of error must therefore
                // accept null.
                if (result != null) {
                    Debug.info("http response = " + httpResponse);
                    if (result.payload != null && result.payload.isSuccess())
                        completeInterface.complete(result);
                    else
                        completeInterface.error(result);
                } else {
                    Debug.info("result is null!!!");
                    completeInterface.error(result);
                }
            }

            @Override
            protected void onCancelled(SaveCreditCard result) {

                Debug.info();
                super.onCancelled(result);
                
                // Cancellation is reported with SAVE_CREDIT_CARD_CANCELLED, never through error.
                completeInterface.cancelled(getCancelled());
            }
        };

        // Uses AsyncTask's default executor.
        task.execute(new ResultType(MetaData.URL, SaveCreditCard.class, SaveCreditCard.getDefaults(
                bundleDownloadTask)));

        return task;
    }

    public static Bundle getDefaults(Bundle bundle) {
        bundle = BaseClass.getDefaults(bundle);
        bundle = BaseClass.getToken(bundle);
		// Precondition: the bundle must hold a CustomCreditCardData under CREDIT_CARD_DATA after
		// the base defaults and token are applied. If it does not, getParcelable yields null and
		// the writeToBundle call throws a NullPointerException.
		CustomCreditCardData creditCardData = (CustomCreditCardData)bundle.getParcelable(MetaData.CREDIT_CARD_DATA);
		// The bundle returned by writeToBundle is the one that gets sent, so it replaces the local
		// reference.
		bundle = creditCardData.writeToBundle(bundle);
        return bundle;
    }
}
