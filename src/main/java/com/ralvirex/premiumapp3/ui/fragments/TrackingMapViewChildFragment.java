/*
 * Shows a booking's vehicle on a map relative to its pickup or drop-off point, or previews a
 * booking's route between two pins. onCreate reads the booking from the arguments and asks for car
 * details. Once the map is ready, a handler loop polls the car location every five seconds. Bus
 * events that carry the car position update the vehicle marker and the pin. When the car is within
 * 50 m of its target they zoom to both points; otherwise they request a route, either from the
 * service or as a locally posted response a second later. The route response draws the polyline,
 * stores its bounds, sets the ETA shown inside the pin image, and moves the camera unless a drag
 * has turned following off.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.FrameLayoutTouchWrapper;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_DETAILS_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_LOCATION;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_LOCATION_TIMEOUT;
import com.ralvirex.premiumapp3.events.EVENT_GET_GOOGLE_ROUTE_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_GOOGLE_ROUTE_TIMEOUT;
import com.ralvirex.premiumapp3.events.EVENT_LAT_LONG_UPDATE;
import com.ralvirex.premiumapp3.events.EVENT_TRACKING_MAP_MOVE;
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.BookingStatus;
import com.ralvirex.premiumapp3.feed.VehicleDetails;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.utils.LocationClient;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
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

import java.util.concurrent.TimeUnit;

public class TrackingMapViewChildFragment extends MapViewBaseFragment
    implements View.OnTouchListener, Handler.Callback, OnMapReadyCallback {
  /**
   * Route requests go to the service only when this argument and the translated setting are both
   * true.
   */
  public static final String EXTRA_SHOULD_GET_GOOGLE_ROUTE = "EXTRA_SHOULD_GET_GOOGLE_ROUTE";
  /**
   * Distance in metres, since Location.distanceBetween reports metres; below it the camera frames
   * car and target instead of showing a route.
   */
  private static final int MIN_DISTANCE_FOR_ROUTE = 50;
  /**
   * A new car fix must move more than this many metres from the stored one to count as movement.
   */
  private static final int MIN_DISTANCE_FOR_VEHICLE_MOVE = 1;
  private static final int PROCESS_VEHICLE_TRACKING_REFRESH_INTERVAL = 5000;
  /**
   * Message codes for mHandler; only PROCESS_VEHICLE_TRACKING does any work.
   */
  private static final int PROCESS_VEHICLE_TRACKING = 543;
  private static final int GET_CAR_DETAILS = 600;

  private static final String MAP_CENTRE_MARKER = "mapcentremarker";

  @BindString(R.string.textBoxFGColour) String mTextBoxFG;
  @BindDimen(R.dimen.tracking_screen_map_centre_marker_height) int mMapCentreMarkerHeight;
  @BindDimen(R.dimen.tracking_screen_map_centre_marker_width) int mMapCentreMarkerWidth;
  @BindDimen(R.dimen.tracking_screen_map_centre_marker_textsize) int mMapCentreMarkerTextSize;

  @BindString(R.string.tracking_screen_eta_units) String mMapCentreMarkerEtaUnits;

  @BindColor(R.color.booking_list_job_connector_a_colour) int CONNECTOR_A_COLOUR;
  @BindColor(R.color.booking_list_job_connector_b_colour) int CONNECTOR_B_COLOUR;

  @BindString(R.string.icon_person) String mIconPerson;

  @BindDimen(R.dimen.tracking_screen_route_line_width) int mRouteLineWidth;
  /**
   * Bound to the same dimension as the marker height and used as the pixel padding around camera
   * bounds, so markers at the edges stay fully visible.
   */
  @BindDimen(R.dimen.tracking_screen_map_centre_marker_height) int MARKER_PADDING;
  @BindDimen(R.dimen.tracking_map_view_icon_padding) int ICON_PADDING;
  @BindDimen(R.dimen.tracking_icon_text_size) int ICON_TEXT_SIZE;
  @BindDimen(R.dimen.tracking_eta_text_size) int ETA_TEXT_SIZE;
  
  @BindColor(R.color.tracking_screen_car_route_colour)
  int mRouteColour;

  private Unbinder mUnbinder;
  private View mOriginalContentView;
  private FrameLayoutTouchWrapper mTouchView;

  /**
   * Last known vehicle position; null until the first car details or location event arrives.
   */
  private LatLng mCarLocationLatLng;
  private VehicleDetails mVehicleDetails;
  /**
   * Created with the fragment so that bus handlers can pass events to it before any view exists;
   * it draws the vehicle marker.
   */
  private VehicleDetailsFragment mVehicleDetailsFragment = new VehicleDetailsFragment();

  /**
   * Used only when the map first becomes ready, as the initial camera centre.
   */
  private LatLng mCurrentLatLng = null;

  /**
   * Corners of the last route's bounds; they restore the camera in onResume, in setTrackDirections
   * and after a deferred move.
   */
  private LatLng mNorthEast = null;
  private LatLng mSouthWest = null;

  /**
   * Drop-off point; set in onCreate only when the passenger is on board, otherwise through
   * setDestinationLatLngAndStatus.
   */
  private LatLng mDestinationLatLng;
  private LatLng mOriginAddressLatLng;
  /**
   * Second pin position, drawn only when tracking is disabled.
   */
  private LatLng mToAddressLatLng;

  /**
   * Pin at the pickup or drop-off; mMarker2 is the drop-off pin used in preview mode.
   */
  private Marker mMarker;
  private Marker mMarker2;

  /**
   * -1 means no booking, and the polling loop does not run.
   */
  private int mTrackingBookingId = -1;
  /**
   * Route line currently on the map. A non-null value also marks a route as shown, so
   * zoomToMarkers is not repeated on every far-away update.
   */
  private Polyline mPolylinePrevious = null;
  private BookingStatus mBookingStatus;

  /**
   * Downloaded pin background, cached so each redraw only paints text on a copy.
   */
  private Bitmap mBitmap = null;

  /**
   * While true, route responses move the camera to the route bounds; a drag clears it.
   */
  private boolean mTrackDirections = true;
  private boolean mTrackUserLocation = false;
  /**
   * Makes only the first camera move instant; later moves animate.
   */
  boolean mInitialRun = true;
  private boolean mShouldGetGoogleRoute = false;

  /**
   * Polling loop: each PROCESS_VEHICLE_TRACKING message sends one car location request and
   * schedules the next one 5000 ms later. Removing pending messages first means an extra kick,
   * from map ready or a timeout, replaces the queued poll instead of starting a second loop. The
   * loop ends once tracking is disabled or there is no booking id.
   */
  private Handler mHandler = new Handler() {
    @Override public void dispatchMessage(Message msg) {
      switch (msg.what) {
        case PROCESS_VEHICLE_TRACKING:
          Debug.info("received internal request to send get vehicle markers");
          if (mTrackingBookingId != -1 && !mDisableTracking) {
            Location location = LocationClient.getInstance().getRealLocation();
            // The device position and its accuracy, truncated to whole metres, are sent with the
            // request.
            ServiceAPI.sendGetCarLocation(mTrackingBookingId, location.getLongitude(),
                location.getLatitude(), (int) location.getAccuracy());
            removeMessages(PROCESS_VEHICLE_TRACKING);
            sendMessageDelayed(obtainMessage(PROCESS_VEHICLE_TRACKING),
                PROCESS_VEHICLE_TRACKING_REFRESH_INTERVAL);
          }
          break;
        case GET_CAR_DETAILS:
          break;
        // Unknown codes go to the normal Handler dispatch.
        default:
          super.dispatchMessage(msg);
      }
    }
  };

  /**
   * -1 until the values come from the arguments or from a padding event.
   */
  private int mMapFrameTopPadding = -1;
  private int mMapFrameBottomPadding = -1;
  /**
   * "??" means unknown; drawBitMap then shows the person icon. Otherwise the value holds whole
   * minutes as digits.
   */
  private String mVehicleETA = "??";
  /**
   * Set by the DISABLE_TRACKING argument. In this mode the car is never polled or queried, and the
   * map previews the from/to route with two pins.
   */
  private boolean mDisableTracking = false;
  /**
   * Set when a move to the route bounds could not happen; onMapReady replays it.
   */
  private boolean mUpdateMapPosition = false;

  /**
   * Accepts two argument shapes: TRACKING_RECORD for a live booking, or BOOKING_RECORD for a
   * booking shown with its map padding.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    Debug.info();

    setBusRegisterBackgroundEvents(true);
    super.onCreate(savedInstanceState);

    Bundle args = getArguments();

    // get google route?
    if (getArguments().containsKey(EXTRA_SHOULD_GET_GOOGLE_ROUTE)) {
      // If either flag is false, routes are built locally by posting an
      // EVENT_GET_GOOGLE_ROUTE_RESPONSE that holds only the two end points.
      mShouldGetGoogleRoute = getArguments().getBoolean(EXTRA_SHOULD_GET_GOOGLE_ROUTE) &&
          Settings.getInstance().getTranslatedSettings().shouldGetGoogleRoute();
    }

    if (args.containsKey("TRACKING_RECORD")) {
      BookingContent content = getArguments().getParcelable("TRACKING_RECORD");
      mBookingStatus = content.getBookingStatus();
      mTrackingBookingId = content.getBookingId();
      mOriginAddressLatLng = content.getFromAddressLatLng();
      // The camera starts on the device's own position.
      mCurrentLatLng =
          new LatLng(LocationClient.getInstance().getRealLocation().getLatitude(), LocationClient
              .getInstance()
              .getRealLocation()
              .getLongitude());

      // The drop-off is only needed once the passenger is on board; before that, pins and
      // distances use the pickup.
      switch (mBookingStatus) {
        case PassengerOnBoard:
          mDestinationLatLng = content.getToAddressLatLng();
          break;

        default:
          break;
      }
    } else {
      if (args.containsKey("DISABLE_TRACKING")) {
        mDisableTracking = true;
      }

      BookingContent content = getArguments().getParcelable("BOOKING_RECORD");
      mTrackingBookingId = content.getBookingId();
      // The camera opens on the pickup, and the map padding comes from the arguments.
      mCurrentLatLng = mOriginAddressLatLng = content.getFromAddressLatLng();
      mMapFrameTopPadding = getArguments().getInt("MAP_PADDING_TOP");
      mMapFrameBottomPadding = getArguments().getInt("MAP_PADDING_BOTTOM");
      mToAddressLatLng = content.getToAddressLatLng();

      // In preview mode no car events arrive to trigger routing, so the route is requested once
      // here. A locally built response reaches handleGoogleMapTracking after 1000 ms.
      if (mToAddressLatLng != null) {
        if (mDisableTracking) {
          if (mShouldGetGoogleRoute) {
            ServiceAPI.sendGetGoogleRoute(mOriginAddressLatLng, mToAddressLatLng, false, false);
          } else {
            ApplicationInstance.mBus.postDelayed(
                new EVENT_GET_GOOGLE_ROUTE_RESPONSE(mOriginAddressLatLng, mToAddressLatLng),
                1000);
          }
        }
      }
    }

    // Does nothing in preview mode.
    getCarDetails();
  }

  @Override public void onResume() {
    super.onResume();

    // Re-frames the route after returning, but only when following is on and both a line and its
    // bounds exist.
    if (mTrackDirections &&
        mPolylinePrevious != null &&
        mNorthEast != null &&
        mSouthWest != null) {
      setVisibleBounds(mNorthEast, mSouthWest);
    }
  }

  private void getCarDetails() {
    if (!mDisableTracking) {
      ServiceAPI.sendGetCarDetails(mTrackingBookingId);
    }
  }

  private void handleLoadedBitmap() {
    Debug.info();
  }

  /**
   * Copies the source into a mutable ARGB_8888 bitmap, so the cached mBitmap stays unpainted. Onto
   * the copy it draws either the ETA minutes over a unit label or the person icon, then a dot in
   * the connector colour.
   */
  private Bitmap drawBitMap(Bitmap bitmap, int connectorColour) {
    bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
    Canvas canvas = new Canvas(bitmap);

    Paint paint = new Paint();
    paint.setColor(Settings.getInstance().getTextBoxFGColour());
    paint.setTextSize(mMapCentreMarkerTextSize);

    Typeface iconTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/material_design_icons.ttf");
    paint.setTypeface(iconTypeface);

    // iconX holds half the height and is used as the y centre; iconY holds half the width and is
    // used as the x centre. A 100x120 image gives x 50 and y 60.
    int iconX = canvas.getHeight() / 2;
    int iconY = canvas.getWidth() / 2;

    Rect bounds = new Rect();
    String iconStr = "";

    // The ETA is shown only when it is known and the parent is not a BookingDetailsFragment.
    boolean showEta = mVehicleETA != null && !mVehicleETA.equals("??") && !(getParentFragment() instanceof BookingDetailsFragment);
    iconStr = showEta ? mVehicleETA : mIconPerson;

    paint.setTextSize(showEta ? ETA_TEXT_SIZE : ICON_TEXT_SIZE);

    paint.setFakeBoldText(true);
    paint.getTextBounds(iconStr, 0, iconStr.length(), bounds);

    int diff = getResources().getDimensionPixelSize(R.dimen.tracking_icon_text_padding);

    if (showEta) {
      // Centres the text around x: with centre 50, text width 20 and ICON_PADDING 8, x = 50 - (20
      // + 4) / 2 = 38. The baseline sits a quarter text height plus the padding above the centre.
      canvas.drawText(iconStr, iconY - (bounds.width() + ICON_PADDING/2)/2, iconX - bounds.height()/4 - diff, paint);

      // parseInt expects the digits written by handleGoogleMapTracking; "1" selects the singular
      // unit string.
      int etaUnitsStringResId = Integer.parseInt(iconStr) == 1 ? R.string.tracking_screen_eta_unit : R.string.tracking_screen_eta_units;

      Rect etaUnitsStringBounds = new Rect();
      String etaUnitsString = getResources().getString(etaUnitsStringResId);
      paint.getTextBounds(etaUnitsString, 0, etaUnitsString.length(), etaUnitsStringBounds);
      // The unit label goes below the centre, under the number.
      canvas.drawText(etaUnitsString, iconY - (etaUnitsStringBounds.width() + ICON_PADDING/2)/2, iconX + etaUnitsStringBounds.height() - diff, paint);
    } else {
      canvas.drawText(iconStr, iconY - (bounds.width() + ICON_PADDING*2)/2, iconX + bounds.height()/2 - diff, paint);
    }

    paint.setFakeBoldText(false);
    paint.setColor(connectorColour);

    // The dot is horizontally centred, and its centre sits one dot size above the centre plus the
    // padding, with the dot size as radius.
    canvas.drawCircle(iconY, iconX + diff - getResources().getDimensionPixelSize(R.dimen.tracking_dot_size), getResources().getDimensionPixelSize(R.dimen.tracking_dot_size), paint);
    return bitmap;
  }

  /**
   * Acts only while the map exists and the fragment is resumed and attached. It creates, moves,
   * re-icons or removes the main pin; the second pin is only ever added, never moved.
   */
  private void addMapMarkerABBitmap(Bitmap bitmap) {
    Debug.info();

    if (mMap != null && isResumed() && !isDetached() && !isRemoving()) {

      // When tracking and on board, the pin marks the drop-off in colour B; otherwise it marks the
      // pickup in colour A.
      boolean isJobOnBoard = !mDisableTracking && mBookingStatus == BookingStatus.PassengerOnBoard;

      int connectorColour = isJobOnBoard ? CONNECTOR_B_COLOUR : CONNECTOR_A_COLOUR;

      LatLng pinLatLng1 = isJobOnBoard ? mDestinationLatLng : mOriginAddressLatLng;
      // A second pin exists only in preview mode.
      LatLng pinLatLng2 = mDisableTracking ? mToAddressLatLng : null;

      Bitmap bitmap2 = null;
      bitmap2 = drawBitMap(bitmap, connectorColour);

      if (mMarker == null) {
        if (pinLatLng1 != null) {
          mMarker = mMap.addMarker(new MarkerOptions().position(pinLatLng1).icon(BitmapDescriptorFactory.fromBitmap(bitmap2)));
        }
      } else {
        // Removes the pin when its target becomes null.
        if (pinLatLng1 == null) {
          mMarker.remove();
          mMarker = null;
        } else {
          mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap2));
          mMarker.setPosition(pinLatLng1);
        }
      }

      if (mMarker2 == null) {
        if (pinLatLng2 != null) {
          // Redrawn in colour B so the drop-off pin differs from the pickup pin.
          bitmap2 = drawBitMap(bitmap, CONNECTOR_B_COLOUR);
          mMarker2 = mMap.addMarker(new MarkerOptions().position(pinLatLng2).icon(BitmapDescriptorFactory.fromBitmap(bitmap2)));
        }
      }
    }
  }

  /**
   * Loads the pin image asynchronously; on success it caches the image and redraws. On failure
   * mBitmap stays null, so the next redrawMarkers tries again.
   */
  private void getBitmap() {
    if (getContext() != null) {
      Utility.LoadImageFromWeb(getContext(), Settings.getInstance().getTranslatedSettings().getMapCentreMarker(), mMapCentreMarkerWidth, mMapCentreMarkerHeight, Settings.getInstance().getEmphasisBGColour(), Utility.Gravity.CENTRE, new Utility.ImageLoadInterface() {
        @Override
        public void onSuccess(Bitmap bitmap) {
          mBitmap = bitmap;
          redrawMarkers();
        }

        @Override
        public void onFailure() {
        }
      });
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    Debug.info();
    mOriginalContentView = super.onCreateView(inflater, container, savedInstanceState);

    // Wraps the base map view so this fragment receives its touch events through onTouch.
    mTouchView = new FrameLayoutTouchWrapper(inflater.getContext());
    mTouchView.setOnTouchListener(this);
    mTouchView.setEnableZoom(true);
    mTouchView.addView(mOriginalContentView);

    // Fills the bound resources that drawBitMap and the camera calls read.
    mUnbinder = ButterKnife.bind(this, mOriginalContentView);

    // Once ready, the map is stored, the zoom level set to 1, the camera placed and polling
    // started. After the tiles load, the pin image is fetched and gestures are limited to zoom and
    // scroll.
    getMapAsync(new OnMapReadyCallback() {
      @Override public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        TrackingMapViewChildFragment.this.setZoomLevel(1);

        moveMapToLocation(mCurrentLatLng);

        mTrackUserLocation = false;
        mTrackDirections = true;

        // Starts the first poll at once instead of waiting one interval.
        mHandler.sendMessage(Message.obtain(mHandler, PROCESS_VEHICLE_TRACKING));

        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
          @Override public void onMapLoaded() {
            Debug.info();
            getBitmap();
            mMap.getUiSettings().setAllGesturesEnabled(false);
            mMap.getUiSettings().setZoomGesturesEnabled(true);
            mMap.getUiSettings().setScrollGesturesEnabled(true);
            mMap.getUiSettings().setMapToolbarEnabled(false);
          }
        });
      }
    });

    return mTouchView;
  }

  @Override public void onDestroyView() {
    Debug.info();
    super.onDestroyView();
    mUnbinder.unbind();
  }

  @Override public void onDestroy() {
    Debug.info();
    super.onDestroy();
    // Stops the polling loop so no requests are sent after the fragment is destroyed.
    mHandler.removeMessages(PROCESS_VEHICLE_TRACKING);
  }

  @Override public boolean onTouch(View v, MotionEvent event) {
    // A drag turns off both follow modes, so later route responses leave the camera where the user
    // moved it. The event is always consumed.
    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
      if (mTrackDirections || mTrackUserLocation) {
        mTrackUserLocation = false;
        mTrackDirections = false;
        new EVENT_TRACKING_MAP_MOVE();
      }
    }

    return true;
  }

  /**
   * Draws the pin from the cached image, or starts a download whose success draws it, then has the
   * details fragment redraw the vehicle marker at the current zoom.
   */
  private void redrawMarkers() {
    if (mBitmap != null) {
      addMapMarkerABBitmap(mBitmap);
    } else {
      getBitmap();
    }

    if (mVehicleDetailsFragment != null) {

      // re-draw
      mVehicleDetailsFragment.redrawTrackingMarker(mMap, getZoomLevelCurrent());
    }
  }

  /**
   * Handles a car details response. Within 50 m of the target it frames car and target and drops
   * the route; further away it frames them only if no route is shown yet, then requests a route. A
   * car 30 m from the pickup is framed; one 400 m away gets a route.
   */
  @Subscribe public void handleGetCarDetails(EVENT_GET_CAR_DETAILS_RESPONSE event) {
    Debug.info();

    mVehicleDetailsFragment.set(event);

    mCarLocationLatLng = event.getVehicleLatLng();

    redrawMarkers();

    float[] results = new float[1];

    LatLng to = mBookingStatus == BookingStatus.PassengerOnBoard ? mDestinationLatLng : mOriginAddressLatLng;

    if (to != null) {
      Location.distanceBetween(to.latitude, to.longitude, mCarLocationLatLng.latitude,
          mCarLocationLatLng.longitude, results);
    } else {
      // With no target the distance counts as 0, so the zoom branch is taken.
      results[0] = 0;
    }

    if (results[0] < MIN_DISTANCE_FOR_ROUTE) {
      zoomToMarkers();
    } else {
      if (mPolylinePrevious == null) {
        zoomToMarkers();
      }

      LatLng latLng = mBookingStatus == BookingStatus.PassengerOnBoard ? mDestinationLatLng : mOriginAddressLatLng;

      // With BOOKING_RECORD arguments the status stays null until setDestinationLatLngAndStatus
      // runs, so no route is requested then.
      if (latLng != null && mBookingStatus != null) {
        if (mShouldGetGoogleRoute) {
          ServiceAPI.sendGetGoogleRoute(mCarLocationLatLng, latLng, false, false);
        } else {
          ApplicationInstance.mBus.postDelayed(new EVENT_GET_GOOGLE_ROUTE_RESPONSE(mCarLocationLatLng, latLng), 1000);
        }
      } else {
        if (mPolylinePrevious != null) {
          mPolylinePrevious.remove();
          mPolylinePrevious = null;
        }
      }
    }
  }

  /**
   * Handles each poll response and ignores fixes that barely differ from the stored position.
   */
  @Subscribe public void handleGetCarLocation(EVENT_GET_CAR_LOCATION event) {
    Debug.info();
    mVehicleDetailsFragment.set(event);

    float[] results = new float[1];

    LatLng newCarLocation = event.getCarLocation().getVehicleLatLng();

    // The first fix is always taken. Later fixes must differ by more than 1 m, so a drift of 0.8 m
    // changes nothing.
    if (mCarLocationLatLng != null) {
      Location.distanceBetween(newCarLocation.latitude, newCarLocation.longitude, mCarLocationLatLng.latitude,
          mCarLocationLatLng.longitude, results);
    }

    // only re-route and update if car moved at least a small amount
    if (mCarLocationLatLng == null || results[0] > MIN_DISTANCE_FOR_VEHICLE_MOVE) {

      // get car location
      mCarLocationLatLng = event.getCarLocation().getVehicleLatLng();
      redrawMarkers();
      
      float[] results2 = new float[1];
      // This distance is measured from the drop-off once the passenger is on board, otherwise
      // from the pickup address.
      LatLng target = mBookingStatus == BookingStatus.PassengerOnBoard && mDestinationLatLng != null ?
          mDestinationLatLng : mOriginAddressLatLng;
      Location.distanceBetween(target.latitude, target.longitude, mCarLocationLatLng.latitude,
          mCarLocationLatLng.longitude, results2);

      if (results2[0] < MIN_DISTANCE_FOR_ROUTE) {
        zoomToMarkers();
      } else {
        if (mPolylinePrevious == null) {
          zoomToMarkers();
        }

        LatLng to = mBookingStatus == BookingStatus.PassengerOnBoard ? mDestinationLatLng : mOriginAddressLatLng;

        if (to == null) {
          if (mPolylinePrevious != null) {
            mPolylinePrevious.remove();
            mPolylinePrevious = null;
          }
        } else {

          // The route runs from the new car position, so the line shortens as the car moves.
          if (mShouldGetGoogleRoute) {
            ServiceAPI.sendGetGoogleRoute(mCarLocationLatLng, to, false, false);
          } else {
            ApplicationInstance.mBus.postDelayed(new EVENT_GET_GOOGLE_ROUTE_RESPONSE(mCarLocationLatLng, to), 1000);
          }
        }
      }
    }
  }

  /**
   * A timed-out poll is retried at once; the handler drops the queued delayed poll, so only one
   * loop continues.
   */
  @Subscribe public void handleGetCarLocationTimeout(EVENT_GET_CAR_LOCATION_TIMEOUT event) {
    Debug.info();
    mHandler.sendMessage(Message.obtain(mHandler, PROCESS_VEHICLE_TRACKING));
  }

  @Subscribe public void onLocationChanged(EVENT_LAT_LONG_UPDATE event) {
    Debug.info();
    // Stored only for the initial camera move.
    mCurrentLatLng = event.getLatLng();
  }

  /**
   * Handles VehicleDetails posted directly on the bus. It updates the car position and re-requests
   * the route without the distance checks or a marker redraw.
   */
  @Subscribe public void handleGetVehicleDetails(VehicleDetails vehicleDetails) {
    mCarLocationLatLng = vehicleDetails.getVehicleLatLng();

    LatLng to = mBookingStatus == BookingStatus.PassengerOnBoard ? mDestinationLatLng : mOriginAddressLatLng;

    if (to == null) {
      if (mPolylinePrevious != null) {
        mPolylinePrevious.remove();
        mPolylinePrevious = null;
      }
    } else {

      if (mShouldGetGoogleRoute) {
        ServiceAPI.sendGetGoogleRoute(mCarLocationLatLng, to, false, false);
      } else {
        ApplicationInstance.mBus.postDelayed(new EVENT_GET_GOOGLE_ROUTE_RESPONSE(mCarLocationLatLng, to), 1000);
      }
    }
  }

  /**
   * Keeps the current zoom. The first move jumps; later moves animate over 300 ms.
   */
  private void moveMapToLocation(LatLng latlng) {
    Debug.info();

    if (mMap != null && latlng != null) {
      Debug.info("moving camera...lat/lng = " + latlng.toString());
      if (mInitialRun) {
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, getZoomLevelCurrent()));
        mInitialRun = false;
      } else {
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, getZoomLevelCurrent()), 300, null);
      }
    } else {
      Debug.info("Not moving camera...");
    }
  }

  /**
   * Frames the car and the drop-off, or the pickup when no drop-off is set, then removes the route
   * line. Any exception, such as one thrown while a position or the map is still missing, is only
   * logged.
   */
  private void zoomToMarkers() {
    try {
      LatLngBounds bounds = LatLngBounds.builder()
          .include(mDestinationLatLng == null ? mOriginAddressLatLng : mDestinationLatLng)
          .include(mCarLocationLatLng)
          .build();

      mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, MARKER_PADDING));

      // Clearing the line also makes the next far-away update call zoomToMarkers once more before
      // the new route arrives.
      if (mPolylinePrevious != null) {
        mPolylinePrevious.remove();
        mPolylinePrevious = null;
      }
    } catch (Exception e) {
      Debug.error(e.getLocalizedMessage());
    }
  }

  /**
   * Applies the stored padding before animating so the bounds fit the visible frame. On a null map
   * or an exception it sets mUpdateMapPosition so that onMapReady retries.
   */
  private void setVisibleBounds(LatLng northeast, LatLng southwest) {
    try {
      if (mMap != null) {
        updateMapPadding();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(northeast);
        builder.include(southwest);

        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), MARKER_PADDING));

        // Records the zoom read from the camera right after the animation starts.
        updateZoomLevel(mMap.getCameraPosition().zoom);
      } else {
        mUpdateMapPosition = true;
      }
    } catch (Exception e) {
      Debug.error(e.getLocalizedMessage());
      mUpdateMapPosition = true;
    }
  }

  /**
   * Padding is applied from the stored fields; any exception is ignored.
   */
  private void updateMapPadding() {
    try {
      mMap.setPadding(0, mMapFrameTopPadding, 0,
          mMapFrameBottomPadding);
    } catch (Exception e) {

    }
  }

  /**
   * Turning this on jumps the camera to the automatic location, if one exists.
   */
  public void setTrackUserLocation(boolean trackMe) {
    mTrackUserLocation = trackMe;
    if (trackMe) {
      LatLng latlng = LocationClient.getInstance().getAutoLocationLatLng();
      if (latlng != null) {
        moveMapToLocation(latlng);
      }
    }
  }

  public boolean isTrackUserLocation() {
    return mTrackUserLocation;
  }

  /**
   * Turning this on frames the last route bounds, or car and target when no route has arrived.
   */
  public void setTrackDirections(boolean trackDirections) {
    mTrackDirections = trackDirections;
    if (mTrackDirections) {
      if (mNorthEast != null && mSouthWest != null) {
        setVisibleBounds(mNorthEast, mSouthWest);
      } else {
        zoomToMarkers();
      }
    }
  }

  public boolean isTrackDirections() {
    return mTrackDirections;
  }

  public LatLng getDestinationLatLng() {
    return mDestinationLatLng;
  }

  /**
   * Updates status and target, then, once a car position is known, re-requests the route and
   * resets the ETA. The pin shows the person icon until the new route response arrives.
   */
  public void setDestinationLatLngAndStatus(LatLng latLng, BookingStatus bookingStatus) {
    mBookingStatus = bookingStatus;

    mDestinationLatLng = latLng;

    // set up b position
    if (mBookingStatus == BookingStatus.PassengerOnBoard && !mDisableTracking) {
      mToAddressLatLng = latLng;
    }

    if (mCarLocationLatLng != null) {
      // Traced by cases: on board gives the drop-off whether tracking is on or off; any other
      // status gives the pickup.
      LatLng defaultLatLng = mDisableTracking && mBookingStatus == BookingStatus.PassengerOnBoard ?
          mDestinationLatLng : mOriginAddressLatLng;
      latLng = mBookingStatus == BookingStatus.PassengerOnBoard && !mDisableTracking ?
          mDestinationLatLng : defaultLatLng;

      if (latLng != null) {
        if (mShouldGetGoogleRoute) {
          ServiceAPI.sendGetGoogleRoute(mCarLocationLatLng, latLng, false, false);
        } else {
          ApplicationInstance.mBus.postDelayed(new EVENT_GET_GOOGLE_ROUTE_RESPONSE(mCarLocationLatLng, latLng), 1000);
        }

        mVehicleETA = "??";
      } else {
        if (mPolylinePrevious != null) {
          mPolylinePrevious.remove();
          mPolylinePrevious = null;
          mVehicleETA = "??";  //unknown
        }
      }
    }

    redrawMarkers();
  }

  /**
   * Builds bounds over two points and returns one corner. For (1,5) and (3,2) the north-east
   * corner is (3,5) and the south-west corner is (1,2).
   */
  public LatLng getVisibleBoundsNorthEast(LatLng a, LatLng b) {
    LatLngBounds.Builder builder = new LatLngBounds.Builder();
    builder.include(a);
    builder.include(b);

    return builder.build().northeast;
  }

  public LatLng getVisibleBoundsSouthWest(LatLng a, LatLng b) {
    LatLngBounds.Builder builder = new LatLngBounds.Builder();
    builder.include(a);
    builder.include(b);

    return builder.build().southwest;
  }

  /**
   * Limits gestures to zoom and scroll, then replays a camera move that setVisibleBounds had
   * deferred.
   */
  @Override public void onMapReady(GoogleMap googleMap) {
    googleMap.getUiSettings().setAllGesturesEnabled(false);
    googleMap.getUiSettings().setZoomGesturesEnabled(true);
    googleMap.getUiSettings().setScrollGesturesEnabled(true);
    googleMap.getUiSettings().setMapToolbarEnabled(false);

    if (mUpdateMapPosition) {
      mUpdateMapPosition = false;
      if (mNorthEast != null && mSouthWest != null) {
        setVisibleBounds(mNorthEast, mSouthWest);
      }
    }
  }

  /**
   * Ignores ETA-only responses. For a route it replaces the line, converts the duration from
   * seconds to whole minutes (430 s gives "7"), stores the bounds, follows them if enabled, and
   * redraws the pin with the new ETA.
   */
  @Subscribe public void handleGoogleMapTracking(EVENT_GET_GOOGLE_ROUTE_RESPONSE event) {
    if (!event.isETA()) {
      Debug.info();
      if (event.hasRoute()) {
        mVehicleETA = "" + TimeUnit.SECONDS.toMinutes(event.getDuration());
        PolylineOptions options = new PolylineOptions();
        options.color(mRouteColour);
        options.width(mRouteLineWidth);
        options.addAll(event.getRoute());
        if (mPolylinePrevious != null) {
          mPolylinePrevious.remove();
        }

        if (mMap != null) {
          mPolylinePrevious = mMap.addPolyline(options);
        }
      }

      mNorthEast = event.getVisibleBoundsNorthEast();
      mSouthWest = event.getVisibleBoundsSouthWest();

      if (mTrackDirections) {
        setVisibleBounds(mNorthEast, mSouthWest);
      }

      redrawMarkers();
    }
  }

  @Subscribe public void handleGoogleMapRouteTimeout(EVENT_GET_GOOGLE_ROUTE_TIMEOUT event) {
    Debug.info();
  }

  /**
   * Stores the padding and applies it now if the map exists; otherwise setVisibleBounds applies it
   * later.
   */
  @Subscribe public void handleMapPaddingUpdate(EVENT_UI_UPDATE_MAP_PADDING event) {
    mMapFrameTopPadding = event.getTop();
    mMapFrameBottomPadding = event.getBottom();

    if (mMap != null) {
      updateMapPadding();
    }
  }

  @Override public Object getBusContext() {
    return this;
  }

  @Override public boolean handleMessage(Message message) {
    return false;
  }
}
