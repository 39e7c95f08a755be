package com.ralvirex.premiumapp3.feed;

import android.annotation.SuppressLint;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_GET_GOOGLE_ROUTE_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_GOOGLE_ROUTE_TIMEOUT;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.CustomLatLng;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.PolyUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Directions response plus the endpoints and flags it was requested with. Successful downloads are
 * cached so that a later request between nearby points can be answered by cropping a stored route.
 */
public class GetGoogleRoute extends BaseClass implements AcknowledgementInterface
{
	@SerializedName("routes")
	public List<Routes> payload;

	@SerializedName("status")
	public String status;
	
	@SerializedName("geocoded_waypoints")
	List<Waypoint> waypoints;
	
	public LatLng origin, destination;

	/**
	 * Insertion-ordered set capped at 20 entries. Adding a 21st entry evicts the oldest.
	 */
	private static final Set<GetGoogleRoute> routeCache = Collections.newSetFromMap(
	    new LinkedHashMap<GetGoogleRoute, Boolean>() 
	    {
	        @Override
	        protected boolean removeEldestEntry(
	                Map.Entry<GetGoogleRoute, Boolean> eldest) {
	            return size() > 20;
	        }
	        
	    });	
	
	private List<LatLng> overviewRoute;
	private Long durationSeconds;
	private LatLngBounds bounds;
	private boolean traffic, eta;	

	/**
	 * Builds a cropped route without a payload. getRoute and getDurationInSeconds then return the
	 * values passed in here.
	 */
	private GetGoogleRoute(LatLng origin, LatLng destination, List<LatLng> route, LatLngBounds bounds,  Long duration, boolean traffic, boolean eta)
	{
		this.origin = origin;
		this.destination = destination;
		this.overviewRoute = route;
		this.durationSeconds = duration;
		this.traffic = traffic;		
		this.eta = eta;
		this.bounds = bounds; 
		// isSuccess checks status, so a route built from cache must carry "OK".
		this.status = "OK"; //force an ok for exisiting stored route
	}
	
	private GetGoogleRoute()
	{
		super();
	}
	
	public static class MetaData extends BaseClass.MetaData    
	{
		public static final String ORIGIN = "origin";
		public static final String DESTINATION ="destination";
		public static final String TRAFFIC ="traffic";		
		public static final String ETA ="eta";		

		public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GET_GOOGLE_ROUTE_ACKNOWLEDGEMENT;
		public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.GET_GOOGLE_ROUTE_CANCELLED;

		/**
		 * The coordinates are URL-encoded. Traffic adds driving mode and departure "now".
		 */
		public static String getGoogleRouteURL(LatLng origin, LatLng destination, boolean useTraffic)
		{
			Uri.Builder b = new Uri.Builder();
			b.scheme("https");
			b.encodedAuthority("api.taxiprovider.example");
			b.appendPath("");
			b.appendPath("TaxiProApi.svc");
			b.appendPath("Route");
			b.appendPath("ExampleCabsPremiumAppV3_0000_1");
			b.appendPath("00000");
			
			StringBuilder searchString = new StringBuilder(b.build().toString());

			CustomLatLng originLatLng = new CustomLatLng(origin);
			CustomLatLng destinationLatLng = new CustomLatLng(destination);

			searchString.append("?origin=");
			searchString.append(URLEncoder.encode(originLatLng.toString()));
			searchString.append("&destination=");			
			searchString.append(URLEncoder.encode(destinationLatLng.toString()));			

			if(useTraffic)
			{
				searchString.append("&travel_mode=driving");
				searchString.append("&departure_time=now");
			}
			
			String key = Settings.getInstance().getTranslatedSettings().getAndroidDirectionsAPIKey();

			// The logged url leaves out the API key
			String logUrl = searchString.toString();

			// The key is appended only after logUrl is captured, so the logged URL never includes
			// it.
			if(key != null && !key.isEmpty())
			{
				searchString.append("&key=").append(key);
			}

			Debug.info("url = "+URLEncoder.encode(logUrl).toString());

			return searchString.toString();
		}		
	}
	
	public static MessageTypes.InternalMessages getCancelled()
	{
		return MetaData.CANCELLATION;
	}

