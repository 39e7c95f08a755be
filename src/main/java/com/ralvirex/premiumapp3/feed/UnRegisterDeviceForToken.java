/*
 * Unregisters the device from notifications: a background JSON request is sent to the unregister
 * endpoint, and the outcome is reported to a CompleteInterface. The same class is also the Gson
 * target that the response is parsed into. performDownload builds the request parameters with
 * getDefaults, wraps them in a ResultType and executes a Tasks.DownloadJSON. Its onPostExecute
 * calls complete only when the parsed payload reports success, and error otherwise. onCancelled
 * hands the cancellation message to the callback. The AcknowledgementInterface methods return the
 * fixed message constants from MetaData and new event objects.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_FAILURE;
import com.ralvirex.premiumapp3.events.EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_SUCCESS;
import com.ralvirex.premiumapp3.events.EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_TIMEOUT;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class UnRegisterDeviceForToken extends BaseClass implements AcknowledgementInterface {

    public static class MetaData extends BaseClass.MetaData {
        public static final String APP_VERSION = "appVersion";
        public static final String TOKEN = "token";
        public static final String DEVICE_TOKEN = "deviceToken";
        public static final int REGISTER_REQUEST_RETRY_TIME = 10000;
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.UNREGISTER_FOR_NOTIFICATIONS_ACKNOWLEDGE;
        public static final MessageTypes.InternalMessages TIMEOUT = MessageTypes.InternalMessages.UNREGISTER_FOR_NOTIFICATIONS_TIMEOUT;
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.UNREGISTER_FOR_NOTIFICATIONS_CANCELLED;
        public static final String URL = Utility.getUri("UnRegisterDeviceForNotifications");
    }

    /**
     * Gson fills this from the response's "UnRegisterDeviceForNotificationsResult" member.
     * isSuccess depends on it being present.
     */
    @SerializedName("UnRegisterDeviceForNotificationsResult")
    private RegisterDeviceResult payload;

    /**
     * Public no-argument constructor, which Gson uses when it creates the instance it parses the
     * response into.
     */
    public UnRegisterDeviceForToken() {
    }

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage() {
        return MetaData.TIMEOUT;
    }

    /**
     * Each of the three event getters builds a fresh event object on every call instead of reusing
     * one.
     */
    @Override
    public Object getEventTypeSuccess() {
        return new EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_SUCCESS();
    }

    @Override
    public Object getEventTypeError() {
        return new EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_FAILURE();
    }

    @Override
    public Object getEventTypeTimeout() {
        return new EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_TIMEOUT();
    }

    public static MessageTypes.InternalMessages getCancelled() {
        return MetaData.CANCELLATION;
    }

    /**
     * Writes appVersion 4702 straight into the caller's bundle before anything else. The bundle
     * then goes through BaseClass.getDefaults and getToken, and getToken's result is returned. A
     * null params throws at putInt.
     */
    public static Bundle getDefaults(Bundle params) {
        params.putInt(MetaData.APP_VERSION, 4702);
        return getToken(BaseClass.getDefaults(params));
    }

    /**
     * Builds the request from params plus defaults, starts it and returns the running task to the
     * caller.
     */
    public static AsyncTask performDownload(final Bundle params, final CompleteInterface completeInterface) {

        Tasks.DownloadJSON<UnRegisterDeviceForToken> jsonDownload = new Tasks.DownloadJSON<UnRegisterDeviceForToken>() {
            @Override
            protected void onPostExecute(UnRegisterDeviceForToken result, int httpResponse) {
                Debug.info("http response = " + httpResponse);

                // Success needs both a parsed result and a payload whose isSuccess is true. A
                // response that parses but has no payload goes to error, and error can receive
                // null.
                if (result != null && result.isSuccess()) {
                    completeInterface.complete(result);
                } else {
                    Debug.info("result is null!!!");
                    completeInterface.error(result);
                    // Status 408 (Request Timeout) selects the timeout event; any other status
                    // selects the failure event. Both come after the error callback.
                    if (httpResponse == 408) {
                        Debug.info(" cancellation request timeout....");
                        new EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_TIMEOUT();
                    } else {
                        new EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_FAILURE();
                    }
                }
            }

            @Override
            protected void onCancelled(UnRegisterDeviceForToken result) {
                Debug.info();
                // The superclass handling runs first, and then the callback gets
                // UNREGISTER_FOR_NOTIFICATIONS_CANCELLED through getCancelled.
                super.onCancelled(result);
                completeInterface.cancelled(getCancelled());
            }
        };

        // Pairs the endpoint, the class to parse into and the completed parameter bundle for the
        // download task.
        ResultType resultType = new ResultType(MetaData.URL, UnRegisterDeviceForToken.class, getDefaults(params));
        jsonDownload.execute(resultType);
        return jsonDownload;
    }

    /**
     * Returns false when the response carried no payload, so a missing result member never counts
     * as success.
     */
    private boolean isSuccess() {
        return (payload != null) && payload.isSuccess();
    }
}
