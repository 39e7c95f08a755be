/*
 * Tracks the device position from LocationManager and an optional manual map position, and keeps
 * one process-wide instance that other code reaches through getInstance. Position changes flow
 * through notifyLocationChanged, which acknowledges the location to ServiceAPI, may ask for a
 * route ETA to the nearest vehicle, and posts the chosen position on the bus. Vehicle marker lists
 * are fetched per vehicle specification, cached in vehicleSpecificationMarkers when the response
 * event arrives, and republished as EVENT_VEHICLE_MARKERS_AVAILABLE through
 * produceVehicleMarkersSet. A main-looper Handler debounces address lookups and delays marker
 * refreshes. A shutdown event stops updates, unregisters from the bus and clears the singleton, so
 * the next getInstance builds a fresh one.
 */
package com.ralvirex.premiumapp3.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_DOWNLOADED;
import com.ralvirex.premiumapp3.events.EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP;
import com.ralvirex.premiumapp3.events.EVENT_GET_GOOGLE_ROUTE_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_IN_PROGRESS_BOOKING;
import com.ralvirex.premiumapp3.events.EVENT_GET_VEHICLE_AVERAGE_ETA;
import com.ralvirex.premiumapp3.events.EVENT_GET_VEHICLE_MARKERS_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_LAT_LONG_UPDATE;
import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE_MANUAL;
import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE_MY_LOCATION;
import com.ralvirex.premiumapp3.events.EVENT_PERMISSION_ACTION_REQUEST;
import com.ralvirex.premiumapp3.events.EVENT_REFRESH_BOOKING_DETAILS_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_REQUEST_VEHICLE_MARKERS_UPDATE;
import com.ralvirex.premiumapp3.events.EVENT_SHOW_ETA_UNAVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_SHUTDOWN_REQUEST;
import com.ralvirex.premiumapp3.events.EVENT_VEHICLE_MARKERS_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_VISIBLE_REGION;
import com.ralvirex.premiumapp3.feed.AgentCoverage;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.TranslatedSettings;
import com.ralvirex.premiumapp3.feed.VehicleMarker;
import com.ralvirex.premiumapp3.feed.VehicleMarkerList;
import com.ralvirex.premiumapp3.feed.VehicleSpecificationList;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Manages my location
 */
