/*
 * Shows a live tracking screen for one booking: a map child fragment, driver and car details, and
 * call, map-mode, cancel and rate buttons. The booking record arrives as the "TRACKING_RECORD"
 * parcelable in the arguments, which show() builds. onViewCreated reads it, adds the map child
 * once its container has a measured size, loads the driver photo and animates the frames in. Bus
 * subscribers then feed it car details, cancellation results and booking events, and the booking
 * events are filtered to this booking id. mHandler holds a car-details retry and a cancellation
 * give-up timer; the result handlers and onDestroy clear them.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_FAILURE;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_DETAILS_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_DETAILS_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_DETAILS_TIMEOUT;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_LOCATION;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_TRACKING_MAP_MOVE;
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING;
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE;
import com.ralvirex.premiumapp3.feed.AppEvent;
import com.ralvirex.premiumapp3.feed.AppEventType;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.BookingStatus;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.feed.VehicleDetails;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

@InjectLayout(R.layout.tracking_screen)
public class TrackingMapViewFragment extends BaseFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Used as the back-stack name, as the tag in the replace transaction, and as the key show()
     * checks so a second copy is not stacked.
     */
    private static final String FRAGMENT_TAG = "TrackingMapViewFragment";
    private static final String SCREEN_NAME = FRAGMENT_TAG.toString();
    /**
     * Shared by animateIn and animateAway, so the frames slide in and out at the same speed.
     */
    private static final int ANIMATION_DURATION_MS = 500;
    /**
     * Message what codes for mHandler; they only need to differ from each other.
     */
    private static final int GET_CAR_DETAILS_REQUEST = 346238;
    private static final int CANCEL_BOOKING_REQUEST_TIMEOUT = 99;
    /**
     * Delay before a timed-out car-details request is sent again: a timeout at t=0 leads to a new
     * request at t=5000 ms.
     */
    private static final int GET_CAR_DETAILS_RETRY_MS = 5000;
    /**
     * Saved-instance key for mCreatedChildFragment.
     */
    private static final String CHILD_FRAGMENT_CREATED_STATE = "CHILD_FRAGMENT_CREATED_STATE";
    /**
     * Delay after a cancel tap before CANCEL_BOOKING_REQUEST_TIMEOUT fires, unless a cancellation
     * response or failure removes the message first.
     */
    private static final int HOW_LONG_SHOULD_USER_WAIT_BEFORE_GIVING_UP_ON_CANCELLATION_MS = 30000;

    public static final String DISABLE_TRACKING = "DISABLE_TRACKING";
    /**
     * Argument key for the map child; onViewCreated puts mMainContainer's bottom edge under it.
     */
    public static final String MAP_PADDING_TOP = "MAP_PADDING_TOP";
    public static final String MAP_PADDING_BOTTOM = "MAP_PADDING_BOTTOM";

    @BindView(R.id.mainContainer)
    View mMainContainer;

    @BindView(R.id.topframe)
    View mTopFrame;

    @BindView(R.id.bottomFrame)
    View mBottomFrame;

    @BindString(R.string.tracking_screen_title)
    String mScreenTitle;
    
    @BindString(R.string.tracking_screen_share_subject)
    String mShareSubject;
    
    @BindString(R.string.tracking_screen_share_text)
    String mShareText;

    /**
     * Colour for a map-mode button that is not active; MAP_TRACKING_COLOUR marks the active mode,
     * and the two buttons swap between them.
     */
    @BindColor(R.color.main_screen_icon_pan_mode)
    int MAP_PAN_COLOUR;

    @BindColor(R.color.main_screen_icon_my_location)
    int MAP_TRACKING_COLOUR;

    @BindView(R.id.txtDriverName)
    TextView mTxtDriverName;

    @BindView(R.id.txtCarReg)
    TextView mTxtCarReg;

    @BindView(R.id.txtCarMake)
    TextView mTxtCarMake;

    @BindView(R.id.txtCarModel)
    TextView mTxtCarModel;

    @BindView(R.id.bttRate)
    CustomButton mBttRateJourney;

    @BindView(R.id.bttDirections)
    CustomButton mBttDirections;

    @BindView(R.id.bttMyLocation)
    CustomButton mBttMyLocation;

    @BindView(R.id.bttCancelBooking)
    CustomButton mBttCancelBooking;

    @BindView(R.id.txtChangeDestinationWarning)
    TextView mTxtChangeDestinationWarning;
    
    @BindView(R.id.imgDriverPicture)
    ImageView mDriverImage;

    @BindView(R.id.txtDriverIconUnknown)
    CustomTextView mTxtDriverUnknown;

    // ^^ UI Elements.....

    private int mBookingId = -1;
    /**
     * True once the map child has been added. It is saved and restored so that a recreated view
     * looks up the existing child by id instead of adding another.
     */
    private boolean mCreatedChildFragment = false;
    /**
     * Stays null until the first pre-draw pass adds the child, or until onViewCreated finds it
     * after a restore; the map-mode clicks and booking-event handlers call into it and rely on it
     * being set.
     */
    private TrackingMapViewChildFragment mTrackingMapViewChildFragment;
    /**
     * Set in onPause and cleared in onResume; while true, booking events are parked rather than
     * acted on.
     */
    private boolean mIsPaused = false;
    private ShareActionProvider mShareActionProvider;
    /**
     * Numeric authorization reference from the booking, encoded into the last path segment of the
     * share link.
     */
    private long mAuthorizationReference;

    EVENT_GET_CAR_DETAILS_RESPONSE mEvent_get_car_details_response;
    /**
     * Most recent message that arrived while paused; a later one replaces it, and onResume replays
     * it and sets this back to null.
     */
    EVENT_UI_USER_EVENT_MESSAGE mUserEventMessage = null;

    /**
     * Replaced by the fragment arguments in onCreate; this empty Bundle only applies before that.
     */
    private Bundle mParameters = new Bundle();

    /**
     * These start empty, so refreshDetails leaves the text views alone until a car-details
     * response supplies non-empty values. They outlive the view, so a recreated view is refilled
     * from them.
     */
    private String driverName = "";
    private String driverTelephoneNumber = "";
    private String carRegistration = "";
    private String carMake = "";
    private String carModel = "";

    /**
     * First taken from the booking record, then replaced by each car-details response;
     * produceVehicleDetails hands it to new subscribers.
     */
    private VehicleDetails mVehicleDetails;

    boolean mAnimatedIn = false;

    /**
     * GET_CAR_DETAILS_REQUEST's obj must be a Bundle holding the "BookingId" int.
     * CANCEL_BOOKING_REQUEST_TIMEOUT gives up waiting on a cancellation.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Builds the request from the booking id carried in the message bundle, so a retry
            // uses the id that was current when it was scheduled.
            if (msg.what == GET_CAR_DETAILS_REQUEST) {
                Bundle bundle = (Bundle) msg.obj;
                int bookingId = bundle.getInt("BookingId");
                ServiceAPI.sendGetCarDetails(bookingId);
            } else if (msg.what == CANCEL_BOOKING_REQUEST_TIMEOUT) {
                // Reports the give-up and hides the waiting screen that the cancel tap showed.
                ServiceAPI.sendBookingCancellationRequestUITimeout(0);
                mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
            }
        }
    };

    @OnClick({R.id.bttCall, R.id.bttMyLocation, R.id.bttDirections, R.id.bttCancelBooking, R.id.bttRate})
    public void onLocationItemClicked(View r) {

        Debug.info();
        Debug.dumpResourceId(r.getId());

        switch (r.getId()) {
            case R.id.bttCall:
                // Same argument key that show() fills and onViewCreated reads.
                BookingContent rec = mParameters.getParcelable("TRACKING_RECORD");
                if (rec != null) {
                    BookingStatus bookingStatus = rec.getBookingStatus();
                    String driver = driverTelephoneNumber;
                    String depot = rec.getVendorPhone();
                    // The driver's number is tried first only while the booking is Dispatched or
                    // VehicleArrived; any other status goes straight to the vendor number.
                    if (bookingStatus == BookingStatus.Dispatched || bookingStatus == BookingStatus.VehicleArrived) {
                        if (driver != null && !driver.equals("")) {
                            mPresentationController.callTelephoneNumber(getContext(), driver);
                        } else {
                            // dispatched but no driver number: fall back to the vendor
                            if (depot == null || depot.equals("")) {
                                mPresentationController.callTelephoneNumber(getContext());
                            } else {
                                mPresentationController.callTelephoneNumber(getContext(), depot);
                            }
                        }
                    } else {
                        if (depot != null && !depot.equals("")) {
                            mPresentationController.callTelephoneNumber(getContext(), depot);
                        } else {
                            // no usable number from the booking: use the default one
                            mPresentationController.callTelephoneNumber(getContext());
                        }
                    }
                } else {
                    mPresentationController.callTelephoneNumber(getContext());
                }
                break;

            case R.id.bttMyLocation:
                // The colour marks this mode as active, and the child switches to following the
                // user's location and stops following directions.
                mBttMyLocation.setTextColor(MAP_TRACKING_COLOUR);
                mBttDirections.setTextColor(MAP_PAN_COLOUR);
                mTrackingMapViewChildFragment.setTrackUserLocation(true);
                mTrackingMapViewChildFragment.setTrackDirections(false);
                break;

            case R.id.bttDirections:
              // Mirror of the my-location case: directions become the active mode.
              mBttMyLocation.setTextColor(MAP_PAN_COLOUR);
              mBttDirections.setTextColor(MAP_TRACKING_COLOUR);
              mTrackingMapViewChildFragment.setTrackUserLocation(false);
              mTrackingMapViewChildFragment.setTrackDirections(true);
                break;

            case R.id.bttCancelBooking:
                // The request, the waiting screen and the give-up timer start together. A response
                // or failure handler removes the timer; otherwise, after 30000 ms, the handler
                // reports the timeout and hides the screen.
                ServiceAPI.sendBookingCancellationRequest(mBookingId);
                mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);
                mHandler.sendMessageDelayed(Message.obtain(mHandler, CANCEL_BOOKING_REQUEST_TIMEOUT), HOW_LONG_SHOULD_USER_WAIT_BEFORE_GIVING_UP_ON_CANCELLATION_MS);
                break;

            case R.id.bttRate:
                // Hands the rate screen an AppEvent for this booking marked PassengerOnBoard.
                AppEvent appEvent = new AppEvent(mBookingId, AppEventType.PassengerOnBoard);
                BookingCompletedFragment.show(mPresentationController, appEvent);
                break;

            default:
                break;

        }

    }

    // ^^ UI interactions.....


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Debug.info();

        setBusRegisterBackgroundEvents(true);
        super.onCreate(savedInstanceState);

        mParameters = getArguments();

        // Only a recreated fragment carries the flag; a fresh one keeps false and adds the map
        // child in onViewCreated.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(CHILD_FRAGMENT_CREATED_STATE)) {
                mCreatedChildFragment = savedInstanceState.getBoolean(CHILD_FRAGMENT_CREATED_STATE);
            }
        }

        Settings settings = Settings.getInstance();
        // The share menu is only created when the translated settings enable journey sharing.
        if (settings.getTranslatedSettings().isShareJourneyEnabled()) {
            setHasOptionsMenu(true);
        } else {
            setHasOptionsMenu(false);
        }
    }

    @Override
    public void onViewCreated(View r, @Nullable Bundle savedInstanceState) {

        final BookingContent bookingContent = mParameters.getParcelable("TRACKING_RECORD");
        // The arguments must hold a booking record; a booking id read as -1 aborts below with
        // IllegalArgumentException.
        mBookingId = bookingContent.getBookingId();
        mVehicleDetails = bookingContent.getVehicleDetails();
        mAuthorizationReference = bookingContent.getAuthorizationReferenceAsNumber();
        // The listener stays registered for every later layout pass, and each pass reports new map
        // padding.
        mMainContainer.getViewTreeObserver().addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) this);

        if (mBookingId == -1) {
            throw new IllegalArgumentException("No Booking ID Present When trying to Start Tracking Fragment!");
        }

        // Shows the cancel or rate button for the status the booking had when the screen opened.
        updateUI(bookingContent.getBookingStatus());

        // National bookings show the change-destination warning; otherwise the view keeps its
        // layout visibility.
        if (bookingContent.isNational()) {
            mTxtChangeDestinationWarning.setVisibility(View.VISIBLE);
        }

        if (!mCreatedChildFragment) {
            // Waiting for the first pre-draw means the container has been laid out, so getBottom
            // returns its real edge for the map padding.
            mMainContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so the child is added only once, even though pre-draw passes
                    // repeat.
                    mMainContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Copies the arguments so the record is passed on with the extra keys without
                    // changing this fragment's own arguments.
                    Bundle bundle = new Bundle(mParameters);
                    bundle.putInt(MAP_PADDING_TOP, mMainContainer.getBottom());

                    // Only the listed live statuses ask the map to fetch a route; any other status
                    // sets the flag false.
                    switch (bookingContent.getBookingStatus()) {
                        case Confirmed:
                        case Dispatched:
                        case BookedActive:
                        case BookedNotActive:
                        case PassengerOnBoard:
                        case VehicleArrived:
                            bundle.putBoolean("EXTRA_SHOULD_GET_GOOGLE_ROUTE", true);
                            break;
                        default:
                            bundle.putBoolean("EXTRA_SHOULD_GET_GOOGLE_ROUTE", false);
                            break;
                    }

                    mTrackingMapViewChildFragment = new TrackingMapViewChildFragment();
                    mTrackingMapViewChildFragment.setArguments(bundle);
                    getChildFragmentManager()
                            .beginTransaction()
                            .add(R.id.location_map, mTrackingMapViewChildFragment)
                            .commit();
                    // Set inside the callback, so a state save before the first pre-draw records
                    // false and the child is added after the restore.
                    mCreatedChildFragment = true;
                    return true;
                }
            });
        } else {
            // After a restore, the child manager has already re-added the map child, so it is
            // fetched instead of created.
            mTrackingMapViewChildFragment = (TrackingMapViewChildFragment) getChildFragmentManager().findFragmentById(R.id.location_map);
        }

        loadDriverImageData(mMainContainer);
        animateIn(mTopFrame);
        // A null event only repaints the stored strings, which matters when the view is recreated
        // after details have arrived.
        refreshDetails(null);
    }

    /**
     * Ordinals 8 and 9 show cancel and hide rate, 10 does the reverse, and any other ordinal
     * leaves both buttons as they are. Reordering BookingStatus changes which statuses land in
     * these cases.
     */
    public void updateUI(BookingStatus bookingStatus) {
        // cases are ordinal positions within BookingStatus
        switch (bookingStatus.ordinal()) {
            case 8:
            case 9:
                mBttCancelBooking.setVisibility(View.VISIBLE);
                mBttRateJourney.setVisibility(View.GONE);
                break;

            case 10:
                mBttCancelBooking.setVisibility(View.GONE);
                mBttRateJourney.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

        // The share provider exists only after the menu is inflated, so the share intent is set
        // here.
        inflater.inflate(R.menu.menu_tracking_share, menu);

        MenuItem item = menu.findItem(R.id.mnuShare);
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);

        setShareIntent();
    }

    private void setShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, mShareSubject);
        // The text is the share message, then a space, then the link.
        shareIntent.putExtra(Intent.EXTRA_TEXT, mShareText + " " + getShareLink());
        shareIntent.setType("text/html");

        // Null until the options menu has been created.
        if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(shareIntent);
        }
    }

    /**
     * Two numbers, a fixed one and mAuthorizationReference, are each written with Utility.toBaseX
     * over the given alphabet and joined as path segments.
     */
    private String getShareLink() {
        String alphabet = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_.~";

        return "http://share.example/" + Utility.toBaseX(Long.valueOf("76095"), alphabet) + "/" + Utility.toBaseX(mAuthorizationReference, alphabet);
    }

    @Override
    public void onStart() {
        Debug.info();
        super.onStart();
    }

    @Override
    public void onResume() {
        Debug.info();
        mIsPaused = false;

        // Replays a message parked while paused, then clears it so it runs once. mIsPaused is
        // already false here, so the replay acts instead of parking the message again.
        if (mUserEventMessage != null) {
            handleUserEventMessage(mUserEventMessage);
            mUserEventMessage = null;
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        Debug.info();
        mIsPaused = true;
        super.onPause();
    }

    @Override
    public void onStop() {
        Debug.info();
        super.onStop();
    }

    @Override
    public void onDestroyView() {

        Debug.info();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {

        Debug.info();
        // Persists whether the map child exists so onCreate can restore the flag.
        outState.putBoolean(CHILD_FRAGMENT_CREATED_STATE, mCreatedChildFragment);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        Debug.info();
        // Drops any pending retry or cancellation timeout so neither fires after the fragment is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

   private void loadDriverImageData(final View v) {
        if (v == null)
            return;

        CropCircleTransformation cropCircleTransformation = new CropCircleTransformation();

        // The driver photo URL is built from the booking id.
        final String url = Utility.getCDNUriForDriver(Integer.toString(mBookingId));
        Picasso
                .with(v.getContext())
                .load(url)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .transform(cropCircleTransformation)
                .into(mDriverImage, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                // Both views are checked for null before use. Success shows the photo and hides
                // the unknown-driver placeholder.
                if (mTxtDriverUnknown != null && mDriverImage != null) {
                    mTxtDriverUnknown.setVisibility(View.INVISIBLE);
                    mDriverImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError() {
                // On failure, the placeholder is shown instead of the photo.
                if (mTxtDriverUnknown != null && mDriverImage != null) {
                    mTxtDriverUnknown.setVisibility(View.VISIBLE);
                    mDriverImage.setVisibility(View.INVISIBLE);
                }
            }
        });
   }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Debug.info();
        super.onActivityCreated(savedInstanceState);

        new EVENT_SET_ACTION_BAR_TITLE(mScreenTitle);
        // The waiting screen stays until a car-details response, a car-details error or a
        // car-location event dismisses it.
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);
    }

    @Override
    public void onGlobalLayout() {
        // Runs on every layout pass with top 0 and bottom equal to the container's bottom edge: a
        // container ending at 420 px gives padding 0 and 420.
        if (mTopFrame != null) {
          int paddingTop = 0;
          int paddingBottom = mMainContainer.getBottom();
          new EVENT_UI_UPDATE_MAP_PADDING(paddingTop, paddingBottom, 0, 0);
        }
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager) {
        // Replaces the current fragment and puts the change on the back stack under FRAGMENT_TAG,
        // so a pop removes this screen.
        return fragmentManager
                .beginTransaction()
                .addToBackStack(FRAGMENT_TAG)
                .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager) {
        Debug.info();

        // Pops only while resumed; the null return means the caller gets no transaction to commit.
        if (isResumed()) {
            fragmentManager.popBackStack();
        }

        return null;
    }

    @Override
    public Object getBusContext() {
        return this;
    }

    /**
     * Does nothing if a fragment with this tag is already shown; a null record throws.
     */
    public static void show(PresentationController pc, BookingContent bookingContent) {
        if (bookingContent != null) {
            if (pc.findFragmentById(FRAGMENT_TAG) == null) {
                TrackingMapViewFragment fragment = new TrackingMapViewFragment();
                Bundle parameters = bookingContent.getBookingIdAsBundle("TRACKING_RECORD");
                fragment.setArguments(parameters);
                pc.showFragment(fragment);
            }
        } else {
            // no booking record for the fragment to display
            throw new IllegalArgumentException("PROBLEM TRYING to start TrackingFragment Without a valid Booking Record");
        }
    }

    private void refreshDetails(final EVENT_GET_CAR_DETAILS_RESPONSE event) {
        if (event != null) {
            driverName = event.getDriverName();
            carRegistration = event.getCarRegistration();
            carMake = event.getCarMake();
            carModel = event.getCarModel();
            driverTelephoneNumber = event.getDriverTelephoneNumber();
            mVehicleDetails = event.getVehicleDetails();
        }

        // Each field only replaces its text when the value is non-empty and the view is bound, so
        // an empty response value leaves the earlier text in place.
        if (driverName.length() > 0 && mTxtDriverName != null) {
            mTxtDriverName.setText(driverName);
            mTxtDriverName.setVisibility(View.VISIBLE);
        }

        if (carRegistration.length() > 0 && mTxtCarReg != null) {
            mTxtCarReg.setText(carRegistration);
            mTxtCarReg.setVisibility(View.VISIBLE);
        }

        if (carMake.length() > 0 && mTxtCarMake != null) {
            mTxtCarMake.setText(carMake);
            mTxtCarMake.setVisibility(View.VISIBLE);
        }

        if (carModel.length() > 0 && mTxtCarModel != null) {
            mTxtCarModel.setText(carModel);
            mTxtCarModel.setVisibility(View.VISIBLE);
        }
    }

    private void animateIn(View r) {
        Debug.info();

        new AnimationBuilder()
                .with(mTopFrame)
                .animateIn(ANIMATION_DURATION_MS, mTopFrame, mBottomFrame)
                .perform();
    }

    private void animateAway(View r) {
        Debug.info();

        new AnimationBuilder()
                .with(mTopFrame)
                .animateAway(ANIMATION_DURATION_MS, mTopFrame, mBottomFrame)
                .animateAwayTopListener(new com.ralvirex.premiumapp3.utils.AnimationListener() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                Debug.info();
                                                // Both listeners pop only when the back press
                                                // switched to manual popping; otherwise they do
                                                // nothing.
                                                if (mPresentationController.isManualPopBackStack()) {
                                                    mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                                                }
                                            }
                                        })
        .animateAwayBottomListener(new com.ralvirex.premiumapp3.utils.AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Debug.info();

                if (mPresentationController.isManualPopBackStack()) {
                    mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                }
            }
        })
        .perform();
    }

    @Override
    public void onBackKeyPressed() {
        Debug.info();

        // Defaults to automatic popping. Only a visible fragment switches to manual and defers the
        // pop to the end of animateAway.
        mPresentationController.setAutoPopBackStack();
        if (isVisible()) {
            Debug.info("im visible....");
            Debug.info("animate away...");
            mPresentationController.setManualPopBackStack();
            animateAway(mTopFrame);
        }
        else {
            Debug.info("im not visisle...");
        }
    }

    @Subscribe
    public void handleGetCarDetails(EVENT_GET_CAR_DETAILS_RESPONSE event) {
        Debug.info();
        // Kept on the field; refreshDetails copies its values into the stored strings.
        mEvent_get_car_details_response = event;
        refreshDetails(event);
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
    }

    @Subscribe
    public void handleGetCarDetailsError(EVENT_GET_CAR_DETAILS_ERROR event) {
        Debug.info();
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
    }

    @Subscribe
    public void handleGetCarDetailsTimeout(EVENT_GET_CAR_DETAILS_TIMEOUT event) {
        Debug.info();

        // Sending the message again, after a pause so an unreachable server is not asked in a tight loop
        Bundle bundle = new Bundle();
        // The handler reads this bundle under the "BookingId" key.
        bundle.putInt("BookingId", mBookingId);
        mHandler.sendMessageDelayed(Message.obtain(mHandler, GET_CAR_DETAILS_REQUEST, bundle), GET_CAR_DETAILS_RETRY_MS);
    }

    @Subscribe
    public void handleGetCarLocation(EVENT_GET_CAR_LOCATION event) {
        Debug.info();

        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
    }

    @Subscribe
    public void handleBookingCancellation(EVENT_BOOKING_CANCELLATION_RESPONSE event) {
        Debug.info();

        // Removes the give-up timer so it cannot report a timeout or hide a waiting screen after
        // the answer has arrived.
        mHandler.removeMessages(CANCEL_BOOKING_REQUEST_TIMEOUT);
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
    }

    @Subscribe
    public void handleBookingCancellationFailure(EVENT_BOOKING_CANCELLATION_FAILURE event) {
        Debug.info();
        mHandler.removeMessages(CANCEL_BOOKING_REQUEST_TIMEOUT);
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
        // A failure also tells the user, using the booking id from the event.
        mPresentationController.showBookingCancellationFailure(getContext(), event.getBookingId());
    }

    @Subscribe
    public void handleUserEventMessage(EVENT_UI_USER_EVENT_MESSAGE event) {
        // Events for other bookings are skipped; several events in one message are handled in
        // order.
        for (AppEvent appEvent: event.getEvents()) {
            AppEventType appEventType = appEvent.getEventType();

            if (appEvent.getBookingId() == mBookingId) {
                switch (appEventType) {
                    // Terminal events leave the screen through the same path as the back key.
                    case Stopped:
                    case NoFare:
                    case BookingCancelled:
                    case BookingCompleted:
                        // While paused, the whole message is parked, so the replay in onResume
                        // reprocesses all its events.
                        if (mIsPaused) {
                            mUserEventMessage = event;
                        } else {
                            onBackKeyPressed();
                        }
                        break;

                    case PassengerOnBoard:
                        if (mIsPaused) {
                            mUserEventMessage = event;
                        } else {
                            Settings settings = Settings.getInstance();

                            // With POB tracking on, the map retargets to the booking's to-address
                            // from the user profile and the buttons follow PassengerOnBoard;
                            // otherwise the screen closes.
                            if (settings.getTranslatedSettings().isTrackPOBEnabled()) {
                                final BookingContent bookingContent = UserProfile.getInstance().findBookingById(mBookingId);
                                mTrackingMapViewChildFragment.setDestinationLatLngAndStatus(bookingContent.getToAddressLatLng(), BookingStatus.PassengerOnBoard);
                                updateUI(BookingStatus.PassengerOnBoard);
                            } else {
                                onBackKeyPressed();
                            }
                        }
                        break;

                    case BookingDispatched:
                    case VehicleArrived:
                        if (mIsPaused) {
                            mUserEventMessage = event;
                        } else {
                            // Reloads the driver photo and clears the map destination, passing a
                            // null target with Dispatched status.
                            loadDriverImageData(mMainContainer);
                            mTrackingMapViewChildFragment.setDestinationLatLngAndStatus(null, BookingStatus.Dispatched);
                            updateUI(BookingStatus.Dispatched);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Otto calls this when a VehicleDetails subscriber registers, so that subscriber gets the
     * current value straight away.
     */
    @Produce
    public VehicleDetails produceVehicleDetails() {
        return mVehicleDetails;
    }

    @Subscribe
    public void handleTrackingMapMove(EVENT_TRACKING_MAP_MOVE event) {
        // After a manual map move, neither follow mode is highlighted; only the button colours
        // change here.
        mBttDirections.setTextColor(MAP_PAN_COLOUR);
        mBttMyLocation.setTextColor(MAP_PAN_COLOUR);
    }

}
