/*
 * Calls the non-purse booking account validation endpoint in the background and passes the parsed
 * response to a CompleteInterface. performDownload takes its parameters from getDefaults, which
 * applies the base defaults and getToken, then runs a Tasks.DownloadJSON. Any parsed response
 * counts as completion whatever its content. A null result gives the callback a new, empty
 * ValidateAccount, and an error event carrying null is posted on the application bus. There is no
 * timeout handling, because both timeout getters return null.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_VALIDATE_ACCOUNT_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_VALIDATE_ACCOUNT_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class ValidateAccount extends BaseClass implements AcknowledgementInterface {

    public static class MetaData extends BaseClass.MetaData {
        public static final String ACCOUNT_AGENT_ID = "cabExchangeIdentifier";
        public static final String ACCOUNT_PASSWORD = "password";
        public static final String TOKEN = "token";
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.VALIDATE_ACCOUNT_ACKNOWLEDGEMENT;
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.VALIDATE_ACCOUNT_CANCELLED;
        public static final String URL = Utility.getUri("ValidateNonPurseBookingAccount");
    }

    /**
     * Inner result type. Content holds the response string returned by the endpoint.
     */
    public class ValidateAccountResult extends BaseResult {
        @SerializedName("Content")
        public String content;
    }

    /**
     * Gson fills this from the "ValidateNonPurseBookingAccountResult" member of the response.
     */
    @SerializedName("ValidateNonPurseBookingAccountResult")
    public ValidateAccountResult payload;

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    /**
     * Returns null, as getEventTypeTimeout also does, so callers get no timeout message or event
     * for this request.
     */
    @Override
    public MessageTypes.InternalMessages getTimeoutMessage() {
        return null;
    }

    /**
     * Passes this object so the event carries the parsed response; the error event does the same.
     */
    @Override
    public Object getEventTypeSuccess() {
        return new EVENT_VALIDATE_ACCOUNT_RESPONSE(this);
    }

    @Override
    public Object getEventTypeError() {
        return new EVENT_VALIDATE_ACCOUNT_ERROR(this);
    }

    @Override
    public Object getEventTypeTimeout() {
        return null;
    }

    public static MessageTypes.InternalMessages getCancelled() {
        return MetaData.CANCELLATION;
    }

    public static AsyncTask performDownload(final Bundle params, final CompleteInterface completeInterface) {

        Tasks.DownloadJSON<ValidateAccount> jsonDownload = new Tasks.DownloadJSON<ValidateAccount>() {
            @Override
            protected void onPostExecute(ValidateAccount result, int httpResponse) {

                // Any non-null parse goes to complete, even when the payload itself reports a
                // failure.
                if (result != null) {

                    Debug.info("http response = " + httpResponse);
                    completeInterface.complete(result);
                } else {
                    Debug.info("result is null!!!");
                    // error receives a fresh instance with a null payload instead of null, while
                    // the bus event carries null.
                    completeInterface.error(new ValidateAccount());
                    ApplicationInstance.mBus.post(new EVENT_VALIDATE_ACCOUNT_ERROR(null));
                }
            }

            @Override
            protected void onCancelled(ValidateAccount result) {
                Debug.info();
                // The superclass handling runs first, and then the callback gets
                // VALIDATE_ACCOUNT_CANCELLED through getCancelled.
                super.onCancelled(result);
                completeInterface.cancelled(getCancelled());
            }
        };

        // Pairs the endpoint, the class to parse into and the completed parameters for the
        // download task.
        ResultType resultType = new ResultType(MetaData.URL, ValidateAccount.class, getDefaults(params));
        jsonDownload.execute(resultType);
        return jsonDownload;
    }

    public static Bundle getDefaults(Bundle params) {
        Bundle bundle = BaseClass.getDefaults(params);

        // getToken's return value is discarded, so only changes it makes to this bundle itself
        // reach the request.
        getToken(bundle);

        return bundle;
    }
}
