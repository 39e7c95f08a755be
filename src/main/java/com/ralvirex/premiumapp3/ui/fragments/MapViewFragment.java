/*
 * Drives the main map: once getMapAsync delivers the GoogleMap it is configured here, and Otto bus
 * events then move the camera, set focus, padding and car type, and feed vehicle markers. Gesture
 * pans are flagged in onCameraMoveStarted and handled in onCameraIdle, which reports the new
 * centre and queues a holdoff message on mHandler. While that message is pending,
 * moveMapToLocation leaves the camera alone. A touch wrapper around the map view feeds a
 * ScaleGestureDetector whose listener turns pinches into zoom steps. Marker drawing goes through
 * mVehicleDetailsFragment and is debounced by a delayed runnable on the same handler. Most map
 * calls are guarded by mMap being non-null, since events can arrive before onMapReady.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.ralvirex.premiumapp3.FrameLayoutTouchWrapper;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_BITMAP;
import com.ralvirex.premiumapp3.events.EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP;
import com.ralvirex.premiumapp3.events.EVENT_LAT_LONG_UPDATE;
import com.ralvirex.premiumapp3.events.EVENT_MAP_LOCATION_FOCUS_NO_LONGER_REQUIRED;
import com.ralvirex.premiumapp3.events.EVENT_MAP_LOCATION_FOCUS_REQUIRED;
import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE_MANUAL;
import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE_MY_LOCATION;
import com.ralvirex.premiumapp3.events.EVENT_MAP_NEW_LOCATION_FOCUS_REQUIRED;
import com.ralvirex.premiumapp3.events.EVENT_REQUEST_VEHICLE_MARKERS_UPDATE;
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING;
import com.ralvirex.premiumapp3.events.EVENT_VEHICLE_MARKERS_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_VISIBLE_REGION;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

/**
 * The map fragment - this handles the map view and all associated movements, behaviour
 **/
public class MapViewFragment extends MapViewBaseFragment implements OnMapReadyCallback, View.OnTouchListener, Handler.Callback, GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener {

    /**
     * Tag that show uses to look the fragment up in the controller and to add it, so a second show
     * call finds it and adds nothing.
     */
    public static final String FRAGMENT_TAG = "MapViewFragment";

 // message sent once the holdoff after manual moving of the map has elapsed
    private static final int AUTO_MAP_FOLLOW_HOLDOFF = 1;
    /**
     * Wrapper returned from onCreateView in place of the base map view; this fragment is its touch
     * listener.
     */
    private FrameLayoutTouchWrapper mTouchView;
    private View mOriginalContentView;
    private ScaleGestureDetector mGestureDetector;
    /**
     * Only getInstance assigns this; fragments added through show are created directly and never
     * stored here.
     */
    private static MapViewFragment mMapViewFragment;
      /**
       * 99999999 ms is about 27.8 hours, so after one gesture pan the holdoff message stays queued
       * that long unless the My Location event removes it; each further pan restarts it.
       */
      private static final long AUTO_MAP_HOLDOFF_INTERVAL_MS = 99999999;
    private final int MARKER_PADDING = 300;
    /**
     * Last region read by updateVisibleRegion and handed out by handleVisibleRegionRequest; it is
     * null until the first read.
     */
    private VisibleRegion mVisibleRegion;
    /**
     * Static, so it is shared by every instance; it is filled by the snapshot in
     * mapNewLocationFocusRequested and by EVENT_BITMAP.
     */
    public static Bitmap mBitmap;
    /**
     * Built with this fragment as its callback, so the holdoff message lands in handleMessage;
     * redrawRunnable is posted on it too.
     */
    private Handler mHandler = new Handler(this);
    /**
     * True until the first camera move, which jumps instead of animating.
     */
    private boolean mInitialRun = true;
    private VehicleDetailsFragment mVehicleDetailsFragment = new VehicleDetailsFragment();
    @BindView(R.id.screen_centre)
    View mScreenCentre;
    /**
     * Current car icon index; -1 means no type has been chosen yet, and
     * handleGetVehicleMarkersResponse ignores marker lists in that state.
     */
    private int mVehicleIconIndex = -1;


