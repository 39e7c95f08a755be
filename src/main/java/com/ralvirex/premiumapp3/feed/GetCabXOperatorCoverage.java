/*
 * Requests operator coverage from the GetCabXOperatorCoverage endpoint and holds the parsed reply;
 * as a Parcelable it can be passed in Bundles. performDownload sends the base defaults plus a
 * token and runs a Tasks.DownloadJSON on the internet download pool. It then sorts the outcome: a
 * reply with content goes to complete, HTTP 408 goes to timeout, and anything else goes to error.
 * The failure paths hand over a new empty instance instead of the server reply, so handlers for
 * them see a null payload. Each outcome has its own event type, but getErrorMessage returns null
 * while getTimeoutMessage returns the timeout message.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAB_X_OPERATOR_COVERAGE_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAB_X_OPERATOR_COVERAGE_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAB_X_OPERATOR_COVERAGE_TIMEOUT;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import static com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages.GET_CAB_X_OPERATOR_COVERAGE_ACKNOWLEDGE;
import static com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages.GET_CAB_X_OPERATOR_COVERAGE_CANCELLED;
import static com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages.GET_CAB_X_OPERATOR_COVERAGE_TIMEOUT;

public class GetCabXOperatorCoverage extends BaseClass implements AcknowledgementInterface, Parcelable {

    @SerializedName("GetCabXOperatorCoverageResult")
    public GetCabXOperatorCoverageResult payload;

    /**
     * Builds an instance with a null payload, as passed to the timeout and error callbacks.
     */
    public GetCabXOperatorCoverage() {
        super();
    }

    @Override
    public InternalMessages getErrorMessage() {
        return null;
    }

    @Override
    public InternalMessages getTimeoutMessage() {
        return MetaData.TIMEOUT;
    }

    @Override
    public InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public Object getEventTypeSuccess() {
        return new EVENT_GET_CAB_X_OPERATOR_COVERAGE_RESPONSE(this);
    }

    @Override
    public Object getEventTypeError() {
        return new EVENT_GET_CAB_X_OPERATOR_COVERAGE_ERROR(this);
    }

    @Override
    public Object getEventTypeTimeout() { return new EVENT_GET_CAB_X_OPERATOR_COVERAGE_TIMEOUT(this); }

    public static InternalMessages getCancelled() { return MetaData.CANCELLATION; }

    public static AsyncTask performDownload(Bundle data, CompleteInterface answerA) {
        final CompleteInterface answer = answerA;

        Tasks.DownloadJSON<GetCabXOperatorCoverage> request = new Tasks.DownloadJSON<GetCabXOperatorCoverage>() {
            @Override
            protected void onPostExecute(GetCabXOperatorCoverage result, int statusCode) {
                Debug.info("http response = " + statusCode);

                // A parsed reply without content is treated like a null reply. For example,
                // statusCode 408 with a null result calls timeout, while statusCode 200 with empty
                // content, or 500, calls error.
                if ((result == null) || (!result.isSuccess())) {
                    Debug.info("result is null or bad payload returned!!!");
                    if (statusCode == 408) {
                        // A fresh instance replaces result, so any partial reply is not passed on.
                        answer.timeout(new GetCabXOperatorCoverage());
                    } else {
                        answer.error(new GetCabXOperatorCoverage());
                    }
                } else {
                    answer.complete(result);
                }
            }

            @Override
            protected void onCancelled(GetCabXOperatorCoverage result) {
                Debug.info();

                // The superclass handling runs before the caller is told, through the class's
                // cancellation message, that no result will follow.
                super.onCancelled(result);
                answer.cancelled(GetCabXOperatorCoverage.getCancelled());
            }
        };

        // Combines the endpoint URL, the class Gson maps into and the parameter bundle.
        ResultType<GetCabXOperatorCoverage> url = new ResultType<GetCabXOperatorCoverage>(MetaData.URL, GetCabXOperatorCoverage.class, getDefaults(data));

        request.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), url);
        return (AsyncTask) request;
    }

    public static Bundle getDefaults(Bundle data) {
        // The base defaults are applied first and the token is added on top; the caller's bundle
        // is the starting point.
        return getToken(BaseClass.getDefaults(data));
    }


    /**
     * Mirrors writeToParcel: only payload is restored, with the result class's loader used to
     * resolve its type.
     */
    protected GetCabXOperatorCoverage(Parcel in) {
        payload = (GetCabXOperatorCoverageResult) in.readValue(GetCabXOperatorCoverageResult.class.getClassLoader());
    }

    public boolean isSuccess() {
        // Only the presence of content is checked; no status string is compared, unlike the
        // booking list request.
        boolean success = false;

        if (payload != null &&
                payload.content != null) {
                success = true;
        }

        return success;
    }

    public static final Creator<GetCabXOperatorCoverage> CREATOR = new Creator<GetCabXOperatorCoverage>() {
        @Override
        public GetCabXOperatorCoverage createFromParcel(Parcel in) {
            return new GetCabXOperatorCoverage(in);
        }

        @Override
        public GetCabXOperatorCoverage[] newArray(int size) {
            return new GetCabXOperatorCoverage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // payload's type must be one that Parcel.writeValue supports, or writing throws.
        dest.writeValue(payload);
    }

    public static class MetaData extends BaseClass.MetaData {
        /**
         * 30000 ms, that is 30 seconds.
         */
        public static final int RETRY_TIME = 30000;
        public static final InternalMessages ACKNOWLEDGEMENT = GET_CAB_X_OPERATOR_COVERAGE_ACKNOWLEDGE;
        public static final InternalMessages CANCELLATION = GET_CAB_X_OPERATOR_COVERAGE_CANCELLED;
        public static final InternalMessages TIMEOUT = GET_CAB_X_OPERATOR_COVERAGE_TIMEOUT;
        public static final String URL = Utility.getUri("GetCabXOperatorCoverage");
    }
}
