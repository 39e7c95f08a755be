package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_VALIDATE_EMAIL_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

/**
 * Classes to deserialise results posted by legacy webservice
 */
public class ValidateEmail extends BaseClass implements AcknowledgementInterface
{
    public static class MetaData extends BaseClass.MetaData
    {
        // Metadata associated with legacy webservice email validation request
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.VALIDATE_EMAIL_ACKNOWLEDGE;
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.VALIDATE_EMAIL_CANCELLED;
        public static final String TOKEN ="token";
        public static final String PHONE_NUMBER ="phoneNumber";
        public static final String EMAIL ="emailAddress";
        public static final String VALIDATATION_CODE = "validationCode";
        /**
         * Resolved once, when MetaData is first loaded.
         */
        public static final String URL = Utility.getUri("ValidateEmail");
    }

    // Class to deserialise the output from the legacy webservice result
    public class ValidateEMailResult extends BaseResult
    {
        /**
         * Gson leaves this false when the Content field is missing from the response, so "absent"
         * reads the same as a negative answer.
         */
        @SerializedName("Content")
        boolean content;
    }

    //Can be used to summarise any thrown exceptions
    // When the webservice fails to return a positive result
    @Override
    public Object getEventTypeError()
    {
        return null;
    }

    // The message to send to the service orchestration if the web service result times out
    @Override
    public MessageTypes.InternalMessages getTimeoutMessage() {
        return null;
    }

    // Event to post when the webservice call times out
    @Override
    public Object getEventTypeTimeout()
    {
        return null;
    }

    // The result posted from the webservice
    @SerializedName("ValidateEmailResult")
    public ValidateEMailResult payload;

    // Wrapper for a successful webservice posting
    @Override
    public Object getEventTypeSuccess()
    {
        // Only this hook yields an event. The error and timeout hooks return null, so failures and
        // timeouts post nothing.
        return new EVENT_VALIDATE_EMAIL_RESPONSE(this);
    }

    // Message to send to the service orchestration when the webservice
    // call is complete
    @Override
    public MessageTypes.InternalMessages getAcknowledgement()
    {
        return MetaData.ACKNOWLEDGEMENT;
    }

    // Message to send to the service orchestration when the webservice
    // call is cancelled
    public static MessageTypes.InternalMessages getCancelled()
    {
        return MetaData.CANCELLATION;
    }

    // Send the appropriate legacy service data to the legacy webservice
    public static AsyncTask performDownload(Bundle params, final CompleteInterface completeInterface)
    {
        Tasks.DownloadJSON<ValidateEmail> task = new Tasks.DownloadJSON<ValidateEmail>()
        {
            @Override
            protected void onPostExecute(ValidateEmail result, int resultCode)
            {
                // A null result is only logged. Neither complete nor cancelled is called, so the
                // caller gets no callback for it.
                if (result != null)
                {
                    Debug.info("http response = "+resultCode);
                    completeInterface.complete(result);
                }
                else
                {
                    Debug.info("result is null!!!");
                }
            }

            @Override
            protected void onCancelled(ValidateEmail result)
            {
                // The base cancellation runs first, then the caller is told, using the static
                // cancellation message.
                Debug.info();
                super.onCancelled(result);
                completeInterface.cancelled(getCancelled());
            }
        };
        // Starts the download and returns it so the caller can cancel it. Cancelling leads to
        // onCancelled, which reports the CANCELLATION message.
        task.execute(new ResultType( MetaData.URL, ValidateEmail.class, getDefaults(params)));
        return task;
    }

    // Get any defaults for the webservice to communicate
    // with the legacy webservice
    public static Bundle getDefaults(Bundle params)
    {
        Bundle arg = BaseClass.getDefaults(params);
        // Unlike ValidateEmailAddress, the token is not filled in through BaseClass.getToken. This
        // line overwrites whatever value the defaults put under the token key.
        arg.putString(MetaData.TOKEN, "");
        return arg;
    }
}
