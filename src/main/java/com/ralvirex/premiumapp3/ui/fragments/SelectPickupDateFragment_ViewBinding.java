/*
 * Connects the pickup-date screen's views to a SelectPickupDateFragment, and later disconnects
 * them. The constructor finds each view under the source view, assigns it to the target's public
 * fields, routes clicks on the four buttons to the single onClickHandler, and loads SCREEN_TITLE
 * from resources. It also keeps the four button views so that unbind can remove their listeners.
 * unbind clears everything once; calling it again throws.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;

public class SelectPickupDateFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind.
   */
  private SelectPickupDateFragment target;

  private View v2130968766;

  private View v2130968767;

  private View v2130968768;

  private View v2130968765;

  @UiThread
  public SelectPickupDateFragment_ViewBinding(final SelectPickupDateFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with a message naming the quoted field when its id is missing from the
    // layout.
    target.mSelectPickupDateScreen = Utils.findRequiredView(source, R.id.select_pickup_date_screen, "field 'mSelectPickupDateScreen'");
    target.mTopScreenSegment = Utils.findRequiredViewAsType(source, R.id.topBitmap, "field 'mTopScreenSegment'", ImageView.class);
    target.mBottomScreenSegment = Utils.findRequiredViewAsType(source, R.id.bottomBitmap, "field 'mBottomScreenSegment'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnSetDate, "field 'mBtnSetDate' and method 'onClickHandler'");
    target.mBtnSetDate = Utils.castView(view, R.id.btnSetDate, "field 'mBtnSetDate'", CustomButton.class);
    v2130968766 = view;
    // All four buttons forward to the same handler, which tells them apart by view id. The
    // debouncing listener collapses rapid repeat taps into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHandler(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn15Mins, "field 'mBtn15Mins' and method 'onClickHandler'");
    target.mBtn15Mins = Utils.castView(view, R.id.btn15Mins, "field 'mBtn15Mins'", CustomButton.class);
    v2130968767 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHandler(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn30Mins, "field 'mBtn30Mins' and method 'onClickHandler'");
    target.mBtn30Mins = Utils.castView(view, R.id.btn30Mins, "field 'mBtn30Mins'", CustomButton.class);
    v2130968768 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHandler(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnASAP, "field 'mBtnASAP' and method 'onClickHandler'");
    target.mBtnASAP = Utils.castView(view, R.id.btnASAP, "field 'mBtnASAP'", CustomButton.class);
    v2130968765 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHandler(p0);
      }
    });
    // The three lists get no listeners here; the fragment attaches its own scroll handling to
    // them.
    target.mListDates = Utils.findRequiredViewAsType(source, R.id.listDates, "field 'mListDates'", ListView.class);
    target.mListHours = Utils.findRequiredViewAsType(source, R.id.listHours, "field 'mListHours'", ListView.class);
    target.mListMinutes = Utils.findRequiredViewAsType(source, R.id.listMinutes, "field 'mListMinutes'", ListView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // This fills the field that the fragment declares with @BindString, reading the string through
    // the source view's context.
    target.SCREEN_TITLE = res.getString(R.string.select_pickup_date_screen_title);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectPickupDateFragment target = this.target;
    // A second unbind fails here rather than working on fields already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSelectPickupDateScreen = null;
    target.mTopScreenSegment = null;
    target.mBottomScreenSegment = null;
    target.mBtnSetDate = null;
    target.mBtn15Mins = null;
    target.mBtn30Mins = null;
    target.mBtnASAP = null;
    target.mListDates = null;
    target.mListHours = null;
    target.mListMinutes = null;

    // Listeners are removed before the references are dropped, so the buttons no longer point back
    // at the target through their anonymous listeners.
    v2130968766.setOnClickListener(null);
    v2130968766 = null;
    v2130968767.setOnClickListener(null);
    v2130968767 = null;
    v2130968768.setOnClickListener(null);
    v2130968768 = null;
    v2130968765.setOnClickListener(null);
    v2130968765 = null;
  }
}
