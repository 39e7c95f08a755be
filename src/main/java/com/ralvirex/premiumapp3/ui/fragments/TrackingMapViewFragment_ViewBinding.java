/*
 * Wires a TrackingMapViewFragment to its inflated layout. The constructor looks up each required
 * view under the given source and stores it in the fragment's fields. It attaches click listeners
 * that all forward to the fragment's onLocationItemClicked, and fills the fragment's colour and
 * string fields from the source view's context. The five View fields keep the clicked views so
 * that unbind can later detach their listeners. unbind clears the fragment's view fields and those
 * listeners, and may run only once per binding, after the constructor.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

public class TrackingMapViewFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private TrackingMapViewFragment target;

  /**
   * Each of these five fields keeps a clickable view found in the constructor only so that unbind
   * can remove its listener; the fragment's own button fields are cleared separately.
   */
  private View view2131296411;

  private View view2131296420;

  private View view2131296404;

  private View view2131296434;

  private View view2131296402;

  @UiThread
  public TrackingMapViewFragment_ViewBinding(final TrackingMapViewFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception whose message names the field when the id is not
    // under source, so every view listed here must exist in the layout.
    target.mTopFrame = Utils.findRequiredView(source, R.id.topframe, "field 'mTopFrame'");
    target.mBottomFrame = Utils.findRequiredView(source, R.id.bottomFrame, "field 'mBottomFrame'");
    target.mMainContainer = Utils.findRequiredView(source, R.id.mainContainer, "field 'mMainContainer'");
    target.mDriverImage = Utils.findRequiredViewAsType(source, R.id.imgDriverPicture, "field 'mDriverImage'", ImageView.class);
    target.mTxtDriverName = Utils.findRequiredViewAsType(source, R.id.txtDriverName, "field 'mTxtDriverName'", TextView.class);
    target.mTxtDriverUnknown = Utils.findRequiredViewAsType(source, R.id.txtDriverIconUnknown, "field 'mTxtDriverUnknown'", CustomTextView.class);
    target.mTxtCarReg = Utils.findRequiredViewAsType(source, R.id.txtCarReg, "field 'mTxtCarReg'", TextView.class);
    target.mTxtCarMake = Utils.findRequiredViewAsType(source, R.id.txtCarMake, "field 'mTxtCarMake'", TextView.class);
    target.mTxtCarModel = Utils.findRequiredViewAsType(source, R.id.txtCarModel, "field 'mTxtCarModel'", TextView.class);
    target.mTxtChangeDestinationWarning = Utils.findRequiredViewAsType(source, R.id.txtChangeDestinationWarning, "field 'mTxtChangeDestinationWarning'", TextView.class);
    // The four buttons below are found as plain views, then cast to CustomButton for the
    // fragment's fields. They share one handler, onLocationItemClicked, which has to tell them
    // apart by the view passed in.
    view = Utils.findRequiredView(source, R.id.bttDirections, "field 'mBttDirections' and method 'onLocationItemClicked'");
    target.mBttDirections = Utils.castView(view, R.id.bttDirections, "field 'mBttDirections'", CustomButton.class);
    view2131296411 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap runs
    // onLocationItemClicked once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationItemClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bttMyLocation, "field 'mBttMyLocation' and method 'onLocationItemClicked'");
    target.mBttMyLocation = Utils.castView(view, R.id.bttMyLocation, "field 'mBttMyLocation'", CustomButton.class);
    view2131296420 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationItemClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bttCancelBooking, "field 'mBttCancelBooking' and method 'onLocationItemClicked'");
    target.mBttCancelBooking = Utils.castView(view, R.id.bttCancelBooking, "field 'mBttCancelBooking'", CustomButton.class);
    view2131296404 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationItemClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bttRate, "field 'mBttRateJourney' and method 'onLocationItemClicked'");
    target.mBttRateJourney = Utils.castView(view, R.id.bttRate, "field 'mBttRateJourney'", CustomButton.class);
    view2131296434 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationItemClicked(p0);
      }
    });
    // The call button has no fragment field and is bound only for clicks, so view2131296402 is its
    // only reference here.
    view = Utils.findRequiredView(source, R.id.bttCall, "method 'onLocationItemClicked'");
    view2131296402 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationItemClicked(p0);
      }
    });

    // Colours and strings are resolved through the source view's context, so they follow that
    // context's current configuration.
    Context context = source.getContext();
    Resources res = context.getResources();

    target.MAP_TRACKING_COLOUR = ContextCompat.getColor(context, R.color.main_screen_icon_my_location);
    target.MAP_PAN_COLOUR = ContextCompat.getColor(context, R.color.main_screen_icon_pan_mode);

    target.mScreenTitle = res.getString(R.string.tracking_screen_title);
    target.mShareText = res.getString(R.string.tracking_screen_share_text);
    target.mShareSubject = res.getString(R.string.tracking_screen_share_subject);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrackingMapViewFragment target = this.target;
    // A second unbind call throws here instead of working on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopFrame = null;
    target.mBottomFrame = null;
    target.mMainContainer = null;
    target.mDriverImage = null;
    target.mTxtDriverName = null;
    target.mTxtDriverUnknown = null;
    target.mTxtCarReg = null;
    target.mTxtCarMake = null;
    target.mTxtCarModel = null;
    target.mTxtChangeDestinationWarning = null;
    target.mBttDirections = null;
    target.mBttMyLocation = null;
    target.mBttCancelBooking = null;
    target.mBttRateJourney = null;

    // Clearing each listener drops the anonymous listener's reference to the fragment, so these
    // views no longer reach it after unbind.
    view2131296411.setOnClickListener(null);
    view2131296411 = null;
    view2131296420.setOnClickListener(null);
    view2131296420 = null;
    view2131296404.setOnClickListener(null);
    view2131296404 = null;
    view2131296434.setOnClickListener(null);
    view2131296434 = null;
    view2131296402.setOnClickListener(null);
    view2131296402 = null;
  }
}