public class LocationClient implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Minimum time between fixes passed to requestLocationUpdates; the minimum distance is 0, so
     * only this time limits how often fixes arrive.
     */
    private final static int MINIMUM_GPS_UPDATE_PERIOD = 1000 * 10; // 10 seconds
    /**
     * Compared in handleMapMoveManual with the distance in metres from the new manual position to
     * the centre of the cached markers.
     */
    private final static int MINIMUM_MAP_MOVE_FOR_MARKER_LOOKUP = 100; // move in meters of manual location requiring refresh of markers on the map
    /**
     * Search radius passed to sendGetVehicleMarkers on every marker fetch.
     */
    private final static int DEFAULT_AGENT_RADIUS = 10000;
    /**
     * Message codes for mHandler; each must differ, because removeMessages cancels pending work by
     * code.
     */
    private static final int REQUEST_CURRENT_ADDRESS = 12;
    /**
     * Delay in milliseconds before an address lookup is sent; a newer request within this window
     * replaces the pending one.
     */
    private static final int REQUEST_CURRENT_ADDRESS_GUARD_TIME = 250;
    private static final String LAT_LNG = "LAT_LNG";
    /**
     * Age in milliseconds after which a marker list should be refetched;
     * handleVehicleMarkersUpdateRequest schedules the next fetch from it.
     */
    private static final int VEHICLE_UPDATE_REQUEST_DELAY = 30000;
    private static final int REQUEST_VEHICLE_MARKERS_UPDATE = 34;
    private static final int POKE_MESSAGE = 99;
    /**
     * Singleton; null until the first getInstance and set back to null by receivedShutdownRequest.
     */
    private static LocationClient mLocationClient;
    /**
     * Static, so it outlives an instance; cleared on shutdown or when a fix arrives while
     * ServiceAPI is not running, and set again by startLocationUpdates.
     */
    private static boolean isActive = true;
    private BookingContent mInProgressBooking;
    private GoogleApiClient mGoogleApiClient = null;
    /**
     * Last device fix; seeded from Prefs in the constructor and replaced by each accepted
     * onLocationChanged.
     */
    private Location mCurrentLocation = null;
    /**
     * Position picked on the map; getAutoLocation prefers it only while
     * mLocationAddressUpdatedManually is true.
     */
    private Location mManualLocation = null;
    /**
     * Nearest vehicle to the auto location; cleared before every marker fetch and when a response
     * has no vehicles, then rebuilt by updateNearestVehicle.
     */
    private LatLng mNearestVehicle = null;
    private long duration = 0;
    private Context mContext = null;
    private boolean mRequestingLocationUpdates = false;
    /**
     * Set false by manuallyUpdateAddressLine and otherwise changed only through
     * setAutoLocationUpdateStatus.
     */
    boolean mSendLocationUpdates = true;
    boolean mLocationAddressUpdatedManually = false;
    /**
     * Marker lists keyed by vehicle specification id; an entry may be an empty placeholder created
     * by produceVehicleMarkersSet while a fetch is running.
     */
    private VehicleSpecificationList vehicleSpecificationMarkers = new VehicleSpecificationList();
    /**
     * Selected vehicle specification; while it is 0 or less, produceVehicleMarkersSet starts no
     * fetch.
     */
    private int vehicleSpecificationId = 0;
    /**
     * Accuracy constant of the provider currently listened to; onLocationChanged moves the
     * listener to a provider with a lower value.
     */
    private float mProviderAccuracy = 0;

    private MainThreadBus mBus = ApplicationInstance.mBus;
    private LocationAddress mLocationAddressCurrent = null;
    /**
     * Bound to the main looper, so delayed lookups and refreshes run on the UI thread whatever
     * thread queued them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean handled = true;
            switch (msg.what) {
                case REQUEST_CURRENT_ADDRESS: {
                    ServiceAPI.sendRequestCurrentAddressByLatLong((LatLng) msg.getData().getParcelable(LAT_LNG));
                    break;
                }

                case REQUEST_VEHICLE_MARKERS_UPDATE: {
                    getVehicleMarkersForCurrentLocation();
                    break;
                }

                case POKE_MESSAGE: {
                    poke();
                    break;
                }

                // Returning false lets the Handler's own handleMessage see codes this callback
                // does not know.
                default:
                    handled = false;
            }

            return handled;
        }
    });
    private LocationManager mLocationManager;
    /**
     * Average ETA in seconds from the last marker response; -1 before any response and -3 when a
     * response carried no ETA details.
     */
    private Integer mEta = -1;

    /**
     * Connecting the Google API client only leads to onConnected, which is what starts
     * LocationManager updates; the stored last known location makes a position available before
     * the first fix.
     */
    private LocationClient() {
        mContext = ApplicationInstance.getContext();
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
        mCurrentLocation = Prefs.getInstance(mContext).getLastKnownLocation();
        Debug.info("current location known at : lat/long " + mCurrentLocation.getLatitude() + " " + mCurrentLocation.getLongitude());
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The first call creates and registers the instance; after a shutdown request the field is
     * null again, so the next call builds and registers a new one.
     */
    public static LocationClient getInstance() {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient();
            // Registered once it is the instance: producers answer the registration with events
            // whose handlers call getInstance.
            mLocationClient.mBus.register(mLocationClient);

        }

        return mLocationClient;
    }

    public static void initialise() {
        getInstance();
    }

    public void handlePreferencesDownloaded(EVENT_APP_PREFERENCES_DOWNLOADED event) {
        Debug.info();
    }

    /**
     * Device fix only; a manual map position is ignored here.
     */
    public Location getRealLocation() {
        Debug.info();

        return mCurrentLocation;
    }

    public LatLng getRealLocationLatLng() {
        Location loc = getRealLocation();
        return new LatLng(loc.getLatitude(), loc.getLongitude());
    }

    /**
     * The provider name is left empty because only latitude and longitude are read from these
     * locations.
     */
    private Location createLocationFromLatLng(LatLng pos) {
        Location loc = new Location("");
        loc.setLatitude(pos.latitude);
        loc.setLongitude(pos.longitude);
        return loc;
    }

    /**
     * Picks the manual position when manual mode is on and one is set, otherwise the device fix.
     * For example, with the manual flag true but no manual location, the device fix is used; a
     * device fix of 0,0 is swapped for the Settings default only once all preferences are loaded,
     * and before that 0,0 is returned as it is.
     */
    public Location getAutoLocation() {
        Location autoLocation = null;

        if (mLocationAddressUpdatedManually && (mManualLocation != null)) {
            autoLocation = mManualLocation;
        } else {
            autoLocation = mCurrentLocation;

            //if we have got 0:0 from lastKnownLocation but the prefs are loaded, fall back to the default location
            if ((mCurrentLocation.getLatitude() == 0) && (mCurrentLocation.getLongitude() == 0)) {
                if ((Prefs.getInstance(mContext).getPreferenceState() == Settings.PreferencesState.PREFERENCES_ALL_LOADED)) {
                    autoLocation = createLocationFromLatLng(Settings.getInstance().getDefaultLocation());
                }
            }
        }

        return autoLocation;
    }

    public LatLng getAutoLocationLatLng() {
        Location loc = getAutoLocation();
        return new LatLng(loc.getLatitude(), loc.getLongitude());
    }

    /**
     * Order matters: ServiceAPI gets the acknowledgement, then the route ETA is checked against
     * the cached markers, and only then is the auto position posted, so subscribers see the
     * position after any ETA lookup has been sent.
     */
    private void notifyLocationChanged() {
        Debug.info();
        getLocationAddressUpdatedManually();
        ServiceAPI.sendCurrentLocationAcknowledgement();
        updateVehicleMarkerLocationIfRequired();
        mBus.post((new EVENT_LAT_LONG_UPDATE(getAutoLocationLatLng())));
    }

    /**
     * Asks for a route ETA only when settings are loaded, markers are cached for the selected
     * specification, and the manual position is missing or near the device. For example, with a
     * 5000 m radius a manual position 3 km away triggers a lookup when the cached route ETA is
     * negative, while one 8 km away does not; a radius of 0 or less skips the distance test.
     */
    private void updateVehicleMarkerLocationIfRequired() {
        Settings settings = Settings.getInstance();

        if (settings.hasLoaded()) {
            VehicleMarkerList markers = getVehicleMarkerListForSpecification(vehicleSpecificationId);

            int maxRadiusMetres = settings.getTranslatedSettings().getGoogleRouteEtaRadius();
            // If maxRadiusMetres is 0 then we assume the radius check is disabled

            // Look up the route ETA when there is no manual location or it is within the radius of the current location
            if ((markers != null) && ((maxRadiusMetres <= 0) || (mManualLocation == null) || (mManualLocation.distanceTo(mCurrentLocation) < maxRadiusMetres))) {
                LatLng pos = getAutoLocationLatLng();
                double currentRouteEta = markers.getRouteEta(pos);
                if (currentRouteEta < 0) {
                    doRouteETALookup();
                }
            }
        }
    }

    /**
     * Republishes the current position; also reached through POKE_MESSAGE on the handler, and does
     * nothing but log while there is no device fix.
     */
    public void poke() {
        Debug.info();
        if (mCurrentLocation != null) {
            notifyLocationChanged();
        } else {
            Debug.info("location is null");
        }
    }

    /**
     * Listens only to the network provider; if the device has none, nothing is requested but
     * isActive still becomes true. On SecurityException the permission check runs, and its
     * EVENT_PERMISSION_ACTION_REQUEST calls this method again.
     */
    private void startLocationUpdates() {
        Debug.info();
        try {
            LocationProvider provider = mLocationManager.getProvider(LocationManager.NETWORK_PROVIDER);
            isActive = true;
            if (provider != null) {
                mLocationManager.requestLocationUpdates(provider.getName(), MINIMUM_GPS_UPDATE_PERIOD, 0, this);
                mProviderAccuracy = provider.getAccuracy();
            }
        } catch (SecurityException e) {
            //can throw this at any point if we don't have location permissions
            Debug.info();
            e.printStackTrace();
            PermissionsHandler.checkModulePermission(PermissionsHandler.Modules.LocationClient);
        }
    }

    @Subscribe
    public void handlePermissionActionRequest(EVENT_PERMISSION_ACTION_REQUEST event) {
        Debug.info("permission action request received for: " + event.getModuleId());
        // Only events for this module restart updates; other modules' permission results are
        // ignored.
        if (event.getModuleId() == PermissionsHandler.Modules.LocationClient) {
            startLocationUpdates();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Debug.info();
        if (!mRequestingLocationUpdates && ServiceAPI.isRunning()) {
            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Debug.info();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Debug.info("");
    }

    /**
     * Returns the last average ETA without a request, including the -1 and -3 markers for no
     * response and no ETA details.
     */
    public Integer getAverageETACached() {
        return mEta;
    }

    /**
     * Stores the average ETA, refreshes the nearest vehicle, chooses how the route ETA is filled,
     * caches the list and republishes it. results[0] stays -1 when there is no manual position,
     * and -1 is within any radius, so the lookup still runs. For example, with a 2000 m radius, a
     * manual position 1500 m from the device fix gets an ETA and one 2500 m away gets -1.
     */
    @Subscribe
    public void handleGetVehicleMarkersResponse(EVENT_GET_VEHICLE_MARKERS_RESPONSE event) {
        Debug.info();
        // we update the eta value and the vehicle markers cache
        mEta = (event.getETADetails() == null) ? -3 : event.getETADetails().getAverageETAInSeconds();

        if (event.hasVehicles()) {
            // is the current location within the radius of the manual location?
            float[] results = new float[1];
            results[0] = -1;
            boolean requiresLookup = true;

            if (mCurrentLocation != null) {

                if (mManualLocation != null) {
                    Location.distanceBetween(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(),
                            mManualLocation.getLatitude(), mManualLocation.getLongitude(), results);
                }

                int maxRadiusMetres = Settings.getInstance().getTranslatedSettings().getGoogleRouteEtaRadius();
                // If maxRadiusMetres is 0 then we assume the radius check is disabled
                requiresLookup = ((maxRadiusMetres <= 0) || (results[0] <= maxRadiusMetres));
            } else if (mCurrentLocation == null) {
                requiresLookup = false; //we have nothing to base vehicle ETA calculation on
            }

            // Must run before doRouteETALookup below, which routes from mNearestVehicle.
            updateNearestVehicle(event.getVehicleMarkers().getVehicleMarkers());

            if (requiresLookup) {
                // The current location is within the radius of the manual location.
                if (Settings.getInstance().getTranslatedSettings().getAndroidEtaSource() == TranslatedSettings.EtaSource.GOOGLE) {
                    doRouteETALookup();
                } else if (Settings.getInstance().getTranslatedSettings().getAndroidEtaSource() == TranslatedSettings.EtaSource.GHOST) {
                    // With the GHOST source the server's average ETA stands in for the route ETA
                    // at the auto position.
                    event.getVehicleMarkers().setRouteEta(mEta, getAutoLocationLatLng());             // use Ghost ETA
                }
            } else {
                // The current location is outside the radius of the manual location.
                event.getVehicleMarkers().setRouteEta(-1, getAutoLocationLatLng());             // set route ETA to -1 so that an icon is shown on map
            }
        } else {
            //list items changed, reset nearest vehicle
            mNearestVehicle = null;
        }

        // Cached under the specification id carried by the response, which may differ from the
        // current selection; postMarkers publishes only the selected one.
        vehicleSpecificationMarkers.put(event.getVehicleMarkers().getVehicleSpecificationId(), event.getVehicleMarkers());
        postMarkers();
    }

    /**
     * Scans every marker and keeps the closest to the auto location, with nearestDist of -1
     * meaning none found yet; a null or empty list leaves mNearestVehicle unchanged.
     */
    private void updateNearestVehicle(List<VehicleMarker> list) {
        if (list != null) {
            Location location = getAutoLocation();
            float[] results = {-1};
            float nearestDist = -1;
            for (VehicleMarker vehicleMarker : list) {
                Location.distanceBetween(location.getLatitude(), location.getLongitude(), vehicleMarker.getVehicleLatLng().latitude, vehicleMarker.getVehicleLatLng().longitude, results);
                if ((nearestDist < 0) || (results[0] < nearestDist)) {
                    nearestDist = results[0];
                    mNearestVehicle = new LatLng(vehicleMarker.getVehicleLatLng().latitude, vehicleMarker.getVehicleLatLng().longitude);
                }
            }
        }
    }

    /**
     * Sends a Google route request from the nearest vehicle to the auto position only when the ETA
     * source is GOOGLE, a nearest vehicle is known and the directions key is not empty; the reply
     * arrives in handleGoogleRouteResponse.
     */
    private void doRouteETALookup() {
        if (mNearestVehicle == null) {
            //check if nearest vehicle is null and if it is, try updating again
            updateNearestVehicle(getVehicleMarkerListForSpecification(vehicleSpecificationId).getVehicleMarkers());
        }

        if ((Settings.getInstance().getTranslatedSettings().getAndroidEtaSource() == TranslatedSettings.EtaSource.GOOGLE) &&
                (mNearestVehicle != null) &&
                (!Settings.getInstance().getTranslatedSettings().getAndroidDirectionsAPIKey().equals(""))) {

            boolean areETAs = true;
            ServiceAPI.sendGetGoogleRoute(mNearestVehicle, getAutoLocationLatLng(), areETAs, areETAs);

        }
    }

    /**
     * Writes the returned duration into the currently selected specification's cached list,
     * anchored at the device fix, or at the route destination when there is no fix, then
     * republishes the markers.
     */
    @Subscribe
    public void handleGoogleRouteResponse(EVENT_GET_GOOGLE_ROUTE_RESPONSE event) {

        // Google route response - update the route ETA on the markers.
        if (event.isETA()) {

            // Determine the starting position to use for the marker origin.
            // Use the current position as the marker origin, or the route destination if we can't determine the current position.
            LatLng origin = (mCurrentLocation != null) ? new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()) : event.getDestination();

            VehicleMarkerList markers = vehicleSpecificationMarkers.get(vehicleSpecificationId);
            if (markers != null) {
                markers.setRouteEta(event.getDuration(), origin);
                postMarkers();
            }
        }
    }

    /**
     * An index outside the specification list keeps the previous selection. With no cached list
     * for the new selection and a known address, markers are fetched; otherwise
     * produceVehicleMarkersSet publishes the cached list or starts a fetch itself when the list is
     * stale.
     */
    @Subscribe
    public void handleChangeShownCarType(EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP event) {
        List<TranslatedSettings.VehicleSpecifications> specs = Settings.getInstance().getVehicleSpecifications();
        if ((specs != null) && (event.getVehicleIconIndex() < specs.size())) {
            vehicleSpecificationId = specs.get(event.getVehicleIconIndex()).getVehicleSpecificationId();
        }

        if ((vehicleSpecificationMarkers.get(vehicleSpecificationId) == null) &&
                (mLocationAddressCurrent != null)) {

            new EVENT_SHOW_ETA_UNAVAILABLE();
            getVehicleMarkersForCurrentLocation();
        } else {
            EVENT_VEHICLE_MARKERS_AVAILABLE event_markers_available = produceVehicleMarkersSet();
            if (event_markers_available != null) {
                ApplicationInstance.mBus.post(event_markers_available);
            }
        }
    }

    /**
     * Schedules the next marker fetch so that it falls 30 s after the cached list's timestamp. For
     * example, a list stamped 10 s ago gives after = -10000 and a delay of 20000 ms; one stamped
     * 40 s ago gives -10000, clamped to 0; with no cached list it fetches at once.
     */
    @Subscribe
    public void handleVehicleMarkersUpdateRequest(EVENT_REQUEST_VEHICLE_MARKERS_UPDATE request) {
        long timeRequired = VEHICLE_UPDATE_REQUEST_DELAY;
        Calendar calendar = Calendar.getInstance();
        long thisMillis = calendar.getTimeInMillis();

        VehicleMarkerList vehicleMarkerList = vehicleSpecificationMarkers.get(vehicleSpecificationId);

        if (vehicleMarkerList != null) {
            long after = vehicleMarkerList.getVehicleMarkersTimestamp() - thisMillis;
            timeRequired = timeRequired + after;  //get how old after markers timestamp, then deduct that from 30 seconds to get how long until next update
        } else {
            timeRequired = 0;
        }

        if (timeRequired <= 0) {
            timeRequired = 0;
        }

        // Removing the pending refresh first keeps at most one scheduled fetch, so repeated
        // requests push it rather than stack it.
        mHandler.removeMessages(REQUEST_VEHICLE_MARKERS_UPDATE);
        mHandler.sendEmptyMessageDelayed(REQUEST_VEHICLE_MARKERS_UPDATE, timeRequired);
    }

    private void postMarkers() {

        EVENT_VEHICLE_MARKERS_AVAILABLE event = produceVehicleMarkersSet();
        if (event != null) {
            ApplicationInstance.mBus.post(event);
        }
    }

    /**
     * Otto also calls this when a subscriber for this event registers, so newcomers get the cached
     * markers at once. A missing or stale list gives null and starts a fetch unless one is already
     * running; postMarkers skips posting on null.
     */
    @Produce
    public EVENT_VEHICLE_MARKERS_AVAILABLE produceVehicleMarkersSet() {
        VehicleMarkerList markers = vehicleSpecificationMarkers.get(vehicleSpecificationId);
        EVENT_VEHICLE_MARKERS_AVAILABLE event = null;
        if ((markers == null) || markers.isListStale()) {

            // If there are no markers, create a new empty markers list in the cache;
            // then start a request unless one is already running
            if (markers == null) {
                markers = new VehicleMarkerList();
                vehicleSpecificationMarkers.put(vehicleSpecificationId, markers);
            }

            if (!markers.isRequesting()) {
                new EVENT_SHOW_ETA_UNAVAILABLE();

                // Marks the list as requesting, so calls made while the fetch is outstanding do
                // not send a second request.
                markers.setRequestStart();
                if (vehicleSpecificationId > 0) {
                    //don't perform a lookup if no vehicle specification is selected
                    getVehicleMarkersForCurrentLocation();
                }
            }
        } else {
            event = new EVENT_VEHICLE_MARKERS_AVAILABLE(markers);
        }


        return event;
    }

    /**
     * Returns null when no list has been cached for the id.
     */
    private VehicleMarkerList getVehicleMarkerListForSpecification(int vehicleSpecificationId) {
        VehicleMarkerList markerList = vehicleSpecificationMarkers.get(vehicleSpecificationId);
        return markerList;
    }

    /**
     * Sends only the auto position's latitude and longitude in an Address with the default locale.
     * The nearest vehicle is cleared so the next response recomputes it instead of keeping a
     * vehicle from the old area.
     */
    public void getVehicleMarkersForCurrentLocation() {
        Address address = null;
        LatLng autoLocation = getAutoLocationLatLng();
        address = new Address(Locale.getDefault());
        address.setLatitude(autoLocation.latitude);
        address.setLongitude(autoLocation.longitude);

        mNearestVehicle = null;
        ServiceAPI.sendGetVehicleMarkers(address, vehicleSpecificationId, true, DEFAULT_AGENT_RADIUS, false, Settings.getInstance().getTranslatedSettings().getNumberOfVehiclesOnMap());
    }

    /**
     * Gives new subscribers the cached mEta, which may still be -1 or -3.
     */
    @Produce
    public EVENT_GET_VEHICLE_AVERAGE_ETA produceVehicleAverageETA() {
        Debug.info();
        return new EVENT_GET_VEHICLE_AVERAGE_ETA(mEta);
    }

    /**
     * An exception while querying a provider counts as that provider being off; either GPS or
     * network being on makes the result true.
     */
    public static boolean isLocationServicesEnabled() {
        LocationManager locationManager = (LocationManager) ApplicationInstance.getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        Debug.info("gps = " + gps_enabled + " network =" + network_enabled);
        return (gps_enabled || network_enabled);
    }

    /**
     * Returns whether location services are on and, when they are off, shows a dialog whose OK
     * button opens the system location settings.
     */
    private static boolean checkLocationServices() {
        Debug.info();
        final Context context = ApplicationInstance.getContext();
        //test to see if the GPS is turned off - if so display dialog to request user turns it on
        boolean locationServicesEnabled = isLocationServicesEnabled();

        if (!locationServicesEnabled) {
            final AlertDialog dlg = new AlertDialog.Builder(context).create();
            dlg.setMessage(String.format(context.getString(R.string.warning_no_gps), context.getString(R.string.app_name)));
            dlg.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    context.startActivity(intent);
                    dlg.dismiss();
                }
            });
            dlg.show();
        }
        return locationServicesEnabled;
    }

    /**
     * Accepts a fix only while isActive and ServiceAPI is running, then looks for a provider with
     * a finer accuracy constant to switch to.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (isActive && ServiceAPI.isRunning()) {
            Debug.info();
            Debug.info("updating location to:  " + location.getLatitude() + " " + location.getLongitude());
            mCurrentLocation = location;
            notifyLocationChanged();
            List<String> providers = mLocationManager.getProviders(true);

            for (String name : providers) {
                LocationProvider provider = mLocationManager.getProvider(name);
                float accuracy = provider.getAccuracy();
                Debug.info("provider = " + name + " accuracy=" + mProviderAccuracy);
                // Every fix is taken. The listener then moves when some listed provider reports a
                // lower accuracy constant than mProviderAccuracy. LocationProvider uses 1 for fine
                // and 2 for coarse, so lower means finer. The first such provider wins.
                if (accuracy < mProviderAccuracy) {
                    try {
                        mLocationManager.removeUpdates(this);

                        // update mProviderAccuracy
                        Debug.info("trying to get fix from available provider: " + provider.getName());
                        if (isActive) {
                            mLocationManager.requestLocationUpdates(provider.getName(), MINIMUM_GPS_UPDATE_PERIOD, 0, this);
                            mProviderAccuracy = accuracy;
                        }
                        // Stops the scan once the listener has moved, so one fix moves it at most
                        // once.
                        return;
                    } catch (SecurityException e) {
                        //thrown if we don't have the location permissions
                        e.printStackTrace();
                        return;
                    }
                }
            }
        } else {
            // A fix arriving after ServiceAPI has stopped turns the listener off;
            // startLocationUpdates turns it on again.
            try {
                isActive = false;
                mLocationManager.removeUpdates(this);
            } catch (SecurityException e) {
                //thrown if we don't have the location permissions
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        Debug.info();
        if (!isActive) {
            try {
                mLocationManager.removeUpdates(this);
            } catch (SecurityException e) {
                //thrown if we don't have the location permissions
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onProviderEnabled(String s) {
        Debug.info();
    }

    @Override
    public void onProviderDisabled(String s) {
        Debug.info();
    }

    /**
     * Replaces the current address with one built from the position and result limit; the result
     * is always true.
     */
    private boolean getLocalAddresses(LatLng pos, int maxResults) {
        Debug.info();
        mLocationAddressCurrent = new LocationAddress(pos, maxResults);
        return true;
    }

    /**
     * Enters manual mode and stops auto updates; mManualLocation is not set here, so
     * getAutoLocation keeps using the device fix until one is set.
     */
    public void manuallyUpdateAddressLine(String newAddress) {
        Debug.info();
        mLocationAddressUpdatedManually = true;
        mSendLocationUpdates = false;
        mLocationAddressCurrent = new LocationAddress(newAddress);
    }

    /**
     * Debounces address lookups: only the newest position is sent, 250 ms after the last call. For
     * example, three calls 100 ms apart send one request, for the third position.
     */
    public void requestCurrentAddress(LatLng currentPos) {
        Message msg = Message.obtain(mHandler, REQUEST_CURRENT_ADDRESS);
        Bundle data = new Bundle();
        data.putParcelable(LAT_LNG, currentPos);
        msg.setData(data);
        mHandler.removeMessages(REQUEST_CURRENT_ADDRESS);
        mHandler.sendMessageDelayed(msg, REQUEST_CURRENT_ADDRESS_GUARD_TIME);
    }

    /**
     * Sends both the autocomplete and the query lookup biased to one position; when the device
     * position is not wanted and the address is null, nothing is sent.
     */
    public void requestAddressListByName(String query, boolean shouldUseDeviceLocation, Address address) {
        if (shouldUseDeviceLocation) {
            ServiceAPI.sendAutocompleteLookup(query, getAutoLocationLatLng());
            ServiceAPI.sendGetAddressByQuery(query, getAutoLocationLatLng());
        } else {
            if (address != null) {
                ServiceAPI.sendAutocompleteLookup(query, new LatLng(address.getLatitude(), address.getLongitude()));
                ServiceAPI.sendGetAddressByQuery(query, new LatLng(address.getLatitude(), address.getLongitude()));
            }
        }
    }

    public boolean getAutoLocationUpdateStatus() {
        return mSendLocationUpdates;
    }

    public void setAutoLocationUpdateStatus(boolean status) {
        mSendLocationUpdates = status;
    }

    public boolean getLocationAddressUpdatedManually() {
        return mLocationAddressUpdatedManually;
    }

    @Produce
    public LocationAddress produceCurrentAddress() {
        return mLocationAddressCurrent;
    }

    @Subscribe
    public void handleVisibleRegion(EVENT_VISIBLE_REGION event) {
        Debug.info();
        if (event.getVisibleRegion() == null) {
            Debug.info("visible region null!!!");
        } else {
            Debug.info("visible region not null!!");
        }
    }

    /**
     * Stops fixes, leaves the bus, disconnects Google Play services and clears the singleton so
     * the next getInstance starts over.
     */
    @Subscribe
    public void receivedShutdownRequest(EVENT_SHUTDOWN_REQUEST event) {
        Debug.info();
        try {
            isActive = false;
            mLocationManager.removeUpdates(this);
        } catch (SecurityException e) {
            //thrown if we don't have the location permissions
            e.printStackTrace();
        }
        mBus.unregister(this);
        mGoogleApiClient.disconnect();
        mLocationClient = null;
    }

    /**
     * Pins the manual position to the device fix without changing the manual flag, refetches
     * markers there and republishes the position.
     */
    @Subscribe
    public void handleMyLocationRequest(EVENT_MAP_MOVE_MY_LOCATION event) {
        Debug.info();

        new EVENT_MAP_MOVE_MANUAL();

        mManualLocation = mCurrentLocation;

        new EVENT_SHOW_ETA_UNAVAILABLE();
        getVehicleMarkersForCurrentLocation();
        poke();
    }

    /**
     * When enabled, the manual position follows the map and markers are refetched when none are
     * cached or the map moved more than 100 m from their centre; for example, 150 m refetches and
     * 80 m keeps the cache. When disabled, the auto location goes back to the device fix. Both
     * cases republish through poke.
     */
    @Subscribe
    public void handleMapMoveManual(EVENT_MAP_MOVE_MANUAL event) {
        Debug.info();

        if (event.getMapMoveManualEnabled()) {
            mLocationAddressUpdatedManually = true;
            mManualLocation = createLocationFromLatLng(event.getLatLng()); // update mManualLocation

            VehicleMarkerList markers = null;
            markers = getVehicleMarkerListForSpecification(vehicleSpecificationId);

            if (markers == null) {
                // If there is no marker list for this vehicle specification, request the markers
                new EVENT_SHOW_ETA_UNAVAILABLE();
                getVehicleMarkersForCurrentLocation();
            } else {
                //need to calculate the distance between current manual location and the (centre of) stored vehicle markers.
                if ((event.getLatLng() != null) && (markers.getVehicleCentrePoint() != null)) {
                    float[] results = new float[1];
                    Location.distanceBetween(event.getLatLng().latitude, event.getLatLng().longitude,
                            markers.getVehicleCentrePoint().latitude, markers.getVehicleCentrePoint().longitude,
                            results);

                    if (results[0] > MINIMUM_MAP_MOVE_FOR_MARKER_LOOKUP) {
                        // The distance from existing stored vehicle markers and the current manual
                        // location has exceeded the threshold.
                        new EVENT_SHOW_ETA_UNAVAILABLE();
                        getVehicleMarkersForCurrentLocation();
                    }
                }
            }
        } else {
            mLocationAddressUpdatedManually = false;
        }

        poke();
    }

    public void setInProgressBooking(BookingContent booking) {
        mInProgressBooking = booking;
    }

    public void clearInProgressBooking() {
        mInProgressBooking = null;
    }

    public BookingContent getInProgressBooking() {
        return mInProgressBooking;
    }

    @Produce
    public EVENT_GET_IN_PROGRESS_BOOKING produceInProgressBooking() {
        return new EVENT_GET_IN_PROGRESS_BOOKING(mInProgressBooking);
    }

    @Subscribe
    public void handleRefreshBookingDetails(EVENT_REFRESH_BOOKING_DETAILS_RESPONSE event) {
        mInProgressBooking = event.getBooking();
        mBus.post(new EVENT_GET_IN_PROGRESS_BOOKING(mInProgressBooking));
    }

    public boolean isInLocalZone() {
        return isInLocalZone(getAutoLocationLatLng());
    }

    /**
     * With no coverage or no position the result is true; otherwise RaycastHelper.isLatLngInside
     * decides against the coverage region's points.
     */
    public boolean isInLocalZone(LatLng latLng) {
        AgentCoverage coverage = Settings.getInstance().getTranslatedSettings().getAgentCoverage();
        boolean retval = (coverage == null) || (latLng == null);

        if ((!retval)) {
            retval = RaycastHelper.isLatLngInside((ArrayList) coverage.getRegion().toLatLngList(), latLng);
        }
        return retval;
    }

    /**
     * Null until a marker response with vehicles arrives, and after each new marker fetch until
     * its response comes back.
     */
    public LatLng getNearestVehicle() {
        return mNearestVehicle;
    }
}
