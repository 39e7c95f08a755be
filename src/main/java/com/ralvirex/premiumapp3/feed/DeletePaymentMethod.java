/*
 * Requests deletion of a stored payment method and models the server's reply. performDownload
 * sends the caller's bundle, first passed through BaseClass.getDefaults and getToken, to the
 * AppDeletePaymentMethod endpoint on the shared internet thread pool. When the reply has been
 * deserialised into payload from the "AppDeletePaymentMethodResult" field, a successful result
 * goes to the caller's CompleteInterface. The AcknowledgementInterface methods tell the messaging
 * layer which internal messages and success event belong to this request, and the object can be
 * parcelled along with its payload.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_DELETE_PAYMENT_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import static com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages.DELETE_PAYMENT_METHOD_ACKNOWLEDGE;
import static com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages.DELETE_PAYMENT_METHOD_ERROR;
import static com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages.DELETE_PAYMENT_METHOD_TIMEOUT;

public class DeletePaymentMethod extends BaseClass implements AcknowledgementInterface, Parcelable
{
	/**
	 * Returns the started task so the caller can cancel it. If the result is null or isSuccess is
	 * false, only a log line is written and completeInterface gets no call. If the task is
	 * cancelled, completeInterface.cancelled receives getCancelled().
	 */
	public static AsyncTask performDownload(final Bundle bundle, final CompleteInterface completeInterface)
	{
		Tasks.DownloadJSON<DeletePaymentMethod> json = new Tasks.DownloadJSON<DeletePaymentMethod>()
		{
			@Override
			protected void onPostExecute(DeletePaymentMethod result, int response)
			{
				Debug.info("http response = " + response);
				if ((result != null) && (result.isSuccess()))
				{
					completeInterface.complete(result);
				}
				else
				{
					Debug.info("result is null or bad payload returned!!!");
				}
			}

			@Override
			protected void onCancelled(DeletePaymentMethod result)
			{
				Debug.info();
				super.onCancelled(result);
				completeInterface.cancelled(DeletePaymentMethod.getCancelled());
			}
		};
		// ResultType bundles the endpoint URL, the class Gson fills and the request parameters.
		json.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), new ResultType(MetaData.URL, DeletePaymentMethod.class, getDefaults(bundle)));
		return json;
	}

	public static class MetaData extends BaseClass.MetaData
	{
		public static final String PAYMENT_METHOD_ID 		= "Id";
		public static final String PAYMENT_TYPE 			= "Type";
		public static final String PAYMENT_TYPE_OBJECT 		= "paymentMethod";
		public static final InternalMessages ERROR 			= DELETE_PAYMENT_METHOD_ERROR;
		public static final InternalMessages ACKNOWLEDGEMENT= DELETE_PAYMENT_METHOD_ACKNOWLEDGE;
		/**
		 * Cancellation reuses the error message value, so a receiver cannot tell the two apart by
		 * message alone.
		 */
		public static final InternalMessages CANCELLATION   = DELETE_PAYMENT_METHOD_ERROR;
		public static final InternalMessages TIMEOUT        = DELETE_PAYMENT_METHOD_TIMEOUT;
		/**
		 * Resolved once, when MetaData is first loaded, from the "AppDeletePaymentMethod" name.
		 */
		public static final String URL 						= Utility.getUri("AppDeletePaymentMethod");
	}

	/**
	 * Applies the base defaults first and then getToken to that same result, so token entries are
	 * added on top of the defaults.
	 */
	public static Bundle getDefaults(Bundle bundle)
	{
		return getToken(BaseClass.getDefaults(bundle));
	}

	@Override
	public InternalMessages getErrorMessage()
	{
		return MetaData.ERROR;
	}

	@Override
	public InternalMessages getAcknowledgement()
	{
		return MetaData.ACKNOWLEDGEMENT;
	}

	@Override
	public InternalMessages getTimeoutMessage()
	{
		return MetaData.TIMEOUT;
	}

	/**
	 * No timeout or error event is produced; only success maps to an event, and that event carries
	 * this object.
	 */
	@Override
	public Object getEventTypeTimeout()
	{
		return null;
	}

	@Override
	public Object getEventTypeError()
	{
		return null;
	}

	@Override
	public Object getEventTypeSuccess()
	{
		return new EVENT_DELETE_PAYMENT_RESPONSE(this);
	}

	public static InternalMessages getCancelled()
	{
		return MetaData.CANCELLATION;
	}

	@SerializedName("AppDeletePaymentMethodResult")
	public AppDeletePaymentResult payload;

	/**
	 * True only when both payload and its content are present. getPaymentMethodId and
	 * getPaymentMethodType dereference both, so check this first or they throw
	 * NullPointerException.
	 */
	public boolean isSuccess()
	{
		return payload != null && payload.content != null;
	}

	public int getPaymentMethodId()
	{
		return payload.content.getPaymentMethodId();
	}

	public int getPaymentMethodType()
	{
		return payload.content.getPaymentMethodType();
	}

	/**
	 * readValue restores whatever writeValue stored, including null, using
	 * AppDeletePaymentResult's class loader.
	 */
	protected DeletePaymentMethod(Parcel in)
	{
		payload = (AppDeletePaymentResult) in.readValue(AppDeletePaymentResult.class.getClassLoader());
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeValue(payload);
	}

	/**
	 * Android looks up this static field by the name CREATOR to rebuild instances and arrays from
	 * a Parcel.
	 */
	@SuppressWarnings("unused")
	public static final Creator<DeletePaymentMethod> CREATOR = new Creator<DeletePaymentMethod>()
	{
		@Override
		public DeletePaymentMethod createFromParcel(Parcel in)
		{
			return new DeletePaymentMethod(in);
		}

		@Override
		public DeletePaymentMethod[] newArray(int size)
		{
			return new DeletePaymentMethod[size];
		}
	};
}
