/*
 * Describes the response of the flights-by-airport-and-airline request and runs its download.
 * performDownload starts a JSON download on the internet download pool, using the URL from
 * MetaData and the request bundle passed through getDefaults. When the download finishes, it hands
 * the parsed object to the CompleteInterface: complete when isSuccess holds, error otherwise. The
 * acknowledgement and success event come from the overrides; the error event, timeout event and
 * timeout message are null.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_FLIGHT_DETAILS_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetFlightsByAirportAndAirline extends BaseClass implements AcknowledgementInterface {
	
	public static class MetaData extends BaseClass.MetaData    
	{
		public static final String AIRPORT_CODE = "airportCode";
		public static final String DATE_TIME ="dateTime";
		public static final String AIRLINE_CODE ="airlineCode";
		public static final String DIRECTION ="direction";

		public static final int VIEW_TYPE = 1;

		public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GET_FLIGHTS_BY_AIRPORT_AND_AIRLINE_ACKNOWLEDGE; 
		public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.GET_FLIGHTS_BY_AIRPORT_AND_AIRLINE_CANCELLED;
		/**
		 * Built once, when the class loads.
		 */
		public static final String URL = Utility.getUri("GetFlightsByAirportAndAirline"); 
	}	
	
	/**
	 * Gson fills this from the GetFlightsByAirportAndAirlineResult object, with the flight list
	 * under Content.
	 */
	public class FlightDetailsResult extends BaseResult
	{	    
		@SerializedName("Content")
		public List<FlightDetails> flightDetails;
	}

	@SerializedName("GetFlightsByAirportAndAirlineResult")
	public FlightDetailsResult payload;

	@Override
	public MessageTypes.InternalMessages getAcknowledgement()
	{
		return MetaData.ACKNOWLEDGEMENT;
	}

	@Override
	public Object getEventTypeSuccess()
	{
		return new EVENT_FLIGHT_DETAILS_RESPONSE(this);
	}

	@Override
	public Object getEventTypeError()
	{
		return null;
	}

	@Override
	public com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages getTimeoutMessage()
	{
		return null;
	}

	@Override
	public Object getEventTypeTimeout()
	{
		return null;
	}

	public static AsyncTask performDownload(final Bundle parameters, final CompleteInterface completeInterface)
	{
		Tasks.DownloadJSON<GetFlightsByAirportAndAirline> task = new Tasks.DownloadJSON<GetFlightsByAirportAndAirline>()
		{
			@Override
			protected void onPostExecute(GetFlightsByAirportAndAirline result, int error)
			{
				Debug.info("http response = "+error);

				if(result!=null) 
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
					// A fresh empty instance is passed so the error callback never receives null.
					completeInterface.error(new GetFlightsByAirportAndAirline());
				}
			}
		};

		// Runs on the shared download pool rather than on AsyncTask's default serial executor.
		task.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), new ResultType(GetFlightsByAirportAndAirline.MetaData.URL, GetFlightsByAirportAndAirline.class, getDefaults(parameters)));
		return task;
	}

	private boolean isSuccess(Bundle b)
	{
		// Both the wrapper and its list must have parsed. An empty list still counts as success,
		// and the bundle argument is not consulted.
		return  payload!=null &&  payload.flightDetails!=null;
	}
}
