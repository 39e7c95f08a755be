/*
 * Registers the device for push notifications by sending a device token together with the default
 * request parameters. getDefaults puts an integer app version into the caller's bundle, then
 * applies the parent defaults followed by the parent's token step. performDownload runs a
 * DownloadJSON task whose result goes to complete only when the parsed payload reports success. A
 * null result or a failed payload goes to error, and cancelling the task goes to cancelled.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_REGISTER_DEVICE_NOTIFICATIONS_FAILURE;
import com.ralvirex.premiumapp3.events.EVENT_REGISTER_DEVICE_NOTIFICATIONS_SUCCESS;
import com.ralvirex.premiumapp3.events.EVENT_REGISTER_DEVICE_NOTIFICATIONS_TIMEOUT;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class RegisterDeviceForToken extends BaseClass implements AcknowledgementInterface {
    /**
     * Private because it is read only through isSuccess.
     */
    @SerializedName("RegisterDeviceForNotificationsResult")
    private RegisterDeviceResult payload;

    public static class MetaData extends BaseClass.MetaData {

        public static final InternalMessages ACKNOWLEDGEMENT = InternalMessages.REGISTER_FOR_NOTIFICATIONS_ACKNOWLEDGE;
        /**
         * Unlike Register, this request supplies a timeout message and all three event objects.
         */
        public static final InternalMessages TIMEOUT = InternalMessages.REGISTER_FOR_NOTIFICATIONS_TIMEOUT;
        public static final InternalMessages CANCELLATION = InternalMessages.REGISTER_FOR_NOTIFICATIONS_CANCELLED;

        public static final String URL = Utility.getUri("RegisterDeviceForNotifications");
        public static final String APP_VERSION = "appVersion";
        public static final String TOKEN = "token";
        public static final String DEVICE_TOKEN = "deviceToken";
        public static final int REGISTER_REQUEST_RETRY_TIME = 10000;
    }

    @Override
    public InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public InternalMessages getTimeoutMessage() {
        return MetaData.TIMEOUT;
    }

    @Override
    public Object getEventTypeSuccess() {
        return new EVENT_REGISTER_DEVICE_NOTIFICATIONS_SUCCESS();
    }

    @Override
    public Object getEventTypeError() {
        return new EVENT_REGISTER_DEVICE_NOTIFICATIONS_FAILURE();
    }

    @Override
    public Object getEventTypeTimeout() {
        return new EVENT_REGISTER_DEVICE_NOTIFICATIONS_TIMEOUT();
    }

    public static InternalMessages getCancelled() {
        return MetaData.CANCELLATION;
    }

    public static Bundle getDefaults(final Bundle bundle) {
        // Written straight into the caller's bundle as an int, before the parent defaults run.
        bundle.putInt(MetaData.APP_VERSION, 4702);
        // Order matters: the parent defaults are applied first, and the token step then works on
        // their output.
        return BaseClass.getToken(BaseClass.getDefaults(bundle));
    }

    // Take the url, populate results
    public static AsyncTask performDownload(final Bundle bundle, final CompleteInterface completeInterface) {

        // when we run the async task, it makes the http call for us, and returns the result as a parsed json object
        Tasks.DownloadJSON<RegisterDeviceForToken> task = new Tasks.DownloadJSON<RegisterDeviceForToken>() {
            @Override
            protected void onPostExecute(final RegisterDeviceForToken result, final int responseCode) {
                // invoked on the UI thread

                Debug.info("http response = " + responseCode + "");

                // A null result and a non-success payload are treated alike.
                if (result != null && result.isSuccess()) {
                    completeInterface.complete(result);
                } else {
                    Debug.info("result is null!!!");
                    // May receive null when nothing was parsed.
                    completeInterface.error(result);
                    // 408 = HTTP request timeout
                    if(responseCode == 408){
                       Debug.info(" cancellation request timeout....");
                       new EVENT_REGISTER_DEVICE_NOTIFICATIONS_TIMEOUT();
                    }else{
                        new EVENT_REGISTER_DEVICE_NOTIFICATIONS_FAILURE();
                    }
                }
            }

            @Override
            protected void onCancelled(final RegisterDeviceForToken result) {
                Debug.info();
                super.onCancelled(result);
                completeInterface.cancelled(getCancelled());
            }
        };
        task.execute(new ResultType(MetaData.URL, RegisterDeviceForToken.class, getDefaults(bundle)));
        return task;
    }

    /**
     * Null-safe: a reply with no "RegisterDeviceForNotificationsResult" key counts as failure;
     * otherwise the payload's own isSuccess decides.
     */
    private boolean isSuccess() {
        return payload != null && payload.isSuccess();
    }
}
