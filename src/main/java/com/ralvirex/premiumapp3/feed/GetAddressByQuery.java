/*
 * Requests addresses that match a free-text query and reports the parsed result to a
 * CompleteInterface. performDownload copies the caller's bundle and adds defaults and a token to
 * the copy. It then downloads JSON into this class on the internet thread pool and routes the
 * outcome to complete, error or cancelled. A successful instance produces the address-query
 * response event through getEventTypeSuccess.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_GET_ADDRESS_BY_QUERY_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class GetAddressByQuery extends BaseClass implements AcknowledgementInterface
{
	public static class MetaData extends BaseClass.MetaData
	{
		public static final InternalMessages ACKNOWLEDGEMENT = InternalMessages.GET_ADDRESSES_BY_QUERY_ACKNOWLEDGE;
		public static final InternalMessages CANCELLATION    = InternalMessages.GET_ADDRESSES_BY_QUERY_CANCELLED;
		public static final InternalMessages TIMEOUT         = InternalMessages.GET_ADDRESSES_BY_QUERY_TIMEOUT;
		public static final String URL                       = Utility.getUri("AppGetAddressesByQuery");

		/**
		 * Bundle keys for the request parameters; the QUERY value is read back again after the
		 * response.
		 */
		public static String LATITUDE = "latitude";
		public static String LONGITUDE = "longitude";
		public static String QUERY = "query";
		public static String TOKEN = "token";
	}

	@SerializedName("AppGetAddressesByQueryResult")
	public GetAddressByQueryResult payload;

	@Override
	public Object getEventTypeSuccess()
	{
		return new EVENT_GET_ADDRESS_BY_QUERY_RESPONSE(this);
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

	public static InternalMessages getCancelled()
	{
		return MetaData.CANCELLATION;
	}

	public static AsyncTask performDownload(final Bundle parameters, final CompleteInterface completeInterface)
	{
		Tasks.DownloadJSONTest<GetAddressByQuery> task = new Tasks.DownloadJSONTest<GetAddressByQuery>()
		{
			@Override
			protected void onPostExecute(GetAddressByQuery result, int responseCode)
			{
				Debug.info("http response = " + responseCode);

				// A null result means nothing was parsed, and error then receives null, so error
				// handlers must accept it.
				if(result != null)
				{
					if(result.isSuccess())
					{
						// Stores the query string from the request bundle on the payload, so the
						// result carries the text it answers.
						result.payload.setSearchQuery(parameters.getString(MetaData.QUERY));
						completeInterface.complete(result);
					}
					else
					{
						completeInterface.error(result);
					}
				}

				else
				{
					Debug.info("result is null!!!");

					completeInterface.error(result);
				}
			}

			// Reports the CANCELLATION message rather than a result object.
			@Override
			protected void onCancelled(GetAddressByQuery result)
			{
				Debug.info();
				super.onCancelled(result);
				completeInterface.cancelled(GetAddressByQuery.getCancelled());
			}
		};

		task.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(),
							   new ResultType(MetaData.URL,GetAddressByQuery.class,getDefaults(parameters)));
		return task;
	}

	/**
	 * new Bundle(values) copies the caller's bundle, so the defaults and token go into the copy
	 * and the caller's bundle is left unchanged.
	 */
	public static Bundle getDefaults(Bundle values)
	{
		return getToken(BaseClass.getDefaults(new Bundle(values)));
	}

	/**
	 * All three checks must pass: the payload is present, its content is present, and the
	 * payload's own isSuccess is true.
	 */
	public boolean isSuccess()
	{
		return ((payload != null) && (payload.content != null) && payload.isSuccess());
	}
}