    /**
     * Reports whether getInstance has created the shared instance, without creating one.
     */
    public static boolean hasInstance() {

        return mMapViewFragment != null;
    }

    public static MapViewFragment getInstance() {

        if (mMapViewFragment == null) {

            mMapViewFragment = new MapViewFragment();
        }
        return mMapViewFragment;
    }

    /**
     * Handle any messages sent
     **/
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {

            // Reached only when the holdoff delay runs out without being cancelled.
            case AUTO_MAP_FOLLOW_HOLDOFF:
                Debug.info("setting map move manual to true");
                new EVENT_MAP_MOVE_MANUAL();

                break;
        }

        // Returning false lets the Handler also run its own handleMessage for the message.
        return false;
    }
    /*
    Track whether the map has had the camera panned...
     */
    private boolean mMapCameraPanned = false;

    /**
     * Set by the My Location event so that onAddressUpdate skips exactly one following non-search
     * address.
     */
    private boolean mMyLocationButtonPressed = false;

    /**
     * Converts the left and top of the screen_centre view to a map position; needs mMap and the
     * host activity to be present.
     */
    private LatLng getCentreLatLng() {


        Activity activity = getActivity();
        View view = activity.findViewById(R.id.screen_centre);
        return mMap.getProjection().fromScreenLocation(new Point(view.getLeft(), view.getTop()));

    }

    /**
     * Runs on camera idle and acts only when the move was started by a gesture, so camera moves
     * made by this code are never reported as manual.
     */
    private void handleMapCameraMoveLogic() {


        if (mMapCameraPanned) {


            LatLng latlng = getCentreLatLng();


            // A position with either coordinate exactly 0.0 is not reported.
            if (latlng.latitude != 0.0 && latlng.longitude != 0.0) {

                new EVENT_MAP_MOVE_MANUAL(latlng);

            }

            // Cancelling any pending holdoff before queueing a new one restarts the delay from the
            // latest pan rather than the first.
            if (mHandler.hasMessages(AUTO_MAP_FOLLOW_HOLDOFF)) {
                mHandler.removeMessages(AUTO_MAP_FOLLOW_HOLDOFF);
            }

            mHandler.sendEmptyMessageDelayed(AUTO_MAP_FOLLOW_HOLDOFF, AUTO_MAP_HOLDOFF_INTERVAL_MS);

            // Cleared so that the next idle without a new gesture does nothing.
            mMapCameraPanned = false;


        }

    }


    @Override
    public void onMapReady(final GoogleMap googleMap) {

        Debug.info();

        mMap = googleMap;

        mMap.setOnCameraIdleListener(this);

        mMap.setOnCameraMoveStartedListener(this);

        // All gestures are switched off first and scroll and zoom are then turned back on, leaving
        // tilt and rotate off; in the reverse order scroll and zoom would end up off as well.
        mMap.getUiSettings().setAllGesturesEnabled(false);
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setCompassEnabled(false);
        setZoomLevel();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        Debug.info();

        // The base map view is wrapped so that touches reach onTouch, and the wrapper is what this
        // method returns.
        mOriginalContentView = super.onCreateView(inflater, container, savedInstanceState);
        mTouchView = new FrameLayoutTouchWrapper(inflater.getContext());
        mTouchView.setOnTouchListener(this);
        mTouchView.addView(mOriginalContentView);
        // onMapReady runs later with the map; until then mMap stays null.
        getMapAsync(this);
        return mTouchView;


    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Created once the view exists; onTouch feeds every event to it.
        mGestureDetector = new ScaleGestureDetector(view.getContext(), new MyOnScaleGestureListener());
    }

    private void moveMapToLocation(LatLng latLng) {

        Debug.info();

        if (mMap != null && latLng != null) {

            // While the holdoff message is queued after a manual pan, location-driven moves are
            // skipped and the user's pan is kept.
            if (!mHandler.hasMessages(AUTO_MAP_FOLLOW_HOLDOFF)) {


                    Debug.info("moving camera...lat/lng = " + latLng.toString());

                // The first move jumps without animation; later ones animate over 300 ms at the
                // current zoom.
                if (mInitialRun) {

                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, getZoomLevelCurrent()));
                    mInitialRun = false;

                } else {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, getZoomLevelCurrent()), 300, null );
                }

            } else {
                Debug.info("Not moving camera...");
            }
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {


        Debug.info();

        // The scale detector sees every touch and calls MyOnScaleGestureListener for pinch zoom.
        mGestureDetector.onTouchEvent(event);


        // Per View.OnTouchListener, true marks the event as consumed; before the map is ready
        // false is returned.
        return mMap != null;


    }


    @Override
    public void onCameraMoveStarted(int reason) {

        // Only gesture-started moves set the flag; moves this code starts through moveCamera or
        // animateCamera report other reasons and leave it unchanged.
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            mMapCameraPanned = true;
        }

    }

    @Override
    public void onCameraIdle() {

        handleMapCameraMoveLogic();

    }

    /**
     * Adds a new fragment under FRAGMENT_TAG only when the controller has none with that tag; this
     * path does not go through getInstance.
     */
    public static void show(PresentationController controller) {

        Debug.info();

        // add the fragment
        if (controller.findFragmentById(FRAGMENT_TAG) == null) {
            controller.showBaseFragment(new MapViewFragment(), FRAGMENT_TAG);
        }

    }

    private void updateVisibleRegion() {

        Debug.info();

        if (mMap != null) {
            // Stored so that the producer can give the same region to subscribers that register
            // later.
            mVisibleRegion = mMap.getProjection().getVisibleRegion();
            new EVENT_VISIBLE_REGION(mVisibleRegion);
        }

    }

    /**
     * Frames both points with 300 px padding and reads the camera zoom straight after; any
     * exception from these calls is swallowed.
     */
    private void setVisibleBounds(final LatLng latLng1, final LatLng latLng2) {

        try {

            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(latLng1).include(latLng2).build(), 300));
            updateZoomLevel(mMap.getCameraPosition().zoom);
        } catch (Exception ex) {

        }



    }

    @Subscribe
    public void handleMapMoveMyLocation(EVENT_MAP_MOVE_MY_LOCATION event_map_move_my_location) {

        Debug.info();

        // Read by onAddressUpdate to skip moving to the next non-search address.
        mMyLocationButtonPressed = true;

        setTrackMyLocation(true);

        // Removing the holdoff lets the next location update move the camera again at once.
        if (mHandler.hasMessages(AUTO_MAP_FOLLOW_HOLDOFF)) {
            mHandler.removeMessages(AUTO_MAP_FOLLOW_HOLDOFF);
        }


    }

    private void moveMapAndUpdatePositionAndVisibleRegion(LatLng latLng) {

        // The camera moves only when the position differs from the last one or the zoom level
        // changed, so the same point at unchanged zoom does nothing. The last position is stored
        // either way, even when moveMapToLocation skips the move during the holdoff.
        if (!latLng.equals(getLastLatLng()) || getZoomLevelCurrent() != getZoomLevelPrevious()) {
            Debug.info("long lats are different");
            moveMapToLocation(latLng);
            updateVisibleRegion();
        }

        setLastLatLng(latLng);

    }

    /**
     * Called when location update is produced
     **/
    @Subscribe
    public void onLocationChanged(EVENT_LAT_LONG_UPDATE event_lat_long_update) {

        Debug.info();

        moveMapAndUpdatePositionAndVisibleRegion(event_lat_long_update.getLatLng());

    }

    /**
     * Called when visible region is requested
     **/
    @Produce
    public EVENT_VISIBLE_REGION handleVisibleRegionRequest() {

        Debug.info();

        // Otto calls this producer when a subscriber for EVENT_VISIBLE_REGION registers; before
        // any update the region inside is null.
        return new EVENT_VISIBLE_REGION(mVisibleRegion);
    }

    /**
     * Handle new location focus (i.e. user is selecting new pickup or dropoff)
     **/
    @Subscribe
    public void mapNewLocationFocusRequested(EVENT_MAP_NEW_LOCATION_FOCUS_REQUIRED event_map_new_location_focus_required) {

        Debug.info();

        setZoomLevel(1);

        if (mMap != null) {
            moveMapAndUpdatePositionAndVisibleRegion(event_map_new_location_focus_required.getPickupAddress());
            // After moving to the pickup point every gesture is locked, scroll and zoom included.
            mMap.getUiSettings().setAllGesturesEnabled(false);
            mMap.getUiSettings().setScrollGesturesEnabled(false);
            mMap.getUiSettings().setZoomGesturesEnabled(false);
            // The snapshot reuses the current static mBitmap as its target and completes later,
            // storing a mutable ARGB_8888 copy.
            mMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bmp) {
                    mBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                }

            }, mBitmap);

        }
    }

    @Subscribe
    public void handleEventBitmap(EVENT_BITMAP event_bitmap) {

        Debug.info();

        // Replaces the shared static bitmap, dropping any earlier snapshot.
        mBitmap = event_bitmap.getBitmap();

    }

    /**
     * Handle location focus (where the host of the fragment requires the map be fixed on a single location)
     **/
    @Subscribe
    public void mapLocationFocusRequested(EVENT_MAP_LOCATION_FOCUS_REQUIRED event_map_location_focus_required) {

        Debug.info();

        setZoomLevel(1);

        if (mMap != null) {

            refreshMap();
            // Scroll and zoom are turned off as well, so gestures cannot move the map while focus
            // is held.
            mMap.getUiSettings().setAllGesturesEnabled(false);
            mMap.getUiSettings().setScrollGesturesEnabled(false);
            mMap.getUiSettings().setZoomGesturesEnabled(false);


        }

    }

    /**
     * Handle no longer requiring location focus
     **/
    @Subscribe
    public void mapLocationFocusNoLongerRequired(EVENT_MAP_LOCATION_FOCUS_NO_LONGER_REQUIRED event_map_location_focus_no_longer_required) {

        Debug.info();

        setZoomLevel(0);

        if (mMap != null) {

            refreshMap();
            // Only scroll and zoom come back, the same set that onMapReady enables.
            mMap.getUiSettings().setAllGesturesEnabled(false);
            mMap.getUiSettings().setScrollGesturesEnabled(true);
            mMap.getUiSettings().setZoomGesturesEnabled(true);

        }
    }


    /**
     * Called when manual moving status is required
     **/
    @Produce
    public EVENT_MAP_MOVE_MANUAL handleMapMoveStatus() {

        Debug.info("setting EVENT_MAP_MOVE_MANUAL to " + mHandler.hasMessages(AUTO_MAP_FOLLOW_HOLDOFF));

        // The tracking flag follows whether the holdoff message is pending at the moment Otto
        // calls this producer.
        setTrackMyLocation(mHandler.hasMessages(AUTO_MAP_FOLLOW_HOLDOFF));

        // The returned event carries no position.
        return new EVENT_MAP_MOVE_MANUAL();
    }

    private void redrawMarkers() {

        Debug.info();
        // Removing the pending runnable first debounces redraws: three calls 50 ms apart give one
        // redraw 200 ms after the last.
        mHandler.removeCallbacks(redrawRunnable);
        mHandler.postDelayed(redrawRunnable, 200);

    }

    private Runnable redrawRunnable = new Runnable() {
        @Override
        public void run() {

            Debug.info("Redrawing markers...");
            // Reads mMap and the zoom level as they are when the runnable fires, not when it was
            // posted.
            mVehicleDetailsFragment.redrawMarkers(mMap, getZoomLevelCurrent());

        }
    };

    /**
     * Called when vehicle markers have been loaded
     **/
    @Subscribe
    public void handleGetVehicleMarkersResponse(EVENT_VEHICLE_MARKERS_AVAILABLE event_vehicle_markers_available) {

        Debug.info();
        // Cached markers a producer hands over before a vehicle type is chosen wait for the first
        // car type event, which brings them again.
        if (mVehicleIconIndex < 0) {
            return;
        }
       // The list, current zoom and icon index go to the details fragment, then a debounced redraw
       // is scheduled and a request event for the next marker update is created.
       mVehicleDetailsFragment.set(event_vehicle_markers_available.getVehicleSpecificationList(), getZoomLevelCurrent(), mVehicleIconIndex);
        redrawMarkers();
        new EVENT_REQUEST_VEHICLE_MARKERS_UPDATE();

    }

    /**
     * Called when vehicle type has changed
     **/
    @Subscribe
    public void handleChangeShownCarTypeMainMapResponse(EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP event_change_shown_car_type_main_map) {

        Debug.info();

        // An event with the index already shown does nothing, so markers are not cleared
        // needlessly.
        if (mVehicleIconIndex != event_change_shown_car_type_main_map.getVehicleIconIndex()) {
            // clear() removes every marker and shape on the map, not only vehicles. The type can
            // change before the map is ready.
            if (mMap != null) {
                mMap.clear();
            }
            mVehicleIconIndex = event_change_shown_car_type_main_map.getVehicleIconIndex();
            // The details fragment's markers are cleared as well before a redraw is scheduled for
            // the new type.
            mVehicleDetailsFragment.clear();
            redrawMarkers();

        }

    }

    /**
     * Called when an address is available - moves the map to it unless the My Location button was used
     **/
    @Subscribe
    public void onAddressUpdate(final EVENT_ADDRESS_AVAILABLE address) {

        Debug.info();

        // Location tracking is switched off for every address event, search results included,
        // though search results are otherwise ignored here.
        setTrackMyLocation(false);

        if (!address.isSearch()) {

            address.getAddress();

            // first check to see if used the My Location button
            if (!mMyLocationButtonPressed) {

                moveMapAndUpdatePositionAndVisibleRegion(address.getAddressLatLng());

            } else {

                // The flag is consumed here, so only the first non-search address after the button
                // press is skipped.
                mMyLocationButtonPressed = false;

            }
        }
    }

    @Subscribe
    public void handleUpdateMapPadding(final EVENT_UI_UPDATE_MAP_PADDING event_ui_update_map_padding) {


        if (mMap != null) {
            try {
                // Padding events that arrive before the map is ready are dropped, and any
                // exception from setPadding is swallowed.
                mMap.setPadding(event_ui_update_map_padding.getLeft(), event_ui_update_map_padding.getTop(), event_ui_update_map_padding.getRight(), event_ui_update_map_padding.getBottom());
            } catch (Exception ex) {

            }
        }


    }

    @Override
    public Object getBusContext() {
        return this;
    }

    /**
     * Pinch handling: scroll and rotate states are saved and disabled in onScaleBegin and restored
     * in onScaleEnd, and zoom is applied on each scale step.
     */
    public class MyOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private boolean mRestoreScroll = false;
        private boolean mRestoreRotate = false;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            if (mMap != null) {
                // Turns the step's scale into zoom levels: a factor of 1.05 gives 0.05 * 4 = 0.2
                // levels in and 0.95 gives 0.2 out; the 1 ms animation makes it nearly immediate.
                float factor = (detector.getScaleFactor() - 1) * 4;
                mMap.animateCamera(CameraUpdateFactory.zoomBy(factor), 1, null);
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            Debug.info("onscale begin....");
            // Scroll and rotate are off during the pinch so that finger drift does not pan or turn
            // the map; onScaleEnd restores whichever of them were on before.
            if (mMap != null) {
                mRestoreScroll = mMap.getUiSettings().isScrollGesturesEnabled();
                mRestoreRotate = mMap.getUiSettings().isRotateGesturesEnabled();
                mMap.getUiSettings().setScrollGesturesEnabled(false);
                mMap.getUiSettings().setRotateGesturesEnabled(false);
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            Debug.info("onscale end...");
            if (mMap != null) {
                if (mRestoreScroll) {
                    mMap.getUiSettings().setScrollGesturesEnabled(true);
                }
                if (mRestoreRotate) {
                    mMap.getUiSettings().setRotateGesturesEnabled(true);
                }
            }
            // Reset so that an end without a matching begin restores nothing.
            mRestoreScroll = false;
            mRestoreRotate = false;
        }
    }
}
