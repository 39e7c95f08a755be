/*
 * Keeps the map state for vehicle markers: one tracking marker fed by car-details and car-location
 * events, and a set of other vehicle markers refreshed from a marker list. The
 * set(VehicleMarkerList, ...) call picks the icon name, colour and index from Settings, and it
 * drops the cached bitmap when the icon name changes. The redraw methods load a tinted icon
 * through Utility.LoadImageFromWeb, keep it in mBitmap, apply it to the markers and add to the
 * GoogleMap any marker not yet added. mZoomLevelCurrent is written by set(VehicleMarkerList, ...)
 * and by both redraw methods, and it is read by the zoom-ratio helpers.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_DETAILS_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_LOCATION;
import com.ralvirex.premiumapp3.feed.ImagePreference;
import com.ralvirex.premiumapp3.feed.TranslatedSettings;
import com.ralvirex.premiumapp3.feed.VehicleMarkerList;
import com.ralvirex.premiumapp3.ui.datatype.MarkerObject;
import com.ralvirex.premiumapp3.ui.datatype.VehicleMarkers;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

public class VehicleDetailsFragment {

    /**
     * Icon sizes in pixels are read once from dimension resources when the class loads, so
     * ApplicationInstance.getContext() must already return a context before this class is first
     * used.
     */
    private static final int MARKER_ICON_WIDTH = (int) (ApplicationInstance.getContext().getResources()
            .getDimension(R.dimen.main_screen_map_marker_default_width));

    private static final int MARKER_ICON_HEIGHT = (int) (ApplicationInstance.getContext().getResources()
            .getDimension(R.dimen.main_screen_map_marker_default_height));

    /**
     * The tracking marker uses its own size from these tracking-screen dimensions, separate from
     * the general marker size above.
     */
    private static final int TRACKING_SCREEN_MARKER_ICON_WIDTH = (int) (ApplicationInstance.getContext()
            .getResources().getDimension(R.dimen.tracking_screen_taxi_marker_width));

    private static final int TRACKING_SCREEN_MARKER_ICON_HEIGHT = (int) (ApplicationInstance.getContext()
            .getResources().getDimension(R.dimen.tracking_screen_taxi_marker_height));

    /**
     * Map zoom factor
     */
    private float mZoomLevelCurrent;

    /**
     * Previous vehicle marker positions
     */
    private VehicleMarkers previousVehicleMarkers = new VehicleMarkers();

    /**
     * Current vehicle marker name
     */
    private String mVehicleMarkerIconName = Settings.getInstance().getVehicleMarkerIconNames().get(0);

    /**
     * Current vehicle marker's color
     */
    private String mVehicleMarkerIconColor = Settings.getInstance().getVehicleSpecifications().get(0).getColor();

    /**
     * Vehicle marker index (corresponds to previous two attributes)
     */
    private int mVehicleMarkerIconIndex = 0;

    /**
     * Holds the single marker for the tracked vehicle. Until it is on the map, each event replaces
     * it; after that, events update this same object.
     */
    private MarkerObject mTrackingVehicleMarker;

    /**
     * Scaled bitmap
     */
    Bitmap mBitmap;

    /**
     * Updates an existing tracking marker for a given assignment if one
     * already exists (i.e. is added to a map), or a new tracking marker if
     * one doesn't.
     *
     * @param pEventGetCarDetailsResponse The assignment whose tracking
     *                                    marker should be set.
     */
    public void set(EVENT_GET_CAR_DETAILS_RESPONSE pEventGetCarDetailsResponse) {

        // Once the marker has been added to the map, the event's marker object is passed to
        // performUpdate on the existing object, so the map marker stays attached. Before that, the
        // event's object simply replaces the old one and is added on the next
        // redrawTrackingMarker.
        if (mTrackingVehicleMarker != null && mTrackingVehicleMarker.isAddedToMap()) {

            mTrackingVehicleMarker.performUpdate(pEventGetCarDetailsResponse.getTaxiMarkerObject());
        } else {

            mTrackingVehicleMarker = pEventGetCarDetailsResponse.getTaxiMarkerObject();
        }
    }

    /**
     * Empties only the set of other vehicle markers; the tracking marker and the cached bitmap are
     * kept.
     */
    public void clear() {
        previousVehicleMarkers.clear();
    }

    /**
     * Updates an existing tracking marker for a given assignment if one
     * already exists (i.e. is added to a map), or a new tracking marker if
     * one doesn't.
     *
     * @param pEventGetCarLocation The assignment whose tracking marker
     *                             should be set.
     */
    public void set(EVENT_GET_CAR_LOCATION pEventGetCarLocation) {
        // Uses the same update-or-replace rule as the car-details overload.
        if (mTrackingVehicleMarker != null && mTrackingVehicleMarker.isAddedToMap()) {
            mTrackingVehicleMarker.performUpdate(pEventGetCarLocation.getTaxiMarkerObject());
        } else {
            mTrackingVehicleMarker = pEventGetCarLocation.getTaxiMarkerObject();
        }
    }

    /**
     * Records the zoom and icon index, resolves the icon name for that index and merges the
     * incoming markers into previousVehicleMarkers. Nothing is drawn here; redrawMarkers does the
     * drawing.
     */
    public void set(VehicleMarkerList vehicleMarkerListResponse, float zoomLevel, int vehicleMarkerIconIndex) {

        Debug.info();
        mZoomLevelCurrent = zoomLevel;
        mVehicleMarkerIconIndex = vehicleMarkerIconIndex;

        String iconName = "";
        // An index past the name list falls back to the first name, and an empty list leaves the
        // name empty. For example, index 5 with 3 names gives the first name, while
        // mVehicleMarkerIconIndex still stores 5 until redrawMarkers clamps it.
        try {
            iconName = Settings.getInstance().getVehicleMarkerIconNames().get(vehicleMarkerIconIndex);
        } catch (IndexOutOfBoundsException exception) {
            if (Settings.getInstance().getVehicleMarkerIconNames().size() > 0) {
                iconName = Settings.getInstance().getVehicleMarkerIconNames().get(0);
            }
        }

        // Only a changed name resets the colour and clears mBitmap, which forces the next redraw
        // to load a new icon. The same name keeps the cached bitmap even if the index differs.
        if (!mVehicleMarkerIconName.contentEquals(iconName)) {
            mVehicleMarkerIconName = iconName;
            mVehicleMarkerIconColor = Settings.getInstance().getVehicleSpecifications().get(vehicleMarkerIconIndex).getColor();
            mBitmap = null;
        }

        // A null list or a null marker collection leaves the existing markers as they are.
        if (vehicleMarkerListResponse != null && vehicleMarkerListResponse.getVehicleMarkers() != null) {
            VehicleMarkers currentVehicleMarkers =
                    new VehicleMarkers(vehicleMarkerListResponse.getVehicleMarkers());
            previousVehicleMarkers.updateAllMarkersFromCurrent(currentVehicleMarkers);
        }
    }

    /**
     * Does nothing when no tracking marker has been set yet.
     */
    public void redrawTrackingMarker(final GoogleMap googleMap, final float zoomLevel) {
        mZoomLevelCurrent = zoomLevel;
        if (mTrackingVehicleMarker != null) {
            int iconColor;
            try {
                // The stored colour has no '#', so one is prepended. A value that Color.parseColor
                // rejects falls back to black.
                iconColor = Color.parseColor("#" + mVehicleMarkerIconColor);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                iconColor = Color.BLACK;
            }

            if (mBitmap == null){
                // The icon is loaded at the tracking-screen size. The callback keeps a mutable
                // ARGB_8888 copy and ignores a null bitmap.
                Utility.LoadImageFromWeb(ApplicationInstance.getContext(), Settings.getInstance().getVehicleMarkers().get(mVehicleMarkerIconIndex),
                        TRACKING_SCREEN_MARKER_ICON_WIDTH, TRACKING_SCREEN_MARKER_ICON_HEIGHT, iconColor,
                        Utility.Gravity.CENTRE,
                        new Utility.ImageLoadInterface() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                if (bitmap != null) {
                                    mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                                }
                            }

                            @Override
                            public void onFailure() {
                            }
                        });

            }

            // The icon is set, and the marker is added, only when a bitmap exists. On first add,
            // the marker is anchored at its centre (0.5, 0.5) and flagged as added, so later calls
            // skip adding it.
            if (mBitmap != null) {
                mTrackingVehicleMarker.setIcon(BitmapDescriptorFactory.fromBitmap(mBitmap));

                if (!mTrackingVehicleMarker.isAddedToMap()) {

                    Marker marker = googleMap.addMarker(mTrackingVehicleMarker.getMarkerOptions());
                    marker.setAnchor(0.5f, 0.5f);

                    mTrackingVehicleMarker.setMarker(marker);
                    mTrackingVehicleMarker.setAddedToMap();
                }
            }
            // updateMarker runs even when no bitmap is available yet.
            mTrackingVehicleMarker.updateMarker();
        }
    }

    private int getTaxiIconWidthBasedOnZoomLevel(int width) {
        return getZoomRatio(width);
    }

    private int getTaxiIconHeightBasedOnZoomLevel(int height) {
        return getZoomRatio(height);
    }

    /**
     * Scales an icon size down as the map is zoomed further out.
     * @param iconSize
     * @return
     */
    private int getZoomRatio(int iconSize) {
        // Above zoom 19.5 the size is kept, above 16.5 it is halved, above 8 it is divided by
        // three, and otherwise by four. For example, a width of 60 at zoom 10 gives 60 / 3 = 20,
        // using integer division.
        int mapMaxZoom = 20;
        int zoomGroupRatio;
        if (mZoomLevelCurrent > mapMaxZoom - 0.5) {
            zoomGroupRatio = 1;
        } else if (mZoomLevelCurrent > mapMaxZoom - 3.5) {
            zoomGroupRatio = 2;
        } else if (mZoomLevelCurrent > mapMaxZoom - 12) {
            zoomGroupRatio = 3;
        } else {
            zoomGroupRatio = 4;
        }
        return iconSize/zoomGroupRatio;
    }

    /**
     * Update markers after image (color) change
     * @param map
     */
    private void updateMarkerObjects(GoogleMap map) {
        // A null or empty list does nothing. Unlike the tracking marker, these markers are added
        // without setting an anchor.
        List<MarkerObject> markerList = previousVehicleMarkers.getAllMarkers();

        if (markerList != null && markerList.size() > 0) {
            for (MarkerObject thisMarker : markerList) {

                // Without a bitmap, markers are neither given an icon nor added, but updateMarker
                // still runs on each one.
                if (mBitmap != null) {
                    thisMarker.setIcon(BitmapDescriptorFactory.fromBitmap(mBitmap));

                    if (!thisMarker.isAddedToMap()) {

                        Marker marker = map.addMarker(thisMarker.getMarkerOptions());

                        thisMarker.setMarker(marker);
                        thisMarker.setAddedToMap();
                    }
                }

                thisMarker.updateMarker();
            }
        }
    }

    public void redrawMarkers(final GoogleMap googleMap, final float zoomLevel) {
        Debug.info();
        mZoomLevelCurrent = zoomLevel;

        int iconColor;
        try {
            iconColor = Color.parseColor("#" + mVehicleMarkerIconColor);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            iconColor = Color.BLACK; // Set a default color
        }

        // The index is clamped into the marker URL list before loading. For example, index 4 with
        // 3 URLs becomes 2, and a negative index becomes 0.
        if (mBitmap == null){

            if(mVehicleMarkerIconIndex < 0 ) {

                mVehicleMarkerIconIndex = 0;
            }
            if( mVehicleMarkerIconIndex >= Settings.getInstance().getVehicleMarkers().size()) {
                mVehicleMarkerIconIndex = Settings.getInstance().getVehicleMarkers().size() - 1;
            }

            Utility.LoadImageFromWeb(ApplicationInstance.getContext(), Settings.getInstance().getVehicleMarkers().get(mVehicleMarkerIconIndex),
                    MARKER_ICON_WIDTH, MARKER_ICON_HEIGHT, iconColor,
                    Utility.Gravity.CENTRE,
                    new Utility.ImageLoadInterface() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            // Markers are refreshed from inside the callback, only after the
                            // bitmap has been stored.
                            mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

                            updateMarkerObjects(googleMap);

                        }


                        @Override
                        public void onFailure() {
                        }
                    });

        }
        else{
            // A cached bitmap is reused without reloading.
            updateMarkerObjects(googleMap);

        }


    }
}
