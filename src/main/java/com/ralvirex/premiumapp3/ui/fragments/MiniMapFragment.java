/*
 * Shows a small map of the pickup point and turns it into a bitmap snapshot. The position comes
 * from the booking arguments in onCreate or from an update request event. onMapReady centres the
 * camera slightly west of that point, starts loading the marker image and snapshots once the map
 * has loaded. When the image arrives, a person glyph is drawn onto a copy and placed as a marker,
 * and another snapshot follows. Each snapshot is copied into the static mBitmap and then an
 * EVENT_UI_MINI_MAP_READY is created.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.ButterKnife;

import com.ralvirex.premiumapp3.FrameLayoutTouchWrapper;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_UI_MINI_MAP_READY;
import com.ralvirex.premiumapp3.events.EVENT_UI_MINI_MAP_UPDATE_REQ;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.GetAppBestOfferConfirm;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.otto.Subscribe;

/**
 * The minimap used to show the position the user wants to be picked up from
 **/
public class MiniMapFragment extends MapViewBaseFragment implements OnMapReadyCallback {

    private View mOriginalContentView;
    private FrameLayoutTouchWrapper mTouchView;
    /**
     * Pickup position; the marker sits here while the camera centre is offset from it.
     */
    private LatLng mMiniMapLatLong = null;
    Marker mMarker;
    /**
     * Static, so the latest snapshot is reachable through the class from any instance.
     */
    public static Bitmap mBitmap;
    public Bitmap mCursorBitmap;

    @BindDimen(R.dimen.booking_confirmation_screen_map_centre_marker_width)
    int mMapCentreMarkerWidth;
    @BindDimen(R.dimen.booking_confirmation_screen_map_centre_marker_height)
    int mMapCentreMarkerHeight;
    @BindString(R.string.icon_person)
    String mIconPerson;
    @BindDimen(R.dimen.booking_confirmation_screen_map_centre_marker_textsize)
    int mMapCentreMarkerTextSize;

    private Handler mHandler = new Handler();

