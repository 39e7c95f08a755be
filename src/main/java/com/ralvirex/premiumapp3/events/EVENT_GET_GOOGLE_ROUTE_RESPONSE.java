package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.GetGoogleRoute;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

public class EVENT_GET_GOOGLE_ROUTE_RESPONSE {
    private final GetGoogleRoute mRoute;
    private final LatLng mDestination;
    private final LatLngBounds mBounds;

    /**
     * A downloaded route. Not posted on construction; returned by getEventTypeSuccess and posted
     * by the caller.
     */
    public EVENT_GET_GOOGLE_ROUTE_RESPONSE(GetGoogleRoute route) {
        mRoute = route;
        mDestination = route.getDestination();
        mBounds = null;
    }

    /**
     * No route: stands in for one when routes are not fetched. It is not an ETA, has no route
     * and is bounded by the two points. Not posted on construction; the caller posts it.
     */
    public EVENT_GET_GOOGLE_ROUTE_RESPONSE(LatLng origin, LatLng destination) {
        mRoute = null;
        mDestination = destination;
        mBounds = new LatLngBounds.Builder().include(origin).include(destination).build();
    }

    public boolean isETA() {
        return mRoute != null && mRoute.isETA();
    }

    public boolean hasRoute() {
        return mRoute != null;
    }

    public List<LatLng> getRoute() {
        return mRoute == null ? null : mRoute.getRoute();
    }

    public LatLng getDestination() {
        return mDestination;
    }

    /**
     * In seconds; -1 without a route.
     */
    public long getDuration() {
        return mRoute == null ? -1 : mRoute.getDurationInSeconds();
    }

    public LatLng getVisibleBoundsNorthEast() {
        return getBounds().northeast;
    }

    public LatLng getVisibleBoundsSouthWest() {
        return getBounds().southwest;
    }

    /**
     * The route's own bounds, read only when asked for, since ETA lookups never need them.
     */
    private LatLngBounds getBounds() {
        return mRoute != null ? mRoute.getBounds() : mBounds;
    }
}
