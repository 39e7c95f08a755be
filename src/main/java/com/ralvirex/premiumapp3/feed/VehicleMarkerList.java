package com.ralvirex.premiumapp3.feed;

import android.location.Location;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.utils.LocationClient;
import com.ralvirex.premiumapp3.utils.Settings;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Wrapper container class to hold all the vehicle marker entities returned
 * by a given legacy webservice vehicle marker call
 * */
public class VehicleMarkerList
{
    /**
     * These values are in milliseconds. The route ETA expires after 60 s in getRouteEta, while
     * isEtaStale and isListStale use 30 s.
     */
    private static final long ETA_LIFESPAN = 60000;
    private static final long MARKER_LIFESPAN = 30000;
    /**
     * The negative values are sentinels that share the range of real ETAs. LIST_STALE has the same
     * value, -3.
     */
    public static final int ETA_NO_VEHICLES_AVAILABLE = -3;
    public static final int ETA_OUT_OF_RANGE = -1;
    public static final int ETA_STALE = -2;
    public static final int LIST_STALE = -3;
    private static final int REQUEST_TIMEOUT_MS = 30000;

    // The live collection of vehicle markers
    @SerializedName("VehicleMarkers")
    private List<VehicleMarker> vehicleMarkers;

    // Reference to the specification used
    private int vehicleSpecificationId;

    // Details per marker for the route eta of the first single vehicle
    // that can take the journey
    @SerializedName("ETA")
    ETADetails etaDetails;
    @SerializedName("AverageEta")
    int averageEta;
    private long routeEta = ETA_STALE;

    // Point around which the eta marker point is derived
    private LatLng etaCentrePoint;
    private long route_eta_timestamp;
    private long vehicle_markers_response_timestamp;
    private long vehicle_markers_request_timestamp;
    private Boolean nationalZone = null;

    // For the given latlng return the vehicle from the marker collection that is closest to
    // that point
    private VehicleMarker closestVehicleCalc(LatLng pickupPoint, VehicleMarker marker1, VehicleMarker marker2)
    {
        float distance1[] = new float [1];
        float distance2[] = new float [1];
        Location.distanceBetween(pickupPoint.latitude, pickupPoint.longitude, marker1.latitude, marker1.longitude, distance1);
        Location.distanceBetween(pickupPoint.latitude, pickupPoint.longitude, marker2.latitude, marker2.longitude, distance2);
        // On a tie this returns marker1. In getClosestVehicle that is the marker being visited, so
        // ties go to the later marker in the list.
        return (distance1[0] > distance2[0]) ? marker2 : marker1;
    }

    // Return the marker closest to the supplied point
    public VehicleMarker getClosestVehicle(LatLng pickupPoint)
    {
        VehicleMarker closest = null;
        // Returns null when the list is null or empty.
        if (vehicleMarkers != null && vehicleMarkers.size() > 0)
        {
            for(VehicleMarker vehicleMarker : vehicleMarkers)
            {
                if (closest == null)
                {
                    closest = vehicleMarker;
                }
                else
                {
                    closest = closestVehicleCalc(pickupPoint, vehicleMarker, closest);
                }
            }
        }
        return closest;
    }

    // Looks up the closest vehicle but always returns 0
    public int getClosestVehicleEta(LatLng pickupPoint)
    {
        getClosestVehicle(pickupPoint);
        return 0;
    }

    public int getAverageETA()
    {
        return averageEta;
    }

    public ETADetails getEtaDetails()
    {
        return etaDetails;
    }

    public LatLng getEtaCentrePoint()
    {
        return etaCentrePoint;
    }

    public long getRouteEtaTimestamp()
    {
        return route_eta_timestamp;
    }

    //Returns routeETA, marking it stale once it has expired
    public long getRouteEta(LatLng mapCentreLatLng)
    {
        // Before setRouteEta has ever run, route_eta_timestamp is 0, so this method always takes
        // the stale path.
        long eta = ETA_STALE;
        //get times in millis
        long currentTimeInMillis = Calendar.getInstance().getTimeInMillis();
        long etaTimestamp = route_eta_timestamp;
        //eta is now stale
        if (currentTimeInMillis - etaTimestamp > ETA_LIFESPAN)
        {
            //Change status to stale
            routeEta = ETA_STALE;
        }
        else
        {
            //Location based testing
            float[] results = new float[1];
            // While the ETA is still fresh, neither mapCentreLatLng nor etaCentrePoint may be
            // null, or this throws.
            Location.distanceBetween(mapCentreLatLng.latitude, mapCentreLatLng.longitude, etaCentrePoint.latitude, etaCentrePoint.longitude, results);
            eta = routeEta;
        }

        //if marker list is empty, or the eta is out of range in a national zone
        if ((vehicleMarkers == null || vehicleMarkers.size() == 0) ||
                (isNationalZone() && isEtaOutOfRange()))
            eta = ETA_NO_VEHICLES_AVAILABLE;
        else if (isEtaOutOfRange())
            eta = ETA_OUT_OF_RANGE;

        return eta;
    }

