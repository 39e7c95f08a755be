/*
 * Connects BookingCompletedFragment to its inflated layout. The constructor looks up each required
 * view by id, casts it to the field's type and stores it on the fragment, and wires the finish
 * button and the five stars to onClickHandler through debouncing click listeners. Each star is
 * looked up twice: once to attach its click listener and once to build mRatingText in ratingText1
 * to ratingText5 order, which the fragment's star indices rely on. unbind reverses all of this and
 * may run only once.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

public class BookingCompletedFragment_ViewBinding implements Unbinder {
  /**
   * Set back to null by unbind, and null marks the bindings as already released.
   */
  private BookingCompletedFragment target;

  /**
   * Views with listeners are kept so unbind can detach those listeners later.
   */
  private View bttFinishBookingView;

  private View ratingText1View;

  private View ratingText2View;

  private View ratingText3View;

  private View ratingText4View;

  private View ratingText5View;

  @UiThread
  public BookingCompletedFragment_ViewBinding(final BookingCompletedFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description string only
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.bttFinishBooking, "field 'bttFinishBooking' and method 'onClickHandler'");
    target.bttFinishBooking = Utils.castView(view, R.id.bttFinishBooking, "field 'bttFinishBooking'", CustomButton.class);
    bttFinishBookingView = view;
    // The debouncing listener ignores a second click that arrives in quick succession, so a double
    // tap on finish does not send the rating twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickHandler(clicked);
      }
    });
    target.mTopScreenSegment = Utils.findRequiredViewAsType(source, R.id.topBitmap, "field 'mTopScreenSegment'", ImageView.class);
    target.mBottomScreenSegment = Utils.findRequiredViewAsType(source, R.id.bottomBitmap, "field 'mBottomScreenSegment'", ImageView.class);
    // Kept as a plain View because it is only used as an animation target.
    target.mBookingCompletedScreen = Utils.findRequiredView(source, R.id.booking_completed_screen, "field 'mBookingCompletedScreen'");
    target.mPassengerComments = Utils.findRequiredViewAsType(source, R.id.txtPassengerComments, "field 'mPassengerComments'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ratingText1, "method 'onClickHandler'");
    ratingText1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickHandler(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ratingText2, "method 'onClickHandler'");
    ratingText2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickHandler(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ratingText3, "method 'onClickHandler'");
    ratingText3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickHandler(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ratingText4, "method 'onClickHandler'");
    ratingText4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickHandler(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ratingText5, "method 'onClickHandler'");
    ratingText5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickHandler(clicked);
      }
    });
    // The order of this list sets the star indices 0 to 4 used by the rating logic.
    target.mRatingText = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.ratingText1, "field 'mRatingText'", CustomTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.ratingText2, "field 'mRatingText'", CustomTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.ratingText3, "field 'mRatingText'", CustomTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.ratingText4, "field 'mRatingText'", CustomTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.ratingText5, "field 'mRatingText'", CustomTextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    BookingCompletedFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bttFinishBooking = null;
    target.mTopScreenSegment = null;
    target.mBottomScreenSegment = null;
    target.mBookingCompletedScreen = null;
    target.mPassengerComments = null;
    target.mRatingText = null;

    // Listeners are removed so the views no longer reach the fragment through the click handlers.
    bttFinishBookingView.setOnClickListener(null);
    bttFinishBookingView = null;
    ratingText1View.setOnClickListener(null);
    ratingText1View = null;
    ratingText2View.setOnClickListener(null);
    ratingText2View = null;
    ratingText3View.setOnClickListener(null);
    ratingText3View = null;
    ratingText4View.setOnClickListener(null);
    ratingText4View = null;
    ratingText5View.setOnClickListener(null);
    ratingText5View = null;
  }
}
