/*
 * Sends a registration request and, when the server reports success, saves the returned user
 * profile with its token and stores the password hash and email for automatic login. Callers build
 * the request Bundle with the static set...Parameter helpers, which write under the key names held
 * in MetaData, then pass it to performDownload. performDownload adds the defaults and runs a
 * DownloadJSON task, which Gson-parses the reply into a Register whose payload comes from the
 * "RegisterResult" key. The result is then handed to the CompleteInterface on the UI thread as
 * complete, error or cancelled.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_REGISTER_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class Register extends BaseClass implements AcknowledgementInterface {

    /**
     * Filled by Gson and left null when the reply lacks "RegisterResult"; isSuccess checks for
     * that, and getUserProfile and getToken are only reached in performDownload after isSuccess
     * returned true.
     */
    @SerializedName("RegisterResult")
    RegisterResult payload;

    /**
     * Key names for request Bundle entries, plus the internal messages used for acknowledgement
     * and cancellation.
     */
    public static class MetaData extends BaseClass.MetaData {

        public static final InternalMessages ACKNOWLEDGEMENT = InternalMessages.VALIDATE_PHONE_NUMBER_ACKNOWLEDGE;
        public static final InternalMessages CANCELLATION = InternalMessages.VALIDATE_PHONE_NUMBER_CANCELLED;

        /**
         * Computed once, when the class is first loaded.
         */
        public static final String URL = Utility.getUri("Register");

        public static final String APP_VERSION = "appVersion";
        public static final String PASSWORD_HASH = "password";
        public static final String CLEAR_PASSWORD = "clearPassword";
        public static final String TELEPHONE_NUMBER = "phoneNo";
        public static final String FULLNAME = "fullName";
        public static final String EMAIL_ADDRESS = "email";
        public static final String TOKEN = "token"; // always blank
        public static final String CONFIRMATION_CODE_AUTO_GENERATED = "CONFIRMATION_CODE_AUTO_GENERATED";
        public static final String CONFIRMATION_CODE_USER_ENTERED = "CONFIRMATION_CODE_USER_ENTERED";

        public static final String FIRSTNAME = "FIRSTNAME";
        public static final String LASTNAME = "LASTNAME";
    }

    @Override
    public InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public Object getEventTypeSuccess() {
        Debug.info();
        return new EVENT_REGISTER_RESPONSE(this);
    }

    /**
     * Only a success event object is built for this request; error and timeout have none.
     */
    @Override
    public Object getEventTypeError() {
        return null;
    }

    @Override
    public Object getEventTypeTimeout() {
        return null;
    }

    @Override
    public InternalMessages getTimeoutMessage() {
        return null; // do not timeout
    }

    /**
     * Static so the anonymous task's onCancelled can report it without a Register instance.
     */
    public static InternalMessages getCancelled() {
        return MetaData.CANCELLATION;
    }

    // Take the url, populate results
    public static AsyncTask performDownload(final Bundle bundle, final CompleteInterface completeInterface) {

        Debug.info();

        Tasks.DownloadJSON<Register> task = new Tasks.DownloadJSON<Register>() {

            @Override
            protected void onPostExecute(final Register result, final int responseCode) {
                // invoked on the UI thread

                if (result != null) {

                    Debug.info("http response = " + responseCode + "");

                    // A non-null result can still be a failed registration, so success is checked
                    // before anything is saved.
                    if (result.isSuccess()) {
                        // setToken returns the profile itself, which lets saveUserProfile run on
                        // the same object with the token already set.
                        result.getUserProfile().setToken(result.getToken()).saveUserProfile();
                        // Reads from the caller's bundle, not the one built by getDefaults, so the
                        // password must have been put there with setPasswordAsParameter; a missing
                        // key stores an empty string.
                        Prefs.getInstance(ApplicationInstance.getContext()).setAutoLoginPassword(bundle.getString(MetaData.PASSWORD_HASH, ""));
                        Prefs.getInstance(ApplicationInstance.getContext()).setAutoLoginUserName(bundle.getString(MetaData.EMAIL_ADDRESS, ""));
                    } else {
                        Debug.info("we got a response but registration failed for some reason..");
                    }
                    // complete is called for both outcomes, so callers must check isSuccess or
                    // getErrorCode themselves.
                    completeInterface.complete(result);
                } else {
                    Debug.info("result is null!!!");
                    // error receives null here, because no body was parsed.
                    completeInterface.error(result);
                }
            }

            @Override
            protected void onCancelled(final Register result) {
                Debug.info();
                super.onCancelled(result);
                completeInterface.cancelled(getCancelled());
            }
        };
        // The class token tells the task which type to parse the JSON into, and the params go out
        // with the request.
        task.execute(new ResultType(MetaData.URL, Register.class, getDefaults(bundle)));
        return task;
    }

    // Append any extra defaults here to the default ones that our parent class does
    public static Bundle getDefaults(final Bundle bundle) {
        // Parent defaults go first; the two puts below then overwrite any existing entries under
        // the same keys.
        Bundle params = BaseClass.getDefaults(bundle);
        params.putString(MetaData.APP_VERSION, "31.13.13.156");
        params.putString(MetaData.TOKEN, "");
        return params;
    }

    public UserProfile getUserProfile() {
        return payload.content.userProfile;
    }

    public String getToken() {
        return payload.content.token;
    }

    public boolean isSuccess() {
        // All three parts must hold, and the status must equal "SUCCESS" exactly, case included.
        return payload != null && payload.content != null && payload.info.status.contentEquals("SUCCESS");
    }

    public String getErrorCode() {
        // Only the first server message counts; a null or empty list gives null.
        return (payload.info.messages != null && payload.info.messages.size() > 0) ? payload.info.messages.get(0).code : null;
    }

    public String getErrorDetails() {
        return (payload.info.messages != null && payload.info.messages.size() > 0) ? payload.info.messages.get(0).details : null;
    }

    public static Bundle setPasswordAsParameter(Bundle params, final String clearPassword) {
        params.putString(MetaData.CLEAR_PASSWORD, clearPassword);
        // The clear text and its hash are stored under separate keys, and the hash is the value
        // performDownload later saves for auto-login.
        params.putString(MetaData.PASSWORD_HASH, UserProfile.getPasswordHashFromClearTextPassword(clearPassword));
        return params;
    }

    /**
     * Each setter returns the same Bundle it was given, so calls can be chained.
     */
    public static Bundle setEmailAddressAsParameter(Bundle params, final String emailAddress) {
        params.putString(MetaData.EMAIL_ADDRESS, emailAddress);
        return params;
    }

    public static Bundle setFullnameParameter(Bundle params, final String fullname) {
        params.putString(MetaData.FULLNAME, fullname);
        return params;
    }

    public static Bundle setTelephoneAsParameter(Bundle params, String telephoneNumber) {
        params.putString(MetaData.TELEPHONE_NUMBER, telephoneNumber);
        return params;
    }

    public static Bundle setConfirmationCodeAutoGenerated(Bundle params, String confirmationCode) {
        params.putString(MetaData.CONFIRMATION_CODE_AUTO_GENERATED, confirmationCode);
        return params;
    }

    public static Bundle setUserEnteredConfirmationCode(Bundle params, String confirmationCode) {
        params.putString(MetaData.CONFIRMATION_CODE_USER_ENTERED, confirmationCode);
        return params;
    }


    /**
     * Non-static inner classes, so they are only built by Gson while it parses a Register.
     */
    public class RegisterResult extends BaseResult {
        @SerializedName("Content")
        private Content content;
    }

    public class Content {
        @SerializedName("MyProfile")
        private UserProfile userProfile; // object ref not string
        @SerializedName("Token")
        private String token;
        @SerializedName("BookingId")
        private String bookingId;
    }
}