    public void setRouteEta(long eta1, LatLng etaCentrePoint)
    {
        Debug.info("ROUTE_ETA_SET");
        this.etaCentrePoint = etaCentrePoint;
        this.routeEta = eta1;
        route_eta_timestamp = Calendar.getInstance().getTimeInMillis();
    }

    public boolean isEtaStale()
    {
        // Uses the 30 s marker lifespan with >=, not the 60 s route ETA lifespan.
        return Calendar.getInstance().getTimeInMillis() - route_eta_timestamp >= MARKER_LIFESPAN;
    }

    public boolean isEtaOutOfRange()
    {
        // This reads the field directly, so it reflects any stale reset already done by
        // getRouteEta.
        return Settings.getInstance().getTranslatedSettings().getMaxDirectETABeforeAverage() < routeEta;
    }

    public List<VehicleMarker> getVehicleMarkers()
    {
        // ETA out of range, return empty list
        if (Settings.getInstance().getTranslatedSettings().isNationalApp()
                && !LocationClient.getInstance().isInLocalZone(vehicleCentrePoint)
                && isEtaOutOfRange())
        {
            // A fresh empty list is built on each call. The other branch returns the live list,
            // which may be null.
            return new ArrayList<VehicleMarker>();
        }
        //return vehicle markers normally
        else
        {
            return vehicleMarkers;
        }
    }

    public void updateVehicleMarkers(VehicleMarkerList markers)
    {
        // Runs first, which also clears the pending request.
        setListUpdated();
        // The setter also resets the cached nationalZone for the new centre point.
        setVehicleCentrePoint(markers.getVehicleCentrePoint());
        // This goes through the getter, so it copies the filtered list. It is empty when the
        // source list hides its markers as out of range.
        this.vehicleMarkers = markers.getVehicleMarkers();
        this.averageEta = markers.getAverageETA();
        this.etaDetails = markers.getEtaDetails();
        // vehicleSpecificationId is not copied.
        this.routeEta = markers.routeEta;
        this.route_eta_timestamp = markers.route_eta_timestamp;
        this.etaCentrePoint = markers.etaCentrePoint;
    }

    public LatLng getVehicleCentrePoint()
    {
        return vehicleCentrePoint;
    }

    public void setVehicleCentrePoint(LatLng vehicleCentrePoint)
    {
        this.vehicleCentrePoint = vehicleCentrePoint;
        this.nationalZone = null;
    }

    private LatLng vehicleCentrePoint;

    public int getVehicleSpecificationId()
    {
        return vehicleSpecificationId;
    }

    public void setVehicleSpecificationId(int vehicleSpecificationId)
    {
        this.vehicleSpecificationId = vehicleSpecificationId;
    }

    public boolean isListStale()
    {
        // The response timestamp starts at 0, so the list counts as stale until setListUpdated
        // first runs.
        return Calendar.getInstance().getTimeInMillis() - vehicle_markers_response_timestamp > MARKER_LIFESPAN;
    }

    //Makes the list fresh
    public void setListUpdated()
    {
        vehicle_markers_response_timestamp = Calendar.getInstance().getTimeInMillis();
        resetRequestState();
    }

    public void setRequestStart()
    {
        vehicle_markers_request_timestamp = Calendar.getInstance().getTimeInMillis();
    }

    public void resetRequestState()
    {
        vehicle_markers_request_timestamp = 0;
    }

    public boolean isRequesting()
    {
        // This is true for 30 s after setRequestStart. Once the timestamp is reset to 0, the
        // difference is huge, so this is false.
        return Calendar.getInstance().getTimeInMillis() - vehicle_markers_request_timestamp < REQUEST_TIMEOUT_MS;
    }

    public boolean isNationalZone()
    {
        if (nationalZone == null)
        {
            // Computed from the centre point on the first call. It is recomputed after the centre
            // point changes.
            nationalZone = !LocationClient.getInstance().isInLocalZone(vehicleCentrePoint);
        }
        return nationalZone;
    }

    public long getVehicleMarkersTimestamp()
    {
        return vehicle_markers_response_timestamp;
    }
}