    /**
     * Needs mMap set. The callback stores a mutable copy before creating the ready event, so the
     * event only comes after mBitmap is filled.
     */
    private void prepareSnapshot() {


        mMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bmp) {
                Debug.info("snapshot ready...");
                mBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                new EVENT_UI_MINI_MAP_READY();
            }
        });

    }

    /**
     * Draws the person glyph centred on a copy of the marker image. A marker is added on the first
     * call; later calls only swap its icon and keep its position.
     */
    private void addMapMarkerBitmap(Bitmap bmpMarker) {


        Debug.info();

        // A Canvas needs a mutable bitmap, so the glyph is drawn on a mutable copy and the loaded
        // image stays untouched.
        final Bitmap bitmap = bmpMarker.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas1 = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Settings.getInstance().getTextBoxFGColour());
        paint.setTextSize(mMapCentreMarkerTextSize);
        paint.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/material_design_icons.ttf"));

        // x holds the vertical centre and y the horizontal one, and drawText uses them in that
        // crossed order; for a bitmap 100 px wide and 140 px high, x is 70 and y is 50.
        int x = canvas1.getHeight() / 2;
        int y = canvas1.getWidth() / 2;

        Rect bounds = new Rect();
        // The bounds are measured before fake bold is turned on, so the centring uses the plain
        // glyph size.
        paint.getTextBounds(mIconPerson, 0, mIconPerson.length(), bounds);

        paint.setFakeBoldText(true);

        // drawText takes a baseline, so half the glyph height is added to the vertical centre:
        // with x at 70 and bounds height 40, the baseline is at 90.
        canvas1.drawText(mIconPerson, y - bounds.centerX(), x + (bounds.height() / 2), paint);
        paint.setFakeBoldText(false);

        if (mMap != null) {

            if (mMarker == null) {
                mMarker =
                        mMap.addMarker(new MarkerOptions().position(mMiniMapLatLong).icon(
                                BitmapDescriptorFactory.fromBitmap(bitmap)));
            } else {
                mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            }
        }

    }

    private void getBitmap() {

        Debug.info();

        // Loads the centre-marker image at the bound marker size; on failure nothing happens, so
        // this path draws no marker and takes no snapshot.
        Utility.LoadImageFromWeb(getContext(), Settings.getInstance().getTranslatedSettings().getMapCentreMarker(), mMapCentreMarkerWidth, mMapCentreMarkerHeight, Settings.getInstance().getEmphasisBGColour(), Utility.Gravity.CENTRE,
                new Utility.ImageLoadInterface() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {

                        mCursorBitmap = bitmap;

                        // The image can arrive after the screen has been left.
                        if (isAdded()) {
                            // Another snapshot is taken so the image includes the new marker.
                            addMapMarkerBitmap(mCursorBitmap);
                            if (mMap != null) {
                                prepareSnapshot();
                            }
                        }

                    }

                    @Override
                    public void onFailure() {

                    }
                });

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        Debug.info();


        mMap = googleMap;
        // This listener only logs each camera position.
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition camPos) {

                Debug.info("camera position = " + camPos);

                if (camPos.target.latitude != 0) {

                    double newlat = camPos.target.longitude;
                }

            }
        });

        // Zoom 16 around the offset point: for a pickup at longitude 10.0 the camera centre is at
        // 9.99795, so the marker at the pickup appears east of centre.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(getAdjustedOffsetLatLng(mMiniMapLatLong), 16));
        getBitmap();
        // This fires when the tiles finish loading, separately from the marker image, so there can
        // be two snapshots and two ready events.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                Debug.info();

                if (mMap != null) {
                    prepareSnapshot();
                }
            }
        });


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Debug.info();

        super.onCreate(savedInstanceState);

        // Reads the booking from the arguments, so the fragment needs an arguments bundle; without
        // booking content the position stays null.
        BookingContent bookingContent = getArguments().getParcelable(GetAppBestOfferConfirm.MetaData.BEST_OFFER_RESULT);

        if (bookingContent != null) {
            mMiniMapLatLong = bookingContent.getFromAddress().getLatLong();
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        Debug.info();

        mOriginalContentView = super.onCreateView(inflater, container, savedInstanceState);
        getMapAsync(this);
        // Binds the dimension and string fields used for the marker image and glyph.
        ButterKnife.bind(this, mOriginalContentView);
        mOriginalContentView.setVisibility(View.VISIBLE);

        return mOriginalContentView;


    }


    private LatLng getAdjustedOffsetLatLng(LatLng latLng) {
        // Only the longitude is shifted; the latitude stays as it is.
        return new LatLng(latLng.latitude - 0.0, latLng.longitude - 0.00205);
    }

    @Subscribe
    public void handleMiniMapUpdateRequest(final EVENT_UI_MINI_MAP_UPDATE_REQ event_ui_mini_map_update_req) {

        Debug.info();

        // The new position is kept even when the map is not ready yet.
        mMiniMapLatLong = event_ui_mini_map_update_req.getMiniMapLatLng();

        if (mMap != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(getAdjustedOffsetLatLng(mMiniMapLatLong), 16));
            // Before the marker image has loaded there is no marker to move; addMapMarkerBitmap
            // later adds it at the new position.
            if (mMarker != null) {
                mMarker.setPosition(mMiniMapLatLong);
            }
            // The snapshot is requested after the camera and marker have moved.
            prepareSnapshot();
        } else {

            // if for some reason we're waiting for the map to be ready, wait half a second and try again
            mOriginalContentView.postDelayed(new Runnable() {
                // The retry runs 500 ms later and builds a new request from this event's booking
                // content rather than from its position.
                @Override
                public void run() {


                    // resend message
                    new EVENT_UI_MINI_MAP_UPDATE_REQ(event_ui_mini_map_update_req.getBookingContent());

                }
            }, 500);

        }
    }

    @Override
    public Object getBusContext() {
        return this;
    }
}
