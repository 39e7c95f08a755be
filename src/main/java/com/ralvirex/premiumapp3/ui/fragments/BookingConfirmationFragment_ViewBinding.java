/*
 * Connects a BookingConfirmationFragment to its inflated layout. The constructor looks up each
 * required child of source and stores it in the fragment's fields. It gives every button a
 * debounced click listener that calls the fragment's onClickHandler, then copies localized strings
 * from the layout's resources into the fragment. unbind undoes the view and listener assignments
 * and may be called once, after construction. The views that carry listeners are also kept here,
 * so unbind can detach them even where the fragment has no field for the view.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

public class BookingConfirmationFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats a null here as a second call and
   * throws.
   */
  private BookingConfirmationFragment target;

  /**
   * These copies let unbind remove every listener, including the one on the pickup-details close
   * view, which the fragment itself never holds.
   */
  private View bttCancelBookingView;
  private View bttProblemCallUsView;
  private View bttFinishBookingView;
  private View bttCloseView;
  private View bttPickupDetailsView;
  private View bttPickupDetailsCloseView;

  /**
   * Must run on the main thread after source holds every bound id. A missing id throws with the
   * quoted description naming the field, and so does a view of the wrong class. Fields assigned
   * before a failing lookup stay set.
   */
  @UiThread
  public BookingConfirmationFragment_ViewBinding(final BookingConfirmationFragment target,
      View source) {
    this.target = target;

    View view;
    // No type is requested, so a view of any class with this id is accepted without a cast check.
    target.mBookingConfirmedButtonLayout = Utils.findRequiredView(source, R.id.bookingConfirmedButtonLayout, "field 'mBookingConfirmedButtonLayout'");
    target.mTxtTimeToday = Utils.findRequiredViewAsType(source, R.id.txtTimeToday, "field 'mTxtTimeToday'", CustomTextView.class);
    target.mTxtThankYou = Utils.findRequiredViewAsType(source, R.id.txtThankYou, "field 'mTxtThankYou'", CustomTextView.class);
    target.mMainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mMainContainer'", RelativeLayout.class);
    target.mMiniMapTitle = Utils.findRequiredViewAsType(source, R.id.miniMapDetailsTitle, "field 'mMiniMapTitle'", TextView.class);
    target.mMiniMapLocation = Utils.findRequiredView(source, R.id.location_map, "field 'mMiniMapLocation'");
    target.mMapTile = Utils.findRequiredViewAsType(source, R.id.mapTile, "field 'mMapTile'", ImageView.class);
    target.mMapTile2 = Utils.findRequiredViewAsType(source, R.id.mapTile2, "field 'mMapTile2'", ImageView.class);
    target.mTxtJobAText = Utils.findRequiredViewAsType(source, R.id.job_a_text, "field 'mTxtJobAText'", CustomTextView.class);
    target.mTxtJobBText = Utils.findRequiredViewAsType(source, R.id.job_b_text, "field 'mTxtJobBText'", CustomTextView.class);
    target.mTxtBookingReference = Utils.findRequiredViewAsType(source, R.id.txtBookingReference, "field 'mTxtBookingReference'", CustomTextView.class);
    target.mTxtVendor = Utils.findRequiredViewAsType(source, R.id.txtVendor, "field 'mTxtVendor'", CustomTextView.class);
    // One lookup serves both roles: the same instance fills the fragment field and receives the
    // listener. The description names both so an error for a missing view mentions the field and
    // the handler.
    view = Utils.findRequiredView(source, R.id.bttBookingConfirmedCancelBooking, "field 'bttCancelBooking' and method 'onClickHandler'");
    target.bttCancelBooking = Utils.castView(view, R.id.bttBookingConfirmedCancelBooking, "field 'bttCancelBooking'", CustomButton.class);
    bttCancelBookingView = view;
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so a double
    // tap runs the handler once. The anonymous class captures target, which is why unbind must
    // clear it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The buttons share onClickHandler, so the view passed in is the only thing that tells
        // them apart.
        target.onClickHandler(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.bttBookingConfirmedProblemCallUs, "field 'bttProblemCallUs' and method 'onClickHandler'");
    target.bttProblemCallUs = Utils.castView(view, R.id.bttBookingConfirmedProblemCallUs, "field 'bttProblemCallUs'", CustomButton.class);
    bttProblemCallUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickHandler(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.bttFinishBooking, "field 'bttFinishBooking' and method 'onClickHandler'");
    target.bttFinishBooking = Utils.castView(view, R.id.bttFinishBooking, "field 'bttFinishBooking'", CustomButton.class);
    bttFinishBookingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickHandler(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.bttClose, "field 'bttClose' and method 'onClickHandler'");
    target.bttClose = Utils.castView(view, R.id.bttClose, "field 'bttClose'", CustomButton.class);
    bttCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickHandler(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.bttPickupDetails, "field 'bttPickupDetails' and method 'onClickHandler'");
    target.bttPickupDetails = Utils.castView(view, R.id.bttPickupDetails, "field 'bttPickupDetails'", CustomButton.class);
    bttPickupDetailsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickHandler(clickedView);
      }
    });
    // The overlay is bound untyped, like the button layout above, so any view class passes.
    target.rlPickupDetailsOverlay = Utils.findRequiredView(source, R.id.rlPickupDetailsOverlay, "field 'rlPickupDetailsOverlay'");
    target.txtInstructions = Utils.findRequiredViewAsType(source, R.id.txtInstructions, "field 'txtInstructions'", TextView.class);
    target.txtChangeDestinationWarning = Utils.findRequiredViewAsType(source, R.id.txtChangeDestinationWarning, "field 'txtChangeDestinationWarning'", CustomTextView.class);
    // Only a listener is attached, with no fragment field, so this binding's own reference is the
    // sole handle unbind has on the view.
    view = Utils.findRequiredView(source, R.id.bttPickupDetailsClose, "method 'onClickHandler'");
    bttPickupDetailsCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickHandler(clickedView);
      }
    });

    // Strings are read once, from the resources of the context that owns source, so they reflect
    // that context's locale at bind time. A later change needs a new binding to show.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.SCREEN_TITLE = res.getString(R.string.booking_confirmation_screen_title);
    target.TIME_TEXT = res.getString(R.string.booking_confirmation_screen_today);
    target.AS_DIRECTED = res.getString(R.string.booking_list_screen_as_directed);
    target.REFERENCE = res.getString(R.string.booking_confirmation_screen_reference);
    target.MINI_MAP_TITLE = res.getString(R.string.booking_list_screen_next_booking);
    target.AIRPORT_PICKUP_FINISH_BUTTON_TEXT = res.getString(R.string.booking_confirmation_airport_pickup_finish_button_text);
    target.AIRPORT_PICKUP_BUTTON_DESCRIPTION = res.getString(R.string.booking_confirmation_pickup_details);
    target.TRACK = res.getString(R.string.booking_confirmation_screen_track_booking_text);
  }

  /**
   * The target reference is cleared before anything else, so a repeated call reaches the exception
   * instead of touching fields again. After this, the fragment's bound view fields are null and
   * must not be dereferenced.
   */
  @Override
  @CallSuper
  public void unbind() {
    BookingConfirmationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are dropped; the string fields copied from resources keep their values.
    target.mBookingConfirmedButtonLayout = null;
    target.mTxtTimeToday = null;
    target.mTxtThankYou = null;
    target.mMainContainer = null;
    target.mMiniMapTitle = null;
    target.mMiniMapLocation = null;
    target.mMapTile = null;
    target.mMapTile2 = null;
    target.mTxtJobAText = null;
    target.mTxtJobBText = null;
    target.mTxtBookingReference = null;
    target.mTxtVendor = null;
    target.bttCancelBooking = null;
    target.bttProblemCallUs = null;
    target.bttFinishBooking = null;
    target.bttClose = null;
    target.bttPickupDetails = null;
    target.rlPickupDetailsOverlay = null;
    target.txtInstructions = null;
    target.txtChangeDestinationWarning = null;

    // Removing each listener breaks the path from the view back to the fragment through the
    // captured target. The view references here are then nulled, so this object holds no views.
    bttCancelBookingView.setOnClickListener(null);
    bttCancelBookingView = null;
    bttProblemCallUsView.setOnClickListener(null);
    bttProblemCallUsView = null;
    bttFinishBookingView.setOnClickListener(null);
    bttFinishBookingView = null;
    bttCloseView.setOnClickListener(null);
    bttCloseView = null;
    bttPickupDetailsView.setOnClickListener(null);
    bttPickupDetailsView = null;
    bttPickupDetailsCloseView.setOnClickListener(null);
    bttPickupDetailsCloseView = null;
  }
}
