/*
 * Provides a base Google map fragment that tracks the last known location and a zoom level, and
 * animates the camera to them on request. Subclasses supply the object registered on the shared
 * event bus. One flag decides when that object is on the bus: from onCreate to onDestroy in
 * background mode, or from onStart to onStop otherwise. Each resume sends a current-location
 * request to ProcessingService.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.services.ProcessingService;
import com.ralvirex.premiumapp3.utils.MainThreadBus;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

public abstract class MapViewBaseFragment extends SupportMapFragment {

  /**
   * These are request codes, not map zoom values. setZoomLevel turns each one into an offset below
   * the map's maximum zoom.
   */
  protected static final int MAX_ZOOM_LEVEL = 1;
  protected static final int STANDARD_ZOOM_LEVEL = 0;
  protected static final int GOOGLE_MAPS_ANIMATION_DURATION_MS = 300;
  protected MainThreadBus mBus = ApplicationInstance.mBus;
  // Will hold the last location
  private LatLng mLastLatLng;
  // These control the map zoom
  private float mZoomLevelCurrent;
  private float mZoomLevelPrevious;
  protected GoogleMap mMap;
  /**
   * Picks which pair of lifecycle methods registers the bus. It must be set before onCreate,
   * because a later change can leave the object never registered or never unregistered.
   */
  private boolean mBusRegisterBackgroundEvents = false;
  /**
   * Guards against registering or unregistering the same context twice.
   */
  private boolean mIsBusRegistered = false;
  private boolean mTrackMyLocation = true;
  private int mRequestedZoomLevel = STANDARD_ZOOM_LEVEL;

  public MapViewBaseFragment() {
    super();
  }

  public void setBusRegisterBackgroundEvents(boolean busRegisterBackgroundEvents) {
    mBusRegisterBackgroundEvents = busRegisterBackgroundEvents;
  }

  public abstract Object getBusContext();

  /**
   * Does nothing until a location has been set. Once one has, mMap must be non-null, since it is
   * used here without a check.
   */
  protected void refreshMap() {
    if(mLastLatLng!=null) {
      Debug.info("setting zoom level to :" + mZoomLevelCurrent + " to lat/long: " + mLastLatLng.toString());
      mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLastLatLng, mZoomLevelCurrent), GOOGLE_MAPS_ANIMATION_DURATION_MS, null);
    }
  }

  /**
   * The previous value is kept so that subclasses can compare it with the new zoom through
   * getZoomLevelPrevious.
   */
  protected void updateZoomLevel(float zoomLevel) {
    mZoomLevelPrevious = mZoomLevelCurrent;
    mZoomLevelCurrent = zoomLevel;
  }

  protected void setLastLatLng(LatLng latLng) {
    mLastLatLng = latLng;
  }

  protected LatLng getLastLatLng() {
    return mLastLatLng;
  }

  protected float getZoomLevelCurrent() {
    return mZoomLevelCurrent;
  }

  protected float getZoomLevelPrevious() {
    return mZoomLevelPrevious;
  }

  /**
   * Re-applies the request that was stored while mMap was still null.
   */
  protected void setZoomLevel() {
    setZoomLevel(mRequestedZoomLevel);
  }

  // Applies the zoom relative to the map's maximum, or remembers the request until the map is ready
  protected void setZoomLevel(int requestedZoomLevel){
    // Example: with a maximum zoom of 21, MAX_ZOOM_LEVEL gives 18 and STANDARD_ZOOM_LEVEL gives
    // 15. Any other code uses 21 unchanged. Without a map, only the request is stored and the
    // current zoom stays as it was.
    if(mMap!=null){
      float maxZoom = mMap.getMaxZoomLevel();
      switch (requestedZoomLevel){
        case MAX_ZOOM_LEVEL:
          maxZoom -= 3.0f;
          break;
        case STANDARD_ZOOM_LEVEL:
          maxZoom -= 6.0f;
          break;
        default:
          break;

      }
      updateZoomLevel(maxZoom);
    } else {
      mRequestedZoomLevel = requestedZoomLevel;
    }
  }

  //region Fragment Lifecycle Methods

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    Debug.info();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Debug.info();
    super.onCreate(savedInstanceState);
    // In background mode the bus registration spans the whole life of the fragment.
    if (mBusRegisterBackgroundEvents && !mIsBusRegistered) {
      mBus.registerNow(getBusContext());
      Debug.info("BUS Registered");
      mIsBusRegistered = true;
    }
  }

  private void requestCurrentLocation() {
    Debug.info();
    ProcessingService.sendMessage(MessageTypes.InternalMessages.CURRENT_LOCATION_REQUEST);
  }


  @Override
  public void onStart() {
    Debug.info();
    super.onStart();
    // In foreground mode events are received only while the fragment is started.
    if (!mBusRegisterBackgroundEvents && !mIsBusRegistered) {
      mBus.registerNow(getBusContext());
      Debug.info("BUS Registered");
      mIsBusRegistered = true;
    }
  }

  @Override
  public void onResume() {
    Debug.info();
    super.onResume();
    // A fresh location request goes out every time the fragment returns to the foreground.
    requestCurrentLocation();
  }

  @Override
  public void onStop() {
    Debug.info();
    super.onStop();
    // Unregisters on stop, so foreground-mode subscribers get no events while hidden.
    if (!mBusRegisterBackgroundEvents && mIsBusRegistered) {
      mBus.unregisterNow(getBusContext());
      Debug.info("BUS Unregistered");
      mIsBusRegistered = false;
    }
  }

  @Override
  public void onPause() {
    Debug.info();
    super.onPause();
  }

  @Override
  public void onDestroyView() {
    Debug.info();
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    Debug.info();
    // Unregisters before super.onDestroy, while getBusContext can still return the subscriber.
    if (mBusRegisterBackgroundEvents && mIsBusRegistered) {
      mBus.unregisterNow(getBusContext());
      Debug.info("BUS unregistered");
      mIsBusRegistered = false;
    }
    super.onDestroy();
  }

  //endregion

  public void setTrackMyLocation(boolean trackMyLocation) {
    // Only stores the flag. Its only reader here is isTrackMyLocation.
    mTrackMyLocation = trackMyLocation;
  }

  public boolean isTrackMyLocation() {
    return mTrackMyLocation;
  }
}
