// Stand-in for the Google Maps SDK: converts between screen pixels and LatLng with web-mercator maths (camera target at the centre of the padded view).
package com.google.android.gms.maps;

import android.graphics.Point;
import android.graphics.PointF;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private static final double TILE_SIZE_DP = 256.0;
    private static final double EARTH_RADIUS_M = 6378137.0;

    private final CameraPosition mCamera;
    private final int mWidth;
    private final int mHeight;
    private final int[] mPadding;
    private final double mWorldSize;
    private final double mCentreX;
    private final double mCentreY;

    Projection(CameraPosition camera, int width, int height, int[] padding, float density) {
        mCamera = camera;
        mWidth = width;
        mHeight = height;
        mPadding = padding.clone();
        mWorldSize = worldSize(camera.zoom, density);
        mCentreX = padding[0] + (width - padding[0] - padding[2]) / 2.0;
        mCentreY = padding[1] + (height - padding[1] - padding[3]) / 2.0;
    }

    /** The width of the whole world in pixels at this zoom (256 dp at zoom 0). */
    static double worldSize(float zoom, float density) {
        return TILE_SIZE_DP * density * Math.pow(2.0, zoom);
    }

    /** Mercator x in 0..1 from west to east. */
    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Mercator y in 0..1 from north to south. */
    static double mercatorY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360.0 - 180.0;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    LatLng fromScreen(double x, double y) {
        double worldX = mercatorX(mCamera.target.longitude) + (x - mCentreX) / mWorldSize;
        double worldY = mercatorY(mCamera.target.latitude) + (y - mCentreY) / mWorldSize;
        return new LatLng(latitude(worldY), longitude(worldX));
    }

    /** Screen position of a point, taking the shorter way round the globe from the camera target. */
    PointF toScreen(LatLng latLng) {
        double dx = mercatorX(latLng.longitude) - mercatorX(mCamera.target.longitude);
        if (dx > 0.5) dx -= 1.0;
        if (dx < -0.5) dx += 1.0;
        double dy = mercatorY(latLng.latitude) - mercatorY(mCamera.target.latitude);
        return new PointF((float) (mCentreX + dx * mWorldSize), (float) (mCentreY + dy * mWorldSize));
    }

    /** How many screen pixels one metre takes at the given latitude. */
    double pixelsPerMetre(double latitude) {
        return mWorldSize / (2 * Math.PI * EARTH_RADIUS_M * Math.cos(Math.toRadians(latitude)));
    }

    /** The region inside the map padding. */
    public VisibleRegion getVisibleRegion() {
        double left = mPadding[0];
        double top = mPadding[1];
        double right = mWidth - mPadding[2];
        double bottom = mHeight - mPadding[3];
        LatLng nearLeft = fromScreen(left, bottom);
        LatLng nearRight = fromScreen(right, bottom);
        LatLng farLeft = fromScreen(left, top);
        LatLng farRight = fromScreen(right, top);
        LatLngBounds bounds = new LatLngBounds.Builder().include(nearLeft).include(nearRight).include(farLeft).include(farRight).build();
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }
}
