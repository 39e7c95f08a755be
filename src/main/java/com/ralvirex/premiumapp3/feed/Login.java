/*
 * Signs a user in and keeps the outcome. performDownload sends the bundle's username, password and
 * app version, with an empty token, to the Login endpoint, and Gson maps the reply onto the
 * LoginResult payload. After a successful reply the submitted credentials are stored in Prefs for
 * auto-login, and then complete is called. A null reply goes to error, and a cancelled task goes
 * to cancelled with the login-cancelled message. Callers then query the result (success, version
 * check, profile) and persist the token or the full profile through saveSessionToken or
 * saveSessionInfomation.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_LOGIN_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class Login extends BaseClass implements AcknowledgementInterface {

    public static class MetaData extends BaseClass.MetaData {
        public static final String APP_VERSION = "appVersion";
        public static final String USERNAME = "userName";
        public static final String PASSWORD = "password";
        public static final String TOKEN = "token";
        /**
         * The endpoint is resolved once, when MetaData is loaded.
         */
        public static final String URL = Utility.getUri("Login");
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.LOGIN_REQUEST_ACKNOWLEDGE;
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.LOGIN_REQUEST_CANCELLED;
    }

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public Object getEventTypeSuccess() {
        return new EVENT_LOGIN_RESPONSE(this);
    }

    /**
     * Returns no error event; the timeout event and timeout message below are also null.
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
    public MessageTypes.InternalMessages getTimeoutMessage() {
        return null;
    }

    public static MessageTypes.InternalMessages getCancelled() {
        return MetaData.CANCELLATION;
    }

    public static AsyncTask performDownload(final Bundle parameters,
                                            final CompleteInterface completeInterface) {

        Tasks.DownloadJSON<Login> downloadJSON = new Tasks.DownloadJSON<Login>() {
            @Override
            protected void onPostExecute(Login login, int responseCode) {
                Debug.info("http response = " + responseCode);

                // Any parsed reply reaches complete, including a failed login; only a null parse
                // counts as an error, so callers must check isSuccess or isLoginSuccessFull
                // themselves.
                if (login != null) {
                    // Remember the credentials for auto-login after a successful login.
                    if (login.isSuccess()) {
                        Prefs instance = Prefs.getInstance(ApplicationInstance.getContext());
                        // Credentials come from the request bundle, with an empty string when a
                        // key is missing.
                        instance.setAutoLoginPassword(parameters.getString(Login.MetaData.PASSWORD, ""));
                        instance.setAutoLoginUserName(parameters.getString(Login.MetaData.USERNAME, ""));
                    }
                    completeInterface.complete(login);
                } else {
                    Debug.info("result is null!!!");
                    completeInterface.error(login);
                }
            }

            @Override
            protected void onCancelled(Login login) {
                Debug.info();
                super.onCancelled(login);
                // Reports LOGIN_REQUEST_CANCELLED through getCancelled instead of an error.
                completeInterface.cancelled(getCancelled());
            }
        };

        downloadJSON.execute(new ResultType(MetaData.URL, Login.class, getDefaults(parameters)));
        return downloadJSON;
    }

    public static Bundle getDefaults(Bundle parameters) {
        // Writes the app version into the caller's own bundle before the shared defaults are
        // applied, so the caller's bundle keeps that entry afterwards.
        parameters.putString(MetaData.APP_VERSION, "31.13.13.156");

        Bundle params = BaseClass.getDefaults(parameters);
        // The login request goes out with an empty token because no session exists yet.
        params.putString(MetaData.TOKEN, "");
        return params;
    }

    /**
     * Null unless isLoginSuccessFull holds.
     */
    private String getSessionToken() {
        return isLoginSuccessFull() ? payload.content.token : null;
    }

    private String getUserName() {
        return isLoginSuccessFull() ? payload.content.profile.getUserName() : null;
    }

    /**
     * Stricter than isSuccess: it needs SUCCESS status and a non-null token, and assumes info,
     * status and content are present whenever payload is.
     */
    public boolean isLoginSuccessFull() {
        return payload == null ? false
                : payload.info.status.contentEquals("SUCCESS") &&
                payload.content.token != null;
    }

    /**
     * Returns the url of the first info message, or null when there is no payload, no message
     * list, an empty list or no url.
     */
    public String getUrl() {
        return payload == null ? null :
                (payload.info.messages == null ? null :
                        payload.info.messages.size() > 0 ?
                                payload.info.messages.get(0).url == null ? null :
                                        payload.info.messages.get(0).url : null);
    }

    /**
     * A non-empty url in the first message is taken to mean the app version is out of date.
     */
    public boolean isVersionOutOfDate() {
        return !Utility.StringIsNullOrEmpty(getUrl());
    }

    /**
     * Needs content and SUCCESS status but not a token, unlike isLoginSuccessFull.
     */
    public boolean isSuccess() {
        boolean ret = payload != null && payload.content != null
                && payload.info.status.contentEquals("SUCCESS");
        return ret;
    }

    public UserProfile getUserProfile() {
        // Assumes payload and content are present.
        return payload.content.profile;
    }

    public void saveSessionToken() {
        UserProfile profile = UserProfile.getInstance();
        // Stores the token, or null if the login did not fully succeed, in the shared profile and
        // saves it.
        profile.setToken(getSessionToken());
        profile.saveUserProfile();
    }

    /**
     * Copies the token into the returned profile, clears its update-required flag, then saves it
     * with the given last-event-update value.
     */
    public void saveSessionInfomation(long lastEventUpdate) {
        payload.content.profile.setToken(payload.content.token);
        payload.content.profile.setUpdateRequired(false);
        UserProfile.saveUserProfile(payload.content.profile, lastEventUpdate);
    }

    public class LoginResult extends BaseResult {
        @SerializedName("Content")
        public Content content;
    }

    public class Content {
        @SerializedName("Token")
        public String token;

        @SerializedName("BookingId")
        public String bookingId;

        @SerializedName("MyProfile")
        public UserProfile profile;

        @Override
        public String toString() {
            StringBuilder ret = new StringBuilder();
            return ret.toString();
        }
    }

    /**
     * Gson fills this from the LoginResult object; it is null when the reply lacks that object.
     */
    @SerializedName("LoginResult")
    public LoginResult payload;
}
