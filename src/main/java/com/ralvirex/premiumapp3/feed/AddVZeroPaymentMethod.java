/*
 * Adds a VZero payment method through a JSON request and wraps the reply. performDownload merges
 * the caller's bundle with base defaults and a token, runs the download on the internet download
 * thread pool, and hands the parsed reply to the CompleteInterface as complete, error or
 * cancelled. Success requires a payload that itself reports success, and the payload's content is
 * a PaymentMethod. The success event wraps this instance, while the timeout message and the error
 * and timeout events are null.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_ADD_VZERO_PAYMENT_METHOD_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class AddVZeroPaymentMethod extends BaseClass implements AcknowledgementInterface
{

	/**
	 * Message ids, endpoint URL and request parameter keys for this call; URL is resolved once,
	 * when the class is initialised.
	 */
	public static class MetaData {
		public final static MessageTypes.InternalMessages ERROR = MessageTypes.InternalMessages.ADD_VZERO_PAYMENT_METHOD_ERROR;
		public final static MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.ADD_VZERO_PAYMENT_METHOD_ACKNOWLEDGE;
		public final static MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.ADD_VZERO_PAYMENT_METHOD_CANCELLED;
		public final static String URL = Utility.getUri("AddVZeroPaymentMethod");
		public static final String PAYMENT_METHOD_NONCE = "paymentMethodNonce";
		public static final String DESCRIPTION = "description";
	}

	/**
	 * Filled by Gson from the AddVZeroPaymentMethodResult member of the reply; if the reply lacks
	 * it the field stays null and isSuccess returns false.
	 */
	@SerializedName("AddVZeroPaymentMethodResult")
	public AddVZeroPaymentMethodResult payload;

	@Override
	public MessageTypes.InternalMessages getErrorMessage() {
		return MetaData.ERROR;
	}

	@Override
	public MessageTypes.InternalMessages getAcknowledgement() {
		return MetaData.ACKNOWLEDGEMENT;
	}

	@Override
	public MessageTypes.InternalMessages getTimeoutMessage() {
		return null;
	}

	@Override
	public Object getEventTypeSuccess() {
		return new EVENT_ADD_VZERO_PAYMENT_METHOD_RESPONSE( this );
	}

	@Override
	public Object getEventTypeError() {
		return null;
	}

	@Override
	public Object getEventTypeTimeout() {
		return null;
	}

	/**
	 * Returns the started task so the caller can cancel it; a cancelled task runs onCancelled
	 * instead of onPostExecute.
	 */
	public static AsyncTask performDownload(Bundle parameters, final CompleteInterface completeInterface)
	{

		final Tasks.DownloadJSON<AddVZeroPaymentMethod> task = new Tasks.DownloadJSON<AddVZeroPaymentMethod>() {
			@Override
			protected void onPostExecute(AddVZeroPaymentMethod result, final int httpStatus) {

				Debug.info("http response = " + httpStatus );

				// A null result is replaced by an empty instance so error() always gets an object.
				// A parsed reply that fails isSuccess is passed to error() as it is.
				if (result == null)
				{
					Debug.info("result is null!!!");

					completeInterface.error( new AddVZeroPaymentMethod() );
				} else if (result.isSuccess())
					completeInterface.complete(result);
				else
					completeInterface.error(result);
			}

			@Override
			protected void onCancelled(AddVZeroPaymentMethod addVZeroPaymentMethod) {
				Debug.info();

				super.onCancelled(addVZeroPaymentMethod);

				completeInterface.cancelled( GetVehicleMarkers.getCancelled() );
			}
		};

		task.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), new ResultType(MetaData.URL, AddVZeroPaymentMethod.class, AddVZeroPaymentMethod.getDefaults(parameters)));
		return task;
	}

	// ************ Parsable classes

	public class AddVZeroPaymentMethodResult extends BaseResult
	{
		@SerializedName("Content")
		private PaymentMethod mPaymentId ;

		public PaymentMethod getPaymentId() {
			return mPaymentId;
		}
	}


	// *********** Reply handling methods ***********
	public boolean isSuccess() {
		// A null payload counts as failure, so the empty instance built for a null result always
		// fails.
		return payload != null && payload.isSuccess();
	}

	// *********** Helpers *******************

	public static Bundle getDefaults(Bundle parameters)
	{
		// Base defaults are built first, then the token is added to that same bundle.
		Bundle toReturn = BaseClass.getDefaults(parameters);
		return BaseClass.getToken(toReturn);
	}
}
