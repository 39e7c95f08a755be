/*
 * Shows a booking's pickup point on a map and, once known, its destination and driving route.
 * onCreateView reads the pickup coordinates from the arguments, asks for the map asynchronously
 * and hides the content until something is drawn. Otto events supply map padding, route and bounds
 * data, and a hide request; each is stored in fields so it can be applied whenever the map exists.
 * onMapReady applies stored state, and drawing a route or destination loads a marker image from
 * the web. When that image arrives, it is tinted into an A marker for the pickup and a B marker
 * for the destination.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.ButterKnife;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_GET_GOOGLE_ROUTE_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_ROUTE;
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.squareup.otto.Subscribe;

import java.util.List;

public class BookingMapFragment extends MapViewBaseFragment implements OnMapReadyCallback {

    //region Member Variables
    public static final String MAP_LATITUDE = "MAP_LATITUDE";
    public static final String MAP_LONGITUDE = "MAP_LONGITUDE";
    private static final int ANIMATION_DURATION_MS = 300;
    private static final int MARKER_PADDING = 75;
    private View mContentView = null;
    private View mRootView = null;
    /**
     * Null until onMapReady, so every use outside the map callbacks checks it first.
     */
    private GoogleMap mMap = null;
    private int mPaddingTop = 0;
    private int mPaddingBottom = 0;
    /**
     * Last drawn route line, kept so that the next route or a route-less response can remove it.
     */
    private Polyline mPolylinePrevious = null;
    private List<LatLng> mRoute = null;
    private LatLng mPickupLocation;
    private LatLng mDestinationLocation;
    private LatLng mSouthWestBounds;
    private LatLng mNorthEastBounds;
    private Marker mMarkerA;
    private Marker mMarkerB;
    @BindColor(R.color.booking_list_job_connector_a_colour)
    int CONNECTOR_A_COLOUR;
    @BindColor(R.color.booking_list_job_connector_b_colour)
    int CONNECTOR_B_COLOUR;
    @BindDimen(R.dimen.tracking_screen_route_line_width)
    int mRouteLineWidth;
    @BindString(R.string.icon_person)
    String mIconPerson;
    @BindDimen(R.dimen.tracking_screen_map_centre_marker_width)
    int mMapCentreMarkerWidth;
    @BindDimen(R.dimen.tracking_screen_map_centre_marker_height)
    int mMapCentreMarkerHeight;
    @BindDimen(R.dimen.tracking_screen_map_centre_marker_textsize)
    int mMapCentreMarkerTextSize;
    @BindDimen(R.dimen.tracking_icon_text_size)
    int ICON_TEXT_SIZE;
    @BindDimen(R.dimen.tracking_map_view_icon_padding)
    int ICON_PADDING;
    Bitmap mBitmap = null;
    //endregion

    //region "Overrides"
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContentView = super.onCreateView(inflater, container, savedInstanceState);
        mRootView = container;

        getMapAsync(this);

        // Binding finishes here, before onMapReady can run, so dimensions such as the route width
        // are set when drawing starts.
        ButterKnife.bind(this, mContentView);

        // Bundle.getDouble returns 0.0 for a missing key, so absent arguments place the pickup at
        // latitude and longitude zero.
        mPickupLocation = new LatLng(getArguments().getDouble(MAP_LATITUDE),
                getArguments().getDouble(MAP_LONGITUDE));

        // Start invisible
        mContentView.setVisibility(View.INVISIBLE);

        return mContentView;
    }


    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        initMap();
        updateMapPadding();
    }


    //endregion

    //region Map Initiliasation

    /**
     * Initialise the map instance
     */
    private void initMap() {

        // Turning all gestures off and then re-enabling zoom and scroll leaves tilt and rotate
        // disabled.
        mMap.getUiSettings().setAllGesturesEnabled(false);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(false);

        // Starts at the map's closest zoom on the pickup point; later bounds updates zoom out from
        // there.
        final CameraUpdate update = CameraUpdateFactory.newLatLngZoom(mPickupLocation, mMap.getMaxZoomLevel());
        mMap.moveCamera(update);

        // mRoute may be assigned before a map exists, so this draws a route that arrived earlier
        // or was kept from an earlier map instance.
        if (mRoute != null) {
            showRoute();
        }
    }


    private void showRoute() {
        Debug.info("Booking show route");
        final PolylineOptions polyOptions = new PolylineOptions()
                .addAll(mRoute)
                .color(getResources().getColor(R.color.tracking_screen_car_route_colour))
                .width(mRouteLineWidth)
                .visible(true);

        if (mPolylinePrevious != null) {
            mPolylinePrevious.remove();
        }
        // Every route draw replaces the previous line, so at most one route line is on the map at
        // a time.
        mPolylinePrevious = mMap.addPolyline(polyOptions);
        mPolylinePrevious.setVisible(true);
        // Starts the marker image load; the markers themselves appear only when the image arrives.
        getBitmap();

        mContentView.setVisibility(View.VISIBLE);

        // Uses the bounds from the latest non-ETA route event.
        setVisibleBounds(mNorthEastBounds, mSouthWestBounds);
    }


    /**
     * Update the map padding
     */
    private void updateMapPadding() {
        try {
            mMap.setPadding(0, mPaddingTop, 0, mPaddingBottom);
        } catch (Exception ignore) {}
    }


    /**
     * Set the map bounds, given a south west and north east lat/long
     */
    private void setVisibleBounds(final LatLng northEast, final LatLng southWest) {

        try {
            final int padding;

            // With both marker dimensions zero, the fixed 75 px padding is used; otherwise half of
            // the larger side is used, e.g. 60 by 80 gives 40 px.
            if (mMapCentreMarkerWidth == 0 && mMapCentreMarkerHeight == 0) {
                padding = MARKER_PADDING;
            } else {
                padding = Math.max(mMapCentreMarkerWidth, mMapCentreMarkerHeight) / 2;
            }

            // newLatLngBounds with padding throws if the map has not been laid out yet; the catch
            // then leaves the camera where it is.
            final CameraUpdate cameraUpdate = CameraUpdateFactory
                    .newLatLngBounds(new LatLngBounds.Builder().include(northEast).include(southWest).build(),
                            padding);

            // Both completion and cancellation report the zoom the camera actually ended at.
            mMap.animateCamera(cameraUpdate, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    updateZoomLevel(mMap.getCameraPosition().zoom);

                }

                @Override
                public void onCancel() {
                    updateZoomLevel(mMap.getCameraPosition().zoom);
                }
            });
        } catch (Exception ignore) {}
    }
    //endregion

    //region Otto Handlers

    @Subscribe
    public void handleMapPaddingUpdate(final EVENT_UI_UPDATE_MAP_PADDING event) {
        // Padding is stored even without a map, so onMapReady can apply it once the map exists.
        mPaddingTop = event.getTop();
        mPaddingBottom = event.getBottom();
        if (mMap != null) {
            updateMapPadding();
        }
    }

    @Subscribe
    public void handleBookingRoute(final EVENT_GET_GOOGLE_ROUTE_RESPONSE event) {

        // Update bounds
        if (!event.isETA()) {

            mSouthWestBounds = event.getVisibleBoundsSouthWest();
            mNorthEastBounds = event.getVisibleBoundsNorthEast();


            if (event.hasRoute()) {
                // The route is always stored; it is drawn now if a map exists, otherwise when the
                // map becomes ready.
                mRoute = event.getRoute();
                mDestinationLocation = event.getDestination();
                if (mMap != null) {
                    showRoute();
                }
            } else {

                // Without a route, the old line is cleared, but the destination marker and bounds
                // still update.
                if (mPolylinePrevious != null) {
                    mPolylinePrevious.remove();
                }

                mDestinationLocation = event.getDestination();
                getBitmap();
                // Content is shown right away, before the marker image has loaded.
                mContentView.setVisibility(View.VISIBLE);
                setVisibleBounds(mNorthEastBounds, mSouthWestBounds);
            }
        }
    }

    @Subscribe
    public void handleHideRoute(final EVENT_UI_HIDE_ROUTE event) {
        animateAway();
    }

    @Override
    public Object getBusContext() {
        return this;
    }

    //endregion

    public void animateAway() {
        // Fades only visible content; the view's visibility itself is not changed here.
        if (mContentView.getVisibility() == View.VISIBLE) {
            Debug.info("Animate Route Map Away");
            final AlphaAnimation animation = new AlphaAnimation(1.0f, 0f);
            animation.setDuration(ANIMATION_DURATION_MS);
            mContentView.startAnimation(animation);
        }
    }

    private Bitmap drawBitMap(Bitmap bitmap, int mColour) {
        // Draws on a mutable copy, so the downloaded bitmap stays untouched and can be reused for
        // both the A and B markers.
        Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        final Canvas canvas = new Canvas(mutableBitmap);

        final Paint textPainter = new Paint();

        // Load the text colour
        textPainter.setColor(Settings.getInstance().getTextBoxFGColour());
        textPainter.setTextSize(mMapCentreMarkerTextSize);

        Typeface font = Typeface.createFromAsset(getResources().getAssets(),
                "fonts/material_design_icons.ttf");
        textPainter.setTypeface(font);

        // Centre of the bitmap
        final int TextVerticalCentre = canvas.getHeight() / 2;
        // Integer centres, e.g. a 100 by 120 bitmap gives a horizontal centre of 50 and a vertical
        // centre of 60.
        final int TextHorizontalCentre = canvas.getWidth() / 2;

        // Get icon dimensions
        final Rect rect = new Rect();
        textPainter.setTextSize(ICON_TEXT_SIZE);
        textPainter.setFakeBoldText(true);
        // The icon's measured bounds let the glyph be centred, e.g. a width of 20 with
        // ICON_PADDING 4 puts its left edge at 50 - (20 + 8) / 2 = 36.
        textPainter.getTextBounds(mIconPerson, 0, mIconPerson.length(), rect);

        // Vertical offset for the icon and the dot
        final int offset = getResources().getDimensionPixelSize(R.dimen.tracking_icon_text_padding);

        // Draw centre marker location icon
        canvas.drawText(mIconPerson, TextHorizontalCentre - (rect.width() + ICON_PADDING * 2) / 2,
                TextVerticalCentre + rect.height() / 2 - offset, textPainter);

        textPainter.setFakeBoldText(false);
        // The icon keeps the settings text colour; only the dot takes the connector colour for A
        // or B.
        textPainter.setColor(mColour);

        // Draw centre point
        canvas.drawCircle(TextHorizontalCentre, TextVerticalCentre + offset - getResources().getDimensionPixelSize(R.dimen.tracking_dot_size),
                getResources().getDimensionPixelSize(R.dimen.tracking_dot_size), textPainter);
        return mutableBitmap;
    }

    private void addMapMarkerABBitmap(Bitmap mBitmap) {
        Debug.info();
        if (mMap != null) {
            Bitmap mJobABitmap = drawBitMap(mBitmap, CONNECTOR_A_COLOUR);

            // Each marker is created once; later calls only move it to the current location.
            if (mMarkerA == null) {
                mMarkerA = mMap.addMarker(new MarkerOptions().position(mPickupLocation).icon(
                        BitmapDescriptorFactory.fromBitmap(mJobABitmap)));
            } else {
                mMarkerA.setPosition(mPickupLocation);
            }

            // The B marker appears only after an event has supplied a destination.
            if (mDestinationLocation != null) {
                Bitmap mJobBBitmap = drawBitMap(mBitmap, CONNECTOR_B_COLOUR);

                if (mMarkerB == null) {
                    mMarkerB = mMap.addMarker(new MarkerOptions().position(mDestinationLocation).icon(
                            BitmapDescriptorFactory.fromBitmap(mJobBBitmap)));
                } else {
                    mMarkerB.setPosition(mDestinationLocation);
                }
            }
        }
    }

    private void getBitmap() {
        // Load the marker image, then draw the A and B markers
        Utility
                .LoadImageFromWeb(getContext(), Settings.getInstance().getTranslatedSettings().getMapCentreMarker(), mMapCentreMarkerWidth,
                        mMapCentreMarkerHeight, Settings.getInstance().getEmphasisBGColour(), Utility.Gravity.CENTRE, new Utility.ImageLoadInterface() {

                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                mBitmap = bitmap;
                                // The image can arrive after the screen has been left.
                                if (isAdded()) {
                                    addMapMarkerABBitmap(mBitmap);
                                }
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
    }
}
