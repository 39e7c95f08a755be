// Stand-in for the Google Maps SDK: a marker on a map; changes redraw the map, remove() takes it off.
package com.google.android.gms.maps.model;

public final class Marker {

    private final Runnable mOnChange;
    private final Runnable mOnRemove;
    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    // The SDK's default anchor: the middle of the image's bottom edge sits on the position.
    private float mAnchorU = 0.5f;
    private float mAnchorV = 1.0f;

    /** onChange is run after each change, onRemove once the marker is removed. */
    public Marker(MarkerOptions options, Runnable onChange, Runnable onRemove) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position is set");
        }
        mPosition = options.getPosition();
        mIcon = options.getIcon();
        mOnChange = onChange;
        mOnRemove = onRemove;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        mPosition = position;
        mOnChange.run();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
        mOnChange.run();
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setAnchor(float anchorU, float anchorV) {
        mAnchorU = anchorU;
        mAnchorV = anchorV;
        mOnChange.run();
    }

    public float getAnchorU() {
        return mAnchorU;
    }

    public float getAnchorV() {
        return mAnchorV;
    }

    public void remove() {
        mOnRemove.run();
    }
}
