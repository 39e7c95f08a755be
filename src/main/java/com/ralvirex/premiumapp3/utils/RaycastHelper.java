package com.ralvirex.premiumapp3.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Point-in-polygon test by ray casting, for the agent's coverage region.
 */
public class RaycastHelper {

    /**
     * True when the point lies inside the polygon given by its corners (longitude as x, latitude
     * as y): a ray from the point crosses the polygon's edges an odd number of times.
     */
    public static boolean isLatLngInside(ArrayList<LatLng> polygon, LatLng point) {
        boolean inside = false;
        int size = polygon.size();
        for (int i = 0, j = size - 1; i < size; j = i++) {
            LatLng a = polygon.get(i);
            LatLng b = polygon.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude)
                    / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }
}
