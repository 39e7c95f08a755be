/*
 * Saves the user's profile to the "SaveProfile" service. The profile fields travel in the caller's
 * bundle, and getDefaults adds the base defaults and the token. performDownload runs a
 * Tasks.DownloadJSON and treats only a reply whose boolean Content is true as success. On any
 * failure, it both calls CompleteInterface.error and posts an EVENT_SAVE_PROFILE_ERROR on
 * ApplicationInstance.mBus, so listeners on either path see the failure. There is no timeout event
 * or message, so both of those getters return null.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PROFILE_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PROFILE_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class SaveProfile extends BaseClass implements AcknowledgementInterface {

    @Override
    public MessageTypes.InternalMessages getAcknowledgement()
    {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public Object getEventTypeSuccess()
    {
        return new EVENT_SAVE_PROFILE_RESPONSE(this);
    }

    @Override
    public Object getEventTypeError()
    {
        return new EVENT_SAVE_PROFILE_ERROR(this);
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

    public static MessageTypes.InternalMessages getCancelled()
    {
        return MetaData.CANCELLATION;
    }

    @SerializedName("SaveProfileResult")
	public SaveProfileResult payload;

	/**
	 * Content is a boolean here, whereas the card and account replies use an int.
	 */
	public class SaveProfileResult extends BaseResult {

		@SerializedName("Content")
		public boolean content;
	}
	
    public static class MetaData extends BaseClass.MetaData {

        public static final String FULL_NAME = "fullName";
        public static final String USERNAME = "userName";
        public static final String TELEPHONE = "telephone";
        public static final String TOKEN = "token";

		public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.SAVE_PROFILE_ACKNOWLEDGEMENT;
		public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.SAVE_PROFILE_CANCELLED;
		
		public static final String URL = Utility.getUri("SaveProfile");
	}
	
    public static AsyncTask performDownload(Bundle bundleDownloadTask, final CompleteInterface completeInterface) {

        Tasks.DownloadJSON<SaveProfile> task = new Tasks.DownloadJSON<SaveProfile>() {
            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(SaveProfile result, int httpResponse) {

                // A parsed reply with a missing payload or a false Content is treated as a
                // failure, just like a null result.
                if (result != null) {
                    Debug.info("http response = " + httpResponse);
                    if (result.payload != null && result.payload.content)
						completeInterface.complete(result);
					else
					{
                        completeInterface.error(result);
                        // The event is built from the parsed result, so bus subscribers receive
                        // the server's reply even when the save failed.
                        ApplicationInstance.mBus.post(result.getEventTypeError());
					}
                } else {
                	Debug.info("result is null!!!");
                    completeInterface.error(result);
                    // With no parsed object to call getEventTypeError on, the error event is built
                    // with null directly. error also receives null here.
                    ApplicationInstance.mBus.post(new EVENT_SAVE_PROFILE_ERROR(null));
                }
            }

            @Override
            protected void onCancelled(SaveProfile result) {

                Debug.info();
                super.onCancelled(result);
                
                // Cancellation only calls cancelled and posts nothing to the bus.
                completeInterface.cancelled(getCancelled());
            }
        };

        task.execute(new ResultType(MetaData.URL, SaveProfile.class, SaveProfile.getDefaults(
                bundleDownloadTask)));

        return task;
    }

    /**
     * Profile fields are not added here. Whatever the caller placed under FULL_NAME, USERNAME and
     * TELEPHONE is sent as it stands, alongside the base defaults and the token.
     */
    public static Bundle getDefaults(Bundle bundle) {
        bundle = BaseClass.getDefaults(bundle);
        BaseClass.getToken(bundle);
        return bundle;
    }
}
