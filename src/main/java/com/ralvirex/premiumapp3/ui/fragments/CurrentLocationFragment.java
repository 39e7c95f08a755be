/*
 * Runs the pickup screen: the map-driven pickup address sits in a top panel and a vehicle-type
 * slider sits in a bottom panel, and both slide in and out around navigation to search, address
 * editing, menu screens and booking. Bus subscribers keep the pickup address, the pan-mode text
 * colour, the average ETA and any flight details up to date, and updateUI pushes them to the views
 * only while the fragment is resumed. Vehicle-marker requests run on a Handler loop that onResume
 * starts, slider changes and visible-region events restart, and onPause cancels. performPickup
 * consumes this shared state to open the booking screen.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_BEGIN_BOOKING_PROCESSS;
import com.ralvirex.premiumapp3.events.EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP;
import com.ralvirex.premiumapp3.events.EVENT_FLIGHT_PICKUP_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_LAT_LONG_UPDATE;
import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE_MANUAL;
import com.ralvirex.premiumapp3.events.EVENT_REVERSE_GEOCODE_SUCCESS;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_SHOW_NAVIGATION_SCREEN;
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING;
import com.ralvirex.premiumapp3.events.EVENT_VEHICLE_MARKERS_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_VISIBLE_REGION;
import com.ralvirex.premiumapp3.feed.ETADetails;
import com.ralvirex.premiumapp3.feed.FlightDetails;
import com.ralvirex.premiumapp3.feed.ImagePreference;
import com.ralvirex.premiumapp3.feed.TranslatedSettings;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.Slider;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.LocationAddress;
import com.ralvirex.premiumapp3.utils.LocationClient;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@InjectLayout(value = R.layout.pickup_location)
public class CurrentLocationFragment extends BaseFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    public static final String FRAGMENT_TAG = "CurrentLocationFragment";
    private static final String SCREEN_NAME = PresentationController.ScreenSets.CURRENT_LOCATION_SCREEN.toString();
    /**
     * Static, so the app title is read once when the class loads and later title changes are not
     * picked up here.
     */
    private static final String SCREEN_TITLE = Settings.getInstance().getAppTitle();

    //Properties
    @BindView(R.id.pickup_location)
    public View mPickupLocationView;

    @BindView(R.id.txtPickupAddress)
    public TextView mTxtPickupAddress;

    @BindView(R.id.slVehicleSelector)
    public Slider mVehicleSlider;

    @BindView(R.id.vehicle_selection)
    public ViewGroup mVehicleSelection;

    private LatLng mAutoUpdateLatLng;
    private boolean mAutoUpdateAddress = true;
    /**
     * Captured when the fragment is constructed; slider positions, vehicle icons and this list are
     * all indexed by the same position.
     */
    private List<TranslatedSettings.VehicleSpecifications> mVehicleSpecs = Settings.getInstance().getVehicleSpecifications();
    private TranslatedSettings.VehicleSpecifications mVehicleSpecificationFull;
    private int mTextColour;
    private ImageView mImageView1;
    private TextView mImageView2;
    private TextView mTxtPassengerCapability;
    private boolean mAnimatedIn = false;
    /**
     * Stays -1 until a vehicle-markers response arrives, so a pickup made before then passes -1 to
     * the booking screen.
     */
    private int mPublishedETA = -1;
    private ETADetails mAverageETADetails;
    private FlightDetails mFlightDetails;

    private int mPaddingTop = 0;
    private int mPaddingBottom = 0;

    private static final int ANIMATION_DURATION_MS = 300;

    private static final int DEFAULT_AGENT_RADIUS = 10000;
    private static final int MAXIMUM_AGENT_OPERATING_RADIUS = 100000;

    private static final int PROCESS_VEHICLE_MARKERS = 656;
    private static final int PROCESS_VEHICLE_MARKERS_HOLD_OFF_MS = 750;
    private static final int PROCESS_VEHICLE_MARKERS_REFRESH_INTERVAL = 20000;

    @BindColor(R.color.main_screen_icon_my_location)
    public int MY_LOCATION_COLOUR;

    @BindColor(R.color.main_screen_icon_pan_mode)
    public int PAN_MODE_COLOUR;

    @BindView(R.id.bttMyLocation)
    public CustomButton bttMyLocation;

    @BindView(R.id.bttPickupButton)
    public CustomButton bttPickupButton;

    private static final int MAXIMUM_VEHICLE_SPECIFICATIONS = 5;
    private Address mPickupAddress;
    private Address mDestinationAddress;
    private final int[][] mDisplayMatrix = new int[][]{
            {1},
            {0, 4},
            {0, 2, 4},
            {0, 1, 3, 4},
            {0, 1, 2, 3, 4}
    };
    private int mThemedEmphasisBackgroundColour = Settings.getInstance().getTranslatedSettings().getEmphasisBGColour();

    /**
     * Drives a polling loop: each PROCESS_VEHICLE_MARKERS message requests markers for the current
     * pickup address and selected vehicle type, then queues the next one after
     * PROCESS_VEHICLE_MARKERS_REFRESH_INTERVAL (20 s). The loop keeps running until onPause
     * removes the message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == PROCESS_VEHICLE_MARKERS) {
                // No request goes out before a vehicle type is known, but the loop is still
                // rescheduled below.
                if (mVehicleSpecificationFull != null) {
                    ServiceAPI.sendGetVehicleMarkers(mPickupAddress, mVehicleSpecificationFull.getVehicleSpecificationId(), true, DEFAULT_AGENT_RADIUS, false, Settings.getInstance().getTranslatedSettings().getNumberOfVehiclesOnMap());
                }
                // Clears any message queued elsewhere so at most one refresh is pending; without
                // this, a debounced request plus the periodic one would run two loops side by
                // side.
                removeMessages(PROCESS_VEHICLE_MARKERS);
                sendMessageDelayed(obtainMessage(PROCESS_VEHICLE_MARKERS), PROCESS_VEHICLE_MARKERS_REFRESH_INTERVAL);
            }
        }
    };

    private int mSelectedIndex = 0;
    private boolean isEditingAddress = false;

    //Constructor
    public CurrentLocationFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Debug.info();
        // Set before super.onCreate so the base class sees the flag while it handles creation.
        setBusRegisterBackgroundEvents(true);
        super.onCreate(savedInstanceState);
        // Defaults to the first vehicle type; an empty specification list throws
        // IndexOutOfBoundsException here.
        mVehicleSpecificationFull = mVehicleSpecs.get(0);

    }

    private void updateUI() {

        // Bound views and the slider are only touched while resumed; bus events arriving in the
        // background just update fields, and onResume calls this again to apply them.
        if (isResumed()) {
            bttMyLocation.setTextColor(mTextColour);
            if (mPickupAddress != null) {
                // Only the first address line is shown, even when the Address holds more.
                mTxtPickupAddress.setText(mPickupAddress.getAddressLine(0));
            }
            new EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP(mVehicleSlider.getSelectedIndex());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        new EVENT_BEGIN_BOOKING_PROCESSS();
        // Starts the marker loop after the 750 ms hold-off rather than at once.
        sendProcessVehicleMarkers();
        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the marker loop, pending refresh included, so no requests are sent while the
        // screen is not in the foreground.
        mHandler.removeMessages(PROCESS_VEHICLE_MARKERS);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mPresentationController.requestLockedZoom(false);
    }

    @Override
    public void onDestroy() {

        Debug.info();
        super.onDestroy();
    }

    private interface START_METHOD {
        void start();
    }

    /**
     * Slides the top panel out upward and the vehicle panel out downward together. Only the top
     * panel's end callback acts: for STARTED_VIA.OTHER it runs startMethod, and otherwise it pops
     * this fragment only when the controller's manual-pop flag is set. startMethod may be null for
     * the back-button path because it is only called for OTHER.
     */
    private void animateAway(final STARTED_VIA startedVia, final START_METHOD startMethod) {
        this.performAnimation(ANIMATION_TYPE.EXIT_VIA_TOP, mPickupLocationView, ANIMATION_DURATION_MS,
                new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Debug.infoHighRes();

                        if (startedVia == STARTED_VIA.OTHER) {
                            startMethod.start();
                        } else {
                            //Only remote pop backstack if user used button or event bus to trigger
                            if (mPresentationController.isManualPopBackStack())
                                mPresentationController.remotePopBackstack(CurrentLocationFragment.FRAGMENT_TAG);
                        }
                        // Both callbacks clear the flag, so the next back press slides the panels
                        // in again rather than leaving the screen.
                        mAnimatedIn = false;
                    }
                });
        this.performAnimation(ANIMATION_TYPE.EXIT_VIA_BOTTOM, mVehicleSelection, ANIMATION_DURATION_MS,
                new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Debug.infoHighRes();
                        mAnimatedIn = false;
                    }
                });
    }

    @Override
    public void onBackKeyPressed() {
        Debug.info();
        if (isVisible()) {
            // While the panels are hidden (for example after animating away), back brings them
            // back instead of leaving the screen.
            if (!mAnimatedIn) {
                animateIn(mPickupLocationView);
            } else {
                // The manual-pop flag has to be set before the exit animation ends, because
                // animateAway's end callback checks it to decide whether to pop.
                mPresentationController.setManualPopBackStack();
                animateAway(STARTED_VIA.STARTED_VIA_BACKBUTTON, null);
                // Runs straight away, while the exit animation is still playing.
                mPresentationController.lateCloseDown();
            }
        }
    }

    /**
     * Each post queues the runnable on the UI thread behind the work already pending; the nested
     * post pushes the animations one more turn back. Both panel fields are null-checked because
     * the views may have been unbound by the time the runnables run.
     */
    private void animateIn(final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {

                // Hacking to get the animation to run again..
                view.post(new Runnable() {
                    @Override
                    public void run() {

                        if (mPickupLocationView != null) {
                            performAnimation(ANIMATION_TYPE.ENTER_FROM_TOP, mPickupLocationView, ANIMATION_DURATION_MS,
                                    new AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            // Made visible at animation start so the panel is not
                                            // drawn in place before it slides in.
                                            mPickupLocationView.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            mAnimatedIn = true;
                                        }
                                    });
                        }

                        if (mVehicleSelection != null) {
                            performAnimation(ANIMATION_TYPE.ENTER_FROM_BOTTOM, mVehicleSelection, ANIMATION_DURATION_MS,
                                    new AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            // Replays the current slider position through the
                                            // listener, which reloads that vehicle's icon, sets
                                            // the passenger count, restarts the marker hold-off
                                            // and notifies the map, so a returning screen restores
                                            // its vehicle type.
                                            itemSelectedListener.onItemSelected(mVehicleSlider, mSelectedIndex);
                                            mVehicleSelection.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            mAnimatedIn = true;
                                        }
                                    });
                        }
                    }
                });

            }
        });
    }

    /**
     * Same double-posted entry as animateIn but for the vehicle panel only; used when the top
     * panel is already shown. The view argument only serves as the queue to post on.
     */
    private void animateBottomOnly(final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                // Hacking to get the animation to run again..
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mVehicleSelection != null) {
                            performAnimation(ANIMATION_TYPE.ENTER_FROM_BOTTOM, mVehicleSelection, ANIMATION_DURATION_MS,
                                    new AnimationListener() {

                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            itemSelectedListener.onItemSelected(mVehicleSlider, mSelectedIndex);
                                            mVehicleSelection.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            mAnimatedIn = true;
                                        }
                                    });
                        }
                    }
                });

            }
        });
    }


    /**
     * Vehicle icon bitmaps keyed by ImagePreference.name, filled asynchronously by
     * cacheLoadVehicleIconsIntoArray; an icon that fails to load simply gets no entry.
     */
    Map<String, Bitmap> imgMap = new HashMap<>();

    private void cacheLoadVehicleIconsIntoArray()
    {
        List<ImagePreference> imagePreferenceList = Settings.getInstance().getVehicleIcons();
        // Icons are loaded as squares whose side is this dimension rounded to whole pixels.
        float width = getResources().getDimensionPixelSize(R.dimen.vehicle_selector_thumb_radius);
        for (int i = 0; i < imagePreferenceList.size(); i++) {
            final ImagePreference iconKey = imagePreferenceList.get(i);
            Utility.LoadImageFromWeb(getContext(), imagePreferenceList.get(i), Math.round(width), Math.round(width), getResources().getColor(R.color.black), Utility.Gravity.CENTRE, new Utility.ImageLoadInterface() {

                @Override
                public void onSuccess(final Bitmap img)
                {
                    imgMap.put(iconKey.name, img);
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * pos indexes the configured vehicle-icon list, so it must be below that list's size; the
     * bitmap is set on the view when loading succeeds, and the view is left as is on failure.
     */
    private void loadVehicleIconIntoImageView(int pos, final ImageView view, Utility.Gravity gravity) {
        List<ImagePreference> imagePreferenceList = Settings.getInstance().getVehicleIcons();
        float width = getResources().getDimensionPixelSize(R.dimen.vehicle_selector_thumb_radius);
        Utility.LoadImageFromWeb(ApplicationInstance.getContext(), imagePreferenceList.get(pos), Math.round(width), Math.round(width), Color.BLACK, Utility.Gravity.CENTRE, new Utility.ImageLoadInterface() {
            @Override
            public void onSuccess(final Bitmap img) {
                view.setImageBitmap(img);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Debug.info();

        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Both width figures are computed from the display and dimension resources but are not
        // used further in this method.
        int totalIconWidths = getContext().getResources().getDimensionPixelSize(R.dimen.max_vehicle_icon_width) * mVehicleSpecs.size();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int totalWidth = metrics.widthPixels;
        totalWidth -=
                getContext().getResources().getDimensionPixelSize(R.dimen.vehicle_selection_padding) * 2;

        ArrayList<String> itemNames = new ArrayList<>();

        // Slider labels follow the specification list order, which keeps slider index equal to
        // specification index.
        for (int i = 0; i < mVehicleSpecs.size(); i++) {
            itemNames.add(mVehicleSpecs.get(i).getName());
        }

        mVehicleSlider.setItems(itemNames);
        mVehicleSlider.setThumbLayout(R.layout.seek_bar_thumb);

        View thumb = mVehicleSlider.getThumbContainer();

        //Set up the item listener..

        mVehicleSlider.setItemSelectedListener(itemSelectedListener);

        mVehicleSlider.setSelectedLabelColour(Settings.getInstance().getEmphasisBGColour());
        // The icon, label and passenger-count views live inside the slider's thumb layout, so they
        // can only be looked up after setThumbLayout.
        mImageView1 = (ImageView) thumb.findViewById(R.id.testImage);
        mImageView2 = (TextView) thumb.findViewById(R.id.testImage2);
        mTxtPassengerCapability = (TextView) thumb.findViewById(R.id.txtPassengerCapability);
        // Starts in my-location colouring; EVENT_MAP_MOVE_MANUAL switches it to the pan-mode
        // colour.
        mTextColour = MY_LOCATION_COLOUR;

        //Load in the first vehicle icon...
        loadVehicleIconIntoImageView(mSelectedIndex, mImageView1, Utility.Gravity.CENTRE);

        return v;

    }


    private Slider.ItemSelectedListener itemSelectedListener = new Slider.ItemSelectedListener() {
        @Override
        public void onItemSelected(View view, int item) {

            // Restarting the hold-off first is safe because the handler reads
            // mVehicleSpecificationFull 750 ms later, after the lines below have updated it.
            // Example: three slider moves within 750 ms give one marker request, for the last type
            // chosen.
            sendProcessVehicleMarkers();

            loadVehicleIconIntoImageView(item, mImageView1, Utility.Gravity.CENTRE);

            mVehicleSpecificationFull = mVehicleSpecs.get(item);
            mSelectedIndex = item;

            mTxtPassengerCapability.setText(Integer.toString(mVehicleSpecificationFull.getPassengerCount()));

            //Notify the main map of the selected vehicle type
            new EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP(item);

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        Debug.info();
        super.onViewCreated(view, savedInstanceState);

        // A pending flight pickup skips the entry animation and goes straight to booking after 300
        // ms.
        if (mFlightDetails != null) {
            bttPickupButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    performPickup();
                }
            }, 300);
        } else {

            if (!isEditingAddress) {
                animateIn(mPickupLocationView);
            } else {
                // Coming back from address editing, the top panel is shown at once and only the
                // vehicle panel slides in; the flag is then reset so later view creations animate
                // normally.
                mPickupLocationView.setVisibility(View.VISIBLE);
                animateBottomOnly(mVehicleSelection);
                mAnimatedIn = true;
                isEditingAddress = false;
            }
        }
        new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);
        // Registered on every view creation and removed in onDestroyView, so the listener never
        // outlives the view it observes.
        mVehicleSelection.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {

        if (mVehicleSelection != null) {
            mPaddingBottom = mVehicleSelection.getHeight();
            mPaddingTop = mVehicleSelection.getHeight();
            new EVENT_UI_UPDATE_MAP_PADDING(0, mPaddingTop, 0, mPaddingBottom);
        }

    }

    @Override
    public void onDestroyView() {

        Debug.info();

        mVehicleSelection.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        super.onDestroyView();
    }

    @OnClick({R.id.bttSearchIcon, R.id.bttPickupButton, R.id.bttMyLocation, R.id.txtPickupAddress})
    public void mainClickListenerHandler(View view) {
        switch (view.getId()) {
            case R.id.bttMyLocation:
                mPresentationController.setMyLocation();
                break;
            case R.id.bttSearchIcon:
                animateAway(STARTED_VIA.OTHER, new START_METHOD() {
                    @Override
                    public void start() {
                        mPresentationController.showSearch();
                    }
                });
                break;
            case R.id.bttPickupButton:
                // Pickup is ignored until an address has been resolved, because booking needs it.
                if (mPickupAddress != null) {
                    animateAway(STARTED_VIA.OTHER, new START_METHOD() {
                        @Override
                        public void start() {
                            performPickup();
                        }
                    });
                }
                break;
            case R.id.txtPickupAddress:
                if (Settings.getInstance().getTranslatedSettings().isAllowAddressEdit()) {
                    // Set before opening the editor so that, when this fragment's view is created
                    // again, onViewCreated shows the top panel without animation; it is set even
                    // when neither branch below opens the editor.
                    isEditingAddress = true;
                    if (mPickupAddress != null) {
                        mPresentationController.showEditAddressScreen(mPickupAddress);
                    } else
                    if (mAutoUpdateLatLng != null) {
                        // With no resolved address, the editor gets an Address holding only the
                        // coordinates from the last manual map move, in the default locale; with
                        // neither available, nothing opens.
                        Address addressEdit = new Address(Locale.getDefault());
                        addressEdit.setLatitude(mAutoUpdateLatLng.latitude);
                        addressEdit.setLongitude(mAutoUpdateLatLng.longitude);
                        mPresentationController.showEditAddressScreen(addressEdit);
                    }
                } else {
                    animateAway(STARTED_VIA.OTHER, new START_METHOD() {
                        @Override
                        public void start() {
                            mPresentationController.showSearch();
                        }
                    });
                }
                break;
        }
    }

    private void performPickup() {
        // Sets the controller's auto-pop flag before showing the booking screen.
        mPresentationController.setAutoPopBackStack();
        FlightDetails flightDetails = mFlightDetails;
        // Flight details are used only once: they are cleared before booking so a later view
        // creation does not trigger another automatic pickup.
        mFlightDetails = null;
        getPresentationController().showBookingScreen(mPickupAddress, mDestinationAddress, mVehicleSpecificationFull.getVehicleSpecificationId(), mAverageETADetails, mPublishedETA, flightDetails);

    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager childFragmentManager) {
        // Adds this fragment to the back stack under FRAGMENT_TAG and replaces the fragment
        // container with it.
        return childFragmentManager.beginTransaction().addToBackStack(FRAGMENT_TAG).replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager childFragmentManager) {
        // Removal is done by the controller's back-stack pop right here, so callers always get
        // null and must not commit a transaction.
        mPresentationController.popBackstack();
        return null;
    }

    public static void show(PresentationController controller) {

        controller.showFragment(new CurrentLocationFragment());

    }

    @Subscribe
    public void onLocationChanged(EVENT_LAT_LONG_UPDATE event_latlong_update) {

        Debug.info("lat/lng:" + event_latlong_update.toString());

        // The coordinate update only leads to an address request while the location client reports
        // automatic updates as on; otherwise it is just logged.
        if (LocationClient.getInstance().getAutoLocationUpdateStatus()) {
            LocationClient.getInstance().requestCurrentAddress(event_latlong_update.getLatLng());
        } else
            Debug.info("Not getting current address...");
    }

    private void toggleCurrentLocationPickupAddress(EVENT_MAP_MOVE_MANUAL event) {

        // Manual map movement shows the my-location button text in the pan-mode colour; updateUI
        // applies it while resumed.
        if (event.getMapMoveManualEnabled()) {
            mTextColour = PAN_MODE_COLOUR;
        } else {
            mTextColour = MY_LOCATION_COLOUR;
        }
    }

    @Subscribe
    public void onMapMoveStatusChange(EVENT_MAP_MOVE_MANUAL event_manual_pan) {
        Debug.info();
        mAutoUpdateAddress = event_manual_pan.getMapMoveManualEnabled();
        // Kept so the address editor can start from these coordinates when no pickup address has
        // been resolved yet.
        mAutoUpdateLatLng = event_manual_pan.getLatLng();
        toggleCurrentLocationPickupAddress(event_manual_pan);
        updateUI();
    }

    @Subscribe
    public void onAddressUpdate(EVENT_ADDRESS_AVAILABLE event_address_available) {
        Debug.info();
        // Only pickup-type addresses that did not come from a search replace the current pickup;
        // search results and destination addresses are ignored here.
        if (event_address_available.getAddress() != null && event_address_available.getTargetAddressType() == LocationAddress.TARGET_ADDRESS_TYPE.PICKUP_ADDRESS && !event_address_available.isSearch()) {

            mPickupAddress = event_address_available.getAddress();

            StringBuilder sb = new StringBuilder();
            // The inclusive bound walks every line; an Address with no lines reports -1, so the
            // loop is skipped and an empty string is logged.
            for (int i = 0; i <= mPickupAddress.getMaxAddressLineIndex(); i++)
                sb.append(mPickupAddress.getAddressLine(i));

            Debug.info("Address Contents: " + sb.toString());
            updateUI();
        }
    }

    @Subscribe
    public void handleReverseGeocode(EVENT_REVERSE_GEOCODE_SUCCESS event_reverse_geocode_success) {

        // Unlike onAddressUpdate, any non-null reverse-geocoded address replaces the pickup, with
        // no type or search check.
        if (event_reverse_geocode_success.getAddress() != null) {
            mPickupAddress = event_reverse_geocode_success.getAddress();
            updateUI();
        }
    }

    @Override
    public Object getBusContext() {
        return this;
    }

    @Subscribe
    public void onShowMenuItem(EVENT_SHOW_NAVIGATION_SCREEN event) {
        // The menu id is read before the exit animation starts, so the screen shown afterwards is
        // the one from this event.
        final int id = event.getMenuItem();
        animateAway(STARTED_VIA.OTHER, new START_METHOD() {
            @Override
            public void start() {
                mPresentationController.showNavigationScreen(id);
            }
        });
    }

    private int handleRadiusIncrease(int currentRadius) {
        // Passes the requested radius together with the 100000 operating cap to Utility.minValue
        // and returns its result.
        return Utility.minValue(currentRadius, MAXIMUM_AGENT_OPERATING_RADIUS);
    }

    @Subscribe
    public void handleVisibleRegionRequest(EVENT_VISIBLE_REGION event_visible_region) {
        Debug.info();
        // Region changes while in the background are ignored; onResume restarts the loop anyway.
        if (isResumed()) {
            sendProcessVehicleMarkers();
        }
    }

    @Subscribe
    public void handleGetVehicleMarkersResponse(EVENT_VEHICLE_MARKERS_AVAILABLE event_vehicle_markers_available) {

        if (event_vehicle_markers_available.getVehicleSpecificationList() != null) {
            // Kept for performPickup, which forwards the average ETA and its details to the
            // booking screen; a response without a specification list leaves the previous values.
            mPublishedETA = event_vehicle_markers_available.getVehicleSpecificationList().getAverageETA();
            mAverageETADetails = event_vehicle_markers_available.getVehicleSpecificationList().getEtaDetails();
        }
    }

    @Subscribe
    public void handleFlightPickupAvailable(EVENT_FLIGHT_PICKUP_AVAILABLE event_flight_pickup_availble) {
        // Stored until the next onViewCreated or pickup, where it triggers an automatic booking
        // and is then cleared.
        mFlightDetails = event_flight_pickup_availble.getFlightDetails();
    }

    @Subscribe
    public void handleChangeShownCarTypeMainMapResponse(EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP event_change_shown_car_type_main_map) {
        //No Action required
    }

    private void sendProcessVehicleMarkers() {
        // Debounce: dropping the pending message and queuing a new one 750 ms out means a burst of
        // triggers yields one request, and the handler then resumes the 20 s refresh from that
        // point.
        mHandler.removeMessages(PROCESS_VEHICLE_MARKERS);
        mHandler.sendEmptyMessageDelayed(PROCESS_VEHICLE_MARKERS, PROCESS_VEHICLE_MARKERS_HOLD_OFF_MS);
    }
}
