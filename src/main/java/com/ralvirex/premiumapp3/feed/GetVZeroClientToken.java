/*
 * Fetches the client token string and reports it through CompleteInterface. performDownload runs a
 * Tasks.DownloadJSON on the internet download pool, sending the defaults plus token to
 * MetaData.URL. When the task finishes, a reply holding a non-empty token goes to complete.
 * Anything else, including a null result, goes to error. Cancelling reports the CANCELLATION
 * message instead. getEventTypeSuccess wraps the bare token string in
 * EVENT_GET_VZERO_CLIENT_TOKEN_RESPONSE.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_GET_VZERO_CLIENT_TOKEN_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

/**
 * The Braintree client token the PayPal and drop-in screens authorise with.
 */
public class GetVZeroClientToken extends BaseClass implements AcknowledgementInterface
{
	@SerializedName("GetVZeroClientTokenResult")
	public GetVZeroClientTokenResult payload;

	public static class GetVZeroClientTokenResult extends BaseResult
	{
		@SerializedName("Content")
		public String content;
	}

	@Override
	public InternalMessages getAcknowledgement()
	{
		return MetaData.ACKNOWLEDGEMENT;
	}

	@Override
	public InternalMessages getTimeoutMessage()
	{
		return null;
	}

	@Override
	public Object getEventTypeSuccess()
	{
		// Dereferences payload, so it is only meant for results that passed isSuccess.
		return new EVENT_GET_VZERO_CLIENT_TOKEN_RESPONSE(payload.content);
	}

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

	public static InternalMessages getCancelled()
	{
		return MetaData.CANCELLATION;
	}

	public static AsyncTask performDownload(Bundle data, final CompleteInterface completeInterface)
	{
		Tasks.DownloadJSON<GetVZeroClientToken> task = new Tasks.DownloadJSON<GetVZeroClientToken>()
		{
			@Override
			protected void onPostExecute(GetVZeroClientToken result, int httpResponse)
			{
				Debug.info("http response = " + httpResponse);

				// The null check comes first, so isSuccess is never called on a null result.
				if (result != null && result.isSuccess())
				{
					completeInterface.complete(result);
				}
				else
				{
					Debug.info("result or token is null!!!");
					// The result handed to error can be null when nothing was parsed.
					completeInterface.error(result);
				}
			}

			@Override
			protected void onCancelled(GetVZeroClientToken result)
			{
				Debug.info();
				super.onCancelled(result);
				// Sends the cancel message rather than a result, since a cancelled task has no
				// usable reply.
				completeInterface.cancelled(GetVZeroClientToken.getCancelled());
			}
		};

		task.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(),
							   new ResultType(MetaData.URL, GetVZeroClientToken.class, getDefaults(data)));
		// Returned so the caller can cancel it. Cancelling an AsyncTask leads to onCancelled above
		// instead of onPostExecute.
		return task;
	}

	public static Bundle getDefaults(Bundle data)
	{
		return getToken(BaseClass.getDefaults(data));
	}

	/**
	 * Needs a non-empty token.
	 */
	public boolean isSuccess()
	{
		// A reply whose token is "" or null counts as a failure, the same as a missing payload.
		return payload != null && !Utility.StringIsNullOrEmpty(payload.content);
	}

	public static class MetaData extends BaseClass.MetaData
	{
		public static final InternalMessages ACKNOWLEDGEMENT = InternalMessages.GET_VZERO_TOKEN_ACKNOWLEDGE;
		public static final InternalMessages CANCELLATION = InternalMessages.GET_VZERO_TOKEN_CANCELLED;
		public static final String URL = Utility.getUri("GetVZeroClientToken");
	}
}
