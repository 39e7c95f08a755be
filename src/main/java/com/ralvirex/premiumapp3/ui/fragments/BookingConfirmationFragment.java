/*
 * Shows the result screen for one booking: it fills text views from a BookingContent, embeds a
 * mini map child fragment and offers buttons to close, track, call, cancel or read pickup
 * instructions. The booking arrives through an event-bus subscriber, and updateView fills the
 * screen only once both the views are bound and the booking is set, so both onViewCreated and the
 * subscriber call it and the call that finds both present does the work. When the mini map reports
 * ready, its bitmap is copied, blurred and layered into two image views. A pickup-details overlay
 * fades in and out, and its visibility switches the presentation controller between manual and
 * automatic back-stack popping, which the back key handler relies on.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_IN_PROGRESS_BOOKING;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_UI_MINI_MAP_READY;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.BookingStatus;
import com.ralvirex.premiumapp3.feed.GetAppBestOfferConfirm;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.BlurBuilder;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

@InjectLayout(R.layout.booking_confirmation)
public class BookingConfirmationFragment extends BaseFragment
{
    /**
     * Used as the back-stack entry name and as the fragment tag in getFragmentTransaction, and
     * returned by getFragmentTag.
     */
    private static final String FRAGMENT_TAG = "BookingConfirmationFragment";
    private static final String SCREEN_NAME = PresentationController.ScreenSets.BOOKING_CONFIRMATION.toString();
    /**
     * Shared by the fade-in and fade-out of the pickup details overlay.
     */
    private static final int ANIMATION_DURATION_MS = 300;

    @BindView(R.id.bttPickupDetails) public CustomButton bttPickupDetails;
    @BindView(R.id.bttClose) public CustomButton bttClose;
    @BindView(R.id.bttFinishBooking) public CustomButton bttFinishBooking;
    @BindView(R.id.bttBookingConfirmedProblemCallUs) public CustomButton bttProblemCallUs;
    @BindView(R.id.bttBookingConfirmedCancelBooking) public CustomButton bttCancelBooking;
    @BindView(R.id.txtInstructions) public TextView txtInstructions;
    @BindView(R.id.job_a_text) public CustomTextView mTxtJobAText;
    @BindView(R.id.job_b_text) public CustomTextView mTxtJobBText;
    @BindView(R.id.txtTimeToday) public CustomTextView mTxtTimeToday;
    @BindView(R.id.txtThankYou) public CustomTextView mTxtThankYou;
    @BindView(R.id.txtBookingReference) public CustomTextView mTxtBookingReference;
    @BindView(R.id.txtVendor) public CustomTextView mTxtVendor;
    @BindView(R.id.txtChangeDestinationWarning) public CustomTextView txtChangeDestinationWarning;
    @BindView(R.id.bookingConfirmedButtonLayout) public View mBookingConfirmedButtonLayout;

    @BindView(R.id.mapTile) public ImageView mMapTile;
    @BindView(R.id.mapTile2) public ImageView mMapTile2;
    @BindView(R.id.miniMapDetailsTitle) public TextView mMiniMapTitle;
    @BindView(R.id.mainContainer) public RelativeLayout mMainContainer;
    @BindView(R.id.location_map) public View mMiniMapLocation;

    /**
     * Overlay whose VISIBLE state decides in onBackKeyPressed whether a back press only closes it
     * or leaves the screen.
     */
    @BindView(R.id.rlPickupDetailsOverlay) public View rlPickupDetailsOverlay;

    /**
     * These strings are filled by ButterKnife at bind time, like the views, so they can be read
     * only after the view is bound.
     */
    @BindString(R.string.booking_list_screen_next_booking) public String MINI_MAP_TITLE;

    @BindString(R.string.booking_confirmation_screen_reference) public String REFERENCE;

    @BindString(R.string.booking_confirmation_screen_today) public String TIME_TEXT;

    @BindString(R.string.booking_confirmation_screen_track_booking_text) public String TRACK;

    @BindString(R.string.booking_confirmation_airport_pickup_finish_button_text) public String AIRPORT_PICKUP_FINISH_BUTTON_TEXT;

    @BindString(R.string.booking_confirmation_pickup_details) public String AIRPORT_PICKUP_BUTTON_DESCRIPTION;
    @BindString(R.string.booking_confirmation_screen_title) public String SCREEN_TITLE;
    @BindString(R.string.booking_list_screen_as_directed) public String AS_DIRECTED;

    /**
     * A new instance is created and added on each updateView call that passes its check.
     */
    private MiniMapFragment mMiniMapChildFragment;
    /**
     * Stays null until handleGetCurrentInProgressBooking stores the booking from the bus event;
     * several handlers skip their work while it is null.
     */
    private BookingContent mBookingContent = null;

    @OnClick({R.id.bttPickupDetails,
              R.id.bttClose,
              R.id.bttFinishBooking,
              R.id.bttBookingConfirmedCancelBooking,
              R.id.bttBookingConfirmedProblemCallUs,
              R.id.bttPickupDetailsClose})
    public void onClickHandler(View view)
    {
        Debug.dumpResourceId(view.getId());

        switch (view.getId())
        {
            case R.id.bttPickupDetails:
                showPickupDetails();
                break;

            case R.id.bttPickupDetailsClose:
                hidePickupDetails();
                break;

            // Close only leaves the screen; it is hidden in updateView when the booking has no
            // vehicle details.
            case R.id.bttClose:
                mPresentationController.popBackstack();
                break;

            case R.id.bttFinishBooking:

                // Without vehicle details just close the screen,
                // otherwise go on to the tracking screen.

                if (mBookingContent == null || mBookingContent.getVehicleDetails() == null)
                {
                    mPresentationController.popBackstack();
                }
                else
                {
                    hidePickupDetails();
                    // Same sequence as the skip-confirmation branch of updateView: hide the
                    // overlay, switch to manual popping, pop this screen, then open tracking for
                    // the same booking.
                    mPresentationController.setManualPopBackStack();
                    // hidePickupDetails sets GONE only when its fade ends, so this hides the
                    // overlay at once before the screen is popped.
                    rlPickupDetailsOverlay.setVisibility(View.GONE);
                    mPresentationController.popBackstack();
                    mPresentationController.showTrackingScreenBasedOnBookingRecord(mBookingContent);
                }
                break;

            case R.id.bttBookingConfirmedProblemCallUs:

                // With no booking stored the call button does nothing.
                if (mBookingContent != null)
                {
                    String driverPhone = (mBookingContent.getVehicleDetails() == null)
                            ? null
                            : mBookingContent.getVehicleDetails().getDriverTelephoneNumber();

                    // Picks a number in this order: the driver's, when the status is Dispatched or
                    // VehicleArrived and the driver number is non-empty; then the vendor phone if
                    // non-empty; then the no-argument call. Example: a Dispatched booking whose
                    // driver number is "" falls through to the vendor phone.
                    if ((mBookingContent.getBookingStatus() == BookingStatus.Dispatched
                            || mBookingContent.getBookingStatus() == BookingStatus.VehicleArrived)
                            && driverPhone != null && !driverPhone.equals(""))

                    {
                        // We are dispatched and vehicle details are available - good job

                        mPresentationController.callTelephoneNumber(this.getContext(), driverPhone);
                    }
                    else if (mBookingContent.getVendorPhone() != null && !mBookingContent.getVendorPhone().equals(""))
                    {
                        // We are on the pending screen and the vendor telephone number is available - good job

                        mPresentationController.callTelephoneNumber(this.getContext(), mBookingContent.getVendorPhone());
                    }
                    else
                    {
                        // Worst case scenario - do as requested and pick up the default fleet telephone number.

                        mPresentationController.callTelephoneNumber(this.getContext());
                    }
                }
                break;

            case R.id.bttBookingConfirmedCancelBooking:

                // This only opens the confirmation dialog; the cancellation request is sent from
                // its confirm listener.
                if (mBookingContent != null)
                    showConfirmCancelBookingDialog();
                break;
        }
    }

    /**
     * Fades the overlay from fully transparent to opaque over ANIMATION_DURATION_MS; when the fade
     * ends it switches the controller to manual back-stack popping, so back presses are handled
     * here while the overlay is up.
     */
    private void showPickupDetails()
    {
        AlphaAnimation aA = new AlphaAnimation(0f, 1f);
        aA.setDuration(ANIMATION_DURATION_MS);
        aA.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                rlPickupDetailsOverlay.setVisibility(View.VISIBLE);
                mPresentationController.setManualPopBackStack();
                rlPickupDetailsOverlay.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        rlPickupDetailsOverlay.startAnimation(aA);
        // Set right after starting the animation so the overlay is drawn while it fades in rather
        // than only after the listener runs.
        rlPickupDetailsOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * Fades the overlay out; unlike showPickupDetails it leaves the view visible until the end
     * listener sets GONE and restores automatic popping. Callers that set GONE themselves straight
     * after this call cut the fade short.
     */
    private void hidePickupDetails()
    {
        AlphaAnimation aA = new AlphaAnimation(1f, 0f);
        aA.setDuration(ANIMATION_DURATION_MS);
        aA.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                rlPickupDetailsOverlay.setVisibility(View.GONE);
                mPresentationController.setAutoPopBackStack();
                rlPickupDetailsOverlay.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        rlPickupDetailsOverlay.startAnimation(aA);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        Debug.info();
        super.onCreate(savedInstanceState);
    }

    @Subscribe
    public void handleGetCurrentInProgressBooking(EVENT_GET_IN_PROGRESS_BOOKING booking)
    {
        // Runs when the bus delivers the event; if the view is not created yet, updateView does
        // nothing and onViewCreated fills the screen later.
        mBookingContent = booking.getBooking();

        // Put the booking into the user profile so that it is available globally

        UserProfile.getInstance().addBookingToUserProfile(mBookingContent);

        // Update the view once the booking has been retrieved.

        updateView();
    }

    /**
     * Fills the date, addresses, reference and vendor lines and shows the button row. Its only
     * caller, updateView, has already checked that the booking is non-null, so the else branch is
     * not reached from there.
     */
    private void handleDisplayOfMapTile()
    {
        Debug.info();

        if (mBookingContent != null)
        {
            mMainContainer.setVisibility(View.VISIBLE);
            // Date and 24-hour time both come from the local pickup date and are joined with " at
            // ".
            mTxtTimeToday.setText(Utility.getFormattedDate(mBookingContent.getLocalPickupDate())
                                        + " at "
                                        + Utility.get24HourTimeFromDate(mBookingContent.getLocalPickupDate()));

            // The pickup address is read without a null check, so the booking must carry one.
            mTxtJobAText.setText(mBookingContent.getFromAddress().getAddressFirstLine());

            // A booking with no destination shows the AS_DIRECTED text instead.
            if (mBookingContent.getToAddress() != null)
            {
                mTxtJobBText.setText(mBookingContent.getToAddress().getAddressFirstLine());
            }
            else
            {
                mTxtJobBText.setText(AS_DIRECTED);
            }

            // The short reference is appended directly after the REFERENCE label, with no
            // separator added here.
            mTxtBookingReference.setText(REFERENCE + mBookingContent.getBookingReferenceShort());

            if (mBookingContent.getVendorId() != Integer.valueOf("76095"))
            {
                mTxtVendor.setText(mBookingContent.getVendorName());
                // Setting WRAP_CONTENT lets the vendor line take the height of its text; when this
                // branch is skipped, the view keeps the height given in the layout.
                ViewGroup.LayoutParams mTxtVendorLayoutParam = mTxtVendor.getLayoutParams();
                mTxtVendorLayoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mTxtVendor.setLayoutParams(mTxtVendorLayoutParam);
            }

            mMiniMapTitle.setText(MINI_MAP_TITLE);

            mBookingConfirmedButtonLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            mMainContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The views are bound by this point, so updateView can fill the screen if the booking event
     * has already arrived.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        Debug.info();
        new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);
        updateView();
    }

    private void updateView()
    {
        // updateView() just reduces the amount of duplicated code.
        // Will only update the view if it has been created.

        if (mMainContainer != null && mBookingContent != null)
        {
            // Passing the booking content from the booking confirm response to the mini map fragment here.

            Bundle mainBundle = new Bundle();
            // The booking goes to the mini map under the same key that show() uses for this
            // fragment's own arguments.
            mainBundle.putParcelable(GetAppBestOfferConfirm.MetaData.BEST_OFFER_RESULT, mBookingContent);

            mMiniMapChildFragment = new MiniMapFragment();
            mMiniMapChildFragment.setArguments(mainBundle);
            // Adds the map into the location_map container through the child fragment manager, so
            // it lives and dies with this fragment.
            getChildFragmentManager().beginTransaction().add(R.id.location_map, mMiniMapChildFragment).commit();

            handleDisplayOfMapTile();

            // A non-empty pickup message shows the pickup details button, relabels the finish
            // button and fills the instructions; otherwise only the details button is hidden.
            if (!Utility.StringIsNullOrEmpty(mBookingContent.getPickupMessage()))
            {
                bttPickupDetails.setVisibility(View.VISIBLE);
                bttFinishBooking.setText(AIRPORT_PICKUP_FINISH_BUTTON_TEXT);
                txtInstructions.setText(mBookingContent.getPickupMessage());
            }
            else
            {
                bttPickupDetails.setVisibility(View.GONE);
            }

            // Without vehicle details Close is hidden, leaving the finish button, which then just
            // pops the screen (see onClickHandler).
            if (mBookingContent.getVehicleDetails() == null)
            {
                bttClose.setVisibility(View.GONE);
            }
            else
            {
                // When the setting asks to skip confirmation, the screen leaves at once for
                // tracking, by the same steps as the finish button.
                if (Settings.getInstance().getTranslatedSettings().isSkipConfirmBooking())
                {
                    hidePickupDetails();
                    mPresentationController.setManualPopBackStack();
                    rlPickupDetailsOverlay.setVisibility(View.GONE);
                    mPresentationController.popBackstack();
                    mPresentationController.showTrackingScreenBasedOnBookingRecord(mBookingContent);
                }
                else
                {
                    // This replaces the airport finish text set above whenever a booking has both
                    // a pickup message and vehicle details.
                    bttFinishBooking.setText(TRACK);
                }
            }

            if (mBookingContent.isNational())
            {
                // The warning is only ever shown here; otherwise it keeps its visibility from the
                // layout.
                txtChangeDestinationWarning.setVisibility(View.VISIBLE);
            }

            // For ASAP bookings the thank-you line is replaced with the notification text.
            if (mBookingContent.isAsap())
            {
                mTxtThankYou.setText(R.string.booking_confirmation_screen_will_be_notified);
            }
        }
    }

    /**
     * Builds a new fragment, stores the booking in its arguments and hands it to the presentation
     * controller to display.
     */
    public static void show(final PresentationController presentationController, final BookingContent bookingContent)
    {
        BaseFragment newFrag = new BookingConfirmationFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(GetAppBestOfferConfirm.MetaData.BEST_OFFER_RESULT, bookingContent);
        newFrag.setArguments(bundle);
        presentationController.showFragment(newFrag);
    }

    /**
     * Unwraps payload.content, so the confirm object and its payload must be non-null.
     */
    public static void show(final PresentationController presentationController, final GetAppBestOfferConfirm bookingConfirmObject)
    {
        // The BookingContent that we received from the confirm
        // booking message is used to construct our status screen.

        BookingConfirmationFragment.show(presentationController, bookingConfirmObject.payload.content);
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager)
    {
        // Adds the entry to the back stack under FRAGMENT_TAG and replaces whatever is in
        // fragment_container, so popping returns to the previous fragment.
        return fragmentManager.beginTransaction().addToBackStack(FRAGMENT_TAG).replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager)
    {
        Debug.info("popping the backstack...");
        // Removal is done by popping the back stack here, so null is returned instead of a
        // transaction.
        mPresentationController.popBackstack();
        return null;
    }

    @Override
    public String getFragmentTag()
    {
        return FRAGMENT_TAG;
    }

    /*******************************************************************/
    /***********************************
     * BELOW FOR  THE MINI MAP BLUR   **
     **********************************/
    /******************************************************************/

    public void performCrop(Bitmap bitmap)
    {
        // Called from the pre-draw listener with the tile's drawing cache. The corner radius is
        // the smaller side divided by 16 in integer arithmetic, e.g. a 250x160 bitmap gets 160 /
        // 16 = 10.
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);

        roundedBitmapDrawable.setCornerRadius(Math.min(bitmap.getHeight(), bitmap.getWidth()) / 16);
        mMapTile.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mMapTile.setImageDrawable(roundedBitmapDrawable);
        mMapTile.setVisibility(View.VISIBLE);
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size in which only the pixels inside a circle are
     * copied from the input; the circle sits right of centre and above the middle, and parts of it
     * past the edges are cut off by the bitmap bounds.
     */
    public static Bitmap GetBitmapClippedCircle(Bitmap bitmap)
    {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        final Path path = new Path();
        // The divisions are done in floating point. For a 250x250 bitmap the centre is
        // (200, 100) and the radius is min(250, 75) = 75.
        path.addCircle(
                (float) width / 100 * 80,
                (float) height / 100 * 40,
                Math.min((float) width, (float) height / 100 * 30),
                Path.Direction.CCW);

        final Canvas canvas = new Canvas(outputBitmap);
        // The clip is set before drawing, so drawBitmap writes only inside the circle and the rest
        // of the new bitmap stays transparent.
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, 0, 0, null);

        return outputBitmap;
    }

    private void renderBitmap()
    {
        // putting the bitmap blur on the mMapTile ImageView

        Bitmap bitmap = MiniMapFragment.mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // The overlay is drawn into its own new bitmap before the blur, so it keeps the sharp map
        // while the tile below shows the blurred copy. MiniMapFragment.mBitmap must be set by the
        // time the ready event arrives.
        Bitmap overlay = GetBitmapClippedCircle(bitmap);

        // blur the mutable copy of the bitmap

        Bitmap smallBitmapBlur = BlurBuilder.blur(ApplicationInstance.getContext(), bitmap);

        // set the image to this blurred bitmap

        mMapTile.setImageBitmap(smallBitmapBlur);
        // Draws white at alpha 0x60 (96 of 255) over the tile's opaque pixels, lightening the
        // blurred map under the sharp circle.
        mMapTile.setColorFilter(0x60ffffff, PorterDuff.Mode.SRC_ATOP);
        mMapTile2.setImageBitmap(bitmap);
        mMapTile2.setImageBitmap(overlay);

        // subscribe to the Layout Process so we can dial into the callback for a resize

        mMapTile.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                // remove the listener immediately as we don't need it again

                mMapTile.getViewTreeObserver().removeOnPreDrawListener(this);

                Debug.info();

                // The drawing cache captures the tile as rendered, including the blurred image and
                // its tint, and performCrop replaces the tile's content with a rounded version of
                // it.
                mMapTile.buildDrawingCache();
                Bitmap bitmap = mMapTile.getDrawingCache();
                // null while the tile has no size (no room left for it): nothing to crop
                if (bitmap != null)
                    performCrop(bitmap);

                // if you don't want to draw return false

                return false;
            }
        });

    }

    /**************************************** END *************************************************/

    private void showConfirmCancelBookingDialog()
    {

        // Asks for a two-button question dialog; on confirm the screen is popped first and the
        // cancellation for the stored booking id is sent, and the field is still readable then
        // because this object keeps it. The last argument, null, means no listener is given for
        // the other button.
        new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.booking_confirmation_remove_booking,
                        R.string.booking_confirmation_remove_booking_query,
                        R.string.booking_confirmation_remove_booking_yes,
                        R.string.booking_confirmation_remove_booking_no,
                        CustomMessageDialogFragment.DIALOG_STYLE.TWO_BUTTON,
                        CustomMessageDialogFragment.DIALOG_PURPOSE.QUESTION,
                        false,
                        false,
                        -1,
                        new CustomMessageDialogFragment.OnConfirmListener()
                        {
                            @Override
                            public void onConfirm(String txt)
                            {
                                // Finish the current booking screen

                                mPresentationController.popBackstack();

                                // request the cancellation of the current booking

                                ServiceAPI.sendBookingCancellationRequest(mBookingContent.getBookingId());
                            }
                        },
                        null);
    }

    @Subscribe
    public void handleMiniMapReady(EVENT_UI_MINI_MAP_READY readyEvent)
    {
        Debug.info();

        // Renders the blurred tiles, then hides the live map; INVISIBLE keeps its space in the
        // layout, so the tiles above it do not shift.
        renderBitmap();
        mMiniMapLocation.setVisibility(View.INVISIBLE);
    }

    @Subscribe
    public void handleBookingCancellation(EVENT_BOOKING_CANCELLATION_RESPONSE cancellationResponse)
    {
        Debug.info();

        // Take down the progress wait screen if its on top of our pending screen.

        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);

        // If we are resumed, pop the booking confirmation screen.

        if (isResumed())
            mPresentationController.popBackstack();
    }

    @Override
    public void onBackKeyPressed()
    {
        // If the pickup details overlay is active, dismiss it and stop propagating the back key press.

        if (rlPickupDetailsOverlay.getVisibility() == View.VISIBLE)
        {
            hidePickupDetails();
            mPresentationController.setManualPopBackStack();
            rlPickupDetailsOverlay.setVisibility(View.GONE);
        }
        else
        {
            mPresentationController.setAutoPopBackStack();
            super.onBackKeyPressed();
        }
    }

    @Override
    public Object getBusContext()
    {
        // Returns the fragment itself as its bus context; the @Subscribe handlers above are
        // methods of this object.
        return this;
    }
}