	@SuppressLint("StaticFieldLeak")
	public static AsyncTask performDownload(final Bundle parameters, final CompleteInterface completeInterface)
	{
		// Read the route settings from the bundle
		final LatLng origin = parameters.getParcelable(MetaData.ORIGIN);
		final LatLng destination = parameters.getParcelable(MetaData.DESTINATION);
		final boolean traffic = parameters.getBoolean(MetaData.TRAFFIC);
		final boolean eta = parameters.getBoolean(MetaData.ETA);

		Tasks.DownloadJSON<GetGoogleRoute> task = new Tasks.DownloadJSON<GetGoogleRoute>()
		{
			// The cache is checked on the worker thread. A hit reports HTTP 200 so that
			// onPostExecute treats it like a download.
			@Override
			protected GetGoogleRoute doInBackground(ResultType... params)
			{
				GetGoogleRoute result = checkCache(origin, destination, traffic, eta);
				
				if (result!=null)
				{
					mHttpErrorCode = 200;
				}
				else
				{
					result = super.doInBackground(params);

					// Only successful downloads are stamped with the request values and cached.
					// checkCache matches against these fields.
					if (result!=null && result.isSuccess()) 
					{
						result.setOrigin(origin);
						result.setDestination(destination);						
						result.setTraffic(traffic);
						result.setETA(eta);
						synchronized (GetGoogleRoute.class)
						{
							routeCache.add(result);
						}
					}
				}
				
				return result;					
			}

			@Override
			protected void onPostExecute(GetGoogleRoute result, int error)
			{
				Debug.info("http response = "+error);

				if (result!=null && result.isSuccess())
				{
					completeInterface.complete(result);
				}
				else
				{
					Debug.info("result is null or bad payload returned!!!");
					// HTTP 408 goes to timeout and any other failure goes to error. Both receive a
					// fresh, empty instance.
					if (error == 408)
						completeInterface.timeout(new GetGoogleRoute());
					else
						completeInterface.error(new GetGoogleRoute());
				}
			}

			@Override
			protected void onCancelled(GetGoogleRoute route)
			{
				Debug.info();
				super.onCancelled(route);
				completeInterface.cancelled(getCancelled());
			}
		};

		task.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), new ResultType(MetaData.getGoogleRouteURL(origin, destination, traffic), GetGoogleRoute.class, parameters));
		return task;
	}
	
	/**
	 * Returns the first usable cached route, cropped, or null. A route cached without traffic only
	 * serves requests without traffic. A match needs the new origin within 50 m of the cached origin,
	 * or the new destination within 50 m of the cached destination, and the other endpoint within
	 * 100 m of the cached path.
	 */
	private static synchronized GetGoogleRoute checkCache(LatLng origin, LatLng destination, boolean traffic, boolean eta)
	{
		for(GetGoogleRoute route : routeCache)
		{
			// Do the cached route and now match up?
			if (route.hasTraffic() || !traffic)
			{
				// refine this algorithm - currently the cache route can only start on the origin and only end on the destination
				// what we need is a route start-to-finish which includes & starts on a point on this route before us
				// and a point after us
				
				// If the new origin is less than 50m from the cached route origin, or the new destination less than 50m from the cached route destination,
				// and the other point lies on the cached route, the cached route is cropped to fit

				LatLng cachedOrigin = route.getOrigin();
				LatLng cachedDestination = route.getDestination();
				float[] startDis = new float[1], endDis = new float[1];
				Location.distanceBetween(origin.latitude, origin.longitude, cachedOrigin.latitude, cachedOrigin.longitude, startDis);
				Location.distanceBetween(destination.latitude, destination.longitude, cachedDestination.latitude, cachedDestination.longitude, endDis);
				List<LatLng> cachedRoute = route.getRoute();
				
				// cropStart is true when the new origin is at the cached origin. It is false
				// when the new destination is at the cached destination.
				if (startDis[0] < 50f && PolyUtil.isLocationOnPath(destination, cachedRoute, true, 100))
				{
					return cropRoute(origin, destination, route, true, eta);
				}
				else if (endDis[0] < 50f && PolyUtil.isLocationOnPath(origin, cachedRoute, true, 100))
				{
					return cropRoute(origin, destination, route, false, eta);
				}								 								
			}
		}
		
		return null;
	}
	
	private static GetGoogleRoute cropRoute(LatLng origin, LatLng destination, GetGoogleRoute route, boolean cropStart, boolean eta)
	{
		// -1 is never compared for real, because the nearestPoint == null test always takes the
		// first point.
		float distanceToTarget = -1;
		
		try
		{
			LatLng nearestPoint = null;
			List<LatLng> cropedRoute = new ArrayList<LatLng>(route.getRoute()); 
			LatLng targetPoint = origin;
			
			// If we only need to remove the end then we don't need to reverse the coords!
			if (cropStart)
			{
				// Cropping below always removes from the head of the list. Reversing lets the same
				// code drop the tail of the stored route. The list is reversed back before the
				// route is built.
				Collections.reverse(cropedRoute);
				targetPoint = destination;
			}
					
			for (LatLng p : cropedRoute)
			{
				float[] results = new float[3];
				Location.distanceBetween(p.latitude, p.longitude, targetPoint.latitude, targetPoint.longitude, results);
				if (results[0]<distanceToTarget || nearestPoint == null)
				{
					distanceToTarget = results[0];
					nearestPoint = p;
				}

				// Dont' keeps searching if this got closer to the destination but is now moving away again
				if (distanceToTarget < 100f && results[0] > 1000f)
					break;
			}

			// nearestPoint stays null only for an empty route, which is then returned unchanged.
			if (nearestPoint!=null)
			{
				int nearestPointIndex = cropedRoute.indexOf(nearestPoint);
				
				// A nearest point in the last two positions clears the whole path. A nearest point
				// at index 0 to 2 leaves the list uncropped.
				if (nearestPointIndex < cropedRoute.size() - 2)
				{
					if (nearestPointIndex > 2)
					{
						int nearestPointPreviousIndex = nearestPointIndex - 1; 
						LatLng nearestPointPrevious = cropedRoute.get(nearestPointPreviousIndex);
						LatLng nearestPointNext = cropedRoute.get(nearestPointIndex + 1);

						// It is possible that where we are heading will make us go "back on ourselves" so go back one, and test which is further from the current location we want to leave from (vs destination)

						float[] previousDistanceFromOrigin = new float[3];
						float[] nextDistanceFromOrigin = new float[3];
						float[] previousDistanceFromNearest = new float[3];
						float[] nextDistanceFromNearest = new float[3];

						Location.distanceBetween(targetPoint.latitude, targetPoint.longitude, nearestPointPrevious.latitude, nearestPointPrevious.longitude, previousDistanceFromOrigin);
						Location.distanceBetween(targetPoint.latitude, targetPoint.longitude, nearestPointNext.latitude, nearestPointNext.longitude, nextDistanceFromOrigin);
						Location.distanceBetween(nearestPoint.latitude, nearestPoint.longitude, nearestPointPrevious.latitude, nearestPointPrevious.longitude, previousDistanceFromNearest);
						Location.distanceBetween(nearestPoint.latitude, nearestPoint.longitude, nearestPointNext.latitude, nearestPointNext.longitude, nextDistanceFromNearest);

						// If quicker to come straight back to nearest point than go to nearest point via that point then start at nearest point - 1
						if (previousDistanceFromOrigin[0] < previousDistanceFromNearest[0])
						{
							cropedRoute.subList(0, nearestPointPreviousIndex).clear();
						}
						// If quicker to come straight back to nearest point than go to nearest point via next then start at nearest point
						else if (nextDistanceFromOrigin[0] < nextDistanceFromNearest[0])
						{
							cropedRoute.subList(0, nearestPointIndex).clear();
						}
						// This point is between the two - presumably a dog leg of 90 degrees in towards where we want to start - chop to -1 on the assumption that we have to reach this point to
						// start going  whereever it is that we want to go next
						else
						{
							cropedRoute.subList(0, nearestPointPreviousIndex).clear();
						}						
					}
				}
				else
				{
					cropedRoute.clear();
				}
				
				double croppedRouteDistance = pathDistance(cropedRoute);
				double originalRouteDistance = pathDistance(route.getRoute());
				
				// Duration scales by the share of path length kept. Example: a 600 s route keeping
				// 5 km of 8 km gives 375 s. A cleared path gives 0.
				long newDuration = (long) (route.getDurationInSeconds() * (croppedRouteDistance / originalRouteDistance));
				
				LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
				
				for (LatLng point : cropedRoute)
					boundBuilder.include(point);
		
				// Origin and destination are always included, so the bounds are valid even for a
				// cleared path.
				boundBuilder.include(origin);
				boundBuilder.include(destination);

				if (cropStart)
					Collections.reverse(cropedRoute);
				
				return new GetGoogleRoute(origin, destination, cropedRoute, boundBuilder.build(), newDuration, route.hasTraffic(), eta);								
			}
			else
			{
				return route;
			}								
		}
		catch(Exception e)
		{
			// Any exception yields null, which makes doInBackground fall back to a network
			// download.
			return null;
		}
	}
	
	/**
	 * Sum of segment lengths in metres. Fewer than two points gives 0.
	 */
	private static double pathDistance(List<LatLng> path)
	{
		double distance = 0;
		
		for (int i=0; i<path.size()-1; i++)
		{
			LatLng a = path.get(i);
			LatLng b = path.get(i+1);
			float[] result = new float[1];
			Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result);
			distance+=result[0];				
		}
		
		return distance;
	}
	
	private boolean hasTraffic() {
		return this.traffic;
	}

	public boolean isETA() {
		return this.eta;
	}

	public List<LatLng> getRoute()
	{
		// Decoded once from the first route's overview polyline, then reused. Cropped routes
		// already have it set.
		if (overviewRoute == null)
			this.overviewRoute = PolyUtil.decode(this.payload.get(0).getOverviewPolyline());
		
		return this.overviewRoute;
	}

	public LatLng getDestination()
	{
		return this.destination;
	}

	public void setDestination(LatLng destination)
	{
		this.destination = destination;
	}

	public long getDurationInSeconds()
	{
		// Computed once from the first leg of the first route, preferring duration_in_traffic. The
		// result is 0 when there is no leg and -1 when there are no routes.
		if (durationSeconds == null)
		{
			if (this.payload != null && this.payload.size() > 0)
			{
				Routes route = this.payload.get(0);
								
				Legs leg = route != null && route.legs != null ? route.legs.get(0) : null;
				
				this.durationSeconds = leg == null ? 0 : ( leg.duration_in_traffic == null ? leg.duration : leg.duration_in_traffic ).value;				
			}
			else
			{
				this.durationSeconds = -1l;
			}
		}

		return this.durationSeconds;
		
	}

	public LatLngBounds getBounds()
	{
		if (bounds == null && this.payload != null && this.payload.size() > 0)
		{
			Routes route = this.payload.get(0);
			Bounds tempBounds = route != null && route.bounds != null  ? route.bounds : null;
			this.bounds = new LatLngBounds(tempBounds.getSouthWestLatLng(), tempBounds.getNorthEastLatLng());			
		}
		
		return this.bounds;
	}

	/**
	 * Either a parsed payload or a cropped path qualifies, but the status must be "OK".
	 */
	public boolean isSuccess()
	{
		return (payload!=null || overviewRoute!=null) && status.contentEquals("OK");
	}

	public void setOrigin(LatLng origin)
	{
		this.origin = origin;
	}

	public void setTraffic(boolean traffic)
	{
		this.traffic = traffic;
	}

	public void setETA(boolean eta)
	{
		this.eta = eta;
	}

	public LatLng getOrigin()
	{
		return this.origin;
	}

	@Override
	public MessageTypes.InternalMessages getAcknowledgement()
	{
		return MetaData.ACKNOWLEDGEMENT;
	}
	
	@Override
	public Object getEventTypeSuccess()
	{
		return new EVENT_GET_GOOGLE_ROUTE_RESPONSE(this);
	}

	@Override
	public MessageTypes.InternalMessages getErrorMessage()
	{
		return null;
	}

	@Override
	public Object getEventTypeError() {
		return null;
	}
	
	@Override
	public MessageTypes.InternalMessages getTimeoutMessage()
	{
		return null;
	}


	@Override
	public Object getEventTypeTimeout()
	{
		return new EVENT_GET_GOOGLE_ROUTE_TIMEOUT();
	}

	public class Waypoint
	{
		@SerializedName("geocoder_status")
		String geocoder_status;
		
		@SerializedName("place_id")
		String place_id;
		
		@SerializedName("types")
		List<String> types;
	}

	public class Routes
	{
		@SerializedName("bounds")
		Bounds bounds;

		@SerializedName("legs")
		List<Legs> legs;

		@SerializedName("overview_polyline")
		Polyline overview_polyline;		
		
		@SerializedName("summary")
		String summary;

		public String getOverviewPolyline()
		{
			return this.overview_polyline.points;
		}

		public Bounds getBounds()
		{
			return bounds;
		}
	}

	public class Bounds
	{
		@SerializedName("northeast")
		GoogleLatLng northeast;
		@SerializedName("southwest")
		GoogleLatLng southwest;

		public LatLng getNorthEastLatLng()
		{
			return new LatLng(northeast.lat, northeast.lng);
		}

		public LatLng getSouthWestLatLng()
		{
			return new LatLng(southwest.lat, southwest.lng);
		}		
	}

	public class Legs
	{
		@SerializedName("distance")
		Value distance;

		@SerializedName("duration")
		Value duration;
		
		@SerializedName("duration_in_traffic")
		Value duration_in_traffic;

		@SerializedName("end_address")
		String end_address;

		@SerializedName("end_location")
		GoogleLatLng end_location;

		@SerializedName("start_address")
		String start_address;

		@SerializedName("start_location")
		GoogleLatLng start_location;

		@SerializedName("steps")
		List<Steps> steps;
	}
	
	public class Steps
	{
		@SerializedName("distance") 
		Value distance;

		@SerializedName("duration")
		Value duration;

		@SerializedName("end_location")
		GoogleLatLng end_location;
		
		@SerializedName("polyline")
		Polyline polyline;
		
		@SerializedName("start_location")
		GoogleLatLng start_location;
		
		@SerializedName("travel_mode")
		String travel_mode;
	}
	
	public class Value 
	{
		String text;
		long value;
	}
	
	public class Polyline 
	{
		@SerializedName("points")
		String points;
	}	
	
	public class GoogleLatLng
	{
		@SerializedName("lat")
		double lat;
		
	    @SerializedName("lng")
	    double lng;		
	}
		
	public enum TravelMode
	{
		@SerializedName("DRIVING")
		DRIVING
	}
}
