/*
 * Binds a BookingFragment's view fields, click handlers and screen strings to a view hierarchy,
 * and then releases them again. The constructor looks up each required view under the source view
 * and stores it in a field of the target. It attaches one debounced listener to each clickable
 * view, and every listener forwards to the fragment's single onClickHandler. It then reads
 * localized strings into the target's fields. unbind reverses the work: it nulls the fields,
 * detaches the listeners and can run only once per binding.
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

public class BookingFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind. unbind sets it to null, and a second unbind
   * call uses that null to detect that the bindings were already cleared.
   */
  private BookingFragment target;

  /**
   * Each clickable view is kept here only so that unbind can remove its listener later. The
   * fragment's own fields are nulled separately, and two of these views have no fragment field at
   * all.
   */
  private View view2131296442;

  private View view2131296391;

  private View view2131296433;

  private View view2131296431;

  private View view2131296412;

  private View view2131296424;

  private View view2131296428;

  @UiThread
  public BookingFragment_ViewBinding(final BookingFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at bind time if the layout lacks the view. The quoted text names
    // the field in that failure message, so a missing view stops binding here rather than
    // surfacing later as a null field.
    target.mBookingScreenView = Utils.findRequiredView(source, R.id.booking_screen, "field 'mBookingScreenView'");
    target.mBookingScreenTopFrame = Utils.findRequiredView(source, R.id.booking_screen_top_frame, "field 'mBookingScreenTopFrame'");
    target.mBookingScreenBottomFrame = Utils.findRequiredView(source, R.id.booking_screen_bottom_frame, "field 'mBookingScreenBottomFrame'");
    target.mBookingScreenFooter = Utils.findRequiredView(source, R.id.booking_screen_footer, "field 'mBookingScreenFooter'");
    target.mTxtPickupAddress = Utils.findRequiredViewAsType(source, R.id.txtPickupAddress, "field 'mTxtPickupAddress'", TextView.class);
    // The view is looked up once and then used three ways: cast into the field, kept for unbind,
    // and given a listener. Casting to CustomButton fails if the layout declares a different view
    // type under that id.
    view = Utils.findRequiredView(source, R.id.bttSelectPaymentMethod, "field 'mBttCard' and method 'onClickHandler'");
    target.mBttCard = Utils.castView(view, R.id.bttSelectPaymentMethod, "field 'mBttCard'", CustomButton.class);
    view2131296442 = view;
    // The debounced listener drops clicks that arrive before the main thread re-enables clicking,
    // so a quick double tap reaches onClickHandler only once. The handler receives the clicked
    // view and must tell the buttons apart by it, since all seven share the same method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickHandler(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bttAddButtonIcon, "field 'mBttCard2' and method 'onClickHandler'");
    target.mBttCard2 = Utils.castView(view, R.id.bttAddButtonIcon, "field 'mBttCard2'", CustomButton.class);
    view2131296391 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickHandler(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bttPromotions, "field 'mBtnPromotions' and method 'onClickHandler'");
    target.mBtnPromotions = Utils.castView(view, R.id.bttPromotions, "field 'mBtnPromotions'", CustomButton.class);
    view2131296433 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickHandler(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bttPlaceBooking, "field 'mBtnPlaceBooking' and method 'onClickHandler'");
    target.mBtnPlaceBooking = Utils.castView(view, R.id.bttPlaceBooking, "field 'mBtnPlaceBooking'", CustomButton.class);
    view2131296431 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickHandler(clicked);
      }
    });
    // These views get no listener. They are only stored so the fragment can update their text,
    // images or visibility.
    target.mTxtPickupDate = Utils.findRequiredViewAsType(source, R.id.txtPickupDate, "field 'mTxtPickupDate'", CustomTextView.class);
    target.mTxtDestinationAddress = Utils.findRequiredViewAsType(source, R.id.txtAddDestination, "field 'mTxtDestinationAddress'", CustomTextView.class);
    target.mTxtPromotions = Utils.findRequiredViewAsType(source, R.id.promotionsTextView, "field 'mTxtPromotions'", CustomTextView.class);
    target.mCard1Layout = Utils.findRequiredView(source, R.id.card1Layout, "field 'mCard1Layout'");
    target.mCard2Layout = Utils.findRequiredView(source, R.id.card2Layout, "field 'mCard2Layout'");
    target.mTxtDescription1 = Utils.findRequiredViewAsType(source, R.id.txtCardNumber, "field 'mTxtDescription1'", TextView.class);
    target.mTxtDescription2 = Utils.findRequiredViewAsType(source, R.id.txtCardDescription, "field 'mTxtDescription2'", TextView.class);
    target.mImgCardType = Utils.findRequiredViewAsType(source, R.id.imgCardType, "field 'mImgCardType'", ImageView.class);
    target.mIconMaterialCardType = Utils.findRequiredViewAsType(source, R.id.row_icon_material_font, "field 'mIconMaterialCardType'", CustomTextView.class);
    target.mIconWebFontCardType = Utils.findRequiredViewAsType(source, R.id.row_icon_web_font, "field 'mIconWebFontCardType'", CustomTextView.class);
    target.mTxtCardType = Utils.findRequiredViewAsType(source, R.id.txtCardType, "field 'mTxtCardType'", CustomTextView.class);
    target.mTxtCardType2 = Utils.findRequiredViewAsType(source, R.id.txtCardType2, "field 'mTxtCardType2'", CustomTextView.class);
    target.mQuoteTextView = Utils.findRequiredViewAsType(source, R.id.txtQuote, "field 'mQuoteTextView'", CustomTextView.class);
    // This view is bound as a CustomTextView, not a button, yet it still gets the same click
    // routing as the buttons above.
    view = Utils.findRequiredView(source, R.id.bttEditAddressNote, "field 'mBttEditAddressNote' and method 'onClickHandler'");
    target.mBttEditAddressNote = Utils.castView(view, R.id.bttEditAddressNote, "field 'mBttEditAddressNote'", CustomTextView.class);
    view2131296412 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickHandler(clicked);
      }
    });
    target.mIcoPlane = Utils.findRequiredViewAsType(source, R.id.imgPlane, "field 'mIcoPlane'", CustomTextView.class);
    // This view and the pickup date view are found and given listeners but are stored in no
    // fragment field. The fragment can reach them only through the clicked argument of
    // onClickHandler.
    view = Utils.findRequiredView(source, R.id.bttNotesButton, "method 'onClickHandler'");
    view2131296424 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickHandler(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bttPickupDate, "method 'onClickHandler'");
    view2131296428 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickHandler(clicked);
      }
    });

    // The strings are read once, through the source view's context, and copied into the fragment.
    // They keep the values of the configuration active at bind time until a new binding is made.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.SCREEN_TITLE = res.getString(R.string.booking_screen_title);
    target.DESTINATION_DEFAULT_TEXT = res.getString(R.string.booking_screen_destination_text_default);
    target.QUOTE_POSTFIX_TEXT_ESTIMATED = res.getString(R.string.booking_screen_quote_postfix_text_estimated);
    target.QUOTE_POSTFIX_TEXT_FIXED = res.getString(R.string.booking_screen_quote_postfix_text_fixed);
    target.QUOTE_PREFIX_CURRENCY = res.getString(R.string.booking_screen_quote_currency_gb);
    target.NO_CARS_AVAILABLE = res.getString(R.string.nocarsavailable_screen_no_cars_available);
    target.FLIGHT_BOOKING_DIALOGUE_TITLE = res.getString(R.string.booking_screen_flight_pickup_dialogue_title);
    target.CANNOT_CHANGE_TIME = res.getString(R.string.booking_screen_unable_to_change_arrival_time);
    target.CASH = res.getString(R.string.booking_screen_cash);
    target.INVALID = res.getString(R.string.booking_screen_invalid_payment);
  }

  /**
   * unbind must be called at most once. The target is nulled before its fields so that a second
   * call fails fast instead of clearing an already cleared binding.
   */
  @Override
  @CallSuper
  public void unbind() {
    BookingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields lets the fragment outlive its view without keeping the old hierarchy
    // reachable. Any later use of these fields in the fragment will see null until it is bound
    // again.
    target.mBookingScreenView = null;
    target.mBookingScreenTopFrame = null;
    target.mBookingScreenBottomFrame = null;
    target.mBookingScreenFooter = null;
    target.mTxtPickupAddress = null;
    target.mBttCard = null;
    target.mBttCard2 = null;
    target.mBtnPromotions = null;
    target.mBtnPlaceBooking = null;
    target.mTxtPickupDate = null;
    target.mTxtDestinationAddress = null;
    target.mTxtPromotions = null;
    target.mCard1Layout = null;
    target.mCard2Layout = null;
    target.mTxtDescription1 = null;
    target.mTxtDescription2 = null;
    target.mImgCardType = null;
    target.mIconMaterialCardType = null;
    target.mIconWebFontCardType = null;
    target.mTxtCardType = null;
    target.mTxtCardType2 = null;
    target.mQuoteTextView = null;
    target.mBttEditAddressNote = null;
    target.mIcoPlane = null;

    // Removing each listener breaks the link from the view to the anonymous listener, which still
    // captures the target fragment. The stored reference is then dropped so this binding no longer
    // holds the view either.
    view2131296442.setOnClickListener(null);
    view2131296442 = null;
    view2131296391.setOnClickListener(null);
    view2131296391 = null;
    view2131296433.setOnClickListener(null);
    view2131296433 = null;
    view2131296431.setOnClickListener(null);
    view2131296431 = null;
    view2131296412.setOnClickListener(null);
    view2131296412 = null;
    view2131296424.setOnClickListener(null);
    view2131296424 = null;
    view2131296428.setOnClickListener(null);
    view2131296428 = null;
  }
}
