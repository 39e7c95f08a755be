// Stand-in for the Google Maps SDK: builds camera moves (to a point and zoom, to fit a box, by a zoom step).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(map -> {
            CameraPosition now = map.getCameraPosition();
            return new CameraPosition(latLng, zoom, now.tilt, now.bearing);
        });
    }

    public static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate(map -> {
            CameraPosition now = map.getCameraPosition();
            return new CameraPosition(now.target, now.zoom + amount, now.tilt, now.bearing);
        });
    }

    /**
     * Centres the box and takes the largest zoom at which it fits inside the map's padded area less
     * padding pixels on each side. Like the SDK, applying it fails before the map view has a size.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(map -> {
            int width = map.getViewWidth();
            int height = map.getViewHeight();
            if (width == 0 || height == 0) {
                throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
            }
            int[] mapPadding = map.getPadding();
            int spaceX = width - mapPadding[0] - mapPadding[2] - 2 * padding;
            int spaceY = height - mapPadding[1] - mapPadding[3] - 2 * padding;
            if (spaceX <= 0 || spaceY <= 0) {
                throw new IllegalStateException("View size is too small after padding is applied.");
            }
            double west = Projection.mercatorX(bounds.southwest.longitude);
            double east = Projection.mercatorX(bounds.northeast.longitude);
            if (east < west) {
                east += 1.0;
            }
            double north = Projection.mercatorY(bounds.northeast.latitude);
            double south = Projection.mercatorY(bounds.southwest.latitude);
            // world size in pixels that makes the box just fit, then the zoom giving that size
            double fit = Math.min(spaceX / Math.max(east - west, 1e-12), spaceY / Math.max(south - north, 1e-12));
            float zoom = (float) (Math.log(fit / Projection.worldSize(0f, map.getDensity())) / Math.log(2.0));
            LatLng centre = new LatLng(Projection.latitude((north + south) / 2.0), Projection.longitude((west + east) / 2.0));
            return new CameraPosition(centre, zoom, 0f, 0f);
        });
    }
}
