/*
 * Sends a password change to the "SaveProfile" endpoint and reports the outcome through
 * CompleteInterface and the application event bus. performDownload adds the token to the request
 * bundle and runs an asynchronous JSON download into this class. A reply whose payload content is
 * true counts as success. A false or missing payload leads to error plus a posted error event, and
 * a null result does the same with a new empty instance, so error never receives null here.
 * Cancelling the task reports the CHANGE_PASSWORD_CANCELLED message.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_CHANGE_PASSWORD_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_CHANGE_PASSWORD_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class ChangePassword extends BaseClass implements AcknowledgementInterface
{
    @Override
    public MessageTypes.InternalMessages getAcknowledgement()
    {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public Object getEventTypeSuccess()
    {
        return new EVENT_CHANGE_PASSWORD_RESPONSE(this);
    }

    @Override
    public Object getEventTypeError()
    {
        return new EVENT_CHANGE_PASSWORD_ERROR(this);
    }

    @Override
    public Object getEventTypeTimeout() { return null; }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage() { return null; }

    public static MessageTypes.InternalMessages getCancelled() { return MetaData.CANCELLATION; }

	/**
	 * The reply wraps its result under the "SaveProfileResult" JSON key.
	 */
	@SerializedName("SaveProfileResult") public SaveProfileResult payload;
	
	public class SaveProfileResult extends BaseResult
	{
		/**
		 * True when the server accepted the change. It is the only flag performDownload checks.
		 */
		@SerializedName("Content") public boolean content;
	}


    public static class MetaData extends BaseClass.MetaData
    {
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.CHANGE_PASSWORD_ACKNOWLEDGEMENT;
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.CHANGE_PASSWORD_CANCELLED;
        /**
         * Resolved once, when the class loads, from the "SaveProfile" endpoint name.
         */
        public static final String URL = Utility.getUri("SaveProfile");

        public static final String TOKEN = "token";
        public static final String PASSWORD = "password";
        public static final String CLEAR_PASSWORD = "clearPassword";
    }

    public static AsyncTask performDownload(Bundle bundle, final CompleteInterface completeInterface)
    {
    	Tasks.DownloadJSON<ChangePassword> task = new Tasks.DownloadJSON<ChangePassword>()
    	{
    		protected void onPostExecute(ChangePassword result, int httpResponse)
    		{		
            	if(result != null)
        		{		
		            Debug.info("http response = " + httpResponse);
		            // A missing payload is treated the same as content being false.
		            if(result.payload != null && result.payload.content)
		            {
                        completeInterface.complete(result);
		            }
		            else
		            {
                        completeInterface.error(result);
                        // The bus receives an EVENT_CHANGE_PASSWORD_ERROR wrapping this result,
                        // built by getEventTypeError.
                        ApplicationInstance.mBus.post(result.getEventTypeError());
		            }
        		}
        		else
        		{
        			Debug.info("result is null!!!");
                    // A new empty instance is passed instead of null, so error handlers can rely
                    // on a non-null argument.
                    completeInterface.error(new ChangePassword());
                    ApplicationInstance.mBus.post(new EVENT_CHANGE_PASSWORD_ERROR(null));
        		}
    		}

            @Override
            protected void onCancelled(ChangePassword result)
            {
                Debug.info();
                super.onCancelled(result);
                // Reports the CANCELLATION message type so the caller can tell a cancelled task
                // from a failure.
                completeInterface.cancelled(ChangePassword.getCancelled());
            }
    	};
    	
    	task.execute(new ResultType(ChangePassword.MetaData.URL, ChangePassword.class, getDefaults(bundle)));

        return task;
    }

    /**
     * Unlike CancelBooking, this returns the BaseClass.getDefaults bundle itself, not the value
     * getToken returns.
     */
    public static Bundle getDefaults(Bundle bundle)
    {
    	Bundle defaults = BaseClass.getDefaults(bundle);
    	getToken(defaults);
    	return defaults;
    }
}
