/*
 * Asks the "SendPasswordEmail" service to email the user about their password. The caller puts the
 * address under "email", and getDefaults adds the base defaults and the token. performDownload
 * runs the request on ThreadPoolManager's internet download pool. It calls complete only when
 * isSuccess finds a true boolean Content. A failure or a cancellation is only logged, and no
 * CompleteInterface method is called. Apart from getAcknowledgement, every message and event
 * getter returns null.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class SendPasswordEmail extends BaseClass implements AcknowledgementInterface {

    @Override
    public MessageTypes.InternalMessages getAcknowledgement()
	{
        return MetaData.ACKNOWLEDGEMENT;
	}

    @Override
    public MessageTypes.InternalMessages getErrorMessage()
    {
        return null;
    }

    @Override
    public Object getEventTypeSuccess()
    {
        return null;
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

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage()
    {
        return null;
    }

    public static MessageTypes.InternalMessages getCancelled()
    {
        return null;
    }

    @SerializedName("SendPasswordEmailResult")
	public SendPasswordEmailResult payload;

	/**
	 * Returns true only when the payload parsed and Content is true. A missing payload gives
	 * false.
	 */
	public boolean isSuccess()
	{
		return payload != null && payload.content;
	}
	
	public class SendPasswordEmailResult extends BaseResult {

		@SerializedName("Content")
		boolean content;
	}
	
    public static class MetaData extends BaseClass.MetaData {

		public static final String EMAIL_ADDRESS = "email";
		
		public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.DELETE_PAYMENT_METHOD_ACKNOWLEDGE;
		
		public static final String URL = Utility.getUri("SendPasswordEmail");
	}
	
    public static AsyncTask performDownload(Bundle bundleDownloadTask, final CompleteInterface completeInterface) {

        Tasks.DownloadJSON<SendPasswordEmail> task = new Tasks.DownloadJSON<SendPasswordEmail>() {
            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(SendPasswordEmail result, int httpResponse) {

                // The response code is logged for every reply, before the outcome is checked.
                Debug.info("http response = " + httpResponse);
				if ((result != null) && result.isSuccess())
                    completeInterface.complete(result);
                else {
                    Debug.info("result is null or bad payload returned!!!");
                }
            }

            @Override
            protected void onCancelled(SendPasswordEmail result) {

                Debug.info();
                // Only the base AsyncTask handling runs here, and the caller is not told about the
                // cancellation.
                super.onCancelled(result);
            }
        };

        // Runs on the shared download pool rather than AsyncTask's default serial executor.
        task.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), new ResultType(MetaData.URL, SendPasswordEmail.class, SendPasswordEmail.getDefaults(
                bundleDownloadTask)));

        return task;
    }

    /**
     * Passes the caller's bundle, which holds the email address, through the base defaults and the
     * token step, and returns the result of the token step.
     */
    public static Bundle getDefaults(Bundle bundleDownloadTask) {

        Bundle bundle = BaseClass.getToken(BaseClass.getDefaults(bundleDownloadTask));

        return bundle;
    }
}
