package com.ralvirex.premiumapp3.ui.datatype;

import com.ralvirex.premiumapp3.feed.VehicleMarker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The fleet's map markers by vehicle id, so a new vehicle list moves the markers already shown
 * instead of adding new ones.
 */
public class VehicleMarkers
{
    private final Map<String, MarkerObject> mMarkers = new LinkedHashMap<>();

    public VehicleMarkers()
    {
    }

    public VehicleMarkers(List<VehicleMarker> vehicleMarkers)
    {
        for (VehicleMarker vehicleMarker : vehicleMarkers)
        {
            mMarkers.put(vehicleMarker.vehicleId,
                         new MarkerObject(vehicleMarker.getVehicleLatLng(), vehicleMarker.heading));
        }
    }

    /**
     * Forgets the markers (the map has been cleared).
     */
    public void clear()
    {
        mMarkers.clear();
    }

    /**
     * Merges the current list by vehicle: known vehicles move, new ones are kept to be added, and
     * vehicles no longer listed are taken off the map.
     */
    public void updateAllMarkersFromCurrent(VehicleMarkers current)
    {
        Iterator<Map.Entry<String, MarkerObject>> iterator = mMarkers.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<String, MarkerObject> entry = iterator.next();
            if (!current.mMarkers.containsKey(entry.getKey()))
            {
                entry.getValue().removeMarker();
                iterator.remove();
            }
        }

        for (Map.Entry<String, MarkerObject> entry : current.mMarkers.entrySet())
        {
            MarkerObject known = mMarkers.get(entry.getKey());
            if (known != null)
            {
                known.performUpdate(entry.getValue());
            }
            else
            {
                mMarkers.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public List<MarkerObject> getAllMarkers()
    {
        return new ArrayList<>(mMarkers.values());
    }
}
