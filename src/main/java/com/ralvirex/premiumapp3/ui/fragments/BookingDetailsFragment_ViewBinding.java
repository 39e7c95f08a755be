/*
 * Connects a BookingDetailsFragment to its inflated layout. The constructor finds each required
 * child of source and assigns it to a fragment field. It attaches debounced click listeners that
 * call the fragment's onLocationItemClicked, then reads a pixel padding and the screen's status
 * labels and messages from resources. unbind, allowed once after construction, nulls the view
 * fields and detaches the listeners. It relies on the listener-carrying views stored here, one of
 * which, bttCall, has no field in the fragment.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

public class BookingDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null here makes a second unbind throw.
   */
  private BookingDetailsFragment target;

  /**
   * Kept so unbind can remove listeners, including the one on the call view that the fragment does
   * not reference.
   */
  private View bttTrackView;
  private View bttCancelBookingView;
  private View bttReleaseBookingView;
  private View bttCallView;

  /**
   * Must run on the main thread once source contains every bound id. A missing or wrongly typed
   * view throws with the quoted description, and fields set before that point remain assigned.
   */
  @UiThread
  public BookingDetailsFragment_ViewBinding(final BookingDetailsFragment target, View source) {
    this.target = target;

    View view;
    // Bound as a plain View, so no class check applies to the root or the top frame.
    target.mRootView = Utils.findRequiredView(source, R.id.booking_details_screen, "field 'mRootView'");
    target.mTopFrame = Utils.findRequiredView(source, R.id.topframe, "field 'mTopFrame'");
    target.mTxtJobAText = Utils.findRequiredViewAsType(source, R.id.job_a_text, "field 'mTxtJobAText'", CustomTextView.class);
    target.mTxtJobBText = Utils.findRequiredViewAsType(source, R.id.job_b_text, "field 'mTxtJobBText'", CustomTextView.class);
    // The confirmation binding checks its container of the same id against RelativeLayout; here
    // any view class passes.
    target.mMainContainer = Utils.findRequiredView(source, R.id.mainContainer, "field 'mMainContainer'");
    target.mVehicleCapabilityContainer = Utils.findRequiredView(source, R.id.vehicleCapabilitiesContainer, "field 'mVehicleCapabilityContainer'");
    target.mDriverImageContainer = Utils.findRequiredView(source, R.id.driverImageContainer, "field 'mDriverImageContainer'");
    target.mDriverImage = Utils.findRequiredViewAsType(source, R.id.imgDriverPicture, "field 'mDriverImage'", ImageView.class);
    target.mDriveIconUnknown = Utils.findRequiredViewAsType(source, R.id.txtDriverIconUnknown, "field 'mDriveIconUnknown'", TextView.class);
    // The single lookup feeds both the typed field and the listener, so the button the fragment
    // reads is the one that reports clicks.
    view = Utils.findRequiredView(source, R.id.bttTrack, "field 'mBttTrackBooking' and method 'onLocationItemClicked'");
    target.mBttTrackBooking = Utils.castView(view, R.id.bttTrack, "field 'mBttTrackBooking'", CustomButton.class);
    bttTrackView = view;
    // Debouncing drops rapid repeat clicks, so one press triggers one call. The captured target is
    // released only when unbind clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Each listener in this binding calls onLocationItemClicked, so the clicked view is what
        // distinguishes track, cancel, release and call.
        target.onLocationItemClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.bttCancelBooking, "field 'mBttCancelBooking' and method 'onLocationItemClicked'");
    target.mBttCancelBooking = Utils.castView(view, R.id.bttCancelBooking, "field 'mBttCancelBooking'", CustomButton.class);
    bttCancelBookingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLocationItemClicked(clickedView);
      }
    });
    // This id is checked against TextView here, while the confirmation binding requires a
    // CustomTextView for the same id.
    target.mTxtChangeDestinationWarning = Utils.findRequiredViewAsType(source, R.id.txtChangeDestinationWarning, "field 'mTxtChangeDestinationWarning'", TextView.class);
    target.mTxtPaymentType = Utils.findRequiredViewAsType(source, R.id.txtPaymentType, "field 'mTxtPaymentType'", CustomTextView.class);
    target.mTxtOperator = Utils.findRequiredViewAsType(source, R.id.txtOperator, "field 'mTxtOperator'", CustomTextView.class);
    target.mTxtStatus = Utils.findRequiredViewAsType(source, R.id.txtStatus, "field 'mTxtStatus'", CustomTextView.class);
    target.mTxtCurrency = Utils.findRequiredViewAsType(source, R.id.txtCurrency, "field 'mTxtCurrency'", CustomTextView.class);
    target.mTxtFareTotal = Utils.findRequiredViewAsType(source, R.id.txtFareTotalTop, "field 'mTxtFareTotal'", TextView.class);
    target.mTxtBookingReference = Utils.findRequiredViewAsType(source, R.id.txtBookingReferenceTop, "field 'mTxtBookingReference'", TextView.class);
    target.mTxtBookingStatus = Utils.findRequiredViewAsType(source, R.id.txtBookingStatusTop, "field 'mTxtBookingStatus'", TextView.class);
    target.mTxtStatusMessage = Utils.findRequiredViewAsType(source, R.id.txtStatusMessageText, "field 'mTxtStatusMessage'", TextView.class);
    target.mTaxiCarImage = Utils.findRequiredViewAsType(source, R.id.carImage, "field 'mTaxiCarImage'", ImageView.class);
    target.mTxtPassengerCount = Utils.findRequiredViewAsType(source, R.id.txtPassgenerCount, "field 'mTxtPassengerCount'", CustomTextView.class);
    target.mTxtDriverName = Utils.findRequiredViewAsType(source, R.id.txtDriverName, "field 'mTxtDriverName'", TextView.class);
    target.mTxtVehicleMake = Utils.findRequiredViewAsType(source, R.id.txtVehicleMake, "field 'mTxtVehicleMake'", TextView.class);
    target.mTxtVehicleModel = Utils.findRequiredViewAsType(source, R.id.txtVehicleModel, "field 'mTxtVehicleModel'", TextView.class);
    target.mTxtTimeOfJourney = Utils.findRequiredViewAsType(source, R.id.txtTimeOfJourney, "field 'mTxtTimeOfJourney'", TextView.class);
    target.mTxtInstructions = Utils.findRequiredViewAsType(source, R.id.txtInstructions, "field 'mTxtInstructions'", TextView.class);
    target.mRlInstructions = Utils.findRequiredView(source, R.id.rlInstructions, "field 'mRlInstructions'");
    // Same pattern as track and cancel: one view becomes the field and receives the listener.
    view = Utils.findRequiredView(source, R.id.bttReleaseBooking, "field 'mBttReleaseBooking' and method 'onLocationItemClicked'");
    target.mBttReleaseBooking = Utils.castView(view, R.id.bttReleaseBooking, "field 'mBttReleaseBooking'", CustomButton.class);
    bttReleaseBookingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLocationItemClicked(clickedView);
      }
    });
    // Only a listener is attached; the fragment gets no field, so bttCallView is the only
    // reference unbind can use.
    view = Utils.findRequiredView(source, R.id.bttCall, "method 'onLocationItemClicked'");
    bttCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLocationItemClicked(clickedView);
      }
    });

    // Values are read once from the context owning source, so they match its configuration at bind
    // time only.
    Context context = source.getContext();
    Resources res = context.getResources();
    // Converts the dimension to whole pixels for the current display density. For example, a 10dp
    // value at density 1.5 yields 15.
    target.mBottomPadding = res.getDimensionPixelSize(R.dimen.booking_details_map_padding_bottom);
    target.SCREEN_TITLE = res.getString(R.string.booking_details_screen_title);

    // Status labels and messages are copied as plain strings, so the fragment uses these fixed
    // values rather than resource ids.
    target.BOOKED_STATUS_ACTIVE = res.getString(R.string.booking_details_status_active);
    target.BOOKED_STATUS_CANCELED = res.getString(R.string.booking_details_cancelled);
    target.BOOKED_STATUS_DISPATCHED = res.getString(R.string.booking_details_status_dispatched);
    target.PASSENGER_ON_BOARD = res.getString(R.string.booking_details_status_pob);
    target.BOOKED_STATUS_COMPLETED = res.getString(R.string.booking_details_status_completed);
    target.BOOKED_MESSAGE_CANCELLED = res.getString(R.string.booking_details_status_message_cancelled);
    target.BOOKED_MESSAGE_OUTSIDE = res.getString(R.string.booking_details_status_message_outside);
    target.BOOKED_MESSAGE_DISPATCH_SHORTLY = res.getString(R.string.booking_details_status_message_dispatched_shortly);
    target.BOOKED_MESSAGE_DISPATCHED = res.getString(R.string.booking_details_status_message_dispatched);
    target.BOOKED_MESSAGE_COMPLETED = res.getString(R.string.booking_details_status_message_completed);
  }

  /**
   * Clearing target first makes any second call fail fast with an exception. Afterwards every view
   * field listed below is null in the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    BookingDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // mBottomPadding and the string fields keep their values; only view references are released.
    target.mRootView = null;
    target.mTopFrame = null;
    target.mTxtJobAText = null;
    target.mTxtJobBText = null;
    target.mMainContainer = null;
    target.mVehicleCapabilityContainer = null;
    target.mDriverImageContainer = null;
    target.mDriverImage = null;
    target.mDriveIconUnknown = null;
    target.mBttTrackBooking = null;
    target.mBttCancelBooking = null;
    target.mTxtChangeDestinationWarning = null;
    target.mTxtPaymentType = null;
    target.mTxtOperator = null;
    target.mTxtStatus = null;
    target.mTxtCurrency = null;
    target.mTxtFareTotal = null;
    target.mTxtBookingReference = null;
    target.mTxtBookingStatus = null;
    target.mTxtStatusMessage = null;
    target.mTaxiCarImage = null;
    target.mTxtPassengerCount = null;
    target.mTxtDriverName = null;
    target.mTxtVehicleMake = null;
    target.mTxtVehicleModel = null;
    target.mTxtTimeOfJourney = null;
    target.mTxtInstructions = null;
    target.mRlInstructions = null;
    target.mBttReleaseBooking = null;

    // Detaching each listener removes the view's hold on the fragment through the captured target.
    // The local references are then nulled, so the binding keeps no views alive.
    bttTrackView.setOnClickListener(null);
    bttTrackView = null;
    bttCancelBookingView.setOnClickListener(null);
    bttCancelBookingView = null;
    bttReleaseBookingView.setOnClickListener(null);
    bttReleaseBookingView = null;
    bttCallView.setOnClickListener(null);
    bttCallView = null;
  }
}
