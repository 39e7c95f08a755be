/*
 * Shows a map centre marker whose image tells the user how long a vehicle will take to arrive.
 * getBitmap loads four marker images asynchronously, first in onCreateView and again after each
 * vehicle markers event. The main marker's load callback calls addMyLocationPinBitmap, which
 * copies the loaded bitmap and draws onto it either the ETA in minutes, a person icon, or an
 * unknown state. Two bus events drive the state: vehicle markers set mAverageEta and route_eta,
 * and the ETA-unavailable event resets them to the waiting value that shows the rotating spinner.
 * The load callbacks assign the bitmap fields under lock, and the view fields come from the
 * binding.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_SHOW_ETA_UNAVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_VEHICLE_MARKERS_AVAILABLE;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.LocationClient;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

@InjectLayout(R.layout.current_location_identifier)
public class CurrentLocationIdentifier extends BaseFragment {

    /**
     * Used both when adding the fragment to its container and when presenting it through
     * PresentationController.
     */
    public static final String FRAGMENT_TAG = CurrentLocationIdentifier.class.getSimpleName();
    private static final String SCREEN_NAME = PresentationController.ScreenSets.CURRENT_LOCATION_SCREEN.toString();

    private static final String MAP_CENTRE_MARKER = "MapCentreMarker";
    private static final String MAP_CENTRE_MARKER_ERROR = "MapCentreMarkerError";
    private static final String MAP_CETRE_CROSS = "MapCentreCross";
    /**
     * Sentinel ETA values: -1 means the last markers event had no vehicles and shows the unknown
     * marker, and -2 means no result yet and shows the spinner. addMyLocationPinBitmap divides any
     * other value by 60 into minutes.
     */
    private static final int NO_VEHICLES_AVAILABLE = -1;
    private static final int NO_VEHICLES_AVAILABLE_DEFAULT = -2;

    /**
     * Route-specific ETA from the last markers event, or 0 when none was computed; when it is
     * positive, the marker uses the smaller of it and mAverageEta.
     */
    private long route_eta = 0;

    private Bitmap mBitmap;
    private Bitmap mUnknownBitmap;
    private Bitmap mUnknownBitmap2;
    private Bitmap mSpinnerBitmap;

    /**
     * Text last drawn on the marker; it is replaced before each draw.
     */
    private String mVehicleETA = "5";

    @BindString(R.string.mins_plural)
    public String mMapCentreMarkerEtaUnitsPlural;

    @BindString(R.string.mins_singular)
    public String mMapCentreMarkerEtaUnitesSingular;

    @BindDimen(R.dimen.main_screen_my_location_pin_width)
    public int mMapCentreMarkerWidth;

    @BindDimen(R.dimen.main_screen_my_location_pin_height)
    public int mMapCentreMarkerHeight;

    @BindDimen(R.dimen.tracking_screen_map_centre_marker_textsize)
    public int mMapCentreMarkerTextSize;

    /**
     * Chosen between the plural and singular strings in addMyLocationPinBitmap just before it is
     * drawn.
     */
    private String mMapCentreMarkerEtaUnits = mMapCentreMarkerEtaUnitsPlural;

    @BindDimen(R.dimen.medium_icon_size_larger)
    public int mMapNoEtaIconSize;

    @BindString(R.string.icon_ic_fa_user)
    public String mPerson;

    @BindView(R.id.currentlocationgraphic)
    public ImageView mCurrentLocationGraphic;

    @BindView(R.id.currentlocationgraphic2)
    public ImageView mCurrentLocationGraphic2;

    @BindView(R.id.spinnerGraphic)
    public ImageView mSpinnerGraphic;

    @BindView(R.id.taxiIcon)
    public CustomTextView mCurrentLocationTaxiIcon;

    /**
     * Starts at the waiting value so the first marker draw shows the spinner until a vehicle
     * markers event arrives.
     */
    private int mAverageEta = NO_VEHICLES_AVAILABLE_DEFAULT;

    /**
     * Guards the assignments of the four bitmap fields made in the image load callbacks.
     */
    Object lock = new Object();

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void addMyLocationPinBitmap(int eta) {

        Debug.info();

        if(mSpinnerGraphic == null || mCurrentLocationGraphic == null) return;

        Bitmap bitmap = null;

        // Unknown state: hides the spinner, shows the cross graphic and taxi icon, and uses the
        // error marker when it has loaded, falling back to the main marker.
        if(eta == NO_VEHICLES_AVAILABLE) {

            mSpinnerGraphic.setAlpha(0.0f);
            mVehicleETA = "???";
            mCurrentLocationGraphic2.setImageBitmap(mUnknownBitmap2);
            mCurrentLocationGraphic2.setVisibility(View.VISIBLE);
            mCurrentLocationTaxiIcon.setVisibility(View.VISIBLE);

            if(mUnknownBitmap != null) {
                bitmap = mUnknownBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                bitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }

        } else {

            // Waiting state: only the spinner's alpha changes here. eta stays -2, so if the main
            // marker is loaded, the non-positive branch below draws the person icon under the
            // spinner.
            if (eta == NO_VEHICLES_AVAILABLE_DEFAULT) {

                //show the rotating bitmap....
                if(mSpinnerGraphic != null) {
                    mSpinnerGraphic.setAlpha(1.0f);
                }

            } else {

                if(mSpinnerGraphic != null) {
                    // Converts to whole minutes, with halves rounded up, before combining the
                    // result with 1 through Utility.maxValue.
                    eta = Utility.maxValue(Math.round((float) eta / 60f), 1);
                    mSpinnerGraphic.setAlpha(0.0f);
                }
            }

            // Drawing needs the main marker; until it has loaded, bitmap stays null here and the
            // current image is left in place.
            if(mBitmap != null && mCurrentLocationTaxiIcon != null && mCurrentLocationGraphic2 != null) {

                bitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
                mVehicleETA = Integer.toString(eta);
                mCurrentLocationGraphic2.setVisibility(View.GONE);
                mCurrentLocationTaxiIcon.setVisibility(View.GONE);

                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                paint.setColor(Settings.getInstance().getTextBoxFGColour());
                paint.setTextSize(mMapCentreMarkerTextSize);

                // Text is positioned relative to the bitmap's centre point.
                int y = canvas.getHeight() / 2;
                int x = canvas.getWidth() / 2;

                // A positive minutes value gets a number plus units; zero or a sentinel gets the
                // person glyph instead.
                if (eta > 0) {

                    Rect rect = new Rect();
                    paint.getTextBounds(mVehicleETA, 0, mVehicleETA.length(), rect);

                    // The singular units are used only for exactly one minute.
                    mMapCentreMarkerEtaUnits = ((eta > 1) ? mMapCentreMarkerEtaUnitsPlural : mMapCentreMarkerEtaUnitesSingular);

                    Rect rect1 = new Rect();
                    paint.getTextBounds(mMapCentreMarkerEtaUnits, 0, mMapCentreMarkerEtaUnits.length(), rect1);

                    paint.setFakeBoldText(true);

                    // The number's baseline sits one text height above centre and the units'
                    // baseline half a height below, which stacks the two lines. Subtracting each
                    // bounds' centerX centres them horizontally.
                    canvas.drawText(mVehicleETA, x - rect.centerX(), (y - rect.height()), paint);

                    paint.setFakeBoldText(false);

                    canvas.drawText(mMapCentreMarkerEtaUnits, x - (rect1.centerX()), y + ((rect1.height()) / 2), paint);

                } else {

                    // The font is loaded from assets on every draw that takes this branch.
                    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/fontawesome_webfont.ttf");

                    paint.setTextSize(mMapNoEtaIconSize);

                    Rect rect = new Rect();
                    // Only the first character of mPerson is measured; the glyph is then drawn
                    // shifted left from centre by that full width.
                    paint.getTextBounds(mPerson, 0, 1, rect);

                    paint.setTypeface(typeface);

                    canvas.drawText(mPerson, x - (rect.width()), y, paint);
                }
            }
        }

        // Null when no marker image was available, which keeps whatever the view showed before.
        if(bitmap != null) mCurrentLocationGraphic.setImageBitmap(bitmap);
    }

    /**
     * Starts four independent image loads at marker size with centred gravity, and their callbacks
     * may arrive in any order. Failures are ignored and leave the previous bitmap in place. Only
     * the main marker's success triggers a redraw.
     */
    private void getBitmap() {

        // Error marker image, used as the base for the unknown state.
        Utility.LoadImageFromWeb(getContext(), Settings.getInstance().getTranslatedSettings().getCentreMarkerError(), mMapCentreMarkerWidth, mMapCentreMarkerHeight,
                Settings.getInstance().getEmphasisBGColour(), Utility.Gravity.CENTRE, new Utility.ImageLoadInterface() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        synchronized (lock){
                            mUnknownBitmap = bitmap;
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });

        Utility.LoadImageFromWeb(getContext(), Settings.getInstance().getTranslatedSettings().getMapCentreMarker(), mMapCentreMarkerWidth, mMapCentreMarkerHeight,
                Settings.getInstance().getEmphasisBGColour(), Utility.Gravity.CENTRE, new Utility.ImageLoadInterface() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        synchronized (lock){
                            mBitmap = bitmap;
                        }

                        if(mBitmap != null)
                        {
                            // Uses the smaller of the route and average ETAs when a route ETA
                            // exists, casting the long to int first. For example, route_eta 300
                            // with an average of 240 draws 4 minutes, while an average of -1 gives
                            // -1 and the unknown state.
                            addMyLocationPinBitmap((route_eta <= 0) ? mAverageEta : (Math.min((int) route_eta, mAverageEta)));
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });

        // Cross image, shown in the second graphic for the unknown state.
        Utility.LoadImageFromWeb(getContext(), Settings.getInstance().getTranslatedSettings().getMapCentreCross(), mMapCentreMarkerWidth, mMapCentreMarkerHeight,
                Settings.getInstance().getEmphasisBGColour(), Utility.Gravity.CENTRE, new Utility.ImageLoadInterface() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        synchronized (lock){
                            mUnknownBitmap2 = bitmap;
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });

        // fully transparent white background for the spinner
        Utility.LoadImageFromWeb(getContext(), Settings.getInstance().getTranslatedSettings().getMapCentreMarkerSpinner(), mMapCentreMarkerWidth, mMapCentreMarkerWidth,
                0x00FFFFFF, Utility.Gravity.CENTRE, new Utility.ImageLoadInterface() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {

                        synchronized (lock){

                            // The spinner image is loaded square, using the width for both sides,
                            // and is applied as soon as it arrives.
                            mSpinnerBitmap = bitmap;

                            if(mSpinnerGraphic != null)
                            {
                                mSpinnerGraphic.setImageBitmap(mSpinnerBitmap);
                                // The rotation is started from a task posted to the view's queue
                                // after the image is set. The view is checked again inside that
                                // task because it may have been unbound in the meantime.
                                mSpinnerGraphic.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(mSpinnerGraphic != null) {
                                            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_2000_ms);
                                            mSpinnerGraphic.startAnimation(animation);
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {

        // getBitmap runs after this call and reads the marker dimension fields that the binding
        // fills.
        View view = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        getBitmap();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_2000_ms);

        // Handles a recreated view by reapplying a spinner bitmap kept from an earlier load when
        // the new view has no image yet.
        if(mSpinnerBitmap != null && mSpinnerGraphic.getDrawable() == null) {
            mSpinnerGraphic.setImageBitmap(mSpinnerBitmap);
            mSpinnerGraphic.startAnimation(animation);
        }

        return view;
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void handleGetMapMarkersResponseForETA(EVENT_VEHICLE_MARKERS_AVAILABLE event) {

        // Defaults to the unknown state; only an event that has vehicles sets a real average.
        mAverageEta = NO_VEHICLES_AVAILABLE;
        route_eta = 0;

        if(event.getVehicleSpecificationList() != null) {

            event.getVehicleSpecificationList().getEtaDetails();

            if (event.hasVehicles()) {
                mAverageEta = event.getVehicleSpecificationList().getAverageETA();

                if (event.getVehicleSpecificationList().getEtaCentrePoint() != null) {
                    // The route ETA is computed from the auto-detected location, and only when the
                    // list has an ETA centre point.
                    route_eta = event.getVehicleSpecificationList().getRouteEta(LocationClient.getInstance().getAutoLocationLatLng());
                }
            }
        }

        // Reloads all images, after which the main marker callback redraws using the new ETAs.
        getBitmap();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void handleShowEtaUnavailable(EVENT_SHOW_ETA_UNAVAILABLE ignored) {

        if(mCurrentLocationGraphic != null) {
            //UI thread...
            mCurrentLocationGraphic.post(new Runnable() {
                @Override
                public void run() {
                    mAverageEta = NO_VEHICLES_AVAILABLE_DEFAULT;
                    route_eta = 0;
                    addMyLocationPinBitmap(mAverageEta);
                }
            });
        }
    }

    @Override
    public Object getBusContext() {
        // The fragment itself is the bus context that holds the @Subscribe methods.
        return this;
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager) {
        return null;
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager){

        Debug.info();

        // Adds rather than replaces, so the fragment joins the base container alongside existing
        // fragments and can be found by FRAGMENT_TAG.
        return fragmentManager
                .beginTransaction()
                .add(R.id.fragment_container_base, this, FRAGMENT_TAG);
    }

    public static void show(PresentationController presentationController){

        Debug.info();

        // Each call creates a new instance.
        presentationController.showBaseFragment(new CurrentLocationIdentifier(), FRAGMENT_TAG);
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }
}
