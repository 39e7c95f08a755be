package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_VALIDATE_PHONENUMBER_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

//==============================================================================================
/** Classes to deserialise results posted by legacy webservice */
public class ValidatePhoneNumber extends BaseClass implements AcknowledgementInterface
{
    // Class to deserialise the output from the legacy webservice result
    public class ValidatePhoneNumberResult extends BaseResult
    {
        /**
         * Gson leaves this false when Content is missing from the response.
         */
        @SerializedName("Content")
        boolean content;
    }//ValidatePhoneNumberResult

    // Meta data associated with the deserialised classes
    public static class MetaData extends BaseClass.MetaData
    {
        // Metadata associated with legacy webservice phone number validation request
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.VALIDATE_PHONE_NUMBER_ACKNOWLEDGE;
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.VALIDATE_PHONE_NUMBER_CANCELLED;
        public static final String PHONE_NUMBER = "phoneNumber";
        public static final String VALIDATATION_CODE = "validationCode";
        public static final String TOKEN = "token";
        public final static String URL = Utility.getUri("ValidatePhoneNumber");
    }

    // Can be used to summarise any thrown exceptions
    // When the webservice fails to return a positive result
    @Override
    public Object getEventTypeError()
    {
        return null;
    }

    // The message to send to the service orchestration if the web service result times out
    public MessageTypes.InternalMessages getTimeoutMessage()
    {
        return null;
    }

    // Event to post when the webservice call times out
    public Object getEventTypeTimeout()
    {
        return null;
    }

    // The result posted from the webservice
    @SerializedName("ValidatePhoneNumberResult")
    public ValidatePhoneNumberResult payload;

    // Message to send to the service orchestration when the webservice
    // call is complete
    public MessageTypes.InternalMessages getAcknowledgement()
    {
        return MetaData.ACKNOWLEDGEMENT;
    }

    // Wrapper for a successful webservice posting
    @Override
    public Object getEventTypeSuccess()
    {
        return new EVENT_VALIDATE_PHONENUMBER_RESPONSE(this);
    }

    public static MessageTypes.InternalMessages getCancelled()
    {
        return MetaData.CANCELLATION;
    }

    // Send the appropriate legacy service data to the legacy webservice
    public static AsyncTask performDownload(Bundle params, final CompleteInterface completeInterface)
    {
        Tasks.DownloadJSON<ValidatePhoneNumber> task = new Tasks.DownloadJSON<ValidatePhoneNumber>()
        {
            @Override
            protected void onPostExecute(ValidatePhoneNumber result, int resultCode)
            {
                // A null result is only logged, and the caller gets no callback at all.
                // ValidateEmailAddress calls error in the same case.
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
            protected void onCancelled(ValidatePhoneNumber result)
            {
                Debug.info();
                // The base cancellation runs before the caller is notified with the CANCELLATION
                // message.
                super.onCancelled(result);
                completeInterface.cancelled(getCancelled());
            }
        };
        // Returned so the caller can cancel the task. Cancelling goes through onCancelled.
        task.execute(new ResultType(MetaData.URL, ValidatePhoneNumber.class, getDefaults(params)));
        return task;
    }

    // Get any defaults for the webservice to communicate
    // with the legacy webservice
    public static Bundle getDefaults(Bundle params)
    {
        Bundle arg = BaseClass.getDefaults(params);
        // This overwrites any token value set by the defaults. Unlike ValidateEmailAddress,
        // BaseClass.getToken is not used here.
        arg.putString(MetaData.TOKEN, "");
        return arg;
    }
}//ValidatePhoneNumber
