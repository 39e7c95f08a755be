/*
 * Finds the registration screen's pager, page indicator, root layout and background image in the
 * inflated view and assigns them to the fragment. Unbind nulls all four fields and can succeed
 * only once.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomRelativeLayout;
import com.ralvirex.premiumapp3.ui.controls.LockableViewPager;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Binds the registration pager, its page indicator, the screen root and the background image.
 */
public class RegisterFragment_ViewBinding implements Unbinder {
  private RegisterFragment target;

  @UiThread
  public RegisterFragment_ViewBinding(RegisterFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is absent or the view
    // has another type, so all four views must be in the layout.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", LockableViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicator.class);
    // findViewById also matches the source view itself, so this id may sit on the inflated root.
    target.mCustomRelativeLayout = Utils.findRequiredViewAsType(source, R.id.loginScreen, "field 'mCustomRelativeLayout'", CustomRelativeLayout.class);
    target.imgCityImage = Utils.findRequiredViewAsType(source, R.id.cityImage, "field 'imgCityImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterFragment target = this.target;
    // Clearing the reference before the fields makes a repeat call fail at once instead of
    // touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.mIndicator = null;
    target.mCustomRelativeLayout = null;
    target.imgCityImage = null;
  }
}
