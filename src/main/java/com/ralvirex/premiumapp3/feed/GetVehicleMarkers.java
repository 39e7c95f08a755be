/*
 * Downloads the vehicle markers near a point and labels the received list with the request that
 * produced it. performDownload posts the defaults plus token to MetaData.URL on the internet
 * download pool. When payload and content both exist, it reads the specification id and the
 * coordinates back from the task parameters, stores them on the content, and calls complete.
 * Otherwise error receives the result, which may be null. getEventTypeSuccess wraps the content in
 * EVENT_GET_VEHICLE_MARKERS_RESPONSE.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_GET_VEHICLE_MARKERS_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

/**
 * Vehicles of one vehicle specification around a position, with their ETA.
 */
public class GetVehicleMarkers extends BaseClass implements AcknowledgementInterface
{
	@SerializedName("GetVehicleMarkersResult")
	public GetVehicleMarkersResult payload;

	public static class GetVehicleMarkersResult extends BaseResult
	{
		@SerializedName("Content")
		public VehicleMarkerList content;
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
		return new EVENT_GET_VEHICLE_MARKERS_RESPONSE(payload.content);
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
		Tasks.DownloadJSON<GetVehicleMarkers> task = new Tasks.DownloadJSON<GetVehicleMarkers>()
		{
			@Override
			protected void onPostExecute(GetVehicleMarkers result, int httpResponse)
			{
				Debug.info("http response = " + httpResponse);

				if (result != null && result.isSuccess())
				{
					// The list is kept per vehicle specification and around the requested point.
					Bundle parameters = getParameters();
					// Bundle.getInt returns 0 when the key is missing. A request without
					// VEHICLE_SPECIFICATION is therefore labelled with id 0.
					result.payload.content.setVehicleSpecificationId(parameters.getInt(MetaData.VEHICLE_SPECIFICATION));
					// Missing coordinates read as 0.0 each, giving a centre of LatLng(0.0, 0.0).
					result.payload.content.setVehicleCentrePoint(new LatLng(parameters.getDouble(MetaData.LATITUDE), parameters.getDouble(MetaData.LONGITUDE)));
					completeInterface.complete(result);
				}
				else
				{
					Debug.info("result or payload is null!!!");
					// The result passed here can be null when the download produced nothing.
					completeInterface.error(result);
				}
			}

			@Override
			protected void onCancelled(GetVehicleMarkers result)
			{
				Debug.info();
				super.onCancelled(result);
				// Reports the cancel message, since a cancelled task has no usable reply.
				completeInterface.cancelled(GetVehicleMarkers.getCancelled());
			}
		};

		task.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(),
							   new ResultType(MetaData.URL, GetVehicleMarkers.class, getDefaults(data)));
		return task;
	}

	public static Bundle getDefaults(Bundle data)
	{
		return getToken(BaseClass.getDefaults(data));
	}

	public boolean isSuccess()
	{
		// Only the presence of content is tested. An empty marker list still counts as success.
		return payload != null && payload.content != null;
	}

	public static class MetaData extends BaseClass.MetaData
	{
		public static final InternalMessages ACKNOWLEDGEMENT = InternalMessages.GET_VEHICLE_MARKERS_ACKNOWLEDGE;
		public static final InternalMessages CANCELLATION = InternalMessages.GET_VEHICLE_MARKERS_CANCELLED;
		public static final String URL = Utility.getUri("GetVehicleMarkers");

		/**
		 * The request bundle must use these keys for the list to be labelled with the values
		 * actually asked for.
		 */
		public static final String LATITUDE = "latitude";
		public static final String LONGITUDE = "longitude";
		public static final String VEHICLE_SPECIFICATION = "vehicleSpecification";
	}
}
