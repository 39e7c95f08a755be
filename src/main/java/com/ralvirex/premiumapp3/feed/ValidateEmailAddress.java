/*
 * Calls the email-address validation web service in the background and turns its JSON reply,
 * through Gson, into a nested payload saying whether a user exists, with a name and telephone.
 * performDownload passes the caller's bundle through getDefaults, starts a Tasks.DownloadJSON task
 * for MetaData.URL and returns the task so the caller can hold or cancel it. The task answers
 * through the supplied CompleteInterface: complete when the reply has both a payload and a content
 * object, error otherwise, and cancelled with the cancellation message. The instance methods give
 * the success event and acknowledgement message, while the error and timeout hooks return null.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_VALIDATE_EMAIL_ADDRESS;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

//Purpose: Wrap the ValidateEmailAddress web service call
public class ValidateEmailAddress extends BaseClass implements AcknowledgementInterface
{
    /**
     * Constants shared by the static download path and the instance hooks; URL is built once, when
     * the class is first loaded.
     */
    public static class MetaData extends BaseClass.MetaData
    {
        /**
         * Returned by getAcknowledgement as the message for a completed call.
         */
        public final static MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.VALIDATE_EMAIL_ADDRESS_ACKNOWLEDGE;
        public final static String URL = Utility.getUri("ValidateEmailAddress");
        /**
         * Handed to CompleteInterface.cancelled when the download task is cancelled.
         */
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.VALIDATE_EMAIL_ADDRESS_CANCELLATION;
        public final static String EMAIL_ADDRESS = "emailAddress";
    }
//-------------------------------------------------------------------------------------------------

    public class ValidateEmailAddressResult extends BaseResult
    {
        /**
         * Gson fills this from the reply's "Content" object; it stays null when the key is absent,
         * and performDownload then reports an error.
         */
        @SerializedName("Content")
        public ValidateEmailAddressContent content;
    }

//-------------------------------------------------------------------------------------------------

    public class ValidateEmailAddressContent
    {
        /**
         * Each field here is filled only when its JSON key matches exactly, so renaming a key on
         * either side leaves the Java field at its default value.
         */
        @SerializedName("UserExists")
        public boolean userExists;

        @SerializedName("Name")
        public String userName;

        @SerializedName("Telephone")
        public String telephone;
    }
//-------------------------------------------------------------------------------------------------

    @SerializedName("ValidateEmailAddressResult")
    public ValidateEmailAddressResult payload;

//-------------------------------------------------------------------------------------------------

    public static AsyncTask performDownload(Bundle params, final CompleteInterface completeInterface)
    {
        // Anonymous subclass, so each call gets its own task bound to the caller's
        // completeInterface.
        Tasks.DownloadJSON<ValidateEmailAddress> task = new Tasks.DownloadJSON<ValidateEmailAddress>()
        {
            @Override
            protected void onPostExecute(ValidateEmailAddress result, int resultCode)
            {
                Debug.info("http response = "+resultCode);
                // All three levels are checked because Gson can return an object whose nested
                // parts are null when keys are missing, and callers reading result.payload.content
                // would otherwise fail.
                if (result != null && result.payload != null && result.payload.content != null)
                {
                    completeInterface.complete(result);
                }
                else
                {
                    Debug.info("result is null!!!");
                    // The result passed here may itself be null, for example when nothing could be
                    // parsed.
                    completeInterface.error(result);
                }
            }

            @Override
            protected void onCancelled(ValidateEmailAddress result)
            {
                Debug.info();
                // The base cancellation handling runs before the caller is told, so the task's own
                // cleanup is done first.
                super.onCancelled(result);
                completeInterface.cancelled(getCancelled());
            }
        };
        // The request bundle is built by getDefaults, so token handling is in one place for every
        // call.
        task.execute(new ResultType(MetaData.URL, ValidateEmailAddress.class, getDefaults(params)));
        return task;
    }

//-------------------------------------------------------------------------------------------------
    // Add the token to the default parameters
    public static Bundle getDefaults(Bundle params)
    {
        // The caller's bundle first gets the shared defaults, then the token step runs on that
        // result, and the bundle it returns is what gets sent.
        return BaseClass.getToken(BaseClass.getDefaults(params));
    }

//-------------------------------------------------------------------------------------------------
    // Wrap the reult of the webservice posting
    public Object getEventTypeSuccess()
    {
        // The event wraps this whole response, so listeners can read payload.content from it.
        return new EVENT_VALIDATE_EMAIL_ADDRESS(this);
    }

//-------------------------------------------------------------------------------------------------

    public Object getEventTypeError()
    {
        // No error event is built; failures reach the caller only through CompleteInterface.error.
        return null;
    }

//-------------------------------------------------------------------------------------------------
    // Not used
    public MessageTypes.InternalMessages getTimeoutMessage()
    {
        return null;
    }

//-------------------------------------------------------------------------------------------------
    // Not used
    public Object getEventTypeTimeout()
    {
        return null;
    }

//-------------------------------------------------------------------------------------------------

    public MessageTypes.InternalMessages getAcknowledgement()
    {
        // Used when the call completes, as distinct from the cancellation message from
        // getCancelled.
        return MetaData.ACKNOWLEDGEMENT;
    }

//-------------------------------------------------------------------------------------------------

    public static MessageTypes.InternalMessages getCancelled()
    {
        return MetaData.CANCELLATION;
    }

//-------------------------------------------------------------------------------------------------
}
