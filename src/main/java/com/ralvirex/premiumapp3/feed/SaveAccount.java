/*
 * Describes the request that saves a non-purse booking account, and the JSON reply that comes back
 * from it. performDownload passes the caller's bundle through getDefaults and runs a
 * Tasks.DownloadJSON against MetaData.URL. Gson fills payload from the
 * "SaveNonPurseBookingAccountResult" field, and the task reports back through the
 * CompleteInterface. The instance methods map a parsed object to its acknowledgement message and
 * its success and error events. There is no timeout event or message, so both of those getters
 * return null.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_ACCOUNT_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_ACCOUNT_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class SaveAccount extends BaseClass implements AcknowledgementInterface {

    @Override
    public MessageTypes.InternalMessages getAcknowledgement()
    {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public Object getEventTypeSuccess()
    {
        return new EVENT_SAVE_ACCOUNT_RESPONSE(this);
    }

    @Override
    public Object getEventTypeError()
    {
        return new EVENT_SAVE_ACCOUNT_ERROR(this);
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
	};

    /**
     * Static so that the download callbacks can call it without a parsed instance, which matters
     * when the result is null.
     */
    public static MessageTypes.InternalMessages getCancelled()
    {
        return MetaData.CANCELLATION;
    }

    @SerializedName("SaveNonPurseBookingAccountResult")
	public SaveAccountResult payload;

	public class SaveAccountResult extends BaseResult {

		@SerializedName("Content")
		public int content;
	}
	
    /**
     * The string constants name request bundle entries, and getDefaults writes three of them. The
     * two message constants back getAcknowledgement and getCancelled.
     */
    public static class MetaData extends BaseClass.MetaData {

        public static final String ACCOUNT_NAME = "accountName";
        public static final String ACCOUNT_PASSWORD = "password";
        public static final String ACCOUNT_AGENT_ID = "cabExchangeIdentifer";
        public static final String IS_PURSE_ACCOUNT = "isPurseAccount";
        public static final String BOOKING_ACCOUNT_ID = "bookingAccountId";
        public static final String ACCOUNT_ID = "accountId";
		
		public static final String TOKEN = "token";

		public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.SAVE_ACCOUNT_ACKNOWLEDGEMENT;
		public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.SAVE_ACCOUNT_CANCELLED;
		
		/**
		 * Resolved once, when MetaData is first initialised, by passing the service method name to
		 * Utility.getUri.
		 */
		public static final String URL = Utility.getUri("SaveNonPurseBookingAccount");
	}
	
    public static AsyncTask performDownload(Bundle bundleDownloadTask, final CompleteInterface completeInterface) {

        Tasks.DownloadJSON<SaveAccount> task = new Tasks.DownloadJSON<SaveAccount>() {
            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(SaveAccount result, int httpResponse) {

                // Any non-null parsed object counts as complete, because payload and its content
                // are not inspected here. A null result is reported as a cancellation rather than
                // an error.
                if (result != null) {
                    Debug.info("http response = " + httpResponse);
                    completeInterface.complete(result);
                } else {
                    Debug.info("result is null!!!");
                    completeInterface.cancelled(getCancelled());
                }
            }

            @Override
            protected void onCancelled(SaveAccount result) {

                Debug.info();
                // The base AsyncTask handling runs first, and only then is the caller told about
                // the cancellation.
                super.onCancelled(result);
                
                completeInterface.cancelled(getCancelled());
            }
        };

        // Runs on AsyncTask's default executor, unlike the JudoPay and password-email requests,
        // which use the ThreadPoolManager pool.
        task.execute(new ResultType(MetaData.URL, SaveAccount.class, SaveAccount.getDefaults(
                bundleDownloadTask)));

        return task;
    }

    /**
     * Adds the base defaults and the token, then forces isPurseAccount to false and both
     * bookingAccountId and accountId to 0. Any value the caller had put under those three keys is
     * overwritten.
     */
    public static Bundle getDefaults(Bundle bundle) {
        bundle = BaseClass.getDefaults(bundle);
        BaseClass.getToken(bundle);
		bundle.putBoolean(MetaData.IS_PURSE_ACCOUNT, false);
        bundle.putInt(MetaData.BOOKING_ACCOUNT_ID, 0);
        bundle.putInt(MetaData.ACCOUNT_ID, 0);
        return bundle;
    }
}
