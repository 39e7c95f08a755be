/*
 * Submits a loyalty top-up paid with a stored credit card and parses the reply, whose content
 * carries an email, a balance and optionally a SagePay 3-D Secure auth result. performDownload
 * adds the base defaults, the token and a vendor id to the caller's bundle, starts the request,
 * and passes a reply with content to callback.complete and anything else to callback.error.
 * getEventTypeSuccess then chooses between a plain top-up event, a 3-D Secure event and an error
 * event from the reply's status and whether the auth result is present.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_TOP_UP_LOYALTY;
import com.ralvirex.premiumapp3.events.EVENT_TOP_UP_LOYALTY_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_TOP_UP_THREE_D_SECURE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class TopUpLoyaltyTransaction extends BaseClass implements AcknowledgementInterface
{
    public static class MetaData extends BaseClass.MetaData
    {
        /**
         * Bundle keys for the request; in this class only VENDOR_ID is written, by getDefaults.
         */
        public static final String AMOUNT = "amount";
        public static final String CV2 = "cv2";
        public static final String FRIENDS_EMAIL = "friendsEmail";
        public static final String VENDOR_ID = "vendorId";
        public static final String CREDIT_CARD_ID = "creditCardId";
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.TOP_UP_LOYALTY_WITH_CREDIT_CARD_TRANSACTION_ACKNOWLEDGE;
        public static final String URL = Utility.getUri("TopUpLoyaltyWithCreditCardTransaction");
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.TOP_UP_LOYALTY_WITH_CREDIT_CARD_TRANSACTION_CANCELLATION;
    }

    @SerializedName("TopUpLoyaltyWithCreditCardTransactionResult")
    public TopUpLoyaltyWithCreditCardTransactionResult payload;

    public class TopUpLoyaltyWithCreditCardTransactionResult extends BaseResult
    {
        public TopUpLoyaltyWithCreditCardTransactionResult()
        {
        }

        @SerializedName("Content")
        public TopUpLoyaltyTransactionResultContent content;
    }

    public class TopUpLoyaltyTransactionResultContent
    {
        @SerializedName("Email")
        public String email;

        @SerializedName("Balance")
        public TopUpLoyaltyTransactionResultBalance balance;

        @SerializedName("SagePayThreeDAuthResult")
        public TopUpLoyaltyTransactionSagePayThreeDAuthResult sagePayAuth;
    }

    public class TopUpLoyaltyTransactionResultBalance
    {
        /**
         * Amount held as a double, with its currency kept as a separate string.
         */
        @SerializedName("Value")
        public double value;

        @SerializedName("Currency")
        public String currency;
    }

    /**
     * Uses the same three JSON keys as ThreeDSecureResult, including the ThreeDSecurePostPge
     * spelling.
     */
    public class TopUpLoyaltyTransactionSagePayThreeDAuthResult
    {
        @SerializedName("PaReq")
        public String paReq;

        @SerializedName("AcsUrl")
        public String acsUrl;

        @SerializedName("ThreeDSecurePostPge")
        public String threeDSecurePostPage;
    }

    public MessageTypes.InternalMessages getErrorMessage()
    {
        return MessageTypes.InternalMessages.TOP_UP_LOYALTY_WITH_CREDIT_CARD_TRANSACTION_ERROR;
    }

    public static AsyncTask performDownload(Bundle BUNDLE, final CompleteInterface callback)
    {
        Tasks.DownloadJSON<TopUpLoyaltyTransaction> topUpLoyaltyDownload = new Tasks.DownloadJSON<TopUpLoyaltyTransaction>()
        {
            @Override
            protected void onPostExecute(TopUpLoyaltyTransaction result, int http_code)
            {
                Debug.info("http response = " + http_code);

                // Each check guards the next dereference through short-circuiting; callback.error
                // can receive a null result when nothing was parsed.
                if (result == null || result.payload == null || result.payload.content == null)
                {
                    Debug.info("result is null!!!");
                    callback.error(result);
                }
                else
                {
                    callback.complete(result);
                }
            }

            @Override
            protected void onCancelled(TopUpLoyaltyTransaction result)
            {
                Debug.info();
                // The base cancellation runs first, then the callback receives the CANCELLATION
                // message instead of a result.
                super.onCancelled(result);
                callback.cancelled(TopUpLoyaltyTransaction.getCancelled());
            }
        };
        // Uses execute, so this task goes to AsyncTask's default executor instead of the internet
        // thread pool that SetDefaultPaymentMethod uses.
        topUpLoyaltyDownload.execute(new ResultType(TopUpLoyaltyTransaction.MetaData.URL, TopUpLoyaltyTransaction.class, getDefaults(BUNDLE)));
        return topUpLoyaltyDownload;
    }

    public MessageTypes.InternalMessages getAcknowledgement()
    {
        return MetaData.ACKNOWLEDGEMENT;
    }

    public static MessageTypes.InternalMessages getCancelled()
    {
        return MetaData.CANCELLATION;
    }

    /**
     * Example: status SUCCESS with sagePayAuth null gives EVENT_TOP_UP_LOYALTY, SUCCESS with
     * sagePayAuth set gives EVENT_TOP_UP_THREE_D_SECURE, and any other status gives the error
     * event. payload.info must be non-null, while content is read only after status equals
     * SUCCESS.
     */
    @Override
    public Object getEventTypeSuccess()
    {
        // A successful top-up that carries a 3-D Secure auth result still needs the card holder's confirmation
        if (payload.info.status.equals("SUCCESS") && payload.content.sagePayAuth == null)
        {
            return new EVENT_TOP_UP_LOYALTY(this);
        }
        else if (payload.info.status.equals("SUCCESS"))
        {
            return new EVENT_TOP_UP_THREE_D_SECURE(this);
        }
        else
        {
            return new EVENT_TOP_UP_LOYALTY_ERROR();
        }
    }

    /**
     * There is no timeout message for this request, although getEventTypeTimeout still supplies an
     * error event.
     */
    public MessageTypes.InternalMessages getTimeoutMessage()
    {
        return null;
    }

    @Override
    public Object getEventTypeError()
    {
        return new EVENT_TOP_UP_LOYALTY_ERROR();
    }

    @Override
    public Object getEventTypeTimeout()
    {
        return new EVENT_TOP_UP_LOYALTY_ERROR();
    }

    public static Bundle getDefaults(Bundle BUNDLE)
    {
        BUNDLE = BaseClass.getDefaults(BUNDLE);
        BUNDLE = BaseClass.getToken(BUNDLE);
        // Written after the defaults and token, so this vendor id replaces any value already
        // stored under the key.
        BUNDLE.putString(MetaData.VENDOR_ID, "YOUR_VENDOR_ID");

        return BUNDLE;
    }
}
