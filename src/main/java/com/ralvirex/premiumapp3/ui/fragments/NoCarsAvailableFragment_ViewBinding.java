/*
 * Connects a NoCarsAvailableFragment to its inflated layout. The constructor fills every view
 * field, routes the four buttons' clicks to onClickHandler, and copies six strings from the view's
 * resources into the fragment's string fields. unbind clears the view fields and the click
 * listeners, and a second call to unbind throws.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;

public class NoCarsAvailableFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, which uses it to detect a repeated call.
   */
  private NoCarsAvailableFragment target;

  /**
   * The button views are kept here, apart from the fragment's fields, so unbind can still detach
   * their listeners after clearing those fields.
   */
  private View bttYesView;

  private View bttNoView;

  private View bttYesCallView;

  private View bttNoCallView;

  @UiThread
  public NoCarsAvailableFragment_ViewBinding(final NoCarsAvailableFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the layout lacks that id, so even views the fragment checks for null,
    // such as mTxtWaitingTime, are not left null here.
    target.mIconGearCog1 = Utils.findRequiredView(source, R.id.gearCog1, "field 'mIconGearCog1'");
    target.mIconGearCog2 = Utils.findRequiredView(source, R.id.gearCog2, "field 'mIconGearCog2'");
    target.mIconGearCog3 = Utils.findRequiredView(source, R.id.gearCog3, "field 'mIconGearCog3'");
    target.mTxtTitleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'mTxtTitleText'", TextView.class);
    target.mTxtTitleTextLong = Utils.findRequiredViewAsType(source, R.id.titleTextLong, "field 'mTxtTitleTextLong'", TextView.class);
    target.mTextPanel = Utils.findRequiredView(source, R.id.textPanel, "field 'mTextPanel'");
    target.mTxtWaitingTime = Utils.findRequiredViewAsType(source, R.id.txtWaitingTime, "field 'mTxtWaitingTime'", TextView.class);
    target.mNoAvailableCarsButttonPanel = Utils.findRequiredView(source, R.id.noAvailableCarsButtonPanel, "field 'mNoAvailableCarsButttonPanel'");
    target.mNoAvailableCarsMakeCallButttonPanel = Utils.findRequiredView(source, R.id.noAvailableCarsMakeCallButtonPanel, "field 'mNoAvailableCarsMakeCallButttonPanel'");
    view = Utils.findRequiredView(source, R.id.bttYes, "field 'mBttYes'");
    target.mBttYes = Utils.castView(view, R.id.bttYes, "field 'mBttYes'", CustomButton.class);
    bttYesView = view;
    // DebouncingOnClickListener filters rapid repeat taps before they reach onClickHandler, which
    // limits double taps on Yes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHandler(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bttNo, "field 'mBttNo'");
    target.mBttNo = Utils.castView(view, R.id.bttNo, "field 'mBttNo'", CustomButton.class);
    bttNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHandler(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bttYesCall, "field 'mBttYesCall'");
    target.mBttYesCall = Utils.castView(view, R.id.bttYesCall, "field 'mBttYesCall'", CustomButton.class);
    bttYesCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHandler(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bttNoCall, "field 'mBttNoCall'");
    target.mBttNoCall = Utils.castView(view, R.id.bttNoCall, "field 'mBttNoCall'", CustomButton.class);
    bttNoCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHandler(p0);
      }
    });
    // The strings come from the source view's context, so they follow that context's
    // configuration, such as its locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.FINDING_YOU_A_CAR = res.getString(R.string.nocarsavailable_screen_finding_you_a_car);
    target.CONFIRMING_YOUR_BOOKING = res.getString(R.string.nocarsavailable_screen_confirming_your_booking);
    target.NO_CARS_AVAILABLE = res.getString(R.string.nocarsavailable_screen_no_cars);
    target.NO_CARS_AVAILABLE_REQUIREMENTS = res.getString(R.string.nocarsavailable_screen_no_cars_available);
    target.WAITING_TIME = res.getString(R.string.nocarsavailable_screen_waiting_time);
    target.CONFIRMING = res.getString(R.string.nocarsavailable_screen_confirming);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoCarsAvailableFragment target = this.target;
    // A repeated unbind throws here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIconGearCog1 = null;
    target.mIconGearCog2 = null;
    target.mIconGearCog3 = null;
    target.mTxtTitleText = null;
    target.mTxtTitleTextLong = null;
    target.mTextPanel = null;
    target.mTxtWaitingTime = null;
    target.mNoAvailableCarsButttonPanel = null;
    target.mNoAvailableCarsMakeCallButttonPanel = null;
    target.mBttYes = null;
    target.mBttNo = null;
    target.mBttYesCall = null;
    target.mBttNoCall = null;

    // The listeners are removed so the buttons no longer call back into the fragment after
    // unbinding.
    bttYesView.setOnClickListener(null);
    bttYesView = null;
    bttNoView.setOnClickListener(null);
    bttNoView = null;
    bttYesCallView.setOnClickListener(null);
    bttYesCallView = null;
    bttNoCallView.setOnClickListener(null);
    bttNoCallView = null;
  }
}
