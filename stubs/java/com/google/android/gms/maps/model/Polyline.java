// Stand-in for the Google Maps SDK: a line on a map; changes redraw the map, remove() takes it off.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final Runnable mOnChange;
    private final Runnable mOnRemove;
    private final List<LatLng> mPoints;
    private final int mColor;
    private final float mWidth;
    private boolean mVisible;

    /** onChange is run after each change, onRemove once the line is removed. */
    public Polyline(PolylineOptions options, Runnable onChange, Runnable onRemove) {
        mPoints = new ArrayList<>(options.getPoints());
        mColor = options.getColor();
        mWidth = options.getWidth();
        mVisible = options.isVisible();
        mOnChange = onChange;
        mOnRemove = onRemove;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        mOnChange.run();
    }

    public boolean isVisible() {
        return mVisible;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public int getColor() {
        return mColor;
    }

    public float getWidth() {
        return mWidth;
    }

    public void remove() {
        mOnRemove.run();
    }
}
