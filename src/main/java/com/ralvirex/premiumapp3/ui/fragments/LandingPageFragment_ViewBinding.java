/*
 * Connects LandingPageFragment's fields to its layout, and wires the login and register buttons to
 * onClickHandler through debounced listeners. The screen view, city image and SurfaceView are
 * looked up without listeners. The two button views are kept here, so unbind can detach their
 * listeners after clearing the fragment's fields.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;

public class LandingPageFragment_ViewBinding implements Unbinder {
  private LandingPageFragment target;

  /**
   * Kept only so unbind can remove the click listeners.
   */
  private View loginButtonView;
  private View registerButtonView;

  @UiThread
  public LandingPageFragment_ViewBinding(final LandingPageFragment target, View source) {
    this.target = target;

    View view;
    target.mScreenView = Utils.findRequiredView(source, R.id.landingPage, "field 'mScreenView'");
    target.imgCityImage = Utils.findRequiredViewAsType(source, R.id.cityImage, "field 'imgCityImage'", ImageView.class);
    // Both buttons call the same handler, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.bttLogin, "field 'mBttLogin' and method 'onClickHandler'");
    target.mBttLogin = Utils.castView(view, R.id.bttLogin, "field 'mBttLogin'", CustomButton.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHandler(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bttRegister, "field 'mBttRegister' and method 'onClickHandler'");
    target.mBttRegister = Utils.castView(view, R.id.bttRegister, "field 'mBttRegister'", CustomButton.class);
    registerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHandler(p0);
      }
    });
    // The typed lookup fails if the view with this id is not a SurfaceView.
    target.sfcMediaPlayer = Utils.findRequiredViewAsType(source, R.id.sfcMediaPlayer, "field 'sfcMediaPlayer'", SurfaceView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LandingPageFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScreenView = null;
    target.imgCityImage = null;
    target.mBttLogin = null;
    target.mBttRegister = null;
    target.sfcMediaPlayer = null;

    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
  }
}
