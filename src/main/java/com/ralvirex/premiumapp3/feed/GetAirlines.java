/*
 * Downloads the airline list and reports it to a CompleteInterface, which gets the parsed object
 * on success and an error otherwise. The request bundle gets its defaults through getDefaults
 * before it is sent on the internet thread pool. MetaData defines the bundle keys for direction,
 * date-time and airport code.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_FLIGHT_AIRLINES_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetAirlines extends BaseClass implements AcknowledgementInterface
{
	public static class MetaData extends BaseClass.MetaData
	{
		public static final InternalMessages ACKNOWLEDGEMENT = InternalMessages.GET_AIRLINES_ACKNOWLEDGE;
		public static final InternalMessages CANCELLATION    = InternalMessages.GET_AIRLINES_CANCELLED;
		public static final String URL = Utility.getUri("GetAirlines");

		public static final String DIRECTION = "direction";
		public static final String DATE_TIME = "dateTime";
		/**
		 * The airport code is sent under the key "searchText".
		 */
		public static final String AIRPORT_CODE = "searchText";

		public static final int VIEW_TYPE = 2;
	}

	@SerializedName("GetAirlinesResult")
	public Airlines payload;

	@Override
	public Object getEventTypeSuccess()
	{
		return new EVENT_FLIGHT_AIRLINES_RESPONSE(this);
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
		return null;
	}

	public class Airlines extends BaseResult
	{
		/**
		 * The response's "Content" array maps to this list.
		 */
		@SerializedName("Content")
		public List<FlightAirline> airlines;
	}

	public static AsyncTask performDownload(final Bundle parameters, final CompleteInterface completeInterface)
	{
		Tasks.DownloadJSON<GetAirlines> task = new Tasks.DownloadJSON<GetAirlines>()
		{
			@Override
			protected void onPostExecute(GetAirlines result, int responseCode)
			{
				Debug.info("http response = " + responseCode);

				if(result != null)
				{
					if(result.isSuccess(parameters))
					{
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

					// Unlike a failed parse in GetAddressByQuery, error here gets a fresh
					// GetAirlines with a null payload instead of null.
					completeInterface.error(new GetAirlines());
				}
			}
		};

		task.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(),
							   new ResultType(MetaData.URL,GetAirlines.class,getDefaults(parameters)));
		return task;
	}

	/**
	 * Success means a payload with a non-null airline list; an empty list still counts as success.
	 */
	private boolean isSuccess(Bundle parameters)
	{
		return ((payload != null) && (payload.airlines != null));
	}
}
