// Stand-in for the Google Maps SDK: which gestures and controls a map allows; the map's view reads the scroll setting.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mScrollGestures = true;
    private boolean mZoomGestures = true;
    private boolean mRotateGestures = true;
    private boolean mTiltGestures = true;
    private boolean mMapToolbar = true;
    private boolean mMyLocationButton = true;
    private boolean mCompass = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        mScrollGestures = enabled;
        mZoomGestures = enabled;
        mRotateGestures = enabled;
        mTiltGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        mScrollGestures = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        mZoomGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGestures = enabled;
    }

    /**
     * This and the next two settings have no getter, so they change nothing here; in the Maps SDK
     * they show or hide those controls.
     */
    public void setMapToolbarEnabled(boolean enabled) {
        mMapToolbar = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButton = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        mCompass = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return mScrollGestures;
    }

    public boolean isRotateGesturesEnabled() {
        return mRotateGestures;
    }
}
