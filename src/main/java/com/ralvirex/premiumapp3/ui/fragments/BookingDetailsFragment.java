/*
 * Shows one booking's details from the BookingContent passed to show() under "BOOKING_RECORD", and
 * lets the user track, call, release or cancel it. onCreate keeps the arguments, and onViewCreated
 * reads the booking, fills the views by BookingStatus and picks a vehicle specification. It also
 * defers creating the map child fragment until the first pre-draw and slides the bottom panel.
 * mOffset holds the panel's slide distance, and setMapPadding and onGlobalLayout read it to
 * rebuild the map padding. A cancellation shows a progress screen and queues a 30-second timeout
 * on mHandler; the bus handlers for the response and the failure remove that timeout.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_FAILURE;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_RELEASE_BOOKING_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.BookingStatus;
import com.ralvirex.premiumapp3.feed.ImagePreference;
import com.ralvirex.premiumapp3.feed.TranslatedSettings;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Locale;

@InjectLayout(R.layout.booking_details)
public class BookingDetailsFragment extends BaseFragment implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Used both as the back-stack entry name and as the fragment tag in getFragmentTransaction.
     */
    private static final String FRAGMENT_TAG = "BookingDetailsFragment";
    private static final int ANIMATION_DURATION_MS = 300;
    private static final int BOTTOM_PANEL_ANIMATION_DURATION_MS = 250;

    /**
     * Stays -1 until onViewCreated copies the booking's id, so the click handlers and
     * loadDriverImage only see a real id after the view exists.
     */
    private int mBookingId = -1;
    /**
     * Replaced in onCreate by getArguments(), so this empty Bundle only survives if onCreate never
     * runs.
     */
    private Bundle mParameters = new Bundle();

    @BindString(R.string.booking_details_screen_title) String SCREEN_TITLE;
    @BindString(R.string.booking_details_status_active) String BOOKED_STATUS_ACTIVE;
    @BindString(R.string.booking_details_status_dispatched) String BOOKED_STATUS_DISPATCHED;
    @BindString(R.string.booking_details_status_completed) String BOOKED_STATUS_COMPLETED;
    @BindString(R.string.booking_details_cancelled) String BOOKED_STATUS_CANCELED;
    @BindString(R.string.booking_details_status_message_cancelled) String BOOKED_MESSAGE_CANCELLED;
    @BindString(R.string.booking_details_status_message_dispatched) String BOOKED_MESSAGE_DISPATCHED;
    @BindString(R.string.booking_details_status_message_dispatched_shortly) String BOOKED_MESSAGE_DISPATCH_SHORTLY;
    @BindString(R.string.booking_details_status_message_completed) String BOOKED_MESSAGE_COMPLETED;
    @BindString(R.string.booking_details_status_message_outside) String BOOKED_MESSAGE_OUTSIDE;
    @BindString(R.string.booking_details_status_pob) String PASSENGER_ON_BOARD;
    @BindDimen(R.dimen.booking_details_map_padding_bottom) int mBottomPadding;

    @BindView(R.id.txtTimeOfJourney) TextView mTxtTimeOfJourney;
    @BindView(R.id.rlInstructions) View mRlInstructions;
    @BindView(R.id.txtChangeDestinationWarning) TextView mTxtChangeDestinationWarning;
    @BindView(R.id.txtStatus) CustomTextView mTxtStatus;
    @BindView(R.id.txtCurrency) CustomTextView mTxtCurrency;
    @BindView(R.id.txtInstructions) TextView mTxtInstructions;
    @BindView(R.id.topframe) View mTopFrame;
    @BindView(R.id.mainContainer) View mMainContainer;
    @BindView(R.id.job_a_text) CustomTextView mTxtJobAText;
    @BindView(R.id.job_b_text) CustomTextView mTxtJobBText;
    @BindView(R.id.booking_details_screen) View mRootView;
    @BindView(R.id.txtBookingStatusTop) TextView mTxtBookingStatus;
    @BindView(R.id.txtFareTotalTop) TextView mTxtFareTotal;
    @BindView(R.id.txtBookingReferenceTop) TextView mTxtBookingReference;
    @BindView(R.id.txtStatusMessageText) TextView mTxtStatusMessage;
    @BindView(R.id.bttTrack) CustomButton mBttTrackBooking;
    @BindView(R.id.bttCancelBooking) CustomButton mBttCancelBooking;
    @BindView(R.id.bttReleaseBooking) CustomButton mBttReleaseBooking;
    @BindView(R.id.txtDriverName) TextView mTxtDriverName;
    @BindView(R.id.txtVehicleModel) TextView mTxtVehicleModel;
    @BindView(R.id.txtVehicleMake) TextView mTxtVehicleMake;
    @BindView(R.id.txtOperator) CustomTextView mTxtOperator;
    @BindView(R.id.txtPaymentType) CustomTextView mTxtPaymentType;
    @BindView(R.id.imgDriverPicture) ImageView mDriverImage;
    @BindView(R.id.driverImageContainer) View mDriverImageContainer;
    @BindView(R.id.vehicleCapabilitiesContainer) View mVehicleCapabilityContainer;
    @BindView(R.id.carImage) ImageView mTaxiCarImage;
    @BindView(R.id.txtPassgenerCount) CustomTextView mTxtPassengerCount;
    @BindView(R.id.txtDriverIconUnknown) TextView mDriveIconUnknown;

    private TrackingMapViewChildFragment mTrackingMapViewChildFragment;
    private BookingContent mBookingContent;
    private String mDriverForename;
    private String mDriverSurname;
    private String mVehicleRegistration;
    private String mVehicleModel;
    private boolean mCreatedChildFragment = false;
    private static final String CHILD_FRAGMENT_CREATED_STATE = "CHILD_FRAGMENT_CREATED_STATE";
    private String mVehicleMake;
    /**
     * Evaluated when the fragment is constructed, so Settings must already hold vehicle
     * specifications; getMatchingVehicleSpecification reads this list and falls back to its first
     * entry.
     */
    private List<TranslatedSettings.VehicleSpecifications> mVehicleSpecs = Settings.getInstance().getVehicleSpecifications();;
    /**
     * The get(0) calls here and on the next line need the lists to be non-empty when the fragment
     * is constructed, or an IndexOutOfBoundsException is thrown.
     */
    private String mVehicleMarkerIconName = Settings.getInstance().getVehicleMarkerIconNames().get(0);;
    private String mVehicleMarkerIconColor = Settings.getInstance().getVehicleSpecifications().get(0).getColor();
    private static final int GET_CAR_DETAILS_REQUEST = 346238;
    private static final int CANCEL_BOOKING_REQUEST_TIMEOUT = 99;
    /**
     * Delay passed to sendMessageDelayed in onConfirm; the timeout message fires only if neither
     * cancellation event handler removes it first.
     */
    private static final int HOW_LONG_SHOULD_USER_WAIT_BEFORE_GIVING_UP_ON_CANCELLATION_MS = 30000; // 30 seconds
    private int mOffset = 0;
    /**
     * GET_CAR_DETAILS_REQUEST's msg.obj must be a Bundle holding "BookingId"; any other object
     * there throws a ClassCastException. CANCEL_BOOKING_REQUEST_TIMEOUT gives up waiting on a
     * cancellation. Other message codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == GET_CAR_DETAILS_REQUEST) {
                // Reads the booking id from the Bundle in msg.obj, not from mBookingId.
                ServiceAPI.sendGetCarDetails(((Bundle) msg.obj).getInt("BookingId"));
            } else if (msg.what == CANCEL_BOOKING_REQUEST_TIMEOUT) {
                // Ends the wait started in onConfirm by dismissing the progress screen that
                // onConfirm showed.
                ServiceAPI.sendBookingCancellationRequestUITimeout(0);
                mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
            }
        }
    };

    @Override
    public Object getBusContext() {
        // Returns the fragment itself, which is where the @Subscribe handlers at the end of the
        // class live.
        return this;
    }
    boolean mAnimatedIn = false;

    /**
     * One handler serves four buttons and branches on the view id; the call button is bound here
     * even though no field holds it.
     */
    @OnClick({R.id.bttTrack, R.id.bttCall, R.id.bttCancelBooking, R.id.bttReleaseBooking})
    public void onLocationItemClicked(View view) {
        Debug.info();
        Debug.dumpResourceId(view.getId());

        switch (view.getId()) {
            case R.id.bttTrack:
                // Hands the whole booking record over, not just the id.
                mPresentationController.showTrackingScreenBasedOnBookingRecord(mBookingContent);
                break;
            case R.id.bttReleaseBooking:
                // The reply arrives later through handleBookingRelease, which shows the
                // driver-notified dialog.
                ServiceAPI.sendBookingReleaseRequest(mBookingId);
                break;

            case R.id.bttCancelBooking:
                // Cancelling always goes through a yes/no dialog first; only its confirm listener
                // sends the request.
                new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.booking_details_cancellation, R.string.booking_details_cancellation_message,
                        R.string.booking_details_cancellation_yes, R.string.booking_details_cancellation_no,
                        CustomMessageDialogFragment.DIALOG_STYLE.TWO_BUTTON, CustomMessageDialogFragment.DIALOG_PURPOSE.QUESTION, false, false, -1,
                        new CustomMessageDialogFragment.OnConfirmListener() {
                            @Override
                            public void onConfirm(String str) {
                                // The progress screen stays up until a cancellation response or
                                // failure event dismisses it, or the timeout does after 30 seconds.
                                mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);
                                ServiceAPI.sendBookingCancellationRequest(mBookingId);
                                // Both handleBookingCancellation and
                                // handleBookingCancellationFailure remove this message, so the
                                // timeout branch of mHandler runs only if no reply comes within
                                // 30000 ms.
                                mHandler.sendMessageDelayed(Message.obtain(mHandler, CANCEL_BOOKING_REQUEST_TIMEOUT), HOW_LONG_SHOULD_USER_WAIT_BEFORE_GIVING_UP_ON_CANCELLATION_MS);
                            }
                        },
                        null);

                break;

            case R.id.bttCall:

                //Check if we are showing a driver's details. If we are then send the driver's phone number, if not go old school.
                String sDriversNumber = null;
                // The vehicle details can be null, for example before dispatch, in which case
                // sDriversNumber stays null and the vendor branch is taken.
                if (mBookingContent.getVehicleDetails() != null) {
                    sDriversNumber = mBookingContent.getVehicleDetails().getDriverTelephoneNumber();
                }
                // The driver's number is used only for Dispatched or VehicleArrived with a
                // non-empty number. For example, a PassengerOnBoard booking with a driver number
                // still calls the vendor, and with no vendor phone it falls to the overload
                // without a number.
                if ((mBookingContent.getBookingStatus() == BookingStatus.Dispatched || mBookingContent.getBookingStatus() == BookingStatus.VehicleArrived)
                        && sDriversNumber != null && !sDriversNumber.equals("")) {
                    mPresentationController.callTelephoneNumber(getContext(), sDriversNumber);
                } else {
                    //If we are not showing a vehicle yet OR the driver's mobile number is not set, drop back to vendor's number.
                    if (mBookingContent.getVendorPhone() == null || mBookingContent.getVendorPhone().equals("")) {
                        mPresentationController.callTelephoneNumber(getContext());
                    } else {
                        mPresentationController.callTelephoneNumber(getContext(), mBookingContent.getVendorPhone());
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Debug.info();
        setBusRegisterBackgroundEvents(true);
        super.onCreate(savedInstanceState);
        // show() is what supplies these arguments; onViewCreated needs them to hold a non-null
        // BookingContent under "BOOKING_RECORD".
        mParameters = getArguments();
    }

    private void setupMapFragment() {
        Debug.info();
        // Both checks are needed: the flag stops a second call in the same instance, and the
        // lookup skips creation when the child manager already has a fragment in location_map,
        // such as one it restored itself.
        if (!mCreatedChildFragment && getChildFragmentManager().findFragmentById(R.id.location_map) == null) {
            mCreatedChildFragment = true;
            // The map fragment is built on the first pre-draw because the padding below needs
            // measured heights; before layout, getHeight() returns 0.
            mMainContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first, so the fragment is added once even though
                    // pre-draw fires on every frame.
                    mMainContainer.getViewTreeObserver().removeOnPreDrawListener(this);

                    // Copies the arguments, so the child also receives BOOKING_RECORD and the
                    // fragment's own arguments stay unchanged.
                    Bundle parameters = new Bundle(mParameters);
                    parameters.putInt("MAP_PADDING_TOP", mTopFrame.getHeight());
                    // Bottom padding is the panel height minus the dimension; for example, a 600
                    // px container and a 100 px dimension give 500.
                    parameters.putInt("MAP_PADDING_BOTTOM", mMainContainer.getHeight() - mBottomPadding);

                    parameters.putBoolean("DISABLE_TRACKING", true);

                    // A route is requested only for bookings still in progress; Completed,
                    // Cancelled, Stopped, NoFare and Any get false.
                    switch (mBookingContent.getBookingStatus()) {
                        case Confirmed:
                        case Dispatched:
                        case BookedActive:
                        case BookedNotActive:
                        case PassengerOnBoard:
                        case VehicleArrived:
                            parameters.putBoolean("EXTRA_SHOULD_GET_GOOGLE_ROUTE", true);
                            break;
                        default:
                            parameters.putBoolean("EXTRA_SHOULD_GET_GOOGLE_ROUTE", false);
                            break;
                    }

                    mTrackingMapViewChildFragment = new TrackingMapViewChildFragment();
                    mTrackingMapViewChildFragment.setArguments(parameters);
                    getChildFragmentManager().beginTransaction().add(R.id.location_map, mTrackingMapViewChildFragment).commit();

                    // Returning true lets the current frame draw.
                    return true;
                }
            });
        }
    }

    private void getNonCompletedPrice() {
        // As-directed bookings leave the fare text as the layout set it; others show the formatted
        // price, a space, then the pricing method.
        if (!mBookingContent.isAsDirected()) {
            mTxtFareTotal.setText(mBookingContent.getFormattedPrice() + " " + mBookingContent.getFormattedPricingMethod());
        }
    }

    private void loadDriverImage() {

        Utility.loadDriverImageData(mDriverImage, mBookingId, new Utility.ImageLoadInterface() {
            @Override
            public void onSuccess(Bitmap pBitmap) {
                // The views are null-checked because the load reports back later and the views may
                // be gone by then.
                if ((mDriveIconUnknown != null) && (mDriverImage != null)) {
                    Debug.info();
                    // On success the placeholder is hidden and the picture shown; onFailure does
                    // the reverse.
                    mDriveIconUnknown.setVisibility(View.GONE);

                    mDriverImage.setImageBitmap(pBitmap);
                    mDriverImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure() {
                if ((mDriveIconUnknown != null) && (mDriverImage != null)) {
                    mDriveIconUnknown.setVisibility(View.VISIBLE);
                    mDriverImage.setVisibility(View.GONE);
                    Debug.info();
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Throws a NullPointerException on the next line if the arguments lack "BOOKING_RECORD".
        mBookingContent = mParameters.getParcelable("BOOKING_RECORD");
        mBookingId = mBookingContent.getBookingId();

        mTxtPaymentType.setText(mBookingContent.getPaymentType());
        mTxtOperator.setText(mBookingContent.getVendorName());

        // Removed again in onDestroyView; until then every layout pass re-sends the map padding
        // through onGlobalLayout.
        mMainContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // Without vehicle details, the driver and vehicle views keep their layout text and the
        // vehicle fields stay null.
        if (mBookingContent.hasVehicleDetails()) {
            mVehicleRegistration = mBookingContent.getVehicleDetails().getVehicleRegistrationNumber();
            mVehicleModel = mBookingContent.getVehicleDetails().getVehicleModel();
            mVehicleMake = mBookingContent.getVehicleDetails().getVehicleMake();

            mTxtDriverName.setText(mBookingContent.getVehicleDetails().getDriverName());
            mTxtVehicleModel.setText(mVehicleModel);
            mTxtVehicleMake.setText(mVehicleMake);
        }

        BookingStatus status = mBookingContent.getBookingStatus();

        // Each status sets its own visibility. Any view a case does not touch, such as the track
        // button for booked statuses, keeps its layout visibility.
        switch (status) {
            case Confirmed:
            case BookedActive:
            case BookedNotActive:
                mBttCancelBooking.setVisibility(View.VISIBLE);
                mTxtChangeDestinationWarning.setVisibility(mBookingContent.isNational() ? View.VISIBLE : View.GONE);
                mTxtStatusMessage.setText(BOOKED_MESSAGE_DISPATCH_SHORTLY);
                mTxtBookingStatus.setText(BOOKED_STATUS_ACTIVE);
                mVehicleCapabilityContainer.setVisibility(View.VISIBLE);
                getNonCompletedPrice();
                break;
            // Dispatched sets the status message text but hides the view, so that text is not
            // shown.
            case Dispatched:

                mBttCancelBooking.setVisibility(View.VISIBLE);
                mTxtChangeDestinationWarning.setVisibility(mBookingContent.isNational() ? View.VISIBLE : View.GONE);
                mTxtStatusMessage.setVisibility(View.GONE);
                mTxtStatusMessage.setText(BOOKED_MESSAGE_DISPATCHED);

                mTxtBookingStatus.setText(BOOKED_STATUS_DISPATCHED);
                mBttTrackBooking.setVisibility(View.VISIBLE);

                mDriverImageContainer.setVisibility(View.VISIBLE);
                getNonCompletedPrice();
                loadDriverImage();
                break;

            case PassengerOnBoard:
                mBttCancelBooking.setVisibility(View.GONE);
                mTxtChangeDestinationWarning.setVisibility(mBookingContent.isNational() ? View.VISIBLE : View.GONE);
                mTxtBookingStatus.setText(PASSENGER_ON_BOARD);
                mTxtStatusMessage.setVisibility(View.GONE);

                mDriverImageContainer.setVisibility(View.VISIBLE);

                // Track is shown for a passenger on board only if the translated settings enable
                // it; VehicleArrived uses the same flag below.
                mBttTrackBooking.setVisibility(Settings.getInstance().getTranslatedSettings().isTrackPOBEnabled() ? View.VISIBLE : View.GONE);

                getNonCompletedPrice();
                loadDriverImage();
                break;

            case VehicleArrived:
                mBttCancelBooking.setVisibility(View.VISIBLE);
                mTxtChangeDestinationWarning.setVisibility(mBookingContent.isNational() ? View.VISIBLE : View.GONE);
                // VehicleArrived reuses the active status label and shows the outside message
                // instead.
                mTxtStatusMessage.setText(BOOKED_MESSAGE_OUTSIDE);
                mTxtBookingStatus.setText(BOOKED_STATUS_ACTIVE);
                mDriverImageContainer.setVisibility(View.VISIBLE);

                mBttTrackBooking.setVisibility(Settings.getInstance().getTranslatedSettings().isTrackPOBEnabled() ? View.VISIBLE : View.GONE);

                getNonCompletedPrice();
                loadDriverImage();
                break;


            case Completed:
                mTxtBookingStatus.setText(BOOKED_STATUS_COMPLETED);
                mTxtStatusMessage.setText(BOOKED_MESSAGE_COMPLETED);

                mTxtStatusMessage.setVisibility(View.GONE);

                mDriverImageContainer.setVisibility(View.VISIBLE);

                // Completed bookings show the price without the pricing method and skip the
                // as-directed check in getNonCompletedPrice.
                mTxtFareTotal.setText(mBookingContent.getFormattedPrice());
                loadDriverImage();
                break;

            // Stopped, NoFare and Any are all labelled as cancelled.
            case Stopped:
            case NoFare:
            case Cancelled:
            case Any:
                mTxtBookingStatus.setText(BOOKED_STATUS_CANCELED);
                mTxtStatusMessage.setText(BOOKED_MESSAGE_CANCELLED);
                mVehicleCapabilityContainer.setVisibility(View.VISIBLE);
                getNonCompletedPrice();
                break;
            default:
                break;
        }

        mTxtStatus.setText(BookingStatus.getStatusAsString(status));
        mTxtCurrency.setText(mBookingContent.getCurrency());
        mTxtBookingReference.setText(mBookingContent.getBookingReferenceShort());
        mTxtJobAText.setText(mBookingContent.getFromAddress().getAddressFirstLine());

        // As-directed bookings leave the second address line empty, and the To address is not read
        // at all.
        if (!mBookingContent.isAsDirected()) {
            mTxtJobBText.setText(mBookingContent.getToAddress().getAddressFirstLine());
        }
        // Called after mBookingContent is set, because the deferred pre-draw listener reads its
        // status.
        setupMapFragment();

        //Show the vehicle icon and passenger count for the booked vehicle type.
        TranslatedSettings.VehicleSpecifications vehicleSpecifications = getMatchingVehicleSpecification(mBookingContent);
        // getMatchingVehicleSpecification falls back to the first entry, so this is null only when
        // that entry itself is null.
        if (vehicleSpecifications != null) {
            loadVehicleIconIntoImageView(vehicleSpecifications.getPosition(), mTaxiCarImage, Utility.Gravity.CENTRE);
            // Formats the passenger count with the default locale, so the digits follow the
            // device's number format.
            mTxtPassengerCount.setText(String.format(Locale.getDefault(), "%d", vehicleSpecifications.getPassengerCount()));
        } else {
            //If we don't have a TaxiSpecification for a vehicle we don't display the panel.
            mVehicleCapabilityContainer.setVisibility(View.GONE);
        }

        //Adjust map padding now we know how big the panel is.
        toggleBottomPanel();

        // Touches on the panel go to onTouch, which toggles it and swallows moves.
        mMainContainer.setOnTouchListener(this);

        mTxtTimeOfJourney.setText(Utility.getFriendlyDate(mBookingContent.getLocalPickupDate()));

        // The pickup message and the release button appear only for Confirmed, BookedActive or
        // BookedNotActive with a non-empty message; the release button's visibility is set only in
        // this branch.
        if (!Utility.StringIsNullOrEmpty(mBookingContent.getPickupMessage()) && (mBookingContent.getBookingStatus() == BookingStatus.Confirmed
                || mBookingContent.getBookingStatus() == BookingStatus.BookedActive || mBookingContent.getBookingStatus() == BookingStatus.BookedNotActive)) {
            mTxtInstructions.setText(mBookingContent.getPickupMessage());
            mRlInstructions.setVisibility(View.VISIBLE);
            mBttReleaseBooking.setVisibility(View.VISIBLE);
            // Set the text of the button from the settings.
            mBttReleaseBooking.setText(     Settings.getInstance().getTranslatedSettings().getReleaseBookingTitle());
        } else {
            mRlInstructions.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent pMotionEvent) {
        // Consuming ACTION_DOWN means the rest of the gesture also comes here, so ACTION_MOVE can
        // be swallowed as well.
        switch (pMotionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //Any touch on the panel toggles it between shown and hidden.
                toggleBottomPanel();
                return true;

            case MotionEvent.ACTION_MOVE:
                //Block user from moving the map
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onGlobalLayout() {
        // Re-applies the padding with the last offset set by toggleBottomPanel, so relayouts keep
        // the map matched to the panel's position.
        setMapPadding(mOffset);
    }

    @Override
    public void onDestroyView() {
        // Removed before super.onDestroyView, while mMainContainer is still bound.
        mMainContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        super.onDestroyView();
    }

    private void setMapPadding(int offset) {
        //If views are not ready ignore the update.
        if (mTopFrame == null || mMainContainer == null) {
            return;
        }

        int topPadding = mTopFrame.getHeight();
        // Bottom padding is the container's top, minus the slide offset, plus the padding
        // dimension. For example, top 800, offset 0 and dimension 100 give 900; with a 300 px
        // offset it becomes 600.
        int bottomPadding = Math.round(mMainContainer.getTop()) - offset + getResources().getDimensionPixelSize(R.dimen.booking_details_map_padding_bottom);

        // Left and right padding are always 0; only top and bottom vary.
        new EVENT_UI_UPDATE_MAP_PADDING(0, topPadding, 0, bottomPadding);

    }

    private void toggleBottomPanel() {
        // Any positive translationY counts as hidden, including partway through a slide down, so a
        // tap mid-animation sends the panel back to 0.
        if (0 < mMainContainer.getTranslationY()) {
            mMainContainer
                    .animate()
                    .translationY(0)
                    .setDuration(BOTTOM_PANEL_ANIMATION_DURATION_MS)
                    .start();

            // mOffset and the padding change at once, not when the 250 ms animation ends, so the
            // map padding leads the panel.
            mOffset = 0;
            setMapPadding(mOffset);
        } else {
            mMainContainer
                    .animate()
                    .translationY(getResources().getDimension(R.dimen.booking_details_bottom_panel_offscreen_offset))
                    .setDuration(BOTTOM_PANEL_ANIMATION_DURATION_MS)
                    .start();

            // Rounded to whole pixels because setMapPadding works in ints. If the layout starts
            // the panel at translationY 0, the call in onViewCreated takes this branch and slides
            // the panel down.
            mOffset = Math.round(getResources().getDimension(R.dimen.booking_details_bottom_panel_offscreen_offset));
            setMapPadding(mOffset);
        }
    }

    private void loadVehicleIconIntoImageView(final int position, final ImageView targetImageView, Utility.Gravity gravity) {
        // position indexes this icon list directly, so it must be within range of
        // getVehicleIcons().
        List<ImagePreference> imagePreferences = Settings.getInstance().getVehicleIcons();

        float iconSize = getResources().getDimensionPixelSize(R.dimen.booking_details_vehicle_icon_size);
        // The icon is loaded as a square of the rounded dimension size and always centred.
        Utility.LoadImageFromWeb(ApplicationInstance.getContext(), imagePreferences.get(position), Math.round(iconSize), Math.round(iconSize), Color.BLACK, Utility.Gravity.CENTRE,
                new Utility.ImageLoadInterface() {
                    @Override
                    public void onSuccess(Bitmap pBitmap) {
                        targetImageView.setImageBitmap(pBitmap);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
    }

    /**
     * Matching is an exact, case-sensitive name comparison, and a booking with no specification
     * name falls back to the first entry. For example, with specs named "Saloon" and "Estate",
     * "Estate" returns the second and "Minibus" returns the first.
     */
    public TranslatedSettings.VehicleSpecifications getMatchingVehicleSpecification(BookingContent bookingRecord) {

        String vehicleSpecification = bookingRecord.getVehicleSpecification();
        TranslatedSettings.VehicleSpecifications actualSpecification = null;

        if (vehicleSpecification != null) {
            // The loop never breaks, so if several specs share the name, the last one wins.
            for (TranslatedSettings.VehicleSpecifications spec : mVehicleSpecs) {
                if (spec.getName().contentEquals(vehicleSpecification)) {
                    actualSpecification = spec;
                }
            }
        }

        if (actualSpecification == null) {
            // Needs mVehicleSpecs to be non-empty.
            actualSpecification = mVehicleSpecs.get(0);
        }

        return actualSpecification;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Debug.info();
        super.onActivityCreated(savedInstanceState);
        // The title is set once the activity exists, using the string bound to SCREEN_TITLE.
        new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);

    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager pFragmentManager) {
        // Replaces the current content of fragment_container and records the step on the back
        // stack under FRAGMENT_TAG.
        return pFragmentManager
                .beginTransaction().addToBackStack(FRAGMENT_TAG)
                .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager pFragmentManager) {
        Debug.info();

        // Pops the back stack directly and returns null, so a caller gets no transaction to
        // commit.
        pFragmentManager.popBackStack();
        return null;
    }

    public static void show(PresentationController pPresentationController, final BookingContent bookingContent) {

        // We need a valid BookingContent to show this screen
        if (bookingContent == null) {
            // Rejects null at once, since onViewCreated reads the booking without a null check.
            throw new IllegalArgumentException("PROBLEM TRYING to start TrackingFragment Without a valid Booking Record");
        }

        Bundle args = new Bundle();
        args.putParcelable("BOOKING_RECORD", bookingContent);

        BookingDetailsFragment bookingDetailsFragment = new BookingDetailsFragment();
        bookingDetailsFragment.setArguments(args);

        pPresentationController.showFragment(bookingDetailsFragment);
    }

    @Override
    public void onBackKeyPressed() {
        Debug.info();
        // Auto pop is set first and stays in force when the fragment is not visible; a visible
        // fragment switches to manual pop and pops itself.
        mPresentationController.setAutoPopBackStack();
        if (isVisible()) {
            Debug.info("im visible....");
            Debug.info("animate away...");
            mPresentationController.setManualPopBackStack();
            mPresentationController.popBackstack();
        } else {
            Debug.info("im not visible...");
        }
    }

    /**
     * Event that handles the cancellation response from the Booking service.
     */
    @Subscribe
    public void handleBookingCancellation(EVENT_BOOKING_CANCELLATION_RESPONSE pEvent) {
        Debug.info();
        // Cancels the pending timeout before dismissing, so its handler cannot fire after this
        // reply.
        mHandler.removeMessages(CANCEL_BOOKING_REQUEST_TIMEOUT);
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
        // Leaves the screen after a successful cancellation, through the same path as the back
        // key.
        onBackKeyPressed();
    }

    /**
     * Event that handles the cancellation failure from the Booking service.
     */
    @Subscribe
    public void handleBookingCancellationFailure(EVENT_BOOKING_CANCELLATION_FAILURE pEvent) {
        Debug.info();
        mHandler.removeMessages(CANCEL_BOOKING_REQUEST_TIMEOUT);
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
        // Uses the booking id carried by the event, not mBookingId.
        mPresentationController.showBookingCancellationFailure(getContext(), pEvent.getBookingId());
    }

    /**
     * Event that handles the release booking response from the Booking service.
     */
    @Subscribe
    public void handleBookingRelease(EVENT_RELEASE_BOOKING_RESPONSE pEvent) {
        // The release reply is not inspected; every response shows the same information dialog.
        new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.booking_details_screen_title,  R.string.booking_details_car_notified, R.string.booking_screen_dialogue_ok, CustomMessageDialogFragment.DIALOG_PURPOSE.INFORMATION );
    }
}
