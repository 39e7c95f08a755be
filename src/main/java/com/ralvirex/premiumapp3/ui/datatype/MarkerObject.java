package com.ralvirex.premiumapp3.ui.datatype;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A vehicle's position and heading, and the map marker showing it once it has been added to a map.
 */
public class MarkerObject
{
    private LatLng mPosition;
    // kept with the position; the map in use draws markers without rotation
    private float mHeading;
    private BitmapDescriptor mIcon;
    private Marker mMarker;
    private boolean mAddedToMap = false;

    public MarkerObject(LatLng position, float heading)
    {
        mPosition = position;
        mHeading = heading;
    }

    public boolean isAddedToMap()
    {
        return mAddedToMap;
    }

    public void setAddedToMap()
    {
        mAddedToMap = true;
    }

    public void setMarker(Marker marker)
    {
        mMarker = marker;
    }

    public void setIcon(BitmapDescriptor icon)
    {
        mIcon = icon;
    }

    public MarkerOptions getMarkerOptions()
    {
        return new MarkerOptions().position(mPosition).icon(mIcon);
    }

    /**
     * Takes the newer position and heading and moves the marker already on the map.
     */
    public void performUpdate(MarkerObject newer)
    {
        if (newer == null)
        {
            return;
        }
        if (newer.mPosition != null)
        {
            mPosition = newer.mPosition;
            mHeading = newer.mHeading;
        }
        updateMarker();
    }

    /**
     * Pushes the stored position and icon to the marker, once it is on the map.
     */
    public void updateMarker()
    {
        if (mMarker == null)
        {
            return;
        }
        if (mPosition != null)
        {
            mMarker.setPosition(mPosition);
        }
        if (mIcon != null)
        {
            mMarker.setIcon(mIcon);
        }
    }

    /**
     * Takes the marker off the map.
     */
    public void removeMarker()
    {
        if (mMarker != null)
        {
            mMarker.remove();
            mMarker = null;
        }
        mAddedToMap = false;
    }
}
