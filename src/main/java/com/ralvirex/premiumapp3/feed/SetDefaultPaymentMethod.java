/*
 * Sends a request to make a stored payment method the app's default and parses the JSON reply into
 * this class, whose payload holds the result content. performDownload merges the caller's bundle
 * with the base defaults and token, posts it to the URL built from the service method name on the
 * internet-download thread pool, and returns the running task. Only a reply with both payload and
 * content reaches callback.complete; the id and type getters read that content, and the Parcelable
 * members carry the payload between components.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_SET_DEFAULT_PAYMENT_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class SetDefaultPaymentMethod extends BaseClass implements AcknowledgementInterface, Parcelable
{
    public static class MetaData extends BaseClass.MetaData
    {
        public static final String PAYMENT_METHOD_ID = "Id";
        public static final String PAYMENT_TYPE = "Type";
        public static final String PAYMENT_TYPE_OBJECT = "paymentMethod";
        public static final MessageTypes.InternalMessages ERROR = MessageTypes.InternalMessages.SET_DEFAULT_PAYMENT_METHOD_ERROR;
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.SET_DEFAULT_PAYMENT_METHOD_ACKNOWLEDGE;
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.SET_DEFAULT_PAYMENT_METHOD_CANCELLED;
        public static final MessageTypes.InternalMessages TIMEOUT = MessageTypes.InternalMessages.SET_DEFAULT_PAYMENT_METHOD_TIMEOUT;
        /**
         * Built once, when MetaData is first loaded, by passing the service method name to
         * Utility.getUri.
         */
        public static final String URL = Utility.getUri("SetAppDefaultPaymentMethod");
    }
    
    public MessageTypes.InternalMessages getErrorMessage()
    {
        return MetaData.ERROR;
    }

    public MessageTypes.InternalMessages getTimeoutMessage()
    {
        return MetaData.TIMEOUT;
    }

    public MessageTypes.InternalMessages getAcknowledgement()
    {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public Object getEventTypeSuccess()
    {
        // Wraps this whole response in the success event so listeners can read the new default id
        // and type from it.
        return new EVENT_SET_DEFAULT_PAYMENT_RESPONSE(this);
    }

    public static MessageTypes.InternalMessages getCancelled()
    {
        return MetaData.CANCELLATION;
    }

    /**
     * Error and timeout both return null, so unlike success there is no event object for those
     * outcomes.
     */
    @Override
    public Object getEventTypeError()
    {
        return null;
    }

    @Override
    public Object getEventTypeTimeout()
    {
        return null;
    }

    @SerializedName("SetAppDefaultPaymentMethodResult")
    public SetDefaultPaymentResult payload;

    public static AsyncTask performDownload(Bundle BUNDLE, final CompleteInterface callback)
    {
        Tasks.DownloadJSON<SetDefaultPaymentMethod> getPaymentDownload = new Tasks.DownloadJSON<SetDefaultPaymentMethod>()
        {
            @Override
            protected void onPostExecute(SetDefaultPaymentMethod result, int http_code)
            {
                Debug.info("http response = " + http_code);

                // A reply with no payload or no content only writes the log line below; the
                // callback gets neither a complete nor an error call.
                if (result != null && result.isSuccess())
                {
                    callback.complete(result);
                }
                else
                {
                    Debug.info("result is null or bad payload returned!!!");
                }
            }

            @Override
            protected void onCancelled(SetDefaultPaymentMethod result)
            {
                Debug.info();
                // The base cancellation runs first, then the callback receives the CANCELLATION
                // message instead of a result.
                super.onCancelled(result);
                callback.cancelled(SetDefaultPaymentMethod.getCancelled());
            }
        };

        // Runs on the shared internet pool rather than AsyncTask's default serial executor, so it
        // does not queue behind tasks started with execute().
        getPaymentDownload.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), new ResultType(MetaData.URL, SetDefaultPaymentMethod.class, getDefaults(BUNDLE)));
        return getPaymentDownload;
    }

    public static Bundle getDefaults(Bundle BUNDLE)
    {
        // Defaults are applied before the token; each helper returns the bundle to use, which is
        // why the parameter is reassigned.
        BUNDLE = BaseClass.getDefaults(BUNDLE);
        BUNDLE = BaseClass.getToken(BUNDLE);

        return BUNDLE;
    }

    public boolean isSuccess()
    {
        return payload != null && payload.content != null;
    }

    /**
     * Precondition for both getters: isSuccess() is true, since payload and content are
     * dereferenced without checks.
     */
    public int getPaymentMethodId()
    {
        return payload.content.getPaymentMethodId();
    }

    public int getPaymentMethodType()
    {
        return payload.content.getPaymentMethodType();
    }

    protected SetDefaultPaymentMethod(Parcel in)
    {
        // Must read exactly what writeToParcel wrote; the payload class's loader lets readValue
        // rebuild that object.
        payload = (SetDefaultPaymentResult) in.readValue(SetDefaultPaymentResult.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(payload);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<SetDefaultPaymentMethod> CREATOR = new Parcelable.Creator<SetDefaultPaymentMethod>()
    {
        @Override
        public SetDefaultPaymentMethod createFromParcel(Parcel in)
        {
            return new SetDefaultPaymentMethod(in);
        }

        @Override
        public SetDefaultPaymentMethod[] newArray(int size)
        {
            return new SetDefaultPaymentMethod[size];
        }
    };
}
